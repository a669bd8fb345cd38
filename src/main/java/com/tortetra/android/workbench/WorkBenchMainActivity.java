/*
 * Workbench home screen that decides which management entries a user can open. On each resume the
 * presenter loads the user role. showUserRole stores the role flags and then requests identity and
 * enterprise-staff data. The identity callback sets layout visibility from those flags. The staff
 * callback fills the org id and name that the click handlers pass to sibling activities. Until
 * staff info arrives, orgId stays empty.
 */
package com.tortetra.android.workbench;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.workbench.bean.WorkEnterpriseStaffBean;
import com.tortetra.android.workbench.bean.WorkIdentityBean;
import com.tortetra.android.workbench.bean.WorkUserRoleBean;
import com.tortetra.android.workbench.callback.UserInfoCallback;
import com.tortetra.android.workbench.presenter.WorkbenchIdentityPresenter;
import com.tortetra.android.workbench.session.UserRoleHolder;
import com.tortetra.android.workbench.view.WorkAdminPermissActivity;
import com.tortetra.android.workbench.view.WorkCompanyAdminActivity;
import com.tortetra.android.workbench.view.WorkEmployeeAuthActivity;
import com.tortetra.android.workbench.view.WorkParkAuthActivity;
import com.tortetra.android.workbench.view.WorkProveAddressActivity;
import com.tortetra.android.workbench.view.orgstructure.WBOrgniStructureActivity;

public class WorkBenchMainActivity extends BaseActivity implements View.OnClickListener , UserInfoCallback {
    private TextView titleText ;
    private ImageView backImage ;
    private RelativeLayout adminLayout ,authenLayout,limitsLayout,employeesLayout,addressLayout,organStructureLayout,parkAuthLayout;
    private TextView companyTitleText ,toAuthenText,authenStatusText;

