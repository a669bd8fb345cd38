package com.tencent.cloud.huiyansdknfc;

import android.content.Context;

import java.util.Properties;

/**
 * Reports the steps of a verification (login, parameters, result) to the analytics service.
 */
public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void exportVerifyResult(Context context, String event, String detail, Properties extra) {
        AnalyticsReporter.getInstance().report(context, event, detail, extra);
    }
}
