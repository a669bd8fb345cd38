/*
 * A dialog fragment that shows an available update, lets the user start the download and shows its
 * progress. UpdatePrompter must call setUpdateEntity and setUpdateProxy before the dialog starts.
 * onStart binds the views from the entity and closes the dialog if there is none. The download
 * listener switches between the update button and the progress row, and a forced update hides the
 * close control and blocks cancelling.
 */
package com.tortetra.android.libappupdate;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortetra.android.common.base.BaseDialogFragment;
import com.tortetra.android.common.utils.Logger2;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;

public class UpdateDialog extends BaseDialogFragment {


    private View mUpdateBtn;
    private View mProgressLo;
    private TextView mProgressTv;
    private ProgressBar mProgress;
    private UpdateEntity updateEntity;
    private IUpdateProxy updateProxy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return initWindow(inflater, container, Gravity.CENTER, R.layout.dialog_version_update);
    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            // Without an entity there is nothing to show, so the dialog closes before any view
            // lookup.
            if(updateEntity == null) {
                dismiss();
                return;
            }
            TextView updateVersion = mView.findViewById(R.id.version);
            TextView contentView = mView.findViewById(R.id.upd_desc);
            mUpdateBtn = mView.findViewById(R.id.update_now);
            mProgressLo = mView.findViewById(R.id.proLin);
            mProgress = mView.findViewById(R.id.pro);
            mProgressTv = mView.findViewById(R.id.proTxt);
            View closeView = mView.findViewById(R.id.close);
            View mTitle = mView.findViewById(R.id.upd_title);
            // Raises the title above overlapping sibling views.
            mTitle.bringToFront();

            updateVersion.setText("发现新版本");
            contentView.setText(updateEntity.getUpdateContent());

            mUpdateBtn.setOnClickListener(v -> {
                startDownload(v);
            });

            // 是否强制更新
            if(updateEntity.isForce()){
                // A forced update leaves no close control and turns off back-press and
                // outside-touch dismissal, so updating is the only way forward.
                closeView.setVisibility(View.GONE);
                setCancelable(false);
            }else{
                closeView.setOnClickListener(v -> {
                    cancelUpdate(v);
                });
            }
        } catch (Exception e) {
            // Any failure while binding closes the dialog; the state-loss variant avoids an
            // exception if state was already saved.
            dismissAllowingStateLoss();
            e.printStackTrace();
        }
    }

    private void startDownload(View v) {
        // With no proxy the update button does nothing.
        if (updateProxy != null) {
            updateProxy.startDownload(updateEntity, new OnFileDownloadListener(){

                @Override
                public void onStart() {
                    // 开始下载
                    Logger2.logErrorWithTag("版本更新", "开始下载");
                    mProgressLo.setVisibility(View.VISIBLE);
                    mUpdateBtn.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(float progress, long total) {
                    // Progress is treated as a fraction: 0.456 rounds to 46, which the bar shows
                    // and the label shows as 46%.
                    mProgress.setProgress(Math.round(progress * 100));
                    String progressText = "正在飞速更新..." + Math.round(progress * 100) + "%";
                    mProgressTv.setText(progressText);
                }

                @Override
                public void onError(Throwable throwable) {
                    // 下载失败
                    Logger2.logErrorWithTag("版本更新", throwable.getMessage());
                    // After a failure the button comes back so the user can retry.
                    mProgressLo.setVisibility(View.GONE);
                    mUpdateBtn.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean onCompleted(File file) {
                    // 下载完成
                    mProgressLo.setVisibility(View.GONE);
                    mUpdateBtn.setVisibility(View.VISIBLE);
                    Logger2.logErrorWithTag("版本更新", "下载完成");
                    // Returning true lets XUpdate go on with its own handling of the downloaded
                    // file.
                    return true;
                }
            });
        }
    }

    private void cancelUpdate(View v) {
        // The proxy is told to cancel even if no download has started; the dialog closes either
        // way.
        if (updateProxy != null) {
            updateProxy.cancelDownload();
        }
        dismissAllowingStateLoss();
    }

	@Override
    protected int setAnim() {
       // Supplies the AlphaAnim style to BaseDialogFragment through this override.
       return R.style.AlphaAnim;
    }

    public void setUpdateEntity(UpdateEntity updateEntity) {
        this.updateEntity = updateEntity;
    }

    public void setUpdateProxy(IUpdateProxy updateProxy) {
        this.updateProxy = updateProxy;
    }
}
