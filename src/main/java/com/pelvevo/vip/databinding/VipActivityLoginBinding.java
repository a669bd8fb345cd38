package com.pelvevo.vip.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelvevo.vip.ui.login.LoginViewModel;

/**
 * Abstract base for the login screen layout, which holds the login fragment.
 */
public abstract class VipActivityLoginBinding extends ViewDataBinding {
  @Bindable
  protected LoginViewModel mLoginViewModel;

  protected VipActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setLoginViewModel(@Nullable LoginViewModel loginViewModel);
}
