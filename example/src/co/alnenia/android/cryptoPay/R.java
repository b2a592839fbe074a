// Stands for the R class that aapt generates for the app: the resource ids that the sources use.
package co.alnenia.android.cryptoPay;

public final class R {
    public static final class layout {
        public static final int activity_pay = 0x7f0b0000;
        public static final int fragment_wallet = 0x7f0b0001;
    }

    public static final class string {
        public static final int pay_title = 0x7f0f0000;
        public static final int wallet_balance = 0x7f0f0001;
        public static final int helloWorld = 0x7f0f0002;
    }
}
