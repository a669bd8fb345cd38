package com.netease.nis.ocr;

import java.util.TimerTask;

/**
 * Ends a scan that found no card in time: the listener hears onOverTime and the scanner stops.
 */
class b extends TimerTask {

    private final OcrScanner scanner;

    b(OcrScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        OcrScanner.mainHandler.post(() -> {
            if (scanner.cropListener != null) {
                scanner.cropListener.onOverTime();
            }
        });
        scanner.stop();
    }
}
