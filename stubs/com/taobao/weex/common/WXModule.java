/*
 * Stand-in for the Weex host runtime (com.taobao.weex): the base of a native module; the
 * host sets the page it serves and hands it the results of the screens the page opened.
 */
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;

    /** A result of a screen the page started for a result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
