package com.pelvevo.homemoudle.activity.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.api.FeedbackApi;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.DensityUtils;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.image.PhotoPickerHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈: the kind of feedback, its text and up to three pictures from the album, sent through
 * FeedbackApi.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private static final int MAX_IMAGES = 3;

    private final List<FeedbackImage> images = new ArrayList<>();
    private final FeedbackApi feedbackApi = new FeedbackApi();
    private RadioGroup typeGroup;
    private EditText contentEdit;
    private LinearLayout imagesLayout;
    private View addView;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_feedback;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initCommonBack();
        setCommonTitle("意见反馈");
        typeGroup = findViewById(R.id.home_feedback_type);
        contentEdit = findViewById(R.id.home_feedback_content);
        imagesLayout = findViewById(R.id.home_feedback_images);
        addView = findViewById(R.id.home_feedback_add);
        addView.setOnClickListener(this);
        findViewById(R.id.home_feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_feedback_add) {
            PhotoPickerHelper.getInstance().openPicker(this, MAX_IMAGES - images.size(), false);
        } else if (v.getId() == R.id.home_feedback_submit) {
            submit();
        }
    }

    /** 1 suggestion, 2 problem, 3 other. */
    private int feedbackType() {
        int checked = typeGroup.getCheckedRadioButtonId();
        return checked == R.id.home_feedback_type_2 ? 2 : checked == R.id.home_feedback_type_3 ? 3 : 1;
    }

    private void submit() {
        feedbackApi.submitFeedback(new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject answer;
                try {
                    answer = new JSONObject(result);
                } catch (Exception e) {
                    ToastHelper.showToast("提交失败");
                    return;
                }
                if (answer.optBoolean("success")) {
                    ToastHelper.showToast("提交成功，感谢您的反馈");
                    finish();
                } else {
                    ToastHelper.showToast(answer.optString("msg"));
                }
            }

            @Override
            public void onError(String msg) {
                ToastHelper.showToast(msg);
            }
        }), contentEdit.getText().toString(), feedbackType(), images);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PictureConfig.CHOOSE_REQUEST || resultCode != RESULT_OK || data == null) return;
        for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
            if (images.size() >= MAX_IMAGES) break;
            String path = !TextUtils.isEmpty(media.getCompressPath()) ? media.getCompressPath() : media.getPath();
            images.add(new FeedbackImage(path));
            addThumbnail(path);
        }
        addView.setVisibility(images.size() < MAX_IMAGES ? View.VISIBLE : View.GONE);
    }

    private void addThumbnail(String path) {
        ImageView thumb = new ImageView(this);
        int size = DensityUtils.dp2px(this, 72);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = DensityUtils.dp2px(this, 8);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imagesLayout.addView(thumb, imagesLayout.getChildCount() - 1, params);
        ImageLoader2.getInstance().loadImage(this, path, thumb);
    }
}
