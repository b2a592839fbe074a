/*
 * Checks every rule of the registry end to end against the example project. Setup runs lint once
 * for a text report, then again to leave the applied suggestions in a temporary copy. Each test
 * filters the report by issue id and compares the sorted lines with expected ones, and some tests
 * also read edited files or the shared string outputs. The tests need the system properties
 * example.dir, lint.jar and android.jar.
 */
package co.alnenia.android.lint

import com.android.tools.lint.Main
import com.android.tools.lint.client.api.LintClient
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/**
 * Runs lint with the packaged jar on example/, once to report and once with --apply-suggestions on a copy.
 * Failsafe runs it from target/lint-run, where BetterStringNamingDetector writes app/build/outputs.
 */
class LintIssueRegistryIT {

    /**
     * Shared state lives in the companion because JUnit creates a new instance for each test
     * method, and runLint fills these fields once before any test reads them.
     */
    companion object {
        /**
         * Read when the class is initialized: if example.dir is unset, getProperty gives null and
         * the File constructor throws, so no test runs.
         */
        private val example = File(System.getProperty("example.dir"))
        private lateinit var report: String
        private lateinit var fixed: File

        /**
         * Enables the registry's ids and also limits checking to them, so issues that are disabled
         * by default still run and no built-in check adds lines. Extra options go before the
         * source and resource folders, the project directory is the last argument, and the method
         * returns the text report.
         */
        private fun lint(project: File, vararg options: String): String {
            val ids = LintIssueRegistry().issues.joinToString(",") { it.id }
            val text = File.createTempFile("lint", ".txt")
            Main().run(
                arrayOf(
                    "--lint-rule-jars", System.getProperty("lint.jar"), "--enable", ids, "--check", ids,
                    "--text", text.path, *options, "--sources", "$project/src", "--resources", "$project/res",
                    "--libraries", System.getProperty("android.jar"), project.path
                )
            )
            return text.readText()
        }

        @BeforeClass
        @JvmStatic
        fun runLint() {
            // the issues can be read only once lint knows its client, as Main sets it
            LintClient.clientName = LintClient.CLIENT_CLI
            // Deletes outputs left by an earlier run so the shared-string assertions read only
            // this run's files; listFiles gives null when the folder is missing, and then nothing
            // is deleted.
            File("app/build/outputs").listFiles()?.forEach { it.delete() }
            // The report comes from the untouched example, before any suggestion is applied.
            report = lint(example)
            fixed = Files.createTempDirectory("example").toFile()
            // Copies with overwrite on, so the second run edits only the temporary copy and
            // example keeps its original files; the report of that second run is thrown away.
            example.copyRecursively(fixed, true)
            lint(fixed, "--apply-suggestions")
        }

        /**
         * Keeps lines containing [ followed by the id and a space, so a longer id that starts with
         * the same text does not match. Each line is cut at its first " [", leaving path, line,
         * severity and message, and the lines are sorted as strings.
         */
        private fun reported(id: String) =
            report.lines().filter { it.contains("[$id ") }.map { it.substringBefore(" [") }.sorted()

        private fun fixedText(path: String) = File(fixed, path).readText()
    }

    @Test
    fun lintLoadsEveryIssueFromTheJar() {
        // Every registered issue must hit the example at least once, which shows the jar supplied
        // each detector; the id is the failure message.
        LintIssueRegistry().issues.forEach { assertTrue(it.id, reported(it.id).isNotEmpty()) }
    }

    @Test
    fun viewIdWithoutTagPrefix() {
        assertEquals(
            listOf("res/layout/activity_pay.xml:10: Warning: Should use view shortname(tv) as prefix , eg. tvBadge"),
            reported("ISSUE_VIEWID_PREFIX")
        )
    }

    @Test
    fun namesNotInCamelCaseOncePerName() {
        // Sorting compares characters, so PayActivity.kt:14 comes before PayActivity.kt:7 because
        // '1' is less than '7'.
        assertEquals(
            listOf(
                "src/co/alnenia/android/cryptoPay/PayActivity.kt:14: Warning: parseURL should be camel case",
                "src/co/alnenia/android/cryptoPay/PayActivity.kt:7: Warning: lastURL should be camel case"
            ),
            reported("ISSUE_NAMING_PATTERN")
        )
    }

    @Test
    fun privateVarsWithoutM() {
        assertEquals(
            listOf(
                "src/co/alnenia/android/cryptoPay/PayActivity.kt:8: Warning: Private var total should be prefixed with m, eg. mTotal",
                "src/co/alnenia/android/wallet/WalletScreen.java:7: Warning: Private var counter should be prefixed with m, eg. mCounter"
            ),
            reported("ISSUE_PRIVATE_VAR_PREFIX_WITH_M")
        )
    }

    @Test
    fun stringNameNotInLowerSnakeCase() {
        assertEquals(
            listOf("res/values/strings.xml:5: Warning: String resource name helloWorld should be lower snake case"),
            reported("ISSUE_STRING_RESOURCE_NAMING")
        )
    }

    @Test
    fun textViewWithoutFontFamily() {
        assertEquals(
            listOf("res/layout/activity_pay.xml:9: Warning: TextView should set android:fontFamily"),
            reported("ISSUE_TEXT_VIEW_FONT")
        )
    }

