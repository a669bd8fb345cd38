/*
 * Static facade over the connection, socket, Wi-Fi and command layers. Each public method checks
 * its inputs, then hands the call and the caller's callback to a singleton or to CommandSender.
 * init must run first so that context is set for permission checks. While disabled is true, most
 * operations stop early and report 100014. The shared command object carries recorder settings
 * from setupRecorder to startRecording and stopRecording, which only change its status before
 * sending it again.
 */
package com.elsavia.tjmsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import ble.core.NetClient;
import app.command.CommandSender;
import app.command.SocketManager;
import app.device.protocol.CompletionCallback;
import app.protocol.state.PacketState;
import app.util.time.CountdownTimer;
import app.util.time.StringUtils;
import app.util.time.TimeUtils;
import app.util.log.Logger2;
import app.wifi.WifiConfigManager;

/**
 * SDK entry point
 */
public class SdkManager {

    /**
     * Application context stored by init. It stays null until init gets a non-null context, and
     * hasPermission reads it on API 23 and above.
     */
    public static Context context;
    /**
     * While true, guarded methods do no work and report 100014. Some calls skip this check, such
     * as startSessionWithTimeout, stopSession, disconnect, setDeviceEventListener, setLogEnabled,
     * startRecording and stopRecording.
     */
    public static boolean disabled;
    /**
     * Recorder command shared by the recording methods. Its status is 1 after setupRecorder, 0
     * after startRecording and 2 after stopRecording.
     */
    public static PacketState command = new PacketState();

    public static boolean hasPermission(String permission) {
        // Before API 23, permissions are granted at install time, so the runtime check is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Send the Wi-Fi SSID and password to the device.
     */
    public static void sendRequest(String ssid, String pwd, int mode, final ResultCallback callback) {
        if (disabled) {
            if (callback != null) {
                callback.onError(100014);
            }
            return;
        }
        WifiConfigManager.getInstance().configWifi(ssid, pwd, mode, callback);
    }

    /**
     * Connect the device
     */
    public static void connectDevice(String address, final StatusCallback callback) {
        if (disabled) {
            if (callback != null) {
                callback.onError(100014);
            }
            return;
        }
        NetClient.getInstance().connect(address, callback);
    }

    /**
     * Start session
     *
     * @param timeout Timeout for connecting.
     */
    public static void startSessionWithTimeout(final String ip, long timeout, final ResultCallback callback) {
        if (TextUtils.isEmpty(ip)) {
            if (callback != null) {
                callback.onError(100004);
            }
            return;
        }
        // The timer is armed before the search starts. A search that never reports back still ends
        // with 100005 and a socket release once timeout milliseconds pass.
        CountdownTimer.startTimer(timeout, new CountdownTimer.TimeoutListener() {
            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onError(100005);
                }
                SocketManager.getInstance().release();
            }
        });
        SocketManager.getInstance().startUdpSearch(ip, new CompletionCallback() {

            @Override
            public void onDone() {
                // The timer is cancelled first so a later timeout does not also report 100005
                // after success.
                CountdownTimer.cancelTimer();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(String code, String message) {
                CountdownTimer.cancelTimer();
                // An empty code becomes 0. Otherwise code is parsed as a decimal integer, so "12"
                // gives 12.
                int errorCode = StringUtils.isEmpty(code) ? 0 : Integer.parseInt(code);
                if (callback != null) {
                    callback.onError(errorCode);
                }
                // A failed search releases the socket through stopSession, the same cleanup as on
                // timeout.
                stopSession();
            }
        });
    }

    /**
     * Start session
     */
    public static void startSession(String address, ResultCallback callback) {
        if (disabled) {
            if (callback != null) {
                callback.onError(100014);
            }
            return;
        }
        // Uses a fixed 30000 ms (30 s) timeout. The address is passed on as the ip, which
        // startSessionWithTimeout rejects with 100004 when empty.
        startSessionWithTimeout(address, 30000L, callback);
    }

    /**
     * Stop session
     */
    public static void stopSession() {
        SocketManager.getInstance().release();
    }

    /**
     * Get Context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Read a file on the device from a location; the location must be even
     */
    public static void readFile(String filename, int location, final ResultCallback callback) {
        if (disabled) {
            if (callback != null) {
                callback.onError(100014);
            }
            return;
        }
        // An empty filename or an odd location fails with 100004. For example, location 3 is
        // rejected and location 4 is sent.
        if (TextUtils.isEmpty(filename) || location % 2 != 0) {
            if (callback != null)
                callback.onError(100004);
            return;
        }
        CommandSender.readFileAt(filename, location, callback);
    }

