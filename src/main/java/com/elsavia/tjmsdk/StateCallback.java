/*
 * Listener told on each state change whether the connection is up.
 */
package com.elsavia.tjmsdk;

public interface StateCallback {

    void onStateChanged(boolean connected);
}
