/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library): draws the rows of one type
 * for a MultipleItemRvAdapter.
 */
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public Context mContext;
    public List<T> mData;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);

    /** A click on the whole row; nothing by default. */
    public void onClick(V helper, T data, int position) {
    }
}
