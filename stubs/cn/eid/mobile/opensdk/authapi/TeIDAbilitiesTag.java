/*
 * Stand-in for the China eID open SDK (cn.eid.mobile.opensdk): what an eID carrier can do.
 */
package cn.eid.mobile.opensdk.authapi;

public enum TeIDAbilitiesTag {
    SIGN(0x01, "签名"),
    AUTH(0x02, "认证");

    private final long index;
    private final String meaning;

    TeIDAbilitiesTag(long index, String meaning) {
        this.index = index;
        this.meaning = meaning;
    }

    public long getIndex() {
        return index;
    }

    public String getMeaning() {
        return meaning;
    }
}
