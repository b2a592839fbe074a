/*
 * Declares the data-binding layout lint issue and a Document helper returning the first child node
 * not named layout.
 */
@file:JvmName("DataBindingLayoutDetectorKt")

package co.alnenia.android.lint.detector.localization

import co.alnenia.android.lint.children
import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity
import org.w3c.dom.Document
import org.w3c.dom.Node

/**
 * RESOURCE_FILE_SCOPE makes lint run the detector over resource XML files, not source code.
 */
val ISSUE_DATA_BINDING_LAYOUT = Issue.create(
    id = "ISSUE_DATA_BINDING_LAYOUT",
    briefDescription = "The layout should be change to databinding layout",
    explanation = """
        Once this layout used @string/xxx get string, it also means we need to use the databinding with localization in this layout
    """.trimIndent(),
    category = Category.I18N,
    priority = 10,
    severity = Severity.WARNING,
    implementation = Implementation(
        DataBindingLayoutDetector::class.java,
        Scope.RESOURCE_FILE_SCOPE
    )
)

/**
 * Example: children [layout, LinearLayout] yield LinearLayout; a lone layout child or no children
 * yields null.
 */
fun Document.rootLayout(): Node? {
    children().forEach {
        // return@forEach skips just this child; the loop continues.
        if (it.localName == "layout") return@forEach
        return it
    }
    return null
}
