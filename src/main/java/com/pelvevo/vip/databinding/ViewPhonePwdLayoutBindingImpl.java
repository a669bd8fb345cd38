package com.pelvevo.vip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.pelvevo.vip.BR;
import com.pelvevo.vip.R;
import com.pelvevo.vip.ui.login.LoginViewModel;

/**
 * Two-way binds account to vipPhoneForm and password to vipLoginPwd (live data slots 0 and 1); a
 * click on the forgotten-password link (mboundView3) calls jumpResetPwdActivity.
 */
public class ViewPhonePwdLayoutBindingImpl extends ViewPhonePwdLayoutBinding implements com.pelvevo.vip.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vip_phone_clear, 4);
        sViewsWithIds.put(R.id.vip_login_pwd_switch, 5);
        sViewsWithIds.put(R.id.vip_exit_login, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView3;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // listeners
    private InverseBindingListener vipLoginPwdandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of loginViewModel.getPassword()
            LoginViewModel loginViewModel = mLoginViewModel;
            MutableLiveData<String> loginViewModelPassword = loginViewModel != null ? loginViewModel.getPassword() : null;
            if (loginViewModelPassword != null) {
                loginViewModelPassword.setValue(TextViewBindingAdapter.getTextString(vipLoginPwd));
            }
        }
    };
    private InverseBindingListener vipPhoneFormandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of loginViewModel.getAccount()
            LoginViewModel loginViewModel = mLoginViewModel;
            MutableLiveData<String> loginViewModelAccount = loginViewModel != null ? loginViewModel.getAccount() : null;
            if (loginViewModelAccount != null) {
                loginViewModelAccount.setValue(TextViewBindingAdapter.getTextString(vipPhoneForm));
            }
        }
    };

    public ViewPhonePwdLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ViewPhonePwdLayoutBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // 2 observed live data fields: account and password.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (android.widget.EditText) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.vipLoginPwd.setTag(null);
        this.vipPhoneForm.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.pelvevo.vip.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        if (BR.loginViewModel == variableId) {
            setLoginViewModel((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginViewModel(@Nullable LoginViewModel LoginViewModel) {
        this.mLoginViewModel = LoginViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.loginViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is account (0x1), slot 1 password (0x2).
        if (fieldId == BR._all && (localFieldId == 0 || localFieldId == 1)) {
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
        String loginViewModelAccountGetValue = null;
        String loginViewModelPasswordGetValue = null;
        LoginViewModel loginViewModel = mLoginViewModel;
        MutableLiveData<String> loginViewModelAccount = null;
        MutableLiveData<String> loginViewModelPassword = null;

        // 0xd = account 0x1, view model 0x4, initial 0x8.
        if ((dirtyFlags & 0xdL) != 0) {
            if (loginViewModel != null) {
                // read loginViewModel.getAccount()
                loginViewModelAccount = loginViewModel.getAccount();
            }
            updateLiveDataRegistration(0, loginViewModelAccount);
            if (loginViewModelAccount != null) {
                loginViewModelAccountGetValue = loginViewModelAccount.getValue();
            }
        }
        // 0xe = password 0x2, view model 0x4, initial 0x8.
        if ((dirtyFlags & 0xeL) != 0) {
            if (loginViewModel != null) {
                // read loginViewModel.getPassword()
                loginViewModelPassword = loginViewModel.getPassword();
            }
            updateLiveDataRegistration(1, loginViewModelPassword);
            if (loginViewModelPassword != null) {
                loginViewModelPasswordGetValue = loginViewModelPassword.getValue();
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView3.setOnClickListener(mCallback1);
            TextViewBindingAdapter.setTextWatcher(this.vipLoginPwd, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null
            , vipLoginPwdandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.vipPhoneForm, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null
            , vipPhoneFormandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.vipLoginPwd, loginViewModelPasswordGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.vipPhoneForm, loginViewModelAccountGetValue);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        LoginViewModel loginViewModel = mLoginViewModel;
        if (loginViewModel != null) {
            loginViewModel.jumpResetPwdActivity(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginViewModel.account
        flag 1 (0x2L): loginViewModel.password
        flag 2 (0x4L): loginViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
