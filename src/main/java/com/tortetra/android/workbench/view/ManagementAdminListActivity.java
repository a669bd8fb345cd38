/*
 * Lists organization staff for admin management, with keyword search and an optional multi-select
 * that returns chosen members to the caller. initData reads orgId, tagIdType, the is_to_fetch flag
 * and an optional title, then has ManageMemberPresenter request the full list. It uses views bound
 * in initView, so initView must run first. Each showManageList result replaces the adapter, and
 * the search action or the clear button asks for a new list. EventBus registration from initView
 * to onDestroy lets the screen close on the ResultData pair that ChangeAdminChildActivity posts,
 * and drop a row on a "wb_del_user" string event.
 */
package com.tortetra.android.workbench.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.d.a.n;
import com.hjq.toast.ToastUtils;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.utils.EmptyViewFactory;
import com.tortetra.android.common.utils.KeyboardUtils;
import com.tortetra.android.common.utils.SoftInputUtils;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.adapter.WorkManageListAdapter;
import com.tortetra.android.workbench.bean.WorkManageListBean;
import com.tortetra.android.workbench.callback.ManageListCallback;
import com.tortetra.android.workbench.presenter.ManageMemberPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理员列表
 */
public class ManagementAdminListActivity extends BaseActivity implements ManageListCallback {

    //标题
    private TextView titleView;
    //返回
    private ImageView backButton;
    private RecyclerView recyclerView;
    private EditText searchEditText;
    private View addMemberButton;
    private ImageView clearButton;

    private ManageMemberPresenter listPresenter;
    private WorkManageListAdapter adminAdapter;
    private LinearLayoutManager layoutManager;
    private String keyword;

    private String orgId = "";
    private int tagIdType = 0;
    /**
     * Read from the "is_to_fetch" extra, which neither start overload sets, so those launches get
     * false and the add button stays hidden; it is also passed to each adapter.
     */
    private boolean toFetch = false;

    public static void start(Activity activity, String orgId, int tagIdType) {
        Intent intent = new Intent(activity, ManagementAdminListActivity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("tagIdType", tagIdType);
        activity.startActivity(intent);
    }

    /**
     * The title extra replaces the default title set in initView.
     */
    public static void start(Activity activity, String orgId, int tagIdType, String title) {
        Intent intent = new Intent(activity, ManagementAdminListActivity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("tagIdType", tagIdType);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Writes the term back into the field, which matters when it came from the hint, puts the
     * cursor at the end, hides the keyboard, then reloads filtered by the term.
     */
    private void searchKeyword(String keyword) {
        searchEditText.setText(keyword);
        searchEditText.setSelection(searchEditText.getText().length());

        KeyboardUtils.hideKeyboard(this);

        if (listPresenter != null) {
            listPresenter.loadEnterpriseStaff(orgId, keyword, "");
        }
    }

    @Override
    public void showManageList(List<WorkManageListBean> mangeList) {
        try {
            if (adminAdapter != null) {
                adminAdapter.getData().clear();
                adminAdapter = null;
            }

            if (adminAdapter == null) {
                adminAdapter = new WorkManageListAdapter(mangeList, tagIdType, toFetch);
                recyclerView.setAdapter(adminAdapter);
            } else {
                adminAdapter.notifyDataSetChanged();
            }
            if (adminAdapter != null) {
                adminAdapter.setEmptyView(EmptyViewFactory.createEmptyDataView(ManagementAdminListActivity.this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_management_admin_list;
    }

    @Override
    protected void initData() {
        super.initData();

        orgId = getIntent().getStringExtra("orgId");
        tagIdType = getIntent().getIntExtra("tagIdType", 0);
        toFetch = getIntent().getBooleanExtra("is_to_fetch", false);

        // Overrides the title set in initView, which only works because titleView is already
        // bound.
        if (getIntent().hasExtra("title")) {
            titleView.setText(getIntent().getStringExtra("title"));
        }

        listPresenter = new ManageMemberPresenter(this);
        listPresenter.loadEnterpriseStaff(orgId, "", "");

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Shown only when the caller asked for selection; its click returns the picks.
        addMemberButton.setVisibility(toFetch ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        super.initListener();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear icon's space so the field does not
                // shift.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        addMemberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                n.h(v,ManagementAdminListActivity.class);
                // Does nothing until at least one item is selected; then every selected value is
                // copied into a parcelable list under "members" with RESULT_OK.
                if (adminAdapter != null && adminAdapter.getSelectedItems().keySet().size() > 0) {
                    Intent intent = new Intent();
                    ArrayList<WorkManageListBean> selectlist = new ArrayList<>();

                    for (String key : adminAdapter.getSelectedItems().keySet()) {
                        selectlist.add(adminAdapter.getSelectedItems().get(key));
                    }

                    intent.putParcelableArrayListExtra("members", selectlist);
                    setResult(Activity.RESULT_OK, intent);

                    finish();
                }

                n.g();
            }
        });

        backButton.setOnClickListener(this::onBackClick);
        clearButton.setOnClickListener(this::onClearClick);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search: if the trimmed text is non-empty, the untrimmed text is searched, so "
                // li " sets keyword to "li" but queries "  li ". Text that is only spaces trims to
                // "" and falls back to the hint. With no hint either, a bottom toast asks for
                // input. Returning false leaves the IME's own handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = "";
                    if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                        text = searchEditText.getText().toString().trim();
                        keyword = text;
                    }
                    if (!TextUtils.isEmpty(text)) {
                        searchKeyword(searchEditText.getText().toString());
                    } else if (!TextUtils.isEmpty(searchEditText.getHint())) {
                        searchKeyword(searchEditText.getHint().toString());
                    } else {
                        ToastUtils.setView(R.layout.toast_custom_view);
                        ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
                        ToastUtils.show("请输入搜索内容");
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper.setDarkMode(this, false);

        titleView = findViewById(R.id.work_navigation_title);
        titleView.setText("管理权限设置");
        backButton = findViewById(R.id.work_navigation_back);
        recyclerView = findViewById(R.id.work_search_re_list);
        searchEditText = findViewById(R.id.work_editText);
        clearButton = findViewById(R.id.work_delete);
        addMemberButton = findViewById(R.id.work_search_add_memberbtn);

        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Clearing refocuses the field, reopens the keyboard and reloads the unfiltered list.
     */
    private void onClearClick(View v) {
        searchEditText.setText("");
        searchEditText.setFocusable(true);
        searchEditText.requestFocus();
        clearButton.setVisibility(View.INVISIBLE);
        SoftInputUtils.showKeyboard(this, searchEditText);

        if (listPresenter != null) {
            listPresenter.loadEnterpriseStaff(orgId, "", "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData data) {
        // Finishes only on code 10019 carrying exactly "22", the pair posted by
        // ChangeAdminChildActivity.showToast.
        if (data.getCode() == 10019) {
            String message = (String) data.getData();

            if (!TextUtils.isEmpty(message) && TextUtils.equals(message, "22")) {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        // Expects "wb_del_user:<key>", and the part after the first colon goes to removeItem; for
        // "wb_del_user:42" that is "42". A message with no colon throws on sp[1], which the catch
        // absorbs.
        if (message != null && message.startsWith("wb_del_user")) {
            try {
                String[] sp = message.split(":");
                if (adminAdapter != null) {
                    adminAdapter.removeItem(sp[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hideLoading() {

    }
}
