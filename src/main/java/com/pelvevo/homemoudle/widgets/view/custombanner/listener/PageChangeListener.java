package com.pelvevo.homemoudle.widgets.view.custombanner.listener;

/**
 * The banner's selected page changed; start is true for the first selection after the pages are set.
 */
public interface PageChangeListener {
    void onPageSelected(int position, boolean start);
}
