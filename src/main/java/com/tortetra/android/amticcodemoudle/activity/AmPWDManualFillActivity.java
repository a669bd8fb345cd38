/*
 * Form that collects a service name, an account note and a secret, and returns them to the caller
 * without saving anything. The secret field takes only ASCII letters and digits through a key
 * listener that reports a plain text input type, so the normal keyboard is shown. Commit checks
 * the three fields in order and stops at the first empty one with a toast. Otherwise it sets
 * RESULT_OK with the values under the three public extra keys, then finishes.
 */
package com.tortetra.android.amticcodemoudle.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.amticcodemoudle.R;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;

public class AmPWDManualFillActivity extends BaseActivity {
    private EditText issuerInput;
    private EditText descInput;
    private EditText secretInput;
    public AmPWDManualFillActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ampwd_manual_fill;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        setCommonTitleBarBg(R.color.transparent);

        initCommonBack();
        setCommonTitle("添加");

        issuerInput = findViewById(R.id.ampwd_add_servicename);
        descInput = findViewById(R.id.ampwd_add_servicedesc);
        secretInput = findViewById(R.id.ampwd_add_servicsecret);
        // Keys outside the accepted set are rejected, so the secret holds only a-z, A-Z and 0-9.
        secretInput.setKeyListener(new DigitsKeyListener() {
            // Overridden so a text keyboard is shown instead of the numeric one a
            // DigitsKeyListener would otherwise request.
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }

            @Override
            protected char[] getAcceptedChars() {
                return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
            }
        });

        findViewById(R.id.ampwd_add_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                n.h(v, AmPWDManualFillActivity.class);
                // Fields are checked issuer first, then note, then secret; only the first empty
                // one is reported.
                if (TextUtils.isEmpty(issuerInput.getText())){
                    ToastHelper.showToast("请输入服务名称");

                    n.g();
                    return;
                }

                if (TextUtils.isEmpty(descInput.getText())){
                    ToastHelper.showToast("请输入账号备注");

                    n.g();
                    return;
                }

                if (TextUtils.isEmpty(secretInput.getText())){
                    ToastHelper.showToast("请输入账号密钥");

                    n.g();
                    return;
                }

                // Values are passed exactly as typed, without trimming.
                Intent i = new Intent();
                i.putExtra(AMPWD_ISSUER, issuerInput.getText().toString());
                i.putExtra(AMPWD_DESC, descInput.getText().toString());
                i.putExtra(AMPWD_SECRET, secretInput.getText().toString());

                setResult(Activity.RESULT_OK, i);
                finish();

                n.g();
            }
        });
    }
    /**
     * Extra keys shared with the caller, which reads them for request 10002.
     */
    public static final String AMPWD_ISSUER = "ampwd_issuer";
    public static final String AMPWD_SECRET = "ampwd_secret";
    public static final String AMPWD_DESC = "ampwd_desc";
}
