/*
 * Dialog that plays a looping Lottie animation from the loadings.json asset. Its view is built in
 * onCreate, which the first show() triggers before playAnimation runs. dismiss cancels the
 * animation before closing.
 */
package com.tortetra.android.common.widgets.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.tortetra.android.common.R;

public class LoadingDialog extends Dialog {

    private LottieAnimationView animationView;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    private void setupView() {
        setContentView(R.layout.dialog_loading);
        animationView = findViewById(R.id.loadingImg);
        animationView.setAnimation("loadings.json");
        animationView.loop(true);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }


    /**
     * Stops the animation before closing; animationView is set in onCreate, so the animation is
     * only cancelled if the dialog has been created.
     */
    @Override
    public void dismiss() {
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();

        Window win = LoadingDialog.this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Sets center gravity on a copy of the window attributes; setAttributes is what applies
        // the change.
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
        setupView();
    }

    @Override
    public void show() {
        super.show();
        // Runs on each show. The first super.show has already run onCreate, so animationView is
        // set by this point.
        animationView.playAnimation();
    }


}
