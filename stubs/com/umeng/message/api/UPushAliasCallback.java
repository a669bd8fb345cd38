/*
 * Stand-in for the UMeng push SDK (com.umeng.message): the answer to an alias request.
 */
package com.umeng.message.api;

public interface UPushAliasCallback {
    void onMessage(boolean success, String message);
}
