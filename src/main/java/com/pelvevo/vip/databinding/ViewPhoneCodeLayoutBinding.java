/*
 * Typed binding for the view_phone_code_layout layout: it exposes the phone and SMS code inputs,
 * the send-code and exit texts and the clear icon as final fields. It also holds the
 * LoginViewModel variable, whose setter a subclass supplies. The static inflate and bind overloads
 * all resolve to the same layout resource through ViewDataBinding; the shorter ones fill in
 * DataBindingUtil's default component.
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

public abstract class ViewPhoneCodeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final EditText loginSmsCode;

  @NonNull
  public final TextView sendCode;

  @NonNull
  public final TextView vipExitLogin;

  @NonNull
  public final AppCompatImageView vipPhoneClear;

  @NonNull
  public final EditText vipPhoneForm;

  /**
   * May be null; written by the subclass setter, which also schedules a rebind.
   */
  @Bindable
  protected LoginViewModel mLoginViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches; the code layout
   * passes 2, for the account and code LiveData.
   */
  protected ViewPhoneCodeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText loginSmsCode, TextView sendCode, TextView vipExitLogin,
      AppCompatImageView vipPhoneClear, EditText vipPhoneForm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginSmsCode = loginSmsCode;
    this.sendCode = sendCode;
    this.vipExitLogin = vipExitLogin;
    this.vipPhoneClear = vipPhoneClear;
    this.vipPhoneForm = vipPhoneForm;
  }

  public abstract void setLoginViewModel(@Nullable LoginViewModel loginViewModel);

  @Nullable
  public LoginViewModel getLoginViewModel() {
    return mLoginViewModel;
  }

  @NonNull
  public static ViewPhoneCodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot false the returned root is not added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPhoneCodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewPhoneCodeLayoutBinding>inflateInternal(inflater, R.layout.view_phone_code_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPhoneCodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPhoneCodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached, with no parent to size layout params against.
    return ViewDataBinding.<ViewPhoneCodeLayoutBinding>inflateInternal(inflater, R.layout.view_phone_code_layout, null, false, component);
  }

  public static ViewPhoneCodeLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPhoneCodeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // view is expected to be the root of an inflated view_phone_code_layout; the result is cast to
    // this type.
    return (ViewPhoneCodeLayoutBinding)bind(component, view, R.layout.view_phone_code_layout);
  }
}
