/*
 * Small shared helpers: price formatting, a manifest meta-data lookup through BaseApp.app, and a
 * null-safe emptiness check for collections.
 */
package com.tortetra.android.common.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tortetra.android.common.base.BaseApp;

import java.text.DecimalFormat;
import java.util.Collection;

public class CommonUtils {
    public static String formatPrice(double price) {
        // Treats price as hundredths, so 1999 becomes "19.99" and 5 becomes "0.05"; the separator
        // follows the default locale.
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(price / 100);
    }

    public static <T> T getMetaData(String key) {
        try {
            ApplicationInfo info = BaseApp.app.getPackageManager().getApplicationInfo(
                    BaseApp.app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                // The cast is unchecked, so a wrong T surfaces as a ClassCastException at the
                // caller. A missing key, no meta-data or a failed lookup gives null.
                return (T) bundle.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断集合对象是否为null或空元素
     *
     * @param collection 集合
     * @return 是否空
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
