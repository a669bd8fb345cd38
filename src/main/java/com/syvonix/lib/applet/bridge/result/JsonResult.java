/*
 * A ResultBase whose value is a JSONObject, built with category 1.
 */
package com.syvonix.lib.applet.bridge.result;

import org.json.JSONObject;

public class JsonResult extends ResultBase {

    public JsonResult(JSONObject newValue) {
        super(1, newValue);
    }

}
