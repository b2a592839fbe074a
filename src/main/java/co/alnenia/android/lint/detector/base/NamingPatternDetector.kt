package co.alnenia.android.lint.detector.base

import com.android.tools.lint.client.api.UElementHandler
import com.android.tools.lint.detector.api.Detector
import com.android.tools.lint.detector.api.JavaContext
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNameIdentifierOwner
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.UVariable

class NamingPatternDetector : Detector(), Detector.UastScanner {

    override fun getApplicableUastTypes(): List<Class<out UElement>> =
        listOf(UClass::class.java, UMethod::class.java, UVariable::class.java)

    override fun createUastHandler(context: JavaContext): UElementHandler = object : UElementHandler() {
        // UAST shows one Kotlin declaration as several elements (field and accessors, class and constructor),
        // they share the identifier in the source, so each name is checked once
        private val checkedNames = mutableSetOf<PsiElement>()

        override fun visitClass(node: UClass) = check(node)
        override fun visitMethod(node: UMethod) = check(node)
        override fun visitVariable(node: UVariable) = check(node)

        private fun check(node: UDeclaration) {
            val nameIdentifier = (node.sourcePsi as? PsiNameIdentifierOwner)?.nameIdentifier ?: return
            if (!checkedNames.add(nameIdentifier)) return
            val name = nameIdentifier.text
            // a constant such as MAX_COUNT is all upper case
            if (name.matches(Regex("[A-Z0-9_]+"))) return
            if (Regex("[A-Z]{2}").containsMatchIn(name)) {
                context.report(ISSUE_NAMING_PATTERN, node as UElement, context.getLocation(nameIdentifier), "$name should be camel case")
            }
        }
    }
}
