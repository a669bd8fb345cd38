/*
 * Declares no methods; implementing it only marks a type.
 */
package com.welvilio.sdk.agent.business.entity.transfer;

public interface TransferMarker {
}
