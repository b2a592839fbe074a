/*
 * Activity that returns the wallet balance string resource both as its id and, through getString,
 * as text.
 */
package co.alnenia.android.wallet;

import android.app.Activity;
import co.alnenia.android.cryptoPay.R;

public class WalletScreen extends Activity {
    private int counter;

    int balanceLabel() {
        return R.string.wallet_balance;
    }

    String balance() {
        return getString(R.string.wallet_balance);
    }
}
