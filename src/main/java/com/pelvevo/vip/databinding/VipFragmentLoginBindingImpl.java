/*
 * Connects the login layout's views to a LoginViewModel using bits in mDirtyFlags.
 * setLoginViewModel and LiveData change callbacks set bits and request a rebind. executeBindings
 * later takes and clears those bits under the lock and updates only the views whose inputs
 * changed. The loginButtonEnable LiveData, watched as local field 0, drives both the tint and the
 * enabled state of the login button, and loginOnClickCommand is attached as that button's click
 * handler. A click on the second bound LinearLayout goes through mCallback2 into
 * _internalCallbackOnClick, which forwards it to the view model's jumpRegisterActivity.
 */
package com.pelvevo.vip.databinding;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewStubProxy;

import com.pelvevo.vip.BR;
import com.pelvevo.vip.R;

/**
 * Implements the callback listener interface so that mCallback2 can hand clicks back to this
 * binding.
 */
public class VipFragmentLoginBindingImpl extends VipFragmentLoginBinding implements com.pelvevo.vip.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings receives null for this table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids that have no binding expression to their slots in the bindings array.
        // Slots 0 to 2 are the views whose tags are cleared in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_container_header_logo, 3);
        sViewsWithIds.put(R.id.login_tab_layout, 4);
        sViewsWithIds.put(R.id.view_stub_phone_pwd, 5);
        sViewsWithIds.put(R.id.view_stub_phone_code, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Its clicks run mCallback2, which is attached only on a full pass.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    /**
     * mapBindings walks root and fills a 7-slot array (indexes 0 to 6), which the private
     * constructor unpacks.
     */
    public VipFragmentLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private VipFragmentLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of watched local fields: only loginButtonEnable, as field 0. Slot 6
        // (view_stub_phone_code) is passed before slot 5 (view_stub_phone_pwd), matching the id
        // table above.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , new ViewStubProxy((ViewStub) bindings[6])
            , new ViewStubProxy((ViewStub) bindings[5])
            , (android.widget.Button) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Tells each stub proxy which binding owns it, for the binding it creates once the stub is
        // inflated.
        this.viewStubPhoneCode.setContainingBinding(this);
        this.viewStubPhonePwd.setContainingBinding(this);
        this.vipLoginLogin.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.pelvevo.vip.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 2 (0x4) falls inside every mask that executeBindings tests (0x7, 0x6, 0x4),
                // so this one bit forces a full pass; for example, 0x4 & 0x6 = 0x4, which is not
                // 0.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the all-ones starting value of the field, means
            // executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the loginViewModel variable is recognised. Any other id returns false, so the
        // caller can tell that nothing was applied.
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
            // Flag 1 (0x2) is inside masks 0x7 and 0x6, so the next pass re-reads
            // loginButtonEnable and loginOnClickCommand. It is not inside 0x4, so the click
            // listener setup is skipped.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.loginViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the loginButtonEnable LiveData registered in executeBindings. Other ids
        // are not watched and return false.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginViewModelLoginButtonEnable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginViewModelLoginButtonEnable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> LoginViewModelLoginButtonEnable, int fieldId) {
        // LiveData changes arrive with BR._all. Only then is flag 0 (0x1) set and true returned,
        // which tells the caller a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared in one locked step. A change that arrives during this
        // pass sets fresh bits and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> loginViewModelLoginButtonEnable = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxLoginViewModelLoginButtonEnableGetValue = false;
        com.pelvevo.vip.ui.login.LoginViewModel loginViewModel = mLoginViewModel;
        int colorFromResourceVipLoginLoginAndroidColorDarkerGrayVipLoginLoginAndroidColorWhite = 0;
        com.pelvevo.vip.binding.BindingCommand loginViewModelLoginOnClickCommand = null;

        // Mask 0x7 covers flags 0 to 2: a LiveData value change, a new view model, or a full
        // invalidation.
        if ((dirtyFlags & 0x7L) != 0) {



                if (loginViewModel != null) {
                    // read loginViewModel.loginButtonEnable
                    loginViewModelLoginButtonEnable = loginViewModel.getLoginButtonEnable();
                }
                // The command is re-read only for a new model or a full pass (0x6). A LiveData
                // change alone (0x1) leaves it null here, but it is applied only under that same
                // mask below.
                if ((dirtyFlags & 0x6L) != 0) {
                    if (loginViewModel != null) {
                        // read loginViewModel.loginOnClickCommand
                        loginViewModelLoginOnClickCommand = loginViewModel.getLoginOnClickCommand();
                    }
                }
            // Moves the watch on local field 0 to the current LiveData, or drops it when the model
            // or the LiveData is null, so that later value changes re-enter onFieldChange.
            updateLiveDataRegistration(0, loginViewModelLoginButtonEnable);


                // read androidx.databinding.ViewDataBinding.safeUnbox(loginViewModel.loginButtonEnable.getValue())
                androidxDatabindingViewDataBindingSafeUnboxLoginViewModelLoginButtonEnableGetValue = androidx.databinding.ViewDataBinding.safeUnbox(loginViewModelLoginButtonEnable != null ? loginViewModelLoginButtonEnable.getValue() : null);
            if ((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxLoginViewModelLoginButtonEnableGetValue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // A null model, a null LiveData or a null value unboxes to false and selects
                // darker_gray; true selects vip_button_bg.
                colorFromResourceVipLoginLoginAndroidColorDarkerGrayVipLoginLoginAndroidColorWhite = androidxDatabindingViewDataBindingSafeUnboxLoginViewModelLoginButtonEnableGetValue ? getColorFromResource(vipLoginLogin, R.color.vip_button_bg) : getColorFromResource(vipLoginLogin, android.R.color.darker_gray);
        }
        // Flag 2 is set only by invalidateAll, so the click listener is attached only on full
        // passes.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // setBackgroundTintList exists only from API 21, so older devices keep their default
            // tint and receive only the isEnable call.
            if (getBuildSdkInt() >= 21) {

                    this.vipLoginLogin.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(colorFromResourceVipLoginLoginAndroidColorDarkerGrayVipLoginLoginAndroidColorWhite));
            }
            // Uses the same unboxed value as the tint, so both come from a single read of the
            // LiveData.
            com.pelvevo.vip.binding.BindingAdapters.isEnable(this.vipLoginLogin, androidxDatabindingViewDataBindingSafeUnboxLoginViewModelLoginButtonEnableGetValue);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // A null model passes a null command. The false argument is forwarded unchanged.
            com.pelvevo.vip.binding.BindingAdapters.onClickCommand(this.vipLoginLogin, loginViewModelLoginOnClickCommand, false);
        }
        // A stub that has not been inflated has no binding and is skipped. An inflated stub's
        // bindings are run at the end of every pass.
        if (viewStubPhoneCode.getBinding() != null) {
            executeBindingsOn(viewStubPhoneCode.getBinding());
        }
        if (viewStubPhonePwd.getBinding() != null) {
            executeBindingsOn(viewStubPhonePwd.getBinding());
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // loginViewModel
        com.pelvevo.vip.ui.login.LoginViewModel loginViewModel = mLoginViewModel;
        // loginViewModel != null
        boolean loginViewModelJavaLangObjectNull = false;



        // The model was copied into a local, so the check and the call use the same instance. With
        // no model, the click does nothing.
        loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
        if (loginViewModelJavaLangObjectNull) {




            // Passes the clicked view to the model; sourceId is not consulted.
            loginViewModel.jumpRegisterActivity(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginViewModel.loginButtonEnable
        flag 1 (0x2L): loginViewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): androidx.databinding.ViewDataBinding.safeUnbox(loginViewModel.loginButtonEnable.getValue()) ? @color/vip_button_bg : @android:color/darker_gray
        flag 4 (0x10L): androidx.databinding.ViewDataBinding.safeUnbox(loginViewModel.loginButtonEnable.getValue()) ? @color/vip_button_bg : @android:color/darker_gray
    flag mapping end*/
}
