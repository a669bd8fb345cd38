/*
 * Accepts every file except one whose name ends in "deviceInfo". A null path is accepted, and the
 * service passed to the constructor is not kept.
 */
package com.welvilio.sdk.sessionreplay;

import java.io.File;
import java.io.FileFilter;

final class DeviceInfoExcludeFilter implements FileFilter {
    DeviceInfoExcludeFilter(SessionReplayService service) {
    }

    @Override
    public final boolean accept(File pathname) {
        return pathname == null || !pathname.getName().endsWith("deviceInfo");
    }
}
