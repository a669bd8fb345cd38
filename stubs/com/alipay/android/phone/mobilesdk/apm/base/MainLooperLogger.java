/*
 * Stand-in for Alipay mPaaS APM (com.alipay.android.phone.mobilesdk.apm): the main looper's message
 * log, handed to every printer added (the looper prints a ">>>>> Dispatching" line before and a
 * "<<<<< Finished" line after each message).
 */
package com.alipay.android.phone.mobilesdk.apm.base;

import android.os.Looper;
import android.util.Printer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MainLooperLogger implements Printer {

    private static final MainLooperLogger INSTANCE = new MainLooperLogger();
    private final List<Printer> printers = new CopyOnWriteArrayList<>();

    public static MainLooperLogger getInstance() {
        return INSTANCE;
    }

    public void addMessageLogging(Printer printer) {
        if (!printers.contains(printer)) {
            printers.add(printer);
        }
        Looper.getMainLooper().setMessageLogging(this);
    }

    public void removeMessageLogging(Printer printer) {
        printers.remove(printer);
        if (printers.isEmpty()) {
            Looper.getMainLooper().setMessageLogging(null);
        }
    }

    @Override
    public void println(String x) {
        for (Printer printer : printers) {
            printer.println(x);
        }
    }
}
