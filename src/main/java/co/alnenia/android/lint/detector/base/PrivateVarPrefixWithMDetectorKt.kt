/*
 * Declares the lint issue for private variables whose names lack an m prefix, reported as a
 * warning.
 */
package co.alnenia.android.lint.detector.base

import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity

/**
 * Disabled by default, so lint reports it only when its id is enabled, as the integration test
 * does with --enable.
 */
val ISSUE_PRIVATE_VAR_PREFIX_WITH_M = Issue.create(
    id = "ISSUE_PRIVATE_VAR_PREFIX_WITH_M",
    briefDescription = "The private var should have m as prefix",
    explanation = "For example the private var for the total should be rename as mTotal",
    severity = Severity.WARNING,
    implementation = Implementation(PrivateVarPrefixWithMDetector::class.java, Scope.JAVA_FILE_SCOPE),
    category = Category.CORRECTNESS,
    priority = 10,
    enabledByDefault = false
)
