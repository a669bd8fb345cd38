package com.welvilio.sdk.logging;

/** Hands out the SDK's one logger. */
public final class LoggerFactory {

    private static final AgentLogger LOGGER = new AgentLogger("APM-SDK");

    private LoggerFactory() {
    }

    public static AgentLogger getLogger() {
        return LOGGER;
    }
}
