package com.veltefen.idocr.card;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;

import java.io.IOException;

/**
 * A resident ID card (type B) on the phone's NFC: connects to it and lets ReaderManager relay it
 * to the eID server.
 */
public class NfcBCardReader extends ResultNotifier {
    public static NfcBCardReader instance;

    public static NfcBCardReader getInstance() {
        if (instance == null) {
            synchronized (NfcBCardReader.class) {
                if (instance == null) {
                    instance = new NfcBCardReader();
                }
            }
        }
        return instance;
    }

    public void onTagDiscovered(Intent intent, Tag tag) {
        if (!AppConfig2.isReady()) {
            onFailed(AppConfig2.lastErrorCode);
            return;
        }
        if (intent != null) {
            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        }
        if (tag == null) {
            onFailed(-53006);
            return;
        }
        final NfcB nfcB = NfcB.get(tag);
        if (nfcB == null) {
            onFailed(-93002);
            return;
        }
        try {
            nfcB.connect();
        } catch (SecurityException e) {
            onFailed(-13002);
            return;
        } catch (IOException e) {
            onFailed(-53002);
            return;
        }
        NfcManager.nfcB = nfcB;
        AppConfig2.reading = true;
        AppConfig2.lastNfcTime = System.currentTimeMillis();
        onStart();
        final byte[] cardId = tag.getId();
        com.welvilio.sdk.agent.d.a.c_2.e(new Thread(() -> ReaderManager.getInstance().relay(cardId, nfcB::transceive)));
    }
}
