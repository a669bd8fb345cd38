package com.pelvevo.homemoudle;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelvevo.homemoudle.activity.HomeNoticeSortActivity;
import com.pelvevo.homemoudle.activity.HomeTechPolicyActivity;
import com.pelvevo.homemoudle.activity.NoticeActivity;
import com.pelvevo.homemoudle.activity.TechnologyPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Announcement and policy categories, their lists by label, and detail pages. */
@RunWith(RobolectricTestRunner.class)
public class NoticePolicyTest {

    @Before
    public void setUp() {
        startApp();
    }

    @Test
    public void announcementsByCategory() {
        HomeNoticeSortActivity sort = Robolectric.setupActivity(HomeNoticeSortActivity.class);
        View root = sort.getWindow().getDecorView();
        waitFor(() -> findText(root, "园区一卡通系统升级公告") != null && findText(root, "停车通知") != null);

        click(rowShowing(root, "停车通知"));
        Intent next = shadowOf(sort).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), next.getComponent().getClassName());
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, next).setup().get();
        View list = notices.getWindow().getDecorView();
        waitFor(() -> findText(list, "地下车库B区划线施工临时封闭") != null);
        assertNull(findText(list, "园区一卡通系统升级公告"));
        click(rowShowing(list, "地下车库B区划线施工临时封闭"));
        assertEquals("BaseWebActivity " + backend.BackendServer.baseUrl() + "h5/announcements/3", nextStarted(notices));
    }

    @Test
    public void policiesByCategory() {
        HomeTechPolicyActivity sort = Robolectric.setupActivity(HomeTechPolicyActivity.class);
        View root = sort.getWindow().getDecorView();
        waitFor(() -> findText(root, "2024年度科技城产业政策清单") != null && findText(root, "人才政策") != null);

        click(rowShowing(root, "人才政策"));
        Intent next = shadowOf(sort).getNextStartedActivity();
        assertEquals(TechnologyPolicyActivity.class.getName(), next.getComponent().getClassName());
        TechnologyPolicyActivity policies = Robolectric.buildActivity(TechnologyPolicyActivity.class, next).setup().get();
        View list = policies.getWindow().getDecorView();
        waitFor(() -> findText(list, "青年人才安居补贴申领细则") != null);
        assertEquals("1", lastParams("/api/technologycityplcy/selByList").get("labelId"));
        click(rowShowing(list, "青年人才安居补贴申领细则"));
        assertEquals("BaseWebActivity " + backend.BackendServer.baseUrl() + "h5/policies/2", nextStarted(policies));
    }
}
