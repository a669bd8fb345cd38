/*
 * Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): the fields read from an ID card.
 */
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    private final String imageStatus;
    private final WordSimple name;
    private final WordSimple idNumber;

    public IDCardResult(String imageStatus, WordSimple name, WordSimple idNumber) {
        this.imageStatus = imageStatus;
        this.name = name;
        this.idNumber = idNumber;
    }

    /** "normal" when the photo could be read, else e.g. "blurred" or "non_idcard". */
    public String getImageStatus() {
        return imageStatus;
    }

    public WordSimple getName() {
        return name;
    }

    public WordSimple getIdNumber() {
        return idNumber;
    }
}
