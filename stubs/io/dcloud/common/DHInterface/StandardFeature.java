/*
 * Stand-in for the DCloud uni-app host runtime (io.dcloud): the base of a native plugin;
 * the host calls the plugin's public methods (IWebview, JSONArray) by name.
 */
package io.dcloud.common.DHInterface;

public abstract class StandardFeature {
}
