/*
 * Flags `getString` calls whose first argument has type `int`, which is the form that takes a
 * resource id, and offers an auto-fix that rewrites the call to `MonacoCore.translation`. Lint
 * asks the detector only for call expressions and gets a new handler for each file through
 * `createUastHandler`. The handler drops calls made on receivers ending in `MonacoCore`,
 * `TypedArray` or `TranslationRepository`, then reports `ISSUE_AVOID_CONTEXT_STRING` with the fix
 * attached.
 */
package co.alnenia.android.lint.detector.localization

import com.android.tools.lint.client.api.UElementHandler
import com.android.tools.lint.detector.api.Detector
import com.android.tools.lint.detector.api.JavaContext
import com.android.tools.lint.detector.api.LintFix
import com.intellij.psi.PsiClassType
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UElement

class AvoidContextStringDetector : Detector(), Detector.UastScanner {

    override fun getApplicableUastTypes(): List<Class<out UElement>> {
        return listOf(UCallExpression::class.java)
    }

    override fun createUastHandler(context: JavaContext): ContextStringUsageHandler {
        return ContextStringUsageHandler(context)
    }

    class ContextStringUsageHandler(private val context: JavaContext) : UElementHandler() {

        override fun visitCallExpression(node: UCallExpression) {
            // Calls with no first argument give null and fail the check, as does
            // `getString(String)`, whose first argument is not `int`.
            if (node.methodName == "getString" && node
                    .getArgumentForParameter(0)?.getExpressionType()?.presentableText == "int"
            ) {
                // Calls already made on a `MonacoCore` receiver are left alone, so the fixed code
                // is not reported again.
                if (node.receiverType?.presentableText?.endsWith("MonacoCore") == true) return

                if (shouldClassIgnore(node)) return
                // A call whose return type does not resolve is skipped.
                node.returnType?.let {
                    process(node)
                }
            }
        }

        private fun shouldClassIgnore(node: UCallExpression): Boolean {
            val ignoreList = listOf("TypedArray", "TranslationRepository")
            for (item in ignoreList) {
                // Matching is by class-name suffix, so `android.content.res.TypedArray` matches
                // "TypedArray"; a receiver that is not a class type casts to null and never
                // matches.
                if ((node.receiverType as? PsiClassType)?.className?.endsWith(item) == true) {
                    return true
                }
            }
            return false
        }

        private fun process(node: UCallExpression) {
            // The range is the call location with the receiver but without arguments, so in
            // `context.getString(R.string.x)` the `.*` pattern covers `context.getString` and the
            // arguments stay, giving `MonacoCore.translation(R.string.x)` after names are
            // shortened.
            val fix = LintFix.create().replace()
                .name("Replace with Monaco.translation(R.string.xxx)")
                .range(context.getCallLocation(node, true, false))
                .pattern(".*")
                .with("co.alnenia.android.core.MonacoCore.translation")
                .all()
                .shortenNames()
                .autoFix().reformat(true).build()
            context.report(
                ISSUE_AVOID_CONTEXT_STRING,
                node,
                context.getLocation(node),
                "should use MonacoCore.translation() function instead of context.getString()",
                fix
            )
        }
    }
}
