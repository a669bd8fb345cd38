package com.pelvevo.homemoudle.contract;

/**
 * Receives the workbench permission flag and reports a failed permission check.
 */
public interface WorkbenchAuthView {

    void setWorkbenchAuth(boolean auth);

    void showWorkbenchAuthError(String error);

}
