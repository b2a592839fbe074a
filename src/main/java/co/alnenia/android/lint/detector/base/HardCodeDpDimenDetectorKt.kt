@file:JvmName("HardCodeDpDimenDetectorKt")

package co.alnenia.android.lint.detector.base

import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity

/**
 * hardcode dp value detector
 *
 * @see Issue
 */
@Suppress("UnstableApiUsage", "unused")
val ISSUE_HARDCODE_DP_DIMEN =
    Issue.create(
        id = "ISSUE_HARDCODE_DP_DIMEN",
        briefDescription = "The hardcode dp should be use @dimen/spacing_\$1dp",
        explanation = "For better organization,the hardcode dp value should be use core @dimen value ",
        category = Category.USABILITY,
        priority = 10,
        severity = Severity.WARNING,
        enabledByDefault = false,
        implementation = Implementation(HardCodeDpDimenDetector::class.java, Scope.RESOURCE_FILE_SCOPE)
    )
