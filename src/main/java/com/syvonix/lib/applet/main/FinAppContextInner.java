package com.syvonix.lib.applet.main;

import com.syvonix.lib.applet.net.domain.DomainConfig;
import com.syvonix.lib.applet.packages.PackageLoader;

/** The applet context's parts that only the SDK itself uses. */
public interface FinAppContextInner {
    PackageLoader getPackageLoader();

    DomainConfig getDomainConfig();
}
