/*
 * Stand-in for the China eID open SDK (cn.eid.mobile.opensdk): one eID carrier found on the device.
 */
package cn.eid.mobile.opensdk.authapi;

public class TeIDStatus {

    private final String issuer;
    private final TeIDType eIDType;
    private final TeIDAbilitiesTag eIDAbilitiesTag;
    private final TeIDInfo eIDInfo;

    public TeIDStatus(String issuer, TeIDType type, TeIDAbilitiesTag abilities, TeIDInfo info) {
        this.issuer = issuer;
        this.eIDType = type;
        this.eIDAbilitiesTag = abilities;
        this.eIDInfo = info;
    }

    public String getIssuer() {
        return issuer;
    }

    public TeIDType geteIDType() {
        return eIDType;
    }

    public TeIDAbilitiesTag geteIDAbilitiesTag() {
        return eIDAbilitiesTag;
    }

    public TeIDInfo geteIDInfo() {
        return eIDInfo;
    }
}
