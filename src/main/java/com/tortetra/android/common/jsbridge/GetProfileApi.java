/*
 * Relays the applet's getProfile event to the main app process and returns the profile to the
 * applet on the activity's UI thread. A main-process error becomes callback.onFail. A success
 * string is either parsed into a JSON object or, when too short to hold one, replaced by the
 * literal "失败". Both cases go through callback.onSuccess inside a {name, parameter} object.
 */
package com.tortetra.android.common.jsbridge;

import android.app.Activity;

import com.syvonix.lib.applet.api.AbsApi;
import com.syvonix.lib.applet.client.FinAppProcessClient;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProfileApi extends AbsApi {

  private final Activity activity;

  public GetProfileApi(Activity activity) {
    this.activity = activity;
  }

  @Override public String[] apis() {
    return new String[] {"getProfile"};
  }

  @Override public void invoke(String event, JSONObject param,final ICallback callback) {
    if (event.equals("getProfile")) {

      FinAppProcessClient.INSTANCE.getAppletProcessApiManager().callInMainProcess("getProfile", null, new FinCallback<String>() {
        @Override
        public void onError(int code, String errMsg) {
          callback.onFail();

        }

        @Override
        public void onProgress(int code, String msg) {

        }

        @Override
        public void onSuccess(String result) {
          GetProfileApi.this.activity.runOnUiThread(new Runnable() {
            public void run() {
              try {


                JSONObject object=new JSONObject();
                object.put("name","getProfile");

                // Strings shorter than two characters, such as "" or "x", cannot form "{}". They
                // are reported as "失败" inside a success reply, while "{}" itself parses to an
                // empty object.
                if(result.length()<2){
                  object.put("parameter","失败");

                }else {
                  JSONObject message=new JSONObject(result);
                  object.put("parameter",message);
                }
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
