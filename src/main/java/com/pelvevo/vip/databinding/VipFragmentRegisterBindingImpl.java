/*
 * Two-way binds the register layout to a RegisterViewModel. The account, code and password
 * LiveData values are pushed into three EditTexts, and each EditText's text changes are written
 * back into the same LiveData by an InverseBindingListener. Four LiveData objects are watched as
 * local fields 0 to 3. A value change, a new model or a full invalidation each set a bit in
 * mDirtyFlags. executeBindings takes and clears those bits under the lock and refreshes only the
 * views tied to the bits that were set. registerButtonEnable drives the tint and enabled state of
 * the Button in slot 4, whose clicks go to registerOnClickCommand.
 */
package com.pelvevo.vip.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvevo.vip.BR;
import com.pelvevo.vip.R;

public class VipFragmentRegisterBindingImpl extends VipFragmentRegisterBinding {

    /**
     * There are no included layouts, so mapBindings receives null for this table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Registers views that have no binding expression at slots 5 to 9. Slots 0 to 4 are the
        // views whose tags are cleared in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_container_header_logo, 5);
        sViewsWithIds.put(R.id.vip_register_phone_clear, 6);
        sViewsWithIds.put(R.id.vip_ver_code, 7);
        sViewsWithIds.put(R.id.vip_register_ck_agreement, 8);
        sViewsWithIds.put(R.id.vip_register_tv_agreement, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The register Button has no field in the base class and is reached only through this
     * reference.
     */
    @NonNull
    private final android.widget.Button mboundView4;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener vipRegisterCodeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mRegisterViewModel.code.getValue()
            //         is mRegisterViewModel.code.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(vipRegisterCode);
            // localize variables for thread safety
            // mRegisterViewModel.code
            androidx.lifecycle.MutableLiveData<java.lang.String> mRegisterViewModelCode = null;
            // mRegisterViewModel.code != null
            boolean mRegisterViewModelCodeJavaLangObjectNull = false;
            // mRegisterViewModel
            com.pelvevo.vip.ui.register.RegisterViewModel mRegisterViewModel = VipFragmentRegisterBindingImpl.this.mRegisterViewModel;



