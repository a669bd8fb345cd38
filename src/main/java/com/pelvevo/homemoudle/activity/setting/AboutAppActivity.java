/*
 * Shows the about screen: the app version, the user agreement and privacy pages in the in-app web
 * view, a dial action, an email chooser and a hidden entry to a password dialog. onClick routes
 * each registered view by its id. The dial action is handed to CallPhonePermissions, which also
 * receives the permission results forwarded from onRequestPermissionsResult.
 */
package com.pelvevo.homemoudle.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.globalbeans.url.WebUrlBean;
import com.tortetra.android.common.utils.AppUtils;
import com.tortetra.android.common.utils.DialogUtils;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.webview.AppUrls;
import com.tortetra.android.common.webview.WebViews;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.helper.PasswordGate;

public class AboutAppActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_settings_about;
    }

    @Override
    protected void initView() {
        super.initView();

        StatusBarHelper.setDarkMode(this,false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle("关于我们");

        TextView versionView = findViewById(R.id.home_about_version);
        // The version name is shown after a "V " prefix.
        versionView.setText("V "+ AppUtils.getVersionName(this));
        findViewById(R.id.home_about_useragree).setOnClickListener(this);
        findViewById(R.id.home_about_privacy).setOnClickListener(this);
        findViewById(R.id.home_about_phone).setOnClickListener(this);
        findViewById(R.id.home_about_email).setOnClickListener(this);
        findViewById(R.id.tmp_iv).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_about_useragree) {
            WebViews.openUrlInContext(new WebUrlBean(AppUrls.Companion.getAgreementUrl()), this);

        } else if (id == R.id.home_about_privacy) {
            WebViews.openUrlInContext(new WebUrlBean(AppUrls.Companion.getPrivacyUrl()), this);
        }else if (id == R.id.home_about_phone) {
            CallPhonePermissions.callPhoneWithCheck(this, 1);

        }else if (id == R.id.home_about_email) {
            sendEmail();
        } else if(id==R.id.tmp_iv){
            // The password dialog opens only when the shared gate's checkInterval(5) returns true;
            // otherwise the tap does nothing.
            PasswordGate gate= PasswordGate.INSTANCE;
        if(gate.checkInterval(5)){
            gate.showPasswordDialog(this);
        }
    }
}

    public void sendEmail(){
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        Uri uri = Uri.parse("mailto:admin@mail.example");
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(Intent.createChooser(it, "请选择邮件类应用"));
    }

    public void callPhone(int requestCode){

        // ACTION_DIAL only fills the number into the dialer and does not place the call;
        // requestCode is not read.
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:01234567890"));
        startActivity(intent);
    }

    public void showCallPermissionDenied() {
        DialogUtils.showPermissionDialog(getSupportFragmentManager(), this,"您的拨打电话权限已设置拒绝，请前往设置开启，以免影响您的体验！");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on so CallPhonePermissions can act on the request it started.
        CallPhonePermissions.onRequestPermissionsResult(this, requestCode, grantResults);

    }
}
