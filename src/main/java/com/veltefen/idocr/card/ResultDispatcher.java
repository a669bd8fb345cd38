/*
 * Single-instance front end that checks each request, records the caller's result listener through
 * setResultListener and hands the work to reader or client singletons such as ReaderManager,
 * EidCardReader, NfcBCardReader, TravelDocReader, EidSignClient and EidOpenManager. Configuration
 * calls write straight into static fields of AppConfig2. Most read and sign entry points report
 * -13008 through notifyReadFailed when the result listener is null, and start no work.
 * Serial-number setters keep at most the last 17 characters and pass the result to storeDeviceSn,
 * which rejects empty or longer values with -13004 and clears the stored serial.
 */
package com.veltefen.idocr.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.text.TextUtils;

import com.csii.iivp.adapter.DeviceAdapter;
import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;
import com.veltefen.idocr.sdk.listener.EidLogCallBack;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;
import com.veltefen.idocr.sdk.listener.OnEidOpenListener;
import com.veltefen.idocr.sdk.listener.OnGetEidStatusListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.util.UnionpayUtil;
import com.veltefen.jni.EIDReadCardJNI;
import com.ums.AppHelper;
import com.zkteco.zkmulticardreader.ZKMultiCardReader;

import org.json.JSONObject;

public class ResultDispatcher extends EidReaderBase {
    /**
     * Holds the single dispatcher, created on the first getInstance call.
     */
    public static ResultDispatcher instance;

    /**
     * The null check is repeated inside the lock so two threads that both pass the first check
     * still create only one dispatcher.
     */
    public static ResultDispatcher getInstance() {
        if (instance == null) {
            synchronized (ResultDispatcher.class) {
                if (instance == null) {
                    instance = new ResultDispatcher();
                }
            }
        }
        return instance;
    }

    public VelteFenSE init(VeltefenInitParams params, OnEidInitListener listener) {
        Logger2.log(" init", Logger2.LEVEL_DEBUG);
        initReader(params.getContext(), params.getAppid(), params.getIp(), params.getPort(), params.getEnvIdCode(), listener);
        // Returns the static instance rather than this, so it matches what getInstance hands out.
        return instance;
    }

    public final void storeDeviceSn(String sn) {
        Logger2.log("setDeviceSn" + sn, Logger2.LEVEL_INFO);
        // Accepts 1 to 17 characters: an 18-character serial fails with -13004 and clears
        // deviceSn, while a valid one also resets deviceType to 0.
        if (TextUtils.isEmpty(sn) || sn.length() > 17) {
            notifyInitFailed(-13004);
            AppConfig2.deviceSn = null;
        } else {
            AppConfig2.deviceSn = sn;
            AppConfig2.deviceType = 0;
        }
    }

    /**
     * eidAuth passes scenario "1" and eidSign passes "2", both with null signMode and
     * validityTime.
     */
    public final void eidSignAuth(String account, String dataToSign, String signMode, String validityTime, String scenario, OnGetResultListener onGetResultListener) {
        Logger2.log("eidSignAuth--dataToSign", Logger2.LEVEL_DEBUG);
        if (onGetResultListener == null) {
            notifyReadFailed(-13008);
        } else {
            setResultListener(onGetResultListener);
            EidSignClient.getInstance().readEidSign(account, dataToSign, signMode, validityTime, scenario);
        }
    }

    @Override
    public void eidGetAppeidcode(OnGetResultListener resultListener) {
        setResultListener(resultListener);
        Logger2.log("eidGetAppeidcode", Logger2.LEVEL_DEBUG);
        EidCardReader.getInstance().startFetchAppeid();
    }

    @Override
    public void setUseNewVersion(boolean useNewVersion) {
        // true selects protocol 18 and false selects 8.
        AppConfig2.protocolVersion = useNewVersion ? 18 : 8;
    }

