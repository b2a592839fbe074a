/*
 * Declares the typography warning that TextViewFontDetector reports for a TextView without
 * android:fontFamily. It runs one resource file at a time, which covers the layout files that
 * detector visits, and it is disabled by default.
 */
package co.alnenia.android.lint.detector.base

import com.android.tools.lint.detector.api.Category
import com.android.tools.lint.detector.api.Implementation
import com.android.tools.lint.detector.api.Issue
import com.android.tools.lint.detector.api.Scope
import com.android.tools.lint.detector.api.Severity

val ISSUE_TEXT_VIEW_FONT = Issue.create(
    id = "ISSUE_TEXT_VIEW_FONT",
    briefDescription = "The TextView should set its font",
    explanation = "For the same typography in every screen, each TextView should set android:fontFamily",
    severity = Severity.WARNING,
    implementation = Implementation(TextViewFontDetector::class.java, Scope.RESOURCE_FILE_SCOPE),
    category = Category.TYPOGRAPHY,
    priority = 10,
    enabledByDefault = false
)
