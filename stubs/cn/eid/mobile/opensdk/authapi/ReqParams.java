/*
 * Stand-in for the China eID open SDK (cn.eid.mobile.opensdk): parameters of an eID request.
 */
package cn.eid.mobile.opensdk.authapi;

public class ReqParams {
}
