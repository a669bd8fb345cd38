package com.pelvevo.wallatmoudle.request;

import com.pelvevo.wallatmoudle.R;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.utils.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Bank names and icons of bound cards by bank code, and the fingerprint payment stored on the
 * phone ("AppWalletBioPayment").
 */
public class BankUtils {

    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("ICBC", "工商银行");
        NAMES.put("ABC", "农业银行");
        NAMES.put("BOC", "中国银行");
        NAMES.put("CCB", "建设银行");
        NAMES.put("BOCOM", "交通银行");
        NAMES.put("CMB", "招商银行");
        NAMES.put("PSBC", "邮储银行");
    }

    /** The bank's name; the code itself for a bank not listed. */
    public static String getBankName(String bankCode) {
        String name = NAMES.get(bankCode);
        return name == null ? String.valueOf(bankCode) : name;
    }

    public static int getBankIcon(String bankCode) {
        return R.drawable.wallet_bank_icon;
    }

    /** After a pay password change: the fingerprint payment stored with the old one ends. */
    public static void refresh() {
        clearBioPayment();
    }

    public static void clearBioPayment() {
        SharedPrefs.getInstance(BaseApp.appContext).putString("AppWalletBioPayment", "");
    }
}
