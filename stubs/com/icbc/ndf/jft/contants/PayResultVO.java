/*
 * Stand-in for the ICBC JFT pay SDK (com.icbc): the outcome of a payment step.
 */
package com.icbc.ndf.jft.contants;

public class PayResultVO {
    public String payMethod;
    public String tranCode;
    public String wxMiniprogramExtraData;
}
