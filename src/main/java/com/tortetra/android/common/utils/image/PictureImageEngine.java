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
import com.luck.picture.lib.r0.a_2;
import com.luck.picture.lib.u0.e_2;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.luck.picture.lib.z0.h_2;
import com.tortetra.android.common.R;

/**
 * 实现此接口即可 完全自定义图片加载引擎
 */
public class PictureImageEngine implements a_2 {

    /**
     * Read outside the lock without volatile, so the double-checked locking below relies on the
     * object having no state.
     */
    private static PictureImageEngine instance;

    private PictureImageEngine() {

    }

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
    public void a(Context context, String url, ImageView imageView) {
        // Loads a 180x180 center-cropped thumbnail at half size and rounds its corners.
        final RequestBuilder<Bitmap> asBitmap = Glide.with(context)
                .asBitmap();
        RequestBuilder<Bitmap> loadBitmap = asBitmap.load(url);
        RequestBuilder<Bitmap> override = loadBitmap.override(180, 180);
        RequestBuilder<Bitmap> centerCrop = override.d();
        // The 0.5 multiplier halves the decoded size, so about 90x90 pixels are kept.
        RequestBuilder<Bitmap> priority = centerCrop.sizeMultiplier(0.5f);

        RequestBuilder<Bitmap> placeholder = priority.apply
                (new RequestOptions().a0(R.drawable.picture_image_placeholder));

        placeholder.into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable roundedBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                // The radius is in bitmap pixels, not dp.
                roundedBitmapDrawable.setCornerRadius(8);
                imageView.setImageDrawable(roundedBitmapDrawable);
            }
        });
    }

    /**
     * 加载图片
     */
    @Override
    public void b(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载长图
     */
    @Override
    public void c(final Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, final e_2 callback) {

        // Loads the full bitmap so its dimensions can decide between the normal and the long-image
        // view.
        RequestBuilder<Bitmap> asBitmap = Glide.with(context)
                .asBitmap();
        RequestBuilder<Bitmap> loadBitmap = asBitmap.load(url);

        loadBitmap.into(new ImageViewTarget<Bitmap>(imageView) {

            @Override
            public void b(Drawable errorDrawable) {
                super.b(errorDrawable);
                if (callback != null) {
                    // Called when loading fails, so the caller can stop its loading state.
                    callback.a();
                }
            }

            @Override
            public void g(Drawable placeholder) {
                super.g(placeholder);
                if (callback != null) {
                    // Also called on load start and on success, so the caller receives it more
                    // than once.
                    callback.b();
                }
            }

            @Override
            protected void setResource(Bitmap resource) {
                if (callback != null) {
                    callback.b();
                }
                if (resource != null) {
                    final boolean isLongImg = h_2.r(resource.getWidth(), resource.getHeight());

                    // Exactly one of the two views is visible after a load.
                    longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(isLongImg ? View.GONE : View.VISIBLE);
                    if (isLongImg) {
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        // The long-image viewer starts at scale 0 from the top-left corner.
                        longImageView.setMinimumScaleType(2);
                        longImageView.setDoubleTapZoomDpi(2);
                        longImageView.setImage(com.luck.picture.lib.widget.longimage.e_2.b(resource),
                                new ImageViewState(0, new PointF(0, 0),
                                        0));
                    } else {
                        // A null resource leaves both views' visibility unchanged.
                        imageView.setImageBitmap(resource);
                    }
                }
            }
        });

    }

    @Override
    public void d(Context context, String url, ImageView imageView) {
        // Folder cover: a 200x200 center-cropped image with a placeholder.
        RequestBuilder<Drawable> asBitmap1 = Glide.with(context).load(url).override(200, 200).d();
        RequestBuilder<Drawable> placeholder2 = asBitmap1.apply
                (new RequestOptions().a0(R.drawable.picture_image_placeholder));
        placeholder2.into(imageView);
    }

    /**
     * 加载GIF图片
     */
    @Override
    public void e(Context context, String url, ImageView imageView) {
        // Fails if the URL is not a GIF, since the request is forced to decode as GIF.
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }
}
