package com.tortetra.android.usermoudle.ui.face;

import android.content.Intent;
import android.widget.Toast;

import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.usermoudle.face.TencentFaceError;
import com.tortetra.android.usermoudle.face.TencentFaceListener;
import com.tortetra.android.usermoudle.face.TencentFaceStatus;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Listener handed to the face verifier by FaceActivity; it carries the ID number and name so the
 * saved photo and the posted event can be keyed by them.
 */
class FaceActivity$b implements TencentFaceListener {
    final FaceActivity this$0;

    final String val$idCard;

    final String val$name;

    FaceActivity$b(FaceActivity this$0, String val$idCard, String val$name) {
        this.this$0 = this$0;
        this.val$idCard = val$idCard;
        this.val$name = val$name;
    }

    @Override
    public void onFaceImage(String error) {
        ToastHelper.showToast(error);
    }

    @Override
    public void onFaceError(TencentFaceError error) {
        Intent intent = new Intent(this$0.context, FaceFailActivity.class);
        // Message "41007" is shown as a timeout text; every other failure passes the error code as
        // the "error" extra instead.
        if (error.getMessage().equals("41007")) {
            intent.putExtra("error", "超时");
        } else {
            intent.putExtra("error", error.getCode());
        }
        this$0.context.startActivity(intent);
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
            // A stored face photo longer than 10 characters takes priority over the photo returned
            // in this result; shorter values fall back to the returned one.
            if (this$0.facePhoto.length() > 10) {
                isSaved = FaceVerifyHelper.saveFaceImage(this$0.facePhoto, val$idCard, val$name, this$0.context);
            } else {
                isSaved = FaceVerifyHelper.saveFaceImage(picture, val$idCard, val$name, this$0.context);
            }
            if (isSaved) {
                // Subscribers match on this exact string, so the prefix and the underscore order
                // must stay as they are.
                EventBus.getDefault().post("bdfaceverifycg_" + val$idCard + "_" + val$name);
                this$0.finish();
            }else{
                this$0.finish();
                Toast.makeText(this$0.context,"提交实名信息失败!",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            this$0.finish();
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {

    }
}
