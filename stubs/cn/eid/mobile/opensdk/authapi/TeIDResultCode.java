/*
 * Stand-in for the China eID open SDK (cn.eid.mobile.opensdk): result codes of the eID engines.
 */
package cn.eid.mobile.opensdk.authapi;

public enum TeIDResultCode {
    RC_00(0x00, "成功"),
    RC_01(0x01, "本设备不支持eID");

    private final long index;
    private final String meaning;

    TeIDResultCode(long index, String meaning) {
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
