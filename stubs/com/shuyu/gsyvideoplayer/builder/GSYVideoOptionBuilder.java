/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), playing through
 * android.media.MediaPlayer: collects a player's settings and applies them with build(player).
 */
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoOptionBuilder {

    private String url;
    private String videoTitle = "";
    private View thumbImageView;
    private VideoAllCallBack videoAllCallBack;
    private boolean needLockFull;
    private boolean lockLand;
    private boolean autoFullWithSize;
    private boolean showFullAnimation = true;

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    /** Playing while caching is an IJK engine feature; MediaPlayer streams without a cache. */
    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        return this;
    }

    public GSYVideoOptionBuilder setThumbImageView(View view) {
        thumbImageView = view;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) {
        videoAllCallBack = callBack;
        return this;
    }

    /** The plain player has no touch gestures (seek, volume, brightness) to switch. */
    public GSYVideoOptionBuilder setIsTouchWiget(boolean touchWiget) {
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWigetFull(boolean touchWigetFull) {
        return this;
    }

    /** The plain player does not follow the rotation sensor. */
    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
        return this;
    }

    public GSYVideoOptionBuilder setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
        return this;
    }

    public void build(GSYBaseVideoPlayer player) {
        player.applyOptions(url, videoTitle, thumbImageView, videoAllCallBack, needLockFull, lockLand,
                autoFullWithSize, showFullAnimation);
    }
}
