/*
 * Drives Wi-Fi setup of a device through the shared NetClient, sending each request as an encoded
 * map carried in a BleTask tag. readWifiList arms a 20-second timeout and requests the network
 * list, which may arrive in fragments that are joined in responseBuffer. configWifi sends the
 * credentials, and once the device accepts them, confirmWifiState polls the connection status with
 * up to five retries spaced one second apart. List results go to the WifiCallback stored by start,
 * and setup results go to the ResultCallback given to configWifi. start must run before list
 * replies arrive, because the list handlers call listener directly.
 */
package app.wifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.ble.callback.JsonResultHandler;
import app.util.log.Logger2;
import com.welvilio.sdk.agent.d.a.c_2;
import com.welvilio.sdk.agent.d.a.i_2;
import com.google.gson.Gson;
import com.elsavia.tjmsdk.ResultCallback;
import com.elsavia.tjmsdk.WifiCallback;
import com.elsavia.tjmsdk.ble.entity.BaseBean;
import com.elsavia.tjmsdk.ble.entity.BleTask;
import com.elsavia.tjmsdk.wifi.entity.WiFiEntity;
import com.elsavia.tjmsdk.wifi.entity.WiFiListEntity;
import com.elsavia.tjmsdk.wifi.entity.WifiStatus;

import ble.core.NetClient;
import ble.core.RequestEncoder;
import ble.config.BleConnectionState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：wifi配网</p>
 * 1、wifi列表的请求和返回的处理<br>
 * 2、wifi连接状态的请求和返回的处理<br>
 */
public class WifiConfigManager {

  /**
   * Lazily created by getInstance and shared process-wide, together with all the state fields
   * below.
   */
  public static WifiConfigManager instance;

