/*
 * Plays one video in an activity with a VideoView and a StandardVideoController. The URL and title
 * come from the "mVideoUrl" and "mTitle" extras that VideoNavigatorImpl.openPlayer puts in the
 * intent. initView sets the shared player config, binds the URL and starts playback. The lifecycle
 * methods then pause, resume and release the same player.
 */
package com.tortetra.android.videomoudle.view;

import android.view.View;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.videomoudle.R;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class MyVideoPlayerActivity extends BaseActivity {
    private VideoView             player;
    @Override
    public int getLayoutId() {
        return R.layout.act_my_video_player;
    }

    private void configurePlayer() {
        // The config is set on VideoViewManager before the player view is bound, so the 4:3
        // scaling and the Android MediaPlayer factory apply to it.
        VideoViewConfig.Builder builder = VideoViewConfig.newBuilder();
        builder.setScreenScaleType(VideoView.SCREEN_SCALE_4_3);
        builder.setPlayerFactory(AndroidMediaPlayerFactory.create());
        VideoViewManager.setConfig(builder.build());
    }
    @Override
    protected void initView() {
        configurePlayer();
        String mVideoUrl = getIntent().getStringExtra("mVideoUrl");
        String mCover      = getIntent().getStringExtra("mCover");
        String mTitle      = getIntent().getStringExtra("mTitle");
        findViewById(R.id.video_close).setOnClickListener(this::onCloseClick);
        player=findViewById(R.id.player);
        player.setUrl(mVideoUrl);
        StandardVideoController controller = new StandardVideoController(this);
        controller.addDefaultControlComponent(mTitle, false);
        player.setVideoController(controller);
        player.start();


    }
    @Override
    public void onBackPressed() {
        // The player gets the back press first, and the activity closes only when it returns
        // false.
        if (!player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers lifecycle calls that arrive before initView has assigned the
        // player.
        if (player != null) {
            player.release();
        }
    }
    private void onCloseClick(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }
}
