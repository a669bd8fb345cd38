/*
 * Maps between real page indices and BannerSlideAdapter positions, which are shifted by one when
 * looping. It needs the page adapter from the constructor and the slide adapter from setAdapter.
 * Its looping flag is a separate copy and should match the slide adapter's.
 */
package com.pelvevo.homemoudle.widgets.view.custombanner.adapter;

import android.util.Log;

public class PositionController {

    private BannerPageAdapter pageAdapter;

    private BannerSlideAdapter slideAdapter;

    private boolean looping;

    public PositionController(BannerPageAdapter pageAdapter, boolean looping) {
        this.pageAdapter = pageAdapter;
        this.looping = looping;
    }

    public int getFirstPosition() {
        return 0;
    }

    public int getLastPosition() {
        return pageAdapter.getCount() - 1;
    }

    /**
     * With three looping pages (five items), 3 goes to 4 and 4 wraps to 1, the first real page.
     * Without looping, 2 wraps to 0.
     */
    public int getNextPosition(int position) {
        if (position < slideAdapter.getItemCount() - 1) return position + 1;
        else
            return looping ? 1 : 0;
    }

    public int toAdapterPosition(int position) {
        if(!looping) return position;
        // Out-of-range indices are logged and mapped to adapter position 1, the first page.
        if (position >= 0 && position < pageAdapter.getCount()) return position + 1;
        Log.e("PositionController", "setSelectedSlide: Invalid Item Position");
        return 1;
    }

    public int toRealPosition(int position) {
        if(!looping) return position;
            // With three looping pages, 0 maps to 2, 4 maps to 0 and 2 maps to 1.
            if (position == 0) {
                if(slideAdapter.getItemCount() == 1) return 0;
                return slideAdapter.getItemCount() - 3;
            } else  if(position == slideAdapter.getItemCount() -1){
                return  0;
            } else return position - 1;

    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setAdapter(BannerSlideAdapter slideAdapter) {
        this.slideAdapter = slideAdapter;
    }
}
