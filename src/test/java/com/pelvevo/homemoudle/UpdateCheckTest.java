package com.pelvevo.homemoudle;

import static org.junit.Assert.*;

import com.tortetra.android.libappupdate.AppUpdateUtil;
import com.tortetra.android.libappupdate.bean.VersionUpdateParser;
import com.xuexiang.xupdate.entity.UpdateEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The version answer against the installed 1.0 (code 1): a newer name or code is an update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static UpdateEntity parse(String name, int code, int force) throws Exception {
        return new VersionUpdateParser().parseJson("{\"code\":200,\"success\":true,\"data\":{\"versionName\":\"" + name
                + "\",\"versionCode\":" + code + ",\"isForce\":" + force + ",\"updateDesc\":\"修复问题\",\"fileSize\":\"2048\",\"downloadUrl\":\"x.apk\"}}");
    }

    @Test
    public void newerVersionIsAnUpdate() throws Exception {
        UpdateEntity byName = parse("1.0.1", 1, 1);
        assertTrue(byName.isHasUpdate() && byName.isForce() && AppUpdateUtil.isHasUpdate);
        assertEquals(2048, byName.getSize());
        assertTrue(parse("1.0", 2, 0).isHasUpdate());
        assertFalse(parse("1.0", 1, 0).isHasUpdate());
        assertFalse(parse("0.9.9", 1, 0).isHasUpdate());
        assertFalse(AppUpdateUtil.isHasUpdate);
    }
}
