package com.pelvevo.homemoudle;

import android.content.Context;

import com.tortetra.android.common.m.ContextHandler;

/**
 * The home module's app service: each call (at start and on refresh) prepares the ad store and
 * fetches the current ad data, which the main screen's ad dialog and home feed read.
 */
public class HomeModuleEventHandler implements ContextHandler {

    @Override
    public void handle(Context source, String extra) {
        AdManager.INSTANCE.init(source.getApplicationContext());
        AdManager.INSTANCE.fetchAndStoreAdImage();
    }
}
