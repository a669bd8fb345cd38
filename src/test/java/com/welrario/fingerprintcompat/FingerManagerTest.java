package com.welrario.fingerprintcompat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Fingerprint authentication in the default prompt, on the platform's fingerprint manager. */
@RunWith(RobolectricTestRunner.class)
public class FingerManagerTest {

    @Test
    public void deviceWithoutSensorIsUnsupported() {
        assertEquals(FingerManager.SupportResult.DEVICE_UNSUPPORTED, FingerManager.checkSupport(Robolectric.setupActivity(Activity.class)));
    }

    @Test
    public void promptShowsAFailedFingerAndEndsOnTheRightOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        assertEquals(FingerManager.SupportResult.SUPPORT, FingerManager.checkSupport(activity));
        List<String> heard = new ArrayList<>();
        FingerDialogConfig config = FingerManager.newConfig().setCallback(new FingerDialogConfig.Callback() {
            @Override
            public void onSucceed() {
                heard.add("succeed");
            }

            @Override
            public void onFailed() {
                heard.add("failed");
            }

            @Override
            public void onError(String msg) {
                heard.add(msg);
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        config.build(activity).authenticate(activity);
        shadowOf(Looper.getMainLooper()).idle();

        sensor.authenticationFails();
        DefaultFingerDialog prompt = (DefaultFingerDialog) activity.getFragmentManager().findFragmentByTag("finger");
        assertEquals("换个手指试试", ((TextView) prompt.getView().findViewById(R.id.finger_dialog_des_tv)).getText().toString());
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("failed", "succeed"), heard);
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("finger"));
    }
}
