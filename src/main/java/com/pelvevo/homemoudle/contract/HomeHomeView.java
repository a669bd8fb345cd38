package com.pelvevo.homemoudle.contract;

/**
 * Home screen view; data lives in the presenter, so showHomeData only signals a redraw.
 */
public interface HomeHomeView {

    void showHomeData();

    void showLoadError(String message);

}
