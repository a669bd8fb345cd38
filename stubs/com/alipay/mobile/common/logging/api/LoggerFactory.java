/*
 * Stand-in for Alipay mPaaS (com.alipay.mobile.common.logging): gives the loggers.
 */
package com.alipay.mobile.common.logging.api;

import com.alipay.mobile.common.logging.api.monitor.MonitorLogger;

public final class LoggerFactory {

    private static final MonitorLogger MONITOR_LOGGER = new MonitorLogger();

    private LoggerFactory() {
    }

    public static MonitorLogger getMonitorLogger() {
        return MONITOR_LOGGER;
    }
}
