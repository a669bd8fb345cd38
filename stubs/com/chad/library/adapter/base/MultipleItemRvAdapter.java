/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library): a multi-type adapter whose
 * rows are drawn by the item provider registered for each row type.
 */
package com.chad.library.adapter.base;

import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /** Called by subclasses once constructed: registers the providers. */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    public abstract void registerItemProvider();

    protected abstract int getViewType(T t);

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected int getLayoutId(int viewType) {
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(viewType);
        if (provider == null) {
            throw new IllegalStateException("ViewType: " + viewType + " no such provider found");
        }
        return provider.layout();
    }

    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        V holder = super.onCreateViewHolder(parent, viewType);
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(viewType);
        if (provider != null) {
            provider.mContext = mContext;
            provider.mData = mData;
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(V helper, T item) {
        BaseItemProvider<T, V> provider = mProviderDelegate.getItemProviders().get(helper.getItemViewType());
        provider.mContext = helper.itemView.getContext();
        provider.mData = mData;
        int position = helper.getAdapterPosition();
        // Row clicks go to the provider unless an item click listener is set; the provider's own
        // convert may still replace this listener.
        if (getOnItemClickListener() == null) {
            helper.itemView.setOnClickListener(v -> {
                int pos = helper.getAdapterPosition();
                if (pos >= 0 && pos < mData.size()) {
                    provider.onClick(helper, mData.get(pos), pos);
                }
            });
        }
        provider.convert(helper, item, position);
    }
}
