/*
 * Activity that shows the pay layout and reads its title string and the first TypedArray
 * attribute.
 */
package co.alnenia.android.cryptoPay

import android.app.Activity
import android.content.res.TypedArray

class PayActivity : Activity() {
    var lastURL = ""
    /**
     * A private mutable field without the m prefix, so PrivateVarPrefixWithMDetector reports it.
     */
    private var total = 0
    private var mAmount = 0
    private val name = "pay"

    fun show() = setContentView(R.layout.activity_pay)

    fun parseURL(): String = getString(R.string.pay_title)

    fun parseUrl(attributes: TypedArray): String? = attributes.getString(0)

    companion object {
        const val MAX_COUNT = 3
        private var instances = 0
    }
}
