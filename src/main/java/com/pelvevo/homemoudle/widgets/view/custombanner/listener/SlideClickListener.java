package com.pelvevo.homemoudle.widgets.view.custombanner.listener;

/**
 * A tap on a banner page; position is the page index, not the looping slide position.
 */
public interface SlideClickListener {
    void onSlideClick(int position);
}
