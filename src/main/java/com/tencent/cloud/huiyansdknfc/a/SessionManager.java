package com.tencent.cloud.huiyansdknfc.a;

import android.content.Context;

/**
 * The id of the current verification session, kept for the reports.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private Context context;
    private String sessionId;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
