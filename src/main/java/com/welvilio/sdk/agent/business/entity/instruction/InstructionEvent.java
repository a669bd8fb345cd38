/*
 * Builds the outgoing report for one instruction task, on top of the fields of BaseEventBean.
 * Callers set the task id, status, type and result through setters, and Gson writes them under
 * short keys.
 */
package com.welvilio.sdk.agent.business.entity.instruction;

import com.welvilio.sdk.agent.business.entity.BaseEventBean;
import com.google.gson.annotations.SerializedName;

public class InstructionEvent extends BaseEventBean {

    @SerializedName("tki")
    private String taskID;
    @SerializedName("sta")
    private int status;
    @SerializedName("t")
    private int type;
    /**
     * Declared as the empty base type, so callers assign a subclass such as PingInstructionResult
     * or FileInstructionResult.
     */
    @SerializedName("ir")
    private InstructionResult instructionResult;

    public void setInstructionResult(InstructionResult instructionResult) {
        this.instructionResult = instructionResult;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "InstructionEventBean{" +
                "taskID='" + taskID + '\'' +
                ", status=" + status +
                ", type=" + type +
                ", instructionResult=" + instructionResult +
                '}';
    }
}
