/*
 * Stand-in for the ICBC JFT pay SDK (com.icbc): payment constants.
 */
package com.icbc.ndf.jft.contants;

public final class Constants {

    /** Transaction code of a payment made in a WeChat mini program. */
    public static final String JFT_PAY_WX_MINIPROGRAM = "JFT_PAY_WX_MINIPROGRAM";

    private Constants() {
    }
}
