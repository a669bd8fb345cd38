/*
 * Stand-in for the DCloud uni-app host runtime (io.dcloud): the page that called a plugin.
 */
package io.dcloud.common.DHInterface;

import android.app.Activity;

public interface IWebview {

    Activity getActivity();

    /** Runs JavaScript in the page. */
    void executeScript(String script);
}
