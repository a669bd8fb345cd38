/*
 * Contract for handling something given a Context and one string argument.
 */
package com.tortetra.android.common.m;

import android.content.Context;

public interface ContextHandler {
    void handle(Context source, String extra);
}