    @Override
    public void readIDCard(int type, VelteFenReadCardCallBack callBack, OnGetResultListener resultListener) {
        Logger2.log("readIDCard--type", Logger2.LEVEL_DEBUG);
        if (resultListener == null) {
            notifyReadFailed(-13008);
        } else {
            setResultListener(resultListener);
            ReaderManager.getInstance().readCard(type, callBack);
        }
    }

    @Override
    public void readIDCard_private(String wsPrivate,int type, VelteFenReadCardCallBack callBack, OnGetResultListener resultListener){
        Logger2.log("readIDCard--type", Logger2.LEVEL_DEBUG);
        if (resultListener == null) {
            notifyReadFailed(-13008);
        } else {
            setResultListener(resultListener);
            ReaderManager.getInstance().readCardPrivate(wsPrivate,type, callBack);
        }
    }
    @Override
    public void readIDCard(Tag tag, OnGetResultListener resultListener) {
        // Uses type 0, so routing follows the tag's tech list.
        readIDCard(0, tag, resultListener);
    }

    @Override
    public void readIDCard(Intent intent, OnGetResultListener resultListener) {
        Logger2.log("readIDCard--intent", Logger2.LEVEL_DEBUG);
        // An intent without a tag extra yields a null tag, which routes to EidCardReader.
        readIDCard(0, (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG), resultListener);
    }

    @Override
    public void readIDCard(int type, Intent intent, OnGetResultListener resultListener) {
        Logger2.log("readIDCard--type--intent", Logger2.LEVEL_DEBUG);
        readIDCard(type, (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG), resultListener);
    }

    @Override
    public void readIDCard(int type, Tag tag, OnGetResultListener resultListener) {
        Logger2.log("readIDCard--type--tag", Logger2.LEVEL_DEBUG);
        if (resultListener == null) {
            notifyReadFailed(-13008);
            return;
        }
        setResultListener(resultListener);
        // Type 1 always takes the NfcB path and type 2 never does. Any other type routes by the
        // tag's tech list: a tag listing NfcB goes to NfcBCardReader, anything else to EidCardReader. A
        // null tag with a type other than 1 goes to EidCardReader.
        boolean useNfcB = false;
        if (type == 1) {
            useNfcB = true;
        } else if (type != 2 && tag != null) {
            // The loop logs every tech and keeps scanning after a match; any NfcB entry is enough
            // to switch paths.
            for (String techId : tag.getTechList()) {
                Logger2.log(techId, Logger2.LEVEL_INFO);
                if (techId.equals(NfcB.class.getName())) {
                    useNfcB = true;
                }
            }
        }
        if (useNfcB) {
            // Both readers receive null as the first argument and the tag as the second.
            NfcBCardReader.getInstance().onTagDiscovered(null, tag);
        } else {
            EidCardReader.getInstance().onTagDiscovered(null, tag);
        }
    }

    @Override
    public void readTravel(VelteFenReadCardCallBack callBack, String documentNumber, String dateOfBirth, String dateOfExpiry, boolean isFace, OnGetResultListener resultListener) {
        Logger2.log("readTravel", Logger2.LEVEL_DEBUG);
        if (resultListener == null) {
            notifyReadFailed(-13008);
        } else {
            setResultListener(resultListener);
            TravelDocReader.getInstance().readTravelWithCallback(callBack, documentNumber, dateOfBirth, dateOfExpiry, isFace);
        }
    }

    @Override
    public void readTravel(Tag tag, String documentNumber, String dateOfBirth, String dateOfExpiry, boolean isFace, OnGetResultListener resultListener) {
        Logger2.log("readTravel--tag", Logger2.LEVEL_DEBUG);
        if (resultListener == null) {
            notifyReadFailed(-13008);
            return;
        }
        setResultListener(resultListener);
        TravelDocReader.getInstance().readCardWithTag(tag, documentNumber, dateOfBirth, dateOfExpiry, isFace);
    }

