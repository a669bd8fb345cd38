package com.syvonix.lib.applet.bridge.result;

import com.syvonix.lib.applet.support.serialization.annotation.Exposed;

public abstract class ResultBase {

    /**
     * 结果
     */
    @Exposed
    public Object value;

    /**
     * newCategory is passed by subclasses but not stored; only value is exposed.
     */
    ResultBase(int newCategory, Object newValue) {
        this.value = newValue;
    }

}
