/*
 * Bridges an H5 page in a WebView to a Bluetooth device: most public methods start an SdkManager
 * call, and many hand it a callback that reports the outcome to the page as a named JavaScript
 * event through JsCallbackRegistry. The WebView and the scanned device list are static, so all
 * instances and the static methods share them. scanDevices fills the list that
 * connectToDeviceByName searches by name, so it has to run first. Constructing a bridge registers
 * the phone Bluetooth state listener and the device event listener with the SDK.
 */
package com.tortetra.android.common.m1;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import ble.core.NetClient;

import com.welvilio.sdk.agent.d.a.l;
import com.elsavia.tjmsdk.JsonResponseHandler;
import com.elsavia.tjmsdk.ListCallback;
import com.elsavia.tjmsdk.StatusCallback;
import com.elsavia.tjmsdk.StateCallback;
import com.elsavia.tjmsdk.ResultCallback;
import com.elsavia.tjmsdk.DeviceCallback;
import com.elsavia.tjmsdk.WifiCallback;
import com.elsavia.tjmsdk.SdkManager;
import com.elsavia.tjmsdk.wifi.entity.WiFiEntity;
import com.tortetra.android.common.event.JsCallbackRegistry;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class M1Bridge {
    /**
     * Cleared at the start of each scan, filled by scanDevices and read by connectToDeviceByName,
     * with entries unique by address.
     */
    private static List<BluetoothDevice> scannedDevices = new ArrayList<>();
    /**
     * Static, but assigned in the constructor, so the most recently built bridge decides which
     * WebView every callback writes to, including callbacks already pending.
     */
    private static WebView webView;


    public M1Bridge(WebView webView) {
        this.webView = webView;
        registerBluetoothStateListener();
        // These registrations happen again on every construction.
        registerDeviceNotifyListener();
    }

    /**
     * 判断蓝牙连接状态，并通知H5页面
     **/
    public void reportConnectionState() {
        // Both branches send the same event name and differ only in the isopen flag. true and -1
        // are the arguments this class passes on its success paths.
        if (SdkManager.isConnected()) {
            JsCallbackRegistry.getInstance().callJs(webView, "js_ble_close_connection", "{" + "isopen:true" + "}",true, -1);
        } else {
            JsCallbackRegistry.getInstance().callJs(webView, "js_ble_close_connection", "{" + "isopen:false" + "}",true, -1);
        }
    }

    /**
     * 连接蓝牙设备名称
     **/
    public static void connectToDeviceByName(String deviceName) {
        // notFound stays true when no device matches; the method then returns without starting a
        // connection.
        boolean notFound = true;
        String address = null;
        for (int i = 0; i < scannedDevices.size(); i++) {
            // Only the first device with the given name is used. A device whose getName returns
            // null does not match.
            if (deviceName.equals(scannedDevices.get(i).getName())) {
                notFound = false;
                BluetoothDevice device = scannedDevices.get(i);
                address = device.getAddress();
                break;
            }
        }
        if (notFound) {
            return;
        }

        StatusCallback statusCallback = new StatusCallback() {
            @Override
            public void onError(int code) {
                Log.d("m1Tool", "onError: " + code);
                JsCallbackRegistry.getInstance().callJs(webView, "js_M1_connectToDeviceWithModel", null,true, code);
            }

            @Override
            public void onSuccess() {
                JsCallbackRegistry.getInstance().callJs(webView, "js_M1_connectToDeviceWithModel", "{" + "isopen:true" + "}",true, -1);
            }

            @Override
            public void onStatus(int state) {
                Log.d("m1Tool", "onDisconnect: " + state);
            }

        };
        // The connection uses the address taken from the matched scan entry. The page learns the
        // outcome only through the callbacks above, which pass the SDK error code on failure.
        SdkManager.connectDevice(address, statusCallback);
    }

    /**
     * 搜索蓝牙设备
     **/
    public void scanDevices() {
        // Because the list is cleared first, connectToDeviceByName can only match devices reported
        // by this scan.
        scannedDevices.clear();
        DeviceCallback deviceCallback = new DeviceCallback() {
            @Override
            public void onError(int code) {
                JsCallbackRegistry.getInstance().callJs(webView, "JS_M1_scanDeviceWithReturnInfo",null,false, code);
            }

            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi) {
                try {
                    boolean notFound = true;
                    JSONArray array = new JSONArray();
                    // The JSON list is rebuilt from every stored device on each call, so the page
                    // always gets the full list. Example: with A and B stored, finding C sends [A,
                    // B, C], while finding A again sends [A, B] and stores nothing.
                    for (int i = 0; i < scannedDevices.size(); i++) {
                        if (scannedDevices.get(i).getAddress().equals(device.getAddress())) {
                            notFound = false;
                        }
                        JSONObject object = new JSONObject();
                        // Every entry carries fixed values for canClick, isConnected, isConnecting
                        // and snCode, and only deviceName comes from the device.
                        object.put("canClick", false);
                        object.put("deviceName", scannedDevices.get(i).getName());
                        object.put("isConnected", false);
                        object.put("isConnecting", false);
                        object.put("snCode", "");
                        array.put(object);
                    }
                    if (notFound) {
                        scannedDevices.add(device);
                        JSONObject object = new JSONObject();
                        object.put("canClick", false);
                        object.put("deviceName", device.getName());
                        object.put("isConnected", false);
                        object.put("isConnecting", false);
                        object.put("snCode", "");
                        array.put(object);
                    }
                    Log.d("m1Tool", "onResult: " + l.c(array));
                    JsCallbackRegistry.getInstance().callJs(webView, "JS_M1_scanDeviceWithReturnInfo", "{" + "\"deviceList\"" + ":" + l.c(array) + "}",true, -1);
                } catch (JSONException e) {
                    // A JSONException skips sending the list, but the scan is still stopped below
                    // because the stop call sits outside the try.
                    e.printStackTrace();
                }

                //发现后立即执行停止搜索蓝牙设备方法
                stopScanDevice();
            }
        };
        SdkManager.scanDevices(deviceCallback);
    }

    /**
     * 断开蓝牙设备（M1_bleDisConnect）
     **/
    public void disconnectBle() {
        SdkManager.disconnect();
    }

    /**
     * 停止搜索蓝牙设备
     **/
    public void stopScanDevice() {
        Log.d("m1Tool", "M1_stopScanDevice: ");
        // Stops the scan through NetClient rather than SdkManager. It runs after each found device
        // and when the phone's Bluetooth turns on.
        NetClient.getInstance().stopScan();
    }

    /**
     * 设备控制，operate 为 0、1、2 时分别调用对应的设备接口
     **/
    public void controlDevice(int operate, int index, int startTime, int endTime) {
        // Values of operate other than 0, 1 and 2 do nothing. The checks are separate ifs, but at
        // most one of them can match.
        if (operate == 0) {
            SdkManager.startRecording();
        }
        if (operate == 1) {
            SdkManager.setupRecorder(index,startTime,new ResultCallback() {
                @Override
                public void onError(int code) {

                }

                @Override
                public void onSuccess() {

                }
            });
        }
        if (operate == 2) {
            SdkManager.stopRecording();
        }
    }

    /**
     * 更新设备音频，失败时通知H5页面
     */
    public void updateAudio(){
        // A failure reaches the page as JS_M1_updateAudio with the error code, and success sends
        // nothing.
        SdkManager.readFile("", 0, new ResultCallback() {
            @Override
            public void onError(int code) {
                JsCallbackRegistry.getInstance().evaluateJs(webView, "JS_M1_updateAudio", null,false, code);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    public void getDeviceAudioList(){
        SdkManager.queryFileList(new ListCallback() {
            @Override
            public void onError(int code) {
                JsCallbackRegistry.getInstance().evaluateJs(webView, "JS_M1_getDeviceAudioListWithRetunInfo", null,false, code);
            }

            @Override
            public void onResult(List<Object> list) {
            // The list text comes from List.toString, so each entry appears as its own toString
            // output.
            JsCallbackRegistry.getInstance().evaluateJs(webView, "JS_M1_getDeviceAudioListWithRetunInfo", "[\"AudioList\":"+list.toString()+"]",true, -1);

            }
        });
    }


    public static void getWifiListFromBle(){
        SdkManager.scanWifi(new WifiCallback() {
            @Override
            public void onError(int code) {
                // On failure the page still gets the WifiList shape, with errcode set to the SDK
                // code and an empty list.
                JsCallbackRegistry.getInstance ().callJs(webView,"JS_M1_getWifiListFormBleServerWithReturnInfo","{\"WifiList\":{\"errcode\":" + code + ",\"list\":[]}}",false, code);
            }

            @Override
            public void onWifiList(List<WiFiEntity> list) {
                JSONArray m_list=new JSONArray();
                JSONObject m_obj=null;
                // The try wraps the whole loop, so a JSONException stops at the failing entry.
                // Entries built before it are still sent below with errcode 0.
                try {
                    for (int i=0;i<list.size();i++){
                        WiFiEntity data=list.get(i);
                        m_obj=new JSONObject();
                        m_obj.put("ssid",data.getSsid());
                        m_obj.put("sece",data.getSece());
                        m_list.put(m_obj);
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
                JsCallbackRegistry.getInstance ().callJs(webView,"JS_M1_getWifiListFormBleServerWithReturnInfo","{\"WifiList\":{\"errcode\":0,\"list\":"+ l.c(m_list)+"}}",true, -1);

            }
        });
    }

    public static void loginIntranetServer(String hostname){
        SdkManager.startSession(hostname, new ResultCallback() {
            @Override
            public void onError(int code) {
                // A failure sends errcode with the SDK code, and success sends an empty object.
                JsCallbackRegistry.getInstance().evaluateJs(webView, "js_M1_loginIntranetServerCompleted", "{\"errcode\":" + code + "}",false, code);
            }

            @Override
            public void onSuccess() {
                JsCallbackRegistry.getInstance().evaluateJs(webView, "js_M1_loginIntranetServerCompleted", "{}",true, -1);

            }
        });
    }



    /**
     * 设置设备用户
     **/
    public void setDeviceWithUserId() {
        Log.d("m1Tool", "M1_setDeviceWithUserId: ");
    }

    /**
     * 重置设备用户
     **/

    public void resetDeviceWithUser() {
        Log.d("m1Tool", "M1_resetDeviceWithUser: ");
    }


    public void release() {
        // Ends the session that loginIntranetServer opens with startSession.
        SdkManager.stopSession();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


    /**
     * 链接wifi设备
     **/
 

    public void connectToWifi(String WiFiName, String password, int mode) {
        // The name, password and mode go to the SDK unchanged. The page gets returnInfo on success
        // or the error code on failure.
        SdkManager.sendRequest(WiFiName, password, mode, new ResultCallback() {
                    @Override
                    public void onError(int code) {
                        JsCallbackRegistry.getInstance().evaluateJs(webView, "js_M1_connectToWifiWithSSID", null,false, code);
                    }

                    @Override
                    public void onSuccess() {
                        JsCallbackRegistry.getInstance().evaluateJs(webView, "js_M1_connectToWifiWithSSID", "{" + "returnInfo:true" + "}",true,-1);
                    }
                });
    }

    /**
     * 取消监听手机蓝牙连接状态
     **/
    public void unregisterBluetoothStateCallback() {
        StateCallback stateCallback = new StateCallback() {
            @Override
            public void onStateChanged(boolean connected) {
                Log.d("m1Tool", "onBluetoothStateChange: " + connected);
            }
        };

        SdkManager.unregisterStateListener(stateCallback);
    }



    public void registerBluetoothStateListener() {
        Log.d("m1Tool", "onBluetoothStateChange: 2注册手机蓝牙状态监听");
        StateCallback stateCallback = new StateCallback() {
            @Override
            public void onStateChanged(boolean state) {
                Log.d("m1Tool", "onBluetoothStateChange: " + state);
                // Only the switch to on triggers an action, and a false state is just logged.
                if (state) {
                    //监听到手机蓝牙打开,立即停止搜索蓝牙设备方法
                    stopScanDevice();
                }
            }
        };
        SdkManager.registerStateListener(stateCallback);
    }
    public void registerDeviceNotifyListener()
    {
        Log.d("TAG", "onM1sDeviceNotify: registerDeviceNotifyListener");
        SdkManager.setDeviceEventListener(new JsonResponseHandler() {
            @Override
            public void onError(int code, String msg) {
                // Device events arrive through onError with a code. The three codes here are only
                // logged, as recording start, pause and stop per their messages, and any other
                // code is ignored.
                if (code==10001){
                    Log.d("TAG", "onM1sDeviceNotify: M1s录音开始");
                }else if (code==10003){
                    Log.d("TAG", "onM1sDeviceNotify: M1s录音停止");
                }else if (code==10002){
                    Log.d("TAG", "onM1sDeviceNotify: M1s录音暂停");
                }
            }
        });


    }


}
