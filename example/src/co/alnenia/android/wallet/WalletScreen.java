package co.alnenia.android.wallet;

import co.alnenia.android.cryptoPay.R;

public class WalletScreen {
    private int counter;

    int balanceLabel() {
        return R.string.wallet_balance;
    }
}
