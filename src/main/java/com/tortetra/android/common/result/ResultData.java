/*
 * Holds an integer result code with an untyped payload, and getMessage returns an empty string in
 * place of a null message.
 */
package com.tortetra.android.common.result;

public class ResultData {
    private int code;
    private String message;
    private Object data;

    public ResultData(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public Object getData() {
        return data;
    }

    public int getCode() {
        return code;
    }
}
