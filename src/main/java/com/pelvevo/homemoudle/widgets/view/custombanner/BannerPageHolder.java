package com.pelvevo.homemoudle.widgets.view.custombanner;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortetra.android.common.image.ImageLoader2;

/**
 * One banner page; its item view is the page's ImageView.
 */
public class BannerPageHolder extends RecyclerView.ViewHolder {

    public BannerPageHolder(View itemView) {
        super(itemView);
    }

    public void setImageUrl(String url) {
        ImageLoader2.getInstance().loadImage(itemView.getContext(), url, (ImageView) itemView);
    }
}
