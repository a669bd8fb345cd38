/*
 * Contract for an action run with a Context and one string argument.
 */
package com.tortetra.android.common.m;

import android.content.Context;

public interface ContextAction {
    void perform(Context source, String extra);
}
