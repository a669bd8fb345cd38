/*
 * Shows one admin card, a name and photo, for the name and tagIdType passed in its arguments, and
 * opens ManagementAdminListActivity when the add layout is tapped. newInstance packs both values
 * into the arguments, and onCreate reads them back. initView finds the views, registers with
 * EventBus and has an AdminPermissionPresenter load the admin tab with those values. Results
 * return through the AdminCallback methods, where showAdminTab fills the card on the UI thread. A
 * ResultData event with code 10019 and data "22" loads the tab again, and onDestroyView
 * unregisters from EventBus.
 */
package com.tortetra.android.workbench.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkAdminTabBean;
import com.tortetra.android.workbench.bean.WorkChildAdminBean;
import com.tortetra.android.workbench.callback.AdminCallback;
import com.tortetra.android.workbench.presenter.AdminPermissionPresenter;
import com.tortetra.android.workbench.view.ManagementAdminListActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdminCardFragment extends BaseFragment implements AdminCallback {

    private RelativeLayout addAdminLayout;
    private String name;
    private int tagIdType;
    private AdminPermissionPresenter presenter;
    private ImageView adminIcon;
    private TextView adminNameView;

    /**
     * Values go into the arguments Bundle rather than fields so that onCreate can still read them
     * after the system recreates the fragment.
     */
    public static AdminCardFragment newInstance(String name, int tagIdType) {
        AdminCardFragment fragment = new AdminCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("tagIdType", tagIdType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.work_fragment_admin;
    }

    @Override
    protected void initView() {
        super.initView();

        // The check keeps a repeated call from registering this instance twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        addAdminLayout = rootView.findViewById(R.id.work_re_add_admin);
        adminIcon = rootView.findViewById(R.id.work_im_admin_icon);
        adminNameView = rootView.findViewById(R.id.work_tv_admin_name);

        // Each call builds a new presenter and starts the load at once; its answer arrives through
        // showAdminTab or showError.
        presenter = new AdminPermissionPresenter(this);
        presenter.loadAdminTab(tagIdType, name);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
        addAdminLayout.setOnClickListener(this);
    }


    /**
     * 点击监听
     */
    @Override
    protected void onViewClick(int id) {
        super.onViewClick(id);
        if (id == R.id.work_re_add_admin) {
            ManagementAdminListActivity.start(getActivity(), name, tagIdType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            name = getArguments().getString("name");
            // tagIdType falls back to 0 and name to null when missing; with no arguments at all,
            // both keep their field defaults.
            tagIdType = getArguments().getInt("tagIdType", 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in initView so events stop reaching a fragment whose views
        // are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData result) {

        // Only code 10019 whose data is the String "22" reloads; a null, empty or different value
        // is ignored.
        if (result.getCode() == 10019) {
            String tag = (String) result.getData();
            if (!TextUtils.isEmpty(tag) && TextUtils.equals(tag, "22")) {
                if (presenter == null) {
                    presenter = new AdminPermissionPresenter(this);
                }
                presenter.loadAdminTab(tagIdType, name);
            }
        }

    }

    @Override
    public void showError(String message) {
        Logger2.logDebug("返回错误=" + message);
    }

    @Override
    public void showAdminTab(WorkAdminTabBean bean) {
        try {
            // The update is posted to the UI thread so it works whichever thread the presenter
            // calls from; a null bean leaves the card unchanged.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bean != null) {
                        adminNameView.setText(bean.getName());
                        ImageLoader2.getInstance().loadImage(getActivity(), bean.getPhoto(), adminIcon);
                    }
                }
            });
        } catch (Exception e) {
            // If getActivity() is null because the fragment is detached, the resulting exception
            // is caught and printed instead of crashing.
            e.printStackTrace();
        }
    }

    @Override
    public void showChildAdmins(List<WorkChildAdminBean> list) {

    }
}
