/*
 * Concrete binding for the vip_user layout, which has no bound expressions. It observes no
 * LiveData, and executeBindings only clears the dirty flags. setUserViewModel stores the model so
 * getUserViewModel can return it, but it sets no dirty bit and does not schedule a rebind. Only
 * the root ConstraintLayout is mapped.
 */
package com.pelvevo.vip.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvevo.vip.BR;

public class VipUserBindingImpl extends VipUserBinding  {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final android.util.SparseIntArray sViewsWithIds;

	static {
		sIncludes = null;
		// No views are looked up by plain id.
		sViewsWithIds = null;
	}
	// views
	@NonNull
	private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
	private long mDirtyFlags = -1L;

	public VipUserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		// The 1 means only the root view, slot 0, is collected into the bindings array.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
	}
	private VipUserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings
		) {
		// Zero observable slots, which is why onFieldChange always returns false.
		super(bindingComponent, root, 0
			);
		this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		this.mboundView0.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				// 0x2 is the full-invalidation bit. It keeps hasPendingBindings true until the
				// next executeBindings.
				mDirtyFlags = 0x2L;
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
		// Only stores the reference: no dirty bit is set, and notifyPropertyChanged and
		// requestRebind are not called.
		this.mUserViewModel = UserViewModel;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized(this) {
			// Clearing the flags is the whole pass, and it makes hasPendingBindings return false
			// afterwards.
			mDirtyFlags = 0;
		}
	}
}
