/*
 * Abstract data source for banner pages; BannerSlideAdapter binds through it using real page
 * indices 0 to getCount() - 1.
 */
package com.pelvevo.homemoudle.widgets.view.custombanner.adapter;

import com.pelvevo.homemoudle.widgets.view.custombanner.BannerPageHolder;

import java.util.List;

public abstract class BannerPageAdapter<T> {

    public abstract List<T> getPages(int adapterPosition);

    public abstract int getCount();

    public abstract void onBindPage(int adapterPosition, BannerPageHolder holder);
}
