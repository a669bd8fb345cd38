package com.veltefen.idocr.card;

/**
 * Something that writes itself as bytes.
 */
public interface BinaryEncodable {

    byte[] toBytes();
}
