package com.welvilio.sdk.view;

/**
 * Each view kind carries a fixed integer code, from 1 to 9 in declaration order.
 */
public enum ViewType {
    H5(1),
    ACTIVITY(2),
    FRAGMENT(3),
    WINDOW(4),
    CONTROLER(5),
    RN(6),
    FLUTTER(7),
    ABILITY(8),
    ABILITY_SLICE(9);

    private int code;

    ViewType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
