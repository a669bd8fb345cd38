package com.pelvevo.homemoudle;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelvevo.homemoudle.activity.HomeMessageMainActivity;
import com.pelvevo.homemoudle.activity.MainActivity;
import com.pelvevo.homemoudle.activity.MessageListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The message centre's unread tips, a category's list, and marking it read. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Before
    public void setUp() {
        startApp();
    }

    @Test
    public void readingACategoryClearsItsTip() {
        signIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        HomeMessageMainActivity.start(main);
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<HomeMessageMainActivity> centre = Robolectric.buildActivity(HomeMessageMainActivity.class, open).setup();
        HomeMessageMainActivity c = centre.get();
        waitFor(() -> c.findViewById(R.id.view_business_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, c.findViewById(R.id.view_other_tip).getVisibility());

        c.findViewById(R.id.layout_business_message).performClick();
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("type", 0));
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, next).setup().get();
        View root = list.getWindow().getDecorView();
        waitFor(() -> findText(root, "访客预约已通过") != null && requested("/api/updIsUserMsg"));
        assertEquals("2", lastParams("/api/updIsUserMsg").get("type"));
        assertNull(findText(root, "系统升级通知"));
        click(rowShowing(root, "访客预约已通过"));
        assertEquals("BaseWebActivity " + backend.BackendServer.baseUrl() + "h5/services/101", nextStarted(list));

        centre.pause().resume();
        waitFor(() -> c.findViewById(R.id.view_business_tip).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, c.findViewById(R.id.view_system_tip).getVisibility());
    }

    @Test
    public void signedOutGoesToLogin() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        HomeMessageMainActivity.start(main);
        assertEquals("LoginActivity", nextStarted(main));
    }
}
