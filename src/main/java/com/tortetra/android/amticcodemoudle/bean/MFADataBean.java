package com.tortetra.android.amticcodemoudle.bean;

/**
 * One stored TOTP generator: the Base32 secret, the service (issuer) and account note, the code
 * period in seconds and the code length.
 */
public class MFADataBean {
    private String secret;
    private String issuer;
    private String serverDesc;
    private int interval;
    private int digits;

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getServerDesc() {
        return serverDesc;
    }

    public void setServerDesc(String serverDesc) {
        this.serverDesc = serverDesc;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getDigits() {
        return digits;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }
}
