/*
 * Parameterless callback that a BindingCommand runs when executed.
 */
package com.pelvevo.vip.binding;

/**
 * Command的回调
 */

public interface BindingAction {
    void call();
}
