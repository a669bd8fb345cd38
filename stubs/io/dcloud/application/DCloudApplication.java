/*
 * Stand-in for the DCloud uni-app host runtime (io.dcloud): the host's Application class.
 * The plain host here has no mini-app runtime to start.
 */
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
