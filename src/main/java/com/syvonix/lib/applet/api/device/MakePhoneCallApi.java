/*
 * Handles makePhoneCall by starting an ACTION_DIAL intent with a tel: URI, which opens the dialer
 * with the number filled in rather than placing the call.
 */
package com.syvonix.lib.applet.api.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONObject;

public class MakePhoneCallApi extends BaseApi {

    public MakePhoneCallApi(Context context) {
        super(context);
    }

    @Override
    public String[] apis() {
        return new String[]{"makePhoneCall"};
    }

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {
        String phoneNumber = param.optString("phoneNumber");
        // optString returns an empty string for a missing key, so a missing or empty phoneNumber
        // fails without starting any activity.
        if (!TextUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            getContext().startActivity(intent);
            // Success, with a null result, is reported as soon as the dialer is started.
            callback.onSuccess(null);
        } else {
            callback.onFail();
        }
    }
}
