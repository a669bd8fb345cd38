/*
 * Lets a view show a plain toast message or an error message.
 */
package com.tortetra.android.workbench.callback;

public interface MessageCallback {

  void showToast(String message);

  void showError(String message);

}
