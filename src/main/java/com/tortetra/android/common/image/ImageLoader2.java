/*
 * Loads remote images into ImageView widgets through Glide, with each method pairing a crop or
 * corner transform with bundled placeholder and error drawables. Every loader first calls
 * isActivityFinished and returns without starting a request when the context is a finishing or
 * destroyed Activity. getInstance hands out one lazily created shared instance, and the class
 * keeps no other state.
 */
package com.tortetra.android.common.image;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tortetra.android.common.R;
import com.tortetra.android.common.utils.DensityUtils;

public class ImageLoader2 {

    static ImageLoader2 instance;
    public ImageLoader2() {

    }
    public static ImageLoader2 getInstance(){
        // The outer check skips the lock once the instance exists, and the inner check, made under
        // the class lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader2();
                }
            }
        }
        return instance;
    }

    // 放在上下文不为null的情况下调用
    public boolean isActivityFinished(Context context){
        Activity host = null;
        try {
            // Casting a non-Activity context, such as the application context, throws
            // ClassCastException, and the catch turns that into false so loading goes ahead. A
            // null context casts without error and reaches the null check, which gives true.
            host = (Activity) context;
        } catch (Exception exception) {
            // 不是activity类型
            return false;
        }
        if (host == null || host.isFinishing() || host.isDestroyed()) {
            return true;
        }
        return false;
    }

    // 直接加载网络图片
    public void loadImage(Context context, String url, ImageView imageView){
        if (isActivityFinished(context)) return;
        // 占位图和加载失败都是R.mipmap.cmn_default_header
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.mipmap.cmn_default_header)
                .error(R.mipmap.cmn_default_header);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    // 占位图R.mipmap.cmn_weijiazai2_image，加载失败R.mipmap.cmn_weijiazai3_image
    public void loadImageWithPlaceholder(Context context, String url, ImageView imageView) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so a null url is
        // replaced here before it reaches Glide.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        if (isActivityFinished(context)) return;

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.cmn_weijiazai2_image)
                .error(R.mipmap.cmn_weijiazai3_image);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
    // 占位图R.mipmap.cmn_weijiazai2_image，加载失败R.mipmap.cmn_weijiazai3_image
    public void loadImageWithPlaceholderOnly(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        if (isActivityFinished(context)) return;

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.cmn_weijiazai2_image)
                .error(R.mipmap.cmn_weijiazai3_image);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    //占位图是R.mipmap.cmn_weijiazai2_image
    public void loadRoundedImage(Context context, String url, ImageView imageView){
        if (isActivityFinished(context)) return;

        // RoundedCorners takes pixels, so the radius is a fixed 20 px at any screen density, and
        // bitmapTransform applies no crop.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20))
                .placeholder(R.mipmap.cmn_weijiazai2_image)
                .error(R.mipmap.cmn_weijiazai3_image);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    //占位图是R.mipmap.cmn_weijiazai3_image
    public void loadCroppedRoundedImage(Context context, String url, ImageView imageView, int radiusDp) {
        if (isActivityFinished(context)) return;

        // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
        // bitmap. radiusDp is passed on as pixels with no density conversion.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(radiusDp))
                .placeholder(R.mipmap.cmn_weijiazai3_image)
                .error(R.mipmap.cmn_weijiazai3_image);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    //占位图是R.mipmap.cmn_weijiazai3_image
    public void loadRoundedImageDp(Context context, String url, ImageView imageView, int radiusDp){
        if (isActivityFinished(context)) return;

        // DensityUtils.dp2px converts the dp radius with this context before RoundedCorners, which
        // expects pixels, receives it.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(context, radiusDp)))
                .placeholder(R.mipmap.cmn_weijiazai3_image)
                .error(R.mipmap.cmn_weijiazai3_image);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
