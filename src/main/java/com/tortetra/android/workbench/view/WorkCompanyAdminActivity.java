/*
 * Loads one enterprise's registration record for an org id, shows it read-only with its audit
 * status, and lets the user edit it, replace four document images and resubmit it. launch passes
 * the org id as an extra, initView reads it and finds the views, and initData builds the presenter
 * and requests the record, which comes back through showManageQuery. The first tap on the edit
 * button unlocks the fields, and the second and later taps submit. Tapping an image slot stores
 * the slot in pickTarget and asks for camera and storage access; the picked file is uploaded and
 * the returned URL lands in that slot's path field, which submit sends.
 */
package com.tortetra.android.workbench.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.sdk.agent.d.a.n;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.PictureSelector;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.upload.FileUploader;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.image.PhotoPickerHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.widgets.CustomBtnDialog;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkManageQueryBean;
import com.tortetra.android.workbench.callback.ManageQueryCallback;
import com.tortetra.android.workbench.presenter.EnterpriseManagePresenter;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable view and as the presenter's ManageQueryCallback,
 * so the record result and errors arrive through this class.
 */
public class WorkCompanyAdminActivity extends BaseActivity implements View.OnClickListener, ManageQueryCallback {

    /**
     * Filled from the launch intent in initView and passed to loadEnterprise; getStringExtra
     * returns null when the extra is absent, so a launch without it sends null.
     */
    private String orgId = "";
    /**
     * Audit status banner, shown for statuses 0, 4, 2 and 5 and hidden for any other status.
     */
    private RelativeLayout statusLayout;
    private TextView titleText;
    private ImageView statusImage;
    /**
     * Revoke action, visible only for status 0 or 4; tapping it sends enterpriseId to
     * presenter.revoke.
     */
    private TextView cancelText;
    /**
     * Tapping it opens the reason dialog, but only when status is 2.
     */
    private RelativeLayout reasonLayout;

    /**
     * Server URLs of the four document images, matching pickTarget 1 to 4 in this order. Each one
     * is filled from the loaded record when the record's value is non-empty, or from an upload
     * result. submitAuthInfo sends it unchanged, so a slot with neither goes out as an empty
     * string.
     */
    private String licensePath = "";
    private String cardFrontPath = "";
    private String cardBackPath = "";
    private String authFilePath = "";
    /**
     * Record id from showManageQuery, used by both submit and revoke; it stays empty until a
     * record arrives.
     */
    private String enterpriseId = "";
    /**
     * Audit status from the record; it stays 0 until a record arrives, and the reason tap treats 0
     * like any other value that is not 2 and ignores it.
     */
    private int status = 0;
    /**
     * Audit reason, shown as the body of the dialog opened from reasonLayout.
     */
    private String reason = "";

    private EditText nameEdit;
    private EditText socialCodeEdit;
    private EditText registerTimeEdit;
    private EditText registerAddrEdit;
    private EditText legalNameEdit;
    private EditText legalCardEdit;
    private EditText principalNameEdit;
    private EditText principalPhoneEdit;
    private EditText principalEmailEdit;

    private EnterpriseManagePresenter presenter;

    /**
     * 1 means read-only and 2 means editing. The first edit tap moves it from 1 to 2, and nothing
     * here sets it back, so every later tap submits.
     */
    private int editMode = 1;
    private TextView navTitle;
    private ImageView backButton;
    private TextView editButton;
    private ImageView licenseImage;
    private ImageView cardFrontImage;
    private ImageView cardBackImage;
    private ImageView authFileImage;

    /**
     * Routes an uploaded image URL to the given slot: 1 is the license, 2 the card
     * front, 3 the card back, 4 the auth file. Any other value, including the initial 0, only logs
     * and stores nothing.
     */
    private void applyPickedImage(int target, String picturePath) {
        if (target == 1) {
            licensePath = picturePath;
            ImageLoader2.getInstance().loadImageWithPlaceholder(this, licensePath, licenseImage);
        } else if (target == 2) {
            cardFrontPath = picturePath;
            ImageLoader2.getInstance().loadImageWithPlaceholder(this, cardFrontPath, cardFrontImage);
        } else if (target == 3) {
            cardBackPath = picturePath;
            ImageLoader2.getInstance().loadImageWithPlaceholder(this, cardBackPath, cardBackImage);
        } else if (target == 4) {
            authFilePath = picturePath;
            ImageLoader2.getInstance().loadImageWithPlaceholder(this, authFilePath, authFileImage);
        } else {
            Logger2.logDebug("选图片异常了");
        }
    }

