/*
 * Typed binding for the view_phone_pwd_layout layout, the password counterpart of the SMS code
 * binding. It exposes the phone and password inputs, the password switch and clear icons and the
 * exit text as final fields, and carries a LoginViewModel variable for a subclass to bind. Every
 * inflate and bind overload ends in ViewDataBinding with the same layout resource; the shorter
 * ones pass DataBindingUtil's default component.
 */
package com.pelvevo.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvevo.vip.R;
import com.pelvevo.vip.ui.login.LoginViewModel;

public abstract class ViewPhonePwdLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView vipExitLogin;

  @NonNull
  public final EditText vipLoginPwd;

  @NonNull
  public final AppCompatImageView vipLoginPwdSwitch;

  @NonNull
  public final AppCompatImageView vipPhoneClear;

  @NonNull
  public final EditText vipPhoneForm;

  /**
   * Nullable view model; getLoginViewModel returns it as is, and a subclass's setter assigns it.
   */
  @Bindable
  protected LoginViewModel mLoginViewModel;

  /**
   * The views arrive already resolved from the inflated hierarchy and are stored as given;
   * _localFieldCount goes on to ViewDataBinding.
   */
  protected ViewPhonePwdLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView vipExitLogin, EditText vipLoginPwd, AppCompatImageView vipLoginPwdSwitch,
      AppCompatImageView vipPhoneClear, EditText vipPhoneForm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vipExitLogin = vipExitLogin;
    this.vipLoginPwd = vipLoginPwd;
    this.vipLoginPwdSwitch = vipLoginPwdSwitch;
    this.vipPhoneClear = vipPhoneClear;
    this.vipPhoneForm = vipPhoneForm;
  }

  public abstract void setLoginViewModel(@Nullable LoginViewModel loginViewModel);

  @Nullable
  public LoginViewModel getLoginViewModel() {
    return mLoginViewModel;
  }

  @NonNull
  public static ViewPhonePwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot false leaves the result unattached even when root is given, though root still
    // shapes its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPhonePwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewPhonePwdLayoutBinding>inflateInternal(inflater, R.layout.view_phone_pwd_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPhonePwdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPhonePwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent.
    return ViewDataBinding.<ViewPhonePwdLayoutBinding>inflateInternal(inflater, R.layout.view_phone_pwd_layout, null, false, component);
  }

  public static ViewPhonePwdLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPhonePwdLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a view_phone_pwd_layout hierarchy.
    return (ViewPhonePwdLayoutBinding)bind(component, view, R.layout.view_phone_pwd_layout);
  }
}
