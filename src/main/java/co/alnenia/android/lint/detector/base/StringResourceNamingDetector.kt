/*
 * Checks the name attribute of each string element in values resource folders and warns when the
 * name is not lower snake case.
 */
package co.alnenia.android.lint.detector.base

import com.android.resources.ResourceFolderType
import com.android.tools.lint.detector.api.ResourceXmlDetector
import com.android.tools.lint.detector.api.XmlContext
import org.w3c.dom.Element

class StringResourceNamingDetector : ResourceXmlDetector() {

    override fun appliesTo(folderType: ResourceFolderType) = folderType == ResourceFolderType.VALUES

    override fun getApplicableElements() = listOf("string")

    override fun visitElement(context: XmlContext, element: Element) {
        // A string element with no name attribute is skipped without a report.
        val nameOfString = element.getAttributeNode("name") ?: return
        // Only lower case letters, digits and underscores pass, so pay_title passes and payTitle
        // fails.
        if (!nameOfString.value.matches(Regex("[a-z0-9_]+"))) {
            context.report(
                ISSUE_STRING_RESOURCE_NAMING, nameOfString, context.getValueLocation(nameOfString),
                "String resource name ${nameOfString.value} should be lower snake case"
            )
        }
    }
}
