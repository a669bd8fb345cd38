package com.tortetra.android.videomoudle.view;

import android.view.View;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.videomoudle.R;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.g_2;
import xyz.doikki.videoplayer.player.h_2;

public class MyVideoPlayerActivity extends BaseActivity {
    private VideoView             player;
    @Override
    public int getLayoutId() {
        return R.layout.act_my_video_player;
    }

    /**
     * The player settings are applied globally and must be set before the VideoView is created in
     * initView.
     */
    private void configurePlayer() {
        g_2.b builder = g_2.a();
        builder.l(2);
        builder.k(xyz.doikki.videoplayer.player.c_2.b());
        h_2.d(builder.j());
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
        controller.M(mTitle, false);
        player.setVideoController(controller);
        player.start();


    }
    @Override
    public void onBackPressed() {
        // The activity closes only when the player does not consume the back press itself.
        if (!player.o()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.q();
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
            // Resumes the playback that onPause paused.
            player.r();
        }
    }
}
