package com.tencent.cloud.huiyansdkface.facelight.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.ui.fragment.FaceRecordFragment;
import com.tencent.cloud.huiyansdkface.facelight.ui.fragment.ResultFragment;

/**
 * The SDK's face-check screen: the live page (filming the face), then the result page.
 */
public class FaceVerifyActivity extends Activity {

    public enum FragmentType {
        FaceLiveFragment,
        FaceResultFragment
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            switchFragment(FragmentType.FaceLiveFragment, null);
        }
    }

    public void switchFragment(FragmentType type, Bundle arguments) {
        Fragment fragment = type == FragmentType.FaceLiveFragment ? new FaceRecordFragment() : new ResultFragment();
        fragment.setArguments(arguments);
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
