/*
 * Keeps the LoginViewModel's account and code LiveData in step with the phone and SMS code
 * EditTexts, in both directions. Changes are recorded as bits in mDirtyFlags. executeBindings
 * takes and clears those bits under the lock, re-reads and re-observes whichever LiveData they
 * cover, and writes the text. On the first pass it also installs text watchers whose inverse
 * listeners push typed text back into the LiveData. The send-code, exit and clear views are only
 * located, not bound.
 */
package com.pelvevo.vip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.pelvevo.vip.BR;
import com.pelvevo.vip.R;
import com.pelvevo.vip.ui.login.LoginViewModel;

public class ViewPhoneCodeLayoutBindingImpl extends ViewPhoneCodeLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views with ids but no expressions take binding slots 3 to 5; slots 0 to 2, the root and
        // the two bound EditTexts, are found by mapBindings itself.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vip_phone_clear, 3);
        sViewsWithIds.put(R.id.send_code, 4);
        sViewsWithIds.put(R.id.vip_exit_login, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // listeners
    private InverseBindingListener loginSmsCodeandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on each change of the SMS code field's text and copies that text into the code
        // LiveData; with no view model or no LiveData the edit is not stored. When that LiveData
        // is observed, the change sets flag 0x2 and a rebind. setText then finds identical text
        // and leaves the field untouched, so the round trip stops there.
        @Override
        public void onChange() {
            // Inverse of loginViewModel.getCode()
            //         is loginViewModel.getCode().setValue((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(loginSmsCode);
            // localize variables for thread safety
            // loginViewModel != null
            boolean loginViewModelJavaLangObjectNull = false;
            // loginViewModel
            LoginViewModel loginViewModel = mLoginViewModel;
            // loginViewModel.getCode() != null
            boolean loginViewModelCodeJavaLangObjectNull = false;
            // loginViewModel.getCode()
            MutableLiveData<String> loginViewModelCode = null;
            // loginViewModel != null
            loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
            if (loginViewModelJavaLangObjectNull) {
                // loginViewModel.getCode()
                loginViewModelCode = loginViewModel.getCode();

                // loginViewModel.getCode() != null
                loginViewModelCodeJavaLangObjectNull = (loginViewModelCode) != (null);
                if (loginViewModelCodeJavaLangObjectNull) {
                    loginViewModelCode.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same as the code listener, but for the phone field and the account LiveData, whose change
     * sets flag 0x1.
     */
    private InverseBindingListener vipPhoneFormandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of loginViewModel.getAccount()
            //         is loginViewModel.getAccount().setValue((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(vipPhoneForm);
            // localize variables for thread safety
            // loginViewModel != null
            boolean loginViewModelJavaLangObjectNull = false;
            // loginViewModel
            LoginViewModel loginViewModel = mLoginViewModel;
            // loginViewModel != null
            loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
            // loginViewModel.getAccount() != null
            boolean loginViewModelAccountJavaLangObjectNull = false;
            // loginViewModel.getAccount()
            MutableLiveData<String> loginViewModelAccount = null;
            if (loginViewModelJavaLangObjectNull) {
                // loginViewModel.getAccount()
                loginViewModelAccount = loginViewModel.getAccount();

                // loginViewModel.getAccount() != null
                loginViewModelAccountJavaLangObjectNull = (loginViewModelAccount) != (null);
                if (loginViewModelAccountJavaLangObjectNull) {
                    loginViewModelAccount.setValue(callbackArg_0);
                }
            }
        }
    };

    public ViewPhoneCodeLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root, the two EditTexts and the three id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewPhoneCodeLayoutBindingImpl(DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // Two observed local fields, 0 for account and 1 for code, matching onFieldChange;
        // bindings[1] is the phone input and bindings[2] the code input.
        super(bindingComponent, root, 2
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.EditText) bindings[1]
            );
        // Clears the lookup tags on the bound views now that they have been resolved.
        this.loginSmsCode.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.vipPhoneForm.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, which sets the initial text and installs the watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x8 rather than OR-ing is enough: both update masks, 0xd and 0xe,
                // include bit 0x8, so every section runs. It also replaces the all-ones starting
                // value.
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
        // Returns false for any variable id other than loginViewModel, so the caller can tell this
        // layout does not use that variable.
        boolean variableSet = true;
        if (BR.loginViewModel == variableId) {
            setLoginViewModel((com.pelvevo.vip.ui.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLoginViewModel(@Nullable com.pelvevo.vip.ui.login.LoginViewModel LoginViewModel) {
        this.mLoginViewModel = LoginViewModel;
        synchronized(this) {
            // Bit 0x4 is in both masks, so the next pass re-reads and re-observes both LiveData of
            // the new model, or drops the observers if it is null.
            mDirtyFlags |= 0x4L;
        }
        // notifyPropertyChanged informs observers of this binding's loginViewModel property;
        // requestRebind then schedules executeBindings.
        notifyPropertyChanged(BR.loginViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; returning true makes the
        // base class schedule a rebind, false ignores the change.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginViewModelAccount((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeLoginViewModelCode((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginViewModelAccount(androidx.lifecycle.MutableLiveData<java.lang.String> LoginViewModelAccount, int fieldId) {
        // LiveData changes arrive as BR._all; any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginViewModelCode(androidx.lifecycle.MutableLiveData<java.lang.String> LoginViewModelCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock lets changes made during this pass set
            // new bits for the following pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String loginViewModelCodeGetValue = null;
        java.lang.String loginViewModelAccountGetValue = null;
        com.pelvevo.vip.ui.login.LoginViewModel loginViewModel = mLoginViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> loginViewModelAccount = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> loginViewModelCode = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers account, view model and full bind. Example: after only an account edit
            // the flags are 0x1, so this section runs and the code section (0xe) does not.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (loginViewModel != null) {
                        // read loginViewModel.getAccount()
                        loginViewModelAccount = loginViewModel.getAccount();
                    }
                    // Moves the observer in slot 0 to this LiveData, or removes it when the view
                    // model is null.
                    updateLiveDataRegistration(0, loginViewModelAccount);

                // A missing view model or LiveData leaves the value null, which setText shows as
                // empty text.
                if (loginViewModelAccount != null) {
                    // read loginViewModel.getAccount().getValue()
                    loginViewModelAccountGetValue = loginViewModelAccount.getValue();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (loginViewModel != null) {
                        // read loginViewModel.getCode()
                        loginViewModelCode = loginViewModel.getCode();
                    }
                    updateLiveDataRegistration(1, loginViewModelCode);

                if (loginViewModelCode != null) {
                    // read loginViewModel.getCode().getValue()
                    loginViewModelCodeGetValue = loginViewModelCode.getValue();
                }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginSmsCode, loginViewModelCodeGetValue);
        }
        // Watchers go on only during the full bind. Replacing the view model does not reinstall
        // them, since the inverse listeners read mLoginViewModel at edit time.
        if ((dirtyFlags & 0x8L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginSmsCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
            , loginSmsCodeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.vipPhoneForm, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
            , vipPhoneFormandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipPhoneForm, loginViewModelAccountGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginViewModel.account
        flag 1 (0x2L): loginViewModel.code
        flag 2 (0x4L): loginViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
