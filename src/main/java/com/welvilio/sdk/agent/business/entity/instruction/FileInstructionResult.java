/*
 * Carries the file path reported for a file instruction, set by its setter and written by Gson
 * under the key fp.
 */
package com.welvilio.sdk.agent.business.entity.instruction;

import com.google.gson.annotations.SerializedName;

public class FileInstructionResult extends InstructionResult {
    @SerializedName("fp")
    private String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "FileInstructionResultBean{" +
                "filePath='" + filePath + '\'' +
                '}';
    }
}
