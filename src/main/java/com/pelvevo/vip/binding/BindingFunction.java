package com.pelvevo.vip.binding;

/**
 * 绑定方法
 */

public interface BindingFunction<T> {
    /**
     * 返回参数
     */
    T call();
}
