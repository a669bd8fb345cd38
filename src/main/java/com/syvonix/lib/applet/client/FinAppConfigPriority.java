package com.syvonix.lib.applet.client;

/**
 * Which setting wins for screenshots and watermark: the host's (HIGH, LOW) or the applet's own
 * app.json when it sets one (BASIC).
 */
public enum FinAppConfigPriority {
    HIGH, LOW, BASIC
}
