package com.veltefen.idocr.card;

/**
 * The eID server's answer to the card data, kept as received when the direct channel is used.
 */
public class CipherResult {
    public final String data;

    public CipherResult(String data) {
        this.data = data;
    }
}
