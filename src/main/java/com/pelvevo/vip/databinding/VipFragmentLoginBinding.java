/*
 * Declares the typed handle for the login layout. It holds public references to a header
 * container, a tab layout, a login button and two ViewStubProxy wrappers for the phone-code and
 * phone-password stubs, plus a bindable LoginViewModel. The static inflate and bind overloads all
 * target R.layout.vip_fragment_login, and the ones without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The view model field is written by a subclass through
 * setLoginViewModel and read back with getLoginViewModel.
 */
package com.pelvevo.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.google.android.material.tabs.TabLayout;
import com.pelvevo.vip.R;
import com.pelvevo.vip.ui.login.LoginViewModel;

public abstract class VipFragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llContainerHeaderLogo;

  @NonNull
  public final TabLayout loginTabLayout;

  /**
   * A ViewStubProxy wraps a stub that may not be inflated yet; its inflated view can be used only
   * after the stub has been inflated.
   */
  @NonNull
  public final ViewStubProxy viewStubPhoneCode;

  @NonNull
  public final ViewStubProxy viewStubPhonePwd;

  @NonNull
  public final Button vipLoginLogin;

  /**
   * Stays null until a subclass's setLoginViewModel stores a value.
   */
  @Bindable
  protected LoginViewModel mLoginViewModel;

  /**
   * Arguments arrive cast from fixed slots of the mapped view array, so their order must match
   * that mapping; the two ViewStubProxy parameters share a type and would not be caught if
   * swapped.
   */
  protected VipFragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llContainerHeaderLogo, TabLayout loginTabLayout, ViewStubProxy viewStubPhoneCode,
      ViewStubProxy viewStubPhonePwd, Button vipLoginLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llContainerHeaderLogo = llContainerHeaderLogo;
    this.loginTabLayout = loginTabLayout;
    this.viewStubPhoneCode = viewStubPhoneCode;
    this.viewStubPhonePwd = viewStubPhonePwd;
    this.vipLoginLogin = vipLoginLogin;
  }

  public abstract void setLoginViewModel(@Nullable LoginViewModel loginViewModel);

  @Nullable
  public LoginViewModel getLoginViewModel() {
    return mLoginViewModel;
  }

  @NonNull
  public static VipFragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the caller adds the view
    // itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VipFragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VipFragmentLoginBinding>inflateInternal(inflater, R.layout.vip_fragment_login, root, attachToRoot, component);
  }

  @NonNull
  public static VipFragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VipFragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view's layout params from a container are not applied.
    return ViewDataBinding.<VipFragmentLoginBinding>inflateInternal(inflater, R.layout.vip_fragment_login, null, false, component);
  }

  public static VipFragmentLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VipFragmentLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of a view inflated from R.layout.vip_fragment_login, since the
    // result is cast to this type.
    return (VipFragmentLoginBinding)bind(component, view, R.layout.vip_fragment_login);
  }
}
