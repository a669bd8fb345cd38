/*
 * Stand-in for the UMeng share SDK (com.umeng.socialize, not served by any registry): the share
 * platforms, with the name the share panel shows and the package of the app that shares to it.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("朋友圈", "com.tencent.mm"),
    QQ("QQ", "com.tencent.mobileqq"),
    QZONE("QQ空间", "com.tencent.mobileqq"),
    SINA("微博", "com.sina.weibo");

    private final String showWord;
    final String packageName;

    SHARE_MEDIA(String showWord, String packageName) {
        this.showWord = showWord;
        this.packageName = packageName;
    }

    public String getName() {
        return showWord;
    }

    public String getPackageName() {
        return packageName;
    }
}