            // The model is copied into a local once, so both null checks and setValue use the same
            // instance even if setRegisterViewModel runs in between.
            mRegisterViewModelCodeJavaLangObjectNull = (mRegisterViewModel) != (null);
            if (mRegisterViewModelCodeJavaLangObjectNull) {


                mRegisterViewModelCode = mRegisterViewModel.getCode();

                mRegisterViewModelCodeJavaLangObjectNull = (mRegisterViewModelCode) != (null);
                if (mRegisterViewModelCodeJavaLangObjectNull) {




                    // Text watchers fire on the main thread, which setValue requires. The write
                    // sets flag 3, and the rebind that follows passes the same string to setText,
                    // which TextViewBindingAdapter skips when the contents match.
                    mRegisterViewModelCode.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Does the same write-back as the code listener, but from the phone field into the account
     * LiveData (local field 0).
     */
    private androidx.databinding.InverseBindingListener vipRegisterPhoneandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mRegisterViewModel.account.getValue()
            //         is mRegisterViewModel.account.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(vipRegisterPhone);
            // localize variables for thread safety
            // mRegisterViewModel.account != null
            boolean mRegisterViewModelAccountJavaLangObjectNull = false;
            // mRegisterViewModel.account
            androidx.lifecycle.MutableLiveData<java.lang.String> mRegisterViewModelAccount = null;
            // mRegisterViewModel
            com.pelvevo.vip.ui.register.RegisterViewModel mRegisterViewModel = VipFragmentRegisterBindingImpl.this.mRegisterViewModel;



            mRegisterViewModelAccountJavaLangObjectNull = (mRegisterViewModel) != (null);
            if (mRegisterViewModelAccountJavaLangObjectNull) {


                mRegisterViewModelAccount = mRegisterViewModel.getAccount();

                mRegisterViewModelAccountJavaLangObjectNull = (mRegisterViewModelAccount) != (null);
                if (mRegisterViewModelAccountJavaLangObjectNull) {




                    mRegisterViewModelAccount.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Does the same write-back, from the password field into the password LiveData (local field
     * 2).
     */
    private androidx.databinding.InverseBindingListener vipRegisterPwdandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mRegisterViewModel.password.getValue()
            //         is mRegisterViewModel.password.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(vipRegisterPwd);
            // localize variables for thread safety
            // mRegisterViewModel
            com.pelvevo.vip.ui.register.RegisterViewModel mRegisterViewModel = VipFragmentRegisterBindingImpl.this.mRegisterViewModel;
            // mRegisterViewModel.password != null
            boolean mRegisterViewModelPasswordJavaLangObjectNull = false;
            // mRegisterViewModel.password
            androidx.lifecycle.MutableLiveData<java.lang.String> mRegisterViewModelPassword = null;



            mRegisterViewModelPasswordJavaLangObjectNull = (mRegisterViewModel) != (null);
            if (mRegisterViewModelPasswordJavaLangObjectNull) {


                mRegisterViewModelPassword = mRegisterViewModel.getPassword();

                mRegisterViewModelPasswordJavaLangObjectNull = (mRegisterViewModelPassword) != (null);
                if (mRegisterViewModelPasswordJavaLangObjectNull) {




                    mRegisterViewModelPassword.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * mapBindings fills a 10-slot array, indexes 0 to 9, which the private constructor unpacks.
     */
    public VipFragmentRegisterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private VipFragmentRegisterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 4 watched local fields: account is 0, registerButtonEnable 1, password 2 and
        // code 3, matching onFieldChange and the updateLiveDataRegistration calls. Slot 1 is the
        // phone EditText, slot 2 the code EditText and slot 3 the password EditText.
        super(bindingComponent, root, 4
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[8]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.vipRegisterCode.setTag(null);
        this.vipRegisterPhone.setTag(null);
        this.vipRegisterPwd.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 5 (0x20) is inside every mask tested (0x3f, 0x31, 0x34, 0x38, 0x30, 0x32,
                // 0x20), so this one bit forces a full pass that includes the text watcher setup;
                // for example, 0x20 & 0x31 = 0x20.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the all-ones starting value, means a pass is still
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the registerViewModel variable is recognised. Other ids return false, so the caller
        // knows nothing was applied.
        if (BR.registerViewModel == variableId) {
            setRegisterViewModel((com.pelvevo.vip.ui.register.RegisterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRegisterViewModel(@Nullable com.pelvevo.vip.ui.register.RegisterViewModel RegisterViewModel) {
        this.mRegisterViewModel = RegisterViewModel;
        synchronized(this) {
            // Flag 4 (0x10) is inside 0x31, 0x34, 0x38, 0x30 and 0x32 but not 0x20. A new model
            // therefore re-reads every LiveData and the command but does not reinstall the text
            // watchers.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.registerViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case matches the slot number passed to updateLiveDataRegistration in
        // executeBindings, and the casts depend on that pairing.
        switch (localFieldId) {
            case 0 :
                return onChangeRegisterViewModelAccount((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeRegisterViewModelRegisterButtonEnable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeRegisterViewModelPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeRegisterViewModelCode((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRegisterViewModelAccount(androidx.lifecycle.MutableLiveData<java.lang.String> RegisterViewModelAccount, int fieldId) {
        // Only BR._all, which is how a LiveData value change arrives, sets flag 0. That flag
        // reaches the phone text through mask 0x31.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRegisterViewModelRegisterButtonEnable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> RegisterViewModelRegisterButtonEnable, int fieldId) {
        // Flag 1 reaches the button tint and enabled state through mask 0x32.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRegisterViewModelPassword(androidx.lifecycle.MutableLiveData<java.lang.String> RegisterViewModelPassword, int fieldId) {
        // Flag 2 reaches the password text through mask 0x34.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRegisterViewModelCode(androidx.lifecycle.MutableLiveData<java.lang.String> RegisterViewModelCode, int fieldId) {
        // Flag 3 reaches the code text through mask 0x38.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock. A change during this pass sets fresh
        // bits and triggers another pass instead of being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String registerViewModelAccountGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> registerViewModelAccount = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> registerViewModelRegisterButtonEnable = null;
        java.lang.Boolean registerViewModelRegisterButtonEnableGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxRegisterViewModelRegisterButtonEnableGetValue = false;
        java.lang.String registerViewModelPasswordGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> registerViewModelPassword = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> registerViewModelCode = null;
        java.lang.String registerViewModelCodeGetValue = null;
        com.pelvevo.vip.ui.register.RegisterViewModel registerViewModel = mRegisterViewModel;
        int colorFromResourceMboundView4AndroidColorDarkerGrayMboundView4AndroidColorWhite = 0;
        com.pelvevo.vip.binding.BindingCommand registerViewModelRegisterOnClickCommand = null;

        // Mask 0x3f covers flags 0 to 5, which is every source of change.
        if ((dirtyFlags & 0x3fL) != 0) {


                // The account is re-read for its own change (0x1), a new model or a full pass. For
                // example, a password edit sets only 0x4, and 0x4 & 0x31 = 0, so the phone field
                // is left untouched.
                if ((dirtyFlags & 0x31L) != 0) {



                        if (registerViewModel != null) {
                            // read registerViewModel.account
                            registerViewModelAccount = registerViewModel.getAccount();
                        }
                        // Points watch slot 0 at the current LiveData, or clears it when that is
                        // null, so the LiveData of a replaced model stops causing rebinds.
                        updateLiveDataRegistration(0, registerViewModelAccount);


                        if (registerViewModelAccount != null) {
                            // read registerViewModel.account.getValue()
                            registerViewModelAccountGetValue = registerViewModelAccount.getValue();
                        }
                }
                // The password is re-read for its own change (0x4), a new model or a full pass.
                if ((dirtyFlags & 0x34L) != 0) {



                        if (registerViewModel != null) {
                            // read registerViewModel.password
                            registerViewModelPassword = registerViewModel.getPassword();
                        }
                        // Points watch slot 2 at the current password LiveData.
                        updateLiveDataRegistration(2, registerViewModelPassword);


                        if (registerViewModelPassword != null) {
                            // read registerViewModel.password.getValue()
                            registerViewModelPasswordGetValue = registerViewModelPassword.getValue();
                        }
                }
                // The code is re-read for its own change (0x8), a new model or a full pass.
                if ((dirtyFlags & 0x38L) != 0) {



                        if (registerViewModel != null) {
                            // read registerViewModel.code
                            registerViewModelCode = registerViewModel.getCode();
                        }
                        // Points watch slot 3 at the current code LiveData.
                        updateLiveDataRegistration(3, registerViewModelCode);


                        if (registerViewModelCode != null) {
                            // read registerViewModel.code.getValue()
                            registerViewModelCodeGetValue = registerViewModelCode.getValue();
                        }
                }
                // The click command is not LiveData and nothing watches it, so it is re-read only
                // for a new model or a full pass (0x30).
                if ((dirtyFlags & 0x30L) != 0) {
                    if (registerViewModel != null) {
                        // read registerViewModel.registerOnClickCommand
                        registerViewModelRegisterOnClickCommand = registerViewModel.getRegisterOnClickCommand();
                    }
                }
                // Button state is re-read for its own change (0x2), a new model or a full pass.
                if ((dirtyFlags & 0x32L) != 0) {



                        if (registerViewModel != null) {
                            // read registerViewModel.registerButtonEnable
                            registerViewModelRegisterButtonEnable = registerViewModel.getRegisterButtonEnable();
                        }
                        // Points watch slot 1 at the current registerButtonEnable LiveData.
                        updateLiveDataRegistration(1, registerViewModelRegisterButtonEnable);


                        // A null model or LiveData leaves the Boolean null, and safeUnbox turns
                        // that into false. The button then gets the darker_gray tint and isEnable
                        // receives false; true selects vip_button_bg.
                        if (registerViewModelRegisterButtonEnable != null) {
                            // read registerViewModel.registerButtonEnable.getValue()
                            registerViewModelRegisterButtonEnableGetValue = registerViewModelRegisterButtonEnable.getValue();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(registerViewModel.registerButtonEnable.getValue())
                        androidxDatabindingViewDataBindingSafeUnboxRegisterViewModelRegisterButtonEnableGetValue = androidx.databinding.ViewDataBinding.safeUnbox(registerViewModelRegisterButtonEnableGetValue);
                    if((dirtyFlags & 0x32L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxRegisterViewModelRegisterButtonEnableGetValue) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(registerViewModel.registerButtonEnable.getValue()) ? @color/vip_button_bg : @android:color/darker_gray
                        colorFromResourceMboundView4AndroidColorDarkerGrayMboundView4AndroidColorWhite = androidxDatabindingViewDataBindingSafeUnboxRegisterViewModelRegisterButtonEnableGetValue ? getColorFromResource(mboundView4, R.color.vip_button_bg) : getColorFromResource(mboundView4, android.R.color.darker_gray);
                }
        }
        // The button tint and enabled state are rewritten only when flag 1, 4 or 5 is set.
        if ((dirtyFlags & 0x32L) != 0) {

            // setBackgroundTintList exists only from API 21. Below that level, only the isEnable
            // call reaches the button.
            if (getBuildSdkInt() >= 21) {

                    this.mboundView4.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(colorFromResourceMboundView4AndroidColorDarkerGrayMboundView4AndroidColorWhite));
            }
            com.pelvevo.vip.binding.BindingAdapters.isEnable(this.mboundView4, androidxDatabindingViewDataBindingSafeUnboxRegisterViewModelRegisterButtonEnableGetValue);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // A null model passes a null command. The false argument is forwarded unchanged.
            com.pelvevo.vip.binding.BindingAdapters.onClickCommand(this.mboundView4, registerViewModelRegisterOnClickCommand, false);
        }
        // A null model or null value passes null text to setText.
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipRegisterCode, registerViewModelCodeGetValue);
        }
        // Only a full pass (flag 5) installs the watchers. setTextWatcher replaces any watcher it
        // installed earlier on the same view, so repeated full passes do not stack them.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.vipRegisterCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, vipRegisterCodeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.vipRegisterPhone, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, vipRegisterPhoneandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.vipRegisterPwd, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, vipRegisterPwdandroidTextAttrChanged);
        }
        // Pushes the account value into the phone field.
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipRegisterPhone, registerViewModelAccountGetValue);
        }
        // Pushes the password value into the password field.
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipRegisterPwd, registerViewModelPasswordGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): registerViewModel.account
        flag 1 (0x2L): registerViewModel.registerButtonEnable
        flag 2 (0x4L): registerViewModel.password
        flag 3 (0x8L): registerViewModel.code
        flag 4 (0x10L): registerViewModel
        flag 5 (0x20L): null
        flag 6 (0x40L): androidx.databinding.ViewDataBinding.safeUnbox(registerViewModel.registerButtonEnable.getValue()) ? @color/vip_button_bg : @android:color/darker_gray
        flag 7 (0x80L): androidx.databinding.ViewDataBinding.safeUnbox(registerViewModel.registerButtonEnable.getValue()) ? @color/vip_button_bg : @android:color/darker_gray
    flag mapping end*/
}
