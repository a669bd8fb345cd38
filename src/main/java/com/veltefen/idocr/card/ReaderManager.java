package com.veltefen.idocr.card;

import android.text.TextUtils;

import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;

import java.io.IOException;

/**
 * Reads a resident ID card for the eID server: the server holds the card's keys and sends the
 * commands, which go to the card (NFC or an outside reader) and whose answers go back, until the
 * server answers "000000" with the request id it keeps the card under and the card's text.
 */
public class ReaderManager extends ResultNotifier {
    public static ReaderManager instance;

    public static ReaderManager getInstance() {
        if (instance == null) {
            synchronized (ReaderManager.class) {
                if (instance == null) {
                    instance = new ReaderManager();
                }
            }
        }
        return instance;
    }

    /** Through an outside reader. */
    public void readCard(int type, final VelteFenReadCardCallBack callBack) {
        if (!AppConfig2.isReady()) {
            onFailed(AppConfig2.lastErrorCode);
            return;
        }
        if (callBack == null) {
            onFailed(-53006);
            return;
        }
        onStart();
        com.welvilio.sdk.agent.d.a.c_2.e(new Thread(() -> relay(new byte[0], callBack)));
    }

    public void readCardBT(int type, VelteFenReadCardCallBack callBack, String wsPrivate) {
        readCard(type, callBack);
    }

    public void readCardPrivate(String wsPrivate, int type, VelteFenReadCardCallBack callBack) {
        readCard(type, callBack);
    }

    public void startFetchAppeid() {
        EidCardReader.getInstance().startFetchAppeid();
    }

    /**
     * Relays between the eID server and the card, starting with the card's id; reports the one
     * result. A card that stops answering ends the read with -53001.
     */
    public void relay(byte[] cardId, VelteFenReadCardCallBack card) {
        int ret = CardChannel.getInstance().connect();
        if (ret != 0) {
            onFailed(ret);
            return;
        }
        try {
            String reply = CardChannel.getInstance().transmit(cardId);
            while (!TextUtils.isEmpty(reply) && !reply.startsWith("000000") && !reply.startsWith("F")) {
                byte[] response = card.transceive(StringUtils.hexToBytes(reply));
                onApdu();
                reply = CardChannel.getInstance().transmit(response);
            }
            if (TextUtils.isEmpty(reply)) {
                onFailed(-53003);
            } else if (reply.startsWith("F")) {
                onFailed(Integer.parseInt(reply.replaceAll("F", "-")));
            } else {
                String[] parts = StringUtils.hexToString(reply.substring(6)).split(";");
                AppConfig2.reqId = parts[0];
                onSuccess(new VeltefenResult(parts[0], parts.length > 1 ? parts[1] : null));
            }
        } catch (IOException e) {
            Logger2.log(e);
            onFailed(-53001);
        } finally {
            CardChannel.getInstance().disconnect();
        }
    }
}
