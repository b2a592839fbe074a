package co.alnenia.android.lint.detector.experimental

import com.android.tools.lint.client.api.UElementHandler
import com.android.tools.lint.detector.api.Detector
import com.android.tools.lint.detector.api.JavaContext
import java.util.Locale
import org.jetbrains.uast.UElement
import org.jetbrains.uast.USimpleNameReferenceExpression
import org.jetbrains.uast.getContainingUFile
import org.jetbrains.uast.tryResolveNamed

class CheckDataBindingUsageSourceDetector : Detector(), Detector.UastScanner {
    override fun getApplicableUastTypes(): List<Class<out UElement>> {
        return listOf<Class<out UElement>>(USimpleNameReferenceExpression::class.java)
    }

    override fun createUastHandler(context: JavaContext): CheckDataBindingUsageHandler {
        return CheckDataBindingUsageHandler(context)
    }

    class CheckDataBindingUsageHandler(private val context: JavaContext) : UElementHandler() {
        override fun visitSimpleNameReferenceExpression(node: USimpleNameReferenceExpression) {
            // The parent is tested because only the name's parent is the whole R.layout.xxx
            // expression.
            val layoutResReference = node.uastParent
            val containLayoutReference = layoutResReference?.asSourceString()?.let {
                // matches() needs the entire source text to fit, so a bare R.layout or a longer
                // expression is skipped.
                Regex("R\\.layout\\.\\w+").matches(it)
            } ?: false
            if (containLayoutReference) {
                // get the layout name from the reference eg. fragment_main in R.layout.fragment_main
                val layoutReferenceName: String? = layoutResReference?.tryResolveNamed()?.name
                // build the bindingClassName from the layout name:
                // eg. fragment_module_main -> Fragment Module Main -> FragmentModuleMain ->
                // fqName will be <package>.databinding.FragmentModuleMainBinding
                val bindingClassName = "${context.project.`package`}.databinding.${
                    layoutReferenceName?.split("_")?.joinToString("") { it.capitalize(Locale.getDefault()) }
                }Binding"

                //handler import, if the Binding class is imported, just do not report implementation error
                val importList = node.getContainingUFile()?.imports;
                // Only an import whose text ends with the full Binding class name counts, so a
                // wildcard import of the databinding package does not.
                val isBindingImported = importList?.any { importElement ->
                    importElement.importReference?.asSourceString()?.endsWith(bindingClassName) ?: false
                } ?: false
                //if the classImpl that is generate by the <layout></layout> is exist, it means:
                // 1. the views in this layout that having id will have variable name as them
                // 2. the implementation for current layout should be databinding


                val classImplementation = context.evaluator.findClass("${bindingClassName}Impl")
                // Report only when the generated Impl class resolves and the Binding class is not
                // imported.
                if( classImplementation != null  && !isBindingImported){
                    // layoutResReference is non-null here because the regex match above required
                    // it.
                    context.report(
                        ISSUE_CHECK_DATA_BINDING_USAGE_SORUCE,
                        node, context.getLocation(layoutResReference!!),
                        "The related databinding class ($bindingClassName) is founded, you should change to use databinding" );
                }

            }

        }
    }
}
