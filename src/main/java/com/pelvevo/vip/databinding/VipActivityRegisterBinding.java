package com.pelvevo.vip.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.pelvevo.vip.ui.register.RegisterViewModel;

/**
 * Abstract base for the register screen layout: its title bar and the bound view model.
 */
public abstract class VipActivityRegisterBinding extends ViewDataBinding {
  @NonNull
  public final CommonTitleBar vipCommonTitleBar;

  @Bindable
  protected RegisterViewModel mRegisterViewModel;

  protected VipActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonTitleBar vipCommonTitleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vipCommonTitleBar = vipCommonTitleBar;
  }

  public abstract void setRegisterViewModel(@Nullable RegisterViewModel registerViewModel);
}
