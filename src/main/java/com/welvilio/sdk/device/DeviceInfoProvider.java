package com.welvilio.sdk.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Debug;
import android.util.DisplayMetrics;

import com.welvilio.sdk.agent.business.entity.DeviceInfo2;
import com.welvilio.sdk.agent.business.entity.DeviceStateInfo;
import com.welvilio.sdk.util.AppContext;

import java.util.Locale;
import java.util.UUID;

/** The device the agent runs on (an id of its own, kept in the app's preferences) and its state. */
public final class DeviceInfoProvider {

    private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();

    public static DeviceInfoProvider getInstance() {
        return INSTANCE;
    }

    public synchronized String getDeviceId() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences("apm_agent", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public DeviceInfo2 getDeviceInfo() {
        Context context = AppContext.getContext();
        DeviceInfo2 info = new DeviceInfo2();
        info.deviceId = getDeviceId();
        info.brandName = Build.BRAND;
        info.model = Build.MODEL;
        info.osMajorVersion = Build.VERSION.RELEASE;
        info.osCustomVersion = Build.DISPLAY;
        info.osType = 1;
        info.language = Locale.getDefault().toLanguageTag();
        info.cpuInstructionSet = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
        info.cpuHardware = Build.HARDWARE;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        info.displaySize = dm.widthPixels + "*" + dm.heightPixels;
        ActivityManager.MemoryInfo memory = memory(context);
        info.totalRam = memory == null ? 0 : (int) (memory.totalMem >> 20);
        info.totalRom = (int) (context.getFilesDir().getTotalSpace() >> 20);
        return info;
    }

    public DeviceStateInfo getDeviceState() {
        Context context = AppContext.getContext();
        DeviceStateInfo state = new DeviceStateInfo();
        ActivityManager.MemoryInfo memory = memory(context);
        state.systemUsableMemory = memory == null ? 0 : (int) (memory.availMem >> 20);
        state.appUsedMemory = (int) (Debug.getPss() >> 10);
        state.usableStorage = (int) (context.getFilesDir().getUsableSpace() >> 20);
        state.orientation = (byte) context.getResources().getConfiguration().orientation;
        return state;
    }

    private static ActivityManager.MemoryInfo memory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}
