/*
 * Answers the getNetworkType call with a JSON object whose networkType holds the type reported by
 * NetworkUtils, lowercased, or "none" when no type is reported.
 */
package com.syvonix.lib.applet.api.device;

import android.content.Context;

import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.modules.common.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNetworkTypeApi extends BaseApi {

    public GetNetworkTypeApi(Context context) {
        super(context);
    }

    @Override
    public String[] apis() {
        return new String[]{"getNetworkType"};
    }

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {
        // Any other event falls through without calling the callback.
        if ("getNetworkType".equals(event)) {
            String type = NetworkUtils.getNetworkType(getContext());
            // A null type becomes "none"; any other value is lowercased, so a reported WIFI is
            // sent as wifi.
            if (type == null) {
                type = "none";
            } else {
                type = type.toLowerCase();
            }
            JSONObject result = new JSONObject();
            try {
                result.put("networkType", type);
                callback.onSuccess(result);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFail();
            }
        }
    }
}
