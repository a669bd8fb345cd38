/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), playing through android.media.MediaPlayer: the
 * playback events a page listens to; objects[0] is the title, objects[1] the player concerned.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {

    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onClickStartError(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
