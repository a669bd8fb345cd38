package com.veltefen.idocr.card;

import net.sf.scuba.smartcards.APDUWrapper;
import net.sf.scuba.smartcards.CardServiceException;

/**
 * Sends the Active Authentication challenge (INTERNAL AUTHENTICATE) to the card.
 */
public interface InternalAuthSender {

    byte[] sendInternalAuthenticate(APDUWrapper wrapper, byte[] challenge) throws CardServiceException;
}
