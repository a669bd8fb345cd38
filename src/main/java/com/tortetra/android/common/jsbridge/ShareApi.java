/*
 * Opens the share panel for the applet's share event and reports the outcome back. Unlike
 * SetShareInfoApi, no field of param is read here; it is passed to openSharePanel as it is. The
 * UmengCallback maps failure and success to {name, parameter} replies sent through
 * callback.onSuccess.
 */
package com.tortetra.android.common.jsbridge;

import android.app.Activity;

import com.syvonix.lib.applet.api.AbsApi;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.tortetra.android.common.m.h.UmengCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareApi extends AbsApi {

  private final Activity activity;

  public ShareApi(Activity activity) {
    this.activity = activity;
  }

  @Override public String[] apis() {
    return new String[] {"share"};
  }

  @Override public void invoke(String event, JSONObject param, final ICallback callback) {
    // Events other than share fall through without any reply to the applet.
    if (event.equals("share")) {

      // Because param is not read here, this handler never calls callback.onFail itself. Every
      // reply it can send is a success object carrying "成功" or "失败".
      com.tortetra.android.common.AppContext.getInstance().getShareService().openSharePanel(activity, param, new UmengCallback() {
        @Override
        public void onShareFailed() {

          // onShareFailed is reported as "失败", matching SetShareInfoApi.
          JSONObject object=new JSONObject();
          try {
            object.put("name","share");
            object.put("parameter","失败");
          }catch (JSONException e){
            e.printStackTrace();
          }
          callback.onSuccess(object);
        }

        @Override
        public void onShared(int progress) {

          // onShared is reported as "成功"; the progress value is ignored.
          JSONObject object=new JSONObject();
          try {
            object.put("name","share");
            object.put("parameter","成功");
          }catch (JSONException e){
            e.printStackTrace();
          }
          callback.onSuccess(object);
        }

        // Nothing is sent on cancel, so the applet hears only from onShareFailed or onShared.
        @Override
        public void onShareCancelled() {

        }
      });
    }
  }
}
