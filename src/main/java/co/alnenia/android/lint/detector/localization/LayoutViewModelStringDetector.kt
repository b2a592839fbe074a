package co.alnenia.android.lint.detector.localization

import com.android.tools.lint.detector.api.LayoutDetector
import com.android.tools.lint.detector.api.LintFix
import com.android.tools.lint.detector.api.XmlContext
import org.w3c.dom.Attr

class LayoutViewModelStringDetector: LayoutDetector() {

    override fun getApplicableAttributes(): Collection<String>? {
        return listOf("text", "hint", "title", "content")
    }

    override fun visitAttribute(context: XmlContext, attribute: Attr) {
        val regex = Regex("""@string/(\w+)""")
        val isNameSpaceMatch = listOf("android", "app").any { attribute.prefix == it }
        if (!isNameSpaceMatch) return
        val value = attribute.value
        // other already isBound the data binding should ignore
        if (!regex.matches(value)) return
        if (attribute.ownerDocument.firstChild.nodeName != "layout") {
            return
        }
        val matches = regex.findAll(value)
        for (match in matches) {
            val fixList = mutableListOf<LintFix>()
            val dataTag = attribute.ownerDocument.getDataTag()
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

            val isImportR = dataTag?.hasImport("co.alnenia.android.R") ?: false

            if (!isImportR) {
                val coreStatement = if (dataTag != null && !dataTag.hasViewModelVariable() && !dataTag.hasMonacoCore()) {
                    """                                <variable
                                name="core"
                                type="co.alnenia.android.core.MonacoCore" />"""
                } else {
                    ""
                }
                val dataField = dataTag?.firstChild
                if (dataField != null) {
                    val fixAddMona = fix().replace()
                        .name("use baseviewmodel string function instead")
                        .range(context.getLocation(dataField))
                        .robot(true)
                        .with(
                            """
                                
                            <import type="co.alnenia.android.R" />
                            
                            $coreStatement
                            
                            """.trimMargin()
                        )
                        .autoFix()
                        .build()
                    fixList.add(fixAddMona)

                }
            }

            val compositeFix = fix().composite(
                *fixList.toTypedArray()
            )

            context.report(
                ISSUE_LAYOUT_VIEW_MODEL_STRING, attribute,
                context.getValueLocation(attribute),
                attribute.ownerElement.localName + " should use baseviewmodel string function",
                compositeFix
            )
        }
    }

}