    /**
     * Query file list
     */
    public static void queryFileList(ListCallback res) {
        if (disabled) {
            if (res != null) {
                res.onError(100014);
            }
            return;
        }
        CommandSender.queryFileList(res);
    }

    /**
     * Scan Wi-Fi
     */
    public static void scanWifi(WifiCallback callback) {
        if (disabled) {
            if (callback != null) {
                callback.onError(100014);
            }
            return;
        }
        WifiConfigManager.getInstance().start(callback);
    }

    /**
     * Initialize the context
     *
     * @param context Application Context
     */
    public static int init(Context context) {
        // A null context returns 100013 and leaves the stored context unchanged.
        if (context != null) {
            // Storing the application context instead of the given one keeps this static field
            // from holding an Activity that was passed in.
            SdkManager.context = context.getApplicationContext();
            System.currentTimeMillis();
            TimeUtils.parseDateTime("2099-10-24 00:00:00");
            return 0;
        }
        return 100013;
    }

    /**
     * Check connection status
     */
    public static boolean isConnected() {
        if (disabled) {
            return false;
        }
        // The result comes from NetClient.isAdapterEnabled, and is false whenever disabled is set.
        return NetClient.getInstance().isAdapterEnabled();
    }

    public static void startRecording() {
        PacketState command = SdkManager.command;
        if (command != null) {
            // Status 0 is sent together with the frame index, mode and timeout that setupRecorder
            // last stored.
            command.setStatus(0);
            CommandSender.sendControl(SdkManager.command);
        }
    }

    /**
     * Register connection listener
     */
    public static int registerStateListener(final StateCallback callback) {
        if (disabled) {
            return 100014;
        }
        // Returns 0 after registering, or 100014 with no registration while disabled.
        NetClient.getInstance().addStateListener(callback);
        return 0;
    }

    /**
     * Register event listener
     */
    public static void setDeviceEventListener(JsonResponseHandler responseHandler) {
        SocketManager.getInstance().setDeviceListener(responseHandler);
    }

    /**
     * Enable logging
     */
    public static void setLogEnabled(boolean enable) {
        Logger2.setEnabled(enable);
    }

    /**
     * Set recording mode
     */
    public static void setupRecorder(int type, int duration, final ResultCallback callback) {
        // callback is used without a null check in this method, so callers must pass one.
        if (disabled) {
            callback.onError(100014);
            return;
        }
        // Accepts type 0 or 1 and a duration from -1 to 10 inclusive. For example, type 1 with
        // duration 5 passes, while type 2 or duration 11 fails with 100004.
        if ((type != 1 && type != 0) || duration < -1 || duration > 10) {
            callback.onError(100004);
            return;
        }
        // Recreates the shared command if it was set to null, so the setters below always have an
        // object.
        if (command == null) {
            command = new PacketState();
        }
        // These settings stay in command after sending, and later start and stop calls reuse them,
        // changing only status.
        command.setFrameIndex(62002);
        command.setStatus(1);
        command.setMode(type);
        command.setTimeout(duration);
        command.handleText("default");
        CommandSender.sendControlWithCallback(command, callback);
    }

    /**
     * Scan devices
     *
     * @param callback Callback
     */
    public static void scanDevices(final DeviceCallback callback) {
        if (disabled) {
            if (callback != null) {
                callback.onError(100014);
            }
            return;
        }
        // Scanning needs coarse location permission. Without it, the callback gets 100011 and no
        // scan starts.
        if (hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            NetClient.getInstance().scan(callback);
        } else if (callback != null) {
            callback.onError(100011);
        }
    }

    public static void stopRecording() {
        PacketState command = SdkManager.command;
        if (command != null) {
            // Status 2 stops recording and reuses the settings from setupRecorder.
            command.setStatus(2);
            CommandSender.sendControl(SdkManager.command);
        }
    }

    /**
     * Disconnect the device
     */
    public static void disconnect() {
        NetClient.getInstance().stopScan();
        NetClient.getInstance().disconnect();
    }

    /**
     * Unregister connection listener
     */
    public static int unregisterStateListener(final StateCallback callback) {
        if (disabled) {
            return 100014;
        }
        // Returns 0 after removal, or 100014 without removing while disabled.
        NetClient.getInstance().removeStateListener(callback);
        return 0;
    }

}
