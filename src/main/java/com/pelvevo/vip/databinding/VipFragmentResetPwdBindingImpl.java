package com.pelvevo.vip.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.pelvevo.vip.BR;
import com.pelvevo.vip.R;
import com.pelvevo.vip.ui.reset.ResetPwdViewModel;

/**
 * Binds the forgotten-password form: phone, code and password two-way to the view model's
 * account, code and password; the submit button's tint, enabled state and click command follow
 * resetPwdButtonEnable and doRequestClickCommand.
 */
public class VipFragmentResetPwdBindingImpl extends VipFragmentResetPwdBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vip_reset_pwd_phone_clear, 5);
        sViewsWithIds.put(R.id.vip_reset_pwd_send_code, 6);
        sViewsWithIds.put(R.id.vip_reset_pwd_switch, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener vipResetPwdCodeandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of resetPwdViewModel.code.getValue()
            set(mResetPwdViewModel == null ? null : mResetPwdViewModel.getCode(), TextViewBindingAdapter.getTextString(vipResetPwdCode));
        }
    };
    private InverseBindingListener vipResetPwdInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of resetPwdViewModel.password.getValue()
            set(mResetPwdViewModel == null ? null : mResetPwdViewModel.getPassword(), TextViewBindingAdapter.getTextString(vipResetPwdInput));
        }
    };
    private InverseBindingListener vipResetPwdPhoneandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of resetPwdViewModel.account.getValue()
            set(mResetPwdViewModel == null ? null : mResetPwdViewModel.getAccount(), TextViewBindingAdapter.getTextString(vipResetPwdPhone));
        }
    };

    private static void set(MutableLiveData<String> liveData, String value) {
        if (liveData != null) {
            liveData.setValue(value);
        }
    }

    public VipFragmentResetPwdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private VipFragmentResetPwdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 local fields: account 0, resetPwdButtonEnable 1, password 2, code 3.
        super(bindingComponent, root, 4
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.vipResetPwdCode.setTag(null);
        this.vipResetPwdInput.setTag(null);
        this.vipResetPwdPhone.setTag(null);
        this.vipResetPwdSubmit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.resetPwdViewModel == variableId) {
            setResetPwdViewModel((ResetPwdViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setResetPwdViewModel(@Nullable ResetPwdViewModel ResetPwdViewModel) {
        this.mResetPwdViewModel = ResetPwdViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.resetPwdViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // LiveData changes come as BR._all: field 0 account, 1 resetPwdButtonEnable, 2 password,
        // 3 code mark dirty bits 0x1, 0x2, 0x4, 0x8.
        if (fieldId == BR._all && localFieldId >= 0 && localFieldId < 4) {
            synchronized(this) {
                    mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ResetPwdViewModel resetPwdViewModel = mResetPwdViewModel;
        MutableLiveData<String> resetPwdViewModelAccount = null;
        MutableLiveData<Boolean> resetPwdViewModelResetPwdButtonEnable = null;
        MutableLiveData<String> resetPwdViewModelPassword = null;
        MutableLiveData<String> resetPwdViewModelCode = null;
        com.pelvevo.vip.binding.BindingCommand resetPwdViewModelDoRequestClickCommand = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxResetPwdViewModelResetPwdButtonEnableGetValue = false;
        int colorFromResourceVipResetPwdSubmit = 0;

        if ((dirtyFlags & 0x31L) != 0) {
            if (resetPwdViewModel != null) {
                // read resetPwdViewModel.account
                resetPwdViewModelAccount = resetPwdViewModel.getAccount();
            }
            updateLiveDataRegistration(0, resetPwdViewModelAccount);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            if (resetPwdViewModel != null) {
                // read resetPwdViewModel.resetPwdButtonEnable
                resetPwdViewModelResetPwdButtonEnable = resetPwdViewModel.getResetPwdButtonEnable();
            }
            updateLiveDataRegistration(1, resetPwdViewModelResetPwdButtonEnable);
            androidxDatabindingViewDataBindingSafeUnboxResetPwdViewModelResetPwdButtonEnableGetValue = androidx.databinding.ViewDataBinding.safeUnbox(resetPwdViewModelResetPwdButtonEnable != null ? resetPwdViewModelResetPwdButtonEnable.getValue() : null);
            // read safeUnbox(resetPwdViewModel.resetPwdButtonEnable.getValue()) ? @color/vip_button_bg : @android:color/darker_gray
            colorFromResourceVipResetPwdSubmit = androidxDatabindingViewDataBindingSafeUnboxResetPwdViewModelResetPwdButtonEnableGetValue ? getColorFromResource(vipResetPwdSubmit, R.color.vip_button_bg) : getColorFromResource(vipResetPwdSubmit, android.R.color.darker_gray);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            if (resetPwdViewModel != null) {
                // read resetPwdViewModel.password
                resetPwdViewModelPassword = resetPwdViewModel.getPassword();
            }
            updateLiveDataRegistration(2, resetPwdViewModelPassword);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            if (resetPwdViewModel != null) {
                // read resetPwdViewModel.code
                resetPwdViewModelCode = resetPwdViewModel.getCode();
            }
            updateLiveDataRegistration(3, resetPwdViewModelCode);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            if (resetPwdViewModel != null) {
                // read resetPwdViewModel.doRequestClickCommand
                resetPwdViewModelDoRequestClickCommand = resetPwdViewModel.getDoRequestClickCommand();
            }
        }
        if ((dirtyFlags & 0x38L) != 0) {
            TextViewBindingAdapter.setText(this.vipResetPwdCode, resetPwdViewModelCode != null ? resetPwdViewModelCode.getValue() : null);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.vipResetPwdCode, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, vipResetPwdCodeandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.vipResetPwdInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, vipResetPwdInputandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.vipResetPwdPhone, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, vipResetPwdPhoneandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            TextViewBindingAdapter.setText(this.vipResetPwdInput, resetPwdViewModelPassword != null ? resetPwdViewModelPassword.getValue() : null);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.vipResetPwdPhone, resetPwdViewModelAccount != null ? resetPwdViewModelAccount.getValue() : null);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            if (getBuildSdkInt() >= 21) {
                this.vipResetPwdSubmit.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(colorFromResourceVipResetPwdSubmit));
            }
            com.pelvevo.vip.binding.BindingAdapters.isEnable(this.vipResetPwdSubmit, androidxDatabindingViewDataBindingSafeUnboxResetPwdViewModelResetPwdButtonEnableGetValue);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            com.pelvevo.vip.binding.BindingAdapters.onClickCommand(this.vipResetPwdSubmit, resetPwdViewModelDoRequestClickCommand, false);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): resetPwdViewModel.account
        flag 1 (0x2L): resetPwdViewModel.resetPwdButtonEnable
        flag 2 (0x4L): resetPwdViewModel.password
        flag 3 (0x8L): resetPwdViewModel.code
        flag 4 (0x10L): resetPwdViewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
