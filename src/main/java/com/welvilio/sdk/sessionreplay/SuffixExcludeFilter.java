/*
 * Accepts a file only when its name does not end with the sessionId of the service passed in. That
 * sessionId is read again on every call.
 */
package com.welvilio.sdk.sessionreplay;

import java.io.File;
import java.io.FileFilter;

final class SuffixExcludeFilter implements FileFilter {
    private SessionReplayService store;

    SuffixExcludeFilter(SessionReplayService store) {
        this.store = store;
    }

    @Override
    public final boolean accept(File pathname) {
        return !pathname.getName().endsWith(this.store.sessionId);
    }
}
