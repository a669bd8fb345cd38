package com.veltefen.idocr.card;

import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;

import java.io.IOException;

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ISO7816;
import net.sf.scuba.smartcards.ResponseAPDU;

/**
 * A card behind an outside reader, as a card service: each APDU goes through the app's callback.
 */
public class CallbackCardService extends CardService {
    private final VelteFenReadCardCallBack callBack;
    private boolean open;

    public CallbackCardService(VelteFenReadCardCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void open() {
        open = true;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public ResponseAPDU transmit(CommandAPDU command) throws CardServiceException {
        try {
            byte[] response = callBack.transceive(command.getBytes());
            if (response == null || response.length < 2) {
                throw new CardServiceException("card did not answer", ISO7816.SW_UNKNOWN);
            }
            return new ResponseAPDU(response);
        } catch (IOException e) {
            throw new CardServiceException("card did not answer", e);
        }
    }

    @Override
    public byte[] getATR() {
        return null;
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public boolean isConnectionLost(Exception e) {
        return e instanceof CardServiceException && e.getCause() instanceof IOException;
    }
}
