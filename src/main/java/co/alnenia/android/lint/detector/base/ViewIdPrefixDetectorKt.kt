/*
 * Declares the lint issue for view ids that lack the view's short name as a prefix, and ties it to
 * ViewIdPrefixDetector, which lint runs over resource files only.
 */
package co.alnenia.android.lint.detector.base

import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity

/**
 * Lint reports this only in projects that enable the id, because it is off by default; as a
 * warning it does not fail builds unless warnings count as errors.
 */
val ISSUE_VIEWID_PREFIX = Issue.create(
    id = "ISSUE_VIEWID_PREFIX",
    briefDescription = "The view id should have the shortName of the view as prefix for easy search",
    explanation = "For example the TextView for the title should be rename as tvTitle",
    severity = Severity.WARNING,
    implementation = Implementation(ViewIdPrefixDetector::class.java, Scope.RESOURCE_FILE_SCOPE),
    category = Category.CORRECTNESS,
    priority = 10,
    enabledByDefault = false
)
