package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pelvevo.vip.ui.login.LoginActivity;
import com.pelvevo.vip.ui.pwd.PwdUpdateActivity;
import com.pelvevo.vip.ui.register.RegisterActivity;
import com.pelvevo.vip.ui.reset.ResetPwdActivity;
import com.pelvevo.vip.ui.user.UserActivity;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * The account module's screens by route (group "vip"); isNativeIncome is a boolean extra (0).
 */
public class ARouter$$Group$$vip implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/vip/login/loginActivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/vip/login/loginActivity", "vip", new java.util.HashMap<String, Integer>(){{put("redirectUrl", 8); }}, -1, -2147483648));
    atlas.put("/vip/pwd/pwdUpdateActivity", RouteMeta.build(RouteType.ACTIVITY, PwdUpdateActivity.class, "/vip/pwd/pwdUpdateActivity", "vip", new java.util.HashMap<String, Integer>(){{put("isNativeIncome", 0); }}, -1, -2147483648));
    atlas.put("/vip/register/registerActivity", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/vip/register/registerActivity", "vip", null, -1, -2147483648));
    atlas.put("/vip/reset/resetPwdActivity", RouteMeta.build(RouteType.ACTIVITY, ResetPwdActivity.class, "/vip/reset/resetPwdActivity", "vip", new java.util.HashMap<String, Integer>(){{put("isNativeIncome", 0); }}, -1, -2147483648));
    atlas.put("/vip/user/userActivity", RouteMeta.build(RouteType.ACTIVITY, UserActivity.class, "/vip/user/userActivity", "vip", null, -1, -2147483648));
  }
}
