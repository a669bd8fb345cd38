/*
 * Receives each SessionReplayData event that SessionReplayManager dispatches to its registered
 * services.
 */
package com.welvilio.sdk.inputmethod;

public interface ReplayEventListener {
    void onEvent(SessionReplayData sessionReplayData);
}
