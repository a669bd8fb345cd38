/*
 * Reads an electronic travel document chip and uploads its contents. readCardWithTag (NFC tag) and
 * readTravelWithCallback (callback-driven card service) validate the MRZ inputs, reset the
 * AppConfig2 state and set the static fields, then run openAndRead on a worker thread. openAndRead
 * opens a PassportService and performs BAC. readAllDataGroups then reads each group listed in the
 * SOD into a JSON object. sendResultJson adds the SOD, request ids and an active-authentication
 * challenge and signature, and sendEncrypted sends the payload as encrypted chunks over
 * CardChannel. Because the state is held in static fields, only one read can run at a time.
 */
package com.veltefen.idocr.card;

import android.annotation.SuppressLint;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;

import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;
import com.veltefen.jni.EIDReadCardJNI;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import net.sf.scuba.smartcards.CardService;
import org.jmrtd.BACKey;
import org.jmrtd.PassportService;
import org.jmrtd.lds.SODFile;
import net.sf.scuba.smartcards.CardServiceException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton. All read state sits in static fields, so every instance
 * shares it.
 */
public class TravelDocReader extends ResultNotifier {
    /**
     * Assigned in openAndRead and then used by readFile, readDataGroup, readAllDataGroups and
     * sendResultJson for the same read.
     */
    public static PassportService passportService;

    /**
     * Copied from withFaceImage on each read. When it is false, DG2 is neither read nor put into
     * the JSON.
     */
    public static boolean readFaceImage = false;
    /**
     * Hex digest of passport number + birth date + expiry date. It is passed to the busy command
     * that opens each upload.
     */
    public static String sessionKey;
    public static TravelDocReader instance;
    /**
     * Hex contents of each data group. Each field is assigned only when its group is read, so a
     * group absent from the current document keeps the value from an earlier read.
     */
    public static String dg1Str = "", dg2Str = "", dg3Str = "", dg4Str = "", dg5Str = "";
    public static String dg6Str = "", dg7Str = "", dg8Str = "", dg9Str = "", dg10Str = "";
    public static String dg11Str = "", dg12Str = "", dg13Str = "", dg14Str = "", dg15Str = "", dg16Str = "";
    public static String sodStr = "";
    /**
     * Set to true by readCardWithTag and false by readTravelWithCallback. openAndRead uses it to
     * choose between the IsoDep card service and the callback card service.
     */
    public static boolean useNfc = true;

