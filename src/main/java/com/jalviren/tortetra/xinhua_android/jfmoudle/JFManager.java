package com.jalviren.tortetra.xinhua_android.jfmoudle;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.ImageView;

import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.JFTaskInfo;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.SignMedalInfo;
import com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity.dialogs.JFDialog;
import com.hjq.toast.ToastUtils;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.AppConfig2;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.utils.DensityUtils;
import com.tortetra.android.common.webview.UrlSource;
import com.tortetra.android.common.webview.WebViews;

public class JFManager {


  private JFManager() {

  }

  /**
   * Holder idiom: the JVM creates INSTANCE lazily and exactly once, on the first getInstance call,
   * with no explicit locking.
   */
  private static class Holder {
    private static final JFManager INSTANCE = new JFManager();
  }


  public static JFManager getInstance() {
    return JFManager.Holder.INSTANCE;
  }

  /**
   * dp 转 px 的方法
   *
   * @param context 上下文
   * @param dpValue dp 值
   * @return 转换后的 px 值
   */
  public int dpToPx(Context context, int dpValue) {
    return DensityUtils.dp2px(context, dpValue);
  }

  /**
   * 获取用户当前等级
   */
  public int getGrade() {
    // A null user info means no logged-in user, so the grade falls back to 0 and no profile is
    // touched.
    UserInfo userInfo = AppContext.getInstance().getUserModule().getUserInfo();
    if (userInfo != null) {
      return userInfo.getBayUser().getGrade();
    }
    return 0;
  }

  /**
   * 打开 H5 页面，未登录时先跳转登录
   *
   * @param context 上下文
   */
  public void openJFPage(Context context) {
    // The URL is read through the UrlSource callback, so whatever AppConfig2.JF_PAGE_URL holds
    // when the page opens is used.
    UrlSource source = new UrlSource() {
      @Override
      public String url() {
        return AppConfig2.JF_PAGE_URL;
      }
    };
    // A logged-out user only gets the login flow; the page does not open by itself after login, so
    // the caller has to invoke this again.
    if (!isLogin()) {
      login(context);
    } else {
      WebViews.openUrl(source);
    }
  }

  /**
   * 登录
   *
   * @param context 上下文
   */
  public void login(Context context) {
    AppContext.getInstance().getUserModule().startLoginPage(context);
  }


  /**
   * 处理任务点击
   *
   * @param context  上下文
   * @param taskInfo 任务信息
   */
  public void handleTaskClick(Context context, JFTaskInfo taskInfo) {
    taskInfo.getTaskId();
  }

  /**
   * 判断用户是否登录
   *
   * @return 是否登录
   */
  public boolean isLogin() {
    return AppContext.getInstance().getUserModule().isLoggedIn();
  }

  /**
   * 今日是否已签到（本地保存的用户信息）
   */
  public boolean isSigned() {
    UserInfo userInfo = AppContext.getInstance().getUserModule().getUserInfo();
    return userInfo != null && userInfo.getBayUser() != null && userInfo.getBayUser().isSign();
  }

  /**
   * 展示勋章获取弹窗
   *
   * @param context   上下文
   * @param medalInfo 勋章信息
   */
  public void showSignMedal(Context context, SignMedalInfo medalInfo) {
  }

  /**
   * 加载图片
   *
   * @param context   上下文
   * @param imagePath 图片路径
   * @param imgView   图片容器
   */
  public void loadImage(Context context, String imagePath, ImageView imgView) {
    ImageLoader2.getInstance().loadImageWithPlaceholder(context, imagePath, imgView);
  }

  /**
   * 展示高亮Toast
   *
   * @param content          Toast 内容
   * @param highlightContent 高亮显示的内容
   */
  public void showHighlightToast(String content, String highlightContent) {
    // Both parts must be non-empty, otherwise nothing is shown and the toast setup below is
    // skipped.
    if (TextUtils.isEmpty(content) || TextUtils.isEmpty(highlightContent)) {
      return;
    }
    ToastController.getInstance().setToastVisible(false);
    // ToastUtils holds the view and gravity as global settings, so these calls also affect later
    // toasts shown through it.
    ToastUtils.setView(R.layout.toast_custom_view);
    ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
    // The highlight span runs from the end of content to the end of the combined text. For
    // example, content "abc" plus highlight "de" colours indices 3 to 5.
    SpannableString spannableString = new SpannableString(content + highlightContent);
    // 高亮部分用金色显示
    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F7B500")), content.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    // 展示高亮 Toast
    ToastUtils.show(spannableString);
  }

  /**
   * 展示升级弹窗
   *
   * @param context 上下文
   * @param grade   等级
   */
  public void showUpgradeDialog(Context context, int grade) {
    // 新等级高于当前等级时弹出升级弹窗并保存新等级
    if (grade > getGrade()) {
      // 3 is JFDialog's type for a new grade, which needs no medal or sign-in data; the new
      // grade is stored only after the dialog has been launched.
      context.startActivity(JFDialog.createIntent(context, 3, null, null, grade));
      setGrade(grade);
    }
  }

  /**
   * 设置用户等级
   *
   * @param grade 等级
   */
  public void setGrade(int grade) {
    // With no logged-in user the grade is not stored. This means that while logged out, each
    // showUpgradeDialog call with a grade above 0 opens the dialog again.
    UserInfo userInfo = AppContext.getInstance().getUserModule().getUserInfo();
    if (userInfo != null) {
      userInfo.getBayUser().setGrade(grade);
      AppContext.getInstance().getUserModule().saveUserInfo(userInfo);
    }
  }
}
