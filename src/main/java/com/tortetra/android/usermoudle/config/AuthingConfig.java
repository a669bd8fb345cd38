package com.tortetra.android.usermoudle.config;

import com.tortetra.android.usermoudle.d.AppConfig2;

/**
 * Sign-in service (Authing) settings for the calls made through Retrofit.
 */
public class AuthingConfig {
    public static final String APP_ID = AppConfig2.appId;
    public static final String USER_POOL_ID = "YOUR_AUTHING_USER_POOL_ID";
    public static final String BASE_URL = AppConfig2.host;
}
