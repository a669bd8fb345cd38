/*
 * Watches an activity's content view for layout changes to detect the soft keyboard, then adds
 * bottom padding so the keyboard does not cover content. A single static instance is attached
 * through register or onResume and detached in onPause, which also clears the padding it gave to
 * web pages. On each layout change, the listener compares the content view's hidden height with
 * the last one it saw. It then measures the keyboard from the decor view and pads either each
 * current page's htmlWebLayout (for FinAppHomeActivity) or the content frame's first child. The
 * static application field must be set by attach before any height is computed.
 */
package com.syvonix.lib.applet.page;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.file.AppletActivityKind;
import com.syvonix.lib.applet.main.PageManager;
import com.syvonix.lib.applet.main.FinAppHomeActivity;

/**
 * 软键盘管理类
 */
public class SoftKeyboardHelper {

    /**
     * Non-null while a listener is installed; registerLayoutListener returns early in that case,
     * and unregister clears it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * The content frame the listener is installed on; attach compares it with the new window's
     * content frame to decide whether to detach first.
     */
    private View contentView;

    private boolean registered = false;

    private SoftKeyboardHelper() {
    }

    /**
     * Created lazily by register; onPause and onResume do nothing until it exists.
     */
    private static SoftKeyboardHelper instance;

    /**
     * Read by both height helpers for the navigation and status bar heights, so attach assigns it
     * before the listener is installed.
     */
    public static Application application;

    private static final String TAG = "a";

    /**
     * Bottom inset seen while no keyboard is shown; calculateKeyboardHeight subtracts it so only
     * the keyboard's own height remains. It is static, so every window shares it.
     */
    private static int baseOffset;

    /**
     * Activity布局变化时，查询contentView不可见高度
     */
    private int getContentViewInvisibleHeight(Window window) {
        View view = window.findViewById(Window.ID_ANDROID_CONTENT);
        if (view == null) {
            return 0;
        }

        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);

        Log.d("KeyboardUtils", "getContentViewInvisibleHeight: " + (view.getBottom() - rect.bottom));

        // Example with a 48 px navigation bar and a 24 px status bar: a gap of 60 counts as no
        // keyboard and returns 0, while 860 is returned unchanged.
        int invisibleHeight = Math.abs(view.getBottom() - rect.bottom);

