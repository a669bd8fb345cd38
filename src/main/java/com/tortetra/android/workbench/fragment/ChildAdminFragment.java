/*
 * Lists the child admins for the name and tagIdType in its arguments and opens
 * ManagementAdminListActivity when the add layout is tapped. initView registers with EventBus, has
 * an AdminPermissionPresenter load the child admins, and binds a WorkChildAdminAdapter to the list
 * returned by the presenter's getChildAdmins. The adapter and presenter share that list.
 * showChildAdmins ignores its argument and only calls notifyDataSetChanged, so new rows appear
 * only if that shared list has been updated. A ResultData event with code 10019 and data "22"
 * reloads, and onDestroyView unregisters.
 */
package com.tortetra.android.workbench.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.adapter.WorkChildAdminAdapter;
import com.tortetra.android.workbench.bean.WorkAdminTabBean;
import com.tortetra.android.workbench.bean.WorkChildAdminBean;
import com.tortetra.android.workbench.callback.AdminCallback;
import com.tortetra.android.workbench.presenter.AdminPermissionPresenter;
import com.tortetra.android.workbench.view.ManagementAdminListActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildAdminFragment extends BaseFragment implements AdminCallback {

    private RecyclerView recyclerView;
    private RelativeLayout addChildLayout;
    private String name;
    private int tagIdType;

    private AdminPermissionPresenter presenter;

    private WorkChildAdminAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Uses the same argument keys as AdminCardFragment; onCreate reads them back.
     */
    public static ChildAdminFragment newInstance(String name, int tagIdType) {
        ChildAdminFragment fragment = new ChildAdminFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("tagIdType", tagIdType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.work_fragment_child;
    }

    @Override
    protected void initView() {
        super.initView();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        recyclerView = rootView.findViewById(R.id.work_child_re_list);
        addChildLayout = rootView.findViewById(R.id.work_re_add_child);

        presenter = new AdminPermissionPresenter(this);
        // The load starts before the adapter exists; showChildAdmins checks adapter for null, so
        // an answer arriving that early only skips the refresh.
        presenter.loadChildAdmins(tagIdType, name);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // showChildAdmins only calls notifyDataSetChanged, so rows change only if this list from
        // getChildAdmins is the one the presenter updates.
        adapter = new WorkChildAdminAdapter(presenter.getChildAdmins());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
        addChildLayout.setOnClickListener(this);
    }


    /**
     * 点击监听
     */
    @Override
    protected void onViewClick(int id) {
        super.onViewClick(id);
        if (id == R.id.work_re_add_child) {
            ManagementAdminListActivity.start(getActivity(), name, tagIdType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            name = getArguments().getString("name");
            // tagIdType falls back to 0 and name to null when missing.
            tagIdType = getArguments().getInt("tagIdType", 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistered together with the view so events stop reaching this fragment after its
        // views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData result) {

        // Only code 10019 with data "22" reloads; the presenter is recreated if missing before
        // loading again.
        if (result.getCode() == 10019) {
            String tag = (String) result.getData();
            if (!TextUtils.isEmpty(tag) && TextUtils.equals(tag, "22")) {
                if (presenter == null) {
                    presenter = new AdminPermissionPresenter(this);
                }
                presenter.loadChildAdmins(tagIdType, name);
            }
        }

    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void showAdminTab(WorkAdminTabBean bean) {


    }

    @Override
    public void showChildAdmins(List<WorkChildAdminBean> list) {

        // The list argument is not used; the adapter redraws from the list it was given in
        // initView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
}
