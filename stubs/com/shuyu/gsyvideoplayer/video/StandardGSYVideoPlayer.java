/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), playing through
 * android.media.MediaPlayer: the standard controls, which views show in which playback state.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /** Icon of the fullscreen button outside fullscreen; 0 keeps the layout's icon. */
    public int getEnlargeImageRes() {
        return 0;
    }

    /** Icon of the fullscreen button in fullscreen; 0 keeps the layout's icon. */
    public int getShrinkImageRes() {
        return 0;
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        int icon = mIfCurrentIsFullscreen ? getShrinkImageRes() : getEnlargeImageRes();
        if (mFullscreenButton != null && icon != 0) {
            mFullscreenButton.setImageResource(icon);
        }
    }

    private void show(int top, int bottom, int start, int loading, int thumb, int bottomProgress) {
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingProgressBar, loading);
        if (thumb == VISIBLE) {
            setViewShowState(mThumbImageViewLayout, thumb);
        }
        setViewShowState(mBottomProgressBar, bottomProgress);
    }

    @Override
    public void changeUiToNormal() {
        show(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    protected void changeUiToPreparingShow() {
        show(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        show(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, GONE, INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        show(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, GONE, INVISIBLE);
    }

    @Override
    protected void changeUiToPauseShow() {
        show(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, GONE, INVISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        show(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    protected void changeUiToError() {
        show(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }
}
