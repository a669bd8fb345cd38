package com.syvonix.finochat.sdkcore.client;

import com.syvonix.finochat.sdkcore.services.LicenseLibraryStandIn;

/**
 * Entry to the SDK core. Its licence service is FinoLicenseServiceImpl over a native library that
 * is not part of this build; the library's stand-in (stubs/) answers in its place.
 */
public final class FinoChatSDKCoreClient {

    private static final FinoChatSDKCoreClient INSTANCE = new FinoChatSDKCoreClient();

    private final IFinoLicenseService licenseService = new LicenseLibraryStandIn();

    private FinoChatSDKCoreClient() {
    }

    public static FinoChatSDKCoreClient getInstance() {
        return INSTANCE;
    }

    public IFinoLicenseService finoLicenseService() {
        return licenseService;
    }
}
