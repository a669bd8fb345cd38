/*
 * Opens the image gallery through PictureSelector in three preset ways: a general picker with
 * optional multi-select, a single picker with a square crop, and a single picker whose media type
 * comes from a file path. Each method builds a fresh selection model on the given activity,
 * attaches the shared PictureImageEngine, and launches for a result.
 */
package com.tortetra.android.common.utils.image;

import android.app.Activity;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * des: 图片选择器
 */
public final class PhotoPickerHelper {

    private static PhotoPickerHelper instance;

    private PhotoPickerHelper() {

    }

    /**
     * Synchronized lazy singleton. The helper holds no state.
     */
    public static synchronized PhotoPickerHelper getInstance() {
        if (instance == null) {
            instance = new PhotoPickerHelper();
        }
        return instance;
    }

    /**
     * 全局相册
     */
    public void openPicker(Activity activity, int maxNum, boolean isCrop) {

        // Every picker uses the shared image engine and ends by launching with request code CHOOSE_REQUEST,
        // which callers must match in onActivityResult.
        PictureSelectionModel selectionModel = PictureSelector.create(activity).openGallery
                (PictureMimeType.ofImage());
        selectionModel.imageEngine(PictureImageEngine.getInstance());
        // maxNum above 1 gives multi-select, so maxNum 9 allows up to nine images. Otherwise
        // single mode is used.
        selectionModel.selectionMode(maxNum > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE);
        selectionModel.maxSelectNum(maxNum);
        // Compressed images use quality 60 and are saved in the activity's cache directory.
        selectionModel.compressQuality(60);
        selectionModel.compressSavePath(activity.getCacheDir().getAbsolutePath());
        selectionModel.isEnableCrop(isCrop);
        // The crop output is 200 by 200 and applies only when isCrop is true.
        selectionModel.cropImageWideHigh(200, 200);
        selectionModel.forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void openCropPicker(Activity activity, boolean isCrop) {

        PictureSelectionModel selectionModel = PictureSelector.create(activity).openGallery
                (PictureMimeType.ofImage());
        selectionModel.imageEngine(PictureImageEngine.getInstance());
        selectionModel.selectionMode(1);
        // This variant always compresses with the library's default quality and save path, and it
        // fixes a 1:1 crop frame.
        selectionModel.isCompress(true);
        selectionModel.maxSelectNum(1);
        selectionModel.isEnableCrop(isCrop);
        selectionModel.withAspectRatio(1, 1);

        selectionModel.cropImageWideHigh(200,200);
        selectionModel.forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void  openPickerWithPath(Activity activity, String cachePath) {
        PictureSelectionModel selectionModel = PictureSelector.create(activity).openGallery
                (PictureMimeType.getMimeType(cachePath));
        selectionModel.imageEngine(PictureImageEngine.getInstance());
        selectionModel.selectionMode(1);
        selectionModel.maxSelectNum(1);
        // Cropping is always off here.
        selectionModel.isEnableCrop(false);
        selectionModel.forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
