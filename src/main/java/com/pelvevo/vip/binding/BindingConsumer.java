/*
 * Single-argument callback used by BindingCommand's parameterised execute.
 */
package com.pelvevo.vip.binding;

public interface BindingConsumer<T> {
    void call(T parameter);
}
