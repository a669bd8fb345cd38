/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), playing through android.media.MediaPlayer: how video
 * is rendered. This player always renders into a TextureView.
 */
package com.shuyu.gsyvideoplayer.utils;

public final class GSYVideoType {

    public static final int TEXTURE = 0;

    private GSYVideoType() {
    }

    public static int getRenderType() {
        return TEXTURE;
    }
}
