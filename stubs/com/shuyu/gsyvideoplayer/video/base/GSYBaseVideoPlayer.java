/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), playing through
 * android.media.MediaPlayer: the player view. It inflates the subclass's layout, finds the usual
 * views by id name (start, surface_container, thumb, layout_top, layout_bottom, back, title,
 * fullscreen, progress, current, total, bottom_progressbar, lock_screen, loading), shows the video
 * in a TextureView and can copy itself into a fullscreen player over the activity's content.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public abstract class GSYBaseVideoPlayer extends FrameLayout
        implements SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    private static final int FULLSCREEN_ID = View.generateViewId();

    protected int mCurrentState = -1;
    protected String mUrl;
    protected String mTitle = "";
    protected VideoAllCallBack mVideoAllCallBack;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mFullAnimEnd = true;
    protected boolean mShowFullAnimation = true;
    protected boolean mLockLand;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    protected boolean mAutoFullWithSize;
    protected OrientationUtils mOrientationUtils;

    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected ViewGroup mTextureViewContainer;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected ImageView mFullscreenButton;
    protected ImageView mBackButton;
    protected ImageView mLockScreen;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected Surface mSurface;

    private int videoWidth;
    private int videoHeight;
    private boolean touchingSeekBar;
    /** On a fullscreen copy: the player it was made from. */
    private GSYBaseVideoPlayer smallPlayer;
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                postDelayed(this, 500);
            }
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout of the player's controls; 0 for a bare video surface. */
    public abstract int getLayoutId();

    protected void init(Context context) {
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this);
        }
        mStartButton = find("start");
        mLoadingProgressBar = find("loading");
        mTopContainer = find("layout_top");
        mBottomContainer = find("layout_bottom");
        mThumbImageViewLayout = find("thumb");
        mTextureViewContainer = find("surface_container");
        mProgressBar = find("progress");
        mBottomProgressBar = find("bottom_progressbar");
        mFullscreenButton = find("fullscreen");
        mBackButton = find("back");
        mLockScreen = find("lock_screen");
        mTitleTextView = find("title");
        mCurrentTimeTextView = find("current");
        mTotalTimeTextView = find("total");
        ViewGroup container = mTextureViewContainer != null ? mTextureViewContainer : this;
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        container.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.setOnClickListener(v -> onClickUiToggle());
        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStart());
        }
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(v -> {
                if (mIfCurrentIsFullscreen) {
                    clearFullscreenLayout();
                } else {
                    startWindowFullscreen(getContext(), true, true);
                }
            });
        }
        if (mLockScreen != null) {
            mLockScreen.setOnClickListener(v -> {
                mLockCurScreen = !mLockCurScreen;
                onClickUiToggle();
            });
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    /** Applies the settings of a GSYVideoOptionBuilder. */
    public void applyOptions(String url, String title, View thumb, VideoAllCallBack callBack, boolean needLockFull,
                             boolean lockLand, boolean autoFullWithSize, boolean showFullAnimation) {
        mUrl = url;
        mTitle = title;
        mVideoAllCallBack = callBack;
        mNeedLockFull = needLockFull;
        mLockLand = lockLand;
        mAutoFullWithSize = autoFullWithSize;
        mShowFullAnimation = showFullAnimation;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        if (thumb != null && mThumbImageViewLayout != null) {
            mThumbImageViewLayout.removeAllViews();
            if (thumb.getParent() instanceof ViewGroup) {
                ((ViewGroup) thumb.getParent()).removeView(thumb);
            }
            mThumbImageViewLayout.addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mCurrentState == -1) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public boolean isAutoFullWithSize() {
        return mAutoFullWithSize;
    }

    public boolean isVerticalVideo() {
        return videoHeight > videoWidth;
    }

    protected boolean isLockLandByAutoFullSize() {
        return mLockLand;
    }

    public int getFullId() {
        return FULLSCREEN_ID;
    }

    private boolean bound() {
        return GSYVideoManager.instance().listener() == this;
    }

    // ---- playback ----

    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartError(mUrl, mTitle, this);
            }
            return;
        }
        GSYVideoManager.instance().prepare(getContext(), mUrl, this);
        if (mSurface != null) {
            GSYVideoManager.instance().setDisplay(mSurface);
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    private void clickStart() {
        MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE && mp != null && bound()) {
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    /** The media player finished preparing. */
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        startAfterPrepared();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
    }

    public void startAfterPrepared() {
        GSYVideoManager.instance().getMediaPlayer().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public void onVideoPause() {
        MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
        if (bound() && mp != null && (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            mp.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
        if (bound() && mp != null && mCurrentState == CURRENT_STATE_PAUSE) {
            mp.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** The video played to its end. */
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
        }
    }

    /** The media player was released under this player. */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /** Releases the media player if this player (or its fullscreen copy) is using it. */
    public void release() {
        GSYBaseVideoPlayer bound = GSYVideoManager.instance().listener();
        if (bound == this || (bound != null && bound.smallPlayer == this)) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(progressTask);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                post(progressTask);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                post(progressTask);
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            default:
                changeUiToError();
        }
        updateStartImage();
    }

    private void updateProgress() {
        MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
        if (!bound() || mp == null) {
            return;
        }
        int duration = mp.getDuration();
        int position = mp.getCurrentPosition();
        int percent = duration > 0 ? (int) (position * 100L / duration) : 0;
        if (mProgressBar != null && !touchingSeekBar) {
            mProgressBar.setProgress(percent);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(percent);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(position));
        }
        if (mTotalTimeTextView != null && duration > 0) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(duration));
        }
    }

    // ---- controls ----

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToError();

    protected abstract void updateStartImage();

    /** A tap on the video: shows or hides the controls; only the lock button while locked. */
    protected void onClickUiToggle() {
        boolean locked = mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull;
        boolean shown = mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE;
        int show = locked || shown ? INVISIBLE : VISIBLE;
        setViewShowState(mTopContainer, show);
        setViewShowState(mBottomContainer, show);
        setViewShowState(mStartButton, show);
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        touchingSeekBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchingSeekBar = false;
        MediaPlayer mp = GSYVideoManager.instance().getMediaPlayer();
        if (bound() && mp != null && mCurrentState >= CURRENT_STATE_PLAYING) {
            mp.seekTo((int) ((long) mp.getDuration() * seekBar.getProgress() / 100));
        }
    }

    /** The gesture dialogs of the touch widget; the plain player has no gestures that show them. */
    protected void showBrightnessDialog(float percent) {
    }

    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime,
                                      int totalTimeDuration) {
    }

    protected void showVolumeDialog(float deltaY, int volumePercent) {
    }

    // ---- surface ----

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        onSurfaceAvailable(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (bound()) {
            GSYVideoManager.instance().setDisplay(null);
        }
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        onSurfaceUpdated(mSurface);
    }

    public void onSurfaceAvailable(Surface surface) {
        if (bound()) {
            GSYVideoManager.instance().setDisplay(surface);
        }
    }

    /** A new frame was drawn. */
    public void onSurfaceUpdated(Surface surface) {
    }

    // ---- fullscreen ----

    /** Copies this player into a fullscreen player over the activity and moves playback to it. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        View old = content.findViewById(getFullId());
        if (old != null) {
            content.removeView(old);
        }
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("a player needs a (Context) constructor for fullscreen", e);
        }
        full.setId(getFullId());
        full.smallPlayer = this;
        full.mIfCurrentIsFullscreen = true;
        cloneParams(this, full);
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isLockLandByAutoFullSize()) {
            full.mOrientationUtils = new OrientationUtils(activity);
        }
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        full.takePlayback(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        }
        return full;
    }

    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.applyOptions(from.mUrl, from.mTitle, null, from.mVideoAllCallBack, from.mNeedLockFull, from.mLockLand,
                from.mAutoFullWithSize, from.mShowFullAnimation);
        to.videoWidth = from.videoWidth;
        to.videoHeight = from.videoHeight;
    }

    /** Binds the shared media player to this player, which shows the given state. */
    private void takePlayback(int state) {
        if (GSYVideoManager.instance().listener() != null) {
            GSYVideoManager.instance().setListener(this);
            if (mSurface != null) {
                GSYVideoManager.instance().setDisplay(mSurface);
            }
        }
        setStateAndUi(state < 0 ? CURRENT_STATE_NORMAL : state);
    }

    /** Leaves fullscreen (called on the fullscreen player). */
    protected void clearFullscreenLayout() {
        mIfCurrentIsFullscreen = false;
        if (mOrientationUtils != null) {
            mOrientationUtils.backToProtVideo();
            mOrientationUtils = null;
        }
        backToNormal();
    }

    /** Removes the fullscreen player and gives playback back to the small player. */
    protected void backToNormal() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        GSYBaseVideoPlayer small = smallPlayer;
        if (small == null) {
            return;
        }
        small.takePlayback(mCurrentState);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, small);
        }
    }

    /** Leaves fullscreen if a fullscreen player is showing; true when it did. */
    public boolean onBackFullscreen() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        View full = activity == null ? null : activity.findViewById(Window.ID_ANDROID_CONTENT).findViewById(getFullId());
        if (full instanceof GSYBaseVideoPlayer) {
            ((GSYBaseVideoPlayer) full).clearFullscreenLayout();
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressTask);
        super.onDetachedFromWindow();
    }
}