    private WorkbenchIdentityPresenter presenter ;
    /**
     * Each role flag holds 1 when the role applies; all of them stay 0 until showUserRole sets
     * them.
     */
    private int isMainAdmin ; //主管理员标识
    private int isSubAdmin ; //子管理员标识
    private int isCommon ; //普通标识
    private int isParkAdmin ; //园区主管
    /**
     * Empty until showEnterpriseStaff fills them; the organization-structure entry needs both to
     * be non-empty.
     */
    private String orgId = "" ;
    private String orgName = "" ;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_bench_main;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // authenLayout gets no listener; only its toAuthenText child responds to taps.
        adminLayout.setOnClickListener(this);
        limitsLayout.setOnClickListener(this);
        employeesLayout.setOnClickListener(this);
        organStructureLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        toAuthenText.setOnClickListener(this);
        parkAuthLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this,false);
        titleText=(TextView) findViewById(R.id.work_navigation_title);
        titleText.setText("我的工作台");
        backImage=(ImageView) findViewById(R.id.work_navigation_back) ;

        companyTitleText=(TextView) findViewById(R.id.work_tv_company_title) ;
        toAuthenText=(TextView) findViewById(R.id.work_to_authen) ;
        authenStatusText=(TextView) findViewById(R.id.work_authen_tv_titles) ;
        adminLayout=(RelativeLayout) findViewById(R.id.work_re_admin) ;
        authenLayout=(RelativeLayout) findViewById(R.id.work_authen_re) ;
        limitsLayout=(RelativeLayout) findViewById(R.id.work_re_limits) ;
        employeesLayout=(RelativeLayout) findViewById(R.id.work_re_employees) ;
        addressLayout=(RelativeLayout) findViewById(R.id.work_re_address) ;
        organStructureLayout=(RelativeLayout) findViewById(R.id.re_work_organ_structure) ;
        parkAuthLayout=(RelativeLayout) findViewById(R.id.work_park_re) ;
        TextView park_admin_title = findViewById(R.id.work_tv_park_admin_title);
        // Created here so the role load in onResume can run once the view is set up.
        presenter = new WorkbenchIdentityPresenter(this);
    }

    @Override
    public void onClick(View view) {
        n.h(view,WorkBenchMainActivity.class);
        if(view.getId() == R.id.work_re_admin){
            // The admin screen is launched with an empty string rather than with orgId.
            WorkCompanyAdminActivity.launch(this,"");
        }else if(view.getId() == R.id.work_re_limits){
            WorkAdminPermissActivity.start(this,orgId);
        }else if(view.getId() == R.id.work_re_employees){
            WorkEmployeeAuthActivity.start(this,orgId);
        }else if(view.getId() == R.id.re_work_organ_structure){ //公司组织结构
            // Taps are ignored until both the org name and id are known.
            if(!TextUtils.isEmpty(orgName) && !TextUtils.isEmpty(orgId)){
                WBOrgniStructureActivity.start(this,orgId,orgName);
            }
        }else if(view.getId() == R.id.work_navigation_back){ //返回
            finish();
        }else if(view.getId() == R.id.work_re_address){
            WorkProveAddressActivity.start(this,orgId);
        }else if(view.getId() == R.id.work_to_authen){ //去认证
            // Hands off to the user module's account flow.
            AppContext.getInstance().getUserModule().openAccount(this, 5, false);
        }else if(view.getId()==R.id.work_park_re){
            WorkParkAuthActivity.start(this);
        }
        n.g();
    }

    @Override
    public void showIdentity(WorkIdentityBean bean) {
        if(bean!=null){
            try {
                // Hides the authentication prompt first; only the fallback branch shows it again.
                authenLayout.setVisibility(View.GONE);
                // Branches are checked in order, so a verified park admin gets only the park entry
                // made visible, whatever the other flags are. Example: isParkAdmin 0, isMainAdmin
                // 1 and certification 1 shows the admin, limits, employees and address entries.
                if(isParkAdmin == 1 && bean.getIsVerified() == 1){
                    parkAuthLayout.setVisibility(View.VISIBLE);
                }else if(isMainAdmin==1 && bean.getCertificationStatus() == 1){
                    parkAuthLayout.setVisibility(View.GONE);
                    adminLayout.setVisibility(View.VISIBLE);
                    limitsLayout.setVisibility(View.VISIBLE);
                    employeesLayout.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.VISIBLE);
                }else if(isSubAdmin == 1 && bean.getCertificationStatus() == 1){
                    employeesLayout.setVisibility(View.VISIBLE);
                    parkAuthLayout.setVisibility(View.GONE);
                    adminLayout.setVisibility(View.GONE);
                    limitsLayout.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.GONE);
                }else if(isCommon == 1 && bean.getCertificationStatus() == 1){
                    parkAuthLayout.setVisibility(View.GONE);
                    adminLayout.setVisibility(View.GONE);
                    limitsLayout.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.GONE);
                    employeesLayout.setVisibility(View.GONE);
                }else{
                    authenLayout.setVisibility(View.VISIBLE);
                    if (bean.getCertificationStatus() == -1) {
                        authenStatusText.setText("您还没有进行认证，如需操作，请先去认证");
                        toAuthenText.setVisibility(View.VISIBLE);
                    }else if(bean.getCertificationStatus() == 0){
                        authenStatusText.setText("当前正在审核");
                        toAuthenText.setVisibility(View.INVISIBLE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showError(String errorMsg) {
        Logger2.logDebug("errorMsg=="+errorMsg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.logDebug("工作台=llllllllll=onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(presenter!=null){
            // Reloading on every resume refreshes the role, identity and staff info, for example
            // after returning from a sub-screen.
            presenter.loadUserRole();
        }
    }

    @Override
    public void showUserRole(WorkUserRoleBean roleBean) {
        try {
            isParkAdmin = roleBean.getIsParkAdmin(); //是否园区主管
            isCommon = roleBean.getIsCommon(); //普通员工
            // A missing org role counts as neither main nor sub admin.
            if(roleBean.getOrgRole() != null){
                isMainAdmin = roleBean.getOrgRole().getIsMainAdmin();
                isSubAdmin = roleBean.getOrgRole().getIsSubAdmin();
            }else{
                isMainAdmin = 0 ;
                isSubAdmin = 0 ;
            }
            if(presenter == null){
                presenter = new WorkbenchIdentityPresenter(this);
            }
            // Identity is requested only after the flags above are set, because showIdentity
            // branches on them.
            presenter.loadUserIdentity();
            if(presenter != null){
                presenter.loadEnterpriseStaffInfo();
            }
            // Stores the role in the UserRoleHolder singleton after both follow-up loads have been
            // requested.
            UserRoleHolder.getInstance().setRole(roleBean);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**获取用户组织信息*/
    @Override
    public void showEnterpriseStaff(WorkEnterpriseStaffBean data) {
        if(data!=null){
            try {
                orgId = data.getOrgId() ;
                orgName = data.getOrgName() ;
                // An empty name keeps the previous title text, but orgId and orgName are still
                // overwritten.
                if(!TextUtils.isEmpty(orgName)){
                    companyTitleText.setText(orgName);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
