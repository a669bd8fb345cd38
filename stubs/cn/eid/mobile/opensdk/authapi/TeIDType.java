/*
 * Stand-in for the China eID open SDK (cn.eid.mobile.opensdk): how an eID carrier is reached.
 */
package cn.eid.mobile.opensdk.authapi;

public enum TeIDType {
    SIM, SE, NFC
}
