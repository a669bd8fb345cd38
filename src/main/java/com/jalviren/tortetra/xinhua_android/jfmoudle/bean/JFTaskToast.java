package com.jalviren.tortetra.xinhua_android.jfmoudle.bean;

/**
 * Holds the two strings JFManager.showHighlightToast takes. That method shows content followed by
 * highlightContent in gold, and shows nothing if either is null or empty.
 */
public class JFTaskToast extends BaseBean {
    private String content;
    private String highlightContent;

    public String getContent() {
        return content;
    }

    public String getHighlightContent() {
        return highlightContent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHighlightContent(String highlightContent) {
        this.highlightContent = highlightContent;
    }
}
