/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), playing through
 * android.media.MediaPlayer: the one media player of the process and the player view it is bound
 * to (the small player or its fullscreen copy).
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {

    private static GSYVideoManager instance;
    private MediaPlayer mediaPlayer;
    private GSYBaseVideoPlayer listener;
    private boolean needMute;
    private List<VideoOptionModel> optionModelList = new ArrayList<>();

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /** Mutes or unmutes the playing video. */
    public void setNeedMute(boolean mute) {
        needMute = mute;
        applyVolume();
    }

    public boolean isNeedMute() {
        return needMute;
    }

    /** Options for the IJK engine; the MediaPlayer engine used here has no such options. */
    public void setOptionModelList(List<VideoOptionModel> options) {
        optionModelList = options;
    }

    public List<VideoOptionModel> getOptionModelList() {
        return optionModelList;
    }

    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYBaseVideoPlayer old = manager.listener;
        manager.releaseMediaPlayer();
        if (old != null) {
            old.onCompletion();
        }
    }

    public static void onPause() {
        if (instance().listener != null) {
            instance().listener.onVideoPause();
        }
    }

    public static void onResume() {
        if (instance().listener != null) {
            instance().listener.onVideoResume();
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public GSYBaseVideoPlayer listener() {
        return listener;
    }

    public void setListener(GSYBaseVideoPlayer player) {
        listener = player;
    }

    /** Starts loading the url for the player; events go to whichever player is bound then. */
    public void prepare(Context context, String url, GSYBaseVideoPlayer player) {
        GSYBaseVideoPlayer old = listener;
        releaseMediaPlayer();
        if (old != null && old != player) {
            old.onCompletion();
        }
        listener = player;
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(p -> {
            if (listener != null && p == mediaPlayer) {
                listener.onPrepared();
            }
        });
        mp.setOnCompletionListener(p -> {
            if (listener != null && p == mediaPlayer) {
                listener.onAutoCompletion();
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (listener != null && p == mediaPlayer) {
                listener.onError(what, extra);
            }
            return true;
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (listener != null && p == mediaPlayer) {
                listener.onInfo(what, extra);
            }
            return false;
        });
        mp.setOnVideoSizeChangedListener((p, width, height) -> {
            if (listener != null && p == mediaPlayer) {
                listener.onVideoSizeChanged(width, height);
            }
        });
        try {
            mp.setDataSource(context, Uri.parse(url));
            applyVolume();
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            player.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setDisplay(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        listener = null;
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = needMute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }
}
