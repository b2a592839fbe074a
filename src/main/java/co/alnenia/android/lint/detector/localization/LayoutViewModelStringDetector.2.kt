package co.alnenia.android.lint.detector.localization

import co.alnenia.android.lint.children
import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity
import org.w3c.dom.Document
import org.w3c.dom.Node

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

fun Document.getDataTag(): Node? {
    if (this.firstChild.localName == "layout")
        return this.firstChild.children().getOrNull(1) ?: return null
    else
        return null
}

private fun Node.getDataImportList(): List<String?> {
    return children()
        .filter { it.localName == "import" }
        .map{ it.attributes.getNamedItem("type").nodeValue }
}

fun Node.hasMonacoCore(): Boolean {
    children().forEach {
        if (it.localName == "variable") {
            val type = it.attributes.getNamedItem("type").nodeValue
            if (type.endsWith("MonacoCore")) return true
        }
    }
    return false
}

fun Node.hasViewModelVariable(): Boolean {
    children().forEach {
        if (it.localName == "variable") {
            val type = it.attributes.getNamedItem("type").nodeValue
            if (type.endsWith("ViewModel")) return true
        }
    }
    return false
}

fun Node.getViewModelDeclareName(): String {
    children().forEach {
        if (it.localName == "variable") {
            val type = it.attributes.getNamedItem("type").nodeValue
            if (type.endsWith("ViewModel")) return it.attributes.getNamedItem("name").nodeValue
        }
    }
    return "viewModel"
}

fun Node.hasImport(importPackage: String): Boolean {
    children().forEach {
        if (it.localName == "import") {
            val type = it.attributes.getNamedItem("type").nodeValue
            if (type == importPackage) return true
        }
    }
    return false
}
