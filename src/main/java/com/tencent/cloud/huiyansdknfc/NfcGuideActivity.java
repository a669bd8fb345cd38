package com.tencent.cloud.huiyansdknfc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.tencent.cloud.huiyansdknfc.net.WBNfcResult;

/**
 * Statement shown before the card read when the login asks for it: agreeing opens the reader
 * screen, leaving ends the verification as cancelled (600101).
 */
public class NfcGuideActivity extends Activity {

    private boolean opened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_nfc_guide_activity);
        CheckBox agree = findViewById(R.id.wb_nfc_guide_cb);
        findViewById(R.id.wb_nfc_guide_btn).setOnClickListener(v -> {
            if (agree.isChecked()) {
                opened = true;
                startActivity(new Intent(this, NfcActivity.class));
                finish();
            }
        });
        findViewById(R.id.wb_nfc_guide_left_button).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!opened) {
            WbCloudNfcSDK sdk = WbCloudNfcSDK.getInstance();
            sdk.resetCanDoNfcSdkRecognise();
            if (sdk.getNfcResultListener() != null) {
                sdk.getNfcResultListener().onFinish(new WBNfcResult("600101", "用户取消操作",
                        GlobalParams.getOrderNo(), GlobalParams.getOcrCertId(), null));
            }
        }
    }
}
