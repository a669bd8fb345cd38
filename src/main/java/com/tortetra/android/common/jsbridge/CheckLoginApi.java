/*
 * Forwards the applet's checkLogin event to the main app process and relays the answer back. A
 * main-process error becomes callback.onFail and progress reports are ignored. A success string is
 * handed to the activity's UI thread, parsed as a JSON object and wrapped as {name, parameter}
 * before callback.onSuccess.
 */
package com.tortetra.android.common.jsbridge;

import android.app.Activity;

import com.syvonix.lib.applet.api.AbsApi;
import com.syvonix.lib.applet.client.FinAppProcessClient;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckLoginApi extends AbsApi {

  private final Activity activity;

  public CheckLoginApi(Activity activity) {
    this.activity = activity;
  }

  @Override public String[] apis() {
    return new String[] {"checkLogin"};
  }

  @Override public void invoke(String event, JSONObject param,final ICallback callback) {
    if (event.equals("checkLogin")) {
      // No arguments are sent across, and the result must be a JSON object. For example, {"a":1}
      // becomes {"name":"checkLogin","parameter":{"a":1}}. Any other text ends in onFail, so the
      // applet never receives the raw string.
      FinAppProcessClient.INSTANCE.getAppletProcessApiManager().callInMainProcess("checkLogin", null, new FinCallback<String>() {
        @Override
        public void onError(int code, String errMsg) {
          callback.onFail();

        }

        @Override
        public void onProgress(int code, String msg) {

        }

        @Override
        public void onSuccess(String result) {

          CheckLoginApi.this.activity.runOnUiThread(new Runnable() {
            public void run() {
              try {
                JSONObject object=new JSONObject();
                JSONObject message=new JSONObject(result);
                object.put("name","checkLogin");
                object.put("parameter",message);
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
