package com.welvilio.sdk.common.onlineTools;

import com.welvilio.sdk.agent.business.entity.instruction.InstructionResult;

/**
 * Callback that delivers one instruction's result together with its task id.
 */
public interface ResponseCallback {

    /**
     * 指令执行结果回调
     *
     * @param result 指令的执行数据
     */
    void onResult(String taskId, InstructionResult result);

}
