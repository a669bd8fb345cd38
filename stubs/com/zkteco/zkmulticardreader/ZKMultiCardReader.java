/*
 * Stand-in for the ZKTeco multi card reader SDK (com.zkteco.zkmulticardreader). No reader is
 * attached to this device, so it has no terminal code.
 */
package com.zkteco.zkmulticardreader;

public class ZKMultiCardReader {

    /** The reader's terminal code, or null when no reader answers. */
    public String queryTerminalCode() {
        return null;
    }
}
