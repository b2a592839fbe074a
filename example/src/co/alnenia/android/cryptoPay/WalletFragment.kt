/*
 * Holds only the id of the fragment_wallet layout resource and has no behaviour.
 */
package co.alnenia.android.cryptoPay

class WalletFragment {
    val layout = R.layout.fragment_wallet
}