    @Override
    public void readTravel(Tag tag, String documentNumber, String dateOfBirth, String dateOfExpiry, boolean isFace, VelteFenReadCardCallBack callBack, OnGetResultListener resultListener) {
        Logger2.log("readTravel--tag", Logger2.LEVEL_DEBUG);
        if (resultListener == null) {
            notifyReadFailed(-13008);
            return;
        }
        setResultListener(resultListener);
        TravelDocReader.getInstance().readCardWithTag(tag, documentNumber, dateOfBirth, dateOfExpiry, isFace);
    }

    @Override
    public void eidIsOpen(Context context, OnGetEidStatusListener getEidStatusListener) {
        Logger2.log("eidIsOpen", Logger2.LEVEL_DEBUG);
        // The application context is passed on, so the caller's activity context is not held.
        EidOpenManager.getInstance().checkStatus(context.getApplicationContext(), false, getEidStatusListener);
    }

    @Override
    public void eidToOpen(OnEidOpenListener listener) {
        Logger2.log("eidToOpen", Logger2.LEVEL_DEBUG);
        EidOpenManager.getInstance().openEid(listener);
    }

    @Override
    public void readWalletEC(String eidSessionId, OnGetResultListener resultListener) {
        Logger2.log("readWalletEC", Logger2.LEVEL_DEBUG);
        // Calls the three-argument overload with null in the session position and the given
        // session id in the qrCode position.
        readWalletEC(null, eidSessionId, resultListener);
    }

    @Override
    public void readWalletEC(String eidSessionId, String qrCode, OnGetResultListener resultListener) {
        Logger2.log("readWalletEC--sequenceId:" + eidSessionId, Logger2.LEVEL_DEBUG);
        if (resultListener == null) {
            notifyReadFailed(-13008);
        } else {
            setResultListener(resultListener);
            EidSignClient.getInstance().startSign(eidSessionId, qrCode);
        }
    }

    @Override
    public void setGetDataFromSdk(boolean isJavaSdk) {
        Logger2.log("setGetDataFromSdk", Logger2.LEVEL_DEBUG);
        AppConfig2.getDataFromSdk = isJavaSdk;
    }

    @Override
    public void getEidLog(EidLogCallBack eidLogCallBack) {
        Logger2.log("getEidLog", Logger2.LEVEL_DEBUG);
        // Turns logging on and installs the callback; nothing here turns logging off again.
        Logger2.enabled = true;
        Logger2.logCallBack = eidLogCallBack;
    }

    @Override
    public void setNeedAddress(boolean needAddress) {
        AppConfig2.needAddress = needAddress;
    }

    @Override
    public void eidAuth(String dataToSign, OnGetResultListener resultListener) {
        Logger2.log("eidAuth--dataToBeDisplayed", Logger2.LEVEL_DEBUG);
        // Delegates with a null account.
        eidAuth(null, dataToSign, resultListener);
    }

    @Override
    public void eidSign(String dataToSign, OnGetResultListener resultListener) {
        Logger2.log("eidSign--dataToBeDisplayed", Logger2.LEVEL_DEBUG);
        eidSign(null, dataToSign, resultListener);
    }

    @Override
    public void eidAuth(String account, String dataToSign, OnGetResultListener resultListener) {
        Logger2.log("eidAuth--dataToSign", Logger2.LEVEL_DEBUG);
        eidSignAuth(account, dataToSign, null, null, "1", resultListener);
    }

    @Override
    public void eidSign(String account, String dataToSign, OnGetResultListener resultListener) {
        Logger2.log("eidSign", Logger2.LEVEL_DEBUG);
        eidSignAuth(account, dataToSign, null, null, "2", resultListener);
    }

    @Override
    public void eidIsOpen(Context context, boolean checkPhoneStatus, OnGetEidStatusListener statusListener) {
        Logger2.log("eidIsOpen", Logger2.LEVEL_DEBUG);
        EidOpenManager.getInstance().checkStatus(context.getApplicationContext(), checkPhoneStatus, statusListener);
    }

