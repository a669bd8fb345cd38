package com.pelvevo.wallatmoudle.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.bean.AccountBean;
import com.pelvevo.wallatmoudle.request.WalletApi;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.widgets.loading.LoadingDialogManager;
import com.tortetra.android.usermoudle.ui.face.FaceVerifyHelper;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Certificate details of a wallet opening: name, ID card number, the bank card to bind and the two
 * ID card pictures; a face check (the user module's) confirms the person, then the details go to
 * the wallet service, which sends the SMS code of the opening.
 */
public class WalletOpeningCertificateActivity extends BaseActivity implements View.OnClickListener {

    final String TAG = "WalletCertificate";
    private static final int PICK_ID_CARD = 1;
    private static final int PICK_SOURCE = 2;
    Bitmap idCardImage;
    Bitmap sourceImage;
    private EditText nameInput, idCardInput, bankCardInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_opening_certificate;
    }

    @Override
    protected void initView() {
        super.initView();
        initCommonBack();
        setCommonTitle("身份信息");
        nameInput = findViewById(R.id.wallet_certificate_name);
        idCardInput = findViewById(R.id.wallet_certificate_idcard);
        bankCardInput = findViewById(R.id.wallet_certificate_bankcard);
        findViewById(R.id.wallet_certificate_front).setOnClickListener(this);
        findViewById(R.id.wallet_certificate_back).setOnClickListener(this);
        findViewById(R.id.unlock_edit_item_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wallet_certificate_front || v.getId() == R.id.wallet_certificate_back) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(pick, v.getId() == R.id.wallet_certificate_front ? PICK_ID_CARD : PICK_SOURCE);
        } else if (v.getId() == R.id.unlock_edit_item_commit) {
            String name = nameInput.getText().toString().trim();
            String idCard = idCardInput.getText().toString().trim();
            String bankCard = bankCardInput.getText().toString().trim();
            if (name.isEmpty() || idCard.isEmpty() || bankCard.isEmpty()) {
                ToastHelper.showToast("请填写完整的身份信息");
                return;
            }
            if (idCardImage == null || sourceImage == null) {
                ToastHelper.showToast("请上传身份证正反面照片");
                return;
            }
            LoadingDialogManager.getInstance().showLoading();
            String userId = AppContext.getInstance().getUserModule().getUserInfo().getUser().getId();
            FaceVerifyHelper.startIdCardVerify(userId, name, idCard, this, new FaceVerifyCallback(this, name, idCard, bankCard));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (requestCode == PICK_ID_CARD) {
                idCardImage = picture;
                ((ImageView) findViewById(R.id.wallet_certificate_front)).setImageBitmap(picture);
            } else {
                sourceImage = picture;
                ((ImageView) findViewById(R.id.wallet_certificate_back)).setImageBitmap(picture);
            }
        } catch (Exception e) {
            ToastHelper.showToast("图片读取失败");
        }
    }

    void dismissLoading() {
        LoadingDialogManager.getInstance().dismissLoading();
    }

    /** After a passed face check: the details, both pictures and the face photo (Base64). */
    void submitCertificate(String name, String idCard, String bankCard, String idCardUri, String sourceUri, String faceImage) {
        JSONObject body = new JSONObject();
        try {
            body.put("name", name);
            body.put("idCard", idCard);
            body.put("bankCardNo", bankCard);
            body.put("idCardImage", idCardUri);
            body.put("sourceImage", sourceUri);
            body.put("faceImage", faceImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new WalletApi().openAccount(body.toString(), new CallbackAdapter(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                AccountBean account = JsonUtils.fromJson(data, AccountBean.class);
                Intent intent = new Intent(WalletOpeningCertificateActivity.this, WalletOpeningCodeActivity.class);
                intent.putExtra("openCorpSerno", account.getCorpSerno());
                intent.putExtra("smsSendNo", account.getSmsSendNo());
                intent.putExtra("mobileNo", AppContext.getInstance().getUserModule().getUserInfo().getUser().getPhone());
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastHelper.showToast(msg);
            }
        }, true));
    }
}
