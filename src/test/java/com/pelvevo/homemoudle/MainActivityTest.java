package com.pelvevo.homemoudle;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelvevo.homemoudle.activity.MainActivity;
import com.pelvevo.homemoudle.ad.AdDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs, back-twice exit, unread badge, ad pop-up and update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        startApp();
    }

    private static TabLayout bottomTabs(MainActivity main) {
        ViewGroup column = (ViewGroup) main.findViewById(R.id.vp_main).getParent();
        return (TabLayout) column.getChildAt(column.getChildCount() - 1);
    }

    @Test
    public void tabsShowBackendDataAndSwitch() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View root = main.getWindow().getDecorView();
        RecyclerView feed = main.findViewById(R.id.home_home_recycle);
        waitFor(() -> findText(root, "人才公寓申请") != null);
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        waitFor(() -> findText(root, "园区第五届创新创业大赛报名启动") != null);

        bottomTabs(main).getTabAt(1).select();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        waitFor(() -> findText(root, "物业报修") != null);
        assertTrue(requested("/api/service/selService"));
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void unreadBadgeFollowsBackendCount() {
        signIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.home_view_message_tip) != null
                && main.findViewById(R.id.home_view_message_tip).getVisibility() == View.VISIBLE);
        assertTrue(requested("/api/selIsUserMsg"));
    }

    @Test
    public void signedOutAsksNoUnreadCount() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> findText(main.getWindow().getDecorView(), "人才公寓申请") != null);
        assertFalse(requested("/api/selIsUserMsg"));
    }

    @Test
    public void offlineFeedShowsNetworkError() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> findText(main.findViewById(R.id.home_home_recycle), "网络不给力") != null);
        assertFalse(requested("/api/newIndex"));
    }

    @Test
    public void checksForUpdateAndShowsStoredAdOnNextStart() {
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> requested("/api/getVersion") && AdManager.INSTANCE.hasImageUrl());
        Robolectric.setupActivity(MainActivity.class);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof AdDialog && ad.isShowing());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(ad.isShowing());
        assertFalse(AdManager.INSTANCE.isAdShown());
    }
}
