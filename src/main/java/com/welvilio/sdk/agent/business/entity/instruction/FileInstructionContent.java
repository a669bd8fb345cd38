/*
 * Holds the fields of a file instruction, which Gson fills from JSON using the short key on each
 * field. The class has only getters, so its values come from deserialization and not from setters
 * in this class.
 */
package com.welvilio.sdk.agent.business.entity.instruction;

import com.google.gson.annotations.SerializedName;

public class FileInstructionContent extends InstructionContent {
    @SerializedName("px")
    private int pathPrefix;
    @SerializedName("fp")
    private String filePath;
    @SerializedName("s")
    private long size;
    @SerializedName("url")
    private String url;

    public String getFilePath() {
        return filePath;
    }

    public int getPathPrefix() {
        return pathPrefix;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // The text starts with FileInstructionContentBean rather than the class name, so a log
        // search must use that label.
        return "FileInstructionContentBean{" +
                "pathPrefix=" + pathPrefix +
                ", filePath='" + filePath + '\'' +
                ", size=" + size +
                ", url='" + url + '\'' +
                '}';
    }
}
