package com.pelvevo.vip.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Abstract base for the profile layout that holds the improve-profile fragment; it has no
 * variables.
 */
public abstract class VipActivityImprovePersonalBinding extends ViewDataBinding {
  protected VipActivityImprovePersonalBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
