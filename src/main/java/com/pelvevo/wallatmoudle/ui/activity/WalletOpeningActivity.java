/*
 * First step of opening a wallet. The user must tick the agreement box before the commit button
 * calls checkAccount. When that succeeds, the certificate form is opened. The agreement sentence
 * holds three clickable spans, and each one opens its own web page. The screen stays registered on
 * the EventBus and finishes itself when a code-10021 event carries "01", which the SMS-code step
 * posts after verification succeeds, so the opening flow does not fall back to this screen.
 */
package com.pelvevo.wallatmoudle.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.webview.WebNavigator;
import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.request.WalletApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletOpeningActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_opening;
    }

    private CheckBox checkBox;

    @Override
    protected void initView() {
        super.initView();
        // EventBus throws if the same subscriber is registered twice, so registration is guarded;
        // onDestroy unregisters it again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.transparent);
        setCommonTitleBarBg(R.color.transparent);
        initCommonBack();
        setCommonTitle("开通钱包");

        findViewById(R.id.unlock_edit_item_commit).setOnClickListener(this);
        checkBox = findViewById(R.id.usr_login_agreecheck);


        TextView agreementView = findViewById(R.id.wallet_agree);
        // The span offsets are character indices into this exact sentence and include the
        // book-title brackets: 7 to 21 covers the first title, 22 to 32 the second and 33 to 39
        // the third. 39 is the full length of the text, so changing the wording means recounting
        // all three ranges, or spans land on the wrong words or go out of bounds.
        SpannableStringBuilder builder = new SpannableStringBuilder(
                "我已阅读并同意《电子钱包支付用户服务协议》、《电子钱包服务协议》、《隐私政策》");
        builder.setSpan(paymentAgreementSpan, 7, 21, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(walletAgreementSpan, 22, 32, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(privacyPolicySpan, 33, 39, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        agreementView.setText(builder);
        // ClickableSpan clicks only fire when the TextView uses a LinkMovementMethod.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.unlock_edit_item_commit) {
            // Nothing is sent to the server until the box is ticked.
            if (!checkBox.isChecked()) {
                ToastUtils.show("请阅读并同意协议");
                return;
            }
            WalletApi api = new WalletApi();
            api.checkAccount(new CallbackAdapter(new ResultCallback() {
                @Override
                public void onFailure(String err) {
                    ToastUtils.show(err);
                }

                @Override
                public void onSuccess(String okMsg) {
                    // The next screen opens only after checkAccount succeeds; a failure only shows
                    // the server's message.
                    Intent intent = new Intent(mContext, WalletOpeningCertificateActivity.class);
                    mContext.startActivity(intent);
                }
            }));
        } else if (v.getId() == R.id.usr_login_user_agreement) {
            openWebPage(com.tortetra.android.common.webview.WebUrls.Pages.walletAgreement());
        }
    }

    /**
     * The spans are field initializers, so they already exist when initView calls setSpan.
     */
    ClickableSpan paymentAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            openWebPage(com.tortetra.android.common.webview.WebUrls.Pages.paymentAgreement());
        }

        // super.updateDrawState is not called, so the default link underline is not drawn and the
        // colour set here is the one used.
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#388DFF"));
        }
    };

    ClickableSpan walletAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            openWebPage(com.tortetra.android.common.webview.WebUrls.Pages.walletAgreement());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#388DFF"));
        }
    };

    ClickableSpan privacyPolicySpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            openWebPage(com.tortetra.android.common.webview.WebUrls.Pages.privacyPolicy());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#388DFF"));

        }
    };

    private void openWebPage(String url) {
        WebNavigator.open(new com.tortetra.android.common.globalbeans.web.WebPageBean(url), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finish can be called directly. The data of a 10021 event is
     * cast to String, and all the posts shown pass strings. Only "01" closes this screen; "02" and
     * "98" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData messageEvent) {
        switch (messageEvent.getCode()) {
            case 10021:
                String msg = (String) messageEvent.getData();
                if (!TextUtils.isEmpty(msg)) {
                    if (TextUtils.equals(msg, "01")) {
                        finish();
                    }
                }
                break;
        }
    }
}
