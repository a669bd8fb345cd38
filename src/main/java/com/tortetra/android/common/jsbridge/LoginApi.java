/*
 * Sends the applet's goAppLogin event to the main app process and echoes the returned string back
 * to the applet. On the activity's UI thread, a result equal to "成功" first calls the user module's
 * openAccount with code 1. Then every success result, whatever its text, is returned as the
 * parameter of a {name, parameter} object. A main-process error becomes callback.onFail.
 */
package com.tortetra.android.common.jsbridge;

import android.app.Activity;

import com.syvonix.lib.applet.api.AbsApi;
import com.syvonix.lib.applet.client.FinAppProcessClient;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi extends AbsApi {

  private final Activity activity;

  public LoginApi(Activity activity) {
    this.activity = activity;
  }

  @Override public String[] apis() {
    return new String[] {"goAppLogin"};
  }

  @Override public void invoke(String event, JSONObject param,final ICallback callback) {
    if (event.equals("goAppLogin")) {

      FinAppProcessClient.INSTANCE.getAppletProcessApiManager().callInMainProcess("goAppLogin", null, new FinCallback<String>() {
        @Override
        public void onError(int code, String errMsg) {
          callback.onFail();
        }
        @Override
        public void onProgress(int code, String msg) {

        }
        @Override
        public void onSuccess(String result) {
          LoginApi.this.activity.runOnUiThread(new Runnable() {
            public void run() {
              try {
                // Only the exact string "成功" opens the account flow. Any other text, for example
                // "失败", is still passed to callback.onSuccess unchanged.
                if(result.equals("成功")){
                  com.tortetra.android.common.AppContext.getInstance().getUserModule().openAccount(activity, 1, false);
                }

                JSONObject object=new JSONObject();
                object.put("name","goAppLogin");
                object.put("parameter",result);
                callback.onSuccess(object);
              }catch (JSONException e){
                e.printStackTrace();
                callback.onFail();
              }


            }
          });
        }
      });

    }
  }
}
