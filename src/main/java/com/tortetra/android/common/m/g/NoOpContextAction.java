/*
 * ContextAction that ignores both arguments and does nothing when performed.
 */
package com.tortetra.android.common.m.g;

import android.content.Context;

import com.tortetra.android.common.m.ContextAction;

public class NoOpContextAction implements ContextAction {
    @Override
    public void perform(Context context, String info) {

    }
}
