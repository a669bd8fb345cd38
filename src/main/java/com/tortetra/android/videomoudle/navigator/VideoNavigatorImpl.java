package com.tortetra.android.videomoudle.navigator;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.tortetra.android.common.m.VideoModule;
import com.tortetra.android.videomoudle.view.MyVideoPlayerActivity;
import com.tortetra.android.videomoudle.view.VideoFragment;

/**
 * Opens video either as a full activity or as an embedded fragment; it keeps the last fragment it
 * created.
 */
public class VideoNavigatorImpl implements VideoModule {
    VideoFragment     videoFragment;

    @Override
    public void pauseVideo() {
        // videoFragment is set only by showFragment, so calling pauseVideo before that throws a
        // NullPointerException.
        videoFragment.pausePlayer();
    }

    @Override
    public void openPlayer(Context context, String url, String cover, String title) {
        // The extra keys must match the ones MyVideoPlayerActivity and VideoPlayerActivity read
        // back.
        Intent intent = new Intent(context, MyVideoPlayerActivity.class);
        intent.putExtra("mVideoUrl",url);
        intent.putExtra("mCover",cover);
        intent.putExtra("mTitle",title);
        context.startActivity(intent);
    }

    @Override
    public void showFragment(FragmentTransaction fragmentTransaction, int layoutId,  String url, String cover, String title) {

        // Each call replaces the stored fragment, so a later pauseVideo pauses only the most recently
        // shown one.
        videoFragment=new VideoFragment(url, cover, title);
        fragmentTransaction.replace(layoutId,videoFragment );
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
