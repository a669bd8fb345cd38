package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * The organisation's door-plate address proof; status 0 under review, 1 passed, 2 not passed
 * (with the reason).
 */
public class WorkProveAddressBean extends BaseBean {
    private String id;
    private String address;
    private String phone;
    private String email;
    private int status;
    private String reason;

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
