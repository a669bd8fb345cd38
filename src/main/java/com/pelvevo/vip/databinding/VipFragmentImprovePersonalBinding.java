/*
 * Declares the typed handle for the improve-personal layout. It holds public references to the
 * submit button, the sex radio group and its two buttons, the skip text, the avatar image and the
 * nick name field, plus a bindable UserViewModel. The static inflate and bind overloads all
 * resolve to R.layout.vip_fragment_improve_personal, either through inflateInternal or through
 * bind. Each overload without a component passes DataBindingUtil.getDefaultComponent().
 */
package com.pelvevo.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvevo.vip.R;
import com.pelvevo.vip.ui.user.UserViewModel;

public abstract class VipFragmentImprovePersonalBinding extends ViewDataBinding {
  @NonNull
  public final Button vipUpdateUserSubmit;

  @NonNull
  public final RadioButton vipUserFemale;

  @NonNull
  public final TextView vipUserJump;

  @NonNull
  public final SimpleDraweeView vipUserLogo;

  @NonNull
  public final RadioButton vipUserMale;

  @NonNull
  public final EditText vipUserNickName;

  @NonNull
  public final RadioGroup vipUserSexRg;

  /**
   * Set by the subclass's setUserViewModel and returned by getUserViewModel; it stays null until a
   * view model is supplied.
   */
  @Bindable
  protected UserViewModel mUserViewModel;

  /**
   * Parameter order matters: the subclass passes views cast from fixed slots of the mapped array,
   * so swapping two arguments of the same type, such as the two RadioButtons, would go unnoticed
   * by the compiler.
   */
  protected VipFragmentImprovePersonalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button vipUpdateUserSubmit, RadioButton vipUserFemale, TextView vipUserJump,
      SimpleDraweeView vipUserLogo, RadioButton vipUserMale, EditText vipUserNickName,
      RadioGroup vipUserSexRg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vipUpdateUserSubmit = vipUpdateUserSubmit;
    this.vipUserFemale = vipUserFemale;
    this.vipUserJump = vipUserJump;
    this.vipUserLogo = vipUserLogo;
    this.vipUserMale = vipUserMale;
    this.vipUserNickName = vipUserNickName;
    this.vipUserSexRg = vipUserSexRg;
  }

  public abstract void setUserViewModel(@Nullable UserViewModel userViewModel);

  @Nullable
  public UserViewModel getUserViewModel() {
    return mUserViewModel;
  }

  @NonNull
  public static VipFragmentImprovePersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the caller adds the view
    // later.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VipFragmentImprovePersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VipFragmentImprovePersonalBinding>inflateInternal(inflater, R.layout.vip_fragment_improve_personal, root, attachToRoot, component);
  }

  @NonNull
  public static VipFragmentImprovePersonalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VipFragmentImprovePersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout params are not applied.
    return ViewDataBinding.<VipFragmentImprovePersonalBinding>inflateInternal(inflater, R.layout.vip_fragment_improve_personal, null, false, component);
  }

  public static VipFragmentImprovePersonalBinding bind(@NonNull View view) {
    // Use only on a view inflated from R.layout.vip_fragment_improve_personal, because the result
    // is cast to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VipFragmentImprovePersonalBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (VipFragmentImprovePersonalBinding)bind(component, view, R.layout.vip_fragment_improve_personal);
  }
}
