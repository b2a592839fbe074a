package co.alnenia.android.lint.detector.experimental

import kotlin.collections.Grouping

class BetterStringNamingDetectorRenameDuplicateKeyInlinedGroupingByClosure(private val source: Iterable<String>) : Grouping<String, String> {
    override fun keyOf(element: String): String = element
    override fun sourceIterator(): Iterator<String> = source.iterator()
}
