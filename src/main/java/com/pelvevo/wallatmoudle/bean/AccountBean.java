/*
 * Holds an account response: serial number, event number, SMS send number, message id, return code
 * and message, and a success flag. Each field has a plain getter and setter. The underscored names
 * return_code, msg_id and return_msg match the keys in the sample response above.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * Describe:
 * 账户信息
 */

public class AccountBean extends BaseBean {


    /**
     * corpSerno : yYKKdUTyiAcwrziBpLOj2jesnm
     * eventNo : yYKKdUTyiAcwrziBpLOj2jesnm
     * smsSendNo : yYKKdUTyiAcwrziBpLOj2jesnm
     * return_code : 0
     * msg_id : yYKKdUTyiAcwrziBpLOj2jesnm
     * return_msg : hYNyFcZOmOFGTMTuDTjEznbFjDhAFHcFqWZBSqDvyzYvhRJAuuxOhbesEnMCXLVgnjlsFATobkailzJnbkSOfQqhTkuEjuPHtoHrAzesUkrbfdZJRnVExrXbWnREAtFBYqJWAszmUvkvzMDncaIpXbBlOAsAbucMWuoiqLyLTxZfFZDVehsGiHBqktBnIbdifPGwWDlPJMxSMLQsGIeUphheXYSEPOKbfnbchtXPgCJKekBZgDvcoduvfyPjBhifCqmOeikJLGEwTsmqdxrjnKtTNFCkEjjcFibopWPVWnPmKjeGGQTtNujTfRKPnKXlQnPhldzoHzJLMnRptzGsamgQAVMZWklOJGmpxnTMGfAfuwPdUaFlqjeqHtcIhJxCCxVVxXixwIgEkBiDWvspdfrblLBTsvEPZoBoZkFPkfwFpdIJLvEvFwCOaLaPoVfaWHqTnctRdpksDMoZvuXVaFlOzMDYzEGBtoHZeDikOMnfYpYVrsekxhckrrMFKYlfFLKMeOjf
     * success : true
     */

    private String corpSerno;
    private String eventNo;
    private String smsSendNo;
    /**
     * return_code is an int, so it is 0 when never set, which is also the value shown in the
     * sample.
     */
    private int return_code;
    private String msg_id;
    private String return_msg;
    /**
     * success is false until it is set.
     */
    private boolean success;

    public String getCorpSerno() {
        return corpSerno;
    }

    public void setCorpSerno(String corpSerno) {
        this.corpSerno = corpSerno;
    }

    public String getEventNo() {
        return eventNo;
    }

    public void setEventNo(String eventNo) {
        this.eventNo = eventNo;
    }

    public String getSmsSendNo() {
        return smsSendNo;
    }

    public void setSmsSendNo(String smsSendNo) {
        this.smsSendNo = smsSendNo;
    }

    /**
     * The getter and setter names keep the underscore of the field, so any code that looks these
     * up by name must use Return_code as written.
     */
    public int getReturn_code() {
        return return_code;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    /**
     * msg_id and return_msg are plain strings with no parsing here; return_msg can be long free
     * text.
     */
    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
