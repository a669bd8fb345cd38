/*
 * Stand-in for the ICBC JFT pay SDK (com.icbc): the state of the payment in progress.
 */
package com.icbc.ndf.jft.jftapplication;

public final class PhoneApplication {

    private static final PhoneApplication INSTANCE = new PhoneApplication();

    /** How the payment in progress is paid; empty when none is. */
    public String payMethod = "";

    public static PhoneApplication getInstance() {
        return INSTANCE;
    }
}
