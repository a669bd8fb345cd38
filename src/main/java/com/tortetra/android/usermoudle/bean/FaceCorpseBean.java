/*
 * Holds the result of a face check as a BaseBean data holder: each private field is read and
 * written directly by its own getter and setter, with no validation or conversion.
 */
package com.tortetra.android.usermoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class FaceCorpseBean extends BaseBean {
    /**
     * actionImages : [{"imgUrl":"httpssss","index":0}]
     * faceMatched : false
     * isPayed : false
     * picType : 0
     * reasonType : null
     * similarityScore : -1
     * status : 0
     */
    private int status;
    /**
     * Stored as raw text. Turning it into the image entries with their index, as in the sample
     * above, is left to the caller.
     */
    private String actionImages;
    private String avatar;
    /**
     * faceMatched and isPayed are Strings, so callers must compare text such as "false" rather
     * than test a boolean.
     */
    private String faceMatched;
    private String isPayed;
    private int picType;
    /**
     * As a primitive int, it reads 0 when never set.
     */
    private int reasonType;
    /**
     * Primitive float, so it reads 0.0 until set. The sample above carries -1.
     */
    private float similarityScore;

    public String getActionImages() {
        return actionImages;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFaceMatched() {
        return faceMatched;
    }

    public String getIsPayed() {
        return isPayed;
    }

    public int getPicType() {
        return picType;
    }

    public int getReasonType() {
        return reasonType;
    }

    public float getSimilarityScore() {
        return similarityScore;
    }

    public int getStatus() {
        return status;
    }

    public void setActionImages(String actionImages) {
        this.actionImages = actionImages;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFaceMatched(String faceMatched) {
        this.faceMatched = faceMatched;
    }

    public void setIsPayed(String isPayed) {
        this.isPayed = isPayed;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }

    public void setSimilarityScore(float similarityScore) {
        this.similarityScore = similarityScore;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
