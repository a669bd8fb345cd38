/*
 * Lets the user pick one of five identity types, coded 1 to 5, and submit the choice. initView
 * binds the tiles and reads the stored identity to choose a starting code. It then draws the
 * highlight with refreshIdentityView. Each tile tap changes identityType and redraws. The confirm
 * button sends the code to UserApi.completeUserInfo. On success the code is written into
 * UserLocalStore and the screen finishes, opening ActivityFillUserInfo first unless the intent
 * carried "only_id".
 */
package com.tortetra.android.usermoudle.ui.useridcs;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.UserLocalStore;
import com.tortetra.android.usermoudle.api.UserApi;
import com.tortetra.android.usermoudle.ui.userinfo.ActivityFillUserInfo;

/**
 * 选择身份类型界面
 */
public class UserIdChooseActivity extends BaseActivity implements View.OnClickListener {

    private View employBg;
    private TextView employText;
    private View techBg;
    private TextView techText;
    private View schoolBg;
    private TextView schoolText;
    private View peopleBg;
    private TextView peopleText;
    private View visitorBg;
    private TextView visitorText;

    private View commitBtn;

    /**
     * Codes map to tiles as 5 employ, 4 tech, 3 school, 2 people and 1 visitor; the initial 1 is
     * always replaced in initView before the first draw.
     */
    private int identityType=1;

    /**
     * Paints all five tiles in the default drawable and gray, then highlights only the tile
     * matching identityType; a code outside 1..5 leaves every tile gray. For example, identityType
     * 3 turns only schoolBg and schoolText to the selected style.
     */
    private void refreshIdentityView(){
        employBg.setBackgroundResource(R.drawable.usr_id_choose_default);
        employText.setTextColor(getResources().getColor(R.color.gray));
        techBg.setBackgroundResource(R.drawable.usr_id_choose_default);
        techText.setTextColor(getResources().getColor(R.color.gray));
        schoolBg.setBackgroundResource(R.drawable.usr_id_choose_default);
        schoolText.setTextColor(getResources().getColor(R.color.gray));
        peopleBg.setBackgroundResource(R.drawable.usr_id_choose_default);
        peopleText.setTextColor(getResources().getColor(R.color.gray));
        visitorBg.setBackgroundResource(R.drawable.usr_id_choose_default);
        visitorText.setTextColor(getResources().getColor(R.color.gray));

        if(identityType==5){
            employBg.setBackgroundResource(R.drawable.usr_id_choose_selected);
            employText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }else if(identityType==4){
            techBg.setBackgroundResource(R.drawable.usr_id_choose_selected);
            techText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }else if(identityType==3){
            schoolBg.setBackgroundResource(R.drawable.usr_id_choose_selected);
            schoolText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }else if(identityType==2){
            peopleBg.setBackgroundResource(R.drawable.usr_id_choose_selected);
            peopleText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }else if(identityType==1){
            visitorBg.setBackgroundResource(R.drawable.usr_id_choose_selected);
            visitorText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usr_id_choose;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this,false);
        this.initImmerTitleBar(true,R.color.transparent);
        this.setCommonTitleBarBg(R.color.transparent);
        this.initCommonBack();
        setCommonTitle("选择身份");
        //带有only_id时只修改身份，提交后不跳转到完善资料界面
        if(getIntent().hasExtra("only_id")){
            startFillAfter = false;
        }
        employBg=findViewById(R.id.usr_idcs_employ_bg);
        employText=findViewById(R.id.usr_idcs_employ);
        techBg=findViewById(R.id.usr_idcs_tech_bg);
        techText=findViewById(R.id.usr_idcs_tech);
        schoolBg=findViewById(R.id.usr_idcs_school_bg);
        schoolText=findViewById(R.id.usr_idcs_scho0l);
        peopleBg=findViewById(R.id.usr_idcs_people_bg);
        peopleText=findViewById(R.id.usr_idcs_people);
        visitorBg=findViewById(R.id.usr_idcs_visitor_bg);
        visitorText=findViewById(R.id.usr_idcs_visitor);

        commitBtn=findViewById(R.id.usr_idcs_commit_btn);

        employBg.setOnClickListener(this);
        techBg.setOnClickListener(this);
        schoolBg.setOnClickListener(this);
        peopleBg.setOnClickListener(this);
        visitorBg.setOnClickListener(this);
        commitBtn.setOnClickListener(this);

        // A stored type of zero or less means none has been chosen yet, so the employ tile (5) is
        // preselected; a stored 2 preselects the people tile.
        UserInfo userInfo = AppContext.getInstance().getUserModule().getUserInfo();
        if(userInfo.getBayUser().getIdentityType()<=0){
            identityType=5;
        }else{
            identityType=userInfo.getBayUser().getIdentityType();
        }

        // Must run after all ten views are bound above, because refreshIdentityView dereferences
        // each of them.
        refreshIdentityView();
    }

    /**
     * Although declared after initView, this field is initialized to true when the instance is
     * constructed, before initView runs, so the false set there for "only_id" is kept.
     */
    private boolean startFillAfter=true;

    @Override
    public void onClick(View v) {
        n.h(v, UserIdChooseActivity.class);
        int i = v.getId();
        if (i == R.id.usr_idcs_employ_bg) {//就业生
            identityType = 5;
            refreshIdentityView();
        } else if (i == R.id.usr_idcs_tech_bg) {//技师
            identityType = 4;
            refreshIdentityView();
        } else if (i == R.id.usr_idcs_school_bg) {//学生
            identityType = 3;
            refreshIdentityView();
        } else if (i == R.id.usr_idcs_people_bg) {//人民公仆
            identityType = 2;
            refreshIdentityView();
        } else if (i == R.id.usr_idcs_visitor_bg) {//访客
            identityType = 1;
            refreshIdentityView();
        } else if (i == R.id.usr_idcs_commit_btn) {//确定
            // Sends only the identity code, with null for every other argument; nothing is stored
            // locally until the server reports success.
            new UserApi().completeUserInfo(null, null, null, null, null, null, identityType, null, new ApiCallback(new RequestCallback() {
                @Override
                public void onError(String error) {
                    // On failure the screen stays open with the current selection so the user can
                    // submit again.
                    ToastHelper.showToast(error);
                }

                @Override
                public void onSuccess(String result) {
                    UserInfo userInfo1 = UserLocalStore.getInstance().getUserInfo();
                    // Reads identityType when the response arrives, so a tile tapped after
                    // submitting but before the reply is what gets stored.
                    userInfo1.getBayUser().setIdentityType(identityType);
                    UserLocalStore.getInstance().setUserInfo(userInfo1);

                    // With "only_id" the screen just closes; otherwise the fill-info screen is
                    // started and this one finishes, so back from that screen skips the identity
                    // chooser.
                    if (startFillAfter) {
                        Intent intent = new Intent(UserIdChooseActivity.this, ActivityFillUserInfo.class);
                        startActivity(intent);
                    }
                    ToastHelper.showToast("修改成功");
                    finish();
                }
            }));
        }
        n.g();
    }
}
