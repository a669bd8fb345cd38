/*
 * Singleton that JFManager.showHighlightToast calls with setToastVisible(false) before showing
 * each highlight toast.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle;

/**
 * Toast 控制器
 */
public class ToastController {

    private ToastController() {
    }

    /**
     * Holder is initialized on the first getInstance call, which gives every caller one shared
     * instance.
     */
    private static class Holder {
        private static final ToastController INSTANCE = new ToastController();
    }

    public static ToastController getInstance() {
        return ToastController.Holder.INSTANCE;
    }

    /**
     * 目前为空实现
     *
     * @param visible 可见性
     */
    public void setToastVisible(boolean visible) {
    }
}
