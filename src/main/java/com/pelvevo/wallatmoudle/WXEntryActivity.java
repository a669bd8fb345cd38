/*
 * Receives the response that follows a mini program launch and turns it into a payment success
 * report. On creation the incoming intent goes to the payment API's handler, with this activity as
 * the IWXAPIEventHandler, and that leads to onResp. onNewIntent does the same for intents sent to
 * an instance that already exists. onResp builds a PayResultVO from the application-wide
 * payMethod, the mini program tran code and the response's extMsg. It passes that to the shared
 * PayUtils.callBack and closes the activity; any other response type only shows a toast.
 */
package com.pelvevo.wallatmoudle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.ndf.jft.utils.PayUtils;
import com.icbc.ndf.jft.utils.ToastUtils;
import com.icbc.paysdk.WXPayAPI;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When WXPayAPI.getInstance() is null the intent cannot be parsed, so the flow still reports success with
        // the payment method and tran code but no mini program extra data.
        if (WXPayAPI.getInstance() != null) {
            WXPayAPI.getInstance().getWXApi().handleIntent(getIntent(), this);
        } else {
            PayResultVO result = new PayResultVO();
            result.payMethod = PhoneApplication.getInstance().payMethod;
            result.tranCode = Constants.JFT_PAY_WX_MINIPROGRAM;
            PayUtils.callBack.onSuccess(result);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent means later getIntent calls see this intent, not the one the
        // activity was first created with.
        setIntent(intent);
        if (WXPayAPI.getInstance() != null) {
            WXPayAPI.getInstance().getWXApi().handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The type check must come before the cast on the next line, because the cast to
        // WXLaunchMiniProgram.Resp only holds for this response type.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            String str = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;
            PayResultVO result = new PayResultVO();
            result.payMethod = PhoneApplication.getInstance().payMethod;
            result.tranCode = Constants.JFT_PAY_WX_MINIPROGRAM;
            result.wxMiniprogramExtraData = str;
            PayUtils.callBack.onSuccess(result);
            finish();
        } else {
            // For any other type the toast text ends with the type number, and nothing is reported
            // through PayUtils.callBack.
            ToastUtils.showToast(this, "暂未开放" + baseResp.getType());
        }
        finish();
    }
}
