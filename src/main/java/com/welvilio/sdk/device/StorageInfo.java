package com.welvilio.sdk.device;

import java.io.File;

/** Whether a storage place has room: 1 yes, 0 no (under 1 MB free), -1 unknown. */
public class StorageInfo {

    public volatile int freeSpaceState = -1;

    protected void measure(File dir) {
        freeSpaceState = dir == null ? -1 : dir.getFreeSpace() > 1024 * 1024 ? 1 : 0;
    }
}
