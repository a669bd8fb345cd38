/*
 * Extends the GSY standard player with a cover image, a mute checkbox and less intrusive playback
 * controls. A userTouched flag is cleared when the UI returns to normal and set by taps or
 * seek-bar drags. While it is false, the playing and buffering states keep the bottom bar and
 * start button hidden. The cover layout is shown at init for idle and error states, and it is
 * hidden only by the surface callbacks, because setViewShowState refuses to hide it. Entering
 * fullscreen copies the cover to the new player instance, and both completion callbacks forward to
 * one optional listener.
 */
package com.tortetra.android.videomoudle.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.welvilio.sdk.agent.d.a.n;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.videomoudle.R;
import com.tortetra.android.videomoudle.VideoApplication;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class CustomVideoPlayer extends StandardGSYVideoPlayer {
    /**
     * coverUrl, placeholderRes and coverImageRes remember the last cover so startWindowFullscreen
     * can reapply it; a coverImageRes of 0 means no resource cover has been set.
     */
    String coverUrl;
    int placeholderRes;
    int coverImageRes = 0;

    /**
     * Set by a tap on the player or a seek-bar drag and reset in changeUiToNormal; while false,
     * the playing and buffering states force the bottom bar and start button to INVISIBLE.
     */
    protected boolean userTouched;
    private CheckBox muteCheckBox;
    ImageView thumbImage;
    ImageView backImage;

    /**
     * Optional; while null, completion events are handled only by the superclass.
     */
    private CompletionListener completedListener;

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    public void hideTopContainer(){
        // INVISIBLE rather than GONE, so the top bar keeps its layout space.
        mTopContainer.setVisibility(INVISIBLE);
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        userTouched = false;
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        // Controls are auto-hidden only before any user interaction; after a tap, the visibility
        // set by the superclass is kept.
        if (!userTouched) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        Debuger.printfLog("Sample changeUiToPlayingShow");
        if (!userTouched) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        // Unlike the playing states, preparing hides the controls regardless of userTouched.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    protected void clearFullscreenLayout() {
        // Returns early while the fullscreen animation has not finished, leaving the fullscreen
        // flag untouched.
        if (!mFullAnimEnd) {
            return;
        }
        mIfCurrentIsFullscreen = false;
        int delay = 0;
        if (mOrientationUtils != null) {
            // backToProtVideo returns the time in milliseconds to wait for the rotation back to
            // portrait; this delay later postpones backToNormal.
            delay = mOrientationUtils.backToProtVideo();
            mOrientationUtils.setEnable(false);
            if (mOrientationUtils != null) {
                mOrientationUtils.releaseListener();
                mOrientationUtils = null;
            }
        }

        // Without the fullscreen animation there is nothing to wait for, so any rotation delay is
        // dropped.
        if (!mShowFullAnimation) {
            delay = 0;
        }

        // Finds the fullscreen player by getFullId in the activity's content view and clears its
        // fullscreen flag too; the cast assumes that view is a CustomVideoPlayer.
        final ViewGroup vp = (CommonUtil.scanForActivity(getContext())).findViewById(Window.ID_ANDROID_CONTENT);
        final View oldF = vp.findViewById(getFullId());
        if (oldF != null) {
            CustomVideoPlayer videoPlayer = (CustomVideoPlayer) oldF;
            videoPlayer.mIfCurrentIsFullscreen = false;
        }

        // Example: a delay of 300 posts backToNormal on this view 300 ms later, while a delay of 0
        // runs it immediately.
        if (delay == 0) {
            backToNormal();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    backToNormal();
                }
            }, delay);
        }
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        CustomVideoPlayer sf = (CustomVideoPlayer) from;
        CustomVideoPlayer st = (CustomVideoPlayer) to;
        // Copies the animation flag so the fullscreen clone exits the same way the inline player
        // would.
        st.mShowFullAnimation = sf.mShowFullAnimation;
    }

    public void loadCover(String coverUrl, int placeholderRes) {
        this.coverUrl = coverUrl;
        this.placeholderRes = placeholderRes;
        // Uses the application context so the image request is not bound to the activity's
        // lifecycle.
        RequestManager requestManager = Glide.with(getContext().getApplicationContext());
        // frame(1000000L) makes Glide take the video frame at 1,000,000 microseconds (one second
        // in), so a video URL yields a still image; the placeholder also serves as the error
        // image.
        requestManager.applyDefaultRequestOptions(new RequestOptions().frame(1000000L).centerCrop().error(placeholderRes).placeholder(placeholderRes));
        requestManager.load(coverUrl).into(thumbImage);

    }

    public void setCoverImageRes(int coverImageRes, int placeholderRes) {
        this.coverImageRes = coverImageRes;
        this.placeholderRes = placeholderRes;
        // The resource is shown directly, and placeholderRes is only stored so fullscreen can pass
        // it on.
        thumbImage.setImageResource(coverImageRes);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        thumbImage = findViewById(R.id.thumbImage);
        backImage = findViewById(R.id.back);
        muteCheckBox = findViewById(R.id.video_control);

        // In any of these states, including -1, the cover layout is made visible before playback
        // begins.
        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL ||
                mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        // Each click writes the checkbox state to both VideoApplication and the shared
        // GSYVideoManager instance.
        muteCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                n.h(v, CustomVideoPlayer.class);
                if (muteCheckBox.isChecked()) {
                    VideoApplication.setNeedMute(true);
                    muteCheckBox.setChecked(true);
                    GSYVideoManager.instance().setNeedMute(false);
                } else {
                    muteCheckBox.setChecked(false);
                    VideoApplication.setNeedMute(false);
                    GSYVideoManager.instance().setNeedMute(true);
                }
                n.g();
            }
        });
    }

    public void setMuteChecked(boolean checked) {
        // setChecked does not fire the click listener, so this changes only the box and leaves
        // VideoApplication and GSYVideoManager untouched.
        this.muteCheckBox.setChecked(checked);
    }

    @Override
    public int getEnlargeImageRes() {
        return R.mipmap.shuyi_quanping;
    }

    @Override
    public int getShrinkImageRes() {
        return R.mipmap.tuichuquanping;
    }

    /**
     * With the TEXTURE render type the cover is left up here; onSurfaceUpdated hides it on the
     * first frame for every render type.
     */
    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        int renderType = GSYVideoType.getRenderType();
        // For non-TEXTURE render types, the cover is hidden as soon as the surface exists.
        if (renderType != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // Hides the cover on the first rendered frame; the visibility check skips the call on
        // later frames.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected boolean isLockLandByAutoFullSize() {
        // With auto full-size on, the landscape lock follows the video shape: a vertical video
        // gives false and a horizontal one gives true; otherwise mLockLand decides.
        return isAutoFullWithSize() ? !isVerticalVideo() : mLockLand;
    }

    @Override
    protected void onClickUiToggle() {
        // In locked fullscreen, a tap only reveals the lock button and is not counted as user
        // interaction.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        userTouched = true;
        super.onClickUiToggle();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userTouched = true;
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        //封面布局只允许在此处设为可见，不在此处隐藏
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    /**
     * The gesture dialogs here and below are replaced by debug logs, so brightness, seek and
     * volume swipes show no overlay.
     */
    @Override
    protected void showBrightnessDialog(float percent) {
        Logger2.logDebug("触摸亮度dialog");
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        Logger2.logDebug("触摸显示滑动进度dialog");
    }

    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        Logger2.logDebug("触摸音量dialog");
    }

    @Override
    protected void updateStartImage() {
        // Only an ImageView start button gets these drawables; any other button type falls back to
        // the superclass.
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.video_click_pause_selectors);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_play_selectors);
            } else {
                imageView.setImageResource(R.drawable.video_click_play_selectors);
            }
        } else {
            super.updateStartImage();
        }
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        CustomVideoPlayer sampleCoverVideo = (CustomVideoPlayer) gsyBaseVideoPlayer;
        // Reapplies the cover on the new fullscreen instance; a URL takes precedence over a
        // resource, and with neither set the clone gets no custom cover.
        String coverUrl = this.coverUrl;
        if (coverUrl != null) {
            sampleCoverVideo.loadCover(coverUrl, placeholderRes);
        } else if (coverImageRes != 0) {
            sampleCoverVideo.setCoverImageRes(coverImageRes, placeholderRes);
        }
        return gsyBaseVideoPlayer;
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // Manual and automatic completion notify the same listener, so it can fire from either
        // path.
        if (completedListener != null) {
            completedListener.onCompleted();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (completedListener != null) {
            completedListener.onCompleted();
        }
    }

    public void setOnCompletedListener(CompletionListener completedListener) {
        this.completedListener = completedListener;
    }


    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        // Right after playback starts, only the thin bottom progress bar stays visible.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    public interface CompletionListener {
        void onCompleted();
    }

    public void setBackShowState(int state) {
        // Routed through setViewShowState like the other controls; state is a View visibility
        // constant such as VISIBLE or INVISIBLE.
        setViewShowState(backImage, state);
    }

}
