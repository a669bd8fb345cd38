/*
 * Stacks the camera preview, a mask image and a MaskRectView, and keeps the drawn mask rectangle
 * and the camera crop aligned with the mask image's bounds. After the first layout pass the
 * image's edges are copied into the rect view; start() reads the same edges, in parent pixels, as
 * the crop given to the camera view before preview begins, and stop() ends the preview.
 */
package com.netease.nis.ocr;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.nis.ocr.view.MaskRectView;

public class OcrScanView extends FrameLayout {
    public ImageView maskImageView;

    public MaskRectView maskRectView;
    public CameraView cameraView;

    public OcrScanView(Context context) {
        this(context, null);
    }

    public OcrScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OcrScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        FrameLayout rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.yd_layout_view_ocr, this);
        cameraView = rootView.findViewById(R.id.yd_camera_view);

        maskImageView = rootView.findViewById(R.id.iv_mask);
        maskRectView = rootView.findViewById(R.id.view_mask);

        // Posted so the bounds are read after layout; read inline here they would all still be 0.
        maskImageView.post(this::syncMaskRect);

        // Raises the mask image above its siblings in drawing order.
        maskImageView.bringToFront();
    }

    private void syncMaskRect() {
        RectF rect = maskRectView.rect;
        rect.left = maskImageView.getLeft();
        rect.top = maskImageView.getTop();
        rect.right = maskImageView.getRight();
        rect.bottom = maskImageView.getBottom();
        maskRectView.invalidate();
    }

    public void setMaskColor(String hex) {
        if (maskRectView != null) {
            maskRectView.setColor(hex);
        }
    }

    public void start() {
        if (cameraView != null && maskImageView != null) {
            // Example: a mask at left 40, right 680, top 300, bottom 700 in a 720x1280 view gives
            // {40, 680, 300, 700, 720, 1280}; before layout every entry would be 0.
            int[] pointsCrop = new int[]{maskImageView.getLeft(), maskImageView.getRight(), maskImageView.getTop(), maskImageView.getBottom(), getWidth(), getHeight()};
            cameraView.setPoints(pointsCrop);
        }
        if (cameraView != null) {
            cameraView.startPreview();
        }
    }

    public void stop() {
        if (cameraView != null) {
            // Errors from stopping the preview are swallowed so stop() never throws.
            try {
                cameraView.stopPreview();
            } catch (Exception e) {

            }
        }
    }

}
