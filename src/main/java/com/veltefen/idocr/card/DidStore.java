package com.veltefen.idocr.card;

import android.content.Context;

/**
 * Keeps the encrypted DID data of the last card on the phone.
 */
public final class DidStore {

    private DidStore() {
    }

    public static void save(String data) {
        AppConfig2.context.getSharedPreferences("veltefen_did", Context.MODE_PRIVATE).edit().putString("did", data).apply();
    }
}
