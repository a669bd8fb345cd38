/*
 * Shows a seven-day sign-in strip with the streak text, the user's score and buttons for rules and
 * tasks, and lets the user sign in for the next day. Construction inflates the layout, wires every
 * child to onClick, and starts a silent info load through the presenter. The presenter calls back
 * showSignInfo and showSignResult, which update continuitySignDay and then repaint the day cells
 * from it. Login state is read both from the app user module and from JFManager, and a logged-out
 * user is sent to login instead. While attached, the view listens on the default EventBus and
 * reloads on two result codes.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.welvilio.sdk.agent.d.a.n;
import com.welvilio.sdk.agent.d.a.x;
import com.jalviren.tortetra.xinhua_android.jfmoudle.JFManager;
import com.jalviren.tortetra.xinhua_android.jfmoudle.R;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.SignInfoResData;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.SignResData;
import com.jalviren.tortetra.xinhua_android.jfmoudle.mvp.SignPresenter;
import com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity.dialogs.JFDialog;
import com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity.tasks.ActivityJFTask;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.tracking.EventTracker;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewSign extends LinearLayout implements SignPresenter.SignActionView, View.OnClickListener {

    /**
     * Day cells in order; each carries its 1-based day number as its tag.
     */
    private ViewSignItem day1, day2, day3, day4, day5, day6, day7;
    private TextView continuousText, myScoreText;
    private View ruleView, taskButton;

    /**
     * Days signed in a row as last reported by the presenter; day N is shown signed when this is
     * at least N, and only day N+1 can be tapped to sign.
     */
    private int continuitySignDay = 0;

    private SignPresenter<SignPresenter.SignActionView> presenter;

    /**
     * Set right before a sign or load request; when silentSignIn is true a failed sign shows no
     * toast.
     */
    private volatile boolean silentSignIn = false;
    private volatile boolean silentRefresh = false;

    public ViewSign(Context context) {
        this(context, null);
    }


    public ViewSign(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The shorter constructors chain here with defStyleAttr -1, so initView runs once per instance
     * whichever constructor is used.
     */
    public ViewSign(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = x.h(LayoutInflater.from(context), R.layout.view_sign, this);
        continuousText = view.findViewById(R.id.sign_conti);
        myScoreText = view.findViewById(R.id.sign_my_jf);
        ruleView = view.findViewById(R.id.sign_rule);
        taskButton = view.findViewById(R.id.sign_task_btn);
        day1 = view.findViewById(R.id.sign_day1);
        day2 = view.findViewById(R.id.sign_day2);
        day3 = view.findViewById(R.id.sign_day3);
        day4 = view.findViewById(R.id.sign_day4);
        day5 = view.findViewById(R.id.sign_day5);
        day6 = view.findViewById(R.id.sign_day6);
        day7 = view.findViewById(R.id.sign_day7);
        day1.setTag(1);
        day2.setTag(2);
        day3.setTag(3);
        day4.setTag(4);
        day5.setTag(5);
        day6.setTag(6);
        day7.setTag(7);
        continuousText.setOnClickListener(this);
        ruleView.setOnClickListener(this);
        taskButton.setOnClickListener(this);
        day1.setOnClickListener(this);
        day2.setOnClickListener(this);
        day3.setOnClickListener(this);
        day4.setOnClickListener(this);
        day5.setOnClickListener(this);
        day6.setOnClickListener(this);
        day7.setOnClickListener(this);
        // Score is shown at once from the cached user info; a logged-out user sees an empty label.
        if (AppContext.getInstance().getUserModule().isLoggedIn()) {
            UserInfo info = AppContext.getInstance().getUserModule().getUserInfo();
            myScoreText.setText("我的积分 " + info.getBayUser().getScore());
        } else {
            myScoreText.setText("");
        }
        // The presenter must exist before refreshData, which skips loading while it is null.
        presenter = new SignPresenter<>(this);
        refreshData(true);
    }



    /**
     * Signs only the next unsigned day: with a streak of 3, tapping day 4 requests a sign, while
     * days 1-3 and 5-7 do nothing. Logged-out users are sent to login instead. The request is
     * silent, so a failure shows no toast.
     */
    private void trySignDay(int day) {
        if (!JFManager.getInstance().isLogin()) {
            JFManager.getInstance().login(getContext());
            return;
        }
        if (continuitySignDay >= day || day > continuitySignDay + 1)
            return;
        requestSignIn(true);

    }

    /**
     * Marks cells from the streak count: a streak of 3 marks days 1-3 signed and 4-7 unsigned; any
     * value of 7 or more marks all seven.
     */
    private void refreshDaysSigned() {
        day1.setDaySigned(continuitySignDay > 0);
        day2.setDaySigned(continuitySignDay > 1);
        day3.setDaySigned(continuitySignDay > 2);
        day4.setDaySigned(continuitySignDay > 3);
        day5.setDaySigned(continuitySignDay > 4);
        day6.setDaySigned(continuitySignDay > 5);
        day7.setDaySigned(continuitySignDay > 6);
    }

    /**
     * 退出登录时，刷新状态
     */
    private boolean refreshLoginState() {
        // Returns true when the user module reports no login, after resetting the streak to 0 and
        // clearing the score, so callers can stop; otherwise it only refreshes the score label.
        if (!AppContext.getInstance().getUserModule().isLoggedIn()) {
            continuousText.setText("登录签到");
            myScoreText.setText("");
            continuitySignDay = 0;
            refreshDaysSigned();
            return true;
        } else {
            UserInfo info = AppContext.getInstance().getUserModule().getUserInfo();
            myScoreText.setText("我的积分 " + info.getBayUser().getScore());
            return false;
        }
    }

    @Override
    public void showSignResult(boolean signSuccess, SignResData data, String message) {
        if (signSuccess) {
            // The streak and score come from the server reply; the score is written back into the
            // saved user info so later reads of that info see the new value.
            continuitySignDay = data.getContinuitySignDay();
            continuitySignDay = data.getContinuitySignDay();
            SpannableString ss = new SpannableString("连续签到" + continuitySignDay + "天");
            // Indices 4 to 6 cover the two characters after the four-character prefix, so a 12-day
            // streak colours and bolds "12".
            ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)), 4, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD),4, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            continuousText.setText(ss);
            UserInfo info = AppContext.getInstance().getUserModule().getUserInfo();
            info.getBayUser().setScore(data.getScore());
            AppContext.getInstance().getUserModule().saveUserInfo(info);
            myScoreText.setText("我的积分 " + data.getScore());
            refreshDaysSigned();
            // After the labels update, a result dialog is opened with the sign data, then a
            // level-up dialog is offered for the returned grade.
            getContext().startActivity(JFDialog.createIntent(getContext(),
                    2, null, data, 1));
            JFManager.getInstance().showUpgradeDialog(getContext(), data.getGrade());
            EventTracker.trackButtonClick("my_jifen_checkin","我的");
        } else {
            // Failures only toast a non-empty message, and only for a non-silent request.
            if (!TextUtils.isEmpty(message) && !silentSignIn) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Updates login-dependent labels first, then starts a load unless one is already running; a
     * skipped call leaves silentRefresh unchanged.
     */
    public void refreshData(boolean silent) {
        refreshLoginState();
        if (presenter != null && !presenter.isSignInfoLoading()) {
            silentRefresh = silent;
            presenter.loadSignInfo();
        }
    }

    public void requestSignIn(boolean silentTip) {
        // Stops when the user module reports no login; the presenter's own signing flag prevents a
        // second overlapping request.
        if (refreshLoginState()) {
            return;
        }
        if (presenter != null && !presenter.isSigning()) {
            if (!JFManager.getInstance().isLogin())
                return;
            silentSignIn = silentTip;
            presenter.sign();
        }
    }

    @Override
    public void showSignInfo(int continuitySignDay, List<SignInfoResData.SignDayInfo> signInfoList) {
        // When JFManager reports no login the passed streak is ignored and reset to 0.
        if (!JFManager.getInstance().isLogin()) {
            continuousText.setText("登录签到");
            this.continuitySignDay = 0;
        } else {
            this.continuitySignDay = continuitySignDay;
            SpannableString ss = new SpannableString("连续签到" + this.continuitySignDay + "天");
            ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)), 4, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 4, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            continuousText.setText(ss);
        }
        // Hints are set only for a list of exactly seven entries, in day order; any other size
        // keeps the previous hints.
        if (signInfoList != null && signInfoList.size() == 7) {
            day1.setSignHint(signInfoList.get(0));
            day2.setSignHint(signInfoList.get(1));
            day3.setSignHint(signInfoList.get(2));
            day4.setSignHint(signInfoList.get(3));
            day5.setSignHint(signInfoList.get(4));
            day6.setSignHint(signInfoList.get(5));
            day7.setSignHint(signInfoList.get(6));
        }
        // Repaints cells in both branches, so a logout also clears them.
        refreshDaysSigned();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with onDetachedFromWindow, so a detached view gets no events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData p) {
        // Either of these two result codes triggers a non-silent refresh.
        if (p.getCode() == 10002 || p.getCode() == 10003) {
            refreshData(false);
        }
    }


    public void setTaskBtnShow(boolean isShow){
        // INVISIBLE keeps the button's space, so the layout does not shift.
        taskButton.setVisibility(isShow?VISIBLE:INVISIBLE);
    }
    @Override
    public void onClick(View v) {
        n.h(v, ViewSign.class);
        int id = v.getId();
        // The streak label acts as a login button only while logged out.
        if (id == R.id.sign_conti) {
            if (!JFManager.getInstance().isLogin()) {
                JFManager.getInstance().login(getContext());
                EventTracker.trackButtonClick("my_jifen_login","我的");
            }
        } else if (id == R.id.sign_rule) {
            getContext().startActivity(JFDialog.createIntent(getContext(),
                    4, null, null, 1));
            EventTracker.trackButtonClick("my_jifen_questionmark","我的");
        } else if (id == R.id.sign_task_btn) {
            if(!JFManager.getInstance().isLogin()){
                JFManager.getInstance().login(getContext());
            } else {
                Intent intent = new Intent(getContext(), ActivityJFTask.class);
                getContext().startActivity(intent);
            }
        } else if (id == R.id.sign_day1) {
            trySignDay(1);
        } else if (id == R.id.sign_day2) {
            trySignDay(2);
        } else if (id == R.id.sign_day3) {
            trySignDay(3);
        } else if (id == R.id.sign_day4) {
            trySignDay(4);
        } else if (id == R.id.sign_day5) {
            trySignDay(5);
        } else if (id == R.id.sign_day6) {
            trySignDay(6);
        } else if (id == R.id.sign_day7) {
            trySignDay(7);
        }
        n.g();
    }
}