  /** wifi回调 */
  public WifiCallback listener;
  /** 配网回调 */
  public ResultCallback configCallback;
  /** 超时后是否重新读取wifi列表 */
  public boolean active = true;
  /** 重试次数 */
  public int retryCount = 0;
  /**
   * Bound to the main looper, so the list timeout and the status-retry delays both run on the UI
   * thread. Message 1 is the list timeout.
   */
  public Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(final Message msg) {
      c_2.a(this, msg);
      switch (msg.what) {
        case 1:// wifi超时
          // The list is re-read only while active is true and BleConnectionState.connected is
          // false. Because readWifiList arms a fresh timeout, this repeats every 20 seconds while
          // both conditions hold.
          if (active) {
            if (!BleConnectionState.connected) {
              readWifiList();
            }
          }
          break;
      }
      c_2.b();
    }
  };
  /**
   * Collects text fragments of the Wi-Fi list until they parse as a single WiFiListEntity. It is
   * emptied at the start of each read and after a list is handled.
   */
  public StringBuilder responseBuffer = new StringBuilder();

  /** 单例 */
  public static WifiConfigManager getInstance() {
    // The second check inside the lock stops two threads that passed the first check from both
    // creating an instance.
    if (instance == null) {
      synchronized (WifiConfigManager.class) {
        if (instance == null) {
          instance = new WifiConfigManager();
        }
      }
    }
    return instance;
  }

  /**
   * wifi是否连接
   */
  public final void confirmWifiState() {
    Logger2.debug("WifiConfigManager", "confirmWifiState");
    // Queries the status with opt 0xf61a; the handler below decides between success, a retry, or
    // an error.
    Map<String, Object> requestMap = new HashMap<>();
    requestMap.put("opt", 0xf61a);
    String request = RequestEncoder.encode(requestMap);
    BleTask.Builder builder = new BleTask.Builder();
    builder.withTag(request);
    BleTask task = builder.build();
    NetClient client = NetClient.getInstance();
    JsonResultHandler<WifiStatus> resultHandler = new JsonResultHandler<WifiStatus>(WifiStatus.class) {

      @Override
      public void onFailure(String errorCode, String message) {
        Logger2.debug("WifiConfigManager", "onError code: " + errorCode + " info: " + message);
        notifyConfigError();
      }

      @Override
      public void onSuccess(WifiStatus entity) {
        Logger2.debug("WifiConfigManager", "onResult sendRequestData onResult");
        handleResult(entity);
      }

      private void handleResult(WifiStatus entity) {
        Logger2.debug("WifiConfigManager", "handleResult");
        // A nonzero errcode, any unlisted status, or running out of retries all report 100009
        // through notifyConfigError.
        int code = entity.getErrcode();
        Logger2.debug("WifiConfigManager", "get code: " + code);
        if (code == 0) { // 获取网络状态成功
          int status = entity.getStatus();
          Logger2.debug("WifiConfigManager", "confirmWifiState status:" + status);
          if (status == 2) { // 配网成功
            if (configCallback != null)
              configCallback.onSuccess();
          } else if (status == 1 || status == 5 || status == 4) {// 需要重试
            // 重试5次 retry
            if (retryCount < 5) {
              // retryCount rises inside the delayed run. Starting from the reset in configWifi,
              // counts 0 through 4 schedule another query and 5 fails, so at most six status
              // queries are sent: the first plus five retries.
              handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  retryCount++;
                  confirmWifiState();
                }
              }, 1000);
            } else {
              notifyConfigError();
            }
          } else if (status == 7) { // 配网失败
            if (configCallback != null)
              configCallback.onError(100010);
          } else {
            notifyConfigError();
          }
        } else { // 获取网络状态失败
          notifyConfigError();
        }
      }
    };
    client.send(task, resultHandler);
  }

  /**
   * wifi列表
   *
   * @param listener wifi回调
   */
  public void start(WifiCallback listener) {
    // Stores the callback used by every later list result and list error, then starts the first
    // read.
    this.listener = listener;
    readWifiList();
  }


  /**
   * 处理wifi列表返回的结果
   */
  public final void processWifiList(WiFiListEntity entity) {
    Logger2.debug("WifiConfigManager", "handleResult");
    // A null entity is ignored and leaves responseBuffer as it is.
    if (entity == null)
      return;
    int code = entity.getErrcode();
    Logger2.debug("WifiConfigManager", "get code: " + code);
    List<WiFiEntity> wifiList = entity.getList();
    // errcode is only logged. A non-empty list goes to onWifiList and an empty one to
    // onError(100008).
    if (!wifiList.isEmpty()) {
      listener.onWifiList(wifiList);
    } else {
      // 没有wifi列表
      listener.onError(100008);
    }
    // Clearing here keeps the next fragmented reply from being appended to this one.
    responseBuffer.setLength(0);
  }

  /**
   * @param ssid     网络名称
   * @param password 密码
   * @param security 状态 0 none，1 WEP，2 WPA-PSK， 3 wpa-eap
   * @param callback 回调
   */
  public void configWifi(String ssid, String password, final int security, ResultCallback callback) {
    // 重置重试次数
    retryCount = 0;
    // 传递配网回调
    this.configCallback = callback;
    // Resetting retryCount gives each setup attempt its own five status retries. configCallback is
    // kept so that confirmWifiState and notifyConfigError can report to it later.
    Logger2.debug("WifiConfigManager", "request configWifi");
    Map<String, Object> requestMap = new HashMap<>();
    requestMap.put("opt", 0xf61c);
    requestMap.put("psk", password);
    requestMap.put("ssid", ssid);
    // securityName turns the numeric security into its protocol string, for example 2 becomes
    // "WPA-PSK". hidden and ctrl are always sent as 0 and 1.
    requestMap.put("secu", securityName(security));
    requestMap.put("hidden", 0);
    requestMap.put("ctrl", 1);
    String request = RequestEncoder.encode(requestMap);
    BleTask.Builder builder = new BleTask.Builder();
    builder.withTag(request);
    BleTask task = builder.build();
    NetClient client = NetClient.getInstance();
    JsonResultHandler<BaseBean> resultHandler = new JsonResultHandler<BaseBean>(BaseBean.class) {
      @Override
      public void onFailure(String errorCode, String message) {
        Logger2.debug("WifiConfigManager", "onError code: " + errorCode + " info: " + message);
        // A transport failure reports 100009 straight to the given callback, without polling the
        // status.
        callback.onError(100009);
      }

      @Override
      public void onSuccess(BaseBean entity) {
        Logger2.debug("WifiConfigManager", "onResult sendRequestData onResult");
        handleResult(entity);
      }

      private void handleResult(BaseBean entity) {
        Logger2.debug("WifiConfigManager", "handleResult");
        int code = entity.getErrcode();
        Logger2.debug("WifiConfigManager", "get code: " + code);
        // A zero errcode only means the device accepted the request; the actual result comes from
        // the status polling. A nonzero code is passed on to the callback unchanged.
        if (code == 0) {// 配网请求成功
          confirmWifiState();
        } else {
          callback.onError(code);
        }
      }
    };
    client.send(task, resultHandler);
  }

  /**
   * wifi列表
   */
  public final void requestWifiList(int listSub) {
    Logger2.debug("WifiConfigManager", "request searchWifiList");
    Map<String, Object> requestMap = new HashMap<>();
    requestMap.put("opt", 0xf619);
    requestMap.put("listSub", listSub); // 0 首次请求，1 继续读取分包数据
    String request = RequestEncoder.encode(requestMap);
    BleTask.Builder builder = new BleTask.Builder();
    builder.withTag(request);
    BleTask task = builder.build();
    NetClient client = NetClient.getInstance();
    JsonResultHandler<WiFiListEntity> resultHandler = new JsonResultHandler<WiFiListEntity>(WiFiListEntity.class) {
      @Override
      public void onFailure(String errorCode, String message) {
        Logger2.debug("WifiConfigManager", "onError code: " + errorCode + " info: " + message);
        // A "000" failure with non-empty text is treated as a list fragment. The whole buffer is
        // then tried as JSON; if that throws or yields null, the next fragment is requested with
        // listSub 1.
        if ("000".equals(errorCode) && !TextUtils.isEmpty(message)) {
          responseBuffer.append(message);
          try {
            WiFiListEntity entity = i_2.e(new Gson(), responseBuffer.toString(), WiFiListEntity.class);
            if (entity != null) {
              Logger2.debug("WifiConfigManager", "get result suc, handle it");
              processWifiList(entity);
              return;
            }
          } catch (Exception e) {
            Logger2.errorMessage("captch", "" + e);
          }
          requestWifiList(1);
        } else {
          // Any other failure, or "000" with empty text, ends the read with onError(100007).
          listener.onError(100007);
        }
      }

      @Override
      public void onSuccess(WiFiListEntity entity) {
        Logger2.debug("WifiConfigManager", "onResult sendRequestData onResult");
        processWifiList(entity);
      }
    };
    client.send(task, resultHandler);
  }

  /**
   * Reports 100009 to the setup callback, and does nothing if configWifi has never set one.
   */
  public final void notifyConfigError() {
    // 回调 wifi配网失败
    if (configCallback != null) {
      configCallback.onError(100009);
    }
  }

  /**
   * 移除超时的请求
   */
  public final void removeScanTimeout() {
    // Drops a pending list timeout so that restarting a read does not leave an earlier timeout
    // queued.
    if (handler.hasMessages(1))
      handler.removeMessages(1);
  }

  /**
   * 读取wifi列表
   */
  public final void readWifiList() {
    // The buffer is emptied and the old timeout replaced before the first-page request goes out,
    // so stale fragments and stale timeouts cannot affect the new read.
    responseBuffer.setLength(0);
    Logger2.errorMessage("WifiConfigManager", " ***************************读取wifi列表");
    // 移除超时请求
    removeScanTimeout();
    // 20s后超时
    handler.sendEmptyMessageDelayed(1, 20000);
    // 搜索wifi
    requestWifiList(0);
  }

  public final String securityName(int security) {
    // 0 and any value other than 1, 2 or 3 map to "NONE"; for example, 9 yields "NONE".
    switch (security) {
      case 1:
        return "WEP";
      case 2:
        return "WPA-PSK";
      case 3:
        return "WPA2-EAP";
      case 0:
      default:
        return "NONE";
    }
  }
}
