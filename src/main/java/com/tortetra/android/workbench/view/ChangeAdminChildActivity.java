/*
 * Shows one member's detail (photo, name, phone, admin role and departments) with a single action
 * button whose meaning depends on the tagIdType passed at launch. initView reads the launch
 * extras, binds the views, sets a provisional title and asks ChangeDetailPresenter to load the
 * member by orgId and thirdUuid. showChangeDetail fills the views, stores userId and both admin
 * flags, then calls updateActionButton to decide the button's label and visibility. onClick uses
 * those stored values to call UserManagePresenter, so a click before the detail arrives sends an
 * empty userId. The showToast reply posts a ResultData event and closes the screen.
 */
package com.tortetra.android.workbench.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.adapter.DeptAdapter;
import com.tortetra.android.workbench.bean.WorkChangeDetailBean;
import com.tortetra.android.workbench.callback.ChangeDetailCallback;
import com.tortetra.android.workbench.callback.MessageCallback;
import com.tortetra.android.workbench.presenter.ChangeDetailPresenter;
import com.tortetra.android.workbench.presenter.UserManagePresenter;
import com.tortetra.android.workbench.session.UserRoleHolder;

import org.greenrobot.eventbus.EventBus;

public class ChangeAdminChildActivity extends BaseActivity implements ChangeDetailCallback, View.OnClickListener, MessageCallback{

    private TextView titleView;
    private TextView actionView;
    private ImageView backView;

    private ImageView photoView;
    private TextView nameView;
    private TextView adminTagView;
    private TextView phoneView;
    private RecyclerView deptRecyclerView;

    private ChangeDetailPresenter childPresenter;
    private UserManagePresenter changePresenter;

    private DeptAdapter deptAdapter;
    private LinearLayoutManager layoutManager;


    /**
     * Empty defaults; initView overwrites the three strings with getStringExtra, which gives null
     * for an absent extra (the short start overload sends no deptId), and TextUtils.isEmpty treats
     * null and "" alike.
     */
    private String orgId = "";
    private String thirdUuid = "";
    private String userId = "";
    private String deptId = "";

    /**
     * Mode of the screen: 0 detail only, 1 main admin change, 2 sub admin change, 3 delete or
     * remove; 0 when the extra is missing.
     */
    private int tagIdType = 0;
    /**
     * Copied from the loaded bean, where 1 means the member holds that role; both stay 0 until
     * showChangeDetail runs.
     */
    private int mainAdminFlag;
    private int subAdminFlag;

