/*
 * Wraps an arbitrary value in a public field marked for JSON serialisation.
 */
package com.syvonix.lib.applet.bridge.result;

import com.facebook.stetho.json.annotation.JsonProperty;

public class DataHolder {

    @JsonProperty
    public Object value;

    public DataHolder(String frameCode, Object obj) {
        value = obj;
    }

}
