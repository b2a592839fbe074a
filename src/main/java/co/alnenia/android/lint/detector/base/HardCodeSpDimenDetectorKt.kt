@file:JvmName("HardCodeSpDimenDetectorKt")

package co.alnenia.android.lint.detector.base

import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity

/**
 * hardcode sp value detector
 */
@Suppress("UnstableApiUsage", "unused")
val ISSUE_HARDCODE_SP_DIMEN =
    Issue.create(
        id = "ISSUE_HARDCODE_SP_DIMEN",
        briefDescription = "The hardcode sp should be use@dimen/font_size_\$1",
        explanation = "For better organization,the hardcode sp value should be use core @dimen value ",
        category = Category.USABILITY,
        priority = 10,
        severity = Severity.WARNING,
        enabledByDefault = false,
        implementation = Implementation(HardCodeSpDimenDetector::class.java, Scope.RESOURCE_FILE_SCOPE)
    )
