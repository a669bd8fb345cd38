/*
 * Activity counterpart of VideoFragment: plays a CustomVideoPlayer whose URL, cover and title come
 * from the "mVideoUrl", "mCover" and "mTitle" intent extras. initView finds the player and the
 * close button and hides the player's title and back button. initData then reads the extras and
 * runs initPlayer, and initListener wires the close button, so both depend on initView having run.
 * The close button, the back key and the player's back button all go through
 * releasePlayerAndFinish. Pause and resume are forwarded to GSYVideoManager.
 */
package com.tortetra.android.videomoudle.view;

import android.view.View;
import android.widget.ImageView;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.widgets.ScaleLayout;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.tortetra.android.videomoudle.R;
import com.tortetra.android.videomoudle.VideoApplication;
import com.tortetra.android.videomoudle.widgets.CustomVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {
    private CustomVideoPlayer player;
    private ImageView         closeButton;
    String url   = "";
    String cover = "";
    String title = "";

    /**
     * Worked case: pressing back while in fullscreen only calls onBackFullscreen, and the activity
     * stays. A second press, now inline, releases the player and finishes. If anything throws,
     * every GSY video is released and the activity still finishes.
     */
    private void releasePlayerAndFinish() {
        try {
            if (player != null && player.isIfCurrentIsFullscreen()) {
                Logger2.logInfo("这是全屏状态");
                player.onBackFullscreen();
            } else {
                if (player != null) {
                    // Detaching the callback first means this activity's handlers get no further
                    // events from the player.
                    player.setVideoAllCallBack(null);
                    player.release();
                }
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            GSYVideoManager.releaseAllVideos();
            finish();
        }
    }

    private void initPlayer() {
        ImageView imageView = new ImageView(this);
        ImageLoader2.getInstance().loadImageWithPlaceholder(this, cover, imageView);
        // Same prefix check as in VideoFragment: only URLs starting with lowercase "rtsp:" get the
        // transport options below.
        if (url.indexOf("rtsp:") == 0) {

            VideoOptionModel rtspTransportVOM = new VideoOptionModel(1, "rtsp_transport", "tcp");

            List<VideoOptionModel> options = new ArrayList<>();

            options.add(rtspTransportVOM);

            options.add(new VideoOptionModel(1, "rtsp_flags", "prefer_tcp"));

            options.add(new VideoOptionModel(1, "allowed_media_types", "video"));//根据媒体类型来配置

            options.add(new VideoOptionModel(1, "timeout", 20000));//设置超时断开连接时间

            options.add(new VideoOptionModel(1, "buffer_size", 1316));

            options.add(new VideoOptionModel(1, "infbuf", 1));  // 无限读

            options.add(new VideoOptionModel(1, "analyzemaxduration", 100));

            options.add(new VideoOptionModel(1, "probesize", 10240));

            options.add(new VideoOptionModel(1, "flush_packets", 1));

            options.add(new VideoOptionModel(4, "packet-buffering", 0));
            // Set on the manager singleton, so the options are in place before build and
            // startPlayLogic below.
            GSYVideoManager.instance().setOptionModelList(options);
        }


        // Same builder setup as VideoFragment, including the mute sync in both fullscreen
        // callbacks.
        new GSYVideoOptionBuilder()
                .setIsTouchWiget(false)
                .setIsTouchWigetFull(false)
                .setRotateViewAuto(false)
                .setNeedLockFull(true)
                .setLockLand(true)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setThumbImageView(imageView)
                .setUrl(url)
                .setCacheWithPlay(false)
                .setVideoTitle(title)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);

                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        // Assumes the player is at index 1 of the callback arguments. The toggle
                        // and the manager's mute flag are set to opposite states depending on
                        // VideoApplication.isNeedMute().
                        CustomVideoPlayer customVideoPlayer = ((CustomVideoPlayer) objects[1]);
                        if (VideoApplication.isNeedMute()) {

                            customVideoPlayer.setMuteChecked(true);
                            GSYVideoManager.instance().setNeedMute(false);
                        } else {
                            GSYVideoManager.instance().setNeedMute(true);
                            customVideoPlayer.setMuteChecked(false);
                        }
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        CustomVideoPlayer customVideoPlayer = ((CustomVideoPlayer) objects[1]);
                        if (VideoApplication.isNeedMute()) {

                            customVideoPlayer.setMuteChecked(true);
                            GSYVideoManager.instance().setNeedMute(false);
                        } else {
                            GSYVideoManager.instance().setNeedMute(true);
                            customVideoPlayer.setMuteChecked(false);
                        }
                    }
                })
                .build(player);
        player.hideTopContainer();
        player.startPlayLogic();
        // Replaces the player's own fullscreen handler with startFullscreen.
        player.getFullscreenButton().setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                startFullscreen(player);
            }
        });
        // The player's back button closes the activity the same way as the close button and the
        // back key.
        player.getBackButton().setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(@NotNull View v) {
                releasePlayerAndFinish();
            }
        });
        player.setOnCompletedListener(()->{
        });
    }


    private void startFullscreen(CustomVideoPlayer player) {
        player.startWindowFullscreen(mContext, false, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_main;
    }


    @Override
    protected void initData() {
        super.initData();
        // When an extra is missing, the empty default is kept, so initPlayer never calls indexOf
        // on null.
        if (getIntent().getStringExtra("mVideoUrl") != null) {
            url = getIntent().getStringExtra("mVideoUrl");
        }
        if (getIntent().getStringExtra("mCover") != null) {
            cover = getIntent().getStringExtra("mCover");
        }
        if (getIntent().getStringExtra("mTitle") != null) {
            title = getIntent().getStringExtra("mTitle");
        }
        // A failure while setting up the player is only printed, which leaves the activity open
        // without playback.
        try {
            initPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        // If closeButton is null because initView did not find it, the resulting exception
        // releases the player and closes the activity.
        try {
            closeButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayerAndFinish();
        }

    }

    @Override
    protected void initView() {
        super.initView();
        // -1 is MATCH_PARENT for both the width and the height of the window.
        getWindow().setLayout(-1, -1);
        closeButton = findViewById(R.id.video_close);
        player = findViewById(R.id.video_player);
        ScaleLayout scaleLayout = findViewById(R.id.video_scale);
        player.getTitleTextView().setVisibility(View.GONE);
        player.getBackButton().setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        Logger2.logInfo("返回操作");
        releasePlayerAndFinish();
    }

    @Override
    public void onClick(View view) {
        n.h(view, VideoPlayerActivity.class);

        // Teardown happens only for the close button's id.
        if (view.getId() == R.id.video_close) {
            releasePlayerAndFinish();
        }

        n.g();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player on destroy, which covers exits that did not pass through
        // releasePlayerAndFinish.
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GSYVideoManager.onPause and onResume act on the manager rather than on this player
        // field.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }
}
