/*
 * Flags layouts not yet wrapped in a data binding `<layout>` root when an `android`-prefixed
 * `text` attribute holds a bare `@string/` reference. The fix has two parts applied together: it
 * inserts a `<layout>` header with a `<data>` block (R import plus a `core` variable of type
 * `MonacoCore`) before the root element, and appends `</layout>` after it. `isReported` limits
 * warnings to one per file, and `afterCheckFile` clears it so the next file starts fresh.
 */
package co.alnenia.android.lint.detector.localization

import com.android.tools.lint.detector.api.Context
import com.android.tools.lint.detector.api.LayoutDetector
import com.android.tools.lint.detector.api.XmlContext
import org.w3c.dom.Attr

class DataBindingLayoutDetector: LayoutDetector() {
    /**
     * Shared across every attribute visit within a file; only the first matching attribute in a
     * file produces a report.
     */
    private var isReported = false

    override fun getApplicableAttributes(): Collection<String>? {
        return listOf("text")
    }

    override fun afterCheckFile(context: Context) {
        super.afterCheckFile(context)
        isReported = false
    }

    override fun visitAttribute(context: XmlContext, attribute: Attr) {
        val regex = Regex("""@string/(\w+)""")
        // The document's first child is the root element only when no comment or other node
        // precedes it; layouts whose first child is `<layout>` are skipped here.
        if (attribute.ownerDocument.firstChild.nodeName == "layout")
            return // it has databinding layout
        val nodeName = attribute.nodeName
        // `nodeName` includes the prefix, so "android:text" passes and "tools:text" does not.
        if (!nodeName.startsWith("android")) return
        // The full-string match only accepts values that are exactly one reference, such as
        // "@string/title"; "Hi @string/title" or "@{...}" are rejected.
        val value = attribute.value
        // other already isBound the data binding should ignore
        if (!regex.matches(value)) return

        // String resources
        val fixWrapWithComposite = fix().replace()
            .name("Change To Data Binding Layout")
            .text("")
            .range(context.getLocation(attribute.ownerDocument.rootLayout()!!))
            .with(
                """<layout xmlns:android="http://schemas.android.com/apk/res/android"
    xmlns:tools="http://schemas.android.com/tools">

    <data>

        <import type="co.alnenia.android.R" />

        <variable
            name="core"
            type="co.alnenia.android.core.MonacoCore" />
    </data>
    """
            ).beginning()
            .build()

        // Both fixes target the root element's range with an empty search text, so one inserts at
        // its beginning and the other at its end.
        val fixInsertComposite = fix().replace()
            .name("Change To Data Binding Layout")
            .text("")
            .range(context.getLocation(attribute.ownerDocument.rootLayout()!!))
            .with("    \n</layout>")
            .end()
            .build()

        val compositeFix = fix().composite(
            fixInsertComposite, fixWrapWithComposite
        )
        // The report is placed on the whole document, not on the attribute.
        if (!isReported) {
            context.report(
                ISSUE_DATA_BINDING_LAYOUT, attribute,
                context.getLocation(attribute.ownerDocument),
                "The layout should use DataBinding Layout if it contains String Resources",
                compositeFix
            )
            isReported = true
        }
    }
}
