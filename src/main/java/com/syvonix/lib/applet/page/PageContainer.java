/*
 * Hosts one applet page, or a full set of tab pages, inside a swipe-back container. It keeps the
 * navigation bar, capsule buttons, status bar, tab bar and requested orientation in step with
 * whichever page is current. Each page is a PageCore child of webLayout, and its page web view's
 * tag holds the page URL. Routing calls (onNavigateTo, onRedirectTo, onReLaunch, onAppLaunch, tab
 * taps) first set pagePath and then apply per-URL settings from AppConfig, because most styling
 * methods read pagePath and currentPage. Service events, pull-down refresh, toast and scroll
 * requests go to the current page or to the page whose web view id matches.
 */
package com.syvonix.lib.applet.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.welvilio.sdk.agent.d.a.m;
import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.api.ApiHandler;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppProcessClient;
import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.engine.AppService;
import com.syvonix.lib.applet.file.ActivityKt;
import com.syvonix.lib.applet.file.AppletActivityKind;
import com.syvonix.lib.applet.file.BitmapUtilsKt;
import com.syvonix.lib.applet.file.CollectionKt;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.interfaces.OnEventListener;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.apievent.ApiEventHandler;
import com.syvonix.lib.applet.main.apievent.FinAppletApiEvent;
import com.syvonix.lib.applet.model.TabItemInfo;
import com.syvonix.lib.applet.page.view.CapsuleView;
import com.syvonix.lib.applet.page.view.NavigationBar;
import com.syvonix.lib.applet.page.view.NavigationColors;
import com.syvonix.lib.applet.page.view.TabBar;
import com.syvonix.lib.applet.page.view.TabItemView;
import com.syvonix.lib.applet.page.view.vconsole.ContainerHolder;
import com.syvonix.lib.applet.page.view.moremenu.MoreMenu;
import com.syvonix.lib.applet.page.view.refresh.ChrysanthemumView;
import com.syvonix.lib.applet.page.view.refresh.PullRefreshHeader;
import com.syvonix.lib.applet.page.view.refresh.RefreshHeader2;
import com.syvonix.lib.applet.page.view.webview.BaseWebView;
import com.syvonix.lib.applet.page.view.webview.FinWebView;
import com.syvonix.lib.applet.page.view.webview.HtmlWebLayout;
import com.syvonix.lib.applet.sdk.api.IAppletProcessHandler;
import com.syvonix.lib.applet.swipeback.SwipeBackContainer;
import com.syvonix.lib.applet.swipeback.SwipeBackHelper;
import com.syvonix.lib.applet.utils.ColorUtil;
import com.syvonix.lib.applet.utils.KeyboardUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 承载应用页面展示，页面管理
 */
