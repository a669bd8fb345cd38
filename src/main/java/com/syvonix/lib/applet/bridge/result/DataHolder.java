package com.syvonix.lib.applet.bridge.result;

import com.syvonix.lib.applet.support.serialization.annotation.Exposed;

/**
 * Wraps a value for serialization; frameCode is accepted but not stored.
 */
public class DataHolder {

    @Exposed
    public Object value;

    public DataHolder(String frameCode, Object obj) {
        value = obj;
    }

}
