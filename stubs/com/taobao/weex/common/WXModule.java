/*
 * Stand-in for the Weex host runtime (com.taobao.weex): the base of a native module; the
 * host sets the page it serves.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
