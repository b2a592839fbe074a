/*
 * Declares the experimental error-level lint issue for source code that should use the data
 * binding class found for a layout; CheckDataBindingUsageSourceDetector reports it.
 */
package co.alnenia.android.lint.detector.experimental

import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity
import java.util.EnumSet

/**
 * Source files form the main scope, and the extra ALL_CLASS_FILES set is an alternative scope that
 * lint may also run the detector in; despite the error severity, nothing is reported until the
 * issue is enabled.
 */
val ISSUE_CHECK_DATA_BINDING_USAGE_SORUCE = Issue.create(
    id = "ISSUE_CHECK_DATA_BINDING_USAGE_SORUCE",
    briefDescription = "Change the code implementation to use databinding",
    explanation = "The Databinding Class is found in this layout file so it should be called as Databinding",
    severity = Severity.ERROR,
    implementation = Implementation(
        CheckDataBindingUsageSourceDetector::class.java,
        EnumSet.of(Scope.JAVA_FILE),
        EnumSet.of(Scope.ALL_CLASS_FILES)
    ),
    category = Category.CORRECTNESS,
    priority = 10,
    enabledByDefault = false
)
