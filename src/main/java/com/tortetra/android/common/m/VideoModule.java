package com.tortetra.android.common.m;

import android.content.Context;

import androidx.fragment.app.FragmentTransaction;

/**
 * Video playback hooks; NoOpVideoModule implements all three by doing nothing.
 */
public interface VideoModule {

    void pauseVideo();

    void openPlayer(Context context, String url ,String cover ,String title);

    void showFragment(FragmentTransaction fragmentTransaction ,int layoutId ,String url,String cover,String title);
}
