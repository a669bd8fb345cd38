package com.pelvevo.homemoudle.contract;

import com.pelvevo.homemoudle.bean.RideCodeBean;

/**
 * The ride-code screen: the user's ride account and current code.
 */
public interface RideCodeCallback {
    void onRideCodeReceived(RideCodeBean data);
}
