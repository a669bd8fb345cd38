package com.tortetra.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvevo.homemoudle.HomeApplication;
import com.pelvevo.homemoudle.HomeModuleEventHandler;
import com.pelvevo.homemoudle.activity.MainActivity;
import com.pelvevo.homemoudle.activity.SplashActivity;
import com.tortetra.android.common.m.g.NoOpContextHandler;
import com.tortetra.android.common.settings.UserProtocolPrefs;
import com.tortetra.android.common.widgets.dialog.BtnDialog;
import com.tortetra.android.libappupdate.AppUpdateService;
import com.tortetra.android.usermoudle.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the manifest's Application, the agreement gate and the modules it starts. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private BtnDialog agreement(SplashActivity splash) {
        shadowOf(Looper.getMainLooper()).idle();
        return (BtnDialog) splash.getSupportFragmentManager().findFragmentByTag("agreement");
    }

    /**
     * One sequence, as the app's singletons (preferences, AppContext) outlive a test in this JVM:
     * declined, nothing starts; agreed, every module registers and the main screen opens; the
     * stored agreement then skips the question.
     */
    @Test
    public void theAgreementGateStartsTheModulesOnlyWhenAgreed() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HomeApplication);
        SplashActivity declined = Robolectric.setupActivity(SplashActivity.class);
        agreement(declined).getView().findViewById(R.id.tv_left).performClick();

        assertTrue(declined.isFinishing());
        assertFalse(UserProtocolPrefs.getAgreeUserProtocol());
        assertTrue(AppContext.getInstance().getAppService() instanceof NoOpContextHandler);
        assertNull(shadowOf(declined).getNextStartedActivity());

        SplashActivity agreed = Robolectric.setupActivity(SplashActivity.class);
        agreement(agreed).getView().findViewById(R.id.tv_right).performClick();

        assertTrue(UserProtocolPrefs.getAgreeUserProtocol());
        assertTrue(AppContext.getInstance().getAppService() instanceof HomeModuleEventHandler);
        assertTrue(AppContext.getInstance().getUpdateService() instanceof AppUpdateService);
        assertTrue(AppContext.getInstance().getUserModule() instanceof SessionManager);
        assertEquals(MainActivity.class.getName(), shadowOf(agreed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(agreed.isFinishing());

        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        assertNull(agreement(again));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
