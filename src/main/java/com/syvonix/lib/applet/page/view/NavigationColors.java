package com.syvonix.lib.applet.page.view;

/** The colors a page set for its navigation bar: title text and background. */
public class NavigationColors {
    private final int textColor;
    private final int backgroundColor;

    public NavigationColors(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
