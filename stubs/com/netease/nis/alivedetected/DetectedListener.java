/*
 * Stand-in for NetEase Yidun liveness detection (com.netease.nis.alivedetected): the events of a
 * liveness check.
 */
package com.netease.nis.alivedetected;

public interface DetectedListener {

    void onReady(boolean isInitSuccess);

    void onActionCommands(ActionType[] actionTypes);

    void onStateTipChanged(ActionType actionType, String stateTip);

    void onPassed(boolean isPassed, String token);

    void onCheck();

    void onError(int code, String msg, String token);

    void onOverTime();
}
