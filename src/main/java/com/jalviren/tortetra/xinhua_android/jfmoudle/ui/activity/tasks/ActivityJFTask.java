/*
 * Shows the user's points-task screen: growth and score totals, a sign-in view, a collapsible task
 * list and an embedded WebView that loads AppConfig2.jfUrl. SignPresenter loads the task list and
 * calls back showTaskList, which fills the totals and TaskAdapter and reapplies the collapse
 * state. When task 10 is still unfinished, showTaskList also posts a delayed message whose handler
 * reports that task if notifications are enabled. A successful report shows a toast and reloads
 * the list, so control returns through showTaskList. onResume reloads the list on every return and
 * closes the screen once the user is logged out, while the WebView bridge pushes score changes
 * into the score text.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity.tasks;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvilio.sdk.agent.d.a.n;
import com.jalviren.tortetra.xinhua_android.jfmoudle.JFManager;
import com.jalviren.tortetra.xinhua_android.jfmoudle.R;
import com.jalviren.tortetra.xinhua_android.jfmoudle.api.ApiCallback;
import com.jalviren.tortetra.xinhua_android.jfmoudle.api.CallbackObserver;
import com.jalviren.tortetra.xinhua_android.jfmoudle.api.MemberRepository;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.JFTaskInfo;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.JFTaskListResData;
import com.jalviren.tortetra.xinhua_android.jfmoudle.bean.JFTaskToast;
import com.jalviren.tortetra.xinhua_android.jfmoudle.mvp.SignPresenter;
import com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity.JFBaseActivity;
import com.jalviren.tortetra.xinhua_android.jfmoudle.ui.views.ViewSign;
import com.hjq.toast.ToastUtils;
import com.tortetra.android.common.AppConfig2;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.m.h.UmengCallback;
import com.tortetra.android.common.n.NetworkUtils;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.webview.CustomWebChromeClient;
import com.tortetra.android.common.webview.CustomWebViewClient;
import com.tortetra.android.common.webview.JsBridge;
import com.tortetra.android.common.webview.UrlSource;
import com.tortetra.android.common.webview.WebViews;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click handler, task-list view, row listener and WebView/bridge callback, so
 * every event from these sources lands back in this one instance.
 */