    @Override
    public void setUnionpaySn(Context context) {
        Logger2.log("setUnionpaySn", Logger2.LEVEL_DEBUG);
        String sn;
        try {
            // The system-info string is parsed as JSON; a missing "SN" key or unparsable text
            // throws and lands in the catch with -13004.
            String deviceInfo = AppHelper.getBaseSysInfo(context);
            JSONObject jsonObject = new JSONObject(deviceInfo);
            sn = jsonObject.getString("SN");
            // Set before validation, so it stays true even when storeDeviceSn then rejects the
            // serial.
            AppConfig2.unionpaySn = true;
            if (!TextUtils.isEmpty(sn) && sn.length() > 17) {
                // Keeps the last 17 characters; a 20-character serial keeps indices 3 through 19.
                sn = sn.substring(sn.length() - 17, sn.length());
            }
            storeDeviceSn(sn);
        } catch (Exception e) {
            notifyInitFailed(-13004);
            AppConfig2.deviceSn = null;
        }
    }

    @Override
    public void setUnionpay_vehicle_sn() {
        Logger2.log("setUnionpay_vehicle_sn", Logger2.LEVEL_DEBUG);
        String sn;
        try {
            // Serial is trimmed and validated the same way as in setUnionpaySn, but no flag is
            // set.
            sn = UnionpayUtil.getVehicleSn();
            if (!TextUtils.isEmpty(sn) && sn.length() > 17) {
                sn = sn.substring(sn.length() - 17, sn.length());
            }
            storeDeviceSn(sn);
        } catch (Exception e) {
            notifyInitFailed(-13004);
            AppConfig2.deviceSn = null;
        }
    }

