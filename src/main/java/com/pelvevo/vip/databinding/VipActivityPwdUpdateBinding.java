package com.pelvevo.vip.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.pelvevo.vip.ui.pwd.PwdUpdateViewModel;

/**
 * Abstract base for the password update screen layout: its title bar and the bound view model.
 */
public abstract class VipActivityPwdUpdateBinding extends ViewDataBinding {
  @NonNull
  public final CommonTitleBar vipCommonTitleBar;

  @Bindable
  protected PwdUpdateViewModel mViewModel;

  protected VipActivityPwdUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonTitleBar vipCommonTitleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vipCommonTitleBar = vipCommonTitleBar;
  }

  public abstract void setViewModel(@Nullable PwdUpdateViewModel viewModel);
}
