package com.tortetra.android.common.utils.image;

import android.app.Activity;

import com.luck.picture.lib.k0;
import com.luck.picture.lib.l0;

/**
 * des: 图片选择器
 */
public final class PhotoPickerHelper {

    private static PhotoPickerHelper instance;

    private PhotoPickerHelper() {

    }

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

        // Every picker uses the shared image engine and ends by launching with request code 188,
        // which callers must match in onActivityResult.
        k0 selectionModel = l0.a(activity).f
                (com.luck.picture.lib.config.a_2.q());
        selectionModel.f(PictureImageEngine.getInstance());
        selectionModel.i(1);
        selectionModel.h(maxNum);
        // 60 and the cache directory configure the compression of picked images.
        selectionModel.a(60);
        selectionModel.b(activity.getCacheDir().getAbsolutePath());
        selectionModel.g(isCrop);
        // 200 by 200 is the crop output size when cropping is on.
        selectionModel.c(200, 200);
        selectionModel.d(188);
    }

    public void openCropPicker(Activity activity, boolean isCrop) {

        k0 selectionModel = l0.a(activity).f
                (com.luck.picture.lib.config.a_2.q());
        selectionModel.f(PictureImageEngine.getInstance());
        selectionModel.i(1);
        selectionModel.e(true);
        selectionModel.h(1);
        selectionModel.g(isCrop);
        // Forces a square crop of a single image.
        selectionModel.j(1, 1);

        selectionModel.c(200,200);
        selectionModel.d(188);
    }

    public void  openPickerWithPath(Activity activity, String cachePath) {
        k0 selectionModel = l0.a(activity).f
                (com.luck.picture.lib.config.a_2.c(cachePath));
        selectionModel.f(PictureImageEngine.getInstance());
        selectionModel.i(1);
        selectionModel.h(1);
        // Cropping is always off here, and the selection uses the given cache path.
        selectionModel.g(false);
        selectionModel.d(188);
    }
}
