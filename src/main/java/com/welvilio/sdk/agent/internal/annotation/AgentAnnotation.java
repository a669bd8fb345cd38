package com.welvilio.sdk.agent.internal.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** What the agent build instruments (activities, web views, clicks) and its version. */
@Retention(RetentionPolicy.RUNTIME)
public @interface AgentAnnotation {
    boolean activity();

    boolean webview();

    boolean isHap();

    String version();

    boolean click();
}
