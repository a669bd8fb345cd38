/*
 * A ResultBase whose value is a DataHolder, built with category 0.
 */
package com.syvonix.lib.applet.bridge.result;

public class HolderResult extends ResultBase {

    public HolderResult(DataHolder newValue) {
        super(0, newValue);
    }

}
