/*
 * Base for bridge results; it holds one public value field that is annotated for JSON
 * serialisation.
 */
package com.syvonix.lib.applet.bridge.result;

import com.facebook.stetho.json.annotation.JsonProperty;

public abstract class ResultBase {

    /**
     * 结果
     */
    @JsonProperty
    public Object value;

    ResultBase(int newCategory, Object newValue) {
        this.value = newValue;
    }

}
