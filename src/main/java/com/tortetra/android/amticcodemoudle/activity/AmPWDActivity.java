/*
 * Screen that shows a time-based code for the single MFA entry held in MfaDataStore, and lets the
 * user add or remove that entry. initView first draws from stored data, then asks the server for
 * the binding list. refreshBindState reloads the store and starts a main-thread Handler loop that
 * redraws the code and countdown bar every 500 ms while timerRunning is set. New entries come from
 * a QR scan (request 10001, after permissions) or the manual form (request 10002); each is saved
 * to the store and then redrawn. Removal clears only local data when serverBound is false;
 * otherwise it sends an SMS code, verifies it, unbinds on the server, and only then clears the
 * store.
 */
package com.tortetra.android.amticcodemoudle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvilio.sdk.agent.d.a.c_2;
import com.welvilio.sdk.agent.d.a.n;
import com.welvilio.sdk.agent.d.a.x;
import com.google.zxing.activity.CaptureActivity;
import com.tortetra.android.amticcodemoudle.MfaDataStore;
import com.tortetra.android.amticcodemoudle.R;
import com.tortetra.android.amticcodemoudle.bean.MFADataBean;
import com.tortetra.android.amticcodemoudle.totpggauth.TotpGenerator;
import com.tortetra.android.amticcodemoudle.view.AmPWDCodeView;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.request.SmsCodeVerifier;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.NumberUtils;
import com.tortetra.android.common.utils.ScreenUtils;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.widgets.ThrottledClickListener;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class AmPWDActivity extends BaseActivity implements View.OnClickListener {

    private TextView operHintView;
    /**
     * Gates rescheduling in the tick loop; set when data is drawn and cleared in onDestroy so a
     * pending tick does not queue another.
     */
    private boolean timerRunning = false;
    private AmPWDCodeView codeView;

    private View codeLayout;
    private TextView bindButton;
    private TextView rightOperView;
    private TextView serviceNameView;
    private TextView serviceDescView;
    private ProgressBar timeProgress;

    /**
     * Static, so the value is shared by every instance of this screen; refreshBindState rewrites
     * it from the store on each call.
     */
    private static boolean hasMfaData = false;
    /**
     * The entry read from MfaDataStore at the last refreshBindState; the tick loop reads its
     * secret and interval, and a null value ends the loop.
     */
    private MFADataBean mfaBean = null;
    private TotpGenerator totpGenerator;

    private TextWatcher codeTextWatcher;
    /**
     * Taken as bound until the binding query answers that it is not, so a failed query or a reply
     * without a data array never offers the local-only delete.
     */
    private boolean serverBound = true;
    /**
     * Created on first use and then shared by the send step in onUnbindClicked and the check step
     * in the unbind dialog.
     */
    private SmsCodeVerifier smsVerifier;

    /**
     * Main-thread loop: each message 1 redraws the code and countdown, then posts the next message
     * 1 after 500 ms while timerRunning holds.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            c_2.a(this, msg);
            // Other message codes are ignored and do not continue the loop.
            if (msg.what != 1) {
                c_2.b();
                return;
            }

            // With no stored entry the loop stops here without rescheduling.
            if(mfaBean == null){
                c_2.b();
                return ;
            }

            if (totpGenerator != null){
                // Seconds left in the current period; with interval 30 and 5 seconds elapsed this
                // gives 25.
                long remainingSeconds = (long)mfaBean.getInterval() - totpGenerator.getElapsedSeconds(System.currentTimeMillis());
                // Share of the period left as a whole percent: 25 of 30 gives 83.33, truncated to
                // 83.
                int remainingPercent = (int)(remainingSeconds * 100.0 / mfaBean.getInterval());
                // A new code is drawn only near the start of a period, when more than 29 seconds
                // remain, or when nothing is shown yet. With interval 30 that is only the first
                // second of the period; with interval 60 it is every tick of the first half.
                if (remainingSeconds > 29 || TextUtils.isEmpty(codeView.getContent())){
                    // The code is joined as a number, so leading zeros are lost and restored
                    // below: 42 becomes "000042", and 12345 becomes "012345".
                    String mfaCode = totpGenerator.generateCode(mfaBean.getSecret())+"";
                    int le = mfaCode.length();
                    // pad the code with leading zeros up to 6 digits
                    if (le != 6){
                        switch (le){
                            case 5:{
                                mfaCode = "0" + mfaCode;
                            }break;
                            case 4:{
                                mfaCode = "00" + mfaCode;
                            }break;
                            case 3:{
                                mfaCode = "000" + mfaCode;
                            }break;
                            case 2:{
                                mfaCode = "0000" + mfaCode;
                            }break;
                            case 1:{
                                mfaCode = "00000" + mfaCode;
                            }break;
                        }
                    }

                    codeView.setContent(mfaCode);
                }

                // The bar updates on every tick, even when the shown code is kept.
                timeProgress.setProgress(remainingPercent);

                // The loop only continues inside this branch, so a null generator also stops it.
                if (timerRunning){
                    refreshHandler.sendEmptyMessageDelayed(1, 500);
                }
            }

            c_2.b();
        }
    } ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_automatic_pwd;
    }

    @Override
    protected void initView() {
        super.initView();

        StatusBarHelper.setDarkMode(this, false);

        initImmerTitleBar(true, R.color.white);
        setCommonTitleBarBg(R.color.transparent);

        initCommonBack();
        setCommonTitle("动态密码");

        bindButton = findViewById(R.id.ampwd_bind_btn);

        codeLayout = findViewById(R.id.ampwd_code_lo);
        serviceNameView = findViewById(R.id.ampwd_service_name);
        serviceDescView = findViewById(R.id.ampwd_service_desc);
        operHintView = findViewById(R.id.ampwd_oper_hint);
        rightOperView = findViewById(R.id.cmn_head_right_oper_tv);
        timeProgress = findViewById(R.id.ampwd_time_progress);
        codeView = findViewById(R.id.ampwd_my_code);
        rightOperView.setText("解绑");
        rightOperView.setTextColor(0xFFF2595A);
        bindButton.setOnClickListener(this);

        rightOperView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(@NotNull View v) {
                onUnbindClicked();
            }
        });

        // Draws from local data first so the code shows at once; the server reply may then redraw
        // with serverBound and the hint updated.
        refreshBindState(false);
        queryServerBinding();
    }

    /**
     * Reloads the stored entry and switches the screen between the code view and the bind button.
     * isNew only matters when an entry exists, where it shows the prompt to enter the current code
     * to finish binding.
     */
    private void refreshBindState(boolean isNew){
        mfaBean = MfaDataStore.getInstance().loadMfaData();
        if (mfaBean == null){
            hasMfaData = false;
        }else {
            hasMfaData = true;
        }

        rightOperView.setVisibility(hasMfaData ? View.VISIBLE : View.GONE);
        if (hasMfaData){
            bindButton.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            // The header action reads as unbind while the server reports a binding and as delete
            // for a local-only entry, matching the two paths in onUnbindClicked.
            rightOperView.setText(serverBound ? "解绑" : "删除");
            // A missing issuer or description is shown as a placeholder text rather than blank.
            serviceNameView.setText(TextUtils.isEmpty(mfaBean.getIssuer()) ? "未知" : mfaBean.getIssuer());
            serviceDescView.setText(TextUtils.isEmpty(mfaBean.getServerDesc()) ? "未知" : mfaBean.getServerDesc());

            if (isNew) {
                operHintView.setText("请在动态密码输入框内输入当前展示6位密码，完成绑定操作");
            }else{
                operHintView.setText("");
            }

            // A fresh generator is made on every call; the tick reads it through the field.
            totpGenerator = new TotpGenerator();
            timerRunning = true;

            // Starts the loop with message 1; later ticks reschedule themselves.
            if(refreshHandler instanceof Handler){
                c_2.c(refreshHandler, 1);
            }else{
            refreshHandler.sendEmptyMessage(1);
            }
        }else{
            // With no entry only the bind button and the bind hint remain; the tick loop ends at
            // its next tick because mfaBean is now null.
            bindButton.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            operHintView.setText("请您登录Web端用户中心，mfa认证，扫码进行绑定");
        }
    }

    /**
     * Asks the server for the binding list, derives serverBound from it, then redraws.
     */
    private void queryServerBinding(){
        AppContext.getInstance().getUserModule().getTotpBinding(new RequestCallback() {
            @Override
            public void onSuccess(String msg) {
                // A reply after onDestroy would start the tick chain again on the closed screen.
                if (isDestroyed()) {
                    return;
                }
                try{
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    // Any element means bound: an empty array gives false, and one item gives
                    // true.
                    serverBound = dataArray.length() > 0;

                    // When the server has no binding, isNew is true, so a stored entry shows the
                    // finish-binding prompt.
                    refreshBindState(!serverBound);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; the request code tells a scan (10001) from the manual
        // form (10002).
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 10001){
                // The scanned text is parsed as a URI; only the secret query parameter is
                // required.
                String otpUri = data.getStringExtra("qr_scan_result");
                Uri uri = Uri.parse(otpUri);
                String secret = uri.getQueryParameter("secret");
                if (TextUtils.isEmpty(secret)){
                    ToastHelper.showToast("错误的二维码");
                    return;
                }

                MFADataBean mfaBean = new MFADataBean();
                mfaBean.setSecret(secret);

                // A period outside 30..120 falls back to 30: 15 or 200 gives 30, while 60 stays
                // 60.
                int period = NumberUtils.parseIntSafe(uri.getQueryParameter("period"));
                mfaBean.setInterval(period < 30 || period > 120 ? 30 : period);

                // A digits value outside 6..10 falls back to 6: 4 gives 6, while 8 stays 8.
                int digits = NumberUtils.parseIntSafe(uri.getQueryParameter("digits"));
                mfaBean.setDigits(digits < 6 || digits > 10 ? 6 : digits);

                mfaBean.setIssuer(uri.getQueryParameter("issuer"));

                // The path is split on colons and the second piece becomes the description: a path
                // of /Example:user gives user. A path with no colon leaves it unset.
                String label = uri.getPath();
                if (!TextUtils.isEmpty(label)){
                    String[] labels = label.split(":");
                    if (labels.length > 1){
                        String desc = labels[1];
                        mfaBean.setServerDesc(desc);
                    }
                }

                // Saving replaces any previous entry, and the redraw passes isNew so the
                // finish-binding prompt shows.
                MfaDataStore.getInstance().saveMfaData(mfaBean);
                refreshBindState(true);

                Log.e("ssssssssssss", "-------------::::"
                        + "\n::::period:::" + uri.getQueryParameter("period")
                        + "\n::::digits:::" +  uri.getQueryParameter("digits")
                        + "\n::::issuer:::" + uri.getQueryParameter("issuer")
                        + "\n::::algorithm:::" + uri.getQueryParameter("algorithm")
                        + "\n::::host::::" + uri.getHost()
                        + "\n::::Authority::::" + uri.getAuthority()
                        + "\n::::path::::" + uri.getPath()
                        + "\n::::userinfo::::" + uri.getUserInfo()
                        + "\n::::port::::" + uri.getPort()
                        + "\n::::schem::::" + uri.getScheme());

            }else if(requestCode == 10002){
                // Manual entries always get a 30-second interval and 6 digits; the three strings
                // come from the extras the form sets.
                MFADataBean mfaBean = new MFADataBean();
                mfaBean.setInterval(30);
                mfaBean.setDigits(6);
                mfaBean.setSecret(data.getStringExtra(AmPWDManualFillActivity.AMPWD_SECRET));
                mfaBean.setIssuer(data.getStringExtra(AmPWDManualFillActivity.AMPWD_ISSUER));
                mfaBean.setServerDesc(data.getStringExtra(AmPWDManualFillActivity.AMPWD_DESC));

                MfaDataStore.getInstance().saveMfaData(mfaBean);
                refreshBindState(true);
            }
        }

    }

    @Override
    public void onClick(View v) {
        n.h(v, AmPWDActivity.class);

        // Only the bind button is routed here; the header action has its own throttled listener.
        if (v.getId() == R.id.ampwd_bind_btn){
            showBindChooser();
        }

        n.g();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the flag and the queue together keeps any tick already queued from running
        // after the screen closes.
        timerRunning = false;
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the helper can start the scan once the camera request is granted.
        AmPWDActivityPermissions.onRequestResult(this, requestCode, grantResults);
    }

    /**
     * Dismisses the chooser, then checks permissions; the scan starts at once if they are already
     * granted, or after the grant callback.
     */
    private void onScanChosen(Dialog dialog, View v){
        if (dialog != null){
            dialog.dismiss();
        }

        AmPWDActivityPermissions.requestScanPermission(this);
    }

    private void onManualChosen(Dialog dialog, View view){
        if (dialog != null){
            dialog.dismiss();
        }

        // Request 10002 is matched in onActivityResult to read the form's extras.
        startActivityForResult(new Intent(this, AmPWDManualFillActivity.class), 10002);
    }

    /**
     * Colors the divider under the code field with the primary color while the field has focus.
     */
    private void onCodeFocusChanged(View divider, View v, boolean hasFocus){
        if (hasFocus){
            divider.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }else{
            divider.setBackgroundColor(getResources().getColor(R.color.cmn_background));
        }
    }

    /**
     * Close only dismisses. Commit verifies the typed SMS code, then unbinds on the server, then
     * clears local data, so the entry stays stored if either call fails.
     */
    private void onUnbindDialogClick(Dialog dialog, EditText codeInput, TextView commitView, View v){
        if (v.getId() == R.id.ampwd_dialog_unbind_close){
            if (dialog != null){
                dialog.dismiss();
            }
        }else if (v.getId() == R.id.ampwd_dialog_unbind_commit){
            // Guards a tap on commit while the field is empty; the watcher only disables the
            // button after a text change.
            if (TextUtils.isEmpty(codeInput.getText())){
                ToastHelper.showToast("请填写验证码后提交");
                return;
            }

            if (smsVerifier == null){
                smsVerifier = new SmsCodeVerifier();
            }

            // Disabled during the two calls to stop a second submit; each error path enables it
            // again.
            commitView.setEnabled(false);
            smsVerifier.checkVerifyCode(codeInput.getText().toString().trim(), new ApiCallback(new RequestCallback() {
                @Override
                public void onError(String msg) {
                    commitView.setEnabled(true);
                    ToastHelper.showToast(msg);
                }

                @Override
                public void onSuccess(String msg) {
                    AppContext.getInstance().getUserModule().unbindTotp(new RequestCallback() {
                        @Override
                        public void onError(String msg) {
                            commitView.setEnabled(true);
                            ToastHelper.showToast(msg);
                        }

                        @Override
                        public void onSuccess(String msg) {
                            // Set before the redraw so the header text matches the unbound state.
                            serverBound = false;
                            dialog.dismiss();
                            // Local data is cleared only after the server confirms the unbind.
                            MfaDataStore.getInstance().saveMfaData(null);
                            refreshBindState(!serverBound);
                            ToastHelper.showToast("解绑完成");
                        }
                    });
                }
            }));
        }
    }

    /**
     * Bottom sheet with scan, manual and cancel options, stretched to the screen width with no
     * padding.
     */
    private void showBindChooser(){
        Dialog dialog = new Dialog(this, R.style.BottomDialog);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.horizontalMargin = 0;
        window.setAttributes(attributes);
        window.getDecorView().setBackgroundColor(Color.WHITE);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if(inflater instanceof LayoutInflater){
            view = x.h(inflater, R.layout.layout_ampwd_binder_choose, null);
        }else{
            view = inflater.inflate(R.layout.layout_ampwd_binder_choose, null);
        }

        view.findViewById(R.id.ampwd_dialog_qrcode).setOnClickListener(v -> onScanChosen(dialog, v));
        view.findViewById(R.id.ampwd_dialog_manual).setOnClickListener(v -> onManualChosen(dialog, v));
        view.findViewById(R.id.ampwd_dialog_cancel).setOnClickListener(v -> {
            if (dialog != null){
                dialog.dismiss();
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(ScreenUtils.getWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    private void showUnbindDialog(){
        Dialog dialog = new Dialog(this);
        dialog.getWindow().getDecorView().setBackgroundResource(R.drawable.cmn_shape_white_cor10);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if(inflater instanceof LayoutInflater){
            view = x.h(inflater, R.layout.ampwd_dialog_unbind, null);
        }else{
            view = inflater.inflate(R.layout.ampwd_dialog_unbind, null);
        }

        TextView commitView = view.findViewById(R.id.ampwd_dialog_unbind_commit);
        View divider = view.findViewById(R.id.ampwd_dialog_unbind_divider);
        EditText codeInput = view.findViewById(R.id.ampwd_dialog_unbind_et);
        codeInput.setOnFocusChangeListener((v, hasFocus) -> onCodeFocusChanged(divider, v, hasFocus));

        // The watcher enables commit with the solid background when the field has text, and
        // disables it with the faded background when the field is empty.
        codeInput.removeTextChangedListener(codeTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0){
                    commitView.setEnabled(false);
                    commitView.setBackgroundResource(R.drawable.cmn_shape_pricolor_roundcorner_30trans);
                }else{
                    commitView.setEnabled(true);
                    commitView.setBackgroundResource(R.drawable.cmn_shape_pricolor_roundcorner);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        codeInput.addTextChangedListener(codeTextWatcher);

        // One listener serves both close and commit; onUnbindDialogClick tells them apart by view
        // id.
        View.OnClickListener listener = v -> onUnbindDialogClick(dialog, codeInput, commitView, v);
        view.findViewById(R.id.ampwd_dialog_unbind_close).setOnClickListener(listener);
        commitView.setOnClickListener(listener);

        dialog.setContentView(view);
        // Not cancelable, so back or outside taps do not close it; only close or a finished unbind
        // does.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Two paths keyed on serverBound: a confirm dialog that clears local data, or an SMS code send
     * followed by the unbind dialog.
     */
    private void onUnbindClicked(){
        // not bound on the server: only the local generator is deleted
        if (!serverBound){
            new AlertDialog.Builder(this).setTitle("动态密码删除")
                    .setMessage("是否删除当前的动态密码生成器？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the store and redrawing shows the bind button again.
                            MfaDataStore.getInstance().saveMfaData(null);
                            refreshBindState(!serverBound);
                            dialog.dismiss();
                        }
                    }).create().show();
            return;
        }

        if (smsVerifier == null){
            smsVerifier = new SmsCodeVerifier();
        }

        smsVerifier.sendVerifyCode(new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String msg) {
                ToastHelper.showToast(msg);
            }

            @Override
            public void onSuccess(String msg) {
                // The code-entry dialog opens only after the send succeeds; a failure only shows
                // the returned message.
                showUnbindDialog();
                ToastHelper.showToast("验证码已发送，注意查收");
            }
        }));
    }

    /**
     * Public so the permission helper can call it; request 10001 is handled in onActivityResult.
     */
    public void startScan(){
        startActivityForResult(new Intent(this, CaptureActivity.class), 10001);
    }

}
