package com.tortetra.android.common.m.g;

import android.content.Context;

import androidx.fragment.app.FragmentTransaction;

import com.tortetra.android.common.m.VideoModule;

/**
 * Empty implementation; nothing is displayed.
 */
public class NoOpVideoModule implements VideoModule {

    @Override
    public void pauseVideo() {

    }

    @Override
    public void openPlayer(Context context, String url, String cover, String title) {

    }

    @Override
    public void showFragment(FragmentTransaction fragmentTransaction,int layoutId, String url, String cover, String title) {

    }
}
