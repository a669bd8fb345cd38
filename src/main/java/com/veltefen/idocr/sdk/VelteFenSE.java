package com.veltefen.idocr.sdk;

import android.nfc.Tag;

import com.veltefen.idocr.sdk.listener.OnGetResultListener;

/**
 * An eID card reader session.
 */
public interface VelteFenSE {

    /** Reads the ID card on the tag; type 1 is the resident ID card. */
    void readIDCard(int type, Tag tag, OnGetResultListener listener);

    void release();
}
