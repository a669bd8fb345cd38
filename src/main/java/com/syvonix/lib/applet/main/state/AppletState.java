package com.syvonix.lib.applet.main.state;

/** A state of an applet screen; the screen's lifecycle reaches the current state. */
public interface AppletState {

    String getName();

    void onContainerCreate();

    void onContainerStart();

    void onContainerResume();

    void onContainerPause();

    void onContainerStop();

    void onContainerDestroy();

    /** Loading of the applet begins while this state is current. */
    default void onLoadStart() {
    }
}
