package com.tortetra.android.common.base;

/**
 * A titled message, e.g. why a permission is asked for.
 */
public class MessageBean extends BaseBean {
    private final String title;
    private final String message;

    public MessageBean(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
