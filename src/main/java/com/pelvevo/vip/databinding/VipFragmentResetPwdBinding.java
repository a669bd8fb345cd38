package com.pelvevo.vip.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelvevo.vip.ui.reset.ResetPwdViewModel;

/**
 * Abstract base for the forgotten-password form: phone, SMS code and new password, bound to a
 * ResetPwdViewModel.
 */
public abstract class VipFragmentResetPwdBinding extends ViewDataBinding {
  @NonNull
  public final EditText vipResetPwdCode;

  @NonNull
  public final EditText vipResetPwdInput;

  @NonNull
  public final EditText vipResetPwdPhone;

  @NonNull
  public final AppCompatImageView vipResetPwdPhoneClear;

  @NonNull
  public final TextView vipResetPwdSendCode;

  @NonNull
  public final Button vipResetPwdSubmit;

  @NonNull
  public final AppCompatImageView vipResetPwdSwitch;

  @Bindable
  protected ResetPwdViewModel mResetPwdViewModel;

  protected VipFragmentResetPwdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText vipResetPwdCode, EditText vipResetPwdInput, EditText vipResetPwdPhone,
      AppCompatImageView vipResetPwdPhoneClear, TextView vipResetPwdSendCode, Button vipResetPwdSubmit,
      AppCompatImageView vipResetPwdSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vipResetPwdCode = vipResetPwdCode;
    this.vipResetPwdInput = vipResetPwdInput;
    this.vipResetPwdPhone = vipResetPwdPhone;
    this.vipResetPwdPhoneClear = vipResetPwdPhoneClear;
    this.vipResetPwdSendCode = vipResetPwdSendCode;
    this.vipResetPwdSubmit = vipResetPwdSubmit;
    this.vipResetPwdSwitch = vipResetPwdSwitch;
  }

  public abstract void setResetPwdViewModel(@Nullable ResetPwdViewModel resetPwdViewModel);
}
