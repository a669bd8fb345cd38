/*
 * Builds the profile tab. It binds the header, certification, level and shortcut entries of the
 * home_fragment_mine layout, routes their clicks, and repaints the header from the user module's
 * current user info. Clicks need a login. While logged out, every handled click opens the login
 * page. On each resume it redraws the header, asks WorkbenchAuthPresenter whether the workbench is
 * allowed, and refreshes the token to update the certification labels; the presenter's answer
 * arrives in setWorkbenchAuth. ResultData events from EventBus with certain codes also redraw the
 * header or open the workbench, using the same workbenchAuth flag as the works entry.
 */
package com.pelvevo.homemoudle.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviren.tortetra.xinhua_android.jfmoudle.ui.views.ViewSign;
import com.pelvevo.wallatmoudle.ui.views.WalletViewSign;
import com.tortetra.android.amticcodemoudle.activity.AmPWDActivity;
import com.tortetra.android.common.AppConfig2;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.tracking.EventTracker;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.activity.setting.FeedbackActivity;
import com.pelvevo.homemoudle.activity.setting.MoreSettingActivity;
import com.pelvevo.homemoudle.presenter.WorkbenchAuthPresenter;
import com.pelvevo.homemoudle.contract.WorkbenchAuthView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements WorkbenchAuthView {

  private ImageView ivSexIcon, ivEdit, ivHat, ivStudent, ivHeadBg;
  private TextView tvUserName, tvAuthentic, tvLevel, tvWorks, tvOrders, tvApply, tvDemand, tvToAuthentic;
  private View veriInfoLayout, feedbackLayout, atPwdLayout, moreSettingLayout;
  private ViewSign sign;
  private WorkbenchAuthPresenter presenter;
  /**
   * Set only by setWorkbenchAuth from the presenter's status check. Until that answers it stays false,
   * so the works entry opens the workbench web page rather than the workbench service.
   */
  private boolean workbenchAuth = false;

  /**
   * True from onResume until onStop. refreshUserInfo asks the sign card for a sign-in only while
   * this is true, so header redraws triggered by events while the fragment is stopped skip that
   * request.
   */
  private boolean resumed = false;

  public static MineFragment newInstance() {
    return new MineFragment();
  }

  @Override
  protected void initView() {
    super.initView();
    ivSexIcon = rootView.findViewById(R.id.home_im_select_sex_icon);
    ivEdit = rootView.findViewById(R.id.home_me_edit_iv);
    tvUserName = rootView.findViewById(R.id.home_me_tv_user_name);
    tvAuthentic = rootView.findViewById(R.id.home_me_tv_authentic);
    ivHeadBg = rootView.findViewById(R.id.home_me_head_bg);
    ivHat = rootView.findViewById(R.id.home_me_hativ);
    ivStudent = rootView.findViewById(R.id.home_me_student);
    veriInfoLayout = rootView.findViewById(R.id.home_me_veriinfo_lo);
    tvToAuthentic = rootView.findViewById(R.id.home_me_tv_to_authentic);
    feedbackLayout = rootView.findViewById(R.id.home_me_feedback_lo);
    atPwdLayout = rootView.findViewById(R.id.home_me_atpwd_lo);
    moreSettingLayout = rootView.findViewById(R.id.home_me_more_setting_lo);
    sign = rootView.findViewById(R.id.home_me_sign);
    // The wallet card shows its dialogs (restore the wallet, reopen it) on this fragment.
    ((WalletViewSign) rootView.findViewById(R.id.home_me_wallet)).setFragmentManager(getChildFragmentManager());
    tvLevel = rootView.findViewById(R.id.home_me_usr_lv);
    tvWorks = rootView.findViewById(R.id.home_me_tv_works);
    tvOrders = rootView.findViewById(R.id.home_me_tv_orders);
    tvApply = rootView.findViewById(R.id.home_me_tv_apply);
    tvDemand = rootView.findViewById(R.id.home_me_tv_demand);

    ivSexIcon.setOnClickListener(this);
    ivEdit.setOnClickListener(this);
    tvUserName.setOnClickListener(this);
    tvAuthentic.setOnClickListener(this);
    veriInfoLayout.setOnClickListener(this);
    feedbackLayout.setOnClickListener(this);
    moreSettingLayout.setOnClickListener(this);
    atPwdLayout.setOnClickListener(this);
    tvWorks.setOnClickListener(this);
    tvOrders.setOnClickListener(this);
    tvApply.setOnClickListener(this);
    tvDemand.setOnClickListener(this);
    tvLevel.setOnClickListener(this);
    // Registered here and unregistered in onDestroy; in between, onEvent receives ResultData
    // posts.
    EventBus.getDefault().register(this);
    // The presenter reports back through this fragment's WorkbenchAuthView methods;
    // checkWorkbenchAuth is first called in onResume.
    presenter = new WorkbenchAuthPresenter(this);
  }

  @Override
  protected void onViewClick(int viewId) {
    super.onViewClick(viewId);
    // Login is checked before the view id, so while logged out every clickable view, including the
    // works and orders entries, leads to the login page.
    if (!AppContext.getInstance().getUserModule().isLoggedIn()) {
      AppContext.getInstance().getUserModule().startLoginPage(getActivity());
    } else {
      if (viewId == R.id.home_im_select_sex_icon
          || viewId == R.id.home_me_tv_user_name
          || viewId == R.id.home_me_edit_iv) {
        // When logged in, a click on the avatar, name or edit icon also opens the user module's
        // login page and records a my_login click.
        AppContext.getInstance().getUserModule().startLoginPage(getActivity());
        EventTracker.trackButtonClick("my_login", "我的");
      } else if (viewId == R.id.home_me_tv_authentic) {
      } else if (viewId == R.id.home_me_veriinfo_lo) {
        AppContext.getInstance().getUserModule().openAccount(getActivity(), 5, false);
        EventTracker.trackButtonClick("my_certinfo", "我的");
      } else if (viewId == R.id.home_me_feedback_lo) {
        startActivity(new Intent(getContext(), FeedbackActivity.class));
        EventTracker.trackButtonClick("my_feedback", "我的");
      } else if (viewId == R.id.home_me_more_setting_lo) {
        startActivity(new Intent(getContext(), MoreSettingActivity.class));
        EventTracker.trackButtonClick("my_setting", "我的");
      } else if (viewId == R.id.home_me_atpwd_lo) {
        startActivity(new Intent(getContext(), AmPWDActivity.class));
      } else if (viewId == R.id.home_me_tv_works) {
        if (workbenchAuth) {
          AppContext.getInstance().getWorkbenchService().openWorkbench(getActivity(), "", "");
        } else {
          openWebPage(AppConfig2.WORKBENCH_URL, getActivity());
        }
        EventTracker.trackButtonClick("my_workbench", "我的");
      } else if (viewId == R.id.home_me_tv_orders) {
        openWebPage(AppConfig2.ORDER_URL, getActivity());
        EventTracker.trackButtonClick("my_order", "我的");
      } else if (viewId == R.id.home_me_tv_apply) {
        openWebPage(AppConfig2.APPLY_URL, getActivity());
        EventTracker.trackButtonClick("my_request", "我的");
      } else if (viewId == R.id.home_me_tv_demand) {
        openWebPage(AppConfig2.DEMAND_URL, getActivity());
        EventTracker.trackButtonClick("my_requirement", "我的");
      } else if (viewId == R.id.home_me_usr_lv) {
        openWebPage(AppConfig2.LEVEL_URL, getActivity());
        EventTracker.trackButtonClick("my_jifen_level", "我的");
      }
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.home_fragment_mine;
  }

  @Override
  public void initData() {
    super.initData();

  }

  @Override
  public void initListener() {
    super.initListener();
  }

  /**
   * Repaints the header from the user module. A cached UserInfo is ignored when the user is not
   * logged in, so the logged-out layout is shown.
   */
  private void refreshUserInfo() {
    UserInfo userInfo = AppContext.getInstance().getUserModule().getUserInfo();
    if (!AppContext.getInstance().getUserModule().isLoggedIn()) {
      userInfo = null;
    }
    // Resets the avatar background and hides the hat and student badges first, so the identity
    // type 3 decoration does not stay after the user changes or logs out.
    ivHeadBg.setImageResource(R.mipmap.home_icon_me_profile_shadow);
    ivHat.setVisibility(View.GONE);
    ivStudent.setVisibility(View.GONE);
    if (userInfo == null) {
      ivSexIcon.setImageResource(R.mipmap.home_icon_me_man);
      ivEdit.setVisibility(View.GONE);
      tvUserName.setText("登录/注册");
      tvAuthentic.setText("立即前往");
      tvLevel.setVisibility(View.GONE);
    } else {
      ImageLoader2.getInstance().loadImage(getActivity(), userInfo.getUser().getPhoto(), ivSexIcon);
      ivEdit.setVisibility(View.VISIBLE);
      // The display name falls back from nickname to phone to a fixed placeholder. For example, an
      // empty nickname with a set phone shows the phone, and both empty shows the placeholder.
      String username = userInfo.getUser().getNickname();
      if (TextUtils.isEmpty(username)) {
        username = userInfo.getUser().getPhone();
      }
      if (TextUtils.isEmpty(username)) {
        username = "未设置昵称";
      }
      tvUserName.setText(username);
      // Only 0 counts as not certified here; any other value shows the certified labels.
      if (userInfo.getBayUser().getIsCertification() == 0) {
        tvAuthentic.setText("未认证");
        tvToAuthentic.setText("去认证");
      } else {
        tvAuthentic.setText("已认证");
        tvToAuthentic.setText("");
      }

      //等级
      tvLevel.setVisibility(View.VISIBLE);
      // Appending "" turns the int grade into text; passing the int itself to setText would be
      // taken as a string resource id.
      tvLevel.setText(userInfo.getBayUser().getGrade() + "");
      // Identity type 3 swaps in a different avatar background and shows both badges that were
      // hidden above.
      if (userInfo.getBayUser().getIdentityType() == 3) {
        ivHeadBg.setImageResource(R.mipmap.home_ic_avatar_bg);
        ivHat.setVisibility(View.VISIBLE);
        ivStudent.setVisibility(View.VISIBLE);
      }
    }
    if(resumed){
      sign.requestSignIn(true);

    }
  }

  /**
   * Opens BaseWebActivity with the URL in its "url" extra. The method is static and takes the
   * context as a parameter, so callers pass getActivity(), which must not be null at that point.
   */
  public static void openWebPage(String url, Context context) {
    Intent intent = new Intent(context, BaseWebActivity.class);
    intent.putExtra("url", url);
    context.startActivity(intent);
  }

  @Override
  public void showWorkbenchAuthError(String msg) {
    // Errors are only logged, and workbenchAuth keeps its previous value.
    Logger2.logDebug("请求失败");
  }

  @Override
  public void setWorkbenchAuth(boolean auth) {
    try {
      workbenchAuth = auth;
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ResultData resultData) {
    if (resultData.getCode() == 10002 ||
        resultData.getCode() == 10003) {
      refreshUserInfo();
    } else if (resultData.getCode() == 10020) {
      if (workbenchAuth) {
        Logger2.logDebug("权限发生变更===llllllll");
        AppContext.getInstance().getWorkbenchService().openWorkbench(getActivity(), "", "");
      } else {
        openWebPage(AppConfig2.WORKBENCH_URL, getActivity());
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // resumed is set before refreshUserInfo so that this redraw includes the sign-in request.
    try{
      resumed =true;
      refreshUserInfo();
      if (presenter!=null){
        presenter.checkWorkbenchAuth();
      }
    }catch (Exception e){
      e.printStackTrace();
    }

    // Runs after refreshUserInfo, so the token callback's certification labels replace the ones
    // drawn from cached info.
    loadCertStatus();
  }

  @Override
  public void onStop() {
    super.onStop();
    resumed = false;
  }

  //获取认证信息
  private void loadCertStatus() {
    // When logged out no token is refreshed, and refreshUserInfo has already shown the logged-out
    // labels.
    if (!AppContext.getInstance().getUserModule().isLoggedIn()) {
      return;
    }
    AppContext.getInstance().getUserModule().refreshToken(new RequestCallback() {
      @Override
      public void onSuccess(String result) {
        UserInfo userInfo;
        // The callback can arrive after the fragment is detached; when getActivity() is null, the
        // view updates are skipped.
        if (getActivity() != null) {
          userInfo = AppContext.getInstance().getUserModule().getUserInfo();
          // Here only 1 counts as certified, while refreshUserInfo treats any non-zero value as
          // certified.
          if (userInfo.getBayUser().getIsCertification() == 1) {
            tvAuthentic.setText("已认证");
            tvToAuthentic.setText("");
          }else{
            tvAuthentic.setText("未认证");
            tvToAuthentic.setText("去认证");
          }
        }
      }

      @Override
      public void onError(String message) {

      }
    });
  }

}
