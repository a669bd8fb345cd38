/*
 * Runs a face liveness check. initData fills the prompt map, gets the detector singleton, binds it
 * to the camera preview, registers a listener and starts detection with a 30-second timeout. The
 * listener receives the action sequence and advances stepIndex whenever the reported action
 * differs from currentAction, updating the step label, action image, voice prompt and tip text. On
 * a pass it returns the token with the name and ID number received from the OCR screen through
 * setResult and finishes; on an error or timeout it finishes with a toast. cameraPreview is
 * assigned in initView and passed to init in initData, so initView has to run first.
 */
package com.tortetra.android.usermoudle.ui.face;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.github.mmin18.widget.RealtimeBlurView;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.usermoudle.R;
import com.netease.nis.alivedetected.ActionType;
import com.netease.nis.alivedetected.AliveDetector;
import com.netease.nis.alivedetected.DetectedListener;
import com.netease.nis.alivedetected.NISCameraPreview;
import com.sfyc.ctpv.CountTimeProgressView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class FaceYidunMainActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance. It is set in initData just before being passed to
     * init.
     */
    private static String appKey;
    private boolean debugMode = false;
    private boolean useTipMessages = true;

    private NISCameraPreview cameraPreview;

    private TextView tipText;
    private TextView errorTipText;
    private TextView stepOneText;
    private TextView stepTwoText;
    private TextView stepThreeText;
    private TextView stepFourText;
    private ImageButton backButton;
    private ImageView voiceButton;
    private GifImageView actionGif;
    private CountTimeProgressView countTimeView;

    private RelativeLayout tipBackground;
    private RealtimeBlurView blurView;

    private AliveDetector detector;

    private Map<String, String> actionTips = new HashMap<>();

    /**
     * Filled by onActionCommands. The step logic indexes into it, so it must be set before the
     * first action change is reported.
     */
    private ActionType[] actionSequence;
    /**
     * stepIndex and currentAction track progress together: index 0 is the straight-ahead step, and
     * each change in the reported action moves both to the next entry.
     */
    private int stepIndex = 0;
    private ActionType currentAction = ActionType.ACTION_STRAIGHT_AHEAD;

    private boolean voiceEnabled = true;
    /**
     * A single player is reused for every prompt, and playSound resets it before loading each
     * clip.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    private String userName;
    private String idCard;

    /**
     * Appends each action's ID with no separator, for the log line in onActionCommands. An empty
     * array yields an empty string.
     */
    public static String joinActionIds(ActionType[] actions) {
        StringBuilder result = new StringBuilder();
        for (ActionType action : actions) {
            result.append(action.getActionID());
        }
        return result.toString();
    }

    /**
     * Logs and returns null when the asset can't be opened.
     */
    private AssetFileDescriptor openAssetFd(String assetName) {
        try {
            return getApplication().getAssets().openFd(assetName);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("AliveDetector", "getAssetFileDescriptor error" + e.toString());
        }
        return null;
    }

    /**
     * Restarts the circular countdown from angle 0. It is called right after startDetect, so the
     * ring starts together with detection.
     */
    private void resetProgress() {
        CountTimeProgressView countTimeView = this.countTimeView;
        countTimeView.setStartAngle(0);
        countTimeView.startCountTimeAnimation();
    }

    /**
     * finish only schedules the close, so the toast shown after it still appears.
     */
    private void onLivenessFailed(String token) {
        finish();
        Toast.makeText(mContext, "活体检测不通过!", Toast.LENGTH_SHORT).show();
    }

    private void playSound(AssetFileDescriptor assetFileDescriptor) {
        try {
            // reset returns the player to its idle state so setDataSource can be called again,
            // even after an earlier clip. prepare is synchronous and runs on the calling thread.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("AliveDetector", "playSound error" + e.toString());
        }
    }

    /**
     * Maps the action at actionIndex to its wav asset. Straight-ahead, and any action not listed,
     * plays nothing.
     */
    private void playActionSound(int actionIndex) {
        ActionType action = actionSequence[actionIndex];
        switch (action) {
            case ACTION_OPEN_MOUTH:
                AssetFileDescriptor openMouthFd = openAssetFd("open_mouth.wav");
                playSound(openMouthFd);
                break;
            case ACTION_BLINK_EYES:
                AssetFileDescriptor blinkEyeFd = openAssetFd("blink_eyes.wav");
                playSound(blinkEyeFd);
                break;
            case ACTION_TURN_HEAD_TO_LEFT:
                AssetFileDescriptor turnHeadToLeftFd = openAssetFd("turn_head_to_left.wav");
                playSound(turnHeadToLeftFd);
                break;
            case ACTION_TURN_HEAD_TO_RIGHT:
                AssetFileDescriptor turnHeadToRightFd = openAssetFd("turn_head_to_right.wav");
                playSound(turnHeadToRightFd);
                break;
            default:
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yidun_alivedetected;
    }

    @Override
    protected void initData() {
        // The keys are the lookup names used by the switch in onStateTipChanged.
        actionTips.put("straight_ahead", "请正对手机屏幕\n将面部移入框内");
        actionTips.put("turn_head_to_left", "慢慢左转头");
        actionTips.put("turn_head_to_right", "慢慢右转头");
        actionTips.put("open_mouth", "张张嘴");
        actionTips.put("blink_eyes", "眨眨眼");
        if (debugMode) {
            appKey = "YOUR_ALIVE_DETECT_BUSINESS_ID";
        } else {
            appKey = "YOUR_ALIVE_DETECT_BUSINESS_ID";

        }
        // The detector is a singleton. init binds it to this activity and to the preview assigned
        // in initView.
        AliveDetector aliveDetector = AliveDetector.getInstance();
        detector = aliveDetector;
        aliveDetector.setDebugMode(true);
        this.detector.init(this, this.cameraPreview, appKey);
        detector.setDetectedListener(new DetectedListener() {
            // Resets the step state and image and restarts detection, then closes the screen with
            // a timeout toast.
            public void onOverTime() {
                resetState();
                showDefaultImage();
                detector.startDetect();
                finish();
                ToastHelper.showToast("检测超时");
            }

            public void onStateTipChanged(ActionType actionType, String stateTip) {
                Log.d("AliveDetector", "actionType:" + actionType.getActionTip() + " stateTip:" + actionType + " CurrentCheckStepIndex:" + stepIndex);
                // A reported action that differs from currentAction means the previous step is
                // done. For example, with the sequence [straight, blink, open mouth], the first
                // blink report moves stepIndex from 0 to 1, updates the UI for step 1, plays its
                // sound and sets currentAction to blink. Further blink reports change nothing.
                if (actionType.getActionID() != currentAction.getActionID()) {
                    Log.d("AliveDetector", "updateIndicatorOnUiThread:" + stepIndex);
                    stepIndex += 1;

                    // Past the last entry, stepIndex keeps growing, but no UI or sound update
                    // happens.
                    if (stepIndex < actionSequence.length) {
                        updateUiForStep(stepIndex);
                        if (voiceEnabled) {
                            playActionSound(stepIndex);
                        }

                        currentAction = actionSequence[stepIndex];
                    }
                }

                // With useTipMessages on, each action's fixed prompt replaces the detector's tip,
                // and only errors show stateTip. With it off, stateTip is shown as is, with the
                // error style used only for ACTION_ERROR.
                if (useTipMessages) {
                    switch (actionType) {
                        case ACTION_STRAIGHT_AHEAD:
                            showTip("", false);
                            break;
                        case ACTION_OPEN_MOUTH:
                            showTip(actionTips.get("open_mouth"), false);
                            break;
                        case ACTION_TURN_HEAD_TO_LEFT:
                            showTip(actionTips.get("turn_head_to_left"), false);
                            break;
                        case ACTION_TURN_HEAD_TO_RIGHT:
                            showTip(actionTips.get("turn_head_to_right"), false);
                            break;
                        case ACTION_BLINK_EYES:
                            showTip(actionTips.get("blink_eyes"), false);
                            break;
                        case ACTION_ERROR:
                            showTip(stateTip, true);
                            break;
                        default:
                    }
                } else if (actionType == ActionType.ACTION_ERROR) {
                    showTip(stateTip, true);
                } else {
                    showTip(stateTip, false);
                }
            }

            public void onActionCommands(ActionType[] actionTypes) {
                // The generated sequence stored here drives the step index, sounds and images.
                actionSequence = actionTypes;
                Log.e("AliveDetector", "活体检测动作序列为:" + FaceYidunMainActivity.joinActionIds(actionTypes));
            }

            public void onReady(boolean success) {
                // If initialization fails, detection is started again and the failure is logged.
                if (success) {
                    Log.d("AliveDetector", "活体检测引擎初始化完成");
                } else {
                    detector.startDetect();
                    Log.e("AliveDetector", "活体检测引擎初始化失败");
                }
            }

            public void onCheck() {
            }

            public void onError(int errorType, String errMsg, String token) {
                Log.e("AliveDetector", "listener [onError] 活体检测出错,原因:" + errMsg + " token:" + token);
                // Any detector error ends the screen through onLivenessFailed.
                onLivenessFailed(token);
            }

            public void onPassed(boolean status, String token) {
                // The OCR screen launches this one with FLAG_ACTIVITY_FORWARD_RESULT, so this
                // result reaches whoever started the OCR screen. A false status is only logged,
                // and the screen stays open.
                if (status) {
                    Log.d("AliveDetector", "活体检测通过,token is:" + token);
                    Intent intent = new Intent();
                    intent.putExtra("token", token);
                    intent.putExtra("name", userName);
                    intent.putExtra("idCard", idCard);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    Log.e("AliveDetector", "活体检测不通过,token is:" + token);
                }
            }
        });
        detector.setSensitivity(1);
        // The timeout is in milliseconds: 30000L gives the user 30 seconds before onOverTime
        // fires.
        detector.setTimeOut(30000L);
        detector.startDetect();
        resetProgress();
    }

    @Override
    protected void initView() {
        super.initView();
        cameraPreview = findViewById(R.id.surface_view);
        // A translucent surface format lets the surface hold transparent pixels over the layout's
        // other views.
        cameraPreview.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        tipText = findViewById(R.id.tv_tip);
        errorTipText = findViewById(R.id.tv_error_tip);
        stepOneText = findViewById(R.id.tv_step_1);
        ViewStub vsStep2 = findViewById(R.id.vs_step_2);
        ViewStub vsTwo2 = findViewById(R.id.vs_step_3);
        ViewStub vsTwo3 = findViewById(R.id.vs_step_4);
        actionGif = findViewById(R.id.gif_action);
        backButton = findViewById(R.id.img_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops detection before closing, so the detector is not left running after this
                // screen goes away.
                if (detector != null) {
                    detector.stopDetect();
                }
                finish();
            }
        });
        voiceButton = findViewById(R.id.iv_voice);
        voiceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toggle affects only later steps. A clip already playing is not stopped.
                voiceEnabled = !voiceEnabled;
                if (voiceEnabled) {
                    voiceButton.setImageResource(R.mipmap.ico_voice_open_2x);
                } else {
                    voiceButton.setImageResource(R.mipmap.ico_voice_close_2x);
                }
            }
        });
        countTimeView = findViewById(R.id.pv_count_time);
        tipBackground = findViewById(R.id.view_tip_background);
        blurView = findViewById(R.id.blur_view);
        // Each extra is copied only when non-empty; otherwise userName and idCard stay null. The
        // OCR screen sets them as "name" and "idcard".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            userName = getIntent().getStringExtra("name");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("idcard"))) {
            idCard = getIntent().getStringExtra("idcard");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also covers closes triggered by finish inside detector callbacks, not just the back
        // button.
        if (detector != null) {
            detector.stopDetect();
        }

    }

    private void resetState() {
        // Returns progress to the straight-ahead step with label "1". setUnfocusedBackground skips
        // null views.
        stepIndex = 0;
        currentAction = ActionType.ACTION_STRAIGHT_AHEAD;
        stepOneText.setText("1");
        setUnfocusedBackground(stepTwoText);
        setUnfocusedBackground(stepThreeText);
        setUnfocusedBackground(stepFourText);
    }

    private void setUnfocusedBackground(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setBackgroundDrawable(ContextCompat.getDrawable(getApplication(), R.drawable.circle_tv_un_focus));
    }

    private void showTip(final String text, final boolean isError) {
        // Posts to the UI thread so this can be called from detector callbacks. The error branch
        // shows the blur overlay with the message. The normal branch hides the overlay, sets the
        // tip and clears the error text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isError) {
                    // This one detector message is replaced with the same centering prompt as the
                    // straight_ahead entry.
                    if ("请移动人脸到摄像头视野中间".equals(text)) {
                        errorTipText.setText("请正对手机屏幕\n将面部移入框内");
                    } else {
                        errorTipText.setText(text);
                    }
                    tipBackground.setVisibility(View.VISIBLE);
                    blurView.setVisibility(View.VISIBLE);
                } else {
                    tipBackground.setVisibility(View.INVISIBLE);
                    blurView.setVisibility(View.INVISIBLE);
                    tipText.setText(text);
                    errorTipText.setText("");
                }
            }
        });
    }

    private void showDefaultImage() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                actionGif.setImageResource(R.mipmap.pic_front_2x);
            }
        });

    }

    /**
     * Touches a view, so it must run on the UI thread, as updateUiForStep arranges. Straight-ahead
     * and any unlisted action leave the image unchanged.
     */
    private void showActionImage(int actionIndex) {
        ActionType action = actionSequence[actionIndex];
        switch (action) {
            case ACTION_OPEN_MOUTH:
                actionGif.setImageResource(R.drawable.open_mouth);
                break;
            case ACTION_BLINK_EYES:
                actionGif.setImageResource(R.drawable.open_eyes);
                break;
            case ACTION_TURN_HEAD_TO_LEFT:
                actionGif.setImageResource(R.drawable.turn_left);
                break;
            case ACTION_TURN_HEAD_TO_RIGHT:
                actionGif.setImageResource(R.drawable.turn_right);
                break;
            default:
        }
    }

    private void updateStepIndicator(int stepIndex) {
        // Only values 2, 3 and 4 change the label. Any other value, including 1, leaves the text
        // as it is.
        switch (stepIndex) {
            case 2:
                stepOneText.setText("2");
                break;
            case 3:
                stepOneText.setText("3");
                break;
            case 4:
                stepOneText.setText("4");
                break;
            default:
        }
    }

    private void updateUiForStep(final int step) {
        // Both view updates run in one UI-thread task, so the label and the image change together.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateStepIndicator(step);
                showActionImage(step);
            }
        });
    }


}
