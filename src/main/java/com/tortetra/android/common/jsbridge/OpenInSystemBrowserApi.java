/*
 * Hands an applet-supplied http or https URL to a browser chosen by the system. The
 * openInSystemBrowser event parses param.url and answers callback.onFail for other schemes.
 * Otherwise it fires an ACTION_VIEW intent in the BROWSABLE category and replies with a fixed
 * success object.
 */
package com.tortetra.android.common.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syvonix.lib.applet.api.AbsApi;
import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenInSystemBrowserApi extends AbsApi {

  private Context context;

  public OpenInSystemBrowserApi(Context context) {
    this.context = context;
  }

  @Override public String[] apis() {
    return new String[] {"openInSystemBrowser"};
  }

  @Override
  public void invoke(String event, JSONObject param, ICallback callback) {
    if (event.equals("openInSystemBrowser")) {
      JSONObject object=new JSONObject();
      try {
        Uri uri=Uri.parse(param.getString("url"));
        if(!isWebUri(uri)){
          callback.onFail();
          return;
        }
        Intent intent=new Intent("android.intent.action.VIEW",uri);
        // CATEGORY_BROWSABLE limits matches to activities that declare they can be opened from a
        // browser link.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        context.startActivity(intent);
        object.put("name","openInSystemBrowser");
        object.put("parameter","成功");
      }catch (JSONException e){
        e.printStackTrace();
      }
      callback.onSuccess(object);
    }
  }

  /**
   * A URI without a scheme is refused, just like non-web schemes.
   */
  private static boolean isWebUri(Uri uri) {
    String scheme = uri.getScheme();
    return scheme != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
  }




}
