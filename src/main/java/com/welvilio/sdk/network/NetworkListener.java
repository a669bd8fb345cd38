package com.welvilio.sdk.network;

/** Hears the requests the app makes begin and end. */
public interface NetworkListener {
    void onNetworkEvent(NetworkEvent event);
}
