package co.alnenia.android.lint.detector.experimental

import java.util.function.BiConsumer

// collects the keys whose usage's original name is contained in the list
internal class BetterStringNamingDetectorFilterSharedKeyClosure(private var list: List<String>, private val removeKeyList: ArrayList<String>) :
    BiConsumer<String, BetterStringNamingDetector.StringResourceUsage> {
    override fun accept(key: String, usage: BetterStringNamingDetector.StringResourceUsage) {
        if (list.any { module -> module == usage.originalName }) {
            removeKeyList.add(key)
        }
    }
}
