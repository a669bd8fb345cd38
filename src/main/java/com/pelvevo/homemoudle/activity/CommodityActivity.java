/*
 * Runs a product lookup screen: it opens a capture screen for a photo, uploads the image and shows
 * the product details parsed from the response. On start, and again whenever the user goes back,
 * it shows the camera and storage permission explanation and asks PermissionHelper to start the
 * camera. startCamera launches the capture screen with request code 188. onActivityResult decodes
 * the returned image and hands it to uploadBitmap, which shows the image as background and fills
 * the views from the parsed JSON. The isLoading flag is shared by uploadBitmap, its callback and
 * onResume, and keeps the loading dialog up while a request is pending.
 */
package com.pelvevo.homemoudle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.zxing.activity.ProductCaptureActivity;
import com.google.zxing.util.BitmapUtil;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.base.MessageBean;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.PermissionDeniedDialog;
import com.tortetra.android.common.utils.PermissionDialogUtils;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.widgets.dialog.BtnDialog;
import com.tortetra.android.common.widgets.loading.LoadingDialogManager;
import com.tortetra.android.usermoudle.api.CertificationApi;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.bean.JsonRootBean;
import com.pelvevo.homemoudle.bean.LemmaInfoList;
import com.pelvevo.homemoudle.bean.ProductInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：商品详情
 */
