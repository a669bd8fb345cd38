/*
 * Shares a web page described by the applet's setShareInfo parameters through the app's share
 * service. invoke reads the share fields from param and passes them to shareWebPage together with
 * a UmengCallback. That callback turns the share outcome into the applet reply. A missing required
 * field instead ends in callback.onFail before any share starts.
 */
package com.tortetra.android.common.jsbridge;

import android.app.Activity;

import com.syvonix.lib.applet.api.AbsApi;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.tortetra.android.common.m.h.UmengCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SetShareInfoApi extends AbsApi {

  private final Activity activity;

  public SetShareInfoApi(Activity activity) {
    this.activity = activity;
  }

  @Override public String[] apis() {
    return new String[] {"setShareInfo"};
  }

  @Override public void invoke(String event, JSONObject param, ICallback callback) {
    if (event.equals("setShareInfo")) {
      try {
        // shareTitle, shareUrl and shareImage are required. getString throws JSONException when
        // one is absent, which jumps to the onFail branch below.
        String title=param.getString("shareTitle");
        String url=param.getString("shareUrl");
        String image=param.getString("shareImage");
        String content="";
        // shareDesc is optional; without it the description is empty.
        if(param.has("shareDesc")){
          content=param.getString("shareDesc");

        }
        // Arguments go in the order title, description, image, url, which differs from the order
        // the fields are read above.
        com.tortetra.android.common.AppContext.getInstance().getShareService().shareWebPage(activity, title, content, image, url, "", new UmengCallback() {
          @Override
          public void onShareFailed() {
            // onShareFailed is reported to the applet as "失败"; callers depend on this mapping.
            JSONObject object=new JSONObject();
            try {
              object.put("name","setShareInfo");
              object.put("parameter","失败");
            }catch (JSONException e){
              e.printStackTrace();
            }
            callback.onSuccess(object);
          }

          @Override
          public void onShared(int progress) {

            // onShared is reported as "成功", regardless of the progress value.
            JSONObject object=new JSONObject();
            try {
              object.put("name","setShareInfo");
              object.put("parameter","成功");
            }catch (JSONException e){
              e.printStackTrace();
            }
            callback.onSuccess(object);

          }

          // onShareCancelled sends nothing; each invocation answers through onShareFailed or onShared.
          @Override
          public void onShareCancelled() {

          }
        });

      }catch (JSONException e){
        e.printStackTrace();
        callback.onFail();
      }
    }
  }
}
