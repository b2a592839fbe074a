/*
 * Flags layout attributes whose whole value is a positive dp literal and offers an automatic
 * replacement with a spacing dimension resource. Lint calls visitAttribute for every attribute,
 * and the method filters by attribute name, then by value shape, then by number before it reports.
 */
package co.alnenia.android.lint.detector.base

import com.android.tools.lint.detector.api.LayoutDetector
import com.android.tools.lint.detector.api.XmlContext
import com.android.tools.lint.detector.api.XmlScannerConstants

import org.w3c.dom.Attr

/**
 * Reports hardcoded dp values in layout attributes, except layout_width and layout_height.
 *
 * @see LayoutDetector
 */
@Suppress("UnstableApiUsage", "unused")
internal class HardCodeDpDimenDetector : LayoutDetector() {
    override fun getApplicableAttributes(): List<String>? = XmlScannerConstants.ALL
    override fun visitAttribute(context: XmlContext, attribute: Attr) {
        // Size attributes are exempt, so layout_width="16dp" is never reported.
        val filterAttrNames = listOf("layout_width", "layout_height")
        val isMatchLayoutAttr = filterAttrNames.firstOrNull { attribute.localName == it } != null
        if (isMatchLayoutAttr) {
            return
        }
        val xmlValues = attribute.value
        if (!xmlValues.contains("@dimen")) {
            Regex("(\\d+)dp").apply {
                // matches needs the entire value to fit the pattern, so "16dp" passes while "16dp
                // " or "-16dp" do not. findAll then yields that single match.
                if (this.matches(xmlValues)) {
                    this.findAll(xmlValues).forEach { match ->
                        if (match.groupValues[1].toInt() > 0) {
                            // The fix replaces the whole value, so "16dp" becomes
                            // "@dimen/spacing_16dp", and it is marked for automatic application.
                            val fix = fix()
                                .replace()
                                .name("Change to dimension resource")
                                .text(xmlValues)
                                .robot(true)
                                .with("@dimen/spacing_${match.groupValues[1]}dp")
                                .autoFix()
                                .build()
                            context.report(
                                ISSUE_HARDCODE_DP_DIMEN,
                                attribute,
                                context.getValueLocation(attribute),
                                "Should use @dimen value instead of hardcode value",
                                fix
                            )
                        }
                    }
                }
            }
        }
    }

}