public class CommodityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initView and used by uploadBitmap to send the image; its callback is where the
     * detail views get filled.
     */
    CertificationApi certificationApi;
    private TextView nameView;
    private TextView tagView; //标签
    private TextView categoryView; //品类
    private TextView abstractView; //百科信息
    private ImageView imageView; //商品图片
    private ImageView backgroundView;
    private ImageView background2View;
    private LinearLayout noContentView;
    private LinearLayout contentView;
    private LinearLayout shapeView;
    private NestedScrollView shapeView2;
    /**
     * True from the moment an upload starts until its callback runs, on success or failure;
     * onResume reads it to show the loading dialog again.
     */
    private boolean isLoading;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_ride_commodity;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initCommonBack() {

        ImageView mBtnBack = findViewById(com.pelvevo.wallatmoudle.R.id.cmn_head_back);

        mBtnBack.setImageResource(com.tortetra.android.common.R.mipmap.cmn_back_white);

        if (mBtnBack != null)
            mBtnBack.setOnClickListener(v -> onBackClick(v));
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this,false);
        initCommonBack();
        setCommonTitle("");
        nameView = findViewById(R.id.ride_commodity_name);
        tagView = findViewById(R.id.ride_commodity_tag);
        categoryView = findViewById(R.id.ride_commodity_productCategory);
        abstractView = findViewById(R.id.ride_commodity_lemmaAbstract);
        imageView = findViewById(R.id.ride_commodity_image);
        backgroundView = findViewById(R.id.ride_commodity_background);
        background2View = findViewById(R.id.ride_commodity_background2);
        noContentView = findViewById(R.id.ride_commodity_no_content);
        contentView = findViewById(R.id.ride_commodity_content);
        shapeView = findViewById(R.id.home_shape_view);
        shapeView2 = findViewById(R.id.home_shape_view2);
        // The explanation is shown before the permission check so it is on screen while permission
        // is requested; startCamera dismisses it when the capture screen opens.
        showPermissionDialog();
        PermissionHelper.startCameraWithPermissionCheck(this);
        certificationApi = new CertificationApi();

    }

    @Override
    protected void initData() {

    }

    /**
     * Passed to PermissionDeniedDialog as its third callback; it ends the screen just as both
     * dialog buttons do.
     */
    private void closeActivity(){
        this.finish();
    }

    /**
     * Header back does not finish the activity. It repeats the permission explanation and the
     * camera start, so the user returns to the capture screen. The screen closes when a capture is
     * cancelled or from the denied dialog.
     */
    private void onBackClick(View view) {
        showPermissionDialog();
        PermissionHelper.startCameraWithPermissionCheck(this);
    }

    /**
     * 开始扫码
     */
    public void startCamera() {
        // Removes the permission explanation dialog before leaving for the capture screen.
        PermissionDialogUtils.dismiss();
        Intent intent = new Intent(this, ProductCaptureActivity.class);
        // Request code 188 must match the checks in onActivityResult, or the returned image is
        // ignored.
        startActivityForResult(intent, 188);
    }

    /**
     * Shown when camera permission is refused. Either button, or the dialog's close callback,
     * finishes the activity, because everything on this screen starts from a capture.
     */
    void showCameraDeniedDialog() {
        PermissionDialogUtils.dismiss();
        PermissionDeniedDialog.show(getSupportFragmentManager(), this,
                "您的拍照已设置拒绝，请前往设置开启，以免影响您的体验！", new BtnDialog.ButtonClickListener() {
                    @Override
                    public void onLeftClick(View view, BtnDialog dialog) {
                        finish();
                    }

                    @Override
                    public void onRightClick(View view, BtnDialog dialog) {
                        finish();
                    }
                }, this::closeActivity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("CommodityActivity", "onPictureTaken: ");
        // 正常拍摄
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 188 && data != null) {
                // A failed decode yields null, which uploadBitmap answers with a toast and no
                // request.
                Bitmap bitmap = BitmapUtil.decodeUri(this, data.getData(), 1000, 1000);
                uploadBitmap(bitmap);
            }
        }
        // Result code 2 takes the same decode and upload path as RESULT_OK, then also deletes the
        // file at the Uri's path.
        if (resultCode == 2){
            if (requestCode == 188) {
                Log.i("CommodityActivity", "onPictureTaken: " + (data != null && data.getData() != null ? data.getData().getPath() : null));
                if (data != null && data.getData() != null) {
                    Bitmap bitmap = BitmapUtil.decodeUri(this, data.getData(), 1000, 1000);
                    uploadBitmap(bitmap);
                    // Deletion runs after decoding, so the bitmap is already in memory. Any
                    // exception from building or deleting the file is only printed and does not
                    // stop the screen.
                    try {
                        File file = new File(data.getData().getPath());
                        Log.i("CommodityActivity", file.getPath());
                        if (file.exists()) {
                            if (file.delete()) {
                                Log.i("CommodityActivity", "file is deleted");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }else if (resultCode == Activity.RESULT_CANCELED){
            finish();
        }

        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and, like the header back, returns to the capture
        // screen instead of closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showPermissionDialog();
            PermissionHelper.startCameraWithPermissionCheck(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to PermissionHelper, which handles the request it started in
        // startCameraWithPermissionCheck.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so an upload started there has already set
        // isLoading. The loading dialog is shown here rather than in uploadBitmap.
        if (isLoading) {
            LoadingDialogManager.getInstance().showLoading();
            Log.e("readBitmapData", "showLoading");
        }
    }

    void showPermissionDialog() {
        // Two entries, camera then storage, each a title and a reason, shown together in one
        // dialog.
        List<MessageBean> messageBeanList = new ArrayList<>();
        messageBeanList.add(new MessageBean("申请相机权限","需要您授权相机使用权限，用于拍照、录制视频、扫一扫及实名认证校验等场景"));
        messageBeanList.add(new MessageBean("申请存储权限","需要您授权媒体和文件权限，用于在上传、下载、搜索、识别图片和视频等场景中读取和写入相册和文件内容。"));
        PermissionDialogUtils.show(getSupportFragmentManager(), messageBeanList);
    }



    private void uploadBitmap(Bitmap bitmap) {
        // With a null bitmap no request is sent and isLoading stays false, so no loading dialog
        // appears.
        if (bitmap == null) {
            ToastHelper.showToast("图像数据为空");
            return;
        }
        isLoading = true;
        // Before the request, the shape overlays are hidden, the captured image fills both
        // backgrounds and the empty-result panel is shown. The details panel appears only if the
        // response says data exists.
        shapeView.setVisibility(View.GONE);
        shapeView2.setVisibility(View.GONE);
        backgroundView.setImageBitmap(bitmap);
        background2View.setImageBitmap(bitmap);
        noContentView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        certificationApi.uploadImage(bitmap, new CallbackAdapter(new ResultCallback() {
            @Override
            public void onFailure(String error) {
                shapeView.setVisibility(View.VISIBLE);
                shapeView2.setVisibility(View.VISIBLE);
                ToastHelper.showToast(error);
                isLoading = false;
                LoadingDialogManager.getInstance().dismissLoading();
            }
            @Override
            public void onSuccess(String data) {
                shapeView.setVisibility(View.VISIBLE);
                shapeView2.setVisibility(View.VISIBLE);
                Log.i("CommodityActivity", "onSuccess: "+data);
                isLoading = false;
                LoadingDialogManager.getInstance().dismissLoading();
                // The JSON text is parsed into JsonRootBean. A null result or a missing
                // productInfo leaves the empty-result panel on screen.
                JsonRootBean rootBean = JsonUtils.fromJson(data,JsonRootBean.class);
                if (rootBean != null){
                    ProductInfo productInfo = rootBean.getProductInfo();
                    if (productInfo != null){
                        // isData only decides which panel is visible; the fields below are filled
                        // either way.
                        if (productInfo.isData()){
                            noContentView.setVisibility(View.GONE);
                            contentView.setVisibility(View.VISIBLE);
                        }
                        nameView.setText(productInfo.getName());
                        // Strings of length 0 or 1 count as empty. An image string of length 1
                        // gets the no_pictures placeholder, and one of length 2 or more is loaded
                        // with ImageLoader2.
                        if (productInfo.getImage().length() > 1) {
                            ImageLoader2.getInstance()
                                    .loadImage(mContext, productInfo.getImage(), imageView);
                        }else {
                            imageView.setImageResource(R.mipmap.no_pictures);
                        }
                        // Same length rule here: the category view is shown for two or more
                        // characters and hidden otherwise.
                        if (productInfo.getProductCategory().length() > 1){
                            categoryView.setText(productInfo.getProductCategory());
                            categoryView.setVisibility(View.VISIBLE);
                        }else {
                            categoryView.setVisibility(View.GONE);
                        }
                        List<LemmaInfoList> lemmaInfo = productInfo.getLemmaInfoList();
                        // Only the first list entry is used, for the tag and the abstract. An
                        // empty list, or an abstract that is null or shorter than 2 characters,
                        // shows the text saying there is no encyclopedia information.
                        if (lemmaInfo.size() > 0){
                            LemmaInfoList lemmaInfoList = lemmaInfo.get(0);
                            tagView.setText(lemmaInfoList.getTag());
                            String lemmaAbstract = lemmaInfoList.getLemmaAbstract();
                            if (lemmaAbstract != null && lemmaAbstract.length() > 1){
                                abstractView.setText(lemmaAbstract);
                            }else {
                                abstractView.setText("暂无百科信息") ;
                            }
                        }else {
                            abstractView.setText("暂无百科信息") ;
                        }
                    }
                }
            }
        }));
    }
}
