/*
 * Connects a ServiceProxy to InputMethodMonitor: intercept returns null, and onInvoke passes the
 * reported method and its arguments to the owner's handleInvocation.
 */
package com.welvilio.sdk.inputmethod;

import com.welvilio.sdk.hook.ServiceProxy;

import java.lang.reflect.Method;

final class InputMethodHandler implements ServiceProxy.InvocationCallback {

    private InputMethodMonitor owner;

    InputMethodHandler(InputMethodMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final Object intercept(Object proxy, Method method, Object[] args) {
        return null;
    }

    @Override
    public final void onInvoke(Method method, Object[] args) {
        owner.handleInvocation(method, args);
    }
}
