/*
 * Delivers a prove-address bean or an error message to a view, plus a hide-loading signal.
 */
package com.tortetra.android.workbench.callback;

import com.tortetra.android.workbench.bean.WorkProveAddressBean;

public interface ProveAddressCallback {

  void showProveError(String message);

  void showProveAddress(WorkProveAddressBean bean);

  void hideLoading();

}
