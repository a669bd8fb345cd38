package com.welvilio.sdk.agent;

/**
 * getValue returns the short unit symbol. For example, KBps gives "KB/s". Minute is "m", not
 * "min".
 */
public enum SpanMetricUnit {

    /** 度量单位: 比特数 */
    Bit("b"),
    /** 度量单位: 字节 */
    Byte("B"),
    /** 度量单位: 千字节 */
    Kilobytes("KB"),
    /** 度量单位: 兆字节 */
    Megabytes("MB"),
    /** 度量单位: 毫秒 */
    Millisecond("ms"),
    /** 度量单位: 秒 */
    Second("s"),
    /** 度量单位: 分钟 */
    Minute("m"),
    /** 度量单位: 小时 */
    Hour("h"),
    /** 度量单位: 天 */
    Day("d"),
    /** 度量单位:比特每秒 */
    Bitps("b/s"),
    /** 度量单位:字节每秒 */
    Byteps("B/s"),
    /** 度量单位:千字节每秒 */
    KBps("KB/s"),
    /** 度量单位:兆字节每秒 */
    MBps("MB/s");

    /**
     * The symbol is fixed for each constant.
     */
    private final String value;

    SpanMetricUnit(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
