/*
 * Stand-in for the UMeng push SDK (com.umeng.message). The only served build (6.0.1) needs native
 * libraries that do not run on this host. An alias is sent to the push service's stand-in through
 * ServiceClient and its answer handed to the callback.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.commonsdk.ServiceClient;
import com.umeng.message.api.UPushAliasCallback;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        ServiceClient.post("push/alias", callback::onMessage, "alias", alias, "type", type);
    }
}
