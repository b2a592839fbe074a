/*
 * Declares the warning that StringResourceNamingDetector reports against string resource names
 * that are not lower snake case. Its scope is one resource file at a time, which matches that
 * detector's XML visits, and it stays off unless a project enables it.
 */
package co.alnenia.android.lint.detector.base

import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity

val ISSUE_STRING_RESOURCE_NAMING = Issue.create(
    id = "ISSUE_STRING_RESOURCE_NAMING",
    briefDescription = "The string resource name should be lower snake case",
    explanation = "For example the string resource helloWorld should be rename as hello_world",
    severity = Severity.WARNING,
    implementation = Implementation(StringResourceNamingDetector::class.java, Scope.RESOURCE_FILE_SCOPE),
    category = Category.CORRECTNESS,
    priority = 10,
    enabledByDefault = false
)
