/*
 * Flags layout attributes text, hint, content and title under the android or app prefix that have
 * no tools: twin, and offers an automatic fix. Lint calls visitAttribute for each applicable
 * attribute; it checks the prefix, scans sibling attributes with isExisted, derives a design-time
 * value and reports ISSUE_TOOL_TIME_STRING, whose Implementation binds the detector to resource
 * files.
 */
package co.alnenia.android.lint.detector.localization

import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.LayoutDetector
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity
import com.android.tools.lint.detector.api.XmlContext
import org.w3c.dom.Attr
import org.w3c.dom.NamedNodeMap

class ToolTimeStringDetector : LayoutDetector() {
    // Only applied to these four attributes
    override fun getApplicableAttributes(): Collection<String>? {
        return listOf(
            "text",
            "hint",
            "content",
            "title"
        )
    }

    // Report the attribute when it has no matching `tools:` attribute
    override fun visitAttribute(context: XmlContext, attribute: Attr) {

        // Check if the prefix for attribute is `android` or `app`
        val isNameSpaceMatch = listOf("android", "app").any { it == attribute.prefix }
        // Attributes with any other prefix, including tools or none, stop here.
        if (!isNameSpaceMatch) return

        val ownerElement = attribute.ownerElement
        // Check if the same `tools:[attribute]` exists
        val isExistedToolsAtt =
            ownerElement.attributes.isExisted("tools:" + attribute.localName)
        if (isExistedToolsAtt) return

        var replaceText = attribute.value
        // Match any pattern that exists as `R.string.`
        val regex = Regex("R\\.string\\.(\\w+)")
        // A value such as @{R.string.title} becomes @string/title; only the first match is used
        // and the rest of the expression is dropped.
        if (regex.containsMatchIn(attribute.value)) {
            replaceText = "@string/" + regex.find(attribute.value)?.groupValues?.get(1)
        }

        // Add tools time string attributes
        val fix = fix().set().name("Add Tool time string attributes")
            .namespace("http://schemas.android.com/tools").attribute(attribute.localName)
            .value(replaceText).robot(true).autoFix().build()

        val reportMessage = ownerElement.localName + " should provide tool time string attributes"
        context.report(
            ISSUE_TOOL_TIME_STRING,
            attribute,
            context.getValueLocation(attribute),
            reportMessage,
            fix
        )
    }
}

/**
 * Disabled by default, so a project must enable it to see these warnings.
 */
val ISSUE_TOOL_TIME_STRING = Issue.create(
    id = "ISSUE_TOOL_TIME_STRING",
    briefDescription = "The tool time attributes should be provide",
    explanation = "For better visual in layout editor, we should add tools time attributes here",
    category = Category.I18N,
    priority = 10,
    severity = Severity.WARNING,
    enabledByDefault = false,
    implementation = Implementation(ToolTimeStringDetector::class.java, Scope.RESOURCE_FILE_SCOPE)
)

/**
 * Compares full qualified node names, so only an attribute spelled with the literal tools: prefix
 * counts; an empty map returns false.
 */
fun NamedNodeMap.isExisted(name: String): Boolean {
    for (index in 0 until length) {
        if (item(index)?.nodeName == name) {
            return true
        }
    }
    return false
}
