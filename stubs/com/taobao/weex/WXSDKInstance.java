/*
 * Stand-in for the Weex host runtime (com.taobao.weex): one running page, with the context
 * it runs in.
 */
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {

    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
