/*
 * Declares the warning that NamingPatternDetector reports for names holding two upper case letters
 * in a row. It runs on each Java or Kotlin source file on its own and stays off unless a project
 * enables it.
 */
package co.alnenia.android.lint.detector.base

import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity

val ISSUE_NAMING_PATTERN = Issue.create(
    id = "ISSUE_NAMING_PATTERN",
    briefDescription = "The names in the sources should be camel case",
    explanation = "For example parseURL should be renamed as parseUrl, constants such as MAX_COUNT are left alone",
    severity = Severity.WARNING,
    implementation = Implementation(NamingPatternDetector::class.java, Scope.JAVA_FILE_SCOPE),
    category = Category.CORRECTNESS,
    priority = 10,
    enabledByDefault = false
)
