package com.welvilio.sdk.agent.business.entity;

/** Whether the app is shown or in the background. */
public enum AppStateData {
    FOREGROUND, BACKGROUND
}
