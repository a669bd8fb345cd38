package com.syvonix.lib.applet.model;

/** One item of the applet's tab bar, as app.json's tabBar.list gives it. */
public class TabItemInfo {
    public String pagePath;
    public String text;
    public String iconPath;
    public String selectedIconPath;
    public String color;
    public String selectedColor;
}
