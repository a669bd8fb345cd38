/*
 * Stand-in for the Authing Java SDK (cn.authing.core): a status code and message.
 */
package cn.authing.core.types;

public class CommonMessage {

    private final int code;
    private final String message;

    public CommonMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