    /**
     * The inner null check stops two threads that both passed the outer check from each creating
     * an instance.
     */
    public static TravelDocReader getInstance() {
        if (instance == null) {
            synchronized (TravelDocReader.class) {
                if (instance == null) {
                    instance = new TravelDocReader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the connect code or the busy-command code when either is non-zero. Returns the
     * parsed error of the first chunk that fails, 999 once every chunk is accepted, or -1 on any
     * exception.
     */
    public final int sendEncrypted(String encryptStr, JSONObject jsonObject) throws UnsupportedEncodingException {
        Logger2.log(" tcpConn 16进制原串  length  " + encryptStr.length(), Logger2.LEVEL_DEBUG);
        encryptStr = StringUtils.utf8ToHex(encryptStr);
        int len = 2000;
        // num is computed from the hex of the first string, and the loop sends num + 1 chunks. For
        // example, 4500 hex characters give num = 2 and chunks [0,2000), [2000,4000) and
        // [4000,end).
        int num = encryptStr.length() / len;
        Logger2.log(" tcpConn 16进制原串    " + encryptStr, Logger2.LEVEL_DEBUG);
        Logger2.log(" tcpConn length    " + encryptStr.length() + "   num  " + num, Logger2.LEVEL_DEBUG);
        try {
            // The channel must be connected before the busy command and the chunks are sent.
            int reCode = CardChannel.getInstance().connect();
            if (reCode != 0){
                return reCode;
            }

            // The padding count is 32 minus the prefix length, for example 24 for an 8-character
            // prefix.
            String rBaseStr = AppConfig2.reqPrefix + StringUtils.repeatLowerFab(32 - AppConfig2.reqPrefix.length());
            // Announces the upload with the request ids, the current time, num and sessionKey.
            // Chunks are sent only when this returns 0.
            int ret = CommandSender2.getInstance().sendBusyCommandWithIndex(AppConfig2.cid, AppConfig2.reqId, rBaseStr, System.currentTimeMillis(), num, sessionKey);

            if (ret == 0) {
                String reqID = AppConfig2.reqPrefix + StringUtils.repeatLowerFab(32 - AppConfig2.reqPrefix.length());
                // reqID is written before the payload is serialized again, so the chunks that are
                // sent carry it.
                jsonObject.put("reqID", AppConfig2.cid + AppConfig2.reqId + reqID);
                encryptStr = !(jsonObject instanceof JSONObject) ? jsonObject.toString(): com.welvilio.sdk.agent.d.a.m.c(jsonObject);
                encryptStr = StringUtils.utf8ToHex(encryptStr);
                // 按 2000 字符分段加密发送
                for (int i = 0; i < num + 1; i++) {
                    String dataString;
                    // The final chunk takes whatever remains after the last full 2000-character
                    // slice.
                    if (i == num) {
                        dataString = encryptStr.substring(i * len);
                    } else {
                        dataString = encryptStr.substring(i * len, (i + 1) * len);
                    }
                    Logger2.log(
                            "  tcpConn   encryptStr 原文 :" + dataString,
                            Logger2.LEVEL_DEBUG
                    );
                    //密钥加密cmd , 输入TCP
                    final String datas = EIDReadCardJNI.getInstance().encryptJNI(dataString, 1, AppConfig2.encryptKey);
                    // A result shorter than 10 characters is taken as a numeric error code and
                    // returned. A non-numeric short result makes parseInt throw, which the catch
                    // turns into -1.
                    if (datas.length() < 10) return Integer.parseInt(datas);

                    Logger2.log(
                            " tcpConn encryptStr " + i + " 输入 " + datas,
                            Logger2.LEVEL_DEBUG
                    );
                    // The reply "000000" means the chunk was accepted. Any other reply stops the
                    // loop.
                    String resultStr = CardChannel.getInstance().send(StringUtils.hexToBytes(datas));
                    Logger2.log(
                            " tcpConn encryptStr 输出  " + resultStr,
                            Logger2.LEVEL_DEBUG
                    );
                    if (!"000000".equals(resultStr)) {
                        // These two codes get a leading minus. For example, "22003" becomes
                        // -22003.
                        if (resultStr.equals("22003") || resultStr.equals("20002"))
                            resultStr = "-" + resultStr;
                        Logger2.log(" 错误码 " + " resultStr  datas1 " + resultStr, Logger2.LEVEL_DEBUG);
                        // Every other code has each "F" replaced by "-" before parsing, so "F1234"
                        // becomes -1234.
                        return Integer.parseInt(resultStr.replaceAll("F", "-"));
                    }
                }
                Logger2.log(" 循环完成    reCode   " + ret, Logger2.LEVEL_DEBUG);
                // Records which request produced the result. sendResultJson passes it to
                // VeltefenResult on success.
                AppConfig2.resultReqId = AppConfig2.reqId;
                // 999 is positive, which is what sendResultJson treats as success.
                ret = 999;
            }
            return ret;
        } catch (Exception e) {
            Logger2.logException(e);
            return -1;
        }

    }

    /**
     * Reads the whole file and returns it as hex. A CardServiceException gives "", so a group that
     * cannot be read does not abort the read. IOException still propagates.
     */
    public final String readFile(PassportService passportService, short fid) throws IOException {
        try {
            InputStream is = passportService.getInputStream(fid);
            String idcardStr = StringUtils.bytesToHex(StringUtils.readStream(is));
            if (is != null) {
                is.close();
                return idcardStr;
            }
            return "";
        } catch (CardServiceException e1) {
            Logger2.logException(e1);
            return "";
        }
    }

    /**
     * The keys of the SOD's data-group hash map decide which groups are read. Any exception
     * propagates to openAndRead, which reports -53001.
     */
    public final void readAllDataGroups() throws IOException, JSONException, CardServiceException {
        JSONObject jsonObject = new JSONObject();
        SODFile sodFile = null;
        // The SOD is parsed first because its hash map is the list of groups present on the chip.
        InputStream sod = passportService.getInputStream(PassportService.EF_SOD);
        sodFile = new SODFile(sod);

        Logger2.log("  SODFile sodFile  " + sodFile.toString(), Logger2.LEVEL_DEBUG);
        Map<Integer, byte[]> key_value = sodFile.getDataGroupHashes();
        Set<Integer> set = key_value.keySet();
        if (set != null) {
            for (Integer key : set) {

                Logger2.log("  SODFile key  " + key + "  value " + StringUtils.bytesToHex(key_value.get(key)), Logger2.LEVEL_DEBUG);
                // 未要求时跳过 DG2
                if (key.equals(2) && !readFaceImage) {
                    continue;
                }
                // Keys outside 1 to 16 match no case in readDataGroup and are ignored.
                readDataGroup(key, jsonObject);
            }
        }

        Logger2.log("  json   1  " + com.welvilio.sdk.agent.d.a.m.c(jsonObject), Logger2.LEVEL_DEBUG);
        Logger2.log("  json  all  " + com.welvilio.sdk.agent.d.a.m.c(jsonObject), Logger2.LEVEL_DEBUG);
        // Uploads the data and reports success or failure before the SOD stream and NFC are closed
        // here.
        sendResultJson(jsonObject);
        if (sod != null) {
            sod.close();
        }
        NfcManager.getInstance().closeNfc();
    }

    /**
     * Maps group n to EF_DGn, stores the hex in the static dgNStr field and adds it to the JSON as
     * "dgN_str".
     */
    public final void readDataGroup(int dgNumber, JSONObject jsonObject) throws IOException, JSONException {
        switch (dgNumber) {
            case 1:
                dg1Str = readFile(passportService, PassportService.EF_DG1);
                jsonObject.put("dg1_str", dg1Str);
                break;
            case 2:
                // The face image is checked again so that direct callers also respect
                // readFaceImage.
                if (readFaceImage) {
                    dg2Str = readFile(passportService, PassportService.EF_DG2);
                    jsonObject.put("dg2_str", dg2Str);
                }
                break;
            case 3:
                dg3Str = readFile(passportService, PassportService.EF_DG3);
                jsonObject.put("dg3_str", dg3Str);
                break;
            case 4:
                dg4Str = readFile(passportService, PassportService.EF_DG4);
                jsonObject.put("dg4_str", dg4Str);
                break;
            case 5:
                dg5Str = readFile(passportService, PassportService.EF_DG5);
                jsonObject.put("dg5_str", dg5Str);
                break;
            case 6:
                dg6Str = readFile(passportService, PassportService.EF_DG6);
                jsonObject.put("dg6_str", dg6Str);
                break;
            case 7:
                dg7Str = readFile(passportService, PassportService.EF_DG7);
                jsonObject.put("dg7_str", dg7Str);
                break;
            case 8:
                dg8Str = readFile(passportService, PassportService.EF_DG8);
                jsonObject.put("dg8_str", dg8Str);
                break;
            case 9:
                dg9Str = readFile(passportService, PassportService.EF_DG9);
                jsonObject.put("dg9_str", dg9Str);
                break;
            case 10:
                dg10Str = readFile(passportService, PassportService.EF_DG10);
                jsonObject.put("dg10_str", dg10Str);
                break;
            case 11:
                dg11Str = readFile(passportService, PassportService.EF_DG11);
                jsonObject.put("dg11_str", dg11Str);
                break;
            case 12:
                dg12Str = readFile(passportService, PassportService.EF_DG12);
                jsonObject.put("dg12_str", dg12Str);
                break;
            case 13:
                dg13Str = readFile(passportService, PassportService.EF_DG13);
                jsonObject.put("dg13_str", dg13Str);
                break;
            case 14:
                dg14Str = readFile(passportService, PassportService.EF_DG14);
                jsonObject.put("dg14_str", dg14Str);
                break;
            case 15:
                dg15Str = readFile(passportService, PassportService.EF_DG15);
                jsonObject.put("dg15_str", dg15Str);
                break;
            case 16:
                dg16Str = readFile(passportService, PassportService.EF_DG16);
                jsonObject.put("dg16_str", dg16Str);
                break;
        }
    }

    /**
     * Checks run in this order: config, then a null tag (-53006), then empty inputs (-13008), then
     * wrong length or invalid values (-13009). Only after they pass does it call onStart and start
     * the worker. A SecurityException reports -13002, and any other exception reports -53001.
     */
    @SuppressLint("MissingPermission")
    public void readCardWithTag(final Tag tag, final String passportNumber, final String dateOfBirth,
                                final String dateOfExpiry, boolean withFaceImage) {
        try {
            AppConfig2.lastData = null;
            AppConfig2.finished = false;

            // Only the NFC path sets this flag. readTravelWithCallback leaves it unchanged.
            AppConfig2.nfcRead = true;
            AppConfig2.startTime = System.currentTimeMillis();

            boolean result = AppConfig2.checkConfig();
            if (!result) {
                onFailed(AppConfig2.errorCode);
                return;
            }

            if (tag == null) {
                onFailed(-53006);
                return;
            }

            if (TextUtils.isEmpty(passportNumber) || TextUtils.isEmpty(dateOfBirth) || TextUtils.isEmpty(dateOfExpiry)) {
                onFailed(-13008);
                return;
            }

            // Both dates must be exactly 6 characters and also pass InputValidator, as must the
            // document number.
            if (dateOfBirth.length() != 6 || dateOfExpiry.length() != 6 ||
                    !InputValidator.isValidDocumentNumber(passportNumber) ||
                    !InputValidator.isValidDate(dateOfBirth) ||
                    !InputValidator.isValidDate(dateOfExpiry)) {
                onFailed(-13009);
                return;
            }

            // If an IsoDep connection is already open, it is closed and the call returns without
            // calling onStart or onFailed.
            if (NfcManager.isoDep != null && NfcManager.isoDep.isConnected()) {
                NfcManager.getInstance().closeNfc();
                return;
            }

            onStart();
            useNfc = true;

            Logger2.log("---------------开始读卡------------------", Logger2.LEVEL_INFO);

            readFaceImage = withFaceImage;
            boolean isoDep = false;
            // The tag must list IsoDep among its technologies. Otherwise the read fails with
            // -93002.
            for (int i = 0; i < tag.getTechList().length; i++) {
                if (tag.getTechList()[i].equals(IsoDep.class.getName())) {
                    isoDep = true;
                }
            }

            if (!isoDep) {
                onFailed(-93002);
                return;
            }

            // Stored in NfcManager's static field so that openAndRead and closeNfc can reach the
            // same connection.
            NfcManager.isoDep = IsoDep.get(tag);

            AppConfig2.reqId = DeviceInfo3.newRequestId();

            String seed = passportNumber + dateOfBirth + dateOfExpiry;
            // The key depends only on the three MRZ inputs, so the same document details always
            // give the same sessionKey.
            sessionKey = DigestUtils.sm3Hex(seed.getBytes());
            // The worker is passed to c_2.e rather than started here. Host lookup and all card I/O
            // happen inside it.
            com.welvilio.sdk.agent.d.a.c_2.e(new Thread(() -> {
                // The host is resolved only while serverIp is empty. A failed lookup clears it and
                // reports -13010 without reading the card.
                if (TextUtils.isEmpty(AppConfig2.serverIp)) {
                    try {
                        InetAddress ip = InetAddress.getByName(AppConfig2.serverHost);
                        AppConfig2.serverIp = ip.getHostAddress();
                        AppConfig2.errorCode = 0;
                    } catch (UnknownHostException e) {
                        AppConfig2.errorCode = -13010;
                        Logger2.logException(e);
                        AppConfig2.serverIp = null;
                        onFailed(AppConfig2.errorCode);
                        return;
                    }
                }
                runRead(TravelDocReader.this, passportNumber, dateOfBirth, dateOfExpiry);
            }));
        } catch (SecurityException e1) {
            onFailed(-13002);
            Logger2.logException(e1);
        } catch (Exception e2) {
            onFailed(-53001);
            Logger2.logException(e2);
        }
    }


    /**
     * Has the same validation and worker steps as readCardWithTag, except that a null callback
     * gives -53006. It also has no IsoDep or open-connection checks, and it sets useNfc to false.
     */
    public void readTravelWithCallback(final VelteFenReadCardCallBack callback, final String passportNumber, final String dateOfBirth,
                                       final String dateOfExpiry, boolean withFaceImage) {
        try {
            Logger2.log("readTravel 调用到了 callback" + callback, Logger2.LEVEL_INFO);
            AppConfig2.lastData = null;
            AppConfig2.finished = false;
            // The callback is stored before it is checked for null. openAndRead passes it to
            // CallbackCardService.
            AppConfig2.readCardCallBack = callback;
            AppConfig2.startTime = System.currentTimeMillis();

            boolean result = AppConfig2.checkConfig();
            if (!result) {
                onFailed(AppConfig2.errorCode);
                return;
            }


            if (callback == null) {
                onFailed(-53006);
                return;
            }

            if (TextUtils.isEmpty(passportNumber) || TextUtils.isEmpty(dateOfBirth) || TextUtils.isEmpty(dateOfExpiry)) {
                onFailed(-13008);
                return;
            }

            if (dateOfBirth.length() != 6 || dateOfExpiry.length() != 6 ||
                    !InputValidator.isValidDocumentNumber(passportNumber) ||
                    !InputValidator.isValidDate(dateOfBirth) ||
                    !InputValidator.isValidDate(dateOfExpiry)) {
                onFailed(-13009);
                return;
            }

            onStart();
            useNfc = false;

            readFaceImage = withFaceImage;

            AppConfig2.reqId = DeviceInfo3.newRequestId();

            String seed = passportNumber + dateOfBirth + dateOfExpiry;
            sessionKey = DigestUtils.sm3Hex(seed.getBytes());
            com.welvilio.sdk.agent.d.a.c_2.e(new Thread(() -> {
                if (TextUtils.isEmpty(AppConfig2.serverIp)) {
                    try {
                        InetAddress ip = InetAddress.getByName(AppConfig2.serverHost);
                        AppConfig2.serverIp = ip.getHostAddress();
                        AppConfig2.errorCode = 0;
                    } catch (UnknownHostException e) {
                        AppConfig2.errorCode = -13010;
                        Logger2.logException(e);
                        AppConfig2.serverIp = null;
                        onFailed(AppConfig2.errorCode);
                        return;
                    }
                }
                runRead(TravelDocReader.this, passportNumber, dateOfBirth, dateOfExpiry);
            }));
        } catch (SecurityException e1) {
            onFailed(-13002);
            Logger2.logException(e1);
        } catch (Exception e2) {
            onFailed(-53001);
            Logger2.logException(e2);
        }
    }


    /**
     * Static entry point used by the worker lambdas.
     */
    public static void runRead(TravelDocReader travelDocReader, String passportNumber, String dateOfBirth, String dateOfExpiry) {
        travelDocReader.openAndRead(passportNumber, dateOfBirth, dateOfExpiry);
    }

    /**
     * Any exception closes passportService if it is set, closes NFC and reports -53001.
     */
    public final void openAndRead(String passportNumber, String dateOfBirth, String dateOfExpiry) {
        try {
            Logger2.log(useNfc ? "travel_nfc模式" : "travel_回调模式", Logger2.LEVEL_INFO);
            CardService cs = useNfc ? CardService.getInstance(NfcManager.isoDep) : new CallbackCardService(AppConfig2.readCardCallBack);
            // The normal transceive length and 0xEF are passed as-is. The two flags come after them.
            passportService = new PassportService(cs, PassportService.NORMAL_MAX_TRANCEIVE_LENGTH, 0xEF, true, false);
            passportService.open();

            // BAC needs the applet selected and uses the same three MRZ inputs as sessionKey. The
            // data groups are read only after BAC succeeds.
            passportService.sendSelectApplet(false);
            BACKey bacKey = new BACKey(passportNumber, dateOfBirth, dateOfExpiry);
            passportService.doBAC(bacKey);

            readAllDataGroups();
        } catch (Exception e) {
            if (passportService != null) {
                passportService.close();
            }
            NfcManager.getInstance().closeNfc();
            onFailed(-53001);
            Logger2.logException(e);
        }
    }


    /**
     * Adds the SOD, cid, biz_time, reqID and check_sign to the groups already collected, uploads
     * the result, reports it, and closes CardChannel and NFC before calling onSuccess or onFailed.
     */
    public final void sendResultJson(JSONObject jsonObject) throws IOException, JSONException {
        sodStr = readFile(passportService, PassportService.EF_SOD);
        jsonObject.put("sod_str", sodStr);
        jsonObject.put("cid", AppConfig2.cid);
        jsonObject.put("biz_time", System.currentTimeMillis());
        String reqID = AppConfig2.reqPrefix + StringUtils.repeatLowerFab(32 - AppConfig2.reqPrefix.length());
        jsonObject.put("reqID", AppConfig2.cid + AppConfig2.reqId + reqID);

        byte[] challenge = generateChallenge();
        // The random challenge and the chip's signature over it are both sent, under check_sign.
        byte[] addStr = activeAuthenticate(passportService, challenge, null);
        Logger2.log("  addStr  15 sign   " + addStr, Logger2.LEVEL_DEBUG);

        String challengeStr = StringUtils.bytesToHex(challenge);
        String signStr = StringUtils.bytesToHex(addStr);

        JSONObject checkSignJSON = new JSONObject();
        checkSignJSON.put("challenge", challengeStr);
        checkSignJSON.put("signature", signStr);

        jsonObject.put("check_sign", checkSignJSON);
        Logger2.log(" ~~~~~~~~~~~~ 读卡成功 json  ~~~~~~~ " + (!(jsonObject instanceof JSONObject) ? jsonObject.toString(): com.welvilio.sdk.agent.d.a.m.c(jsonObject)), Logger2.LEVEL_DEBUG);

        // The timing is only logged.
        long startTime = System.currentTimeMillis();
        int ret = sendEncrypted(!(jsonObject instanceof JSONObject)?jsonObject.toString():com.welvilio.sdk.agent.d.a.m.c(jsonObject), jsonObject);
        long duration = System.currentTimeMillis() - startTime;
        Logger2.log("旅行证件读取 网络传输总耗时: " + duration + "ms", Logger2.LEVEL_DEBUG);
        Logger2.log("~~~~~~~~~~~~~~TCP发送成功~~~~~~~~~~ " + ret + "   treqID  " + AppConfig2.resultReqId, Logger2.LEVEL_DEBUG);
        // The outcome is reported to CardChannel before it is closed.
        Logger2.log("result:" + CardChannel.getInstance().report(ret, String.valueOf(1)), Logger2.LEVEL_DEBUG);
        CardChannel.getInstance().close();
        NfcManager.getInstance().closeNfc();
        // Any positive ret, such as 999 from sendEncrypted, counts as success. Zero or negative
        // values are passed to onFailed.
        if (ret > 0) {
            Logger2.log("---------------读卡成功------------------", Logger2.LEVEL_INFO);
            VeltefenResult result = new VeltefenResult(AppConfig2.resultReqId);
            onSuccess(result);
        } else {
            Logger2.log("---------------读卡失败------------------ret=" + ret, Logger2.LEVEL_INFO);
            onFailed(ret);
        }
    }


    /**
     * Opens the DG15 stream, closed in finally, then runs doAA with the given key and empty
     * algorithm names. It returns the response bytes, or null on CardServiceException. Other
     * exceptions are logged and rethrown.
     */
    public byte[] activeAuthenticate(PassportService ps, byte[] challenge, PublicKey pubkey) throws IOException {
        InputStream in = null;
        try {
            in = ps.getInputStream(PassportService.EF_DG15);
            return ps.doAA(pubkey, "", "", challenge).getResponse();
        } catch (CardServiceException cse) {
            Logger2.logException(cse);
        } catch (Exception e) {
            Logger2.logException(e);
            throw e;
        } finally {
            if (in != null) in.close();
        }
        return null;
    }

    /**
     * Returns 8 random bytes, which become 16 hex characters in check_sign.
     */
    public final byte[] generateChallenge() {
        byte[] challenge = new byte[8];
        new SecureRandom().nextBytes(challenge);
        return challenge;
    }

}
