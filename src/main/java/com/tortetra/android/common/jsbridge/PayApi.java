/*
 * Starts a payment for the applet's pay event by passing the activity and a payload built from
 * param to the app's pay manager. It then answers with a fixed success object.
 */
package com.tortetra.android.common.jsbridge;

import android.app.Activity;

import com.welvilio.sdk.agent.d.a.m;
import com.syvonix.lib.applet.api.AbsApi;
import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PayApi extends AbsApi {

  private final Activity activity;

  public PayApi(Activity activity) {
    this.activity = activity;
  }

  @Override public String[] apis() {
    return new String[] {"pay"};
  }

  @Override public void invoke(String event, JSONObject param,final ICallback callback) {
    if (event.equals("pay")) {
      JSONObject object=new JSONObject();
      try {

        // The reply neither waits for nor reads any result of perform; onSuccess follows as soon
        // as perform returns.
        com.tortetra.android.common.AppContext.getInstance().getPayManager().perform(activity, !(param instanceof JSONObject) ? param.toString() : m.c(param));

        object.put("name","pay");
        object.put("parameter","成功");
      }catch (JSONException e){
        e.printStackTrace();

      }
      callback.onSuccess(object);
    }
  }
}
