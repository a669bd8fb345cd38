package com.pelvevo.homemoudle.activity.setting;

/**
 * A picture attached to a feedback: the local file that is uploaded.
 */
public class FeedbackImage {

    private final String path;

    public FeedbackImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
