/*
 * Stand-in for the XUpdate library (com.xuexiang.xupdate): told when an update check fails or
 * finds no new version.
 */
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