    @Test
    fun hardcodedDpBesideLayoutSize() {
        assertEquals(
            listOf("res/layout/activity_pay.xml:7: Warning: Should use @dimen value instead of hardcode value"),
            reported("ISSUE_HARDCODE_DP_DIMEN")
        )
        // The edited copy shows the hardcoded padding was replaced by a dimen reference.
        assertTrue(fixedText("res/layout/activity_pay.xml").contains("android:padding=\"@dimen/spacing_16dp\""))
    }

    @Test
    fun hardcodedSp() {
        assertEquals(
            listOf("res/layout/activity_pay.xml:14: Warning: Should use @dimen value instead of hardcode value"),
            reported("ISSUE_HARDCODE_SP_DIMEN")
        )
        assertTrue(fixedText("res/layout/activity_pay.xml").contains("android:textSize=\"@dimen/font_size_14\""))
    }

    @Test
    fun textWithoutToolsText() {
        assertEquals(
            listOf(
                "res/layout/activity_pay.xml:13: Warning: TextView should provide tool time string attributes",
                "res/layout/fragment_wallet.xml:15: Warning: TextView should provide tool time string attributes"
            ),
            reported("ISSUE_TOOL_TIME_STRING")
        )
        assertTrue(fixedText("res/layout/activity_pay.xml").contains("tools:text=\"@string/pay_title\""))
    }

    @Test
    fun plainLayoutWithStringsOncePerFile() {
        // Without a line number the warning belongs to the whole file, and the list holds a single
        // entry for it.
        assertEquals(
            listOf("res/layout/activity_pay.xml: Warning: The layout should use DataBinding Layout if it contains String Resources"),
            reported("ISSUE_DATA_BINDING_LAYOUT")
        )
    }

    @Test
    fun stringInDataBindingLayout() {
        assertEquals(
            listOf(
                "res/layout/dialog_wallet.xml:13: Warning: TextView should use baseviewmodel string function",
                "res/layout/fragment_wallet.xml:15: Warning: TextView should use baseviewmodel string function"
            ),
            reported("ISSUE_LAYOUT_VIEW_MODEL_STRING")
        )
        val layout = fixedText("res/layout/fragment_wallet.xml")
        assertTrue(layout.contains("android:text=\"@{viewModel.string(R.string.wallet_balance)}\""))
        assertTrue(layout.contains("<import type=\"co.alnenia.android.R\" />"))
        // R is imported already: only the core variable that the new value reads is added
        val dialog = fixedText("res/layout/dialog_wallet.xml")
        assertTrue(dialog.contains("android:text=\"@{core.getString(R.string.wallet_balance)}\""))
        assertTrue(dialog.contains("name=\"core\""))
        // Splitting on <import yields one more piece than there are imports, so a result of 1
        // means no second import was added.
        assertEquals(1, dialog.split("<import").size - 1)
    }

    @Test
    fun contextGetStringButNotTypedArray() {
        assertEquals(
            listOf(
                "src/co/alnenia/android/cryptoPay/PayActivity.kt:14: Warning: should use MonacoCore.translation() function instead of context.getString()",
                "src/co/alnenia/android/wallet/WalletScreen.java:14: Warning: should use MonacoCore.translation() function instead of context.getString()"
            ),
            reported("ISSUE_AVOID_CONTEXT_STRING")
        )
        assertTrue(fixedText("src/co/alnenia/android/cryptoPay/PayActivity.kt").contains("MonacoCore.translation(R.string."))
    }

    @Test
    fun layoutUsedInCodeWhileItsBindingExists() {
        assertEquals(
            listOf(
                "src/co/alnenia/android/cryptoPay/WalletFragment.kt:4: Error: The related databinding class " +
                    "(co.alnenia.android.cryptoPay.databinding.FragmentWalletBinding) is founded, you should change to use databinding"
            ),
            reported("ISSUE_CHECK_DATA_BINDING_USAGE_SORUCE")
        )
    }

    @Test
    fun stringOfTargetPackageRenamedAndSharedStringExported() {
        // One message covers three places: the string's declaration and its uses in a layout and
        // in Kotlin code.
        val message = "Warning: Update string resource name as suggested (crypto_pay_pay__title_pay_now)"
        assertEquals(
            listOf(
                "res/layout/activity_pay.xml:13: $message",
                "res/values/strings.xml:3: $message",
                "src/co/alnenia/android/cryptoPay/PayActivity.kt:14: $message"
            ),
            reported("ISSUE_BETTER_STRING_NAMING")
        )
        assertTrue(fixedText("res/values/strings.xml").contains("<string name=\"crypto_pay_pay__title_pay_now\">Pay now</string>"))
        assertTrue(fixedText("src/co/alnenia/android/cryptoPay/PayActivity.kt").contains("(R.string.crypto_pay_pay__title_pay_now)"))
        // The shared-strings file holds the name and the value separated by a tab, and the IDE key
        // file holds only the name, each ending in a newline; both paths are relative to the
        // working directory.
        assertEquals("wallet_balance\tBalance\n", File("app/build/outputs/sharedStringResources.txt").readText())
        assertEquals("wallet_balance\n", File("app/build/outputs/sharedKeyForIDE.txt").readText())
    }
}