    /**
     * Uploads a local image file and, on success, routes the URL in the response's data field to
     * the slot that was chosen before the upload began. An empty path only shows a toast. If the
     * response has no data key, getString throws, and the exception is caught and printed; an
     * empty data string is skipped. In both cases the slot keeps its old URL. Upload errors are
     * only logged.
     */
    private void uploadImage(String path) {
        if(TextUtils.isEmpty(path)) {
            ToastHelper.showToast("未选择图片");
            return;
        }
        final int target = pickTarget;
        FileUploader fileUploader = new FileUploader();
        ApiCallback apiCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Logger2.logDebug("result==" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("data");
                    if(!TextUtils.isEmpty(data)) {
                        // The slot is taken when the upload starts, so tapping another image slot
                        // during an upload does not redirect the result.
                        applyPickedImage(target, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                Logger2.logDebug("onFault==" + result);
            }
        });
        File file = new File(path);
        fileUploader.uploadFile(file, apiCallback);
    }

    /**
     * Turns a record value into display text. Null becomes an empty string instead of the text
     * "null" that String.valueOf would give, and any other value uses its string form, so 42
     * becomes "42".
     */
    private static String textOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Unlocks all nine text fields and the four image slots. It is the counterpart of
     * disableFields, and the two must list the same views.
     */
    private void enableFields() {
        nameEdit.setEnabled(true);
        socialCodeEdit.setEnabled(true);
        registerTimeEdit.setEnabled(true);
        registerAddrEdit.setEnabled(true);
        legalNameEdit.setEnabled(true);
        legalCardEdit.setEnabled(true);
        principalNameEdit.setEnabled(true);
        principalPhoneEdit.setEnabled(true);
        principalEmailEdit.setEnabled(true);

        licenseImage.setClickable(true);
        cardFrontImage.setClickable(true);
        cardBackImage.setClickable(true);
        authFileImage.setClickable(true);
    }

    /**
     * Locks the text fields and makes the image slots unclickable. This only holds if it runs
     * after initListener, because setOnClickListener makes a view clickable again.
     */
    private void disableFields() {
        nameEdit.setEnabled(false);
        socialCodeEdit.setEnabled(false);
        registerTimeEdit.setEnabled(false);
        registerAddrEdit.setEnabled(false);
        legalNameEdit.setEnabled(false);
        legalCardEdit.setEnabled(false);
        principalNameEdit.setEnabled(false);
        principalPhoneEdit.setEnabled(false);
        principalEmailEdit.setEnabled(false);

        licenseImage.setClickable(false);
        cardFrontImage.setClickable(false);
        cardBackImage.setClickable(false);
        authFileImage.setClickable(false);
    }

    /**
     * The extra key here must match the key initView reads.
     */
    public static void launch(Activity activity, String orgId) {
        Intent intent = new Intent(activity, WorkCompanyAdminActivity.class);
        intent.putExtra("orgId", orgId);
        activity.startActivity(intent);
    }

