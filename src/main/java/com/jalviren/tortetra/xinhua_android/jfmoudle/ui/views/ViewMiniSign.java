/*
 * Shows a compact daily sign-in button whose icon, label and colour follow three states: logged
 * out, logged in but not signed, and signed today. A SignPresenter loads sign info and performs
 * the sign-in, then calls back into showSignInfo and showSignResult, which redraw from the user
 * info stored in AppContext. While attached to a window the view listens on the default EventBus
 * and reloads on two result codes. Tapping the icon or text signs in only for a logged-in user who
 * has not signed yet.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviren.tortetra.xinhua_android.jfmoudle.JFManager;
import com.jalviren.tortetra.xinhua_android.jfmoudle.R;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.SignInfoResData;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.SignResData;
import com.jalviren.tortetra.xinhua_android.jfmoudle.mvp.SignPresenter;
import com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity.dialogs.JFDialog;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.tracking.EventTracker;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewMiniSign extends LinearLayout implements SignPresenter.SignActionView, View.OnClickListener {

    private ImageView signIcon;
    private TextView signText;
    private SignPresenter<SignPresenter.SignActionView> signPresenter;


    /**
     * When true, a failed sign-in shows no toast; attemptSign sets it, and volatile makes each
     * write visible across threads.
     */
    private volatile boolean silent = false;

    public ViewMiniSign(Context context) {
        this(context, null, -1);
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.view_mini_sign,this);

        signIcon = view.findViewById(R.id.sign_coin_iv);
        signText = view.findViewById(R.id.sign_coin_text);

        signIcon.setOnClickListener(this);
        signText.setOnClickListener(this);

        // The presenter is built before refresh so that refresh can start the first sign-info load
        // as the view is created.
        signPresenter = new SignPresenter<>(this);
        refresh();
    }

    /**
     * Redraws the button from login and stored sign state and returns true only in the logged-out
     * state, which attemptSign uses to stop early.
     */
    private boolean updateSignView(){
        boolean showSignIcon = false;
        // 未登录时显示登录签到
        if (!JFManager.getInstance().isLogin()) {
            signIcon.setImageResource(R.mipmap.isjf_sign);
            signText.setText("登录签到");
            signText.setTextColor(Color.parseColor("#CA7629"));
            showSignIcon = true;
        } else {
            if(AppContext.getInstance().getUserModule().getUserInfo().getBayUser().isSign()){
                signIcon.setImageResource(R.mipmap.isjf_sign_signed);
                signText.setText("今日已签到");
                signText.setTextColor(Color.parseColor("#B1B6C1"));
            }else {
                signIcon.setImageResource(R.mipmap.isjf_sign);
                signText.setText("每日签到");
                signText.setTextColor(Color.parseColor("#CA7629"));
            }
        }

        return showSignIcon;
    }
    @Override
    public void showSignInfo(int continuitySignDay, List<SignInfoResData.SignDayInfo> mapping) {
        // The loaded streak data is not drawn here; the view only redraws from the stored user
        // info.
        updateSignView();
    }

    @Override
    public void showSignResult(boolean success, SignResData signResData, String errMsg) {
        if(success){
            // The score and signed flag from the response are written into the stored user info
            // first, since updateSignView reads the signed flag from there.
            UserInfo userInfo = AppContext.getInstance().getUserModule().getUserInfo();
            userInfo.getBayUser().setScore(signResData.getScore());
            userInfo.getBayUser().setSign(true);
            AppContext.getInstance().getUserModule().saveUserInfo(userInfo);

            //显示签到弹框
            getContext().startActivity(
                    JFDialog.createIntent(getContext(),2,null,signResData,1)
            );

            //判断用户等级
            JFManager.getInstance().showUpgradeDialog(getContext(),signResData.getGrade());

            //统计
            EventTracker.trackButtonClick("my_jifen_checkin", "我的");
            signIcon.setImageResource(R.mipmap.isjf_sign_signed);
            signText.setText("今日已签到");
            signText.setTextColor(Color.parseColor("#B1B6C1"));

            // Redraws again and reloads sign info, unless a load is already in progress.
            refresh();
        }else{
            // Failures stay quiet when the message is empty or when silent was set.
            if(!TextUtils.isEmpty(errMsg) && !silent)
                Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
        }
    }


    public ViewMiniSign(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ViewMiniSign(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData event) {
        // Only these two result codes trigger a redraw and reload; other events are ignored.
        if (event.getCode() == 10002 ||
                event.getCode() == 10003) {
            refresh();
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void refresh() {
        updateSignView();

        // Skipping the load while one is in flight avoids duplicate requests when refresh is
        // called repeatedly, for example by an event and by a successful sign-in.
        if (signPresenter != null && !signPresenter.isSignInfoLoading()){
            signPresenter.loadSignInfo();
        }
    }

    /**
     * Returns without change when logged out, when no presenter exists or when a sign-in is in
     * progress; otherwise it only records the silent flag for later failures.
     */
    public void attemptSign(boolean silent) {
        if (updateSignView()) {
            return;
        }

        if (signPresenter == null || signPresenter.isSigning())
            return;

        if (!JFManager.getInstance().isLogin()) {
            return;
        }

        this.silent = silent;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.sign_coin_iv || view.getId() == R.id.sign_coin_text){
            // These login and signed checks come from JFManager, not from the stored user info
            // that updateSignView reads.
            if(JFManager.getInstance().isLogin() && !JFManager.getInstance().isSigned()){
                signPresenter.sign();
            }

        }
    }
}
