/*
 * Declares the lint issue that warns against context.getString calls, bound to
 * AvoidContextStringDetector.
 */
@file:JvmName("AvoidContextStringDetectorKt")

package co.alnenia.android.lint.detector.localization

import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity
import java.util.EnumSet

/**
 * Scope is JAVA_FILE only, so lint hands the detector source files and never resource or manifest
 * files; at WARNING severity findings are reported, not treated as errors.
 */
val ISSUE_AVOID_CONTEXT_STRING = Issue.create(
    id = "ISSUE_AVOID_CONTEXT_STRING",
    briefDescription = "Avoid to use context.getString",
    explanation = """
        Since we used custom localization, we should use MonacoCore.getString instead of using the context.getString()
    """.trimIndent(),
    category = Category.I18N,
    priority = 10,
    severity = Severity.WARNING,
    implementation = Implementation(
        AvoidContextStringDetector::class.java,
        EnumSet.of(Scope.JAVA_FILE)
    )
)
