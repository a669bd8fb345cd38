/*
 * Handles the reply to one submission step of ActivityApplyAdd. A positive integer in the reply's
 * data field becomes the activity's applyId, and every success moves the activity on to step index
 * + 1. An error only shows a toast and stops the chain.
 */
package com.tortetra.android.usermoudle.ui.enterprise;

import com.hjq.toast.ToastUtils;
import com.tortetra.android.common.n.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ApplyAddCallback implements RequestCallback {

    final ActivityApplyAdd activity;
    final int index;

    ApplyAddCallback(ActivityApplyAdd activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onSuccess(String response) {
        int result = -1;
        try {
            JSONObject json = new JSONObject(response);
            result = json.getInt("data");
            // A zero, negative or unparsable data value leaves applyId as it was but still
            // advances.
            if ( result > 0) {
                activity.applyId = result + "";
            }
        } catch ( JSONException e) {
            e.printStackTrace();
        }

        activity.submitStep(index + 1);
    }

    @Override
    public void onError(String errorMessage) {
        ToastUtils.show(errorMessage);
    }
}
