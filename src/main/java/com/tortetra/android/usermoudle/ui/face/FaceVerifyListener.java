/*
 * Handles the face verification outcome for a FaceActivity, holding the idCard and name being
 * verified. On success it saves a face image named from idCard and name, posts a bdfaceverifycg_
 * event with the same pair on the default EventBus and closes the activity. A face error opens
 * FaceFailActivity with an error text, and onFaceImage shows its string as a toast. onStatus,
 * onComplete and onError do nothing.
 */
package com.tortetra.android.usermoudle.ui.face;

import android.content.Intent;
import android.widget.Toast;

import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.usermoudle.face.TencentFaceError;
import com.tortetra.android.usermoudle.face.TencentFaceListener;
import com.tortetra.android.usermoudle.face.TencentFaceStatus;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class FaceVerifyListener implements TencentFaceListener {
    final FaceActivity activity;

    final String idCard;

    final String name;

    FaceVerifyListener(FaceActivity activity, String idCard, String name) {
        this.activity = activity;
        this.idCard = idCard;
        this.name = name;
    }

    @Override
    public void onFaceImage(String error) {
        ToastHelper.showToast(error);
    }

    @Override
    public void onFaceError(TencentFaceError error) {
        Intent intent = new Intent(activity.context, FaceFailActivity.class);
        // Only a "41007" message is shown as 超时; any other error passes its code as the extra.
        if (error.getMessage().equals("41007")) {
            intent.putExtra("error", "超时");
        } else {
            intent.putExtra("error", error.getCode());
        }
        activity.context.startActivity(intent);
    }

    @Override
    public void onStatus(TencentFaceStatus status) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSuccess(String success) {
        try {
            JSONObject json = new JSONObject(success);
            JSONObject data = json.getJSONObject("data");
            String picture = data.getString("photo");
            // 保存人脸图片
            boolean isSaved;
            // A facePhoto already held by the activity is preferred when it is longer than 10
            // characters; otherwise the reply's photo is saved. For example, an empty facePhoto
            // falls back to data.photo.
            if (activity.facePhoto.length() > 10) {
                isSaved = FaceVerifyHelper.saveFaceImage(activity.facePhoto, idCard, name, activity.context);
            } else {
                isSaved = FaceVerifyHelper.saveFaceImage(picture, idCard, name, activity.context);
            }
            if (isSaved) {
                EventBus.getDefault().post("bdfaceverifycg_" + idCard + "_" + name);
                activity.finish();
            }else{
                // The activity closes whether or not the save worked; only a failed save adds the
                // 提交实名信息失败! toast.
                activity.finish();
                Toast.makeText(activity.context,"提交实名信息失败!",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            activity.finish();
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {

    }
}
