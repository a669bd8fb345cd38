/*
 * Edits the user's nickname, name, gender and email and submits only what differs from a stored
 * snapshot. initView takes that snapshot from UserLocalStore and pre-fills the form. initListener
 * then wires focus highlighting and clicks, and it needs the views bound in initView first. On
 * submit, checkAndMarkChanges validates the form and sets the per-field changed flags.
 * submitChanges reads those flags to build the arguments for UserInfoPresenter.updateUserInfo. The
 * presenter reports back through showSaveResult, which on success saves the form values to
 * UserLocalStore and closes the screen.
 */
package com.tortetra.android.usermoudle.ui.userinfo;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.UserLocalStore;

/**
 * 编辑和完善用户信息
 */
public class ActivityFillUserInfo extends BaseActivity implements View.OnClickListener, UserInfoView {

    private EditText nicknameEdit;
    private View nicknameLine;
    private EditText nameEdit;
    private View nameLine;
    private ImageView manImg;
    private ImageView femaleImg;
    private EditText emailEdit;
    private View emailLine;
    private View commitBtn;

    private UserInfoPresenter userInfoPresenter;

    private UserInfo userInfo;
    /**
     * Starts at 3, so submission is rejected until a gender is tapped or pre-filled from the
     * snapshot.
     */
    private int genderCode=3;//3未选 1男 2 女
    /**
     * These four flags are recomputed by checkAndMarkChanges and read by submitChanges right
     * after, to decide which text fields to send.
     */
    private boolean nicknameChanged=false;
    private boolean nameChanged=false;
    private boolean genderChanged=false;
    private boolean emailChanged=false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fill_userinfo;
    }

    @Override
    protected void initListener(){
        super.initListener();
        //输入框焦点变化，颜色变化
        nicknameEdit.setOnFocusChangeListener((v, hasFocus) -> highlightNicknameLine(v,hasFocus));
        nameEdit.setOnFocusChangeListener((v, hasFocus) -> highlightNameLine(v,hasFocus));
        emailEdit.setOnFocusChangeListener((v, hasFocus) -> highlightEmailLine(v,hasFocus));
        //性别选择点击监听
        manImg.setOnClickListener(this);
        femaleImg.setOnClickListener(this);
        //提交修改按钮点击监听
        commitBtn.setOnClickListener(this);
        //右上角关闭点击监听
        TextView rightOprTv=findViewById(R.id.cmn_head_right_oper_tv);
        rightOprTv.setVisibility(View.VISIBLE);
        rightOprTv.setOnClickListener(this);
    }

    @Override
    protected void initView(){
        super.initView();
        StatusBarHelper.setDarkMode(this,false);
        this.initImmerTitleBar(true,R.color.transparent);
        this.setCommonTitleBarBg(R.color.transparent);
        this.initCommonBack();
        setCommonTitle("完善资料");

        userInfoPresenter=new UserInfoPresenter(this);

        // Read once here. The change checks compare the form against this snapshot; if it is null,
        // every field counts as changed.
        userInfo=UserLocalStore.getInstance().getUserInfo();
        //控件实例化
        nicknameEdit=findViewById(R.id.usr_info_nickname);
        nicknameLine=findViewById(R.id.usr_info_nickname_line);
        nameEdit=findViewById(R.id.usr_info_name);
        nameLine=findViewById(R.id.usr_info_name_line);
        manImg=findViewById(R.id.usr_info_man_img);
        femaleImg=findViewById(R.id.usr_info_female_img);
        emailEdit=findViewById(R.id.usr_info_email);
        emailLine=findViewById(R.id.usr_info_email_line);
        commitBtn=findViewById(R.id.usr_info_commit_btn);
        //如果存在，则进行填充
        if(userInfo!=null){
            if(!TextUtils.isEmpty(userInfo.getUser().getNickname())){
                nicknameEdit.setText(userInfo.getUser().getNickname());
            }
            if(!TextUtils.isEmpty(userInfo.getUser().getName())){
                nameEdit.setText(userInfo.getUser().getName());
            }
            if(!TextUtils.isEmpty(userInfo.getUser().getGender())){
                if(userInfo.getUser().getGender().toLowerCase().equals("m")){
                    selectGender(1);
                }else if(userInfo.getUser().getGender().toLowerCase().equals("f")){
                    selectGender(2);
                }else{
                    selectGender(3);
                }
            }
            if(!TextUtils.isEmpty(userInfo.getUser().getEmail())){
                emailEdit.setText(userInfo.getUser().getEmail());
            }
        }
    }

    private void highlightNicknameLine(View v,boolean hasFocus){
        if(hasFocus){
            nicknameLine.setBackgroundResource(R.color.colorPrimary);
        }else{
            // Losing focus restores a fixed color literal, while focus uses the colorPrimary
            // resource. The other two fields follow the same pattern.
            nicknameLine.setBackgroundColor(0xFFF6F7FD);
        }
    }

    private void highlightNameLine(View v,boolean hasFocus){
        if(hasFocus){
            nameLine.setBackgroundResource(R.color.colorPrimary);
        }else{
            nameLine.setBackgroundColor(0xFFF6F7FD);
        }
    }

    private void highlightEmailLine(View v,boolean hasFocus){
        if(hasFocus){
            emailLine.setBackgroundResource(R.color.colorPrimary);
        }else{
            emailLine.setBackgroundColor(0xFFF6F7FD);
        }
    }

    /**
     * Returns early when the code is unchanged, so tapping the selected icon again does not clear
     * it. Otherwise both icons are reset to default and only the chosen one is marked; code 3
     * leaves both unselected.
     */
    private void selectGender(int gender){
        if(genderCode==gender){
            return;
        }
        genderCode=gender;
        manImg.setImageResource(R.mipmap.usr_man_default);
        femaleImg.setImageResource(R.mipmap.usr_female_default);
        if(gender==1){
            manImg.setImageResource(R.mipmap.usr_man_selected);
        }else if(gender==2){
            femaleImg.setImageResource(R.mipmap.usr_female_selected);
        }
    }

    @Override
    public void onClick(View v) {
        n.h(v,ActivityFillUserInfo.class);
        int viewId = v.getId();
        if(viewId==R.id.usr_info_man_img){//点击男性
           this.selectGender(1);
        }else if(viewId==R.id.usr_info_female_img){//点击女性
            this.selectGender(2);
        }else if(viewId==R.id.usr_info_commit_btn){//提交修改
            this.submitChanges();
        }else if(viewId==R.id.cmn_head_right_oper_tv){//右上角关闭
            finish();
        }
        n.g();
    }

    private void submitChanges(){
        if(!checkAndMarkChanges()){
            ToastHelper.showToast("信息无改变");
            return;
        }
        userInfoPresenter.updateUserInfo((nicknameChanged?nicknameEdit.getText().toString().trim():""),
                (nameChanged?nameEdit.getText().toString().trim():""),
                (emailChanged?emailEdit.getText().toString().trim():""),
                (genderCode==1?"M":"F"));
    }

    private int currentGenderCode(){
        // Derives the stored gender code from the snapshot with the same mapping initView uses; a
        // missing snapshot or empty gender gives 3.
        if(userInfo==null||TextUtils.isEmpty(userInfo.getUser().getGender())){
            return 3;
        }
        if(userInfo.getUser().getGender().toLowerCase().equals("m")){
            return 1;
        }else if(userInfo.getUser().getGender().toLowerCase().equals("f")){
            return 2;
        }else{
            return 3;
        }
    }

    /**
     * 判断用户信息是否有变化
     */
    private boolean checkAndMarkChanges(){
        // Fields are checked in order: nickname, name, email, then gender. The first empty one
        // shows its toast and returns false, and submitChanges then also shows its no-change
        // toast. Emptiness is tested on untrimmed text, so input of only spaces passes here.
        if(TextUtils.isEmpty(nicknameEdit.getText())){
            ToastHelper.showToast("请填写昵称");
            return false;
        }
        // A field counts as changed when there is no snapshot, the stored value is empty, or it
        // differs from the trimmed input. Stored "Tom" with typed " Tom " counts as unchanged.
        nicknameChanged=(userInfo==null||TextUtils.isEmpty(userInfo.getUser().getNickname())||!userInfo.getUser().getNickname().equals(nicknameEdit.getText().toString().trim()));
        //姓名
        if(TextUtils.isEmpty(nameEdit.getText())){
            ToastHelper.showToast("请填写姓名");
            return false;
        }
        nameChanged=(userInfo==null||TextUtils.isEmpty(userInfo.getUser().getName())||!userInfo.getUser().getName().equals(nameEdit.getText().toString().trim()));
        //邮箱
        if(TextUtils.isEmpty(emailEdit.getText())){
            ToastHelper.showToast("请填写电子邮箱");
            return false;
        }
        emailChanged=(userInfo==null||TextUtils.isEmpty(userInfo.getUser().getEmail())||!userInfo.getUser().getEmail().equals(emailEdit.getText().toString().trim()));
        //性别
        if(genderCode==3){
            ToastHelper.showToast("请选择性别");
            return false;
        }
        // Compares the selected code with the snapshot's code, so picking the gender already
        // stored is not a change.
        genderChanged=(currentGenderCode()!=genderCode);
        return (nicknameChanged||nameChanged||genderChanged||emailChanged);
    }

    @Override
    public void showSaveResult(boolean success, String msg) {
        // runOnUiThread lets the result touch views whichever thread the presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(success){
                    // Re-reads the store rather than the snapshot, then writes all four form
                    // values, not just the changed ones, mapping genderCode back to "M" or "F".
                    userInfo=UserLocalStore.getInstance().getUserInfo();
                    userInfo.getUser().setNickname(nicknameEdit.getText().toString().trim());
                    userInfo.getUser().setName(nameEdit.getText().toString().trim());
                    userInfo.getUser().setGender(genderCode==1?"M":"F");
                    userInfo.getUser().setEmail(emailEdit.getText().toString().trim());
                    UserLocalStore.getInstance().setUserInfo(userInfo);
                    ToastHelper.showToast("信息修改成功");
                    finish();
                }else{
                    // On failure the form stays open with the presenter's message, so the input
                    // can be corrected and resubmitted.
                    ToastHelper.showToast(msg);
                }
            }
        });
    }
}
