package com.pelvevo.homemoudle;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevo.homemoudle.activity.CuscareActivity;
import com.pelvevo.homemoudle.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The customer-service centre, opened from the home feed's service button. */
@RunWith(RobolectricTestRunner.class)
public class CuscareTest {

    @Test
    public void desksFromBackendAskWeChatForTheChat() {
        startApp();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.back_top).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        CuscareActivity cuscare = Robolectric.buildActivity(CuscareActivity.class, open).setup().get();
        RecyclerView grid = cuscare.findViewById(R.id.item_government_recycle);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 4);
        assertEquals("100", lastParams("/api/governmentSer/selByList").get("size"));

        ShadowLog.clear();
        click(grid.getChildAt(0).findViewById(R.id.img));
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("open wx app failed")));
    }
}
