/*
 * Stand-in for the China eID open SDK (cn.eid.mobile.opensdk): receives a text result.
 */
package cn.eid.mobile.opensdk.openapi.resp;

public class StringResult {
    public String data;
}
