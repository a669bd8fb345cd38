/*
 * Lets JavaScript in a WebView reach native Android features: every @JavascriptInterface method
 * takes one JSON string from the page and either acts at once, forwards it to a host callback or
 * device helper, or saves it for a later reply. Replies follow one path. The page's JSON carries
 * its success and fail function names under "__yzbapp_js_success_name" and
 * "__yzbapp_js_fail_name". The raw string is kept in pendingCallbacks under a fixed js_cb_* key.
 * dispatchCallback later picks one of those names, builds a JSON payload and has callJs run
 * __yzbapp_js_bridge_callback on the UI thread. M1_* and BLE methods create M1Bridge or
 * BluetoothManager2 on first use and record the request in the shared JsCallbackRegistry. Requests
 * that need a host callback or NativeActions that was never set are dropped without any reply.
 */
package com.tortetra.android.common.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.welvilio.sdk.agent.d.a.c_2;
import com.welvilio.sdk.agent.d.a.m;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.f.BluetoothManager2;
import com.tortetra.android.common.event.JsCallbackRegistry;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.m1.M1Bridge;
import com.tortetra.android.common.m.h.UmengCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.audio.AudioRecorder;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.utils.ToastHelper;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one WebView. It holds the pending reply requests, the name and data of the
 * reply being sent, and the device helpers, which are created on first use.
 */
public class JsBridge {
    private WebView webView;
    /**
     * Maps a fixed reply key such as "js_cb_login" to the raw JSON string the page sent. A second
     * request under the same key overwrites the first, so only the latest caller is answered.
     */
    private Map<String, String> pendingCallbacks = new HashMap<>(32);
    /**
     * Reply name and data shared by dispatchCallback and callJs. Both are reset to "" at the start
     * of each dispatch and are only written while holding this instance's lock.
     */
    private String callbackName = "";
    private String callbackData = "";
    /**
     * Created by whichever M1_* method runs first and reused after that. M1_disConnectWebsocket
     * releases it but keeps the reference.
     */
    private M1Bridge deviceManager;
    /**
     * Created by whichever BLE method runs first. disposeBluetooth releases it but does not clear
     * the field.
     */
    private BluetoothManager2 bluetoothManager;
    /**
     * Used for login, share, pay, face and video calls. dispatchCallback also casts it to Activity
     * to reach the UI thread, so a non-Activity context means no reply ever reaches the page.
     */
    Context context;
   /**
    * When unset, location, QR scan, dial and recording requests are stored or checked but never
    * started.
    */
   private NativeActions nativeActions;

