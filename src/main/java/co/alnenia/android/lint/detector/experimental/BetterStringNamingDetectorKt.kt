/*
 * Declares the experimental lint issue for string resource names that should start with the
 * related fragment, activity or layout name; BetterStringNamingDetector reports it.
 */
package co.alnenia.android.lint.detector.experimental

import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity
import java.util.EnumSet

/**
 * The single scope set pairs resource and source files, so lint runs the detector only when both
 * kinds are analyzed together; it stays silent until enabled.
 */
val ISSUE_BETTER_STRING_NAMING = Issue.create(
    id = "ISSUE_BETTER_STRING_NAMING",
    briefDescription = "should use the naming from the fragment/ activity/ layout as prefix",
    explanation = "Should align the naming convention",
    severity = Severity.WARNING,
    implementation = Implementation(BetterStringNamingDetector::class.java, EnumSet.of(Scope.RESOURCE_FILE, Scope.JAVA_FILE)),
    category = Category.CORRECTNESS,
    priority = 10,
    enabledByDefault = false
)
