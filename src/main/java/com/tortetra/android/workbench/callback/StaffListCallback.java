/*
 * Signals that staff data loaded, passing no data itself, or that loading failed with a message.
 */
package com.tortetra.android.workbench.callback;

public interface StaffListCallback {

  void onDataLoaded();

  void onLoadError(String message);

}
