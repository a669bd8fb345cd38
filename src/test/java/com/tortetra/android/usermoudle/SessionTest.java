package com.tortetra.android.usermoudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.m.UserModule;
import com.tortetra.android.usermoudle.session.SessionManager;
import com.tortetra.android.usermoudle.ui.login.LoginActivity;
import com.tortetra.android.usermoudle.ui.useridcs.UserIdChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The user module as the app's UserModule, signed out and signed in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private UserModule user;
    private Activity screen;

    @Before
    public void setUp() {
        UserTests.startApp();
        user = AppContext.getInstance().getUserModule();
        screen = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void signedOutUserIsNullWithoutAToastAndLoginGatesOpenTheLoginScreen() {
        assertTrue(user instanceof SessionManager);
        assertNull(user.getUserInfo());
        assertEquals(0, ShadowToast.shownToastCount());

        assertFalse(user.isLoggedIn(screen));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        user.openAccount(screen, 5, true);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void identityTypeIsAskedOnlyWhileUnset() throws Exception {
        UserTests.signIn("zhangsan", "Zs123456");
        user.openAccount(screen, 1, false);
        assertEquals(UserIdChooseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        UserTests.signIn("zhaoliu", "Zl123456");
        user.openAccount(screen, 1, false);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
