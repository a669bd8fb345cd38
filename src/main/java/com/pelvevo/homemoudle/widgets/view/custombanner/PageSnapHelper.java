/*
 * Snaps a RecyclerView one page per fling and reports the page the fling will settle on to a
 * SnapListener as soon as the target is computed, before scrolling ends.
 */
package com.pelvevo.homemoudle.widgets.view.custombanner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

class PageSnapHelper extends PagerSnapHelper {

    private SnapListener listener;

    public PageSnapHelper(SnapListener listener) {
        this.listener = listener;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int pos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        // NO_POSITION is not forwarded, so the listener only receives real adapter positions.
        if (pos != RecyclerView.NO_POSITION) {
            listener.onSnapped(pos);
        }
        return pos;
    }

    public interface SnapListener {
        void onSnapped(int position);
    }
}
