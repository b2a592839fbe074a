package co.alnenia.android.lint.detector.base

import com.android.resources.ResourceUrl
import com.android.tools.lint.detector.api.LayoutDetector
import com.android.tools.lint.detector.api.XmlContext
import java.util.Locale
import org.w3c.dom.Attr

class ViewIdPrefixDetector: LayoutDetector() {

    override fun getApplicableAttributes() = listOf("id")

    override fun visitAttribute(context: XmlContext, attribute: Attr) {
        val tagNameOfAttr = attribute.ownerElement.tagName
        // keep the upper case letters of the tag name as the short name, eg. FrameLayout -> fl
        val shortNameOfTag = tagNameOfAttr.filter { it.isUpperCase() }.toLowerCase(Locale.getDefault())
        val idNameOfAttr = ResourceUrl.parse(attribute.value)

        //check if id name's prefix is start with short name || if not report error
        if (!idNameOfAttr?.name?.startsWith(shortNameOfTag)!!) {
            context.report(
                ISSUE_VIEWID_PREFIX, attribute, context.getValueLocation(attribute),
                "Should use view shortname($shortNameOfTag) as prefix , eg. ${shortNameOfTag}Badge"
            )
        }
    }
}
