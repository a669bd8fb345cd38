/*
 * Holds an HTTP instruction as Gson reads it from JSON, with a short key on each field. Callers
 * read it through getters; no field has a setter.
 */
package com.welvilio.sdk.agent.business.entity.instruction;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class HTTPInstructionContent extends InstructionContent{

    @SerializedName("url")
    private String requestUrl;
    @SerializedName("to")
    private int timeOut;
    @SerializedName("rm")
    private int requestMethod;
    /**
     * Gson decodes header values into Object, so callers may get String, Double, Boolean, List or
     * Map values and must check the type before use.
     */
    @SerializedName("h")
    private Map<String, Object> headers;
    /**
     * Has no getter, so within this class contentType is only visible through toString.
     */
    @SerializedName("ct")
    private int contentType;
    @SerializedName("rb")
    private String requestBody;
    /**
     * bodySize is stored separately from requestBody, and nothing here checks that it matches the
     * body's length.
     */
    @SerializedName("bs")
    private int bodySize;


    public int getBodySize() {
        return bodySize;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public int getRequestMethod() {
        return requestMethod;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public int getTimeOut() {
        return timeOut;
    }

    @Override
    public String toString() {
        return "HTTPInstructionContentBean{" +
                "requestUrl='" + requestUrl + '\'' +
                ", timeOut=" + timeOut +
                ", requestMethod=" + requestMethod +
                ", headers=" + headers +
                ", contentType=" + contentType +
                ", requestBody='" + requestBody + '\'' +
                ", bodySize=" + bodySize +
                '}';
    }
}
