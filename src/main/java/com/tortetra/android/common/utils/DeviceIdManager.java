/*
 * Supplies a device id, trying in order: the value saved under DEVICE_TOKEN, then
 * DeviceIdUtils.getDeviceId, then a generated id. Whichever of the last two steps gives the value,
 * it is saved, so later calls return it from the first step.
 */
package com.tortetra.android.common.utils;

import android.text.TextUtils;

import com.tortetra.android.common.base.BaseApp;

import java.util.Date;
import java.util.Random;

public class DeviceIdManager {

    private static DeviceIdManager instance;
    /**
     * synchronized, so that concurrent first calls create just one instance.
     */
    public static synchronized DeviceIdManager getInstance() {
        if (instance == null) {
            instance = new DeviceIdManager();
        }
        return instance;
    }

    private DeviceIdManager() {

    }

    private String readStoredId() {
        return SharedPrefs.getInstance(BaseApp.appContext).getString("DEVICE_TOKEN", "");
    }

    private void saveStoredId(String id) {
        SharedPrefs.getInstance(BaseApp.appContext).putString("DEVICE_TOKEN", id);
    }

    private String randomDigits(int count) {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            sb.append(random.nextInt(10)); // 0-9 的随机数
        }
        return sb.toString();
    }

    public String getDeviceId() {
        String deviceId = readStoredId();
        Logger2.logErrorWithTag("正常设备id", deviceId);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = DeviceIdUtils.getDeviceId(BaseApp.appContext);
        Logger2.logErrorWithTag("正常设备id", deviceId);
        if (!TextUtils.isEmpty(deviceId)) {
            saveStoredId(deviceId);
            return deviceId;
        } else {
            deviceId = generateId();
            Logger2.logErrorWithTag("生成的设备id", "未能正常拿到设备id");
            saveStoredId(deviceId);
            return deviceId;
        }
    }

    private String generateId() {
        // The input is the current milliseconds followed by two random digits, so 12345 with
        // digits 0 and 7 gives "1234507", which is then passed to DeviceIdUtils.md5.
        long now = new Date().getTime();
        String randomPart = randomDigits(2);
        String input = now + randomPart;
        return DeviceIdUtils.md5(input);
    }

}
