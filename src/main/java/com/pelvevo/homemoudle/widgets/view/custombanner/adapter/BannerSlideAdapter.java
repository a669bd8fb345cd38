/*
 * Adapts a BannerPageAdapter to a RecyclerView. When looping, it adds a copy of the last page
 * before the first and a copy of the first page after the last. onBindViewHolder turns adapter
 * positions into real page indices with help from PositionController. Clicks are reported as real
 * indices through PositionController.toRealPosition. That method reads this adapter's item count,
 * so the controller must receive this adapter through setAdapter before any click is handled.
 */
package com.pelvevo.homemoudle.widgets.view.custombanner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.d.a.x;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.widgets.view.custombanner.BannerPageHolder;
import com.pelvevo.homemoudle.widgets.view.custombanner.SlideType;
import com.pelvevo.homemoudle.widgets.view.custombanner.listener.SlideClickListener;

import org.jetbrains.annotations.NotNull;

public class BannerSlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private boolean looping;

    private BannerPageAdapter pageAdapter;

    private SlideClickListener listener;

    private SlideType slideType;

    private View.OnTouchListener touchListener;
    private PositionController positionController;

    /**
     * slideType is fixed here and picks the item layout. Looping can be changed later through
     * setLooping.
     */
    public BannerSlideAdapter(BannerPageAdapter pageAdapter,
                              SlideType slideType,
                              boolean looping,
                              ViewGroup.LayoutParams pageHolderLayoutParams,
                              View.OnTouchListener touchListener,
                              PositionController positionController
    ) {
        this.pageAdapter = pageAdapter;
        this.looping = looping;
        this.touchListener = touchListener;
        this.positionController = positionController;
        this.slideType = slideType;
    }

    public void setLooping(boolean looping) {
        // Changes getItemCount by two, so the list RecyclerView sees shifts by one position.
        this.looping = looping;
    }

    public void setSlideClickListener(SlideClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Three pages with looping give five items showing pages 2, 0, 1, 2, 0.
        return looping ? pageAdapter.getCount() + 2 : pageAdapter.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // when looping, the extra first and last items show the opposite ends of the page list
        if (!looping) {
            pageAdapter.onBindPage(position, (BannerPageHolder) holder);
        } else if (position == 0) {
            pageAdapter.onBindPage(positionController.getLastPosition(), (BannerPageHolder) holder);
        } else if (position == getItemCount() - 1) {
            pageAdapter.onBindPage(positionController.getFirstPosition(), (BannerPageHolder) holder);
        } else {
            pageAdapter.onBindPage(position - 1, (BannerPageHolder) holder);
        }
        // The click captures the adapter position, which onItemClick converts to a real index. The
        // same touch listener instance is attached to every item.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        holder.itemView.setOnTouchListener(touchListener);
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Each SlideType value maps to its own item layout, wrapped in a BannerPageHolder.
        if (slideType == SlideType.IMAGE) {
            View view = x.i(LayoutInflater.from(parent.getContext()), R.layout.banner_item_slide_image, parent, false);
            return new BannerPageHolder(view);
        } else if (slideType == SlideType.SERVEINFO) {
            View view = x.i(LayoutInflater.from(parent.getContext()), R.layout.banner_item_slide_serve, parent, false);
            return new BannerPageHolder(view);
        }
        return null;
    }


    /**
     * Reports the real page index, so a click on a looping duplicate reports the page it copies;
     * clicks are dropped while no listener is set.
     */
    private void onItemClick(int pos, View v) {
        if (listener != null)
            listener.onSlideClick(positionController.toRealPosition(pos));
    }
}
