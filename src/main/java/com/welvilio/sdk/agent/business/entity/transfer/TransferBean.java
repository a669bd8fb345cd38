/*
 * Declares no methods; implementing it only tags a type.
 */
package com.welvilio.sdk.agent.business.entity.transfer;

public interface TransferBean {
}