    /**
     * Reads the current text of every field and sends it to the presenter together with the stored
     * id and the four image URLs. No field is checked here, so empty text goes out as empty
     * strings. Any exception is caught and printed, and in that case nothing is sent.
     */
    private void submitAuthInfo() {
        try {
            String enterpriseName = nameEdit.getText().toString().trim();
            String creditCode = socialCodeEdit.getText().toString().trim();
            String registerTime = registerTimeEdit.getText().toString().trim();
            String registerAddr = registerAddrEdit.getText().toString().trim();
            String legalPersonName = legalNameEdit.getText().toString().trim();
            String legalPersonCardNum = legalCardEdit.getText().toString().trim();
            String enterprisePrincipal = principalNameEdit.getText().toString().trim();
            String enterprisePrincipalMobile = principalPhoneEdit.getText().toString().trim();
            String enterprisePrincipalEmail = principalEmailEdit.getText().toString();
            if(presenter != null) {
                presenter.submit(enterpriseId, licensePath, enterpriseName, creditCode, registerTime, registerAddr, cardFrontPath, cardBackPath, legalPersonName, legalPersonCardNum, authFilePath, enterprisePrincipal, enterprisePrincipalMobile, enterprisePrincipalEmail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the screen from the loaded record and then locks it. The id, status and reason are
     * stored for submit, revoke and the reason dialog. A null record changes nothing. An exception
     * part way through skips the remaining fields and the final disableFields.
     */
    @Override
    public void showManageQuery(WorkManageQueryBean workManageQueryBean) {
        if (workManageQueryBean != null) {
            try {
                enterpriseId = workManageQueryBean.getId();
                status = workManageQueryBean.getStatus();
                reason = workManageQueryBean.getReason();
                Log.d("企业管理", "updateManageInfo: " + status);
                // Status 0 or 4 shows the banner with the revoke action and the to_audit icon.
                // Status 2 or 5 shows it without revoke and with the no_pass icon. Any other
                // status, for example 1, hides the banner.
                if (workManageQueryBean.getStatus() == 0 | workManageQueryBean.getStatus() == 4) {
                    statusLayout.setVisibility(View.VISIBLE);
                    cancelText.setVisibility(View.VISIBLE);
                    titleText.setText(workManageQueryBean.getEnterpriseName() + "");
                    statusImage.setImageResource(R.mipmap.icon_work_address_to_audit);
                } else if (workManageQueryBean.getStatus() == 2 | workManageQueryBean.getStatus() == 5) {
                    statusLayout.setVisibility(View.VISIBLE);
                    cancelText.setVisibility(View.INVISIBLE);
                    titleText.setText(workManageQueryBean.getEnterpriseName() + "");
                    statusImage.setImageResource(R.mipmap.icon_work_address_no_pass);
                } else {
                    statusLayout.setVisibility(View.GONE);
                }

                // Each image slot is overwritten only when the record has a value for it, so an
                // empty record field leaves the slot's current URL and image in place.
                if(!TextUtils.isEmpty(workManageQueryBean.getBusinessLicense())) {
                    licensePath = workManageQueryBean.getBusinessLicense();
                    ImageLoader2.getInstance().loadImageWithPlaceholder(this, workManageQueryBean.getBusinessLicense(), licenseImage);
                }

                nameEdit.setText(workManageQueryBean.getEnterpriseName());
                socialCodeEdit.setText(textOf(workManageQueryBean.getCreditCode()));
                registerTimeEdit.setText(textOf(workManageQueryBean.getRegisterTime()));
                registerAddrEdit.setText(textOf(workManageQueryBean.getRegisterAddr()));

                if(!TextUtils.isEmpty(workManageQueryBean.getLegalPersonCardPositive())) {
                    cardFrontPath = workManageQueryBean.getLegalPersonCardPositive();
                    ImageLoader2.getInstance().loadImageWithPlaceholder(this, workManageQueryBean.getLegalPersonCardPositive(), cardFrontImage);
                }
                if(!TextUtils.isEmpty(workManageQueryBean.getLegalPersonCardNegative())) {
                    cardBackPath = workManageQueryBean.getLegalPersonCardNegative();
                    ImageLoader2.getInstance().loadImageWithPlaceholder(this, workManageQueryBean.getLegalPersonCardNegative(), cardBackImage);
                }
                if(!TextUtils.isEmpty(workManageQueryBean.getEnterpriseAuthFile())) {
                    authFilePath = workManageQueryBean.getEnterpriseAuthFile();
                    ImageLoader2.getInstance().loadImageWithPlaceholder(this, workManageQueryBean.getEnterpriseAuthFile(), authFileImage);
                }

                legalNameEdit.setText(textOf(workManageQueryBean.getLegalPersonName()));
                legalCardEdit.setText(textOf(workManageQueryBean.getLegalPersonCardNum()));
                principalNameEdit.setText(textOf(workManageQueryBean.getEnterprisePrincipal()));
                principalPhoneEdit.setText(textOf(workManageQueryBean.getEnterprisePrincipalMobile()));
                principalEmailEdit.setText(textOf(workManageQueryBean.getEnterprisePrincipalEmail()));
                // Runs last, so the loaded record stays read-only until the edit button is tapped.
                disableFields();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any presenter error shows its message and closes the screen, so there is no retry from here.
     */
    @Override
    public void showError(String errorMessage) {
        ToastHelper.showToast(errorMessage);
        finish();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_company_admin;
    }

    /**
     * Uses orgId, which initView sets, so initView must already have run.
     */
    @Override
    protected void initData() {
        super.initData();
        presenter = new EnterpriseManagePresenter(this);
        presenter.loadEnterprise(orgId);
    }

    /**
     * One handler takes every click, and onClick tells the views apart by id.
     */
    @Override
    protected void initListener() {
        super.initListener();
        editButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        licenseImage.setOnClickListener(this);
        cardFrontImage.setOnClickListener(this);
        cardBackImage.setOnClickListener(this);
        authFileImage.setOnClickListener(this);

        cancelText.setOnClickListener(this);
        reasonLayout.setOnClickListener(this);
    }

    /**
     * Must run before initListener and initData, because both use the views and the orgId found
     * here.
     */
    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        orgId = getIntent().getStringExtra("orgId");
        navTitle = findViewById(R.id.work_navigation_title);
        navTitle.setText("企业管理");
        backButton = findViewById(R.id.work_navigation_back);
        editButton = findViewById(R.id.work_manage_edit);

        statusLayout = findViewById(R.id.work_company_re);
        titleText = findViewById(R.id.work_company_title);
        statusImage = findViewById(R.id.work_company_status);
        cancelText = findViewById(R.id.work_company_tv_cancel);
        reasonLayout = findViewById(R.id.work_company_re_reason);

        licenseImage = findViewById(R.id.work_manage_business_license);
        nameEdit = findViewById(R.id.work_ed_business_info_name);
        socialCodeEdit = findViewById(R.id.work_ed_business_social_name);
        registerTimeEdit = findViewById(R.id.work_ed_business_register_name);
        registerAddrEdit = findViewById(R.id.work_ed_business_icbc_name);
        cardFrontImage = findViewById(R.id.work_business_card);
        cardBackImage = findViewById(R.id.work_business_card_bg);
        authFileImage = findViewById(R.id.work_im_business_author);
        legalNameEdit = findViewById(R.id.work_ed_business_behalf_name);
        legalCardEdit = findViewById(R.id.work_ed_behalf_card_number);
        principalNameEdit = findViewById(R.id.work_ed_business_head_info_name);
        principalPhoneEdit = findViewById(R.id.work_ed_business_head_phone_name);
        principalEmailEdit = findViewById(R.id.work_ed_business_head_email_name);
    }

    // Image slot the next picked photo goes to (1-4)
    private int pickTarget = 0;


    /**
     * Only a successful result with request code 188 is handled, and only the first picked item is
     * used. A cancelled pick or an empty list leaves every slot unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188: // picture selector result
                    if(data != null) {
                        List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                        if(result.size() > 0) {
                            LocalMedia localMedia = result.get(0);
                            // A compressed copy is uploaded when there is one, else the picked file.
                            String picturePath = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath();
                            uploadImage(picturePath);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Dispatches on the view id. Each of the four image ids sets pickTarget to its slot number
     * before asking for permissions, so the slot is already known when the pick result comes back.
     */
    @Override
    public void onClick(View v) {
        n.h(v, WorkCompanyAdminActivity.class);
        if (v.getId() == R.id.work_navigation_back) {
            finish();
        } else if (v.getId() == R.id.work_manage_edit) {
            // The first tap only unlocks the fields; no request is sent until the next tap.
            if (editMode == 1) {
                editMode = 2; // 编辑模式
                enableFields();
                editButton.setText("提交审核");
            } else {
                submitAuthInfo();
            }
        } else if (v.getId() == R.id.work_manage_business_license) {
            pickTarget = 1;
            CompanyAdminPermissions.requestCameraAndStorage(this);
        } else if (v.getId() == R.id.work_business_card) {
            pickTarget = 2;
            CompanyAdminPermissions.requestCameraAndStorage(this);
        } else if (v.getId() == R.id.work_business_card_bg) {
            pickTarget = 3;
            CompanyAdminPermissions.requestCameraAndStorage(this);
        } else if (v.getId() == R.id.work_im_business_author) {
            pickTarget = 4;
            CompanyAdminPermissions.requestCameraAndStorage(this);
        } else if (v.getId() == R.id.work_company_tv_cancel) {
            if(presenter != null) {
                presenter.revoke(enterpriseId);
            }
        } else if (v.getId() == R.id.work_company_re_reason) {
            // Only status 2 opens the reason dialog. Status 5 also shows the no_pass banner, but a
            // tap on the reason row does nothing.
            if (status != 2) {
                n.g();
                return;
            }
            CustomBtnDialog customBtnDialog = new CustomBtnDialog();
            customBtnDialog.setListener(new CustomBtnDialog.ButtonClickListener() {
                @Override
                public void onLeftClick(View view, CustomBtnDialog fragment) {
                    if (fragment != null) {
                        fragment.dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onRightClick(View view, CustomBtnDialog fragment) {
                    // The right button hides the banner and closes the dialog. Edit mode still has
                    // to be entered through the edit button.
                    statusLayout.setVisibility(View.GONE);
                    if (fragment != null) {
                        fragment.dismissAllowingStateLoss();
                    }
                }
            });
            customBtnDialog.setLeftHidden(false);
            customBtnDialog.setTexts("审核原因", reason, "知道了", "去编辑");
            customBtnDialog.show(getSupportFragmentManager());
        }
        n.g();
    }

    /**
     * Opens PhotoPickerHelper's crop picker on this activity. The upload that follows goes to
     * whichever slot the last image tap stored in pickTarget.
     */
    public void showImagePicker() {
        PhotoPickerHelper.getInstance().openCropPicker(this, false);
    }


}
