/*
 * Warns on each TextView element in a layout file that has no android:fontFamily attribute.
 */
package co.alnenia.android.lint.detector.base

import com.android.SdkConstants
import com.android.tools.lint.detector.api.LayoutDetector
import com.android.tools.lint.detector.api.XmlContext
import org.w3c.dom.Element

class TextViewFontDetector : LayoutDetector() {

    override fun getApplicableElements() = listOf("TextView")

    override fun visitElement(context: XmlContext, element: Element) {
        // The attribute must be in the android namespace, so a fontFamily in any other namespace
        // still gets reported.
        if (!element.hasAttributeNS(SdkConstants.ANDROID_URI, "fontFamily")) {
            context.report(ISSUE_TEXT_VIEW_FONT, element, context.getElementLocation(element), "TextView should set android:fontFamily")
        }
    }
}
