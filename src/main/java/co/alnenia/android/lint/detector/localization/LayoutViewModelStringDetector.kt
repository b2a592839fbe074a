/*
 * Works on layouts whose root is already `<layout>`. For `android:` or `app:` `text`, `hint`,
 * `title` or `content` attributes holding a bare `@string/` reference, it offers to rewrite the
 * value as a binding expression. When the data section declares a ViewModel variable, the
 * expression calls that variable's `string`. Otherwise it calls `core.getString`. A second fix is
 * added to insert the R import and a `core` variable of type `MonacoCore` when they are missing.
 * The `Node` extensions at the end read the data section by scanning its `import` and `variable`
 * children for their `type` attribute.
 */
package co.alnenia.android.lint.detector.localization

import co.alnenia.android.lint.children
import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.LayoutDetector
import com.android.tools.lint.detector.api.LintFix
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity
import com.android.tools.lint.detector.api.XmlContext
import org.w3c.dom.Attr
import org.w3c.dom.Document
import org.w3c.dom.Node

class LayoutViewModelStringDetector: LayoutDetector() {

    override fun getApplicableAttributes(): Collection<String>? {
        return listOf("text", "hint", "title", "content")
    }

    override fun visitAttribute(context: XmlContext, attribute: Attr) {
        val regex = Regex("""@string/(\w+)""")
        // Compares the prefix as written in the file, so a namespace bound to another prefix is
        // not checked.
        val isNameSpaceMatch = listOf("android", "app").any { attribute.prefix == it }
        if (!isNameSpaceMatch) return
        val value = attribute.value
        // other already isBound the data binding should ignore
        if (!regex.matches(value)) return
        // Only binding layouts are handled here.
        if (attribute.ownerDocument.firstChild.nodeName != "layout") {
            return
        }
        // The full-string match above already required the value to be one reference, so this loop
        // runs once; `groupValues[1]` is the name, e.g. "title" from "@string/title".
        val matches = regex.findAll(value)
        for (match in matches) {
            val fixList = mutableListOf<LintFix>()
            // May be null; each helper below is only called on it after a null check.
            val dataTag = attribute.ownerDocument.getDataTag()
            // With a variable `vm` of type `HomeViewModel`, "@string/title" becomes
            // "@{vm.string(R.string.title)}"; with no ViewModel variable it becomes
            // "@{core.getString(R.string.title)}".
            val fixReplaceMonacoCore = fix().replace()
                .name("use baseviewmodel string function instead")
                .text(attribute.value)
                .with(
                    if (dataTag != null && dataTag.hasViewModelVariable()) "@{${dataTag.getViewModelDeclareName()}.string(R.string." + match.groupValues[1] + ")}"
                    else "@{core.getString(R.string." + match.groupValues[1] + ")}"
                )
                .autoFix()
                .build()
            fixList.add(fixReplaceMonacoCore)

            // A missing data tag counts as R not imported.
            val isImportR = dataTag?.hasImport("co.alnenia.android.R") ?: false

            // The extra fix is needed when R is not imported, or when neither a ViewModel nor a
            // `MonacoCore` variable exists; only the second case adds the `core` variable.
            if (!isImportR || (dataTag != null && !dataTag.hasViewModelVariable() && !dataTag.hasMonacoCore())) {
                val coreStatement = if (dataTag != null && !dataTag.hasViewModelVariable() && !dataTag.hasMonacoCore()) {
                    """                                <variable
                                name="core"
                                type="co.alnenia.android.core.MonacoCore" />"""
                } else {
                    ""
                }
                // Without a data tag or a first child there is nothing to anchor the insert, so
                // only the rewrite fix is offered.
                val dataField = dataTag?.firstChild
                if (dataField != null) {
                    // No search text is set, so the whole span of the data tag's first child is
                    // replaced by the import and variable text.
                    val fixAddMona = fix().replace()
                        .name("use baseviewmodel string function instead")
                        .range(context.getLocation(dataField))
                        .robot(true)
                        .with(
                            """
                                
                            ${if (isImportR) "" else "<import type=\"co.alnenia.android.R\" />"}
                            
                            $coreStatement
                            
                            """.trimMargin()
                        )
                        .autoFix()
                        .build()
                    fixList.add(fixAddMona)

                }
            }

            // Applies the value rewrite together with the optional insert as one fix.
            val compositeFix = fix().composite(
                *fixList.toTypedArray()
            )

            // One report per attribute, located on the attribute value.
            context.report(
                ISSUE_LAYOUT_VIEW_MODEL_STRING, attribute,
                context.getValueLocation(attribute),
                attribute.ownerElement.localName + " should use baseviewmodel string function",
                compositeFix
            )
        }
    }

}

/**
 * Disabled by default, so it only runs when enabled in the lint configuration; it scans single
 * resource files.
 */
val ISSUE_LAYOUT_VIEW_MODEL_STRING = Issue.create(
    id = "ISSUE_LAYOUT_VIEW_MODEL_STRING",
    briefDescription = "The value should use viewModel.string(R.string.xxx) instead of @string/xxx",
    explanation = "Since we are using the custom localization, we should use the base viewmodel string function rather then putting the string resource",
    category = Category.I18N,
    priority = 9,
    severity = Severity.WARNING,
    enabledByDefault = false,
    implementation = Implementation(LayoutViewModelStringDetector::class.java, Scope.RESOURCE_FILE_SCOPE)
)

/**
 * Returns the entry at index 1 of the `<layout>` root's `children()`, or null when the first child
 * is not `<layout>`.
 */
fun Document.getDataTag(): Node? {
    if (this.firstChild.localName == "layout")
        return this.firstChild.children().getOrNull(1)
    else
        return null
}

/**
 * Collects the `type` of each `import` child, in document order.
 */
private fun Node.getDataImportList(): List<String?> {
    return children()
        .filter { it.localName == "import" }
        .map{ it.attributes.getNamedItem("type").nodeValue }
}

/**
 * True when any `variable` child's type ends with "MonacoCore", e.g.
 * "co.alnenia.android.core.MonacoCore".
 */
fun Node.hasMonacoCore(): Boolean {
    children().forEach {
        if (it.localName == "variable") {
            val type = it.attributes.getNamedItem("type").nodeValue
            if (type.endsWith("MonacoCore")) return true
        }
    }
    return false
}

/**
 * Suffix match, so a type such as "com.example.HomeViewModel" counts.
 */
fun Node.hasViewModelVariable(): Boolean {
    children().forEach {
        if (it.localName == "variable") {
            val type = it.attributes.getNamedItem("type").nodeValue
            if (type.endsWith("ViewModel")) return true
        }
    }
    return false
}

/**
 * Returns the `name` of the first variable whose type ends with "ViewModel"; the detector only
 * calls this after `hasViewModelVariable` is true, so the "viewModel" fallback is not reached from
 * there.
 */
fun Node.getViewModelDeclareName(): String {
    children().forEach {
        if (it.localName == "variable") {
            val type = it.attributes.getNamedItem("type").nodeValue
            if (type.endsWith("ViewModel")) return it.attributes.getNamedItem("name").nodeValue
        }
    }
    return "viewModel"
}

/**
 * Unlike the variable checks, this requires the import type to equal the argument exactly.
 */
fun Node.hasImport(importPackage: String): Boolean {
    children().forEach {
        if (it.localName == "import") {
            val type = it.attributes.getNamedItem("type").nodeValue
            if (type == importPackage) return true
        }
    }
    return false
}
