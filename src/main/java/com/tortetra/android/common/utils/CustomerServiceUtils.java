package com.tortetra.android.common.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the app's customer-service centre (the home module's desk list, which asks WeChat for the
 * chat with the chosen desk).
 */
public class CustomerServiceUtils {

    public static void openCustomerService(Context context) {
        context.startActivity(new Intent().setClassName(context, "com.pelvevo.homemoudle.activity.CuscareActivity"));
    }
}
