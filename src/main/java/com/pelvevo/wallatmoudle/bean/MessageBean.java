package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * The wallet service's notice that comes with the wallet state (WalletQueryBean.message): shown
 * on the protocol screen before the wallet can be used.
 */
public class MessageBean extends BaseBean {
    private String title;
    private String message;
    private String note;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getNote() {
        return note;
    }
}
