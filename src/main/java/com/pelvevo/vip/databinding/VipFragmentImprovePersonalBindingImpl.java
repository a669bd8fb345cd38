/*
 * Keeps the improve-personal form in step with a UserViewModel. Three LiveData fields are observed
 * in slots 0 to 2: nick name, avatar URL and button-enable. Each change sets its own bit in
 * mDirtyFlags, and setUserViewModel and invalidateAll set two further bits. executeBindings copies
 * and clears those bits, then re-reads and re-applies only the views whose masks match. The
 * opposite direction runs through an inverse listener on the nick name field, which writes typed
 * text back into the view model's LiveData.
 */
package com.pelvevo.vip.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.pelvevo.vip.BR;
import com.pelvevo.vip.R;

public class VipFragmentImprovePersonalBindingImpl extends VipFragmentImprovePersonalBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views 4 to 7 are found by id. Slots 0 to 3 are filled from the views that carry binding
        // tags, and the constructor clears those tags.
        sViewsWithIds.put(R.id.vip_user_sex_rg, 4);
        sViewsWithIds.put(R.id.vip_user_male, 5);
        sViewsWithIds.put(R.id.vip_user_female, 6);
        sViewsWithIds.put(R.id.vip_user_jump, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Writes the edited nick name back into the view model
    private androidx.databinding.InverseBindingListener vipUserNickNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of UserViewModel.userNickName.getValue()
            //         is UserViewModel.userNickName.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(vipUserNickName);
            // localize variables for thread safety
            // UserViewModel
            com.pelvevo.vip.ui.user.UserViewModel userViewModel = mUserViewModel;
            // UserViewModel != null
            boolean userViewModelJavaLangObjectNull = false;
            // UserViewModel.userNickName != null
            boolean userViewModelUserNickNameJavaLangObjectNull = false;
            // UserViewModel.userNickName
            androidx.lifecycle.MutableLiveData<java.lang.String> userViewModelUserNickName = null;



            userViewModelJavaLangObjectNull = (userViewModel) != (null);
            if (userViewModelJavaLangObjectNull) {


                userViewModelUserNickName = userViewModel.getUserNickName();

                userViewModelUserNickNameJavaLangObjectNull = (userViewModelUserNickName) != (null);
                if (userViewModelUserNickNameJavaLangObjectNull) {




                    // Setting the value notifies the slot 0 observer. That sets bit 0x1 and leads
                    // to a pass that runs only the nick name block.
                    userViewModelUserNickName.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    // Updated status bindings.
    private long mDirtyFlags = -1L;

    public VipFragmentImprovePersonalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: 0 root, 1 avatar, 2 nick name, 3 submit button, 4 to 7 the id-mapped radio
        // group, radio buttons and skip text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private VipFragmentImprovePersonalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of LiveData slots (0 nick name, 1 avatar, 2 button-enable) used by
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[3]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.EditText) bindings[2]
            , (android.widget.RadioGroup) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.vipUpdateUserSubmit.setTag(null);
        this.vipUserLogo.setTag(null);
        this.vipUserNickName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is set only here. Every mask in executeBindings includes it, and the text
                // watcher is attached only when it is set, so it goes on during the first pass.
                mDirtyFlags = 0x10L;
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
        if (BR.userViewModel == variableId) {
            setUserViewModel((com.pelvevo.vip.ui.user.UserViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserViewModel(@Nullable com.pelvevo.vip.ui.user.UserViewModel UserViewModel) {
        this.mUserViewModel = UserViewModel;
        synchronized(this) {
            // Sets only the variable bit. 0x8 is in every mask except the bare 0x10, so a new view
            // model re-reads all three LiveData fields and the click command but does not attach
            // the watcher again.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.userViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration; an unknown slot
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeUserViewModelUserNickName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeUserViewModelUserAvatar((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeUserViewModelUpdateUserInfoButtonEnable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUserViewModelUserNickName(androidx.lifecycle.MutableLiveData<java.lang.String> UserViewModelUserNickName, int fieldId) {
        // A changed LiveData is reported with BR._all. Only then is the bit set and true returned,
        // so a rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserViewModelUserAvatar(androidx.lifecycle.MutableLiveData<java.lang.String> UserViewModelUserAvatar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserViewModelUpdateUserInfoButtonEnable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> UserViewModelUpdateUserInfoButtonEnable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a change that arrives during this pass
        // sets fresh bits and causes another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userViewModelUserNickNameGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> userViewModelUserAvatar = null;
        java.lang.Boolean userViewModelUpdateUserInfoButtonEnableGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> userViewModelUserNickName = null;
        int userViewModelUpdateUserInfoButtonEnableAndroidxDatabindingViewDataBindingSafeUnboxInt0 = 0;
        com.pelvevo.vip.binding.BindingCommand userViewModelDoRequestClickCommand = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> userViewModelUpdateUserInfoButtonEnable = null;
        java.lang.String userViewModelUserAvatarGetValue = null;
        boolean userViewModelUpdateUserInfoButtonEnableAndroidxDatabindingViewDataBindingSafeUnboxJavaLangObjectNull = false;
        com.pelvevo.vip.ui.user.UserViewModel userViewModel = mUserViewModel;

        // 0x1f covers every stored bit; with none of them set, nothing is read and the
        // view-writing blocks below are skipped too.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is full invalidation, a view model change or a nick name change. The
            // registration swaps the slot 0 observer to the current LiveData, or to none when
            // there is no view model.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (userViewModel != null) {
                        // read UserViewModel.userNickName
                        userViewModelUserNickName = userViewModel.getUserNickName();
                    }
                    updateLiveDataRegistration(0, userViewModelUserNickName);


                    if (userViewModelUserNickName != null) {
                        // read UserViewModel.userNickName.getValue()
                        userViewModelUserNickNameGetValue = userViewModelUserNickName.getValue();
                    }
            }
            // 0x18 has no LiveData bit, because the click command is read once per view model and
            // is not observed.
            if ((dirtyFlags & 0x18L) != 0) {



                    if (userViewModel != null) {
                        // read UserViewModel.doRequestClickCommand
                        userViewModelDoRequestClickCommand = userViewModel.getDoRequestClickCommand();
                    }
            }
            // Example: an avatar change sets 0x2. 0x2 & 0x1a is nonzero, while 0x2 & 0x19, 0x18
            // and 0x1c are all 0, so only this read and showImageUrl run.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (userViewModel != null) {
                        // read UserViewModel.userAvatar
                        userViewModelUserAvatar = userViewModel.getUserAvatar();
                    }
                    updateLiveDataRegistration(1, userViewModelUserAvatar);


                    if (userViewModelUserAvatar != null) {
                        // read UserViewModel.userAvatar.getValue()
                        userViewModelUserAvatarGetValue = userViewModelUserAvatar.getValue();
                    }
            }
            // 0x1c is full invalidation, a view model change or a button-enable change; the
            // Boolean is unboxed and turned into a color in the same block.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (userViewModel != null) {
                        // read UserViewModel.updateUserInfoButtonEnable
                        userViewModelUpdateUserInfoButtonEnable = userViewModel.getUpdateUserInfoButtonEnable();
                    }
                    updateLiveDataRegistration(2, userViewModelUpdateUserInfoButtonEnable);


                    if (userViewModelUpdateUserInfoButtonEnable != null) {
                        // read UserViewModel.updateUserInfoButtonEnable.getValue()
                        userViewModelUpdateUserInfoButtonEnableGetValue = userViewModelUpdateUserInfoButtonEnable.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(UserViewModel.updateUserInfoButtonEnable.getValue())
                    userViewModelUpdateUserInfoButtonEnableAndroidxDatabindingViewDataBindingSafeUnboxJavaLangObjectNull = androidx.databinding.ViewDataBinding.safeUnbox(userViewModelUpdateUserInfoButtonEnableGetValue);



                // safeUnbox turns a null Boolean into false, so a missing value gives the gray
                // background and a disabled button. The branch taken is also recorded on the local
                // flags as 0x40 or 0x20.
                if((dirtyFlags & 0x1cL) != 0) {
                    if(userViewModelUpdateUserInfoButtonEnableAndroidxDatabindingViewDataBindingSafeUnboxJavaLangObjectNull) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(UserViewModel.updateUserInfoButtonEnable.getValue()) ? @color/vip_button_bg : @android:color/darker_gray
                    userViewModelUpdateUserInfoButtonEnableAndroidxDatabindingViewDataBindingSafeUnboxInt0 = ((userViewModelUpdateUserInfoButtonEnableAndroidxDatabindingViewDataBindingSafeUnboxJavaLangObjectNull) ? (getColorFromResource(vipUpdateUserSubmit, R.color.vip_button_bg)) : (getColorFromResource(vipUpdateUserSubmit, android.R.color.darker_gray)));
            }
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // setBackgroundTintList exists from API 21, so on older devices only the enabled state
            // is applied.
            if (getBuildSdkInt() >= 21) {
                this.vipUpdateUserSubmit.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(userViewModelUpdateUserInfoButtonEnableAndroidxDatabindingViewDataBindingSafeUnboxInt0));
            }
            com.pelvevo.vip.binding.BindingAdapters.isEnable(this.vipUpdateUserSubmit, userViewModelUpdateUserInfoButtonEnableAndroidxDatabindingViewDataBindingSafeUnboxJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Passes whatever command the view model returns, or null when there is no view model,
            // each time the view model changes or all is invalidated.
            com.pelvevo.vip.binding.BindingAdapters.onClickCommand(this.vipUpdateUserSubmit, userViewModelDoRequestClickCommand, false);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // The URL is null when there is no view model or the LiveData holds no value; it is
            // handed to showImageUrl as is.
            com.pelvevo.vip.binding.BindingAdapters.showImageUrl(this.vipUserLogo, userViewModelUserAvatarGetValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The value is null when there is no view model or the nick name LiveData holds no
            // value.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipUserNickName, userViewModelUserNickNameGetValue);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The watcher is attached once, on full invalidation. The listener reads
            // mUserViewModel on every change, so a later view model swap needs no new watcher.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.vipUserNickName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, vipUserNickNameandroidTextAttrChanged);
        }
    }
}
