package com.tortetra.android.common.utils.picker;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.tortetra.android.common.utils.image.PictureImageEngine;

/**
 * One picture from the gallery or camera, scaled to fit width x height (cropped to it when crop);
 * the result arrives in onActivityResult with request code CHOOSE_REQUEST.
 */
public class ImagePicker {

    private static final ImagePicker INSTANCE = new ImagePicker();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void pick(Activity activity, boolean crop, int width, int height) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(PictureImageEngine.getInstance())
                .selectionMode(1)
                .maxSelectNum(1)
                .isEnableCrop(crop)
                .cropImageWideHigh(width, height)
                .isCompress(true)
                .compressSavePath(activity.getCacheDir().getAbsolutePath())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
