/*
 * Lets callers ask any response type whether it succeeded.
 */
package com.welvilio.sdk.agent.business.entity.transfer;

public interface ResponseResult {
    public boolean isSuccess();


}
