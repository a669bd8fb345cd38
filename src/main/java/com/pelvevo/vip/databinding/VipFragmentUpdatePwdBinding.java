package com.pelvevo.vip.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelvevo.vip.ui.pwd.PwdUpdateViewModel;

/**
 * Abstract base for the password update form: the three password fields, their visibility
 * switches and the submit button, bound to a PwdUpdateViewModel.
 */
public abstract class VipFragmentUpdatePwdBinding extends ViewDataBinding {
  @NonNull
  public final EditText vipConfirmPwd;

  @NonNull
  public final AppCompatImageView vipConfirmPwdSwitch;

  @NonNull
  public final EditText vipNewPwd;

  @NonNull
  public final AppCompatImageView vipNewPwdSwitch;

  @NonNull
  public final EditText vipOriginPwd;

  @NonNull
  public final Button vipUpdateUserSubmit;

  @Bindable
  protected PwdUpdateViewModel mViewModel;

  protected VipFragmentUpdatePwdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText vipConfirmPwd, AppCompatImageView vipConfirmPwdSwitch, EditText vipNewPwd,
      AppCompatImageView vipNewPwdSwitch, EditText vipOriginPwd, Button vipUpdateUserSubmit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vipConfirmPwd = vipConfirmPwd;
    this.vipConfirmPwdSwitch = vipConfirmPwdSwitch;
    this.vipNewPwd = vipNewPwd;
    this.vipNewPwdSwitch = vipNewPwdSwitch;
    this.vipOriginPwd = vipOriginPwd;
    this.vipUpdateUserSubmit = vipUpdateUserSubmit;
  }

  public abstract void setViewModel(@Nullable PwdUpdateViewModel viewModel);
}
