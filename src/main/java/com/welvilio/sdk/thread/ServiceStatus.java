package com.welvilio.sdk.thread;

/** The states a service of the SDK logs as it starts and stops. */
public final class ServiceStatus {

    public enum Phase { STARTING, STARTED, ALREADY_STARTED, STOPPING, STOPPED }

    private ServiceStatus() {
    }
}
