/*
 * Holds one shared manager and two NFC connection fields, which closeNfc closes together.
 */
package com.veltefen.idocr.card;

import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcB;

import java.io.IOException;

//管理nfc
public class NfcManager extends ResultNotifier {
    public static NfcManager instance;

    public static NfcManager getInstance() {
        if (instance == null) {
            synchronized (NfcManager.class) {
                if (instance == null) {
                    instance = new NfcManager();
                }
            }
        }
        return instance;
    }

    /**
     * Public and static, so every user of the class shares them and code outside it can set them.
     */
    public static NfcB nfcB;
    public static IsoDep isoDep;

    //关闭NFC
    public void closeNfc() {
        if (nfcB != null) {
            try {
                nfcB.close();
                nfcB = null;
            } catch (IOException e) {
                Logger2.log("closeNFC-IOException" + e.getMessage(), Logger2.ERROR);
                e.printStackTrace();
            }
        }
        if (isoDep != null) {
            try {
                isoDep.close();
                isoDep = null;
            } catch (IOException e) {
                Logger2.log("closeNFC-IOException" + e.getMessage(), Logger2.ERROR);
            }
        }
    }

}
