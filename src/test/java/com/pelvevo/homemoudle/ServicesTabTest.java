package com.pelvevo.homemoudle;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelvevo.homemoudle.activity.MainActivity;
import com.pelvevo.homemoudle.helper.RecentlyUsedHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The services tab, its recently used grid and the rent mini-program. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTabTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        startApp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ViewGroup column = (ViewGroup) main.findViewById(R.id.vp_main).getParent();
        ((TabLayout) column.getChildAt(column.getChildCount() - 1)).getTabAt(1).select();
        waitFor(() -> service(R.id.rv_grfw, "公寓租赁") != null);
    }

    private View service(int grid, String name) {
        RecyclerView rv = main.findViewById(grid);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_name);
            if (name.contentEquals(t.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void openedServiceBecomesFirstRecentlyUsed() {
        click(service(R.id.rv_grfw, "食堂充值"));
        assertEquals("BaseWebActivity " + backend.BackendServer.baseUrl() + "h5/services/104", nextStarted(main));
        controller.pause().resume();
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_zjsy)).getChildCount() == 4);
        assertNotNull(service(R.id.rv_zjsy, "食堂充值"));
        assertEquals("食堂充值", RecentlyUsedHelper.getRecent().get(0).getName());
    }

    @Test
    public void rentServiceAsksWeChatToOpenTheMiniProgram() {
        signIn();
        ShadowLog.clear();
        click(service(R.id.rv_grfw, "公寓租赁"));
        assertNull(nextStarted(main));
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));
    }

    @Test
    public void rentServiceSignedOutOpensLogin() {
        click(service(R.id.rv_grfw, "公寓租赁"));
        assertEquals("LoginActivity", nextStarted(main));
    }
}
