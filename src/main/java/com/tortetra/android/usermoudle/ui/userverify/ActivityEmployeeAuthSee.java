/*
 * Detail screen for one staff certification, passed as the serialized "to" extra. It offers at
 * most two actions, chosen by the entry's status and main-department flag. Status 0 offers only
 * revoke, which calls staffCancelAuthention; any other status keeps the revoke button, which then
 * calls removeAuthentionMembers, and adds set-main when the entry is not the main department.
 * Entries without an id hide both buttons. Each successful action, and the back button, posts
 * ResultData code 10019 and closes the screen.
 */
package com.tortetra.android.usermoudle.ui.userverify;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.api.UserApi;
import com.tortetra.android.usermoudle.bean.StaffCertificationInfosBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 查看用户/编辑用户
 */
public class ActivityEmployeeAuthSee extends BaseActivity {


    private TextView orgNameView;
    private TextView realNameView;
    private TextView deptNameView;
    private TextView postView;

    private TextView setMainButton;
    private TextView revokeButton;

    /**
     * Required extra: initView reads its fields without a null check.
     */
    StaffCertificationInfosBean staffInfo;


    /**
     * Left null when the entry's value is empty, and is then passed as null to setMainDepartment.
     */
    private String thirdUserUuid;

    private String deptId;

    private String staffId;

    private UserApi userService;

    /**
     * Copied only when the entry has an id; otherwise it stays 0, but both buttons that depend on
     * it are hidden in that case.
     */
    private int status;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_employee_auth_see;
    }


    @Override
    public void initCommonBack() {
        final View cmnBack = findViewById(R.id.cmn_head_back);
        if (cmnBack != null) {
            cmnBack.setOnClickListener(v -> {
                onBackClick(v);
            });
        }
    }

    private void onBackClick(View v) {
        EventBus.getDefault().post(new ResultData(10019,""));
        this.finish();//退出
    }


    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle("员工认证详情");
        //设置人员名称
        orgNameView=findViewById(R.id.work_ed_staff_info_name);
        realNameView=findViewById(R.id.work_ed_staff_real_name);
        deptNameView=findViewById(R.id.work_ed_staff_dep_name);
        postView=findViewById(R.id.work_ed_staff_jobs_name);

        setMainButton =findViewById(R.id.taff_reason_btn1);
        revokeButton =findViewById(R.id.taff_reason_btn2);

        staffInfo= (StaffCertificationInfosBean) getIntent().getSerializableExtra("to");
        userService=new UserApi();
        // Empty fields leave the layout's default text in place.
        if(!TextUtils.isEmpty(staffInfo.getOrgName())){
            orgNameView.setText(staffInfo.getOrgName());
        }
        if(!TextUtils.isEmpty(staffInfo.getRealName())){
            realNameView.setText(staffInfo.getRealName());
        }
        if(!TextUtils.isEmpty(staffInfo.getDeptName())){
            deptNameView.setText(staffInfo.getDeptName());
        }
        if(!TextUtils.isEmpty(staffInfo.getPost())){
            postView.setText(staffInfo.getPost());
        }
        if(!TextUtils.isEmpty(staffInfo.getThirdUserUuid())){
            thirdUserUuid=staffInfo.getThirdUserUuid();
        }

        if(!TextUtils.isEmpty(staffInfo.getDeptId())){
            deptId=staffInfo.getDeptId();
        }

        if (staffInfo.getId() != null) {
            this.staffId=staffInfo.getId();
            //已经认证的用户只允许设为主部门或取消认证
            this.status=staffInfo.getStatus();
            // Status 0 hides set-main and restyles the revoke button with new text and background;
            // any other status leaves the revoke button as laid out.
            if(status==0){
                setMainButton.setVisibility(View.GONE);
                revokeButton.setText("撤销");
                revokeButton.setBackground(getResources().getDrawable(R.drawable.cmn_shape_pricolor_roundcorner));
            }else{
                if(!staffInfo.getMainDepartment()){
                    setMainButton.setVisibility(View.VISIBLE);
                    setMainButton.setText("设为主部门");
                }else{
                    setMainButton.setVisibility(View.GONE);//隐藏主部门
                }
            }
        }else{
            //隐藏设为主部门 及取消认证
            setMainButton.setVisibility(View.GONE);
            revokeButton.setVisibility(View.GONE);
        }

        // Listeners are attached even to hidden buttons; both handlers check staffId again before
        // making any call.
        setMainButton.setOnClickListener((v)->{
            onSetMainClick(v);
        });

        revokeButton.setOnClickListener((v)->{
            onRevokeClick(v);
        });

    }

    /**
     * Marks deptId as the user's main department, identified by thirdUserUuid. On success the
     * screen posts code 10019 and closes; on error it shows the returned message.
     */
    private void onSetMainClick(View v) {
        //设置为主部门
        if(staffId!=null){
            //调用接口
            userService.setMainDepartment(thirdUserUuid, deptId, new ApiCallback(new RequestCallback() {
                @Override
                public void onSuccess(String msg) {
                    EventBus.getDefault().post(new ResultData(10019,""));
                    finish();
                }

                @Override
                public void onError(String info) {
                    Toast.makeText(mContext,info,Toast.LENGTH_SHORT).show();
                }
            }));
        }
    }

    /**
     * Chooses the call by status. Status 0 cancels by staff id. Any other status removes the
     * member from deptId, passing "1" or "0" for the main-department flag and the organisation id.
     */
    private void onRevokeClick(View v) {
        //撤销
        if(staffId!=null){
            //调用接口
            if(status== 0){
                //调用撤销主接口
                userService.staffCancelAuthention(staffId, new ApiCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        EventBus.getDefault().post(new ResultData(10019,""));
                        finish();
                    }

                    @Override
                    public void onError(String info) {
                        Toast.makeText(mContext,info,Toast.LENGTH_SHORT).show();
                    }
                }));
            }else{
                //调用离职接口
                userService.removeAuthentionMembers(deptId, staffInfo.getMainDepartment()?"1":"0", staffInfo.getOrgId(), new ApiCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        EventBus.getDefault().post(new ResultData(10019,""));
                        finish();
                    }

                    @Override
                    public void onError(String info) {
                        Toast.makeText(mContext,info,Toast.LENGTH_SHORT).show();
                    }
                }));
            }
        }
    }
}
