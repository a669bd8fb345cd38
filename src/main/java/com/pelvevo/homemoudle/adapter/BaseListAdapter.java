/*
 * Binds a list of items to a RecyclerView, inflating the same layout for every row and leaving it
 * to subclasses to map each item onto its row through convert. onCreateViewHolder inflates
 * layoutResId into a BaseViewHolder, and onBindViewHolder passes that holder the item at the same
 * position.
 */
package com.pelvevo.homemoudle.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The constructor stores the caller's list itself, so later changes to that list show on the
     * next bind. It must not be null when the count is read.
     */
    List<T> dataList = null;
    protected int layoutResId;

    public BaseListAdapter(int layoutResId, List<T> dataList) {
        this.dataList = dataList;
        if (layoutResId != 0) {
            this.layoutResId = layoutResId;
        }
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, dataList.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(layoutResId, parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        if (dataList.size() == 0) {
            return 0;
        } else {
            return dataList.size();
        }
    }
    protected abstract void convert(BaseViewHolder holder, T item);
}
