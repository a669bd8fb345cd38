package com.welvilio.sdk.heartbeat;

import android.os.Handler;

/**
 * description： 上报心跳使用的Handle
 */
public final class HeartbeatHandler extends Handler {
}
