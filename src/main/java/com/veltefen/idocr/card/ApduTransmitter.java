/*
 * Sends one command APDU through a CardService and returns the card's response, optionally passing
 * it through an APDUWrapper that wraps the command and unwraps the reply. Every exchange, whether
 * it succeeds or fails during unwrapping, is reported as an event to the service's APDU listeners.
 * The apduCount field numbers those events and persists across calls, so one transmitter gives a
 * running sequence over its lifetime.
 */
package com.veltefen.idocr.card;

import java.util.Collection;
import java.util.logging.Logger;

import net.sf.scuba.smartcards.APDUEvent;
import net.sf.scuba.smartcards.APDUListener;
import net.sf.scuba.smartcards.APDUWrapper;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;
import net.sf.scuba.util.Hex;
import org.jmrtd.WrappedAPDUEvent;

public class ApduTransmitter {
    public CardService service;
    /**
     * Pre-incremented for each event, so the first reported exchange is numbered 1.
     */
    public int apduCount;

    static {
        Logger.getLogger("org.jmrtd.protocol");
    }

    public ApduTransmitter(CardService service) {
        this.service = service;
        this.apduCount = 0;
    }

    /**
     * With a null wrapper the raw response is returned; otherwise the unwrapped plain response is
     * returned.
     */
    public ResponseAPDU transmit(APDUWrapper apduWrapper, CommandAPDU commandAPDU) throws CardServiceException {
        CommandAPDU plainCapdu = commandAPDU;
        ResponseAPDU rapdu = null;
        CommandAPDU capdu = null;
        if (apduWrapper != null) {
            capdu = apduWrapper.wrap(commandAPDU);
        } else {
            capdu = commandAPDU;
        }
        rapdu = service.transmit(capdu);
        // Taken from the raw response so that any exception thrown below can carry the card's
        // status word.
        short sw = (short) rapdu.getSW();
        ResponseAPDU rapdu2 = rapdu;
        if (apduWrapper == null) {
            //scuba流程
            notifyListeners(new APDUEvent(this, "PLAIN", ++apduCount, capdu, rapdu2));
        } else {
            ResponseAPDU plainRapdu;
            try {
                try {
                    // A response of two bytes or fewer holds only the status word, so there is no
                    // body to unwrap and it is treated as a failure.
                    if (rapdu2.getBytes().length <= 2) {
                        throw new CardServiceException("Exception during transmission of wrapped APDU, C=" + Hex.bytesToHexString(commandAPDU.getBytes()), sw);
                    }
                    plainRapdu = apduWrapper.unwrap(rapdu2);
                } catch (CardServiceException ex) {
                    throw ex;
                } catch (Exception ex) {
                    throw new CardServiceException("Exception during transmission of wrapped APDU, C=" + Hex.bytesToHexString(commandAPDU.getBytes()), ex, sw);
                }
            } catch (Throwable ex) {
                // The failure event still fires, with the raw response standing in for the plain
                // one, before the exception propagates.
                notifyListeners(new WrappedAPDUEvent(this, apduWrapper.getType(), ++apduCount, plainCapdu, rapdu2, capdu, rapdu));
                throw ex;
            }
            // On success the event pairs the plain command and plain response with the wrapped
            // command and raw response.
            notifyListeners(new WrappedAPDUEvent(this, apduWrapper.getType(), ++apduCount, plainCapdu, plainRapdu, capdu, rapdu));
            rapdu2 = plainRapdu;
        }
        return rapdu2;
    }

    /**
     * Does nothing when the service reports no listeners, null or empty; otherwise calls each
     * listener in collection order on the calling thread.
     */
    public void notifyListeners(APDUEvent event) {
        Collection<APDUListener> listeners = service.getAPDUListeners();
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (APDUListener l: listeners) {
            l.exchangedAPDU(event);
        }
    }
}
