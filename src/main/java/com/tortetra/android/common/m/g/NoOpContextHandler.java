/*
 * ContextHandler that ignores both arguments, so handling has no effect.
 */
package com.tortetra.android.common.m.g;

import android.content.Context;

import com.tortetra.android.common.m.ContextHandler;

public class NoOpContextHandler implements ContextHandler {
    @Override
    public void handle(Context context, String info) {

    }
}