@SuppressLint("ViewConstructor")
public class PageContainer extends SwipeBackContainer
    implements BaseWebView.Callback, TabBar.TabBarListener, PageCore.PageCallback {

    /**
     * The host activity; its finAppletContainer gives access to the shared capsule view, the
     * console holder, the app service and API event dispatch.
     */
    private final FinAppHomeActivity activity;
    private final FinAppConfig finAppConfig;
    private final AppConfig appConfig;
    private final ApiHandler apiHandler;
    private final AppService appService;
    /**
     * Taken from the activity's container rather than created here, so updateCapsuleBar rebinds it
     * to this container's navigation bar each time a page is styled.
     */
    private final CapsuleView capsuleView;
    /**
     * Asked each time it is needed, never cached: a locked container hides the back button, may
     * show the home button and limits the swipe gesture through the UI config.
     */
    private final NavigationLockChecker navigationLockChecker;
    /**
     * Computed once in the constructor; setRequestedOrientation does nothing unless it is true.
     */
    private final boolean isTablet;

    private NavigationBar navigationBar;

    /**
     * The PageCore treated as shown. createPageView overwrites it for every page it builds, so
     * right after initTabBar it points at the last tab until showPage picks the matching one.
     */
    private PageCore currentPage;
    /**
     * Every lookup in this class casts its children to PageCore, so only PageCore views may be
     * added to it.
     */
    private FrameLayout webLayout;
    private TabBar tabBar;
    private FrameLayout coverLayout;
    private RelativeLayout pageLayout;
    /**
     * True when the console container can be shown; the console view is then moved into pageLayout
     * on show, and its visibility follows the HTML layout.
     */
    private final boolean isFloatingContainer;
    /**
     * Set by onHide and cleared by onShow; while true, the colour animation leaves the status bar
     * and capsule style alone.
     */
    private boolean pageHidden = false;
    /**
     * Set together with navStyleAnimated by setNavigationFlags; applyStatusBar switches to
     * full-screen system UI flags when it is true.
     */
    private boolean navStyleOverride = false;
    private boolean navStyleAnimated = false;
    private SwipeBackHelper swipeBackHelper;
    /**
     * The URL of the page being shown, query included. It is the key for navigationColors and
     * navigationTitles and the input to most styling methods.
     */
    private String pagePath;
    /**
     * Guards the one-time insertion of moreMenu into pageLayout and its listener setup.
     */
    private boolean moreMenuAdded;
    /**
     * Stays false until one second after the first DOMContentLoaded event. Before that,
     * onTabItemTap only selects the tab and reports the tap, without dispatching switchTab.
     */
    private boolean tabBarInitialized;

    /**
     * Runtime colours per page path from setNavigationBarColor; getNavigationBarBackgroundColor
     * and getNavigationBarTextColor prefer them over AppConfig.
     */
    private final Map<String, NavigationColors> navigationColors;
    /**
     * Runtime titles per page path; applyNavigationBar prefers them over the configured title, so
     * a page keeps its set title after the user switches away and back.
     */
    private final Map<String, String> navigationTitles;
    /**
     * When not null, showConfirmDialog shows it in a dialog; hasPendingDialog reports whether it
     * is set.
     */
    private String pendingDialogMessage = null;
    private final MoreMenu moreMenu;
    private final OnEventListener eventListener;
    /**
     * The running colour animation, kept so the next setNavigationBarColor call can cancel it
     * before starting another.
     */
    private ValueAnimator navigationBarColorAnimator;
    /**
     * May be null; onMoreButtonClicked then always falls back to the built-in more menu.
     */
    private final IAppletProcessHandler processHandler;
    /**
     * Notified on every switch to an already loaded page in showPage; addPageListener accepts
     * entries only in tab mode, and onDetachedFromWindow clears the list.
     */
    private List<PageRouteListener> pageRouteListeners = new LinkedList<>();

    /**
     * Callback that decides whether this container's navigation is locked; the container passes
     * itself so one checker can serve several containers.
     */
    public interface NavigationLockChecker {
        boolean isLocked(PageContainer pageContainer);
    }

    /**
     * Builds the whole view tree through initViews before it installs the swipe-back intercept.
     * The intercept lets a back swipe close the current page's page container, when one is shown,
     * instead of leaving the page.
     */
    public PageContainer(FinAppHomeActivity activity,
                         String url,
                         FinAppConfig finAppConfig,
                         AppConfig appConfig,
                         ApiHandler apiHandler,
                         AppService appService,
                         OnEventListener eventListener,
                         NavigationLockChecker navigationLockChecker,
                         String startType) {
        super(activity);
        isTablet = AppletActivityKind.isTablet(activity);
        this.activity = activity;
        this.capsuleView = activity.finAppletContainer.getCapsuleView();
        this.finAppConfig = finAppConfig;
        this.appConfig = appConfig;
        this.apiHandler = apiHandler;
        this.appService = appService;
        this.eventListener = eventListener;
        this.navigationLockChecker = navigationLockChecker;
        this.navigationColors = new HashMap<>();
        this.navigationTitles = new HashMap<>();
        // The handler comes from the process client and may be null; onMoreButtonClicked checks
        // for that.
        processHandler = FinAppProcessClient.INSTANCE.getAppletProcessHandler();
        moreMenu = MoreMenu.Companion.create(getContext());
        isFloatingContainer = ContainerHolder.Companion.canShowConsole(activity);
        // Must run after every field above is set, because initViews and createPageView read
        // appConfig, capsuleView, activity, eventListener and the other collaborators.
        initViews(activity, url, startType);
        setSwipeBackInterceptCallback(new InterceptCallback() {
            @Override
            public boolean shouldIntercept() {
                // The swipe is intercepted only while the current page reports its page container
                // as shown.
                return currentPage != null && currentPage.isPageContainerShown();
            }

            @Override
            public void onIntercepted() {
                if (currentPage != null) {
                    currentPage.closePageContainer();
                }
            }
        });
    }

    /**
     * Inflates the page layout, hooks window insets onto the navigation bar, then builds either a
     * tab bar with one page per tab or a single page. It ends with initPageContent, which hands
     * pageLayout to the swipe-back machinery.
     */
    private void initViews(Context context, String url, String startType) {
        inflate(context, R.layout.fin_applet_page, this);
        pageLayout = findViewById(R.id.page_layout);
        navigationBar = findViewById(R.id.navigation_bar);
        navigationBar.setAdaptToCapsule(true);
        // Pads the navigation bar by the status bar inset in portrait so its content sits below
        // the status bar. In landscape the padding is 0: an inset of 72 px gives paddingTop 72 in
        // portrait and 0 in landscape. The insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(navigationBar, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                int paddingTop = insets.getSystemWindowInsetTop();
                if (activity.finAppletContainer.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    paddingTop = 0;
                }
                view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
                return insets;
            }
        });
        webLayout = findViewById(R.id.web_layout);
        // Lets page children draw outside webLayout's bounds and padding instead of being clipped.
        webLayout.setClipChildren(false);
        webLayout.setClipToPadding(false);
        coverLayout = findViewById(R.id.fl_cover);

        // Sets the initial capsule buttons from the per-URL config before any page exists;
        // updateCapsuleBar repeats this whenever a page is styled.
        capsuleView.updateButtons(!appConfig.isHideNavigationBarMoreButton(url),
                !appConfig.isHideNavigationBarCloseButton(url));
        navigationBar.bindCapsuleView(capsuleView, null);

        // pagePath must be set before addWebLayout, which builds the single page from pagePath,
        // not from url.
        pagePath = url;
        if (isTabPage(url)) {
            initTabBar(context, url, startType);
        } else {
            addWebLayout(startType);
        }

        initPageContent();
    }

    private boolean isTabPage(String url) {
        return appConfig.isTabPage(url);
    }

    /**
     * The helper is created after the content view is set, so it wraps pageLayout;
     * onDetachedFromWindow releases this same instance.
     */
    private void initPageContent() {
        setContentView(pageLayout);
        swipeBackHelper = new SwipeBackHelper(this);
        setSwipeBackHelper(swipeBackHelper);
    }

    /**
     * 打开（切换到）url页面；url页面需要是tab页
     */
    private void openPage(String url, String startType) {
        // Passes -1 as selectIndex, unlike onTabItemTap, which passes the tapped index.
        showPage(url, startType, -1);
    }

    /**
     * 展示tab页面：切换到与url路径匹配的页面，该页面尚未加载时先加载
     */
    private void showPage(String url, String startType, int selectIndex) {
        // Makes the tab page whose path matches url visible and hides every other page. Matching
        // ignores the query, so "pages/a?x=1" matches a page tagged "pages/a?y=2". A matching page
        // that was already loaded is restyled and route listeners are notified; an unloaded one
        // goes through loadUrl instead.
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (tabBar != null) {
            // Selects the tab before the page loop, so the tab bar shows the choice even when no
            // page matches.
            tabBar.selectTab(path, selectIndex);
        }
        int count = webLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            PageCore pageCore = (PageCore) webLayout.getChildAt(i);
            WebView pageWebView = pageCore.getPageWebView();
            Object tag = pageWebView.getTag();
            if (tag != null && TextUtils.equals(path, Uri.parse(tag.toString()).getPath())) {
                // A page leaves preload mode once it is actually shown.
                pageCore.setPreload(false);
                pageCore.setVisibility(VISIBLE);
                currentPage = pageCore;

                if (isFloatingContainer) {
                    updateHtmlContainer(activity.finAppletContainer.getContainerHolder());
                }

                // An empty web view URL means the page was never loaded; the else branch then
                // loads it through loadUrl, which sets pagePath and applies styles itself.
                if (!TextUtils.isEmpty(pageWebView.getUrl())) {
                    // Kept before pagePath is overwritten, so listeners receive both the new url
                    // and the previous path.
                    String oldPagePath = pagePath;
                    this.pagePath = url;
                    pageCore.setOpenType(startType);

                    // Background and refresh styles apply to currentPage, which was just set to
                    // the matching page, so this order matters.
                    setBackgroundColor(appConfig.getBackgroundColor(getContext(), url));
                    setBackgroundTextStyle(appConfig.getBackgroundTextStyle(getContext(), url));

                    // refreshPageStyle and the steps after it read the pagePath updated just
                    // above.
                    refreshPageStyle();
                    applyNavigationBar(url);
                    updateCapsuleBar(url);

                    setRequestedOrientation(url);

                    pageCore.checkDomContentLoaded();
                    // The container is told about the page change only once the page web view is
                    // ready.
                    if (pageCore.pageWebView.isReady()) {
                        activity.finAppletContainer.notifyPageChanged(url);
                    }

                    // Each listener gets this container, the new url and the previous pagePath.
                    CollectionKt.copyForEach(pageRouteListeners, new Function1<PageRouteListener, Unit>() {
                        @Override
                        public Unit invoke(PageRouteListener listener) {
                            listener.onRouteChanged(PageContainer.this, url, oldPagePath);
                            return null;
                        }
                    });
                } else {
                    loadUrl(url, startType);
                }

                // Video is resumed on the page just shown, while the hidden pages are paused.
                pageCore.resumeVideoPlayers();
            } else {
                // Hidden tab pages have any pull-down refresh stopped, are removed from layout
                // with GONE, and have their video paused.
                pageCore.finRefreshLayout.stopPullDown();
                pageCore.setVisibility(GONE);
                pageCore.pauseVideoPlayers();
            }
        }

        // Runs after the loop because setTopLayout reads the navigation style of the page that is
        // now current.
        setTopLayout(url);
    }

    /**
     * Runs from the Runnable posted by loadUrl. It applies the same styling as showPage and then
     * loads the page whose path matches url. Orientation is skipped for "appLaunch" because
     * onPublish sets it when that page's DOMContentLoaded event arrives.
     */
    private void applyPageSettings(String url, String startType) {
        setBackgroundColor(appConfig.getBackgroundColor(getContext(), url));
        setBackgroundTextStyle(appConfig.getBackgroundTextStyle(getContext(), url));
        refreshPageStyle();
        applyNavigationBar(url);
        updateCapsuleBar(url);
        if (!"appLaunch".equals(startType)) {
            setRequestedOrientation(url);
        }
        // If no page's tag path matches url, the styles are still applied but nothing is loaded.
        PageCore pageView = findPageView(url);
        if (pageView != null) {
            pageView.loadPage(startType);
        }
    }

    /**
     * Picks the capsule button style from the page's text colour, shows or hides the more and
     * close buttons from config, hides the whole capsule when the navigation style is "hide", and
     * rebinds it to this container's navigation bar.
     */
    private void updateCapsuleBar(String url) {
        setCapsuleViewButtonStyle(getNavigationBarTextColor(url));
        capsuleView.updateButtons(
                !appConfig.isHideNavigationBarMoreButton(url),
                !appConfig.isHideNavigationBarCloseButton(url));
        String navigationStyle = getNavigationStyle(url);
        updateCapsuleVisibility(navigationStyle);
        navigationBar.bindCapsuleView(capsuleView, null);
    }

    private void updateCapsuleVisibility(final String navigationStyle) {
        if ("hide".equals(navigationStyle)) {
            capsuleView.setVisibility(GONE);
        } else {
            capsuleView.setVisibility(VISIBLE);
        }
    }

    /**
     * 直接加载指定路径的页面
     */
    public void loadUrl(final String url, final String startType) {
        // Loads a page by URL and returns at once. The styling and loading run later through
        // post(). The Runnable reads pagePath when it runs, not url, so two calls before it runs
        // both apply the second path. An empty url is ignored and leaves pagePath unchanged.
        FinAppTrace.d("Page", String.format("loadUrl(%s, %s) view@%s", url, startType, getWebViewId()));
        if (TextUtils.isEmpty(url)) {
            return;
        }
        pagePath = url;
        post(new Runnable() {
            @Override
            public void run() {
                applyPageSettings(pagePath, startType);
            }
        });
    }

    /**
     * 将底层webview加载的页面添加到pageContainer中
     */
    private void addWebLayout(String startType) {
        // Builds the single page of a non-tab container from pagePath and fills webLayout with it.
        webLayout = findViewById(R.id.web_layout);
        PageCore pageCore = createPageView(pagePath, startType);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        webLayout.addView(pageCore, params);
    }

    /**
     * Places the tab bar in the top or the bottom holder, as the config says, then creates one
     * PageCore per tab item in tab order. The tab whose pagePath equals the launch URL's path gets
     * the full URL, query included. For example, url "pages/home?id=3" and a tab "pages/home"
     * produce a page tagged "pages/home?id=3".
     */
    private void initTabBar(Context context, String url, String startType) {
        tabBar = new TabBar(context, appConfig);
        tabBar.setTabBarListener(this);
        FrameLayout top = findViewById(R.id.top_layout);
        FrameLayout bottom = findViewById(R.id.bottom_layout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // With a top tab bar the page background becomes white, the bottom holder is hidden, and
        // setTopLayout places the holder relative to the navigation bar.
        if (isTopTabBarActive()) {
            pageLayout.setBackgroundColor(Color.WHITE);
            bottom.setVisibility(GONE);
            top.addView(tabBar, params);
            setTopLayout(url);
        } else {
            top.setVisibility(GONE);
            bottom.setVisibility(VISIBLE);
            bottom.addView(tabBar, params);
        }

        List<TabItemInfo> tabItemList = appConfig.getTabItemList();
        // A null tab list counts as zero tabs, so no page is created at all.
        int size = tabItemList == null ? 0 : tabItemList.size();
        for (int index = 0; index < size; index++) {
            TabItemInfo tabItemInfo = tabItemList.get(index);
            // A null tab item yields a null page path for createPageView.
            String tabPage = tabItemInfo == null ? null : tabItemInfo.pagePath;
            if (Uri.parse(url).getPath().equals(tabPage)) {
                tabPage = url;
            }
            PageCore tabPageCore = createPageView(tabPage, startType);
            FrameLayout.LayoutParams webLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            webLayout.addView(tabPageCore, webLayoutParams);
        }
    }

    /**
     * Returns the first page whose tag has the same URI path as the argument, ignoring queries, or
     * null when none matches or a page has no tag.
     */
    private PageCore findPageView(String path) {
        int count = webLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            PageCore pageCore = (PageCore) webLayout.getChildAt(i);
            Object tag = pageCore.getPageWebView().getTag();
            if (tag != null
                && TextUtils.equals(Uri.parse(path).getPath(), Uri.parse(tag.toString()).getPath())) {
                return pageCore;
            }
        }
        return null;
    }

    /**
     * Creates a PageCore for url and, as a side effect, makes it currentPage. The HTML callback
     * refreshes the back button on back-state changes. It applies a received title only when the
     * title is not fixed for pagePath and the current page's tag equals this page's url exactly,
     * so a title from a page that is not current is ignored.
     */
    private PageCore createPageView(String url, String startType) {
        currentPage = new PageCore(activity,
                appConfig,
                appService,
                apiHandler,
                this,
                url,
                startType,
                eventListener,
                this,
                new HtmlWebLayout.HtmlWebLayoutCallback() {
                    @Override
                    public void onBackStateChanged() {
                        updateNavigationBackButton();
                    }

                    @Override
                    public void onReceivedTitle(@NotNull String title) {
                        if (!appConfig.isNavigationBarTitleFixed(pagePath) && Objects.equals(currentPage.getPageWebView().getTag(), url)) {
                            navigationBar.setTitle(title);
                        }
                    }
                }
        );

        return currentPage;
    }

    /**
     * Asks every page, shown or hidden, to send its pending route event.
     */
    public void dispatchPendingAppRouteEvents() {
        int count = webLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            PageCore pageCore = (PageCore) webLayout.getChildAt(i);
            pageCore.dispatchPendingAppRouteEvent();
        }
    }

    /**
     * Adds the more menu to pageLayout the first time it is needed, aligned to the parent bottom,
     * and installs its listener once. Later calls return at once, so the menu's position is
     * refreshed only by updateMoreMenuPosition.
     */
    private void showMoreMenu() {
        if (moreMenuAdded) {
            return;
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pageLayout.addView(moreMenu, lp);
        moreMenuAdded = true;

        moreMenu.setMoreMenuListener(new MoreMenu.MoreMenuListener() {
            @Override
            public String getUrl() {
                // The menu gets a URL only while an HTML web layout is visible on the current
                // page; otherwise it gets null.
                if (currentPage == null) {
                    return null;
                }
                HtmlWebLayout htmlWebLayout = currentPage.getHtmlWebLayout();
                if (htmlWebLayout.getVisibility() != VISIBLE) {
                    return null;
                }

                return htmlWebLayout.getUrl();
            }

            @Override
            public int getWebViewId() {
                return PageContainer.this.getWebViewId();
            }

            @Override
            public String getPagePath() {
                return PageContainer.this.getPagePath();
            }

            @Override
            public void onMenuVisibilityChanged(boolean visible) {
                // In landscape, opening the menu fades the capsule out over 300 ms and then makes
                // it INVISIBLE; in portrait the capsule stays. Closing always fades it back in
                // over 300 ms, and it becomes VISIBLE at the start so the fade can be seen.
                if (visible) {
                    if (AppletActivityKind.getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
                        capsuleView.animate()
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        capsuleView.setVisibility(View.INVISIBLE);
                                    }
                                })
                                .setInterpolator(new LinearInterpolator())
                                .setDuration(300)
                                .alpha(0.0f)
                                .start();
                    }
                } else {
                    capsuleView.animate()
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    capsuleView.setVisibility(View.VISIBLE);
                                }
                            })
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(300)
                            .alpha(1.0f)
                            .start();
                }
            }
        });

        updateMoreMenuPosition(AppletActivityKind.getScreenOrientation(getContext()));
    }

    /**
     * Does nothing until the menu has been added. In portrait, or in float mode, the menu is
     * aligned to the top of content_layout; in landscape outside float mode that rule is removed
     * and only the bottom alignment remains.
     */
    private void updateMoreMenuPosition(int orientation) {
        if (!moreMenuAdded) {
            return;
        }
        moreMenu.setOrientation(orientation);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) moreMenu.getLayoutParams();
        boolean isFloatModel = finAppConfig.isFloatModel();
        if (orientation == Configuration.ORIENTATION_PORTRAIT || isFloatModel) {
            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.content_layout);
        } else {
            lp.removeRule(RelativeLayout.ALIGN_TOP);
        }

        moreMenu.setLayoutParams(lp);
    }

    /**
     * Marks the container hidden and pauses video. In tab mode every tab page is paused, including
     * hidden ones; otherwise only the current page is paused.
     */
    public void onHide() {
        pageHidden = true;
        if (isCurrentTabPage()) {
            int count = webLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                PageCore pageCore = (PageCore) webLayout.getChildAt(i);
                pageCore.pauseVideoPlayers();
            }
        } else {
            currentPage.pauseVideoPlayers();
        }
    }

    /**
     * A missing web view counts as id 0, the same value getWebViewId returns when there is no
     * page.
     */
    private int getViewIdOf(BaseWebView webView) {
        return webView != null ? webView.getViewId() : 0;
    }

    /**
     * Listeners are accepted only while the current page is a tab page, and an entry already in
     * the list is not added twice.
     */
    public void addPageListener(PageRouteListener pageRouteListener) {
        if (!isCurrentTabPage()) {
            return;
        }

        if (pageRouteListeners.contains(pageRouteListener)) {
            return;
        }
        pageRouteListeners.add(pageRouteListener);
    }

    public void removePageListener(PageRouteListener pageRouteListener) {
        pageRouteListeners.remove(pageRouteListener);
    }

    public String getPagePath() {
        return pagePath;
    }

    /**
     * Clears the hidden flag and restores the capsule for pagePath. In floating mode it moves the
     * shared console view into this pageLayout below the navigation bar unless it is already
     * there, then resumes video.
     */
    public void onShow() {
        pageHidden = false;
        updateCapsuleBar(pagePath);
        if (isFloatingContainer) {
            ContainerHolder holder = activity.finAppletContainer.getContainerHolder();
            View containerView = holder.getView();
            ViewParent p = containerView.getParent();
            if (p != pageLayout) {
                // The console's visibility is set to follow whether the HTML layout is showing
                // before the view is moved.
                updateHtmlContainer(holder);

                // A view can have only one parent, so it is removed from its previous container
                // before addView; otherwise addView would throw.
                if (p != null) {
                    ((ViewGroup) p).removeView(containerView);
                }
                // The console copies the current navigation style so it can lay itself out against
                // the bar.
                String navigationStyle = navigationBar.getNavigationStyle();
                if (navigationStyle != null) {
                    holder.setNavigationStyle(navigationStyle);
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.BELOW, R.id.navigation_bar);
                pageLayout.addView(containerView, lp);
            }
        }

        // On show, video is resumed only in visible tab pages, or in the current page for a
        // non-tab container.
        if (isCurrentTabPage()) {
            int count = webLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                PageCore pageCore = (PageCore) webLayout.getChildAt(i);
                if (pageCore.getVisibility() == VISIBLE) {
                    pageCore.resumeVideoPlayers();
                }
            }
        } else {
            currentPage.resumeVideoPlayers();
        }
    }

    /**
     * Hides the console while the current page shows an HTML web layout and resumes it otherwise.
     */
    private void updateHtmlContainer(ContainerHolder containerHolder) {
        if (currentPage.isHtmlWebLayoutVisible()) {
            containerHolder.makeInvisible();
        } else {
            containerHolder.onResume();
        }
    }

    /**
     * Delivers an event to the page's HTML web view; a null page is ignored.
     */
    private void publishToHtmlWebView(PageCore pageCore,
                                 String event,
                                 String params) {
        if (pageCore == null) {
            return;
        }
        pageCore.subscribeHtmlWebEvent(event, params);
    }

    /**
     * Delivers an event to the page's own page web view; a null page is ignored.
     */
    public void publishToPageWebView(PageCore pageCore,
                                 String event,
                                 String params) {
        if (pageCore == null) {
            return;
        }
        pageCore.publishToWebView(event, params);
    }

    /**
     * Returns 0 when there is no current page; log lines and tab-tap events use this id.
     */
    public int getWebViewId() {
        if (currentPage == null) {
            return 0;
        }
        return getViewIdOf(currentPage.getPageWebView());
    }

    /**
     * When there is no current page the task is dropped here and the callback is not called.
     */
    public void sendToPage(String taskParams, ICallback callback) {
        if (currentPage == null) {
            return;
        }
        currentPage.invokeNativeView(taskParams, callback);
    }

    public void onNavigateTo(String url) {
        FinAppTrace.d("Page",
                String.format("Page route onNavigateTo view@%s, url:%s", getWebViewId(), url));
        loadUrl(url, "navigateTo");
    }

    /**
     * Hides the tab bar before loading, so a redirected page is shown without tabs.
     */
    public void onRedirectTo(String url) {
        FinAppTrace.d("Page",
                String.format("Page route onRedirectTo view@%s, url:%s", getWebViewId(), url));
        if (tabBar != null) {
            tabBar.setVisibility(GONE);
        }
        loadUrl(url, "redirectTo");
    }

    /**
     * Changes no page or path. It marks the current page's open type as "navigateBack", rechecks
     * its DOM-loaded state, and restyles the status bar and orientation for the current pagePath.
     */
    public void navigateBack() {
        FinAppTrace.d("Page",
                String.format("Page route onNavigateBack view@%s", getWebViewId()));
        if (currentPage != null) {
            currentPage.setOpenType("navigateBack");
            currentPage.checkDomContentLoaded();
        }
        refreshPageStyle();
        setRequestedOrientation(pagePath);
    }

    /**
     * A tab URL switches to its tab and, 100 ms later, starts preloading the other tabs in
     * reLaunch mode; any other URL is loaded directly. Relaunching onto the root path turns off
     * the back-to-home button.
     */
    public void onReLaunch(String url) {
        FinAppTrace.d("Page",
                String.format("Page route onReLaunch view@%s onReLaunch(%s)", getWebViewId(), url));
        if (isTabPage(url)) {
            openPage(url, "reLaunch");
            webLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    preloadPage(0, true);
                }
            }, 100);
        } else {
            loadUrl(url, "reLaunch");
        }

        if (appConfig.isRootPath(url)) {
            appConfig.setShowBackToHomePage(false);
        }
    }

    /**
     * Same split as onReLaunch with "appLaunch" as the open type, but the back-to-home button is
     * always turned off.
     */
    public void onAppLaunch(String url) {
        FinAppTrace.d("Page", String.format("onAppLaunch view@%s (%s)", getWebViewId(), url));
        if (isTabPage(url)) {
            openPage(url, "appLaunch");
            webLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    preloadPage(0, false);
                }
            }, 100);
        } else {
            loadUrl(url, "appLaunch");
        }

        appConfig.setShowBackToHomePage(false);
    }

    /**
     * Preloads tab pages one at a time, one every 100 ms, from index upward. It skips the page
     * whose tag equals pagePath exactly, which is the launched tab, since initTabBar gave it the
     * full URL. If the app service is not yet ready a page is loaded; otherwise its HTML is
     * injected. With four tabs, pages 0 to 3 are handled 100 ms apart.
     */
    private void preloadPage(int index, boolean isRelaunch) {
        if (index >= webLayout.getChildCount()) {
            return;
        }
        PageCore tabPageCore = (PageCore) webLayout.getChildAt(index);
        Object tag = tabPageCore.getPageWebView().getTag();
        if (tag != null && !TextUtils.equals(pagePath, tag.toString())) {
            tabPageCore.setPreload(true);
            if (!activity.finAppletContainer.getAppService().isReady()) {
                tabPageCore.loadPage(isRelaunch ? "reLaunch" : "appLaunch");
            } else {
                tabPageCore.injectPageHtml();
            }
        }
        // Only schedules the next step when another child exists, so the chain stops at the last
        // tab.
        int next = index + 1;
        if (next < webLayout.getChildCount()) {
            webLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    preloadPage(next, isRelaunch);
                }
            }, 100);
        }
    }

    /**
     * Parses the colour once and applies it to the current page and, when the refresh header is a
     * View, to that header as well; with no current page nothing changes.
     */
    public void setBackgroundColor(String bg) {
        if (currentPage == null) {
            return;
        }
        int color = ColorUtil.parseRGB(bg);
        currentPage.setBackgroundColor(color);
        RefreshHeader2 refreshHeader = currentPage.finRefreshLayout.getHeader();
        if (refreshHeader instanceof View) {
            ((View) refreshHeader).setBackgroundColor(color);
        }
    }

    /**
     * Styles only a PullRefreshHeader: its text takes the parsed colour, and its spinner gets the
     * light palette when the style is exactly "#99ffffff" and the grey palette otherwise.
     */
    public void setBackgroundTextStyle(String textStyle) {
        if (currentPage == null) {
            return;
        }
        RefreshHeader2 refreshHeader = currentPage.finRefreshLayout.getHeader();
        if (refreshHeader instanceof PullRefreshHeader) {
            PullRefreshHeader pullRefreshHeader = ((PullRefreshHeader) refreshHeader);
            pullRefreshHeader.getTextView().setTextColor(ColorUtil.parseColor(textStyle));
            ChrysanthemumView chrysanthemumView = pullRefreshHeader.getChrysanthemumView();
            if (TextUtils.equals(textStyle, "#99ffffff")) {
                chrysanthemumView.setColors(Color.parseColor("#1affffff"), Color.parseColor("#99ffffff"));
            } else {
                chrysanthemumView.setColors(Color.parseColor("#1a888888"), Color.parseColor("#cc888888"));
            }
        }
    }

    /**
     * Before tabBarInitialized, a tap only selects the tab and reports it to the service.
     * Afterwards it dispatches a "switchTab" API event. Both the event handler and the fallback
     * function show the tab's page with the tapped index and then report the tap.
     */
    @Override
    public void onTabItemTap(final int index, final TabItemInfo tabItemInfo) {
        if (tabItemInfo == null) {
            return;
        }

        final String path = tabItemInfo.pagePath;
        if (!tabBarInitialized) {
            if (tabBar != null) {
                tabBar.selectTab(path, index);
                notifyTabItemTap(index, tabItemInfo);
            }
            return;
        }

        final FinAppletApiEvent apiEvent = new FinAppletApiEvent("switchTab", path, false, new ApiEventHandler() {
            @Override
            public boolean handle(@NotNull FinAppletApiEvent event) {
                showPage(path, "switchTab", index);
                notifyTabItemTap(index, tabItemInfo);
                return true;
            }
        });

        activity.finAppletContainer.dispatchApiEvent(apiEvent, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                showPage(path, "switchTab", index);
                notifyTabItemTap(index, tabItemInfo);
                return null;
            }
        });
    }

    /**
     * Reports a tap to the service as "onTabItemTap" with index, pagePath and text. Any ".html"
     * suffix is removed from the path, so "pages/index.html" is sent as "pages/index". The web
     * view id is read after the page switch, so it belongs to the newly shown page.
     */
    private void notifyTabItemTap(int index, TabItemInfo tabItemInfo) {
        JSONObject jsonObject = new JSONObject();
        String pagePath = kotlin.text.StringsKt.removeSuffix(tabItemInfo.pagePath, ".html");
        try {
            jsonObject.put("index", index);
            jsonObject.put("pagePath", pagePath);
            jsonObject.put("text", tabItemInfo.text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyServiceSubscribe("onTabItemTap", m.c(jsonObject), getWebViewId());
    }

    private void notifyServiceSubscribe(String event, String params, int webViewId) {
        eventListener.notifyServiceSubscribeHandler(event, params, webViewId);
    }

    /**
     * Ignored until the current page's web view is ready. The keyboard is hidden first. The
     * process handler gets the first chance to handle the click, and the built-in menu appears
     * only when there is no handler or the handler returns false.
     */
    public void onMoreButtonClicked() {
        if (!currentPage.getPageWebView().isReady()) {
            return;
        }
        KeyboardUtils.hideSoftInput(activity);
        if (processHandler == null ||
                !processHandler.onNavigationBarMoreButtonClicked(
                        activity, appConfig.getAppId())) {
            showMoreMenu();
            moreMenu.show();
        }
    }

    public void setPendingDialogMessage(@NotNull String content) {
        pendingDialogMessage = content;
    }

    public void clearDialogMessage() {
        pendingDialogMessage = null;
    }

    private Boolean isDefaultNavigation(String url) {
        return "default".equals(getNavigationStyle(url));
    }

    /**
     * Returns the configured style for url, except that "custom" becomes "default" while the
     * current page shows an HTML web layout, so HTML content always gets the standard bar.
     * "customV2" is not changed.
     */
    private String getNavigationStyle(String url) {
        String navigationStyle = appConfig.getNavigationStyle(url);
        if (currentPage != null && currentPage.isHtmlWebLayoutVisible() && "custom".equals(navigationStyle)) {
            navigationStyle = "default";
        }
        return navigationStyle;
    }

    private void setNavigationBarBackgroundColor(String url) {
        int color = getNavigationBarBackgroundColor(url);
        navigationBar.setBackgroundColor(color);
    }

    /**
     * Prefers a runtime colour stored for url. Otherwise it reads the config: "black" maps to
     * "#000000", and "white" or any other value not starting with "#" maps to "#ffffff". The
     * parsed RGBA value is then composed with white. For example, "red" becomes "#ffffff".
     */
    public int getNavigationBarBackgroundColor(String url) {
        int color = -2147483647;
        if (navigationColors != null && navigationColors.containsKey(url)) {
            NavigationColors navigationColors = this.navigationColors.get(url);
            if (navigationColors != null) {
                color = navigationColors.getBackgroundColor();
            }
        }
        // Still holding its starting value means no stored colour was found for url.
        if (color == -2147483647) {
            String _color = appConfig.getNavigationBarBackgroundColor(getContext(), url);
            if ("black".equals(_color)) {
                _color = "#000000";
            } else if ("white".equals(_color) || (_color != null && !_color.startsWith("#"))) {
                _color = "#ffffff";
            }
            color = ColorUtil.composeColor(ColorUtil.parseRGBA(_color), Color.WHITE);
        }
        return color;
    }

    /**
     * Stores the title under the current pagePath before showing it, so applyNavigationBar
     * restores it when this page is styled again.
     */
    public void setNavigationBarTitle(String title) {
        FinAppTrace.d("Page", String.format("setNavigationBarTitle view@%s", getWebViewId()));
        navigationTitles.put(pagePath, title);
        navigationBar.setTitle(title);
    }

    /**
     * The home button appears only for a default-style page that is not the root path, in a
     * container without a tab bar, while navigation is locked; in every other case the bar's
     * loading state is cleared.
     */
    private void updateNavigationBarHome(String url) {
        int textColor = getNavigationBarTextColor(url);
        boolean isDefaultNavigation = "default".equals(getNavigationStyle(url));
        if (isDefaultNavigation && !appConfig.isRootPath(url) && tabBar == null && navigationLockChecker.isLocked(this)) {
            navigationBar.showHomeButton(getContext(), textColor);
        } else {
            clearNavigationLoading();
        }
    }

    /**
     * Same lookup order as the background colour: a stored runtime colour first, then the
     * configured text style with "black" and "white" mapped to hex. Other values are parsed as
     * given and are not composed with white.
     */
    public int getNavigationBarTextColor(String url) {
        int color = -2147483647;
        if (navigationColors != null && navigationColors.containsKey(url)) {
            NavigationColors navigationColors = this.navigationColors.get(url);
            if (navigationColors != null) {
                color = navigationColors.getTextColor();
            }
        }
        if (color == -2147483647) {
            String _color = appConfig.getNavigationBarTextStyle(getContext(), url);
            if ("black".equals(_color)) {
                _color = "#000000";
            } else if ("white".equals(_color)) {
                _color = "#ffffff";
            }
            color = ColorUtil.parseColor(_color);
        }
        return color;
    }

    /**
     * Uses the UI config's light or dark title colour when set; otherwise opaque white for light
     * and opaque black for dark.
     */
    private int getNavigationTitleColor(boolean isLightColor) {
        FinAppConfig.UIConfig uiConfig = finAppConfig.getUiConfig();
        Integer c;
        if (isLightColor) {
            c = uiConfig.getNavigationBarTitleLightColor();
            return c != null ? c : ColorUtil.parseColor("#ffffffff");
        }

        c = uiConfig.getNavigationBarTitleDarkColor();
        return c != null ? c : ColorUtil.parseColor("#ff000000");
    }

    /**
     * Sets the navigation bar's text and background colours from the applet API. The background is
     * parsed and composed with white, and the new colours are stored under pagePath first. A
     * default-style page with a duration above 0 animates title, back button and background with
     * ArgbEvaluator from the previous colours; other cases apply the colours at once.
     */
    public void setNavigationBarColor(final String frontColor,
                                       String backgroundColor,
                                       int animationDuration,
                                       String animationTimingFunc) {
        // Cancelling first ensures that only one colour animation drives the bar at a time.
        if (navigationBarColorAnimator != null) {
            navigationBarColorAnimator.cancel();
        }
        int textColor = ColorUtil.parseColor(frontColor);
        boolean isLightColor = ColorUtil.isLightColor(textColor);
        final int titleTextColor = getNavigationTitleColor(isLightColor);
        int backColor = getNavigationBackColor(isLightColor);
        int _color = ColorUtil.composeColor(ColorUtil.parseRGBA(backgroundColor), Color.WHITE);
        if (isDefaultNavigation(pagePath) && animationDuration > 0) {
            NavigationColors oldColors = navigationColors.get(pagePath);
            NavigationColors newColors = new NavigationColors(textColor, _color);
            navigationColors.put(pagePath, newColors);

            // The start text colour is the stored one, if any; otherwise black unless the
            // configured text style is exactly "white".
            if (oldColors != null) {
                textColor = oldColors.getTextColor();
            } else if (!"white".equals(appConfig.getNavigationBarTextStyle(getContext(), pagePath))) {
                textColor = Color.BLACK;
            } else {
                textColor = Color.WHITE;
            }
            isLightColor = ColorUtil.isLightColor(textColor);
            final int oldTextColor = getNavigationTitleColor(isLightColor);
            // ObjectAnimator finds the setters by property name, so NavigationBar must keep
            // setTitleTextColor, setLeftBtnColor and setBackgroundColor taking int.
            PropertyValuesHolder ph1 =
                    PropertyValuesHolder.ofInt("titleTextColor", oldTextColor, titleTextColor);
            ph1.setEvaluator(new ArgbEvaluator());
            PropertyValuesHolder ph2 = PropertyValuesHolder.ofInt(
                    "leftBtnColor", getNavigationBackColor(isLightColor), backColor);
            ph2.setEvaluator(new ArgbEvaluator());
            // Without stored colours, the start background is the configured value parsed as RGBA,
            // without the name mapping or white composition used for the end value.
            PropertyValuesHolder ph3 = PropertyValuesHolder.ofInt("backgroundColor",
                    oldColors != null ? oldColors.getBackgroundColor() :
                            ColorUtil.parseRGBA(
                                    appConfig.getNavigationBarBackgroundColor(getContext(), pagePath)),
                    _color);
            ph3.setEvaluator(new ArgbEvaluator());
            navigationBarColorAnimator = ObjectAnimator.ofPropertyValuesHolder(navigationBar, ph1, ph2, ph3);
            navigationBarColorAnimator.setDuration(animationDuration);
            navigationBarColorAnimator.setInterpolator(createInterpolator(animationTimingFunc));
            navigationBarColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (valueAnimator == null) return;
                    int animatedTitleColor = (int) valueAnimator.getAnimatedValue("titleTextColor");
                    int bgColor = (int) valueAnimator.getAnimatedValue("backgroundColor");
                    // The status bar follows the animated title colour only in portrait while the
                    // container is shown.
                    if (!pageHidden && AppletActivityKind.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
                        ActivityKt.setStatusBarTransparent(activity, animatedTitleColor, null);
                    }
                }
            });
            navigationBarColorAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!pageHidden) {
                        // The capsule style depends on an exact match: "#ffffff" gives light
                        // buttons, while "#FFFFFF" or any other string gives dark.
                        if ("#ffffff".equals(frontColor)) {
                            capsuleView.setButtonStyle("light");
                        } else {
                            capsuleView.setButtonStyle("dark");
                        }
                        refreshPageStyle();

                        updateNavigationBarHome(pagePath);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            navigationBarColorAnimator.start();
        } else {
            // The immediate path sets the same three colours and capsule style and stores the
            // colours; unlike the animated path it does not call updateNavigationBarHome.
            navigationBar.setTitleTextColor(titleTextColor);
            navigationBar.setLeftBtnColor(backColor);
            navigationBar.setBackgroundColor(_color);
            if ("#ffffff".equals(frontColor)) {
                capsuleView.setButtonStyle("light");
            } else {
                capsuleView.setButtonStyle("dark");
            }
            NavigationColors newColors = new NavigationColors(textColor, _color);
            navigationColors.put(pagePath, newColors);
            refreshPageStyle();
        }
    }

    /**
     * Maps a timing function name to an interpolator; any other name, null included, gives linear.
     */
    private TimeInterpolator createInterpolator(String animationTimingFunc) {
        if ("easeInOut".equals(animationTimingFunc)) {
            return new AccelerateDecelerateInterpolator();
        }
        if ("easeIn".equals(animationTimingFunc)) {
            return new AccelerateInterpolator();
        }
        if ("easeOut".equals(animationTimingFunc)) {
            return new DecelerateInterpolator();
        }
        // linear
        return new LinearInterpolator();
    }

    /**
     * A light text colour selects the light title and back-button colours, and a dark one the dark
     * colours.
     */
    private void setNavigationBarTextStyle(int color) {
        if (ColorUtil.isLightColor(color)) {
            navigationBar.setTitleTextColor(getNavigationTitleColor(true));
            navigationBar.setLeftBtnColor(getNavigationBackColor(true));
        } else {
            navigationBar.setTitleTextColor(getNavigationTitleColor(false));
            navigationBar.setLeftBtnColor(getNavigationBackColor(false));
        }
    }

    public void showNavigationLoading() {
        navigationBar.showLoading();
    }

    public void hideNavigationLoading() {
        navigationBar.hideLoading();
    }

    public void clearNavigationLoading() {
        navigationBar.clearLoading();
    }

    /**
     * Returns the measured height, so it is 0 before the first layout pass and 0 when there is no
     * tab bar.
     */
    public int getTabBarHeight() {
        if (tabBar == null) {
            return 0;
        }
        return tabBar.getMeasuredHeight();
    }

    public void setTabBarVisibility(boolean visibility, boolean animation) {
        if (tabBar == null) {
            return;
        }
        // GONE also removes the tab bar's space from the layout.
        tabBar.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setTabBarItemStyle(String color,
                                    String selectedColor,
                                    String backgroundColor,
                                    String borderStyle) {
        if (tabBar == null) {
            return;
        }
        tabBar.setItemStyle(color, selectedColor, backgroundColor, borderStyle);
    }

    public void setTabBarItemRedDot(int index, boolean isRedDot) {
        if (tabBar == null) {
            return;
        }
        tabBar.setItemRedDot(index, isRedDot);
    }

    public void setTabBarItemText(int index, String text) {
        if (tabBar == null) {
            return;
        }
        tabBar.setItemText(index, text);
    }

    public void setTabBarItemIcon(int index, String iconPath, String selectedIconPath, String iconDataReference) {
        if (tabBar == null) {
            return;
        }
        tabBar.setItemIcon(index, iconPath, selectedIconPath, iconDataReference);
    }

    /** setTabBarItem: a text or icons left out keep what the item shows. */
    public void setTabBarItemContent(int index, String text, String iconPath, String selectedIconPath) {
        // An empty string still replaces the text; only null keeps it. The icons are updated when
        // either path is non-empty, with no data reference.
        if (text != null) {
            setTabBarItemText(index, text);
        }
        if (!TextUtils.isEmpty(iconPath) || !TextUtils.isEmpty(selectedIconPath)) {
            setTabBarItemIcon(index, iconPath, selectedIconPath, null);
        }
    }

    public void setTabBarItemBadge(int index, String text) {
        if (tabBar == null) {
            return;
        }
        tabBar.setItemBadge(index, text);
    }

    /**
     * Shows nothing when no message is pending. OK runs the given listener and Cancel only
     * dismisses; the message stays set until clearDialogMessage.
     */
    public void showConfirmDialog(DialogInterface.OnClickListener onClickListener) {
        if (hasPendingDialog()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(pendingDialogMessage);
            builder.setPositiveButton(android.R.string.ok, onClickListener)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                    .show();
        }
    }

    public boolean hasPendingDialog() {
        return pendingDialogMessage != null;
    }

    /**
     * Judged from pagePath, so it changes as soon as a route call updates the path.
     */
    public boolean isCurrentTabPage() {
        return isTabPage(pagePath);
    }

    /**
     * 当前页面是否locked
     */
    @Override
    public boolean isNavigationLocked() {
        return navigationLockChecker.isLocked(this);
    }

    public boolean hasWebView(int webViewId) {
        return findWebViewById(webViewId) != null;
    }

    public void showForwardMenu() {
        moreMenu.setShowForwardMenuByAppletApi(true);
    }

    public void hideForwardMenu() {
        moreMenu.setShowForwardMenuByAppletApi(false);
    }

    /**
     * Returns null only when moreMenu is null.
     */
    public Boolean getForwardMenuVisibility() {
        if (moreMenu != null) {
            return moreMenu.getShowForwardMenu();
        }
        return null;
    }

    /**
     * 当前页面是否HtmlLayout
     */
    public boolean isHtmlLayoutActive() {
        if (currentPage == null) {
            return false;
        }

        return currentPage.getHtmlWebLayout().isActive();
    }

    /**
     * Tries a back step inside the HTML web layout; when none is made, the page's video is paused
     * and false is returned.
     */
    public boolean tryGoBackInHtml() {
        if (currentPage == null) {
            return false;
        }

        boolean committed = currentPage.getHtmlWebLayout().goBack();
        if (!committed) {
            currentPage.pauseVideoPlayers();
        }
        return committed;
    }

    /**
     * 停止刷新当前WebView
     * @return true: 表示停止成功
     *         false: 表示当前WebView不存在
     */
    public boolean stopPullDown() {
        // Returns true whenever a current page exists, whether or not a pull-down was running.
        if (currentPage == null) {
            return false;
        }

        if (currentPage.finRefreshLayout.isPullDownActive()) {
            currentPage.finRefreshLayout.stopPullDown();
        }
        return true;
    }

    /**
     * 启动刷新当前WebView
     * @return true: 表示启动成功
     *         false: 表示当前WebView不存在
     */
    public boolean enablePullDownCurrent() {
        if (currentPage == null) {
            return false;
        }

        // Starts a pull-down only when the page is enabled and none is already running.
        if (currentPage.isEnabled() && !currentPage.finRefreshLayout.isPullDownActive()) {
            currentPage.finRefreshLayout.startPullDown(true);
        }
        return true;
    }

    /**
     * 启动刷新指定WebView
     * @return true: 表示启动成功
     *         false: 表示指定WebView不存在
     */
    public boolean enablePullDownById(int webViewId) {
        PageCore pageCore = findWebViewById(webViewId);
        if (pageCore == null) {
            return false;
        }

        if (pageCore.isEnabled() && !pageCore.finRefreshLayout.isPullDownActive()) {
            pageCore.finRefreshLayout.startPullDown(true);
        }
        return true;
    }

    /**
     * 停止刷新指定WebView
     * @return true: 表示停止成功
     *         false: 表示指定WevView不存在
     */
    public boolean stopPullDownById(int webViewId) {
        PageCore pageCore = findWebViewById(webViewId);
        if (pageCore == null) {
            return false;
        }

        if (pageCore.finRefreshLayout.isPullDownActive()) {
            pageCore.finRefreshLayout.stopPullDown();
        }
        return true;
    }

    /**
     * True when the container is in tab mode and some page has the same path as clickItemPath; it
     * does not check whether that page is visible.
     */
    public boolean isTabPageShown(String clickItemPath) {
        if (!appConfig.isTabPage(pagePath)) {
            return false;
        }
        return findPageView(clickItemPath) != null;
    }

    /**
     * 通过指定WebView ID发送数据
     * @return true 发送成功
     *         false 指定WebView id不存在
     */
    public boolean showToastEventOnWebView(String webEvent, int webViewId, String webEventData) {
        PageCore pageCore = findWebViewById(webViewId);
        if (pageCore == null) {
            return false;
        }
        pageCore.showToastEvent(webEvent, webEventData);
        return true;
    }

    /**
     * Passes a toast or loading event to the current page's toast view
     * @return true: 发送成功
     *         false: 当前WebView不存在
     */
    public boolean showToastEventOnCurrentPage(String webEvent, String webEventData) {
        if (currentPage == null) {
            return false;
        }
        currentPage.showToastEvent(webEvent, webEventData);
        return true;
    }

    public boolean showToastOnCurrentPage(boolean loading, String params) {
        if (currentPage == null) {
            return false;
        }
        currentPage.showToast(loading, params);
        return true;
    }

    /**
     * Shows the toast or loading on the page of the given web view
     * @param webViewId WebView id
     * @param loading whether to show a loading instead of a toast
     * @param params the toast parameters
     * @return true: shown, false: webViewId does not exist
     */
    public boolean showToastOnWebView(int webViewId, boolean loading, String params) {
        PageCore pageCore = findWebViewById(webViewId);
        if (pageCore == null) {
            return false;
        }
        pageCore.showToast(loading, params);
        return true;
    }

    /**
     * When navigation is locked, enabling the gesture is subject to the UI config's disable-slide
     * flag, and a null UI config enables it. Disabling always passes through.
     */
    @Override
    public void setEnableGesture(boolean enable) {
        if (enable) {
            if (navigationLockChecker.isLocked(this)) {
                FinAppConfig.UIConfig uiConfig = finAppConfig.getUiConfig();
                super.setEnableGesture(uiConfig == null
                                || !uiConfig.isDisableSlideCloseAppletGesture());
            } else {
                super.setEnableGesture(true);
            }
        } else {
            super.setEnableGesture(false);
        }
    }

    @Override
    public boolean canSwipeBack() {
        // Swipe-back is refused while an HTML web layout is active on the current page.
        return super.canSwipeBack() && !isHtmlLayoutActive();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentPage == null) {
            return;
        }
        currentPage.getHtmlWebLayout().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns 0 unless the current page is a tab page, the holder for the configured tab bar
     * position is visible, and the tab bar itself is visible.
     */
    public int getRealTabBarHeight() {
        if (!isCurrentTabPage()) {
            return 0;
        }
        if (appConfig.isTopTabBar()) {
            if (findViewById(R.id.top_layout).getVisibility() != VISIBLE) {
                return 0;
            }
        } else {
            if (findViewById(R.id.bottom_layout).getVisibility() != VISIBLE) {
                return 0;
            }
        }
        if (tabBar.getVisibility() != VISIBLE) {
            return 0;
        }
        return getTabBarHeight();
    }

    /**
     * Animates the page web view's scrollY to scrollTop over duration milliseconds, then registers
     * callbackId with the page so completion can be reported.
     */
    public void scrollPageTo(int scrollTop, int duration, final String callbackId) {
        if (currentPage == null) {
            return;
        }
        ObjectAnimator animator =
                ObjectAnimator.ofInt(currentPage.getPageWebView(), "scrollY", scrollTop)
                        .setDuration(duration);
        animator.start();
        currentPage.scheduleScrollDone(callbackId);
    }

    /**
     * Builds a javascript: URL and runs it in the HTML web layout. The event is wrapped in single
     * quotes and params and viewId are inserted raw: event "x", params {"a":1} and id 5 give
     * "javascript:FinChatJSBridge.subscribeHandler('x',{"a":1},5)".
     */
    public void evaluateSubscribeCallback(String event, String params, int viewId, ValueCallback<String> callback) {
        if (currentPage != null) {
            FinAppTrace.d("Page", String.format("page webSubscribeCallBackHandler('%s',%s,%s)",
                    event, params, viewId));
            String _event = String.format("javascript:FinChatJSBridge.subscribeHandler('%s',%s,%s)",
                event, params, viewId);
            currentPage.getHtmlWebLayout().evaluateJavascript(_event, callback);
        }
    }

    /**
     * Repositions the more menu for the new orientation and, when the console sits in this
     * pageLayout, updates its tab bar height.
     */
    public void updateLayoutMargin(int orientation) {
        updateMoreMenuPosition(orientation);
        if (isFloatingContainer) {
            ContainerHolder containerHolder = activity.finAppletContainer.getContainerHolder();
            View containerView = containerHolder.getView();
            ViewParent p = containerView.getParent();
            if (p == pageLayout) {
                containerHolder.updateTabBarHeight(orientation);
            }
        }
    }

    public boolean closeCurrentPageContainerIfShown() {
        return currentPage.onBackPressed();
    }

    /**
     * Snapshots the HTML web view when the current page shows one, and the page web view
     * otherwise.
     */
    public Bitmap capturePage(boolean drawToCanvas) {
        return BitmapUtilsKt.snapshot(currentPage != null && currentPage.isHtmlWebLayoutVisible()
                ? currentPage.getHtmlWebLayout().getWebView() : currentPage.getPageWebView(), drawToCanvas);
    }

    /**
     * Scans pages in child order and returns the first whose page web view id equals viewId, or
     * null.
     */
    public PageCore findWebViewById(int viewId) {
        int count = webLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            PageCore pageCore = (PageCore) webLayout.getChildAt(i);
            int webId = pageCore.getPageWebView().getViewId();
            if (webId == viewId) {
                return pageCore;
            }
        }
        return null;
    }

    /**
     * Applies only with a top tab bar: the tab holder sits below the navigation bar unless the
     * style for url is "hide", in which case the rule is removed so it moves up.
     */
    private void setTopLayout(String url) {
        if (!appConfig.isTopTabBar()) {
            return;
        }
        FrameLayout topLayout = findViewById(R.id.top_layout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        String navigationStyle = getNavigationStyle(url);
        if (!"hide".equals(navigationStyle)) {
            lp.addRule(RelativeLayout.BELOW, R.id.navigation_bar);
        } else {
            lp.removeRule(RelativeLayout.BELOW);
        }
        topLayout.setLayoutParams(lp);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public String getPageOrientation() {
        return appConfig.getPageOrientation(pagePath);
    }

    /**
     * A locked container hides its back button and sets the swipe gesture from the UI config as
     * soon as it joins the window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        FinAppTrace.d("Page", String.format("view@%s onAttachedToWindow()", getWebViewId()));
        if (navigationLockChecker.isLocked(this)) {
            navigationBar.setBackButtonVisible(false);
            FinAppConfig.UIConfig uiConfig = finAppConfig.getUiConfig();
            setEnableGesture(uiConfig == null || !uiConfig.isDisableSlideCloseAppletGesture());
        }
    }

    /**
     * Hides the keyboard, releases the swipe-back helper and clears route listeners, so a
     * container attached again must have its listeners added again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        FinAppTrace.d("Page", String.format("view@%s onDetachedFromWindow()", getWebViewId()));
        InputMethodManager manager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        releaseSwipeBackHelper(swipeBackHelper);
        pageRouteListeners.clear();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the container the activity treats as current restyles the status bar when focus
        // returns.
        if (hasFocus && activity.finAppletContainer.getCurrentPageContainer() == this) {
            refreshPageStyle();
        }
    }

    /**
     * The open more menu takes the back press first; otherwise the current page may close its page
     * container. False means neither applied.
     */
    public boolean handleBackPressed() {
        if (moreMenu.isShown()) {
            moreMenu.hide();
            return true;
        }

        return currentPage != null && currentPage.closePageContainerIfShown();
    }

    public boolean isTopTabBarActive() {
        return appConfig.isTopTabBar() && isCurrentTabPage();
    }

    public PageCore getCurrentPageCore() {
        return currentPage;
    }

    public String getHtmlWebViewUrl() {
        if (currentPage == null) {
            return null;
        }

        return currentPage.getHtmlWebViewUrl();
    }

    public String getHtmlWebViewUserAgent() {
        if (currentPage == null) {
            return null;
        }

        return currentPage.getHtmlWebViewUserAgent();
    }

    /**
     * Does nothing when the cover layout is missing; hidden means GONE, not INVISIBLE.
     */
    public void setCoverVisibility(boolean isShow) {
        if (coverLayout == null) {
            return;
        }

        if (isShow) {
            coverLayout.setVisibility(View.VISIBLE);
        } else {
            coverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Delivers an event to the page web view of every page whose id appears in webViewIds. The
     * inner break sends it at most once per page, so ids [3,3] reach page 3 once. A null or empty
     * array delivers nothing.
     */
    public void subscribeHandler(String event, String params, int[] webViewIds) {
        FinAppTrace.d("Page", String.format("subscribeHandler('%s',%s)", event, params));
        if (webViewIds == null || webViewIds.length == 0) {
            return;
        }
        int count = webLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            PageCore pageCore = (PageCore) webLayout.getChildAt(i);
            FinWebView pageWebView = pageCore.getPageWebView();
            for (int webViewId : webViewIds) {
                if (webViewId == pageWebView.getViewId()) {
                    publishToPageWebView(pageCore, event, params);
                    break;
                }
            }
        }
    }

    /**
     * Same matching as subscribeHandler, but the event goes to each matching page's HTML web view.
     */
    public void dispatchWebSubscribe(String event, String params, int[] webViewIds) {
        FinAppTrace.d("Page", String.format("webSubscribeHandler('%s',%s)", event, params));
        if (webViewIds == null || webViewIds.length == 0) {
            return;
        }
        int count = webLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            PageCore pageCore = (PageCore) webLayout.getChildAt(i);
            FinWebView pageWebView = pageCore.getPageWebView();
            for (int webViewId : webViewIds) {
                if (webViewId == pageWebView.getViewId()) {
                    publishToHtmlWebView(pageCore, event, params);
                    break;
                }
            }
        }
    }

    /**
     * Stores the flags and reapplies the status bar at once, since applyStatusBar reads them.
     */
    public void setNavigationFlags(boolean updateStyle, boolean animated) {
        navStyleOverride = updateStyle;
        navStyleAnimated = animated;
        refreshPageStyle();
    }

    /**
     * Reapplies the status bar for pagePath using that page's navigation text colour.
     */
    public void refreshPageStyle() {
        applyStatusBar(pagePath, getNavigationBarTextColor(pagePath));
    }

    /**
     * Does nothing in float mode. A default-style page passes its text colour; other styles pass
     * the configured page background colour instead. Landscape, or the override flag, uses
     * full-screen system UI flags; otherwise the status bar is made transparent.
     */
    private void applyStatusBar(String url, int textColor) {
        if (finAppConfig.isFloatModel()) {
            return;
        }

        boolean isDefaultNavigation = isDefaultNavigation(url);
        boolean isLandscape = AppletActivityKind.getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE;
        if (isDefaultNavigation) {
            if (isLandscape || navStyleOverride) {
                ActivityKt.fullScreenOnBySystemUiFlags(activity, textColor,
                        null, navStyleAnimated);
            } else {
                ActivityKt.setStatusBarTransparent(activity, textColor, null);
            }
        } else {
            int color = ColorUtil.parseRGB(appConfig.getBackgroundColor(activity, url));
            if (isLandscape || navStyleOverride) {
                ActivityKt.fullScreenOnBySystemUiFlags(activity, null, color,
                        navStyleAnimated);
            } else {
                ActivityKt.setStatusBarTransparent(activity, null, color);
            }
        }
    }

    public Pair<Integer, Integer> getSelectedTextRange() {
        if (currentPage == null) {
            return null;
        }

        return currentPage.getSelectedTextRange();
    }

    /**
     * Going back is possible while an HTML web layout is active, and otherwise only when
     * navigation is not locked.
     */
    private boolean canGoBack() {
        if (isHtmlLayoutActive()) {
            return true;
        } else {
            return !navigationLockChecker.isLocked(this);
        }
    }

    /**
     * Shows the back button in the light or dark back colour chosen from the page's text colour,
     * or hides it when going back is not possible.
     */
    private void updateNavigationBackButton() {
        if (canGoBack()) {
            int color = getNavigationBarTextColor(pagePath);
            navigationBar.setBackButtonColor(getContext(), getNavigationBackColor(ColorUtil.isLightColor(color)), false);
        } else {
            navigationBar.setBackButtonVisible(false);
        }
    }

    /**
     * Uses the UI config's light or dark back-button colour when set; otherwise opaque white for
     * light and opaque black for dark.
     */
    private int getNavigationBackColor(boolean isLightColor) {
        FinAppConfig.UIConfig uiConfig = finAppConfig.getUiConfig();
        Integer c;
        if (isLightColor) {
            c = uiConfig.getNavigationBarBackBtnLightColor();
            return c != null ? c : ColorUtil.parseColor("#ffffffff");
        }

        c = uiConfig.getNavigationBarBackBtnDarkColor();
        return c != null ? c : ColorUtil.parseColor("#ff000000");
    }

    /**
     * Styles the bar in a fixed order: layout, text colours, background, home button, back-button
     * hiding, then title. The runtime title stored for the path comes before the configured one.
     */
    private void applyNavigationBar(String currentPath) {
        setNavigationBarLayout(currentPath);
        setNavigationBarTextStyle(getNavigationBarTextColor(currentPath));
        setNavigationBarBackgroundColor(currentPath);
        updateNavigationBarHome(currentPath);
        // The configured disable-back flag hides the back button, and a locked navigation hides it
        // as well.
        if (appConfig.isDisableNavigationBack(currentPath)) {
            navigationBar.setBackButtonVisible(false);
        }

        if (navigationLockChecker.isLocked(this)) {
            navigationBar.setBackButtonVisible(false);
        }

        String navigationTitle = navigationTitles.get(currentPath);
        String defaultTitle = navigationTitle == null ? appConfig.getNavigationBarTitleText(currentPath) : navigationTitle;
        navigationBar.setTitle(defaultTitle);
    }

    /**
     * A light text colour gives light capsule buttons and a dark one gives dark buttons.
     */
    private void setCapsuleViewButtonStyle(int textColor) {
        if (ColorUtil.isLightColor(textColor)) {
            capsuleView.setButtonStyle("light");
        } else {
            capsuleView.setButtonStyle("dark");
        }
    }

    /**
     * Acts only when the bar has no style yet or the style changes. "custom" and "customV2" hide
     * the bar, INVISIBLE with an active top tab bar so the bar keeps its space, otherwise GONE.
     * "default" shows it, and any other value becomes "hide". Afterwards the top holder is shown
     * when needed, and the console copies the new style.
     */
    private void setNavigationBarLayout(String currentPath) {
        final String oldNavigationStyle = navigationBar.getNavigationStyle();
        final String navigationStyle = getNavigationStyle(currentPath);
        if (TextUtils.isEmpty(oldNavigationStyle) || !oldNavigationStyle.equals(navigationStyle)) {
            if ("custom".equals(navigationStyle) || "customV2".equals(navigationStyle)) {
                navigationBar.setNavigationStyle(navigationStyle);
                if (isTopTabBarActive()) {
                    navigationBar.setVisibility(INVISIBLE);
                } else {
                    navigationBar.setVisibility(GONE);
                }
            } else if ("default".equals(navigationStyle)) {
                navigationBar.setNavigationStyle("default");
                navigationBar.setVisibility(VISIBLE);
            } else {
                navigationBar.setNavigationStyle("hide");
                navigationBar.setVisibility(GONE);
            }

            FrameLayout topLayout = findViewById(R.id.top_layout);
            if (topLayout.getVisibility() != VISIBLE && isTopTabBarActive()) {
                topLayout.setVisibility(VISIBLE);
            }

            if (isFloatingContainer) {
                ContainerHolder containerHolder = activity.finAppletContainer.getContainerHolder();
                View containerView = containerHolder.getView();
                ViewParent p = containerView.getParent();
                if (p == pageLayout) {
                    containerHolder.setNavigationStyle(navigationBar.getNavigationStyle());
                }
            }
        }
    }

    /**
     * Acts only on tablets. Float mode requests full user rotation. Otherwise "landscape" requests
     * user landscape, "auto" requests user-chosen rotation, and any other value requests portrait.
     */
    private void setRequestedOrientation(String url) {
        if (appConfig == null) {
            return;
        }
        if (!isTablet) {
            return;
        }

        String pageOrientation = appConfig.getPageOrientation(url);
        if (finAppConfig.isFloatModel()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            return;
        }

        switch (pageOrientation) {
            case "landscape":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                break;
            case "auto":
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                break;
            default:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    /**
     * Adding an HTML web view restyles the whole bar, because getNavigationStyle treats "custom"
     * as "default" while HTML is visible, and it hides the console. Removing one only recomputes
     * layout, capsule and top holder and resumes the console. Pull-down events go to the pages
     * named in params.
     */
    @Override
    public void onInvoke(@NotNull PageCore pageCore, String event, String params, String callbackId) {
        FinAppTrace.d("Page", String.format("view@%s invoke(), event=%s, params=%s, callbackIds=%s", getViewIdOf(pageCore.getPageWebView()), event, params, callbackId));
        if ("insertHTMLWebView".equals(event)) {
            refreshPageStyle();
            applyNavigationBar(pagePath);
            updateCapsuleBar(pagePath);
            setTopLayout(pagePath);

            if (isFloatingContainer) {
                ContainerHolder containerHolder = activity.finAppletContainer.getContainerHolder();
                View containerView = containerHolder.getView();
                ViewParent p = containerView.getParent();
                if (p == pageLayout) {
                    containerHolder.makeInvisible();
                }
            }
        } else if ("removeHTMLWebView".equals(event)) {
            setNavigationBarLayout(pagePath);
            updateCapsuleVisibility(getNavigationStyle(pagePath));
            setTopLayout(pagePath);

            if (isFloatingContainer) {
                ContainerHolder containerHolder = activity.finAppletContainer.getContainerHolder();
                View containerView = containerHolder.getView();
                ViewParent p = containerView.getParent();
                if (p == pageLayout) {
                    containerHolder.onResume();
                }
            }
        } else if ("enablePullDownRefresh".equals(event)) {
            enablePullDown(params);
        } else if ("disablePullDownRefresh".equals(event)) {
            disablePullDown(params);
        }
    }

    /**
     * On DOMContentLoaded, an appLaunch page sets its orientation. The first time, a one-second
     * delayed step marks the tab bar initialized and switches to the selected tab when it differs
     * from pagePath's path. The flag is set only inside that step, so each such event arriving
     * before it runs posts another step.
     */
    @Override
    public void onPublish(@NotNull PageCore pageCore, String event, String params, String callbackId) {
        FinAppTrace.d("Page", String.format("view@%s publish(), event=%s, params=%s, viewIds=%s", getViewIdOf(pageCore.getPageWebView()), event, params, callbackId));
        if ("custom_event_DOMContentLoaded".equals(event)) {
            FinAppTrace.d("Page", "custom_event_DOMContentLoaded");
            if ("appLaunch".equals(pageCore.getOpenType())) {
                setRequestedOrientation(pagePath);
            }
            if (!tabBarInitialized) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabBarInitialized = true;
                        if (tabBar != null) {
                            TabItemView tabItemView = tabBar.getCurrentTabItemView();
                            if (tabItemView != null) {
                                final String path = tabItemView.getPagePath();
                                // No switch is needed when the selected tab already shows the
                                // current page's path.
                                if (TextUtils.equals(path, Uri.parse(pagePath).getPath())) {
                                    return;
                                }

                                FinAppletApiEvent apiEvent = new FinAppletApiEvent("switchTab", path, false, new ApiEventHandler() {
                                    @Override
                                    public boolean handle(@NotNull FinAppletApiEvent event) {
                                        switchToTab(path);
                                        return true;
                                    }
                                });
                                activity.finAppletContainer.dispatchApiEvent(apiEvent, new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        switchToTab(path);
                                        return null;
                                    }
                                });
                            }
                        }
                    }
                }, 1000);
            }
        }
    }

    public void switchToTab(String pagePath) {
        openPage(pagePath, "switchTab");
    }

    private void disablePullDown(String params) {
        forEachWebViewId(params, new Function0<Void>() {
            @Override
            public Void invoke() {
                disableCurrentPullDownRefresh();
                return null;
            }
        }, new Function1<Integer, Void>() {
            @Override
            public Void invoke(Integer viewId) {
                disablePullDownRefreshById(viewId);
                return null;
            }
        });
    }

    private void enablePullDown(String params) {
        forEachWebViewId(params, new Function0<Void>() {
            @Override
            public Void invoke() {
                enableCurrentPullDownRefresh();
                return null;
            }
        }, new Function1<Integer, Void>() {
            @Override
            public Void invoke(Integer viewId) {
                enablePullDownRefreshById(viewId);
                return null;
            }
        });
    }

    /**
     * Calls onWebViewId for each entry in the "webviewIds" array and onCurrentPage otherwise: for
     * empty params, a missing or empty array, or JSON that fails to parse. Entries that are not
     * numbers are passed as -1, so {"webviewIds":[2,"x"]} gives 2 and then -1.
     */
    private void forEachWebViewId(String params, Function0<Void> onCurrentPage, Function1<Integer, Void> onWebViewId) {
        if (TextUtils.isEmpty(params)) {
            onCurrentPage.invoke();
            return;
        }

        try {
            JSONObject object = new JSONObject(params);
            JSONArray webViewIds = object.optJSONArray("webviewIds");
            if (webViewIds == null) {
                onCurrentPage.invoke();
                return;
            }

            int len = webViewIds.length();
            if (len < 1) {
                onCurrentPage.invoke();
                return;
            }

            for (int i = 0; i < len; i++) {
                int id = webViewIds.optInt(i, -1);
                onWebViewId.invoke(id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onCurrentPage.invoke();
        }
    }

    /**
     * An id matching no page is ignored.
     */
    private void disablePullDownRefreshById(int webViewId) {
        PageCore pageCore = findWebViewById(webViewId);
        if (pageCore == null) {
            return;
        }
        pageCore.disablePullDownRefresh();
    }

    private void disableCurrentPullDownRefresh() {
        PageCore pageCore = this.currentPage;
        if (pageCore == null) {
            return;
        }
        pageCore.disablePullDownRefresh();
    }

    private void enablePullDownRefreshById(int webViewId) {
        PageCore pageCore = findWebViewById(webViewId);
        if (pageCore == null) {
            return;
        }
        pageCore.enablePullDownRefresh();
    }

    private void enableCurrentPullDownRefresh() {
        PageCore pageCore = this.currentPage;
        if (pageCore == null) {
            return;
        }
        pageCore.enablePullDownRefresh();
    }

    public Boolean isDefaultNavigationStyle() {
        return isDefaultNavigation(pagePath);
    }

    /**
     * Receives this container, the new URL and the previous pagePath each time showPage switches
     * to an already loaded page.
     */
    public interface PageRouteListener {
        void onRouteChanged(PageContainer pageContainer, String url, String oldPagePath);
    }
}
