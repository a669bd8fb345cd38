/*
 * Compound view that shows the user's score and wallet status and turns taps into the matching
 * wallet flow. While attached it listens on EventBus, and the opening screens' progress event
 * reloads the wallet and routes onward. loadWalletInfo sends two independent requests. queryWallet
 * stores walletInfo and updates the labels, showing the balance masked unless a preference allows
 * it; queryPasswordSet sets walletStatus. jumpToWallet reads both results to choose between the
 * restore dialog, the wallet or protocol screen, and the opening screens. Its dialogs need the
 * host to pass a FragmentManager through setFragmentManager.
 */
package com.pelvevo.wallatmoudle.ui.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.SharedPrefs;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.widgets.ConfirmDialog;
import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.bean.MessageBean;
import com.pelvevo.wallatmoudle.bean.WalletQueryBean;
import com.pelvevo.wallatmoudle.dialog.PasswordDialog;
import com.pelvevo.wallatmoudle.request.WalletApi;
import com.pelvevo.wallatmoudle.ui.activity.WalletActivity;
import com.pelvevo.wallatmoudle.ui.activity.WalletOpeningActivity;
import com.pelvevo.wallatmoudle.ui.activity.WalletOpeningCipherActivity;
import com.pelvevo.wallatmoudle.ui.activity.WalletProtocolActivity;
import com.pelvevo.wallatmoudle.ui.activity.WalletResettingPasswordActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletViewSign extends LinearLayout implements View.OnClickListener {

    private TextView scoreText;
    private TextView statusText;
    private TextView actionText;
    private TextView certificateText;
    /**
     * Null until a queryWallet call succeeds; while it is null, a status tap only starts a load
     * instead of routing.
     */
    WalletQueryBean walletInfo;
    FragmentManager fragmentManager;
    private String userBalance;
    /**
     * Keeps repeated failures from stacking the invalid-medium dialog; it is cleared when that
     * dialog closes and again on every status tap.
     */
    boolean isDialogShowing;

    /**
     * Stays 0 until queryPasswordSet succeeds, then becomes 2 if the data field is "yes" and 1
     * otherwise. jumpToWallet stops silently at 0 and shows a toast at 1.
     */
    private int walletStatus = 0;

    public WalletViewSign(Context context) {
        this(context, null);
    }

    public WalletViewSign(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WalletViewSign(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.wallet_sign, this);

        scoreText = v.findViewById(R.id.wallet_my_jf);
        statusText = v.findViewById(R.id.wallet_my_zt);
        actionText = v.findViewById(R.id.wallet_my_zt_tv);
        certificateText = v.findViewById(R.id.wallet_my_certificate);


        // The score comes from the cached user info straight away, before any network request.
        if (AppContext.getInstance().getUserModule().isLoggedIn()) {
            UserInfo userInfo = AppContext.getInstance().getUserModule().getUserInfo();
            scoreText.setText(userInfo.getBayUser().getScore() + "");
        } else {
            scoreText.setText("0");
        }

        statusText.setOnClickListener(this);
        scoreText.setOnClickListener(this);
        actionText.setOnClickListener(this);
        certificateText.setOnClickListener(this);

        // This only re-reads the score; the wallet is queried later, by loadWalletInfo, by the
        // progress event or by a status tap.
        refreshScore(true);
    }


    private void jumpToWallet() {
        // The verification check comes before everything else, so unverified users never reach
        // routing or loading. The login check in onClick runs first.
        if (AppContext.getInstance().getUserModule().getUserInfo().getBayUser().getIsVerified() != 1) {
            ToastHelper.showToast("该用户未实名");
            return;
        }

        if (walletInfo != null) {
            if (walletStatus == 1) {
                ToastHelper.showToast("功能开发中");
                return;
            }
            if (walletStatus == 0) {
                return;
            }

            // A closed wallet takes priority over the open and password flags; with no
            // FragmentManager set, this tap does nothing.
            if (walletInfo.getIsCloseWallet().equals("1")) {
                if (fragmentManager != null) {
                    final ConfirmDialog dialog = new ConfirmDialog();
                    dialog.setContent(null, "是否恢复使用钱包?", "取消", "确定");
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View view, ConfirmDialog dialog) {
                            dialog.dismissAllowingStateLoss();
                            showRestoreWalletDialog();
                        }

                        @Override
                        public void onCancel(View view, ConfirmDialog dialog) {
                            dialog.dismissAllowingStateLoss();
                        }
                    });

                    dialog.show(fragmentManager);

                }
            } else {
                // Routing: not opened goes to WalletOpeningActivity; opened with a password flag
                // other than "1" goes to WalletOpeningCipherActivity. Otherwise a medium status of
                // "1" goes to WalletActivity, and any other value goes to WalletProtocolActivity
                // carrying the message extras.
                if (walletInfo.getIsOpenWallet().equals("1")) {
                    if (walletInfo.getUserPassword().equals("1")) {
                        Intent i = new Intent(getContext(), WalletProtocolActivity.class);

                        if (walletInfo.getMediumIdProStatus().equals("1")) {
                            i = new Intent(getContext(), WalletActivity.class);
                        } else {
                            // The extras go only on the protocol intent, and they are left out
                            // when the response carried no message.
                            MessageBean messageBean = walletInfo.getMessage();
                            if (messageBean != null) {
                                i.putExtra("note", messageBean.getNote());
                                i.putExtra("title", messageBean.getTitle());
                                i.putExtra("message", messageBean.getMessage());
                            }
                        }
                        getContext().startActivity(i);
                    } else {
                        Intent i = new Intent(getContext(), WalletOpeningCipherActivity.class);
                        getContext().startActivity(i);
                    }

                } else {
                    Intent i = new Intent(getContext(), WalletOpeningActivity.class);
                    getContext().startActivity(i);
                }
            }
        } else {
            // Loads without jumping, so the first tap only fetches and a later tap does the
            // routing.
            loadWalletInfo(false);
        }

    }


    /**
     * 更新分数
     */
    private boolean updateScore() {
        // Returns true when logged out, leaving the text unchanged, and false after writing the
        // current score.
        if (!AppContext.getInstance().getUserModule().isLoggedIn()) {
            return true;
        }

        scoreText.setText(AppContext.getInstance().getUserModule().getUserInfo().getBayUser().getScore() + "");
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids registering twice when the view is attached again, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /** The opening screens' progress (code 10021): "01" SMS code verified, "02" password set. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletEvent(ResultData event) {
        if (event.getCode() == 10021) {
            // Only code 10021 is handled, and its data is cast to String; any other state value is
            // ignored.
            String newState = (String) event.getData();
            if (!TextUtils.isEmpty(newState)) {
                if (TextUtils.equals(newState, "02") || TextUtils.equals(newState, "01")) {
                    // Passing true routes the user onward once the refreshed wallet data arrives.
                    loadWalletInfo(true);
                }
            }
        }
    }


    public void refreshScore(boolean loadWallet) {
        //拿到积分信息
        updateScore();
    }


    /**
     * 查询钱包信息
     *
     * @param isJumpToWallet 是否立即跳转到钱包
     */
    public void loadWalletInfo(final boolean isJumpToWallet) {
        // Logged out: the labels reset to their defaults and no request is sent.
        if (!AppContext.getInstance().getUserModule().isLoggedIn()) {
            statusText.setText("开通钱包");
            scoreText.setText("0");
            actionText.setText("享快捷支付");
            certificateText.setText("0");
            return;
        }

        UserInfo userInfo = AppContext.getInstance().getUserModule().getUserInfo();
        scoreText.setText(userInfo.getBayUser().getScore() + "");

        new WalletApi().queryWallet(new CallbackAdapter(new ResultCallback() {
            @Override
            public void onFailure(String errorMessage) {
                // Only this exact server message opens the re-open dialog; every other failure
                // text is shown as a toast.
                if (errorMessage.equals("该介质状态为作废")) {
                    if (isDialogShowing) {
                        return;
                    }
                    isDialogShowing = true;
                    final ConfirmDialog dialog = new ConfirmDialog();
                    dialog.setContent(null, "钱包账户卡介质异常，是否重新开户", "取消", "确定");
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View view, ConfirmDialog dialog) {
                            dialog.dismissAllowingStateLoss();
                            Intent i = new Intent(getContext(), WalletOpeningActivity.class);
                            getContext().startActivity(i);
                            isDialogShowing = false;
                        }

                        @Override
                        public void onCancel(View view, ConfirmDialog dialog) {
                            dialog.dismissAllowingStateLoss();
                            isDialogShowing = false;
                        }
                    });

                    dialog.show(fragmentManager);
                } else {
                    ToastHelper.showToast(errorMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                walletInfo = JsonUtils.fromJson(result, WalletQueryBean.class);
                // Routing runs before the labels are updated. It depends on walletStatus, so it
                // only routes if a queryPasswordSet answer has already arrived from this load or
                // an earlier one.
                if (isJumpToWallet) {
                    jumpToWallet();
                }

                if (walletInfo != null) {
                    // The balance shows only when the open, medium and password flags are all "1".
                    // It is shown as "****" unless the "AppWalletAmount" preference is true.
                    if ((walletInfo.getIsOpenWallet().equals("1")
                            && walletInfo.getMediumIdProStatus().equals("1")
                            && walletInfo.getUserPassword().equals("1"))) {
                        boolean isYes = SharedPrefs.getInstance(BaseApp.appContext).getBoolean("AppWalletAmount", false);
                        userBalance = walletInfo.getUserBalance();
                        if (isYes) {
                            statusText.setText(userBalance);
                        } else {
                            statusText.setText("****");
                        }
                    }

                    // Any non-null result sets the enter label, and a closed wallet then overrides
                    // both texts.
                    actionText.setText("立即进入");
                    if (walletInfo.getIsCloseWallet().equals("1")) {
                        statusText.setText("钱包已关闭");
                        actionText.setText("立即开通");
                    }
                }
            }
        }));

        // Sent alongside queryWallet with no ordering between the two callbacks; a failure leaves
        // walletStatus at its previous value.
        new WalletApi().queryPasswordSet(userInfo.getUser().getPhone(), new CallbackAdapter(new ResultCallback() {
            @Override
            public void onFailure(String errorMessage) {

            }

            @Override
            public void onSuccess(String result) {
                if ("yes".equals(JsonUtils.getDataField(result))) {
                    walletStatus = 2;
                } else {
                    walletStatus = 1;
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // A logged-out tap on any wired view opens the login page, records the click and stops.
        if (!AppContext.getInstance().getUserModule().isLoggedIn()) {
            AppContext.getInstance().getUserModule().startLoginPage(getContext());

            com.tortetra.android.common.tracking.EventTracker.trackButtonClick("my_jifen_login", "我的");
            return;
        }

        int id = v.getId();
        // Tapping the score only records the click; it opens nothing.
        if (id == R.id.wallet_my_jf) {
            com.tortetra.android.common.tracking.EventTracker.trackButtonClick("my_jifen_login", "我的");
        } else if (id == R.id.wallet_my_zt || id == R.id.wallet_my_zt_tv) {

            // Clearing the flag lets the invalid-medium dialog show again if a load started by
            // this tap fails.
            isDialogShowing = false;
            jumpToWallet();

        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }


    /**
     * Asks for the payment password and calls restoreWallet with "0" and that password. On success
     * it reloads the wallet without routing and closes the dialog. On failure it shows a toast and
     * keeps the dialog open for another try. Forgot-password opens the reset screen without
     * closing the dialog.
     */
    public void showRestoreWalletDialog() {
        final PasswordDialog dialog = new PasswordDialog();
        dialog.setTitle("输入支付密码", false);
        dialog.setListener(new PasswordDialog.PasswordDialogListener() {
            @Override
            public void onConfirm(final String password, final PasswordDialog passwordDialog) {
                new WalletApi().restoreWallet("0", password, new CallbackAdapter(new ResultCallback() {
                    @Override
                    public void onFailure(String errorMessage) {
                        ToastHelper.showToast(errorMessage);
                    }

                    @Override
                    public void onSuccess(String result) {
                        loadWalletInfo(false);
                        dialog.dismissAllowingStateLoss();
                    }
                }));


            }

            @Override
            public void onCancel(View view, PasswordDialog passwordDialog) {
                passwordDialog.dismiss();
            }

            @Override
            public void onForgetPassword(PasswordDialog passwordDialog) {
                Intent intent = new Intent(getContext(), WalletResettingPasswordActivity.class);
                getContext().startActivity(intent);
            }

            @Override
            public void onDismiss(PasswordDialog passwordDialog) {

            }
        });
        dialog.show(fragmentManager);
    }
}
