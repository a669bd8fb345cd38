/*
 * A snapshot of a photo view's geometry: the image, view, crop and display rectangles, a centre
 * point, a scale and a scale type. The constructor copies each rectangle and the point into
 * instances the snapshot owns, so later edits to the caller's objects leave it unchanged.
 */
package com.tortetra.android.common.widgets.photoviewer;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class PhotoViewState {
    RectF imageRect = new RectF(), viewRect = new RectF(), cropRect = new RectF(), displayRect = new RectF();
    PointF center = new PointF();
    ImageView.ScaleType scaleType;
    float scale;
    public PhotoViewState(RectF imageRect, RectF viewRect, RectF cropRect, RectF displayRect,
                          PointF center, float normalizedScale, float scale, ImageView.ScaleType scaleType){
        this.imageRect.set(imageRect);
        this.viewRect.set(viewRect);
        this.cropRect.set(cropRect);
        this.scaleType = scaleType;
        this.scale = scale;
        this.displayRect.set(displayRect);
        this.center.set(center);
    }

}