    /**
     * Only stores the two references; no device helper or callback is created here.
     */
    public JsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }



    /**
     * Needs a non-empty "imgbase64". If the key is missing, getString throws, the exception is
     * caught and nothing is forwarded. No reply is sent to the page either way.
     */
    @JavascriptInterface
    public void DownloadImg(String content){
        try {
            Logger2.logErrorWithTag("js图片下载base64",content);
            JSONObject json=new JSONObject(content);
            String imgbase64=json.getString("imgbase64");
            Logger2.logErrorWithTag("js图片下载imgbase64=",imgbase64);
            if(TextUtils.isEmpty(imgbase64)){
                Logger2.logErrorWithTag("js图片下载","文件为空");
                return;
            }

            // Without an ImageCallback the image data is discarded.
            if (imageCallback!=null){
                imageCallback.onImageDownloaded(imgbase64);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The content is stored but not parsed, so the page cannot change the fixed arguments (0, 0,
     * -1, 1) passed to controlDevice.
     */
    @JavascriptInterface
    public void M1_controlTheDeviceRecordOpen(String content){
        Logger2.logInfo("m1录音管理="+content);
        // Every M1_* method repeats this null check so that any of them can be the first call of a
        // session.
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        // The registry entry is written before controlDevice runs. Keeping this order means
        // whatever that call triggers can already see the request.
        JsCallbackRegistry.getInstance().put("js_M1_controlTheDeviceRecordOpen", content);
        deviceManager.controlDevice(0,0,-1,1);

    }
    /**
     * 程访问访问内网服务器登录
     *
     * @param content
     */
    @JavascriptInterface
    public void M1_loginIntranetServerCompleted(String content) {
        // Requires "deviceName". When it is missing, the request stays in the registry but the
        // login is never attempted.
        Logger2.logInfo("m1配置内网连接="+content);
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        JsCallbackRegistry.getInstance().put("js_M1_loginIntranetServerCompleted", content);
        try {
            JSONObject json=new JSONObject(content);
            String deviceName=json.getString("deviceName");
            // This is a static call, so the instance created just above is not what performs the
            // login.
            M1Bridge.loginIntranetServer(deviceName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * 关闭内网连接
     *
     * @param content
     */
    @JavascriptInterface
    public void M1_disConnectWebsocket(String content) {
        // The content is only logged and stored; release runs no matter what the page sent.
        Logger2.logInfo("m1关闭内网连接="+content);
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        JsCallbackRegistry.getInstance().put("js_M1_disConnectWebsocket", content);
        // The released instance stays in deviceManager, and later M1_* calls reuse it rather than
        // creating a new one.
        deviceManager.release();
    }
    /**
     * 提供通过BLE连接指定设备接口
     *
     * @param content
     */
    @JavascriptInterface
    public void M1_connectToDeviceWithModel(String content) {
        // Like the intranet login, this reads "deviceName" and then goes through a static M1Bridge
        // method.
        Logger2.logInfo("M1_connectToDeviceWithModel=" + content);
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        JsCallbackRegistry.getInstance().put("js_M1_connectToDeviceWithModel", content);
        try {
            JSONObject json = new JSONObject(content);
            String deviceName = json.getString("deviceName");
            M1Bridge.connectToDeviceByName(deviceName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void M1_getWifiListFormBleServerWithReturnInfo(String content) {
        Logger2.logInfo("M1_getWifiListFormBleServerWithReturnInfo=" + content);
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        // Keys here mix js_ and JS_ prefixes. Anything that reads the registry has to use exactly
        // the same spelling.
        JsCallbackRegistry.getInstance().put("JS_M1_getWifiListFormBleServerWithReturnInfo", content);
        // Static call; the content is not parsed and only serves as the stored request.
        M1Bridge.getWifiListFromBle();
    }

    @JavascriptInterface
    public void M1_resetDeviceWithUser(String content) {
        Logger2.logInfo("M1_resetDeviceWithUser=" + content);
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        JsCallbackRegistry.getInstance().put("JS_M1_resetDeviceWithUser", content);
        // No parameters are taken from the content; the page only supplies the request stored
        // above.
        deviceManager.resetDeviceWithUser();
    }
    @JavascriptInterface
    public void M1_setDeviceWithUserId(String content) {
        Logger2.logInfo("M1_setDeviceWithUserId=" + content);
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        JsCallbackRegistry.getInstance().put("JS_M1_setDeviceWithUserId", content);
        deviceManager.setDeviceWithUserId();
    }
    @JavascriptInterface
    public void M1_updateAudio(String content) {
        Logger2.logInfo("M1_updateAudio=" + content);
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        JsCallbackRegistry.getInstance().put("JS_M1_updateAudio", content);
        deviceManager.updateAudio();
    }
    @JavascriptInterface
    public void M1_getDeviceAudioListWithRetunInfo(String content) {
        Logger2.logInfo("m1获取音频文件列表="+content);
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        JsCallbackRegistry.getInstance().put("JS_M1_getDeviceAudioListWithRetunInfo", content);
        deviceManager.getDeviceAudioList();

    }

    @JavascriptInterface
    public void M1_audioSetPlayPositionWithLoaction(String content) {
        // Only records the request; no device call is made for this action here.
        Logger2.logInfo("M1_audioSetPlayPositionWithLoaction="+content);
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        JsCallbackRegistry.getInstance().put("JS_M1_audioSetPlayPositionWithLoaction", content);

    }
    @JavascriptInterface
    public void M1_deleteTheAudioWithNames(String content) {
        // Records the request without logging and without a device call.
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        JsCallbackRegistry.getInstance().put("JS_M1_deleteTheAudioWithNames", content);

    }
    /**
     * 蓝牙未打开
     *
     * @param content
     */
    @JavascriptInterface
    public void M1_bluetoothIsOpen(String content) {
        // Uses the same registry key as closeBLEConnection, so a call to either method replaces
        // the request stored by the other.
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        JsCallbackRegistry.getInstance().put("js_ble_close_connection", content);
        deviceManager.reportConnectionState();
    }
    @JavascriptInterface
    public void M1_connectToWifiWithSSID(String content) {
        Logger2.logInfo("配置wifi密码="+content);
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        JsCallbackRegistry.getInstance().put("js_M1_connectToWifiWithSSID", content);
        try {
            JSONObject  json=new JSONObject(content);
            // SSID, password and the integer secu are all required; if any is missing the Wi-Fi
            // connect is skipped. getInt also accepts a numeric string such as "3".
            deviceManager.connectToWifi(json.getString("SSID"),json.getString("password"),json.getInt("secu"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void M1_bleDisConnect(String content) {
        Logger2.logInfo("M1_bleDisConnect="+content);
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        JsCallbackRegistry.getInstance().put("js_M1_bleDisConnect", content);
        deviceManager.disconnectBle();
    }
    /**
     * Same body and registry key as M1_controlTheDeviceRecordOpen, so the page gets the same
     * behaviour under either name.
     */
    @JavascriptInterface
    public void M1_M1_controlTheDeviceRecordOpen(String content) {
        Logger2.logInfo("m1录音管理="+content);
        if(deviceManager==null){
          deviceManager=   new M1Bridge(webView);
        }
        JsCallbackRegistry.getInstance().put("js_M1_controlTheDeviceRecordOpen", content);
        deviceManager.controlDevice(0,0,-1,1);

    }
    /**
     * 提供通过BLE搜索周边设备的接口
     *
     * @param content
     */
    @JavascriptInterface
    public void M1_scanDeviceWithReturnInfo(String content) {
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        JsCallbackRegistry.getInstance().put("JS_M1_scanDeviceWithReturnInfo", content);
        deviceManager.scanDevices();
    }
    /**
     * 停止扫描蓝牙
     *
     * @param content
     */
    @JavascriptInterface
    public void M1_stopScanDevice(String content) {
        // Unlike the other M1_* methods, nothing is written to the registry here.
        Logger2.logInfo("M1_stopScanDevice="+content);
        if(deviceManager==null){
            deviceManager=   new M1Bridge(webView);
        }
        deviceManager.stopScanDevice();
    }



    /**
     * 提供通过BLE连接指定设备接口
     *
     * @param content
     */
    @JavascriptInterface
    public void createBLEConnection(String content) {
        // None of the BLE methods parse the content; each stores it under its own registry key,
        // then calls one BluetoothManager2 method with no arguments.
        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_ble_create_connection", content);
        bluetoothManager.createConnection();
    }

    /**
     * 提供通过BLE断开指定设备接口
     *
     * @param content
     */
    @JavascriptInterface
    public void closeBLEConnection(String content) {
        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_ble_close_connection", content);
        bluetoothManager.closeConnection();
    }

    /**
     * 提供通过BLE获取指定服务的特征接口
     *
     * @param content
     */
    @JavascriptInterface
    public void getBLEDeviceCharacteristics(String content) {
        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_ble_get_device_characteristics", content);
        bluetoothManager.getDeviceCharacteristics();
    }

    /**
     * 提供通过BLE获取指定服务列表接口
     *
     * @param content
     */
    @JavascriptInterface
    public void getBLEDeviceServices(String content) {

        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_ble_get_device_services", content);
        bluetoothManager.getDeviceServices();
    }


    /**
     * 提供通过BLE搜索周边设备接口
     *
     * @param content
     */
    @JavascriptInterface
    public void startBluetoothDevicesDiscovery(String content) {

        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_bt_start_scan", content);
        bluetoothManager.startDevicesDiscovery();
    }

    /**
     * 提供通过BLE停止搜索周边设备接口
     *
     * @param content
     */
    @JavascriptInterface
    public void stopBluetoothDevicesDiscovery(String content) {

        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_bt_stop_scan", content);
        bluetoothManager.stopDevicesDiscovery();
    }

    /**
     * 提供通过 BLE修改 MTU 接口
     *
     * @param content
     */
    @JavascriptInterface
    public void setBLEMTU(String content) {

        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_ble_set_mtu", content);
        bluetoothManager.setMtu();
    }

    /**
     * 提供通过 BLE读取低功耗蓝牙设备的特征值 接口
     *
     * @param content
     */
    @JavascriptInterface
    public void readBLECharacteristicValue(String content) {
        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_ble_read_characteristic", content);
        bluetoothManager.readCharacteristicValue();
    }

    /**
     * 提供通过 BLE向低功耗蓝牙设备特征值中写入二进制数据 接口
     *
     * @param content
     */
    @JavascriptInterface
    public void writeBLECharacteristicValue(String content) {
        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_ble_write_characteristic", content);
        bluetoothManager.writeCharacteristicValue();
    }

    /**
     * 提供通过 BLE启用低功耗蓝牙设备特征值变化时的 notify 功能 接口
     *
     * @param content
     */
    @JavascriptInterface
    public void notifyBLECharacteristicValueChange(String content) {
        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_ble_notify_characteristic_value_change", content);
        bluetoothManager.notifyCharacteristicValueChange();
    }

    @JavascriptInterface
    public void getBluetoothDevices(String content) {
        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_bt_devices", content);
        bluetoothManager.getDevices();
    }


    /**
     * 提供通过 BLE监听低功耗蓝牙发现新设备 接口
     *
     * @param content
     */
    @JavascriptInterface
    public void onBluetoothDeviceFound(String content) {

        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        // Only registers the listener request; BluetoothManager2 is created but not called.
        JsCallbackRegistry.getInstance().put("js_bt_on_device_found", content);
    }

    /**
     * 提供通过 BLE关闭蓝牙模块接口
     *
     * @param content
     */
    @JavascriptInterface
    public void closeBluetoothAdapter(String content) {
        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_bt_close_adapter", content);
        bluetoothManager.closeAdapter();
    }

    /**
     * 提供通过 BLE初始化蓝牙模块接口
     *
     * @param content
     */
    @JavascriptInterface
    public void openBluetoothAdapter(String content) {
        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_bt_open_adapter", content);
        bluetoothManager.openAdapter();
    }

    /**
     * 提供通过 BLE监听低功耗蓝牙连接状态的改变事件接口
     *
     * @param content
     */
    @JavascriptInterface
    public void onBLEConnectionStateChange(String content) {
        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        // Listener registration only, as with onBluetoothDeviceFound.
        JsCallbackRegistry.getInstance().put("js_ble_on_connect_state_change", content);

    }


    /**
     * 提供通过 BLE监听低功耗蓝牙适配器状态接口
     *
     * @param content
     */
    @JavascriptInterface
    public void onBluetoothAdapterStateChange(String content) {

        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_bt_adapter_state_change", content);
        bluetoothManager.onAdapterStateChange();
    }



    /**
     * 提供通过 BLE监听低功耗蓝牙设备的特征值变化事件接口
     *
     * @param content
     */
    @JavascriptInterface
    public void onBLECharacteristicValueChange(String content) {
        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        // Listener registration only; no manager call follows.
        JsCallbackRegistry.getInstance().put("js_ble_on_characteristic_value_change", content);

    }


    /**
     * 提供通过 BLE获取本机蓝牙适配器状态接口
     *
     * @param content
     */
    @JavascriptInterface
    public void getBluetoothAdapterState(String content) {
        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_bt_get_adapter_state", content);
        bluetoothManager.getAdapterState();

    }

    /**
     * 提供通过 BLE获取已连接的低功耗蓝牙设备 接口
     *
     * @param content
     */
    @JavascriptInterface
    public void getConnectedBluetoothDevices(String content) {
        if(bluetoothManager==null){
            bluetoothManager=   new BluetoothManager2(webView);
        }
        JsCallbackRegistry.getInstance().put("js_bt_get_connected_devices", content);
        bluetoothManager.getConnectedDevices();
    }





    /**
     * Stores the request and answers at once. This branch always uses the success name and sends
     * isLogin false with empty token and id when logged out.
     */
    @JavascriptInterface
    public void checkLogin(String content) {
        Logger2.logErrorWithTag("js", "checkLogin" );
        pendingCallbacks.put("js_cb_check_login", content);
        dispatchCallback("js_cb_check_login", null);
    }

    @JavascriptInterface
    public void getProfile(String content) {
        // Answers at once: the success name with the serialized user when logged in, otherwise the
        // fail name with no data.
        Logger2.logErrorWithTag("js", "getProfile" );
        pendingCallbacks.put("js_cb_profile", content);
        dispatchCallback("js_cb_profile", null);
    }

    /**
     * When already logged in, the page is answered at once. Otherwise the login page opens and the
     * request stays pending. Nothing in this class calls dispatchCallback("js_cb_login") for that
     * case, so the reply depends on outside code.
     */
    @JavascriptInterface
    public void goAppLogin(String content) {
        Logger2.logErrorWithTag("js", "开始登陆" );
        pendingCallbacks.put("js_cb_login", content);
        if (AppContext.getInstance().getUserModule().isLoggedIn()){
            dispatchCallback("js_cb_login", null);
        }else {
            AppContext.getInstance().getUserModule().startLoginPage(context);
        }
    }

    @JavascriptInterface
    public void goAppCertPage(String content) {
        // The content is only logged; openAccount always gets the fixed arguments 5 and false.
        try { Logger2.logInfo("跳到选择认证类型=="+content);
            AppContext.getInstance().getUserModule().openAccount(context, 5, false);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Forwards the parsed object to onShareDataUpdated, the same handler updateAppShareData uses.
     */
    @JavascriptInterface
    public void setShareInfo(String content) {
        Logger2.logErrorWithTag("js", "setShareInfo" );
        try{
            JSONObject item=new JSONObject(content);
            if (browserCallback!=null){
                browserCallback.onShareDataUpdated(item);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void share(String content) {
        // "shareTitle", "shareUrl" and "shareImage" are required and "shareDesc" is optional. If a
        // required key is missing, the request is still stored but no share starts and no reply is
        // sent.
        Logger2.logInfo("分享返回="+content);
        try {
            pendingCallbacks.put("js_cb_share", content);
            JSONObject extStr = new JSONObject(content);
            String title = extStr.getString("shareTitle");
            String url = extStr.getString("shareUrl");
            // Despite its name, des holds the image, and it is passed after shareDesc in the
            // shareWebPage argument order.
            String des = extStr.getString("shareImage");
            String shareDesc="";
            if(extStr.has("shareDesc")){
                shareDesc=extStr.getString("shareDesc");
            }
            AppContext.getInstance().getShareService().shareWebPage(context, title, shareDesc, des, url, "",new UmengCallback() {

                @Override
                public void onShareFailed() {
                    // The trailing true marks failure in the share branch of dispatchCallback, so
                    // the page receives its fail name.
                    dispatchCallback("js_cb_share", null, true);
                }

                @Override
                public void onShared(int status) {
                    dispatchCallback("js_cb_share", null);
                }

                // Cancelling sends no reply, and the stored request stays until a later share
                // replaces it.
                @Override
                public void onShareCancelled() {

                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getGeoLocation(String content) {
        // The page is answered only when dispatchCallback("js_cb_location", ...) is called with an
        // AMapLocation or null after the host's getLocation finishes.
        pendingCallbacks.put("js_cb_location", content);
        if (nativeActions!=null){
            nativeActions.getLocation();
        }
    }
    /**
     * Receives the "score" value from refreshIntegral; when it is null the score is ignored.
     */
    private IntegralCallback integralCallback;

    @JavascriptInterface
    public void refreshIntegral(String content) {
        try {
            JSONObject json=new JSONObject(content);
            // "score" must be present and numeric; otherwise the JSONException is caught and no
            // refresh happens.
            int score=json.getInt("score");
            if (integralCallback!=null){
                integralCallback.onIntegralRefresh(score);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @JavascriptInterface
    public void pay(String content) {
        try {
            Logger2.logInfo("支付回调="+content);
            // The whole content goes to the pay manager unparsed. The page hears back only when
            // dispatchCallback("js_cb_pay", null, flag) is called, where true means paid.
            pendingCallbacks.put("js_cb_pay", content);
            AppContext.getInstance().getPayManager().perform(context, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openInNewWindow(String json){

        try {
            Logger2.logInfo("用新窗口打开链接="+json);
            JSONObject item=new JSONObject(json);
            // Requires "url". Without a BrowserCallback the request is dropped.
            String url=item.getString("url");
            if (browserCallback!=null){
                browserCallback.onOpenNewWindow(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void closeWindow(String json){
        // The argument is only logged; closing is left entirely to the BrowserCallback.
        Logger2.logInfo("关闭当前webview的="+json);

            if (browserCallback!=null){
                browserCallback.onCloseWindow();
            }

    }
    /**
     * Builds an AMap route-planning intent from the page's fields. Every key is optional and
     * defaults to "". Only the two place names are URL-encoded; coordinates, dev and t are
     * inserted as given. For example, dname "A B" becomes "&dname=A%20B".
     */
    @JavascriptInterface
    public void gaudroutePlanning(String json){
        try {
            Logger2.logInfo("路线规划链接=" + json);
            JSONObject item = new JSONObject(json);
            String slat = "";
            if (item.has("slat")) {
                slat = item.getString("slat");
            }

            String slon = "";
            if (item.has("slon")) {
                slon = item.getString("slon");
            }

            String sname = "";
            if (item.has("sname")) {
                sname = item.getString("sname");
            }

            String dlat = "";
            if (item.has("dlat")) {
                dlat = item.getString("dlat");
            }

            String dlon = "";
            if (item.has("dlon")) {
                dlon = item.getString("dlon");
            }

            String dname = "";
            if (item.has("dname")) {
                dname = item.getString("dname");
            }

            String dev = "";
            if (item.has("dev")) {
                dev = item.getString("dev");
            }

            String t = "";
            if (item.has("t")) {
                t = item.getString("t");
            }
            Intent intent = new Intent();
            // 要跳转到高德地图App需要使用开放Action。
            intent.setAction(Intent.ACTION_VIEW);
            // 开放规定Action标准，统一从第三方应用中跳转方式的Category
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // 设置跳转路径规划页面
            intent.setData(Uri.parse("androidamap://route/plan/?sid=&slat=" + slat + "&slon=" + slon + "&sname=" + Uri.encode(sname) + "&did=&dlat="
                    + dlat + "&dlon=" + dlon + "&dname=" + Uri.encode(dname) + "&dev=" + dev
                    + "&t=" + t));

            // Uses the WebView's own context rather than the context field.
            // ActivityNotFoundException, raised when no app handles the androidamap scheme, is
            // caught below.
            webView.getContext().startActivity(intent);
        }catch (JSONException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void openInSystemBrowser(String json){
        Logger2.logInfo("调起系统浏览器="+json);
        try {
            JSONObject item = new JSONObject(json);
            // A missing "url", an unparsable URI and a missing browser app are all caught by the
            // broad catch below.
            String url = item.getString("url");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            webView.getContext().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set through setBrowserCallback; share data, new windows, video and close requests go nowhere
     * while it is null.
     */
    private BrowserCallback browserCallback;
    @JavascriptInterface
    public void updateAppShareData(String json){
        // Same forwarding as setShareInfo, but catches only JSONException.
        Logger2.logErrorWithTag("js", json );
        try {
            JSONObject item = new JSONObject(json);
            if (browserCallback!=null){
                browserCallback.onShareDataUpdated(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void trackCustomEvent(String content) {
        try {
            Logger2.logInfo("h5="+content);
            JSONObject json = new JSONObject(content);
            // "eventName", "eventPage" and "props" are all required. getJSONObject throws when
            // "props" is missing or is not an object, so the event is then not tracked.
            String eventName = json.getString("eventName");
            String eventPage = json.getString("eventPage");
            JSONObject props = json.getJSONObject("props");

            Map<String, String> map = new HashMap<>();
            if (props != null) {
                Iterator<String> iter = props.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // getString turns non-string values into text, so a value of 3 is tracked as
                    // "3".
                    String value = props.getString(key);
                    map.put(key, value);
                }
            }
            com.tortetra.android.common.tracking.EventTracker.trackEvent(eventPage, eventName, map);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void dial(String content) {
        try {
            JSONObject json=new JSONObject(content);
            // A key "tel" holding "" shows a toast and stops. A missing "tel" key throws instead,
            // so no toast appears and nothing is dialled.
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(json.getString("tel"))) {
                ToastHelper.showToast("无效号码");
                return;
            }
            if (nativeActions!=null){
                nativeActions.onDial(json.getString("tel"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Set through setImageCallback; used by both DownloadImg and ShareImg.
     */
    private ImageCallback imageCallback;
    @JavascriptInterface
    public void ShareImg(String json){
        try {
            Logger2.logErrorWithTag("js分享图片",json);
            JSONObject jb=new JSONObject(json);
            // Both "imgbase64" and the integer "type" are required before anything is forwarded.
            String base64=jb.getString("imgbase64");
            int type=jb.getInt("type");
            if (imageCallback!=null){
                imageCallback.onImageShared(base64,type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void shareItemData(String json){
        Logger2.logErrorWithTag("js-唤起分享",json);
        try {
            // The parsed object goes to onShareItem unchanged.
            JSONObject jb=new JSONObject(json);
            if (browserCallback!=null){
                browserCallback.onShareItem(jb);
            }
        }catch (JSONException e){
           e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void scanQrCode(String content) {
        // Reply comes from dispatchCallback("js_cb_qrcode", text or null). A null value selects
        // the fail name.
        pendingCallbacks.put("js_cb_qrcode", content);
        if (nativeActions!=null){
            nativeActions.onScanQrCode();
        }
    }

    /**
     * If onStartRecording throws, the page gets its fail name at once. Otherwise the reply depends
     * on outside code calling dispatchCallback("js_cb_startrecording", ...).
     */
    @JavascriptInterface
    public void startRecording(String content) {

        Logger2.logInfo("录音开始="+content);
        pendingCallbacks.put("js_cb_startrecording", content);
        try {
            if (nativeActions!=null){
                nativeActions.onStartRecording();
            }
        }catch (Exception e) {
            e.printStackTrace();
            dispatchCallback("js_cb_startrecording", null);
        }
    }

    @JavascriptInterface
    public void endRecording(String content) {

        Logger2.logInfo("录音结束="+content);
        pendingCallbacks.put("js_cb_endrecording", content);
        try{
            // The recording index is read on the calling thread before the worker starts, so the
            // worker processes the recording that was current when the page asked to stop.
            int index=AudioRecorder.getInstance().getRecordIndex();
            c_2.e(new Thread(new Runnable() {
                @Override
                public void run() {
                    finishRecording(index);
                }
            } ));
        } catch (Exception e) {
            e.printStackTrace();
            // Runs when setting up the worker throws; the page then receives the fail name.
            dispatchCallback("js_cb_endrecording", null);
        }
    }
    /**
     * Runs on the worker thread. The file is converted to base64 and then deleted even when
     * conversion returns null, so a failed read cannot be retried. Null gives the fail name;
     * otherwise the base64 text becomes the "content" of the success reply.
     */
    private void finishRecording(int index){
        String base64 = AudioRecorder.getInstance().getRecordBase64(context,index);
        AudioRecorder.getInstance().deleteRecordFile(context,index);
        if(base64==null){
            dispatchCallback("js_cb_endrecording", null);
        }else {
            dispatchCallback("js_cb_endrecording", base64);
        }
    }
    @JavascriptInterface
    public void faceDetection(String content) {
        Logger2.logInfo("人脸采集="+content);
        pendingCallbacks.put("js_cb_face", content);
        // On success the returned string is sent through dispatchCallback. On error only a toast
        // is shown, so the page gets no reply and the request stays stored.
        AppContext.getInstance().getUserModule().faceDetection(context, new RequestCallback() {
            @Override
            public void onSuccess(String encryptedStr) {
                dispatchCallback("js_cb_face", encryptedStr);
            }

            @Override
            public void onError(String errMsg) {
                ToastHelper.showToast(errMsg);
            }
        });
    }

    @JavascriptInterface
    public void playVideo(String json) {
        Logger2.logInfo("调用原生的播放器播放="+json);
        try {
            // "url" and "title" are required and "backPic" defaults to "". Without a
            // BrowserCallback nothing plays.
            JSONObject obj=new JSONObject(json);
            String backPic="";
            if(obj.has("backPic")){
                backPic=obj.getString("backPic");
            }

            String url=obj.getString("url");
            String title=obj.getString("title");
            if (browserCallback!=null){
                browserCallback.onPlayVideo(url,title,backPic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void playStop(String json) {
        // The argument is only logged; stopping is left to the BrowserCallback.
        Logger2.logInfo("调用原生的播放器播放="+json);
        if (browserCallback!=null){
            browserCallback.onPlayStop();
        }
    }

    @JavascriptInterface
    public void playZFVideo(String json) {
        // Requires "video" and "title", with "cover" defaulting to "". This path opens the video
        // service directly instead of going through BrowserCallback.
        Logger2.logInfo("调用原生的播放器播放="+json);
        try {
            JSONObject obj=new JSONObject(json);
            String cover="";
            if(obj.has("cover")){
                cover=obj.getString("cover");
            }
            String video=obj.getString("video");
            String title=obj.getString("title");
            AppContext.getInstance().getVideoService().openPlayer(context,video,cover,title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OpenCustomerServiceReq(String json) {
        try {
            Logger2.logInfo("用新窗口打开链接=" + json);
            JSONObject item = new JSONObject(json);
            // "uuid" becomes corpId and "url" the chat URL. Both are required.
            String uuid = item.getString("uuid");
            String url = item.getString("url");

            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

            // The request is sent only when the installed WeChat reports an API level of at least
            // this value; otherwise nothing happens and the page is not told.
            if (wxapi.getWXAppSupportAPI()>=671090490) {
                // 正常调起客服会话
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = uuid;
                req.url = url;
                wxapi.sendReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void logJs(String json){
        // Writes page text to the log under the "webloading" tag; no reply.
        Logger2.logErrorWithTag("webloading",json);
    }


    /**
     * Turns a stored request into a reply for one key. The optional flag means different things
     * per branch: for "js_cb_share" true means failure, for "js_cb_pay" true means success, and
     * every other branch ignores it. For example, ("js_cb_share", null, true) selects the fail
     * name. An unknown key leaves both fields "" yet still posts a reply with an empty name.
     */
    public synchronized void dispatchCallback(String functionName, Object obj, boolean... isUmengError) {
        // Clearing first stops a branch that sets nothing from sending the previous reply's name
        // or data.
        callbackName = "";
        callbackData = "";
        // Only the pay branch fills this.
        String errorMsg = "";
        try {
            if (functionName.equals("js_cb_login")) {
                if (pendingCallbacks.get("js_cb_login") == null) {
                    // With no stored request there is no function name to call, so the method
                    // returns before anything is posted.
                    return;
                }

                // A stored string lacking the name key makes getString throw. The catch at the
                // bottom then skips both the reply and the remove below, so the entry stays.
                JSONObject callbackJson = new JSONObject(pendingCallbacks.get("js_cb_login"));
                if (AppContext.getInstance().getUserModule().isLoggedIn()) {
                    callbackName = callbackJson.getString("__yzbapp_js_success_name");
                    UserInfo userInfo = AppContext.getInstance().getUserModule().getUserInfo();
                    JSONObject loginResultJson = new JSONObject();
                    loginResultJson.put("isLogin", true);
                    loginResultJson.put("authToken", userInfo.getUser().getToken());
                    loginResultJson.put("authUuid", userInfo.getUser().getId());
                    // The login result is only sent in the form m.c returns.
                    callbackData = m.c(loginResultJson);
                } else {
                    callbackName = callbackJson.getString("__yzbapp_js_fail_name");
                }
                // Removing the entry ensures the page is answered once per request.
                pendingCallbacks.remove("js_cb_login");
            } else if (functionName.equals("js_cb_check_login")) {
                if (pendingCallbacks.get("js_cb_check_login") == null) {
                    return;
                }
                JSONObject callbackJson = new JSONObject(pendingCallbacks.get("js_cb_check_login"));
                if (AppContext.getInstance().getUserModule().isLoggedIn()) {
                    callbackName = callbackJson.getString("__yzbapp_js_success_name");
                    UserInfo userInfo = AppContext.getInstance().getUserModule().getUserInfo();
                    JSONObject loginResultJson = new JSONObject();
                    loginResultJson.put("isLogin", true);
                    loginResultJson.put("authToken", userInfo.getUser().getToken());
                    loginResultJson.put("authUuid", userInfo.getUser().getId());
                    callbackData = m.c(loginResultJson);
                } else {
                    JSONObject loginResultJson = new JSONObject();
                    loginResultJson.put("isLogin", false);
                    loginResultJson.put("authToken", "");
                    loginResultJson.put("authUuid", "");
                    // Even when logged out this branch uses the success name, with isLogin false
                    // and empty token and id.
                    callbackName = callbackJson.getString("__yzbapp_js_success_name");
                    callbackData = m.c(loginResultJson);
                }
                pendingCallbacks.remove("js_cb_check_login");
            } else if (functionName.equals("js_cb_profile")) {

                if (pendingCallbacks.get("js_cb_profile") == null) {
                    return;
                }

                JSONObject callbackJson = new JSONObject(pendingCallbacks.get("js_cb_profile"));
                if (AppContext.getInstance().getUserModule().isLoggedIn()) {
                    UserInfo userInfo = AppContext.getInstance().getUserModule().getUserInfo();
                    callbackName = callbackJson.getString("__yzbapp_js_success_name");
                    // The whole UserInfo object is serialized with JsonUtils, unlike the other
                    // branches.
                    callbackData = JsonUtils.toJson(userInfo);
                } else {
                    callbackName = callbackJson.getString("__yzbapp_js_fail_name");
                }
                pendingCallbacks.remove("js_cb_profile");
            } else if (functionName.equals("js_cb_share")) {
                if (pendingCallbacks.get("js_cb_share") == null) {
                    return;
                }
                JSONObject callbackJson = new JSONObject(pendingCallbacks.get("js_cb_share"));
                boolean isSuccess=true;
                // No flag counts as success, so dispatchCallback("js_cb_share", null) selects the
                // success name.
                if(isUmengError!=null && isUmengError.length>0){
                    isSuccess=!isUmengError[0];
                }
                if (!isSuccess) {
                    callbackName = callbackJson.getString("__yzbapp_js_fail_name");
                } else {
                    callbackName = callbackJson.getString("__yzbapp_js_success_name");
                }
                // The share entry is not removed, so later share results reuse this request until
                // a new share call replaces it.
                callbackData = "";
            } else if (functionName.equals("js_cb_location")) {
                if (pendingCallbacks.get("js_cb_location") == null) {
                    return;
                }
                JSONObject callbackJson = new JSONObject(pendingCallbacks.get("js_cb_location"));
                // A null result or a non-zero error code selects the fail name with empty data.
                if (obj == null) {

                    callbackName = callbackJson.getString("__yzbapp_js_fail_name");
                } else {
                    // obj must be an AMapLocation here; any other type throws ClassCastException,
                    // which is caught below and nothing is sent.
                    AMapLocation location = (AMapLocation) obj;
                    if (location.getErrorCode() != 0) {
                        callbackName = callbackJson.getString("__yzbapp_js_fail_name");
                    } else {
                        // Each reading is copied as is; for example latitude 31.2 with error code
                        // 0 gives "latitude":31.2 under the success name.
                        JSONObject loginResultJson = new JSONObject();
                        loginResultJson.put("locationType", location.getLocationType());
                        loginResultJson.put("latitude", location.getLatitude());
                        loginResultJson.put("longitude", location.getLongitude());
                        loginResultJson.put("accuracy", location.getAccuracy());
                        loginResultJson.put("address", location.getAddress());
                        loginResultJson.put("country", location.getCountry());
                        loginResultJson.put("province", location.getProvince());
                        loginResultJson.put("city", location.getCity());
                        loginResultJson.put("district", location.getDistrict());
                        loginResultJson.put("street", location.getStreet());
                        loginResultJson.put("streetNum", location.getStreetNum());
                        loginResultJson.put("cityCode", location.getCityCode());
                        loginResultJson.put("aoiName", location.getAoiName());
                        loginResultJson.put("buildingId", location.getBuildingId());
                        loginResultJson.put("floor", location.getFloor());
                        callbackName = callbackJson.getString("__yzbapp_js_success_name");
                        callbackData = m.c(loginResultJson);
                    }

                }
                pendingCallbacks.remove("js_cb_location");
            } else if (functionName.equals("js_cb_pay")) {
                if (pendingCallbacks.get("js_cb_pay") == null) {
                    return;
                }
                String code = "";
                JSONObject callbackJson = new JSONObject(pendingCallbacks.get("js_cb_pay"));
                boolean isPaySuccess=false;
                // No flag counts as not paid. Every failure is reported as code "cancel" with the
                // same errorMsg, and the pay entry is not removed.
                if(isUmengError!=null && isUmengError.length>0){
                    isPaySuccess=isUmengError[0];
                }
                if (isPaySuccess) {
                    callbackName = callbackJson.getString("__yzbapp_js_success_name");
                    code = "success";
                } else {
                    callbackName = callbackJson.getString("__yzbapp_js_fail_name");
                    code = "cancel";
                    errorMsg = "用户取消";
                }
                JSONObject loginResultJson = new JSONObject();
                loginResultJson.put("code", code);
                loginResultJson.put("errorMsg", errorMsg);
                callbackData = m.c(loginResultJson);

            } else if (functionName.equals("js_cb_qrcode")) {

                if (pendingCallbacks.get("js_cb_qrcode") == null) {
                    return;
                }
                JSONObject callbackJson = new JSONObject(pendingCallbacks.get("js_cb_qrcode"));
                if (obj == null) {
                    callbackName = callbackJson.getString("__yzbapp_js_fail_name");
                } else {
                    // obj must be a String, such as the scanned text; it is returned under
                    // "content".
                    String code = (String) obj;
                    callbackName = callbackJson.getString("__yzbapp_js_success_name");
                    JSONObject loginResultJson = new JSONObject();
                    loginResultJson.put("content", code);
                    callbackData = m.c(loginResultJson);
                }
                pendingCallbacks.remove("js_cb_qrcode");

            } else if (functionName.equals("js_cb_startrecording")) {

                String stringResProbe = pendingCallbacks.get("js_cb_startrecording");
                if (stringResProbe == null)
                    return;
                JSONObject callbackJson = new JSONObject(stringResProbe);
                if (obj == null) {
                    callbackName = callbackJson.getString("__yzbapp_js_fail_name");
                } else {
                    callbackName = callbackJson.getString("__yzbapp_js_success_name");
                    JSONObject jsonObject = new JSONObject();
                    // obj is put into the JSON under "content" without conversion.
                    jsonObject.put("content", obj);
                    String action = m.c(jsonObject);
                    callbackData = action;
                }
                pendingCallbacks.remove("js_cb_startrecording");

            } else if (functionName.equals("js_cb_endrecording")) {
                // Same reply rules as start recording; finishRecording passes either null or the
                // base64 text.
                String stringResProbe = pendingCallbacks.get("js_cb_endrecording");
                if (stringResProbe == null)
                    return;
                JSONObject callbackJson = new JSONObject(stringResProbe);
                if (obj == null) {
                    callbackName = callbackJson.getString("__yzbapp_js_fail_name");
                } else {
                    callbackName = callbackJson.getString("__yzbapp_js_success_name");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("content", obj);
                    String action = m.c(jsonObject);
                    callbackData = action;
                }
                pendingCallbacks.remove("js_cb_endrecording");

            } else if (functionName.equals("js_cb_face")) {
                // There is no null check here. Without a stored request, building the JSONObject
                // fails, the exception is caught below and nothing is sent. Both image fields
                // receive the same obj value.
                JSONObject callbackJson = new JSONObject(pendingCallbacks.get("js_cb_face"));
                callbackName = callbackJson.getString("__yzbapp_js_success_name");
                JSONObject face = new JSONObject();
                face.put("cropImageWithBlackEncryptStr", obj);
                face.put("originalImageEncryptStr", obj);
                callbackData = m.c(face);
                pendingCallbacks.remove("js_cb_face");
            }

            // A null context means no reply. A context that is not an Activity throws
            // ClassCastException, which is caught and logged.
            if (this.context != null) {
                // The values are copied before posting because another dispatch can overwrite the
                // fields before the UI task runs. The task puts the copies back under the lock so
                // callJs reads a matched name and data.
                final String name = callbackName;
                final String data = callbackData;
                ((Activity) this.context).runOnUiThread(() -> {
                    synchronized (JsBridge.this) {
                        callbackName = name;
                        callbackData = data;
                        callJs();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a javascript: URL that calls __yzbapp_js_bridge_callback with two single-quoted
     * strings. For example, name "cb" and data {"a":"it's"} produce ('cb','{"a":"it\'s"}'). Must
     * run on the UI thread with the lock held, as dispatchCallback arranges.
     */
    private void callJs(){
        final String url = "javascript:__yzbapp_js_bridge_callback('"
                + escapeJs(callbackName) + "','" + escapeJs(callbackData) + "')";
        Log.e("locatiJS", "jssssss:::::"+callbackName);
        if(webView!=null){
            // "%" is written as "%25" because loadUrl decodes percent sequences in the URL. Data
            // such as "50%" therefore reaches the script as "50%" instead of being read as an
            // escape.
            webView.loadUrl(url.replace("%", "%25"));
        }

    }

    // 转义后放入单引号 JS 字符串，避免回调数据中的引号破坏脚本
    private static String escapeJs(String value) {
        // The backslash has to be replaced first; otherwise the backslashes added before quotes
        // would be doubled again. For example, "a'b" becomes "a\'b" and "\" becomes "\\".
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Returns this so the setters can be chained.
     */
    public JsBridge setIntegralCallback(IntegralCallback integralCallback) {
        this.integralCallback = integralCallback;
        return this;
    }

    /**
     * Receives the integer "score" passed from refreshIntegral.
     */
    public interface IntegralCallback{
        void onIntegralRefresh(int integral);
    }

    /**
     * Host screen handlers for share data, new windows, video playback and closing. Each is called
     * only when this bridge has one set.
     */
    public interface BrowserCallback {
        void onShareDataUpdated(JSONObject shareData);

        void onOpenNewWindow(String url);

        void onPlayVideo(String url,String title,String backPic);

        void onPlayStop();

        void onCloseWindow();
        void onShareItem(JSONObject jb);
    }

    public JsBridge setBrowserCallback(BrowserCallback browserCallback) {
        this.browserCallback = browserCallback;
        return this;
    }

    /**
     * Receives raw base64 image text from the page; ShareImg also passes the page's integer type.
     */
    public interface ImageCallback {
        void onImageDownloaded(String base64);

        void onImageShared(String base64,int type);
    }

    public JsBridge setImageCallback(ImageCallback imageCallback) {
        this.imageCallback = imageCallback;
        return this;
    }

    /**
     * Only the BLE helper is released. The field is kept and deviceManager is left as is.
     */
    public void disposeBluetooth() {
    if(bluetoothManager!=null){
        bluetoothManager.release();
    }
    }

    /**
     * The page gets results for getLocation, onScanQrCode and onStartRecording only if something
     * calls dispatchCallback with "js_cb_location", "js_cb_qrcode" or "js_cb_startrecording".
     * onDial receives the number directly.
     */
    public interface NativeActions {
        void getLocation();

        void onScanQrCode();

        void onDial(String tel);

        void onStartRecording();
    }
    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public void setNativeActions(NativeActions nativeActions) {
        this.nativeActions = nativeActions;

    }

}