    @Override
    public String getUnionpay_vehicle_sn() {
        Logger2.log("getUnionpay_vehicle_sn", Logger2.LEVEL_DEBUG);
        String sn = null;
        try {
            // Failures are logged and null is returned.
            sn = UnionpayUtil.getVehicleSn();
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return sn;
    }

    @Override
    public void readWalletEC(String eidSessionId, String qrCode, String phoneNumber, OnGetResultListener resultListener) {
        Logger2.log("readWalletEC--sequenceId:" + eidSessionId, Logger2.LEVEL_DEBUG);
        if (resultListener == null) {
            notifyReadFailed(-13008);
        } else {
            setResultListener(resultListener);
            EidSignClient.getInstance().readWebEc(eidSessionId, qrCode, phoneNumber);
        }
    }

    @Override
    public String setZKSn(ZKMultiCardReader zkReader) {
        Logger2.log("setZKSn", Logger2.LEVEL_DEBUG);
        String sn;
        try {
            if (zkReader != null) {
                // A null reader or an exception from the query falls through to the shared failure
                // path, which returns "".
                sn = zkReader.queryTerminalCode();
                if (!TextUtils.isEmpty(sn) && sn.length() > 17) {
                    sn = sn.substring(sn.length() - 17, sn.length());
                }
                storeDeviceSn(sn);
                // The trimmed serial is returned even if storeDeviceSn rejected it, so an empty or
                // null serial comes back unchanged.
                return sn;
            }
        } catch (Exception e) {
        }
        notifyInitFailed(-13004);
        AppConfig2.deviceSn = null;
        return "";
    }

    @Override
    public void readCardBT(int type, VelteFenReadCardCallBack callBack, String wsPrivate, OnGetResultListener resultListener) {
        Logger2.log("readCardBT--type", Logger2.LEVEL_DEBUG);
        if (resultListener == null) {
            notifyReadFailed(-13008);
            return;
        }
        setResultListener(resultListener);
        // wsPrivate is stored as the device serial before reading; if it is longer than 17
        // characters storeDeviceSn reports -13004, but the read still starts.
        storeDeviceSn(wsPrivate);
        ReaderManager.getInstance().readCardBT(type, callBack, wsPrivate);
    }

    @Override
    public String sm4Encrypt(String message) {
        // Encrypts in 2000-character chunks, one JNI call each, and concatenates the results. For
        // length 4500, group_len is 2, giving chunks 0 to 2000, 2000 to 4000 and 4000 to 4500. For
        // length 4000 the last chunk is an empty string, and empty input makes a single call on
        // "".
        StringBuffer encResult = new StringBuffer();
        int data_len = 2000;
        int group_len = message.length() / data_len;
        for (int i = 0; i < group_len + 1; i++) {
            int startIndex = i * data_len;
            // The last chunk takes the remainder up to the end, so it may be shorter than 2000.
            if (i == group_len) {
                encResult.append(EIDReadCardJNI.getInstance().encryptJNI(message.substring(startIndex), 1, 26814));
            } else {
                encResult.append(EIDReadCardJNI.getInstance().encryptJNI(message.substring(startIndex, (i + 1) * data_len), 1, 26814));
            }
        }
        return encResult.toString();
    }

    @Override
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public boolean setDeviceType(int deviceType) {
        Logger2.log("setDeviceType:" + deviceType, Logger2.LEVEL_DEBUG);
        // The type is stored and the serial cleared before any check, so a false return still
        // leaves the new type in place.
        AppConfig2.deviceType = deviceType;
        AppConfig2.deviceSn = null;
        // -1 always succeeds, 1 needs a readable serial number, 0 needs sdkDevice and a non-empty
        // device id, and any other value fails.
        if (deviceType == -1) {
            return true;
        } else if (deviceType == 1) {
            String sn = TraceIdUtils.getSerialNumber();
            // Rejects a serial containing "unknown" in lower case, or equal to it in any case.
            if (TextUtils.isEmpty(sn) || sn.contains("unknown") || sn.toUpperCase().equals("UNKNOWN")) {
                return false;
            }
            return true;
        } else if (deviceType != 0) {
            return false;
        } else {
            if (AppConfig2.sdkDevice == null) {
                return false;
            } else {
                if (TextUtils.isEmpty(TraceIdUtils.getDeviceId())) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    @Override
    public void setDeviceTypeSn(Context context, int deviceType) {
        Logger2.log("setDeviceSn", Logger2.LEVEL_DEBUG);
        String sn;
        try {
            // The serial comes from DeviceAdapter and is trimmed to its last 17 characters before
            // storeDeviceSn validates it.
            sn = DeviceAdapter.getInstance().getSerialNo();
            if (!TextUtils.isEmpty(sn) && sn.length() > 17) {
                sn = sn.substring(sn.length() - 17, sn.length());
            }
            storeDeviceSn(sn);
        } catch (Exception e) {
            notifyInitFailed(-13004);
            AppConfig2.deviceSn = null;
        }
    }

    @Override
    public void setReadCount(int readCount) {
        Logger2.log("setReadCount--count", Logger2.LEVEL_DEBUG);
        // A negative count is ignored and the previous value kept, with no error reported.
        if (readCount >= 0) {
            AppConfig2.readCount = readCount;
        }
    }

    @Override
    public void setReadPicture(boolean isReadPicture) {
        Logger2.log("setReadPicture", Logger2.LEVEL_DEBUG);
        AppConfig2.readPicture = isReadPicture;
    }

    @Override
    public void setReadLength(int length) {
        Logger2.log("setReadLength--length", Logger2.LEVEL_DEBUG);
        // Valid lengths are 20 to 250 inclusive; for example 10 or 300 resets readLength to 128
        // and reports -13009.
        if (length < 20 || length > 250) {
            AppConfig2.readLength = 128;
            notifyInitFailed(-13009);
            return;
        }
        AppConfig2.readLength = length;
    }

    @Override
    public void release() {
        Logger2.log("release", Logger2.LEVEL_DEBUG);
        try {
            // The flag is set before closing NFC, so it holds even if closeNfc throws.
            // the context is cleared only when closeNfc returns normally.
            AppConfig2.released = true;
            NfcManager.getInstance().closeNfc();
            AppConfig2.context = null;
        } catch (Exception ex) {
            // Exceptions are logged and not rethrown, so release returns normally even when
            // closing NFC fails.
            Logger2.logException(ex);
        }
    }
}
