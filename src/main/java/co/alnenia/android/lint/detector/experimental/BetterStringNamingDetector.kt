/*
 * Collects naming facts about string resources from values XML, layout XML and Kotlin/Java
 * sources, then suggests new names for them once the project has been scanned. Declarations
 * (visitElement) and layout attributes (visitAttribute) fill stringResourceMap and layoutMap.
 * CheckStringNameHandler then adds the package and a class-derived prefix to entries that already
 * exist. afterCheckEachProject relies on every visit having finished: it makes colliding names
 * unique, writes keys used across packages to two files, drops the fixed shared keys, and reports
 * an auto-fix at every recorded location.
 */
package co.alnenia.android.lint.detector.experimental

import co.alnenia.android.lint.children
import co.alnenia.android.lint.getSuffixFromStringResValue
import com.android.resources.ResourceFolderType
import com.android.tools.lint.client.api.UElementHandler
import com.android.tools.lint.detector.api.Context
import com.android.tools.lint.detector.api.Detector
import com.android.tools.lint.detector.api.JavaContext
import com.android.tools.lint.detector.api.LintFix
import com.android.tools.lint.detector.api.Location
import com.android.tools.lint.detector.api.XmlContext
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.util.EnumSet
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UFile
import org.jetbrains.uast.USimpleNameReferenceExpression
import org.jetbrains.uast.getContainingUClass
import org.jetbrains.uast.getContainingUFile
import org.jetbrains.uast.getIoFile
import org.w3c.dom.Attr
import org.w3c.dom.Element

@Suppress("UnstableApiUsage")
class BetterStringNamingDetector : Detector(), Detector.UastScanner, Detector.XmlScanner {

    /**
     * Keyed by resource name. An entry is created by whichever XML visit meets the key first; the
     * source handler only updates keys already present here.
     */
    val stringResourceMap: HashMap<String, StringResourceUsage> = HashMap<String, StringResourceUsage>()

    val layoutMap: MutableMap<String, LayoutModel> = mutableMapOf()


    override fun appliesTo(folderType: ResourceFolderType): Boolean = EnumSet.of(ResourceFolderType.VALUES, ResourceFolderType.LAYOUT).contains(folderType)

    override fun getApplicableElements(): List<String> = listOf("string")

    /**
     * The "layout" attribute is included so that include tags reach visitAttribute and fill
     * childModel.
     */
    override fun getApplicableAttributes(): Collection<String>? = listOf("text", "hint", "content", "title", "layout")

    override fun getApplicableUastTypes(): List<Class<out UElement?>> = listOf(USimpleNameReferenceExpression::class.java, UFile::class.java)

    override fun createUastHandler(context: JavaContext): CheckStringNameHandler = CheckStringNameHandler(this, context)

