/*
 * Stand-in for the Weex host runtime (com.taobao.weex): answers a page's call to a module.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
