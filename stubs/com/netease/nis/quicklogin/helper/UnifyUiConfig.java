/*
 * Stand-in for NetEase Yidun one-key login (com.netease.nis.quicklogin): the look of the one-key
 * login page. That page never opens on this device (see QuickLogin), so the settings are accepted
 * and not kept.
 */
package com.netease.nis.quicklogin.helper;

import android.content.Context;

public class UnifyUiConfig {

    private UnifyUiConfig() {
    }

    public static class Builder {
        public Builder setNavigationTitle(String title) {
            return this;
        }

        public Builder setBackgroundImage(String drawableName) {
            return this;
        }

        public Builder setLogoIconName(String drawableName) {
            return this;
        }

        public Builder setMaskNumberColor(int color) {
            return this;
        }

        public Builder setMaskNumberSize(int sizeSp) {
            return this;
        }

        public Builder setMaskNumberTopYOffset(int offsetDp) {
            return this;
        }

        public Builder setSloganSize(int sizeSp) {
            return this;
        }

        public Builder setSloganColor(int color) {
            return this;
        }

        public Builder setSloganTopYOffset(int offsetDp) {
            return this;
        }

        public Builder setLoginBtnText(String text) {
            return this;
        }

        public Builder setLoginBtnTextColor(int color) {
            return this;
        }

        public Builder setLoginBtnBackgroundRes(String drawableName) {
            return this;
        }

        public Builder setLoginBtnWidth(int widthDp) {
            return this;
        }

        public Builder setLoginBtnHeight(int heightDp) {
            return this;
        }

        public Builder setLoginBtnTextSize(int sizeSp) {
            return this;
        }

        public Builder setLoginBtnTopYOffset(int offsetDp) {
            return this;
        }

        public Builder setPrivacyTextStart(String text) {
            return this;
        }

        public Builder setPrivacyTextEnd(String text) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig();
        }
    }
}
