// Stand-in for the one-key phone-number login service (com.mobile.auth.gatewayauth): the login page's
// look. The stand-in page is just the registered XML layout, so the Builder accepts every setting the
// SDK makes and keeps none of them.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

public class AuthUIConfig {

    private AuthUIConfig() {
    }

    public static class Builder {

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }

        // privacy terms
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setPrivacyBefore(String text) { return this; }
        public Builder setPrivacyOffsetY(int offsetY) { return this; }

        // hidden parts
        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setSwitchAccHidden(boolean hidden) { return this; }

        // status bar and web pages
        public Builder setLightColor(boolean light) { return this; }
        public Builder setWebViewStatusBarColor(int color) { return this; }
        public Builder setStatusBarColor(int color) { return this; }
        public Builder setStatusBarUIFlag(int flag) { return this; }
        public Builder setWebNavTextSizeDp(int sizeDp) { return this; }

        // number field
        public Builder setNumberSizeDp(int sizeDp) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumFieldOffsetY(int offsetY) { return this; }

        // login button
        public Builder setLogBtnOffsetY(int offsetY) { return this; }
        public Builder setLogBtnBackgroundDrawable(Drawable drawable) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnWidth(int width) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setLogBtnTextSizeDp(int sizeDp) { return this; }

        // page animations
        public Builder setAuthPageActIn(String enterAnim, String exitAnim) { return this; }
        public Builder setAuthPageActOut(String enterAnim, String exitAnim) { return this; }

        // checkbox
        public Builder setCheckboxHidden(boolean hidden) { return this; }
        public Builder setCheckBoxHeight(int height) { return this; }
        public Builder setCheckBoxWidth(int width) { return this; }
        public Builder setUncheckedImgDrawable(Drawable drawable) { return this; }
        public Builder setCheckedImgDrawable(Drawable drawable) { return this; }

        // dialog form
        public Builder setDialogWidth(int width) { return this; }
        public Builder setDialogHeight(int height) { return this; }
        public Builder setDialogBottom(boolean bottom) { return this; }
        public Builder setScreenOrientation(int orientation) { return this; }
    }
}
