package com.pelvevo.homemoudle.contract;

/**
 * Toggles the ad area and reports ad loading errors.
 */
public interface HomeAdView {

    void setAdVisible(boolean show);

    void showAdError(String error);

}
