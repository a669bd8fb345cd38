/*
 * Turns a parameter map into a packet string: the JSONObject of the map passed through m.c, with a
 * NUL character appended; a null map gives an empty string.
 */
package ble.core;

import com.welvilio.sdk.agent.d.a.m;

import java.util.Map;

import org.json.JSONObject;

import app.util.log.Logger2;

public class RequestEncoder {

    public static String encode(Map params) {
        String param = "";
        if (params != null){
            // 数据包以 NUL 字符结尾
            param = m.c(new JSONObject(params)) + "\0";
            Logger2.errorMessage("packet ", param + "");
        }
        return param;
    }
}
