/*
 * Flags mutable private fields whose names do not start with m and then an upper case letter. Lint
 * passes each UField of a source file to visitField, which reads privacy from the Kotlin property
 * when there is one and reports the name with a suggested rename.
 */
package co.alnenia.android.lint.detector.base

import com.android.tools.lint.client.api.UElementHandler
import com.android.tools.lint.detector.api.Detector
import com.android.tools.lint.detector.api.JavaContext
import com.intellij.psi.PsiModifier
import org.jetbrains.kotlin.lexer.KtTokens
import org.jetbrains.kotlin.psi.KtModifierListOwner
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UField

class PrivateVarPrefixWithMDetector : Detector(), Detector.UastScanner {

    override fun getApplicableUastTypes(): List<Class<out UElement>> = listOf(UField::class.java)

    override fun createUastHandler(context: JavaContext): UElementHandler = object : UElementHandler() {
        override fun visitField(node: UField) {
            // Vals become final fields and companion properties become static ones, so neither of
            // them is checked.
            if (node.isStatic || node.isFinal) return
            // Kotlin's backing fields are all private, so read the property's own modifier
            val isPrivate = (node.sourcePsi as? KtModifierListOwner)?.hasModifier(KtTokens.PRIVATE_KEYWORD)
                ?: node.hasModifierProperty(PsiModifier.PRIVATE)
            val name = node.name
            // For example, total is reported with the suggestion mTotal, and mAmount passes, but
            // mamount fails because the second letter must be upper case.
            if (isPrivate && !name.matches(Regex("m[A-Z].*"))) {
                context.report(
                    ISSUE_PRIVATE_VAR_PREFIX_WITH_M, node, context.getNameLocation(node),
                    "Private var $name should be prefixed with m, eg. m${name.replaceFirstChar { it.uppercase() }}"
                )
            }
        }
    }
}
