/*
 * Runs the card side of active authentication. An 8-byte challenge is sent through the
 * InternalAuthSender over the given secure-messaging wrapper. The card's raw response is packed
 * with the key and the algorithm names into an AAResult; no signature check happens here.
 */
package com.veltefen.idocr.card;

import java.security.PublicKey;

import net.sf.scuba.smartcards.CardServiceException;
import org.jmrtd.protocol.AAResult;
import org.jmrtd.protocol.SecureMessagingWrapper;

public class ActiveAuthProcedure {
    public InternalAuthSender challengeSender;
    public SecureMessagingWrapper apduWrapper;

    public ActiveAuthProcedure(InternalAuthSender challengeSender, SecureMessagingWrapper apduWrapper) {
        this.challengeSender = challengeSender;
        this.apduWrapper = apduWrapper;
    }

    public AAResult authenticate(PublicKey publicKey, String digestAlgorithm, String signatureAlgorithm, byte[] challenge)
            throws CardServiceException {
        try {
            // A null challenge or any length other than 8 falls through to the throw below. The
            // catch also wraps an IllegalArgumentException from the sender, so callers only ever
            // see CardServiceException.
            if (challenge != null) {
                if (challenge.length == 8) {
                    byte[] response = this.challengeSender.sendInternalAuthenticate(this.apduWrapper, challenge);
                    return new AAResult(publicKey, digestAlgorithm, signatureAlgorithm, challenge, response);
                }
            }
            throw new IllegalArgumentException("AA failed: bad challenge");
        } catch (IllegalArgumentException e) {
            throw new CardServiceException("Exception", e);
        }
    }
}
