/*
 * Keeps the password-update screen's three EditText fields and its submit button in two-way sync
 * with a PwdUpdateViewModel. executeBindings pushes the view model's LiveData values into the
 * fields and the button. The three InverseBindingListeners copy typed text back into the matching
 * LiveData. LiveData change callbacks, setViewModel and invalidateAll all OR bits into the shared
 * mDirtyFlags under the instance lock. executeBindings takes a copy of those bits, clears them,
 * and refreshes only the views whose bits are set; one enable LiveData drives both the button's
 * enabled state and its background tint.
 */
package com.pelvevo.vip.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvevo.vip.BR;
import com.pelvevo.vip.R;

public class VipFragmentUpdatePwdBindingImpl extends VipFragmentUpdatePwdBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The layout has no included layouts, so mapBindings has no sub-bindings to build.
        sIncludes = null;
        // Views with a plain id and no bound expression are found through this id-to-slot map.
        // Here the two switch image views go into binding array slots 5 and 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vip_new_pwd_switch, 5);
        sViewsWithIds.put(R.id.vip_confirm_pwd_switch, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener vipConfirmPwdandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the user edits vipConfirmPwd. It reads the field's current text and writes it
        // into viewModel.confirmPwd. Nothing is written when there is no view model yet or when
        // its LiveData is null.
        @Override
        public void onChange() {
            // Inverse of viewModel.confirmPwd.get()
            //         is viewModel.confirmPwd.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(vipConfirmPwd);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.confirmPwd
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelConfirmPwd = null;
            // viewModel
            com.pelvevo.vip.ui.pwd.PwdUpdateViewModel viewModel = mViewModel;
            // viewModel.confirmPwd != null
            boolean viewModelConfirmPwdJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelConfirmPwd = viewModel.getConfirmPwd();

                viewModelConfirmPwdJavaLangObjectNull = (viewModelConfirmPwd) != (null);
                if (viewModelConfirmPwdJavaLangObjectNull) {




                    // LiveData.setValue must run on the main thread. The text watcher that
                    // triggers this listener fires there.
                    viewModelConfirmPwd.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener vipNewPwdandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same path as the confirm listener, from vipNewPwd into viewModel.newPwd. A null view
        // model or LiveData drops the edit.
        @Override
        public void onChange() {
            // Inverse of viewModel.newPwd.get()
            //         is viewModel.newPwd.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(vipNewPwd);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.newPwd
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelNewPwd = null;
            // viewModel
            com.pelvevo.vip.ui.pwd.PwdUpdateViewModel viewModel = mViewModel;
            // viewModel.newPwd != null
            boolean viewModelNewPwdJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelNewPwd = viewModel.getNewPwd();

                viewModelNewPwdJavaLangObjectNull = (viewModelNewPwd) != (null);
                if (viewModelNewPwdJavaLangObjectNull) {




                    viewModelNewPwd.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener vipOriginPwdandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same path again, from vipOriginPwd into viewModel.originPwd. A null view model or
        // LiveData drops the edit.
        @Override
        public void onChange() {
            // Inverse of viewModel.originPwd.get()
            //         is viewModel.originPwd.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(vipOriginPwd);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.originPwd
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelOriginPwd = null;
            // viewModel
            com.pelvevo.vip.ui.pwd.PwdUpdateViewModel viewModel = mViewModel;
            // viewModel.originPwd != null
            boolean viewModelOriginPwdJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelOriginPwd = viewModel.getOriginPwd();

                viewModelOriginPwdJavaLangObjectNull = (viewModelOriginPwd) != (null);
                if (viewModelOriginPwdJavaLangObjectNull) {




                    viewModelOriginPwd.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor's
     * invalidateAll narrows the value to 0x20.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree and fills a 7-slot array. Slot 0 is the root, and slots
     * 5 and 6 come from sViewsWithIds.
     */
    public VipFragmentUpdatePwdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private VipFragmentUpdatePwdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        // The 4 is the number of LiveData observation slots, local ids 0 to 3, that
        // updateLiveDataRegistration and onFieldChange use.
        super(bindingComponent, root, 4
            , (android.widget.EditText) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (android.widget.EditText) bindings[1]
            , (android.widget.Button) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tags that mapBindings used to locate each view, which frees the views'
        // tag slot.
        this.mboundView0.setTag(null);
        this.vipConfirmPwd.setTag(null);
        this.vipNewPwd.setTag(null);
        this.vipOriginPwd.setTag(null);
        this.vipUpdateUserSubmit.setTag(null);
        // Stores this binding on the root view so a later bind or getBinding on that view finds
        // it.
        setRootTag(root);
        // The first pass must fill every view and attach the text watchers. Without this call the
        // fields would stay empty and typing would never reach the view model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone is enough to run every branch of executeBindings. Each of its masks
                // (0x31, 0x30, 0x32, 0x34, 0x38, 0x20) contains 0x20.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including the initial -1, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is a variable of this layout. Any other id returns false and leaves
        // the binding unchanged, and a value of the wrong type fails the cast with
        // ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((com.pelvevo.vip.ui.pwd.PwdUpdateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.pelvevo.vip.ui.pwd.PwdUpdateViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is in every data mask (0x31, 0x30, 0x32, 0x34, 0x38), so the next pass
            // re-reads all four LiveData and the click command from the new model. The watcher
            // branch (0x20 only) does not run again, because the listeners read mViewModel at the
            // moment they fire.
            mDirtyFlags |= 0x10L;
        }
        // Tells outside observers of this binding that viewModel changed. requestRebind then
        // schedules the pass.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration: 0 originPwd, 1 newPwd, 2
        // confirmPwd, 3 updatePwdButtonEnable. An unknown id returns false, so no rebind is
        // scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelOriginPwd((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelNewPwd((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelConfirmPwd((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelUpdatePwdButtonEnable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelOriginPwd(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelOriginPwd, int fieldId) {
        // A LiveData change arrives with fieldId BR._all. Setting bit 0x1 and returning true makes
        // the base class schedule a pass that refreshes only vipOriginPwd.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNewPwd(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelNewPwd, int fieldId) {
        // Bit 0x2 limits the next pass to the newPwd read and vipNewPwd.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelConfirmPwd(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelConfirmPwd, int fieldId) {
        // Bit 0x4 limits the next pass to the confirmPwd read and vipConfirmPwd.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUpdatePwdButtonEnable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelUpdatePwdButtonEnable, int fieldId) {
        // Bit 0x8 limits the next pass to the enable flag, that is, the button's tint and enabled
        // state.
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
        // Copying and zeroing under the lock means a change that lands during this pass sets fresh
        // bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelOriginPwdGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelOriginPwd = null;
        com.pelvevo.vip.binding.BindingCommand viewModelDoSubmitClickCommand = null;
        com.pelvevo.vip.ui.pwd.PwdUpdateViewModel viewModel = mViewModel;
        java.lang.String viewModelNewPwdGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelNewPwd = null;
        java.lang.String viewModelConfirmPwdGet = null;
        java.lang.Boolean viewModelUpdatePwdButtonEnableGet = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelUpdatePwdButtonEnableGet = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelUpdatePwdButtonEnable = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelConfirmPwd = null;
        int getColorFromResourceVipUpdateUserSubmitAndroidBooleanViewModelUpdatePwdButtonEnableGetAndroidColorVip_button_bgAndroidColorDarker_gray = 0;

        // 0x31 is originPwd 0x1, viewModel 0x10 and all 0x20. For example, if only newPwd changed,
        // the flags are 0x2, 0x2 & 0x31 is 0, and vipOriginPwd is left untouched.
        if ((dirtyFlags & 0x31L) != 0) {



                if (viewModel != null) {
                    // read viewModel.originPwd
                    viewModelOriginPwd = viewModel.getOriginPwd();
                }
                // Re-points observation slot 0 at the current LiveData, or drops it when null.
                // Changes from a replaced view model's LiveData then stop triggering rebinds.
                updateLiveDataRegistration(0, viewModelOriginPwd);


                // A null LiveData leaves the text value null.
                if (viewModelOriginPwd != null) {
                    // read viewModel.originPwd.get()
                    viewModelOriginPwdGet = viewModelOriginPwd.getValue();
                }
        }
        // The click command is not observed. It is read again only when the view model is replaced
        // or everything is invalidated (0x30).
        if ((dirtyFlags & 0x30L) != 0) {



                if (viewModel != null) {
                    // read viewModel.doSubmitClickCommand
                    viewModelDoSubmitClickCommand = viewModel.getDoSubmitClickCommand();
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {



                if (viewModel != null) {
                    // read viewModel.newPwd
                    viewModelNewPwd = viewModel.getNewPwd();
                }
                // Observation slot 1 follows the current newPwd LiveData, the same way slot 0
                // follows originPwd.
                updateLiveDataRegistration(1, viewModelNewPwd);


                if (viewModelNewPwd != null) {
                    // read viewModel.newPwd.get()
                    viewModelNewPwdGet = viewModelNewPwd.getValue();
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {



                if (viewModel != null) {
                    // read viewModel.confirmPwd
                    viewModelConfirmPwd = viewModel.getConfirmPwd();
                }
                // Observation slot 2 follows the current confirmPwd LiveData.
                updateLiveDataRegistration(2, viewModelConfirmPwd);


                if (viewModelConfirmPwd != null) {
                    // read viewModel.confirmPwd.get()
                    viewModelConfirmPwdGet = viewModelConfirmPwd.getValue();
                }
        }
        if ((dirtyFlags & 0x38L) != 0) {



                if (viewModel != null) {
                    // read viewModel.updatePwdButtonEnable
                    viewModelUpdatePwdButtonEnable = viewModel.getUpdatePwdButtonEnable();
                }
                // Observation slot 3 follows the enable LiveData, so its changes reach
                // onFieldChange case 3.
                updateLiveDataRegistration(3, viewModelUpdatePwdButtonEnable);


                // safeUnbox turns a null or missing Boolean into false. true picks vip_button_bg
                // for the tint and enables the button; false or null picks darker_gray.
                if (viewModelUpdatePwdButtonEnable != null) {
                    // read viewModel.updatePwdButtonEnable.get()
                    viewModelUpdatePwdButtonEnableGet = viewModelUpdatePwdButtonEnable.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.updatePwdButtonEnable.get())
                androidxDatabindingViewDataBindingSafeUnboxViewModelUpdatePwdButtonEnableGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelUpdatePwdButtonEnableGet);
            if((dirtyFlags & 0x38L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelUpdatePwdButtonEnableGet) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.updatePwdButtonEnable.get()) ? @color/vip_button_bg : @android:color/darker_gray
                getColorFromResourceVipUpdateUserSubmitAndroidBooleanViewModelUpdatePwdButtonEnableGetAndroidColorVip_button_bgAndroidColorDarker_gray = getColorFromResource(vipUpdateUserSubmit, androidxDatabindingViewDataBindingSafeUnboxViewModelUpdatePwdButtonEnableGet ? R.color.vip_button_bg : android.R.color.darker_gray);
        }
        // TextViewBindingAdapter.setText leaves the field alone when its text already matches.
        // Writing back a value that just came from typing therefore does not reset the cursor or
        // loop through the watcher.
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipConfirmPwd, viewModelConfirmPwdGet);
        }
        // Watchers are attached only on a full invalidation, so each EditText gets one watcher per
        // invalidateAll rather than one per data change.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.vipConfirmPwd, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, vipConfirmPwdandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.vipNewPwd, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, vipNewPwdandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.vipOriginPwd, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, vipOriginPwdandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipNewPwd, viewModelNewPwdGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vipOriginPwd, viewModelOriginPwdGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // setBackgroundTintList exists only from API 21. On older devices only the enabled
            // state below is applied.
            if (getBuildSdkInt() >= 21) {
                this.vipUpdateUserSubmit.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(getColorFromResourceVipUpdateUserSubmitAndroidBooleanViewModelUpdatePwdButtonEnableGetAndroidColorVip_button_bgAndroidColorDarker_gray));
            }
            // Hands the unboxed enable flag, false when the LiveData or its value is null, to the
            // isEnable adapter.
            com.pelvevo.vip.binding.BindingAdapters.isEnable(this.vipUpdateUserSubmit, androidxDatabindingViewDataBindingSafeUnboxViewModelUpdatePwdButtonEnableGet);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // Rebinds the submit click to the command read in this pass. The command may be null
            // when there is no view model.
            com.pelvevo.vip.binding.BindingAdapters.onClickCommand(this.vipUpdateUserSubmit, viewModelDoSubmitClickCommand, false);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.originPwd
        flag 1 (0x2L): viewModel.newPwd
        flag 2 (0x4L): viewModel.confirmPwd
        flag 3 (0x8L): viewModel.updatePwdButtonEnable
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): all views (set by invalidateAll)
        flag 6 (0x40L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.updatePwdButtonEnable.get()) ? @color/vip_button_bg : @android:color/darker_gray
        flag 7 (0x80L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.updatePwdButtonEnable.get()) ? @color/vip_button_bg : @android:color/darker_gray
    flag mapping end*/
}