public class ActivityJFTask extends JFBaseActivity implements View.OnClickListener, SignPresenter.TaskListView, TaskClickListener, CustomWebChromeClient.ChromeListener, CustomWebViewClient.PageListener, JsBridge.BrowserCallback, JsBridge.ImageCallback {
    private MyListView taskList;
    private TextView expandText;
    private LinearLayout expandLayout;
    private View myLevelView, shopView;
    private TextView growthText, scoreText;
    /**
     * Holds the last state passed to updateExpandState: true caps the list at four rows' height
     * and false shows it in full. It starts as true, so the list opens capped.
     */
    private boolean isExpanded = true;
    private TaskAdapter taskAdapter;
    private SignPresenter<SignPresenter.TaskListView> taskPresenter;
    private FrameLayout gradientLayout;
    private WebView webView;
    private View taskTopBg;
    private View titleView;
    private ImageView backButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jf_tasks;
    }

    @Override
    protected void initView() {
        super.initView();
        applyStatusBarStyle(this);

        growthText = findViewById(R.id.jf_exp);
        scoreText = findViewById(R.id.jf_myjf);
        taskList = findViewById(R.id.jf_task_list);
        expandLayout = findViewById(R.id.jf_task_ex_co_btn);
        expandText = findViewById(R.id.jf_collapse);
        webView = findViewById(R.id.jf_chouj);
        ViewSign viewSign = findViewById(R.id.sign_task_signinfo);
        viewSign.setTaskBtnShow(false);

        myLevelView = findViewById(R.id.jf_my_level);
        shopView = findViewById(R.id.jf_shop);
        backButton = findViewById(R.id.back);
        gradientLayout = findViewById(R.id.layout_list_gradient);
        taskTopBg = findViewById(R.id.jf_task_top_bg);
        titleView = findViewById(R.id.jf_title);
        // The header background and title start fully transparent and fade in through the scroll
        // listener below.
        taskTopBg.setAlpha(0);
        titleView.setAlpha(0);
        expandLayout.setOnClickListener(this);
        myLevelView.setOnClickListener(this);
        shopView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        taskList.setLayoutManager(new LinearLayoutManager(this));

        // 初始化Presenter并加载数据
        taskPresenter = new SignPresenter<>(this);
        taskPresenter.loadTaskList();

        // The header background spans the status bar plus a 44dp title bar, converted to pixels,
        // so it sits behind both.
        int titleHeight = JFManager.getInstance().dpToPx(this, 44);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight() + titleHeight);
        taskTopBg.setLayoutParams(params);
        NestedScrollView scrollView = findViewById(R.id.jf_task_scroll);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldX, int oldY) {
                // Alpha stays 0 for the first 100px of scroll, then rises linearly over the next
                // 200px: scrollY 200 gives 0.5, and 300 or more gives 1 after the clamp.
                float alpha = scrollY < 100 ? 0 : (scrollY - 100) / 200f;
                if (alpha > 1) alpha = 1;
                taskTopBg.setAlpha(alpha);
                titleView.setAlpha(alpha);
                // Below 0.3 the header is mostly transparent, so the light back icon stays; from
                // 0.3 on (scrollY 160) the black icon shows against the fading-in background.
                if (alpha < 0.3f) {
                    backButton.setImageResource(R.mipmap.icjf_back);
                } else {
                    backButton.setImageResource(R.mipmap.icjf_back_black);
                }
            }
        });
        // The WebView is configured before the page load starts, so the clients and bridge are in
        // place for the first page.
        initWebView();
        WebViews.loadVisiblePage(webView, AppConfig2.jfUrl);
    }

    /**
     * Registers this activity as chrome, page, browser and image listener, then attaches the
     * bridge; the bridge's score callback goes through showPoints.
     */
    public void initWebView() {
        CustomWebChromeClient chromeClient = new CustomWebChromeClient(this);
        chromeClient.setChromeListener(this);
        CustomWebViewClient webViewClient = new CustomWebViewClient();
        webViewClient.setPageListener(this);
        WebViews.setupWebView(webView, this, chromeClient, webViewClient);
        JsBridge jsBridge = new JsBridge(this, webView);
        jsBridge.setBrowserCallback(this);
        jsBridge.setImageCallback(this);
        jsBridge.setIntegralCallback(score -> showPoints(score));
        WebViews.addJsBridge(webView, jsBridge);
        //不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //禁止访问文件
        webView.getSettings().setAllowFileAccess(false);
        //关闭webview中缓存
        webView.getSettings().setAppCacheEnabled(false);
    }

    /**
     * The code makes no assumption about which thread the bridge calls from, so the text is set on
     * the UI thread. The null check covers a call that arrives before initView has bound the view.
     */
    private void showPoints(int score) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scoreText != null) {
                    scoreText.setText("" + score);
                }
            }
        });
    }

    @Override
    public void onTaskClick(JFTaskInfo jfTaskInfo) {
        if (jfTaskInfo.getTaskId() == 10) {
            JFManager.getInstance().handleTaskClick(this, jfTaskInfo);
        } else {
            JFManager.getInstance().handleTaskClick(this, jfTaskInfo);
        }
    }

    /**
     * Finds the first task with id 10 and returns whether it is still unfinished. A null list, or
     * a list without that task, gives false.
     */
    private boolean hasUnfinishedSignTask(List<JFTaskInfo> tasks) {
        if (null == tasks) {
            return false;
        }
        for (JFTaskInfo info : tasks) {
            if (info.getTaskId() == 10) {
                return !info.isFinish();
            }
        }
        return false;
    }

    private boolean hasNotificationPermission() {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            com.welvilio.sdk.agent.d.a.c_2.a(this, msg);
            // Message 1 comes from showTaskList 300ms after a list with unfinished task 10
            // arrives. The task is reported only if notifications are enabled at that moment;
            // otherwise the message is dropped.
            if (msg.what == 1 && hasNotificationPermission()) {
                completeTask(10, "", 1);
            }
            com.welvilio.sdk.agent.d.a.c_2.b();
        }
    };

    @Override
    public void showTaskList(boolean isSuccess, JFTaskListResData data) {
        // A failed load leaves every view and the adapter as they were.
        if (isSuccess) {
            growthText.setText(String.valueOf(data.getGrowthValue()));
            scoreText.setText(String.valueOf(data.getScore()));
            // The adapter is created on the first successful load and reused afterward, so later
            // loads only swap its data.
            if (null != taskAdapter) {
                taskAdapter.setNewData(data.getTaskInfos());
            } else {
                taskAdapter = new TaskAdapter(data.getTaskInfos(), this);
                taskList.setAdapter(taskAdapter);
            }
            // Reapplied because the new row count may have crossed the four-row threshold.
            updateExpandState(isExpanded);
            if (hasUnfinishedSignTask(data.getTaskInfos())) {
                handler.sendEmptyMessageDelayed(1, 300);
            }
        }
    }

    /**
     * With fewer than four rows, the toggle and gradient are hidden and neither the list height
     * nor the stored flag changes. A null data list falls through to the sizing branch.
     */
    private void updateExpandState(boolean isExpanded) {
        int maxVisibleItems = 4;
        if (null != taskAdapter.getData() && taskAdapter.getData().size() < maxVisibleItems) {
            expandLayout.setVisibility(View.GONE);
            gradientLayout.setVisibility(View.GONE);
        } else {
            expandLayout.setVisibility(View.VISIBLE);
            // The cap is four rows of 70dp each, so 280dp, converted to pixels.
            int listHeight = JFManager.getInstance().dpToPx(this, maxVisibleItems * 70);
            RelativeLayout.LayoutParams params;
            if (!isExpanded) {  //展开
                // A false argument lets the list wrap all of its rows, labels the toggle 收起 with
                // the collapse icon and hides the gradient.
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                expandText.setText("收起");
                Drawable drawable = getResources().getDrawable(R.mipmap.icjf_collapse);
                // setBounds is required because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, draws nothing without bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                expandText.setCompoundDrawables(null, null, drawable, null);
                gradientLayout.setVisibility(View.GONE);
            } else {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listHeight);
                Drawable drawable = getResources().getDrawable(R.mipmap.icjf_expand);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                expandText.setCompoundDrawables(null, null, drawable, null);
                expandText.setText("展开");
                gradientLayout.setVisibility(View.VISIBLE);
            }
            // The 15dp side margins are set on both branches because the new LayoutParams replaces
            // the list's previous ones entirely.
            params.leftMargin = JFManager.getInstance().dpToPx(this, 15);
            params.rightMargin = JFManager.getInstance().dpToPx(this, 15);
            taskList.setLayoutParams(params);
            // The flag is stored only here, once a state has actually been applied to the layout.
            this.isExpanded = isExpanded;
        }
    }

    @Override
    public void onClick(View view) {
        n.h(view, ActivityJFTask.class);
        int viewID = view.getId();
        if (viewID == R.id.jf_task_ex_co_btn) {
            // Flips between the capped height and the full height.
            updateExpandState(!isExpanded);
        } else if (viewID == R.id.jf_my_level) {
            JFManager.getInstance().openJFPage(this);
        } else if (viewID == R.id.jf_shop) {
            // The shop button opens the same jfUrl that the embedded WebView shows, through the
            // shared URL opener.
            WebViews.openUrl(new UrlSource() {
                @Override
                public String url() {
                    return AppConfig2.jfUrl;
                }
            });
        } else if (viewID == R.id.back) {
            finish();
        }
        n.g();
    }

    /**
     * Reports a task with its content id and type. On success it parses the response's data field
     * into a toast, shows it and reloads the list, which refreshes the totals through
     * showTaskList. A parse failure is printed and skips the reload.
     */
    private void completeTask(final int taskId, String contentId, int contentType) {
        MemberRepository.getInstance().reportTask(taskId, contentId, contentType, new CallbackObserver(new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JFTaskToast info = JsonUtils.fromDataField(response, JFTaskToast.class);
                    JFManager.getInstance().showHighlightToast(info.getContent(), info.getHighlightContent());
                    taskPresenter.loadTaskList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A logged-out user leaves the screen, and the return skips the reload and the report
        // below.
        if (!JFManager.getInstance().isLogin()) {
            finish();
            return;
        }
        // Null if initView has not yet created the presenter.
        if (null != taskPresenter) {
            taskPresenter.loadTaskList();
        }
        // Checks the previously loaded list, so returning with notifications now enabled reports
        // the sign task without waiting for the reload.
        if (null != taskAdapter && hasUnfinishedSignTask(taskAdapter.getData()) && hasNotificationPermission()) {
            completeTask(10, "", 1);
        }

    }

    /**
     * A window close requested by the page ends the activity.
     */
    @Override
    public void onCloseWindow() {
        finish();
    }

    @Override
    public void shouldOpenUrl(WebView webView, String url) {
        Logger2.logError("打開新url" + url);
        // Loads the requested URL in this same WebView when a network is connected. Otherwise it
        // shows the no-network toast and keeps the current page.
        if (NetworkUtils.isNetworkConnected()) {
            webView.loadUrl(url);
        } else {
            ToastUtils.show(getString(R.string.no_net));
        }
    }

    @Override
    public void onOpenNewWindow(String url) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onPageStarted(WebView webView, String url) {

    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onShowCustomView(View view) {

    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void onPlayVideo(String url, String title, String backPic) {

    }

    @Override
    public void onShareItem(JSONObject jsonObject) {
        // Opens the app's share panel with the JSON that the page supplied.
        AppContext.getInstance().getShareService().openSharePanel(this, jsonObject, new UmengCallback() {
            @Override
            public void onShareFailed() {

            }

            @Override
            public void onShareCancelled() {

            }

            @Override
            public void onShared(int progress) {

            }
        });
    }

    @Override
    public void onShareDataUpdated(JSONObject jsonObject) {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onImageDownloaded(String base64) {

    }

    @Override
    public void onImageShared(String base64, int type) {

    }
}