    /**
     * The order matters: renameDuplicateKey changes viewComponent before names are generated, and
     * filterSharedKey runs before reporting, so listed shared keys are never reported.
     */
    override fun afterCheckEachProject(context: Context) {
        super.afterCheckEachProject(context)
        val sharedStringResMap = HashMap<String, String>()
        renameDuplicateKey()
        stringResourceMap.values.forEach { u ->
            if (u.packageNameSet.size > 1 && !isOnlyOnePackageOrUnderSamePackage(context, u.packageNameSet)) {
                if (isUnderSamePackage(context, u.packageNameSet)) {
                    val value = u.value.replace("\n\\s+", " ")
                    sharedStringResMap[u.originalName] = value
                }
            }
        }
        // Output paths are relative to the process working directory, and nothing is written in
        // the test project or when no shared key was found.
        if (sharedStringResMap.isNotEmpty() && !isInTestProject(context)) {
            // always override existing file
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File("app/build/outputs/sharedStringResources.txt")), Charsets.UTF_8))).use { out ->
                sharedStringResMap.forEach {
                    // Each line holds the key and its value separated by a tab.
                    out.println(it.key + "\t" + it.value)
                }
            }
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File("app/build/outputs/sharedKeyForIDE.txt")), Charsets.UTF_8))).use { out ->
                sharedStringResMap.keys.forEach {
                    out.println(it)
                }
            }
        }
        filterSharedKey()
        stringResourceMap.forEach { (key, u) ->
            val targetName = u.generateNewResourceName()
            // Only keys with a prefix are reported, which means a source reference or binding was
            // found. Every using package must also be under the target package, and requireRename
            // must hold; an empty package set passes the all-check.
            if (u.prefix.isNotEmpty() && isOnlyOnePackageOrUnderSamePackage(context, u.packageNameSet) && u.requireRename()) {
                // The same text replacement is attached to every location: the name attribute of
                // the declaration, layout attribute values and source references.
                val fix = LintFix.create().replace().name("Update resource name").text(key).with(targetName).autoFix().build()
                u.locations.forEach { l ->
                    context.report(ISSUE_BETTER_STRING_NAMING, l, "Update string resource name as suggested ($targetName)", fix)
                }
            }
        }
    }


    override fun visitAttribute(context: XmlContext, attribute: Attr) {
        val xmlFile = context.file
        // For example, "fragment_home.xml" gives "fragment_home".
        val layoutName = xmlFile.name.split(".").first()
        val stringResourcePattern = """@string/(\w+)""".toRegex()
        val stringRPattern = """R\.string\.(\w+)""".toRegex()
        // The first pattern that matches wins, and group 1 is the resource name; "@string/ok"
        // gives "ok".
        val regex = listOf(stringResourcePattern, stringRPattern).firstOrNull { it.containsMatchIn(attribute.value) }
        if (regex != null) {
            val key = regex.find(attribute.value)!!.groupValues[1]
            val usage = stringResourceMap[key] ?: StringResourceUsage()
            stringResourceMap[key] = usage.run {
                originalName = key
                // The attribute value's location is recorded, so the fix's text replacement finds
                // the key inside the value.
                locations = locations.apply { add(context.getValueLocation(attribute)) }
                layoutSet = layoutSet + layoutName
                // Only a tag ending in "Button" changes the component; otherwise the current value
                // is kept.
                viewComponent = generateViewComponentNameFromAttr(viewComponent, attribute)
                this
            }
        }
        val layoutPattern = "@layout/(\\w+)".toRegex()
        // Every visited attribute ensures the current layout has a model, even when it includes
        // nothing.
        val model = layoutMap[layoutName] ?: LayoutModel(layoutName)
        layoutMap[layoutName] = model
        // matches needs the whole value to be "@layout/name", unlike the containsMatchIn check
        // used for strings.
        if (layoutPattern.matches(attribute.value)) {
            val includeLayoutName = layoutPattern.find(attribute.value)!!.groupValues[1]
            layoutMap[layoutName]!!.run {
                // The child is a new model holding only the name; it is not linked to the map
                // entry of that layout.
                childModel.add(LayoutModel(layoutName = includeLayoutName))
            }
        }
        clearUpLayoutMapIfFoundDuplicate()
    }

    override fun visitElement(context: XmlContext, element: Element) {
        // Uses the text of the first child node, or "" for an empty element.
        val stringResValue = element.children().firstOrNull()?.nodeValue ?: ""
        // Each string element is expected to carry a name attribute.
        val key = element.getAttributeNode("name").value
        val namingSuffix = stringResValue.getSuffixFromStringResValue()
        // record locations for each key
        val usage = stringResourceMap[key] ?: StringResourceUsage()
        stringResourceMap[key] = usage.run {
            originalName = key
            suffix = namingSuffix
            value = stringResValue.replace("\\n\\s+", " ")
            // The current component is passed as the default, so a "button" set earlier by a
            // layout attribute survives unless the value or key selects another component.
            viewComponent = generateViewComponentNameFromResource(key, viewComponent, value)
            locations = locations.apply { add(context.getValueLocation(element.getAttributeNode("name"))) }
            this
        }
    }

    /**
     * Matching keys are collected first and removed afterwards, so the map is not changed while it
     * is being iterated.
     */
    private fun filterSharedKey() {
        val list = getSharedKeyList()
        val removeKeyList = ArrayList<String>()
        // collects the keys whose usage's original name is contained in the list
        stringResourceMap.forEach { (key, usage) ->
            if (list.any { module -> module == usage.originalName }) {
                removeKeyList.add(key)
            }
        }
        removeKeyList.forEach {
            stringResourceMap.remove(it)
        }
    }

    /**
     * Every usage whose generated name occurs more than once gets a numbered component. For two
     * keys that both generate "p__label_ok", the components become "duplicate0_label" and
     * "duplicate1_label". The counter is shared across all groups, so the new names differ.
     */
    private fun renameDuplicateKey() {
        var i = 0
        val duplicate = stringResourceMap.values.map { it.generateNewResourceName() }
                .groupingBy { it }
                .eachCount().filter { it.value > 1 }
        stringResourceMap.values.forEach {
            val namingDuplicate = duplicate.filter { entry -> entry.key == it.generateNewResourceName() }
            if (namingDuplicate.isNotEmpty()) {
                it.viewComponent = "duplicate${i++}_${it.viewComponent}"
            }
        }
    }

    /**
     * Collects the child names of all models and removes those layouts as top-level entries,
     * leaving only layouts that no visited layout includes.
     */
    private fun clearUpLayoutMapIfFoundDuplicate() {
        val childLayoutList = mutableSetOf<String>()
        layoutMap.values.forEach { it ->
            it.childModel.forEach { childLayoutList.add(it.layoutName) }
        }
        childLayoutList.forEach { child ->
            if (layoutMap.containsKey(child)) {
                layoutMap.remove(child)
            }
        }
    }

    /**
     * True when every package starts with the target package name, and also for an empty set.
     */
    private fun isOnlyOnePackageOrUnderSamePackage(context: Context, set: Set<String>): Boolean {
        val packageName = getPackageName(context)
        return set.all { it.startsWith(packageName) }
    }

    /**
     * True when at least one package starts with the target package name.
     */
    private fun isUnderSamePackage(context: Context, set: Set<String>): Boolean {
        val packageName = getPackageName(context)
        return set.any { it.startsWith(packageName) }
    }

    private fun getPackageName(context: Context): String {
        return if (isInTestProject(context)) {
            TEST_TARGET_PACKAGE_NAME
        } else {
            APP_TARGET_PACKAGE_NAME
        }
    }

    private fun getBasePackageName(context: Context): String {
        return if (isInTestProject(context)) {
            TEST_BASE_PACKAGE_NAME
        } else {
            APP_BASE_PACKAGE_NAME
        }
    }

    /**
     * The test project is recognised only by its package equalling TEST_BASE_PACKAGE_NAME.
     */
    private fun isInTestProject(context: Context) = context.project.`package`.toString() == TEST_BASE_PACKAGE_NAME


    /**
     * Created per source file context. It writes directly into the detector's maps, which the XML
     * visits have filled before.
     */
    class CheckStringNameHandler(private val detector: BetterStringNamingDetector, private val context: JavaContext) : UElementHandler() {
        override fun visitFile(node: UFile) {
            // find the layout from the databinding import
            val importList = node.imports.asSequence().map { it.importReference?.asRenderString() }
            // Takes the first import under the base package's databinding package, if any.
            val databindingClass = importList.filter { it?.startsWith("${detector.getBasePackageName(context)}.databinding") == true }.firstOrNull()
            if (databindingClass != null) {
                // For example, "FragmentHomeBinding" gives "FragmentHome" and then
                // "fragment_home"; replace removes every occurrence of "Binding".
                val layoutName = classToCamelUnderscore(databindingClass.split(".").last().replace("Binding", "")) ?: ""
                val model = detector.layoutMap[layoutName]
                if (model != null && model.childModel.size == 0) {
                    checkLayoutFromFile(layoutName, node)
                }
            }
        }

        override fun visitSimpleNameReferenceExpression(node: USimpleNameReferenceExpression) {
            val reference = node.uastParent
            // For R.string.name the simple name's parent is the qualified expression, so its whole
            // source text must match.
            val isStringReference = reference?.asSourceString()?.matches("R\\.string\\.\\w+".toRegex()) ?: false
            val isLayoutReference = reference?.asSourceString()?.matches("R\\.layout\\.\\w+".toRegex()) ?: false
            if (isStringReference) {
                val stringName = reference?.asSourceString()?.split(".")?.last() ?: ""
                if (detector.stringResourceMap.containsKey(stringName)) {
                    val usage = detector.stringResourceMap[stringName]!!
                    // A reference outside any file adds "" to the package set.
                    usage.packageNameSet = usage.packageNameSet + (node.getContainingUFile()?.packageName
                            ?: "")
                    // The prefix is overwritten on every reference, so the last visited class
                    // decides it.
                    usage.prefix = getPrefix(node.getContainingUClass()?.name)
                    // The reference's location is added so the auto-fix renames it in code too.
                    usage.locations = usage.locations.apply { add(context.getLocation(node)) }
                    detector.stringResourceMap[stringName] = usage
                }
            } else if (isLayoutReference) {
                val layoutName = reference?.asSourceString()?.split(".")?.last() ?: ""
                checkLayoutFromSimpleName(layoutName, node)
            }
        }

        /**
         * For a layout without children, every key used in it gets this file's package and a
         * prefix from the file name. Otherwise, each child layout updates only the first key found
         * using it.
         */
        private fun checkLayoutFromFile(layoutName: String, node: UFile) {
            var model = detector.layoutMap[layoutName]
            if (model != null && model.childModel.size == 0) {
                val matchedKeyNames = detector.stringResourceMap.keys.filter { detector.stringResourceMap[it]?.layoutSet?.contains(layoutName) == true }
                matchedKeyNames.forEach { matchedKeyName ->
                    if (matchedKeyName.isNotEmpty()) {
                        val usage = detector.stringResourceMap[matchedKeyName]!!
                        usage.packageNameSet = usage.packageNameSet + node.packageName
                        // The file name without extension gives the prefix, for example
                        // "HomeFragment.kt" gives "crypto_pay_home".
                        usage.prefix = getPrefix(node.getIoFile()?.nameWithoutExtension)
                        detector.stringResourceMap[matchedKeyName] = usage
                    }
                }
            } else {
                model = detector.layoutMap[layoutName]
                model?.childModel?.forEach { childModel ->
                    val matchedKeyName = detector.stringResourceMap.keys.firstOrNull { detector.stringResourceMap[it]?.layoutSet?.contains(childModel.layoutName) == true }
                    if (!matchedKeyName.isNullOrEmpty()) {
                        val usage = detector.stringResourceMap[matchedKeyName]!!
                        usage.packageNameSet = usage.packageNameSet + node.packageName
                        usage.prefix = getPrefix(node.getIoFile()?.nameWithoutExtension)
                        detector.stringResourceMap[matchedKeyName] = usage
                    }
                }
            }
        }

        /**
         * Same matching as checkLayoutFromFile, but the package and prefix come from the
         * referencing expression's file and class, and no location is added.
         */
        private fun checkLayoutFromSimpleName(layoutName: String, node: USimpleNameReferenceExpression) {
            var model = detector.layoutMap[layoutName]
            if (model != null && model.childModel.size == 0) {
                val matchedKeyNames = detector.stringResourceMap.keys.filter { detector.stringResourceMap[it]?.layoutSet?.contains(layoutName) == true }
                matchedKeyNames.forEach { matchedKeyName ->
                    if (matchedKeyName.isNotEmpty()) {
                        val usage = detector.stringResourceMap[matchedKeyName]!!
                        usage.packageNameSet = usage.packageNameSet + (node.getContainingUFile()?.packageName
                                ?: "")
                        usage.prefix = getPrefix(node.getContainingUClass()?.name)
                        detector.stringResourceMap[matchedKeyName] = usage
                    }
                }
            } else {
                model = detector.layoutMap[layoutName]
                model?.childModel?.forEach { childModel ->
                    val matchedKeyName = detector.stringResourceMap.keys.firstOrNull { detector.stringResourceMap[it]?.layoutSet?.contains(childModel.layoutName) == true }
                    if (!matchedKeyName.isNullOrEmpty()) {
                        val usage = detector.stringResourceMap[matchedKeyName]!!
                        usage.packageNameSet = usage.packageNameSet + (node.getContainingUFile()?.packageName
                                ?: "")
                        usage.prefix = getPrefix(node.getContainingUClass()?.name)
                        detector.stringResourceMap[matchedKeyName] = usage
                    }
                }
            }
        }


        /**
         * "Activity", "Fragment", "ViewModel" and "Adapter" are removed before conversion:
         * "MainActivity" gives "main", then "crypto_pay_main" (or "main_main" in the test
         * project). A null class name gives the text "null" after the underscore.
         */
        private fun getPrefix(className: String?): String {
            val classPrefix = classToCamelUnderscore(className
                    ?.replace("Activity", "")
                    ?.replace("Fragment", "")
                    ?.replace("ViewModel", "")
                    ?.replace("Adapter", ""))?.replace("BottomSheetFragment", "")
            return if (detector.isInTestProject(context)) "${TEST_PREFIX}_$classPrefix" else "${APP_PREFIX}_$classPrefix"
        }

        /**
         * Inserts a space before each uppercase letter, trims, lowercases and joins with
         * underscores. "FragmentHome" gives "fragment_home" and "URLView" gives "u_r_l_view"; null
         * gives null.
         */
        private fun classToCamelUnderscore(className: String?): String? {
            val s = className?.map {
                if (it.isUpperCase())
                    " $it"
                else
                    it.toString()
            }?.joinToString("")
            return s?.trim()?.lowercase()?.split(" ")?.joinToString("_")
        }

    }

    /**
     * Mutable record shared between the scanners and the handler; viewComponent starts as "label",
     * and value stays "" until a declaration is visited.
     */
    data class StringResourceUsage(var originalName: String = "", var suffix: String = "", var viewComponent: String = "label", var prefix: String = "",
                                   var value: String = "", var locations: ArrayList<Location> = ArrayList(), var packageNameSet: Set<String> = emptySet(),
                                   var layoutSet: Set<String> = emptySet()) {
        /**
         * The double underscore separates the prefix. For prefix "crypto_pay_home", component
         * "title", no suffix and name "home_title", the result is
         * "crypto_pay_home__title_home_title".
         */
        fun generateNewResourceName() = "${prefix}__${viewComponent}_${if (suffix.isEmpty()) originalName else suffix}"
        /**
         * False when the name already fits the target shape (with no suffix, any word tail after
         * the component is accepted) or when value is empty, so keys never declared in values XML
         * are not reported.
         */
        fun requireRename() = !(if (suffix.isEmpty())
            "${prefix}__${viewComponent}_\\w+" else
            "${prefix}__${viewComponent}_$suffix").toRegex().matches(originalName) && value.isNotEmpty()
    }

    data class LayoutModel(var layoutName: String = "", var parentModel: LayoutModel? = null, var childModel: ArrayList<LayoutModel> = ArrayList())

    /**
     * Tags such as "Button" or a fully qualified "...MaterialButton" both end with "Button".
     */
    private fun generateViewComponentNameFromAttr(viewComponent: String, attribute: Attr): String {
        val tagName = attribute.ownerElement.tagName
        return if (tagName.endsWith("Button")) "button" else viewComponent
    }

    /**
     * Checked in order: an exact "--" value, then positional format specifiers, then key segments,
     * then the default.
     */
    private fun generateViewComponentNameFromResource(name: String, defaultName: String, stringResValue: String): String {
        if (stringResValue == "--") {
            return "placeholder"
        }
        // Only positional specifiers such as "%1$s" match; "%d" does not, so format strings
        // without positions fall through.
        val regex = """%\d\$\w""".toRegex()
        if (regex.containsMatchIn(stringResValue)) {
            return "format_$defaultName"
        }
        // Segments are checked left to right, and the first one containing subtitle or title
        // decides. For example, "home_subtitle_text" gives "subtitle".
        name.lowercase().split("_").forEach {
            // "subtitle" contains "title", so it is checked first
            if (it.contains("subtitle")) {
                return "subtitle"
            } else if (it.contains("title")) {
                return "title"
            }
        }
        return defaultName
    }

    /**
     * The test constants replace the app constants whenever isInTestProject is true, changing the
     * target package, the databinding base and the prefix.
     */
    companion object {
        const val TEST_BASE_PACKAGE_NAME = "foo.bar2"
        const val APP_BASE_PACKAGE_NAME = "co.alnenia.android"
        const val TEST_TARGET_PACKAGE_NAME = "foo.bar.main"
        const val APP_TARGET_PACKAGE_NAME = "co.alnenia.android.cryptoPay"
        const val TEST_PREFIX = "main"
        const val APP_PREFIX = "crypto_pay"

        /**
         * Keys compared with originalName in filterSharedKey; a key listed here is dropped from
         * reporting whatever its usage.
         */
        private fun getSharedKeyList(): List<String> = listOf("cvp_without_mvo_stake", "sell_total", "buy_sell_keyboard_max_btn_format", "sell_method", "buy_sell_below_min_format",
                "buy_sell_above_max_format", "btn_continue", "payment_complete", "onboarding_intro_label_the_best_place_to", "onboarding_intro_title_your_crypto_made_simple",
                "cvp_with_mvo_stake", "buy_sell_insufficient_balance", "ok", "cancel", "sell_total", "sell_method", "pending",
                "pay", "loading", "btn_continue", "payment_complete", "sell_description_amount", "passcode_caption_enter", "app_name",
                "gift_card_cro_cashback", "passcode_caption_rate", "sell_method_content", "continue_pop_up_continue", "buy_sell_insufficient_balance", "ok")

    }
}