        if (invisibleHeight <= AppletActivityKind.getNavigationBarHeight(application) + AppletActivityKind.getStatusBarHeight(application)) {
            return 0;
        } else {
            return invisibleHeight;
        }
    }

    /**
     * One shared instance; a second register call for the same window while already attached does
     * nothing, and a call for another window moves the listener there.
     */
    public static void register(Activity activity) {
        if (instance == null) {
            instance = new SoftKeyboardHelper();
        }
        if (!instance.registered) {
            instance.attach(activity);
        }
    }

    /**
     * While the listener is off it cannot undo its padding, so each page's bottom padding is reset
     * to 0 here.
     */
    public static void onPause(FinAppHomeActivity mActivity) {
        FinAppTrace.e(TAG, "pause:" + instance);
        if (instance != null) {
            instance.unregister();

            // 恢复padding并去掉navBar高度
            PageManager pageManager = mActivity.finAppletContainer.getPageManager();
            if (pageManager != null) {
                ViewGroup pages = pageManager.getPagesLayout();
                // Each child is cast to PageContainer, so the pages layout must hold only those.
                for (int i = 0, len = pages.getChildCount(); i < len; i++) {
                    PageContainer child = (PageContainer) pages.getChildAt(i);
                    if (child != null) {
                        PageCore pageCore = child.getCurrentPageCore();
                        if (pageCore != null) {
                            pageCore.htmlWebLayout.setPadding(
                                    pageCore.htmlWebLayout.getPaddingLeft(),
                                    pageCore.htmlWebLayout.getPaddingTop(),
                                    pageCore.htmlWebLayout.getPaddingRight(),
                                    0
                            );
                        }
                    }
                }
            }
        }
    }

    /**
     * Example with navHeight 48 and statusBar 24: the first call finds a navigation bar and sets
     * baseOffset to 48. A decor gap of 848 then yields 800. A gap of 72 or less returns 0 and
     * stores that gap as the new baseOffset, so later keyboards are measured from the latest
     * keyboard-free inset.
     */
    private int calculateKeyboardHeight(Window window) {

        int navHeight = AppletActivityKind.getNavigationBarHeight(application);
        if (baseOffset == 0) {
            boolean hasNavBar = hasNavigationBar(window);
            if (hasNavBar) {
                baseOffset = navHeight;
            }
        }
        View decorView = window.getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int invisibleHeight = Math.abs(decorView.getBottom() - rect.bottom);

        if (invisibleHeight <= navHeight + AppletActivityKind.getStatusBarHeight(application)) {
            baseOffset = invisibleHeight;
            return 0;
        } else {
            return invisibleHeight - baseOffset;
        }

    }

    /**
     * 注册软键盘监听
     */
    private void registerLayoutListener(Activity activity) {
        if (layoutListener != null) {
            return;
        }

        final Window window = activity.getWindow();
        // Clears adjust-resize so the system does not shrink the window for the keyboard; the
        // padding below supplies that space instead.
        window.setSoftInputMode(window.getAttributes().softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        FrameLayout contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        View contentChild = contentView.getChildAt(0);
        // The padding before any keyboard, captured once, so each update adds the keyboard height
        // to this base instead of stacking on earlier padding.
        final int viewPaddingBottom = contentChild.getPaddingBottom();
        // A one-element array lets the anonymous listener update a captured value, since captured
        // locals must be effectively final.
        final int[] lastInvisibleHeight = {getContentViewInvisibleHeight(window)};
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int invisibleHeight = getContentViewInvisibleHeight(window);
                // Acts only when the hidden height changes. The layout pass caused by setting
                // padding sees the same height and stops there.
                if (lastInvisibleHeight[0] != invisibleHeight) {
                    // 获取软键盘高度
                    int softKeyboardHeight = calculateKeyboardHeight(window);
                    if (activity instanceof FinAppHomeActivity) {
                        // 处理webview底部被遮挡的问题
                        PageManager pageManager = ((FinAppHomeActivity) activity).finAppletContainer.getPageManager();
                        if (pageManager != null) {
                            ViewGroup pages = pageManager.getPagesLayout();
                            for (int i = 0, len = pages.getChildCount(); i < len; i++) {
                                PageContainer child = (PageContainer) pages.getChildAt(i);
                                if (child != null) {
                                    PageCore pageCore = child.getCurrentPageCore();
                                    if (pageCore != null) {
                                        // 处理底部标签被遮挡的问题
                                        int[] tempArray = new int[2];
                                        //底部标签的Y坐标+高度度
                                        child.getLocationInWindow(tempArray);
                                        int tabBarY = tempArray[1] + child.getMeasuredHeight();
                                        //WebView的Y坐标+高度
                                        pageCore.getLocationInWindow(tempArray);
                                        int webViewY = tempArray[1] + pageCore.getMeasuredHeight();
                                        // 比较细节 webView的底部部分隐藏在tabbar的后面了
                                        int webMarginBottom = tabBarY - webViewY;
                                        int paddingBottom = Math.max(softKeyboardHeight - webMarginBottom, 0);
                                        pageCore.htmlWebLayout.setPadding(
                                                pageCore.htmlWebLayout.getPaddingLeft(),
                                                pageCore.htmlWebLayout.getPaddingTop(),
                                                pageCore.htmlWebLayout.getPaddingRight(),
                                                paddingBottom
                                        );
                                    }
                                }
                            }
                        }
                    } else {
                        // Activities other than FinAppHomeActivity pad the content frame's first
                        // child instead.
                        contentChild.setPadding(contentChild.getPaddingLeft(), contentChild.getPaddingTop(),
                                contentChild.getPaddingRight(), viewPaddingBottom + softKeyboardHeight);
                    }

                    lastInvisibleHeight[0] = invisibleHeight;
                }
            }
        };

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        this.contentView = contentView;
    }

    public static void onResume(FinAppHomeActivity mActivity) {
        FinAppTrace.e(TAG, "resume:" + instance);
        if (instance != null && !instance.registered) {
            instance.attach(mActivity);
        }
    }

    /**
     * A content view from another window is detached before the new one is attached. For the same
     * window, registerLayoutListener returns early because layoutListener is still set.
     */
    private void attach(Activity activity) {
        if (contentView != null && contentView != activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT)) {
            unregister();
        }
        application = activity.getApplication();
        registerLayoutListener(activity);
    }

    /**
     * 判断是否存在navigationBar
     */
    public static boolean hasNavigationBar(Window window) {
        boolean hasNavigationBar = false;
        ViewGroup vp = (ViewGroup) window.getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                // Views with NO_ID are skipped because they have no resource entry name to look
                // up.
                if (vp.getChildAt(i).getId() != View.NO_ID && "navigationBarBackground".equals(vp.getContext().getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    hasNavigationBar = true;
                    break;
                }
            }
        }
        return hasNavigationBar;
    }

    public static void showSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void unregister() {
        FinAppTrace.d(TAG, "unregister");
        // Both fields are cleared together so the next registerLayoutListener call installs a
        // fresh listener.
        if (contentView != null && layoutListener != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            contentView = null;
            layoutListener = null;
        }
        registered = false;
    }

}
