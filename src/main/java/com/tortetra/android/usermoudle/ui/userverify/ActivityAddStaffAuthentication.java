/*
 * Screen for creating, editing or deleting a staff certification. The user picks an organisation
 * in a search fragment, steps down the department tree in stacked fragments, types a post and
 * submits. An existing entry may arrive as a serialized StaffCertificationInfosBean under "to";
 * without one the screen is in create mode, seeded from a "realName" extra. userInfo holds the
 * form and is replaced when an organisation is picked, while selectedDept holds the pending
 * department until the header confirm copies it in.
 */
package com.tortetra.android.usermoudle.ui.userverify;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.api.UserApi;
import com.tortetra.android.usermoudle.bean.StaffCertificationInfosBean;
import com.tortetra.android.usermoudle.bean.UserAuthentionBean;
import com.tortetra.android.workbench.bean.WorkDeptInfoBean;
import com.tortetra.android.workbench.bean.WorkDeptMemberBean;
import com.tortetra.android.workbench.view.orgstructure.DepartmentPresenter;
import com.tortetra.android.workbench.view.orgstructure.DepartmentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivityAddStaffAuthentication extends BaseActivity implements View.OnClickListener {

    private TextView orgNameView;
    private TextView realNameView;
    private TextView deptNameView;
    private TextView jobView;


    private TextView saveButton,primaryButton;

    /**
     * Working copy of the form; a null orgId blocks department picking and submission, and a null
     * deptId blocks submission.
     */
    private UserAuthentionBean userInfo=new UserAuthentionBean();

    /**
     * Non-null only when an existing entry was passed in; together with its status it decides
     * whether the primary button deletes or submits.
     */
    private StaffCertificationInfosBean staffInfo;

    /**
     * Assigned only in showFragment, so it is null until the first fragment is shown; onBackClick
     * checks for that.
     */
    private FragmentManager fragmentManager;
    private UserSearchFragment orgFragment;

    private DepartmentUserFragment deptFragment;

    /**
     * Set only from an existing entry; submit sends it as the "id" parameter, and create mode
     * omits that key.
     */
    private String staffId;

    private TextView headerRightText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_staff_authentication;
    }


    @Override
    public void initCommonBack() {
        final View cmnBack = findViewById(R.id.cmn_head_back);
        if (cmnBack != null) {
            cmnBack.setOnClickListener(v -> {
                onBackClick();
            });
        }
    }

    /**
     * Back pops one fragment level at a time. When exactly one fragment is left, the pop returns
     * to the form, so the confirm button is hidden and the form title restored first. With no
     * fragments, the screen posts ResultData code 10019 and closes.
     */
    private void onBackClick() {
        //返回
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() >= 1) {
            Log.d("initCommonBack", "initCommonBack: " + fragmentManager.getBackStackEntryCount());
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() == 1) {
                headerRightText.setVisibility(View.GONE);
                setCommonTitle("员工认证");
            }
            fragmentManager.popBackStack();
        } else {
            EventBus.getDefault().post(new ResultData(10019,""));
            this.finish();//退出
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle("员工认证");
        //设置人员名称
        orgNameView=findViewById(R.id.work_ed_staff_info_name);
        realNameView=findViewById(R.id.work_ed_staff_real_name);
        deptNameView=findViewById(R.id.work_ed_staff_dep_name);
        jobView=findViewById(R.id.work_ed_staff_jobs_name);
        saveButton=findViewById(R.id.addStaff_authentication_btn1);
        primaryButton=findViewById(R.id.addStaff_authentication_btn2);

        //设置提示文字
        orgNameView.setHint("请输入企业名称搜索");
        deptNameView.setHint("请选择部门名称");
        jobView.setHint("请输入所在岗位");
        jobView.setEnabled(true);

        headerRightText=findViewById(R.id.cmn_head_right_oper_tv);
        headerRightText.setOnClickListener(this);

        orgNameView.setOnClickListener(this);
        deptNameView.setOnClickListener(this);

        saveButton.setOnClickListener(this);
        primaryButton.setOnClickListener(this);

        // Every field of the passed entry is copied into userInfo so that display and submit both
        // read from one object; the null checks keep the layout hints for missing fields.
        staffInfo=(StaffCertificationInfosBean) getIntent().getSerializableExtra("to");
        if(staffInfo!=null){
            staffId=staffInfo.getId();
            userInfo.setId(staffInfo.getId());
            userInfo.setOrgId(staffInfo.getOrgId());
            userInfo.setOrgName(staffInfo.getOrgName());
            userInfo.setDeptName(staffInfo.getDeptName());
            userInfo.setDeptId(staffInfo.getDeptId());
            userInfo.setRealName(staffInfo.getRealName());
            userInfo.setPost(staffInfo.getPost());
            if (userInfo.getRealName() != null) {
                realNameView.setText(userInfo.getRealName());
                userInfo.setRealName(userInfo.getRealName());
            }
            if (userInfo.getOrgName() != null) orgNameView.setText(userInfo.getOrgName());
            if (userInfo.getPost() != null) jobView.setText(userInfo.getPost());
            if (userInfo.getDeptName() != null)
                deptNameView.setText(userInfo.getDeptName());
            //按钮设置显示
            if(staffInfo.getStatus()== 2){
                saveButton.setVisibility(View.VISIBLE);
                primaryButton.setBackground(getResources().getDrawable(R.drawable.cmn_shape_pricolor_roundcorner_ff0d00));
                primaryButton.setText("删除");
            }
        }else{
            //设置实名认证中的名字
            if(!TextUtils.isEmpty(getIntent().getStringExtra("realName"))){
                realNameView.setText(getIntent().getStringExtra("realName"));
                userInfo.setRealName(getIntent().getStringExtra("realName"));
            }
            saveButton.setVisibility(View.GONE);
            primaryButton.setText("提交认证");
        }

    }

    @Override
    public void onClick(View v) {
        n.h(v, ActivityAddStaffAuthentication.class);
        if (v.getId() == R.id.work_ed_staff_info_name) {
            // A new search fragment is created on each tap, seeded with the current organisation
            // name; the choice comes back through onOrgSelected.
            orgFragment = new UserSearchFragment(userInfo.getOrgName());
            orgFragment.setListener(this::onOrgSelected);
            showFragment(orgFragment);
            setCommonTitle("企业选择");
        } else if (v.getId() == R.id.cmn_head_right_oper_tv) {
            // Header confirm in the department picker: copies selectedDept, if one was tapped,
            // into the form, then pops every stacked picker fragment to return to the form.
            headerRightText.setVisibility(View.GONE);
            if(selectedDept!=null){
                deptNameView.setText(selectedDept.getDeptName());
                userInfo.setDeptName(selectedDept.getDeptName());
                userInfo.setDeptId(selectedDept.getDeptId());
            }
            setCommonTitle("员工认证");
            int number = fragmentManager.getBackStackEntryCount();
            for (int i = 0; i < number; i++) {
                int id = fragmentManager.getBackStackEntryAt(i).getId();
                fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else if (v.getId() == R.id.work_ed_staff_dep_name) {
            // Departments are loaded per organisation, so an organisation must be chosen first.
            if(userInfo.getOrgId()==null){
                Toast.makeText(mContext,"请先输入企业名称搜索",Toast.LENGTH_SHORT).show();
                n.g();
                return;
            }
            // The presenter loads the organisation's department tree, and the result arrives in
            // showDeptInfo; the other two callbacks are left empty because this screen does not
            // use them.
            DepartmentPresenter presenter = new DepartmentPresenter(new DepartmentView() {
                @Override
                public void showDeptInfo(boolean isSuccess, String msg, String orgId, List<WorkDeptInfoBean> datas, String rootDeptId) {
                    // When a department is already chosen, the picker reopens at that department's
                    // level. findDeptPath collects each list from the root down to the one that
                    // holds it, and each list is pushed as its own fragment, so back walks up the
                    // tree. For example, a root [A, B] where B has children [C, D], with deptId D,
                    // gives [[A,B],[C,D]] and two fragments. If the id is not found, only the root
                    // list is shown.
                    if(userInfo.getDeptId()!=null){
                        List<List<WorkDeptInfoBean>> showedFolder=new ArrayList<>();
                        if(findDeptPath(userInfo.getDeptId(),datas,showedFolder)){
                            for(int n=0;n<showedFolder.size();n++){
                                showDeptList(showedFolder.get(n));
                            }
                        }else{
                            showDeptList(datas);
                        }
                    }else{
                        showDeptList(datas);
                    }
                }

                @Override
                public void showOperateResult(int req, String msg, boolean isSuccess, String targetDeptId) {

                }

                @Override
                public void showMembers(boolean isSuccess, List<WorkDeptMemberBean> datas, String rootDeptId) {

                }
            });
            presenter.setParentId(userInfo.getOrgId());
            presenter.loadRootDept();
        } else if (v.getId() == R.id.addStaff_authentication_btn2) {
            // For a status 2 entry the primary button deletes it. removeAuthentionMembers gets the
            // entry's department, "1" or "0" for its main-department flag, and the organisation;
            // on success the screen posts code 10019 and closes.
            if(staffInfo!=null&&staffInfo.getStatus()==2){
                UserApi userService=new UserApi();
                userService.removeAuthentionMembers(staffInfo.getDeptId(),
                        staffInfo.getMainDepartment()?"1":"0",
                        staffInfo.getOrgId(),
                        new ApiCallback(new RequestCallback() {
                            @Override
                            public void onError(String msg) {
                                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(String value) {
                                EventBus.getDefault().post(new ResultData(10019,""));
                                finish();
                            }
                        }));
            }else{
                submit();
            }
        }else if (v.getId() == R.id.addStaff_authentication_btn1) {
            submit();
        }
        n.g();
    }

    //扁平化树形结构最短路径递归获取办法
    public static Boolean findDeptPath(String deptId,List<WorkDeptInfoBean> dpetTree, List<List<WorkDeptInfoBean>> showedFolder){

        // Depth-first search that returns true once deptId is found, leaving showedFolder with the
        // sibling lists along the path, root first. The matching list is appended first, then each
        // caller on the way back prepends its own list. Lists are added only on success, so a
        // false result leaves showedFolder unchanged. Every bean must have a non-null id and
        // children list.
        for(int i=0; i<dpetTree.size();i++){
            WorkDeptInfoBean bean=dpetTree.get(i);
            if(bean.getId().equals(deptId)){
                showedFolder.add(dpetTree);
                return true;
            }else {
                if(bean.getChildren().size()>0){
                    if(findDeptPath(deptId,bean.getChildren(),showedFolder)){
                        showedFolder.add(0,dpetTree);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Department tapped in the picker but not yet confirmed; cleared when the organisation
     * changes.
     */
    private UserAuthentionBean selectedDept;

    /**
     * Tapping a department that has children opens its child list as another fragment instead of
     * selecting it. A leaf, or a bean whose id is not in this list, becomes selectedDept.
     */
    private void selectDept(List list,UserAuthentionBean data){
        for(int i=0;i<list.size();i++){
            WorkDeptInfoBean bean =(WorkDeptInfoBean) list.get(i);
            if(bean.getId().equals(data.getId())){
                if(bean.getChildren().size()>0){
                    showDeptList(bean.getChildren());
                    return;
                }
                break;
            }
        }
        selectedDept=data;
    }

    /**
     * Validates organisation, department and post in that order and stops at the first failure
     * with a toast. The post is copied from the text field only at this point; the other fields
     * come from userInfo as selection last left it. On success the screen posts code 10019 and
     * closes.
     */
    private  void submit(){
        if(userInfo.getOrgId() == null) {
            Toast.makeText(mContext, "请先输入企业名称搜索", Toast.LENGTH_SHORT).show();
            return;
        }
        if(userInfo.getDeptId() == null) {
            Toast.makeText(mContext, "请选择部门名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if(jobView.getText().length() < 1) {
            Toast.makeText(mContext, "请输入所在岗位", Toast.LENGTH_SHORT).show();
            return;
        }
        userInfo.setPost(jobView.getText().toString());
        Map<String, String> params = new HashMap<>();
        // Create mode has no staffId, so the "id" key is left out rather than sent as null.
        if(staffId!=null) params.put("id",staffId);
        params.put("orgId", userInfo.getOrgId());
        params.put("orgName", userInfo.getOrgName());
        params.put("realName", userInfo.getRealName());
        params.put("deptId", userInfo.getDeptId());
        params.put("deptName", userInfo.getDeptName());
        params.put("post", userInfo.getPost());
        UserApi userService = new UserApi();
        userService.staffAddOrUpdAuthention(params, new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new ResultData(10019,""));
                finish();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Each call stacks a new fragment for one level of the tree and shows the confirm button in
     * the header. The fragment receives the current deptId, and taps on it are routed to
     * selectDept together with this list.
     */
    private void showDeptList(List<WorkDeptInfoBean> list) {
        setCommonTitle("所在部门");
        headerRightText.setVisibility(View.VISIBLE);
        headerRightText.setText("确定");
        headerRightText.setTextColor(Color.parseColor("#5D90FA"));
        deptFragment = new DepartmentUserFragment(list,userInfo.getDeptId());
        deptFragment.setSelectListener(bean -> {
            selectDept(list,bean);
        });
        showFragment(deptFragment);
    }

    /**
     * The bean returned by the search replaces userInfo but keeps the old entry id and real name.
     * The department text, the pending selection and the post are cleared.
     */
    private void onOrgSelected(UserAuthentionBean bean) {
        orgNameView.setText(bean.getOrgName());
        bean.setId(userInfo.getId());
        bean.setRealName(this.userInfo.getRealName());
        this.userInfo = bean;
        deptNameView.setText("");
        selectedDept = null;
        jobView.setText("");
        setCommonTitle("员工认证");
    }

    /**
     * Adds the fragment on top instead of replacing, so the form stays underneath, and puts it on
     * the back stack so onBackClick can pop each level.
     */
    private void showFragment(Fragment fragment) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.vp_main, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }
}
