package com.pelvevo.homemoudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.tortetra.android.common.utils.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The res dir against the code: fixed ids of the shipped R classes, and the main screen layout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void shippedRClassIdsNameTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("wb_nfc_tips", res.getResourceEntryName(com.tencent.cloud.huiyansdknfc.R.id.wb_nfc_tips));
        assertEquals("wb_nfc_dialog_layout",
                res.getResourceEntryName(com.tencent.cloud.huiyansdknfc.R.layout.wb_nfc_dialog_layout));
        assertEquals("SmartPark", res.getString(com.elsavia.tjmsdk.R.string.app_name));
        assertEquals("SmartPark", res.getString(com.syvonix.finochat.sdkcore.R.string.app_name));
    }

    @Test
    public void mainScreenHasPagerAboveBottomTabs() {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ViewGroup root = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.activity_main, null);
        View pager = root.findViewById(R.id.vp_main);
        View tabs = root.findViewById(R.id.tab_main);
        assertTrue(pager instanceof CustomViewPager);
        assertTrue(tabs instanceof TabLayout);
        assertTrue(root.indexOfChild(pager) < root.indexOfChild(tabs));
    }
}
