package com.veltefen.idocr.sdk.listener;

import java.io.IOException;

/**
 * A card reader outside the phone's NFC (Bluetooth or terminal reader): sends one command APDU
 * to the card and answers the card's response.
 */
public interface VelteFenReadCardCallBack {

    byte[] transceive(byte[] command) throws IOException;
}
