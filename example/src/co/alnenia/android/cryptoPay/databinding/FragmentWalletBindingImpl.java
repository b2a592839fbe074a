// Stands for the class that the data binding compiler generates for res/layout/fragment_wallet.xml.
package co.alnenia.android.cryptoPay.databinding;

public class FragmentWalletBindingImpl {
}
