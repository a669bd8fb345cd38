/*
 * Sends an ISO 7816 INTERNAL AUTHENTICATE command carrying an 8-byte challenge through
 * ApduTransmitter, using the caller's APDU wrapper, and returns the data bytes of the response.
 */
package com.veltefen.idocr.card;

import net.sf.scuba.smartcards.APDUWrapper;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ISO7816;
import net.sf.scuba.smartcards.ResponseAPDU;

public class ChallengeSender implements InternalAuthSender {
    public ApduTransmitter apduSender;

    public ChallengeSender(CardService cardService) {
        this.apduSender = new ApduTransmitter(cardService);
    }

    /**
     * Synchronized on this sender, so two threads sharing it cannot interleave commands. A null or
     * non-8-byte challenge is rejected before anything is sent, even if the caller already checked
     * it.
     */
    @Override // com.veltefen.idocr.card.InternalAuthSender
    public synchronized byte[] sendInternalAuthenticate(APDUWrapper wrapper, byte[] challenge) throws CardServiceException {
        ResponseAPDU response;
        if (challenge == null || challenge.length != 8) {
            throw new IllegalArgumentException("rndIFD wrong length");
        }
        // Ne 256 asks for a full-length response.
        response = this.apduSender.transmit(wrapper, new CommandAPDU(ISO7816.CLA_ISO7816, ISO7816.INS_INTERNAL_AUTHENTICATE, 0, 0, challenge, 256));
        return response.getData();
    }
}
