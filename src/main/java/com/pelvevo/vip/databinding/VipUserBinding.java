/*
 * Base binding for the vip_user layout. It holds a bindable UserViewModel reference that concrete
 * subclasses set through setUserViewModel. Every static inflate and bind overload goes to
 * R.layout.vip_user. The non-deprecated overloads pass DataBindingUtil's default component to the
 * deprecated ones.
 */
package com.pelvevo.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pelvevo.vip.R;
import com.pelvevo.vip.ui.user.UserViewModel;

public abstract class VipUserBinding extends ViewDataBinding {
    /**
     * The subclass setter writes this field and getUserViewModel reads it back. It is null until a
     * model is set.
     */
    @Bindable
    protected UserViewModel mUserViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass tracks.
     */
    protected VipUserBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setUserViewModel(@Nullable UserViewModel userViewModel);

    @Nullable
    public UserViewModel getUserViewModel() {
        return mUserViewModel;
    }

    @NonNull
    public static VipUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VipUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller gets a detached root view.
        return (VipUserBinding) ViewDataBinding.inflateInternal(inflater, R.layout.vip_user, null, false, component);
    }

    @NonNull
    public static VipUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VipUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true, the inflated view is added to root.
        return (VipUserBinding) ViewDataBinding.inflateInternal(inflater, R.layout.vip_user, root, attachToRoot, component);
    }

    @NonNull
    public static VipUserBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VipUserBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the binding found or created for this view with the vip_user layout id.
        return (VipUserBinding)bind(component, view, R.layout.vip_user);
    }
}
