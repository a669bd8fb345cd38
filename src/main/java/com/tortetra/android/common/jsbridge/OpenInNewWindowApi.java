/*
 * Opens a web page from the applet in the app's own BaseWebActivity. The openInNewWindow event
 * reads param.url and answers callback.onFail for anything that is not an http or https address.
 * Otherwise it starts the activity with the URL as the "url" extra and replies with a fixed
 * success object.
 */
package com.tortetra.android.common.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syvonix.lib.applet.api.AbsApi;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.tortetra.android.common.webview.BaseWebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenInNewWindowApi extends AbsApi {

    private Context context;

    public OpenInNewWindowApi(Context context) {
      this.context = context;
    }

    @Override public String[] apis() {
        return new String[] {"openInNewWindow"};
    }

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {
        if (event.equals("openInNewWindow")) {
            JSONObject object=new JSONObject();
            try {
                String url = param.getString("url");
                if (!isWebUrl(url)) {
                    callback.onFail();
                    // Returning here keeps a rejected request from also reaching
                    // callback.onSuccess below, so it gets one reply.
                    return;
                }
                Intent intent = new Intent(context, BaseWebActivity.class);
                intent.putExtra("url",url);
                context.startActivity(intent);
                object.put("name","openInNewWindow");
                object.put("parameter","成功");
            }catch (JSONException e){
                e.printStackTrace();
            }
            callback.onSuccess(object);
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }




}
