/*
 * Declares the typed handle for the reset-password layout: a public title bar reference, the
 * bindable view model field read by getResetPwdViewModel, and static factories. Every inflate
 * overload ends in the library's inflateInternal with R.layout.vip_activity_reset_pwd, and every
 * bind overload ends in bind with that same layout. The overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent() to the deprecated overload that takes one.
 */
package com.pelvevo.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.pelvevo.vip.R;
import com.pelvevo.vip.ui.reset.ResetPwdViewModel;

public abstract class VipActivityResetPwdBinding extends ViewDataBinding {
  @NonNull
  public final CommonTitleBar vipCommonTitleBar;

  /**
   * Written by the subclass's setter; the getter only reads it back, and it is null until a view
   * model is set.
   */
  @Bindable
  protected ResetPwdViewModel mResetPwdViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches; the title bar arrives
   * already cast from the mapped view array.
   */
  protected VipActivityResetPwdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonTitleBar vipCommonTitleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vipCommonTitleBar = vipCommonTitleBar;
  }

  public abstract void setResetPwdViewModel(@Nullable ResetPwdViewModel resetPwdViewModel);

  @Nullable
  public ResetPwdViewModel getResetPwdViewModel() {
    return mResetPwdViewModel;
  }

  @NonNull
  public static VipActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Follows LayoutInflater rules: with attachToRoot true the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VipActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VipActivityResetPwdBinding>inflateInternal(inflater, R.layout.vip_activity_reset_pwd, root, attachToRoot, component);
  }

  @NonNull
  public static VipActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VipActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so layout params from a container are not
    // applied to the root view.
    return ViewDataBinding.<VipActivityResetPwdBinding>inflateInternal(inflater, R.layout.vip_activity_reset_pwd, null, false, component);
  }

  public static VipActivityResetPwdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VipActivityResetPwdBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in should be the root of a view inflated from
    // R.layout.vip_activity_reset_pwd, since the result is cast to this type.
    return (VipActivityResetPwdBinding)bind(component, view, R.layout.vip_activity_reset_pwd);
  }
}
