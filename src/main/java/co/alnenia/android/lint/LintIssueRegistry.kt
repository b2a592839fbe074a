/*
 * Registers this module's lint checks with the lint tool. The registry exposes one issue list
 * built from three grouped companion lists, so a check is enabled by placing its issue in one of
 * those groups.
 */
package co.alnenia.android.lint

import co.alnenia.android.lint.detector.base.ISSUE_HARDCODE_DP_DIMEN
import co.alnenia.android.lint.detector.base.ISSUE_HARDCODE_SP_DIMEN
import co.alnenia.android.lint.detector.base.ISSUE_NAMING_PATTERN
import co.alnenia.android.lint.detector.base.ISSUE_PRIVATE_VAR_PREFIX_WITH_M
import co.alnenia.android.lint.detector.base.ISSUE_STRING_RESOURCE_NAMING
import co.alnenia.android.lint.detector.base.ISSUE_TEXT_VIEW_FONT
import co.alnenia.android.lint.detector.base.ISSUE_VIEWID_PREFIX
import co.alnenia.android.lint.detector.experimental.ISSUE_BETTER_STRING_NAMING
import co.alnenia.android.lint.detector.experimental.ISSUE_CHECK_DATA_BINDING_USAGE_SORUCE
import co.alnenia.android.lint.detector.localization.ISSUE_AVOID_CONTEXT_STRING
import co.alnenia.android.lint.detector.localization.ISSUE_DATA_BINDING_LAYOUT
import co.alnenia.android.lint.detector.localization.ISSUE_LAYOUT_VIEW_MODEL_STRING
import co.alnenia.android.lint.detector.localization.ISSUE_TOOL_TIME_STRING

import com.android.tools.lint.client.api.IssueRegistry
import com.android.tools.lint.detector.api.Issue

class LintIssueRegistry : IssueRegistry() {

    /**
     * Lint API level declared for these checks, which lint reads to judge compatibility.
     */
    override val api: Int = 7

    /**
     * Rebuilt on every read by joining the groups in a fixed order: localization first, then base,
     * then optional. An issue listed in two groups would appear twice.
     */
    override val issues: List<Issue>
        get() = LOCALIZATION_DETECTOR + BASE_DETECTOR + OPTIONAL_DETECTOR

    companion object {
        val BASE_DETECTOR: List<Issue> = listOf(
            ISSUE_VIEWID_PREFIX,
            ISSUE_NAMING_PATTERN,
            ISSUE_PRIVATE_VAR_PREFIX_WITH_M,
            ISSUE_STRING_RESOURCE_NAMING,
            ISSUE_TEXT_VIEW_FONT
        )
        val OPTIONAL_DETECTOR: List<Issue> = listOf(
            ISSUE_HARDCODE_DP_DIMEN,
            ISSUE_HARDCODE_SP_DIMEN
        )
        /**
         * Holds the localization checks and also the two issues imported from the experimental
         * package, so those are always registered as well.
         */
        val LOCALIZATION_DETECTOR: List<Issue> = listOf(
            ISSUE_TOOL_TIME_STRING,
            ISSUE_DATA_BINDING_LAYOUT,
            ISSUE_LAYOUT_VIEW_MODEL_STRING,
            ISSUE_AVOID_CONTEXT_STRING,
            ISSUE_CHECK_DATA_BINDING_USAGE_SORUCE,
            ISSUE_BETTER_STRING_NAMING
        )
    }
}
