/*
 * Shows a CustomVideoPlayer inside a fragment for the URL, cover and title given to the
 * constructor, as VideoNavigatorImpl.showFragment does. initView finds the player and hides its
 * title and back button, then initPlayer configures and starts it. For RTSP URLs, extra transport
 * options are first put on the shared GSYVideoManager. On entering or leaving fullscreen, the mute
 * toggle is synced with VideoApplication's static flag. Pause, resume and destroy are forwarded to
 * GSYVideoManager, and pausePlayer lets the navigator pause the fragment from outside.
 */
package com.tortetra.android.videomoudle.view;

import android.view.View;
import android.widget.ImageView;

import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.utils.Logger2;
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

public class VideoFragment extends BaseFragment implements View.OnClickListener {
    private CustomVideoPlayer player;
    /**
     * These default to empty strings, so a fragment made with the no-arg constructor has an empty
     * URL and skips the RTSP options.
     */
    String url   = "";
    String cover = "";
    String title = "";

    public VideoFragment() {
    }

    public VideoFragment(String url, String cover, String title) {
        this.url = url;
        this.cover = cover;
        this.title = title;
    }

    /**
     * In fullscreen this only leaves fullscreen and keeps the player. Otherwise the callback is
     * detached before release, so this fragment's handlers stop receiving events. Any exception
     * falls back to releasing every GSY video.
     */
    private void releasePlayer() {
        try {
            if (player != null && player.isIfCurrentIsFullscreen()) {
                Logger2.logInfo("这是全屏状态");
                player.onBackFullscreen();
            } else {
                if (player != null) {
                    player.setVideoAllCallBack(null);
                    player.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GSYVideoManager.releaseAllVideos();
        }
    }

    private void initPlayer() {

        ImageView imageView = new ImageView(getContext());
        ImageLoader2.getInstance().loadImageWithPlaceholder(getContext(), cover, imageView);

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
            // The options go to the manager singleton rather than to this player, and nothing in
            // this class clears them when a later URL is not RTSP.
            GSYVideoManager.instance().setOptionModelList(options);

        }

        // Touch gestures are off both inline and in fullscreen, auto-rotation is off, and
        // fullscreen is locked to landscape. The cover image view serves as the thumbnail and the
        // stream is not cached. build applies all of this to player.
        new GSYVideoOptionBuilder()
                .setIsTouchWiget(false)
                .setVideoTitle(title)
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
                        // The callback arguments are expected to carry the player at index 1. When
                        // VideoApplication.isNeedMute() is true, the toggle is checked and the
                        // manager's mute is set false. Otherwise the manager's mute is set true
                        // and the toggle is unchecked.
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
                        // Same mute sync as on entering fullscreen, so both directions leave the
                        // toggle and the manager in the same pairing.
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

        // The fullscreen button opens a window fullscreen through startFullscreen.
        player.getFullscreenButton().setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                startFullscreen(player);
            }
        });

        // Clicking back calls releasePlayer, which leaves fullscreen or releases the player but
        // does not remove the fragment.
        player.getBackButton().setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(@NotNull View v) {
                releasePlayer();
            }
        });

        player.setOnCompletedListener(()->{
        });
    }

    private void startFullscreen(CustomVideoPlayer player) {
        player.startWindowFullscreen(getContext(), false, true);
    }

    private void hideTitleAndBack() {
        player.getTitleTextView().setVisibility(View.GONE);
        player.getBackButton().setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_main;
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    protected void initView() {
        super.initView();
        // -1 is MATCH_PARENT, so the hosting activity's window fills the screen in both
        // directions.
        getActivity().getWindow().setLayout(-1, -1);
        player = rootView.findViewById(R.id.video_player);
        hideTitleAndBack();
        // initPlayer must follow the findViewById above, since it builds into player.
        initPlayer();
    }

    @Override
    protected void afterViewCreated(View view) {
        super.afterViewCreated(view);
    }

    public void pausePlayer() {
        // Called by VideoNavigatorImpl.pauseVideo. player is null until initView has run.
        player.onVideoPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseAllVideos acts on GSYVideoManager as a whole, not just on this fragment's player.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }



}
