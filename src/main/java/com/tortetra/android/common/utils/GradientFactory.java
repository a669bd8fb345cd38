/*
 * Builds a GradientDrawable with a two-color gradient in the given direction and a separate radius
 * for each corner. createGradientDrawable is an instance method, so a GradientFactory object is
 * needed to call it.
 */
package com.tortetra.android.common.utils;

import android.graphics.drawable.GradientDrawable;

public class GradientFactory {
    /*
    * 动态创建 shape
    * */
    public GradientDrawable createGradientDrawable(int startColor, int endColor, GradientDrawable.Orientation orientation, float topLeftRadius,float topRightRadius,float bottomLeftRadius,float bottomRightRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The eight values go in x/y pairs clockwise from top-left, so bottom-right comes before
        // bottom-left, unlike in the parameter list.
        gradientDrawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius,   // 左上角的x半径和y半径
                topRightRadius, topRightRadius, // 右上角的x半径和y半径
                bottomRightRadius, bottomRightRadius, // 右下角的x半径和y半径
                bottomLeftRadius, bottomLeftRadius}); // 左下角的x半径和y半径
        //绘制渐变的起始方向角度
        gradientDrawable.setOrientation(orientation);
        //渐变颜色
        gradientDrawable.setColors(new int[]{startColor, endColor});
        return gradientDrawable;
    }
}