    /**
     * Sends no tagIdType, so the screen opens in mode 0: detail title and a hidden action button.
     */
    public static void start(Context context, String orgId, String thirdUuid) {
        Intent intent = new Intent(context, ChangeAdminChildActivity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("thirdUuid", thirdUuid);
        context.startActivity(intent);
    }

    public static void start(Context context, String orgId, String deptId, int tagIdType,String thirdUuid) {
        Intent intent = new Intent(context, ChangeAdminChildActivity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("deptId",deptId);
        intent.putExtra("tagIdType", tagIdType);
        intent.putExtra("thirdUuid", thirdUuid);
        context.startActivity(intent);
    }

    @Override
    public void showToast(String message) {
        // The message text is not shown; code 10019 with data "22" is the pair
        // ManagementAdminListActivity's ResultData subscriber finishes on, so a completed change
        // also closes that list.
        EventBus.getDefault().post(new ResultData(10019, "22"));
        finish();
    }

    /**
     * The button appears only when the member is not already main admin and UserRoleHolder says
     * the current user is; otherwise it is hidden whatever the mode. Example: tagIdType 2 and
     * subAdminFlag 1 give the blue outlined cancel label, while subAdminFlag 0 gives the
     * white-on-filled set label.
     */
    public void updateActionButton() {
        if (mainAdminFlag != 1 && UserRoleHolder.getInstance().isMainAdmin()) {
            if (tagIdType == 1) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText("设置为主管理员");
                actionView.setTextColor(getResources().getColor(R.color.white));
                actionView.setBackgroundResource(R.drawable.work_change_host_bg);
            } else if(tagIdType == 2){
                actionView.setVisibility(View.VISIBLE);
                if (subAdminFlag == 1) {
                    actionView.setText("取消子管理员设置");
                    actionView.setTextColor(getResources().getColor(R.color.color_3e90fb));
                    actionView.setBackgroundResource(R.drawable.work_change_child_bg);
                } else {
                    actionView.setText("设置为子管理员");
                    actionView.setTextColor(getResources().getColor(R.color.white));
                    actionView.setBackgroundResource(R.drawable.work_change_host_bg);
                }
            } else if (tagIdType == 3) {
                actionView.setVisibility(View.VISIBLE);
                // Same empty test as onClick: no deptId pairs this label with deleteUser, a deptId
                // pairs it with removeUser.
                if (TextUtils.isEmpty(deptId)){
                    actionView.setText("删除员工");
                } else {
                    actionView.setText("移除员工");
                }
                actionView.setTextColor(getResources().getColor(R.color.white));
                actionView.setBackgroundResource(R.drawable.shape_33_f2595a_bg);
            } else {
                actionView.setVisibility(View.GONE);
                actionView.setText("删除员工");
            }
        } else{
            actionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_admin_child;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListener() {
        super.initListener();

        actionView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();

        // Only the extras read is guarded; a failure leaves the empty and zero defaults in place.
        try {
            orgId = getIntent().getStringExtra("orgId");
            thirdUuid = getIntent().getStringExtra("thirdUuid");
            tagIdType = getIntent().getIntExtra("tagIdType", 0);
            deptId = getIntent().getStringExtra("deptId");
            Logger2.logDebug("更改管理员=="+tagIdType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StatusBarHelper.setDarkMode(this, false);

        titleView = findViewById(R.id.work_navigation_title);
        actionView = findViewById(R.id.work_change_tv_has_admin);
        
        photoView = findViewById(R.id.work_change_im_photo);
        nameView = findViewById(R.id.work_change_tv_name);
        adminTagView = findViewById(R.id.work_change_has_admin);
        phoneView = findViewById(R.id.work_change_tv_phone_number);
        deptRecyclerView = findViewById(R.id.work_change_re_list);

        backView = findViewById(R.id.work_navigation_back);

        // Provisional labels shown while the detail loads; updateActionButton later replaces the
        // text, colours and visibility. Mode 3 shows a placeholder label until then.
        if (tagIdType == 1) {
            titleView.setText("更改主管理员");
            actionView.setText("设为主管理员");
        } else if (tagIdType == 2) {
            titleView.setText("更改子管理员");
            actionView.setText("设为子管理员");
        } else if (tagIdType == 0) {
            titleView.setText("详情");
            actionView.setVisibility(View.GONE);
        } else if (tagIdType == 3) {
            titleView.setText("详情");
            actionView.setText("删除");
        }

        layoutManager = new LinearLayoutManager(this);
        deptRecyclerView.setLayoutManager(layoutManager);

        // userId is not taken from the intent; it comes from the loaded bean in showChangeDetail.
        childPresenter = new ChangeDetailPresenter(this);
        childPresenter.loadChangeDetail(orgId, thirdUuid);

        // Created here so every onClick branch finds it; the mode 3 branch calls it without the
        // null check the other branches use.
        changePresenter = new UserManagePresenter(this);
    }

    @Override
    public void onClick(View v) {
        n.h(v,ChangeAdminChildActivity.class);
        if (v.getId() == R.id.work_change_tv_has_admin) {//更改管理员
            // Mode 1 acts only if the member is not main admin yet, matching when
            // updateActionButton shows the button.
            if (tagIdType == 1) {
                if (mainAdminFlag != 1) {
                    if (changePresenter == null) {
                        changePresenter = new UserManagePresenter(this);
                    }
                    changePresenter.setAdminRole(orgId, userId);
                }
            } else if (tagIdType == 2) {
                // Mode 2: when the member is already a sub admin, the button shows the cancel
                // label and this calls setMasterAdmin; otherwise it calls setSubAdmin.
                if (subAdminFlag == 1) {
                    if (changePresenter == null) {
                        changePresenter = new UserManagePresenter(this);
                    }
                    changePresenter.setMasterAdmin(orgId, userId);
                } else {
                    if (changePresenter == null) {
                        changePresenter = new UserManagePresenter(this);
                    }
                    changePresenter.setSubAdmin(orgId, userId);
                }
            } else if (tagIdType == 3) {//删除员工
                // An empty deptId calls deleteUser with orgId; a deptId calls removeUser with that
                // deptId instead of orgId.
                if (TextUtils.isEmpty(deptId)){
                    changePresenter.deleteUser(this,orgId,userId);
                } else {
                    changePresenter.removeUser(this,deptId,userId);
                }
            }
        } else if (v.getId() == R.id.work_navigation_back) {
            finish();
        }
        n.g();
    }

    @Override
    public void showChangeDetail(WorkChangeDetailBean bean) {
        try {
            ImageLoader2.getInstance().loadImage(ChangeAdminChildActivity.this, bean.getPhoto(), photoView);
            nameView.setText(bean.getName());
            // Left untouched when the phone is empty, so the layout's own text stays.
            if (!TextUtils.isEmpty(bean.getPhone())){
                phoneView.setText(""+bean.getPhone());
            }
            mainAdminFlag = bean.getIsOrgMainAdmin();
            subAdminFlag = bean.getIsOrgSubAdmin();

            userId = bean.getId();

            // Main admin wins: a bean with both flags at 1 shows the main admin label.
            if (bean.getIsOrgMainAdmin() == 1) {
                adminTagView.setText("主管理员");
            } else if (bean.getIsOrgSubAdmin() == 1) {
                adminTagView.setText("子管理员");
            } else {
                adminTagView.setText("");
            }

            // The adapter is built once from the first bean's department list; later calls only
            // notify that same adapter.
            if (deptAdapter == null) {
                deptAdapter = new DeptAdapter(bean.getDepts());
                deptRecyclerView.setAdapter(deptAdapter);
            } else {
                deptAdapter.notifyDataSetChanged();
            }

            updateActionButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFailure(String message) {

    }
}
