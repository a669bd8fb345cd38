/*
 * Handles the applet's goAppCertPage event by asking the app's user module to open its account
 * flow with code 5, then answering the applet with a fixed success object.
 */
package com.tortetra.android.common.jsbridge;

import android.app.Activity;

import com.syvonix.lib.applet.api.AbsApi;
import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CertPageApi extends AbsApi {

  private final Activity activity;

  public CertPageApi(Activity activity) {
    this.activity = activity;
  }

  @Override public String[] apis() {
    return new String[] {"goAppCertPage"};
  }

  @Override public void invoke(String event, JSONObject param, ICallback callback) {
    if (event.equals("goAppCertPage")) {
      JSONObject object=new JSONObject();
      try {
        // The reply does not use anything from openAccount; onSuccess below is sent as soon as
        // this call returns.
        com.tortetra.android.common.AppContext.getInstance().getUserModule().openAccount(activity,5,false);
        object.put("name","goAppCertPage");
        object.put("parameter","成功");
      }catch (JSONException e){
        e.printStackTrace();
      }
      callback.onSuccess(object);
    }
  }
}
