/*
 * Flags layout attributes whose whole value is an sp literal and proposes an automatic replacement
 * with a font size dimension resource.
 */
package co.alnenia.android.lint.detector.base

import com.android.tools.lint.detector.api.LayoutDetector
import com.android.tools.lint.detector.api.XmlContext
import com.android.tools.lint.detector.api.XmlScannerConstants

import org.w3c.dom.Attr

@Suppress("UnstableApiUsage")
internal class HardCodeSpDimenDetector : LayoutDetector() {
    override fun getApplicableAttributes(): List<String>? = XmlScannerConstants.ALL
    override fun visitAttribute(context: XmlContext, attribute: Attr) {
        val xmlValues = attribute.value
        // Values that already reference @dimen are left alone. Unlike the dp check, no attribute
        // name is exempt and "0sp" is reported.
        if (!xmlValues.contains("@dimen")) {
            Regex("(\\d+)sp").apply {
                if (this.matches(xmlValues)) {
                    // The whole-value match yields one result, so "14sp" gives a single report at
                    // the value's location. Its fix replaces the value with "@dimen/font_size_14".
                    this.findAll(xmlValues).forEach { match ->
                        val fix = fix()
                            .replace()
                            .name("Change to dimension resource")
                            .text(xmlValues)
                            .robot(true)
                            .with("@dimen/font_size_${match.groupValues[1]}")
                            .autoFix()
                            .build()
                        context.report(
                            ISSUE_HARDCODE_SP_DIMEN,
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
