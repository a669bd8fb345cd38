package com.netease.nis.ocr;

/**
 * The scanner's session with its OCR engine for one business id: a scan can start only with a
 * business id and the native scan engine present.
 */
public class a_2 {

    private String appId;

    public void a(String appId) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("OCR业务ID为空");
        }
        try {
            System.loadLibrary("ocr_scan");
        } catch (UnsatisfiedLinkError e) {
            throw new IllegalStateException("身份证识别引擎在此设备上不可用");
        }
        this.appId = appId;
    }
}
