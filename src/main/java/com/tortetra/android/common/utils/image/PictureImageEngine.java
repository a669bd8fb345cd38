/*
 * Supplies PictureSelector with Glide-based loading for grid thumbnails, folder covers, full
 * previews, long images and GIFs. Each method starts its own Glide request on the context passed
 * in. The long-image loader decodes one bitmap, shows it in a SubsamplingScaleImageView or a plain
 * ImageView depending on its proportions, and reports the start and end of loading through the
 * optional callback.
 */
package com.tortetra.android.common.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.luck.picture.lib.tools.MediaUtils;
import com.tortetra.android.common.R;

/**
 * 实现此接口即可 完全自定义图片加载引擎
 */
public class PictureImageEngine implements ImageEngine {

    private static PictureImageEngine instance;

    private PictureImageEngine() {

    }

    /**
     * Lazy singleton with double-checked locking. The engine has no state, so all pickers share
     * this one instance.
     */
    public static PictureImageEngine getInstance() {
        if (instance == null) {
            synchronized (PictureImageEngine.class) {
                if (instance == null) {
                    instance = new PictureImageEngine();
                }
            }
        }

        return instance;
    }

    /**
     * 加载圆角缩略图
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Loads a 180x180 center-cropped bitmap with a 0.5 size multiplier, so the decoded
        // thumbnail is about 90x90 pixels. The placeholder shows until it arrives.
        RequestBuilder<Bitmap> request = Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder));

        request.into(new BitmapImageViewTarget(imageView) {
            // Replaces the default bitmap display with a drawable that has 8 px rounded corners.
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable roundedBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                roundedBitmapDrawable.setCornerRadius(8);
                imageView.setImageDrawable(roundedBitmapDrawable);
            }
        });
    }

    /**
     * 加载图片
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Glide sizes this request from the ImageView and uses no placeholder.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载长图
     */
    @Override
    public void loadImage(final Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {

        // Asking for a bitmap lets the code read its width and height and give the same pixels to
        // either view.
        RequestBuilder<Bitmap> asBitmap = Glide.with(context)
                .asBitmap();
        RequestBuilder<Bitmap> loadBitmap = asBitmap.load(url);

        // The target is bound to imageView, but setResource itself decides which view shows the
        // bitmap.
        loadBitmap.into(new ImageViewTarget<Bitmap>(imageView) {

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                // Loading is shown here and hidden again in onLoadFailed or setResource.
                super.onLoadStarted(placeholder);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            protected void setResource(Bitmap resource) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                if (resource != null) {
                    // MediaUtils judges the image long from its width and height, and exactly one
                    // of the two views is then made visible.
                    final boolean isLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());

                    longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(isLongImg ? View.GONE : View.VISIBLE);
                    if (isLongImg) {
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        // The center-crop minimum scale makes the long image fill the view at its
                        // smallest zoom instead of shrinking to fit inside it.
                        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                        longImageView.setDoubleTapZoomDpi(2);
                        // The bitmap that Glide already decoded is passed in directly, so the
                        // image is not loaded a second time.
                        longImageView.setImage(com.luck.picture.lib.widget.longimage.ImageSource.bitmap(resource),
                                new ImageViewState(0, new PointF(0, 0),
                                        SubsamplingScaleImageView.ORIENTATION_0));
                    } else {
                        imageView.setImageBitmap(resource);
                    }
                }
            }
        });

    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers load at 200x200, center-cropped, with the same placeholder as grid
        // thumbnails but without rounded corners.
        Glide.with(context).load(url).override(200, 200).centerCrop()
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    /**
     * 加载GIF图片
     */
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        // asGif makes the request fail when the source is not a GIF.
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }
}
