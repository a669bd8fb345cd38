package com.welvilio.sdk.agent;

/**
 * The integer codes are fixed for each constant and do not depend on declaration order.
 */
public enum SpanStatus {

    /**
     * Undefined status
     */
    SPAN_STATUS_UNKNOWN(0),
    /**
     * Status showing that operation has been performed successfully.
     */
    SPAN_STATUS_OK(1),
    /**
     * Status showing that operation has been finished with any error.
     */
    SPAN_STATUS_ERROR(2);

    /**
     * Use getValue rather than ordinal() when the code must stay stable.
     */
    private final int value;

    SpanStatus(int value) {this.value = value;}


    public final int getValue() {
        return value;
    }
}
