/*
 * Declares the typed view fields of the register layout and the factory methods that produce a
 * binding for it, leaving variable handling to a subclass. Every inflate overload ends in
 * inflateInternal with R.layout.vip_fragment_register. Every bind overload ends in bind with that
 * same layout id. The no-component overloads pass DataBindingUtil.getDefaultComponent(). The
 * constructor only stores the view references it is given and forwards the count of watched fields
 * to ViewDataBinding.
 */
package com.pelvevo.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvevo.vip.R;
import com.pelvevo.vip.ui.register.RegisterViewModel;

/**
 * 描述：xml布局文件字段绑定类
 */
public abstract class VipFragmentRegisterBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llContainerHeaderLogo;
    @NonNull
    public final AppCompatCheckBox vipRegisterCkAgreement;
    @NonNull
    public final EditText vipRegisterCode;
    @NonNull
    public final EditText vipRegisterPhone;
    @NonNull
    public final AppCompatImageView vipRegisterPhoneClear;
    @NonNull
    public final EditText vipRegisterPwd;
    @NonNull
    public final TextView vipRegisterTvAgreement;
    @NonNull
    public final TextView vipVerCode;
    @Bindable
    protected RegisterViewModel mRegisterViewModel;

    /**
     * The views come in already located by the subclass's mapBindings. _localFieldCount tells the
     * base class how many LiveData slots to track; the register implementation passes 4.
     */
    protected VipFragmentRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout llContainerHeaderLogo, AppCompatCheckBox vipRegisterCkAgreement, EditText vipRegisterCode
            , EditText vipRegisterPhone, AppCompatImageView vipRegisterPhoneClear, EditText vipRegisterPwd
            , TextView vipRegisterTvAgreement, TextView vipVerCode) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llContainerHeaderLogo = llContainerHeaderLogo;
        this.vipRegisterCkAgreement = vipRegisterCkAgreement;
        this.vipRegisterCode = vipRegisterCode;
        this.vipRegisterPhone = vipRegisterPhone;
        this.vipRegisterPhoneClear = vipRegisterPhoneClear;
        this.vipRegisterPwd = vipRegisterPwd;
        this.vipRegisterTvAgreement = vipRegisterTvAgreement;
        this.vipVerCode = vipVerCode;
    }

    /**
     * The implementation stores the model, marks it dirty, notifies observers and requests a
     * rebind.
     */
    public abstract void setRegisterViewModel(@Nullable RegisterViewModel viewModel);

    /**
     * Returns the model last set, or null if none has been set yet.
     */
    public RegisterViewModel getRegisterViewModel() {
        return mRegisterViewModel;
    }

    public static VipFragmentRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is false, root only supplies layout params and the new view is not
        // added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VipFragmentRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<VipFragmentRegisterBinding>inflateInternal(inflater, R.layout.vip_fragment_register, root, attachToRoot, component);
    }

    public static VipFragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VipFragmentRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the root view is left unattached and takes no layout params from
        // a parent.
        return ViewDataBinding.<VipFragmentRegisterBinding>inflateInternal(inflater, R.layout.vip_fragment_register, null, false, component);
    }

    public static VipFragmentRegisterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VipFragmentRegisterBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast depends on the view having been inflated from vip_fragment_register, the layout
        // id handed to bind.
        return (VipFragmentRegisterBinding) bind(component, view, R.layout.vip_fragment_register);
    }
}
