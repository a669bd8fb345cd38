/*
 * Reads an eID credential through an NFC IsoDep tag by relaying APDUs between the card, a
 * CardChannel connection and the EIDReadCardJNI bridge. onTagDiscovered debounces the tag, resets
 * the shared AppConfig2 state, connects the tag and hands off. startFetchAppeid, inside a
 * Runnable, looks up the eID carrier through TeIDAuthEngine, opens CardChannel, registers through
 * fetchAppeidCode and reports through ResultNotifier. A second chain, readEcCard to
 * relayApduCommand to readCipherData to readFileData, passes its int result back up. Results are
 * ints: 999 for success and negative codes for failures, many parsed from textual replies in which
 * F is read as a minus sign.
 */
package com.veltefen.idocr.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;
import android.util.Base64;

import cn.eid.mobile.opensdk.authapi.ReqParams;
import cn.eid.mobile.opensdk.authapi.StringResult;
import cn.eid.mobile.opensdk.authapi.TeIDAbilitiesTag;
import cn.eid.mobile.opensdk.authapi.TeIDAuthEngine;
import cn.eid.mobile.opensdk.authapi.TeIDInfo;
import cn.eid.mobile.opensdk.authapi.TeIDResultCode;
import cn.eid.mobile.opensdk.authapi.TeIDStatus;
import cn.eid.mobile.opensdk.authapi.TeIDStatusList;
import cn.eid.mobile.opensdk.authapi.TeIDType;

import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.jni.EIDReadCardJNI;

import java.io.UnsupportedEncodingException;

/**
 * 读EId卡管理类
 * 多包切割，发送读卡指令，透传，返回数据拼接；单例模式
 */
public class EidCardReader extends ResultNotifier {
    public static EidCardReader instance;
    /**
     * Filled only when readFileData finishes with AppConfig2.useDirectChannel set; read it through
     * getCipherResult.
     */
    public CipherResult cipherResult;

    public static EidCardReader getInstance() {
        if (instance == null) {
            synchronized (EidCardReader.class) {
                if (instance == null) {
                    instance = new EidCardReader();
                }
            }
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void onTagDiscovered(Intent intent, android.nfc.Tag tag) {
        // 避免重复读卡
        Logger2.log("时间：" + AppConfig2.lastReadTime, Logger2.LEVEL_DEBUG);

        // A tag seen within 3000 ms of AppConfig2.lastReadTime is ignored. For example,
        // lastReadTime 10000 and now 12500 gives 2500 < 3000, so it returns. A zero lastReadTime
        // never blocks.
        if (AppConfig2.lastReadTime != 0 && (System.currentTimeMillis() - AppConfig2.lastReadTime) < 3000L) {
            return;
        }
        Logger2.log("读取ECCard", Logger2.LEVEL_DEBUG);

        int errno = 0;
        boolean supportIsoDep = false;

        // Resets the shared read state before a new attempt, so a pending result or retry count
        // from an earlier tag does not carry over.
        AppConfig2.cardReading = false;
        AppConfig2.pendingResult = null;
        AppConfig2.nfcActive = true;
        AppConfig2.retryCount = 0;

        AppConfig2.readStep = 2;

        try {

            // Configuration must be ready before any NFC work; the failure code reported is
            // AppConfig2.lastErrorCode.
            if (!AppConfig2.isReady()) {
                onFailed(AppConfig2.lastErrorCode);
                return;
            }
            // An IsoDep that is already connected means a read is under way, so the new tag is
            // dropped without any callback.
            if (NfcManager.isoDep != null && NfcManager.isoDep.isConnected()) {
                Logger2.log("重复读卡", Logger2.LEVEL_DEBUG);
                return;
            }

            // A tag carried by the intent takes precedence over the tag parameter.
            if (intent != null) {
                tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            }

            if (tag == null) {
                errno = -53006;
                onFailed(errno);
                return;
            }

            // Used only to choose the error code if connecting throws: -53002 when the tag lists
            // IsoDep, -93002 otherwise.
            for (int i = 0; i < tag.getTechList().length; i++) {
                if (tag.getTechList()[i].equals(IsoDep.class.getName())) {
                    supportIsoDep = true;
                }
            }

            // Stored in the shared NfcManager.isoDep so the duplicate-read check above sees this
            // connection on later tags.
            NfcManager.isoDep = IsoDep.get(tag);

            NfcManager.isoDep.connect();
            AppConfig2.lastNfcTime = System.currentTimeMillis();

            Logger2.log("NfcReadCard" + "  mreqid" + AppConfig2.requestId + "   mip " + AppConfig2.serverIp, Logger2.LEVEL_INFO);
            ReaderManager.getInstance().startFetchAppeid();

        } catch (SecurityException e) {
            // A missing NFC permission surfaces as SecurityException and is reported as -13002.
            errno = -13002;
            onFailed(errno);
            Logger2.log(e);
            return;
        } catch (Exception t) {
            errno = supportIsoDep ? -53002 : -93002;
            onFailed(errno);
            Logger2.log(t);
            return;
        }
    }

    public void startFetchAppeid() {

        Logger2.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~获取appeidcode~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"
                + "ip:" + AppConfig2.serverIp, Logger2.LEVEL_DEBUG);

        // All steps below run inside this Runnable, wrapped in a new Thread and passed to c_2.e.
        // Every outcome is reported through onSuccess or onFailed rather than returned.
        com.welvilio.sdk.agent.d.a.c_2.e(new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty carrier id means queryIdCarrier found no qualifying carrier, reported
                // as -99012.
                String appeidcode = queryIdCarrier();
                Logger2.log("appeid" + appeidcode, Logger2.LEVEL_INFO);
                if (TextUtils.isEmpty(appeidcode)) {
                    onFailed(-99012);
                    return;
                }

                // A non-zero connect result is itself the error code; the channel is disconnected
                // before reporting.
                int ret = CardChannel.getInstance().connect();

                if (ret != 0) {
                    CardChannel.getInstance().disconnect();
                    onFailed(ret);
                    return;
                }
                Logger2.log("tcp连接状态:" + ret, Logger2.LEVEL_DEBUG);

                // The current time in milliseconds serves as the request id passed to
                // fetchAppeidCode.
                long serialnumber = System.currentTimeMillis();

                AppConfig2.deviceNo = DeviceInfo3.getDeviceId();

                if (TextUtils.isEmpty(AppConfig2.deviceNo)) {
                    onFailed(-13004);
                    return;
                }
                VeltefenResult eidlinkresult = new VeltefenResult(AppConfig2.deviceNo);

                // AppConfig2.keyPrefix followed by repeatLowerFab(32 - prefix length). For
                // example, an 8-character prefix asks for 24 more characters. The handle is then
                // passed as the corpid argument.
                String handle = AppConfig2.keyPrefix + StringUtils.repeatLowerFab(32 - AppConfig2.keyPrefix.length());

                String hagdleType = AppConfig2.appType;

                ret = fetchAppeidCode(hagdleType, appeidcode, AppConfig2.deviceNo, handle, serialnumber);
                // Closes the channel after the exchange. fetchAppeidCode catches its own
                // exceptions, so this line is always reached.
                CardChannel.getInstance().disconnect();

                Logger2.log("  while 2 flag  " + ret, Logger2.LEVEL_INFO);

                // Any positive code counts as success; fetchAppeidCode returns 999 for the success
                // reply.
                if (ret > 0) {
                    Logger2.log("getAppeidCode success" + ret, Logger2.LEVEL_DEBUG);

                    onSuccess(eidlinkresult);
                } else {
                    Logger2.log("getAppeidCode failed" + ret, Logger2.LEVEL_DEBUG);
                    onFailed(ret);
                }
            }
        }));
    }

    /**
     * Requires sendBusyCommandType54 to return 0. The carrier id is then turned into hex,
     * encrypted by encryptJNI in mode 1 with AppConfig2.encryptKey, and sent with eidSendOUT. Any
     * exception, including a reply that is not a number, yields -99012.
     */
    public int fetchAppeidCode(String appType, String appeidcode, String deviceNo, String corpid, long requestid) {
        try {

            Logger2.log(" ------------------------  获取appeidcode start ------------------------- ", Logger2.LEVEL_DEBUG);

            int ret = CommandSender2.getInstance().sendBusyCommandType54(appType, deviceNo, corpid, requestid);
            if (ret == 0) {

                String data1 = EIDReadCardJNI.getInstance().encryptJNI(StringUtils.utf8ToHex(appeidcode), 1, AppConfig2.encryptKey);

                String response = EIDReadCardJNI.getInstance().eidSendOUT(StringUtils.hexToBytes(data1));

                if (TextUtils.isEmpty(response)) {
                    return -99012;
                }

                // These two raw replies are matched before decryption and map straight to -20002
                // and -22003.
                if (response.equals("3230303032")) return -20002;
                if (response.equals("3232303033")) return -22003;


                // Any other reply is decrypted by SM4DecryptJNI in mode 0 and read as text.
                String resultStr = StringUtils.hexToString(StringUtils.bytesToHex(EIDReadCardJNI.getInstance().SM4DecryptJNI(response, 0)));
                Logger2.log("  resultStr   " + resultStr, Logger2.LEVEL_DEBUG);
                if (!TextUtils.isEmpty(resultStr)) {

                    // Exact success marker; any other text is treated as an error code below.
                    if (resultStr.equals("ffffff000c8600900021fefe")) {  //成功
                        return 999;
                    }

                    // Bare "22003" and "20002" arrive without a sign and get one. In other replies
                    // each F becomes a minus, so "F13012" parses to -13012.
                    if (resultStr.equals("22003") || resultStr.equals("20002")) {
                        resultStr = "-" + resultStr;
                    }
                }
                String resultStr2 = resultStr.replaceAll("F", "-");

                Logger2.log(" 错误码  resultStr  datas2 " + resultStr, Logger2.LEVEL_DEBUG);

                // An empty decrypted reply returns -99012. A null one has already thrown in
                // replaceAll and reaches the catch with the same code.
                if (TextUtils.isEmpty(resultStr) || TextUtils.isEmpty(resultStr2)) {

                    Logger2.log("getAppeidCode:返回为空" + resultStr, Logger2.LEVEL_DEBUG);

                    return -99012;
                } else {
                    // Non-numeric text throws NumberFormatException and ends in the catch as
                    // -99012.
                    return Integer.parseInt(resultStr2);
                }
            } else {
                return ret;
            }
        } catch (Exception e) {
            Logger2.log(e);
            return -99012;
        }
    }


    /**
     * Returns the id of the first carrier whose app request code comes back RC_00 and whose info
     * is present. Other carriers are only logged. An empty string means the status list call
     * failed or no carrier qualified.
     */
    public final String queryIdCarrier() {

        TeIDAuthEngine auth = TeIDAuthEngine.eID_GetInstance(AppConfig2.appContext);
        ReqParams reqParams = new ReqParams();
        TeIDStatusList teIDStatusList = new TeIDStatusList();
        long ret = auth.eID_GeteIDStatusList(reqParams, teIDStatusList);

        if (TeIDResultCode.RC_00.getIndex() != ret) {
            // 处理无卡情况
            Logger2.log("eID状况列表为空：" + auth.eID_GetLastError(), Logger2.LEVEL_INFO);
        } else {
            // 处理有卡的情况
            Logger2.log("eID状况列表如下：\n\n", Logger2.LEVEL_INFO);
            int i = 1;
            for (TeIDStatus teIDStatus : teIDStatusList.statusList) {
                Logger2.log("eID载体 " + i + " ---->\n\n", Logger2.LEVEL_INFO);
                i++;
                // 载体设备
                Logger2.log("eID载体设备/厂商标识：" + teIDStatus.getIssuer() + "\n\n", Logger2.LEVEL_INFO);
                // 通信类型
                TeIDType eidType = teIDStatus.geteIDType();
                Logger2.log(eidType != null ? ("eID通信类型：" + eidType.toString() + "\n\n") : "eID通信类型：无"
                        + "\n\n", Logger2.LEVEL_INFO);
                // 能力标识
                TeIDAbilitiesTag eidAbilitiesTag = teIDStatus.geteIDAbilitiesTag();
                if (eidAbilitiesTag != null) {
                    Logger2.log("eID能力标识："
                            + eidAbilitiesTag.getMeaning()
                            + "("
                            + eidAbilitiesTag.toString()
                            + " | 0x"
                            + Long.toHexString(eidAbilitiesTag.getIndex())
                            + ")"
                            + eidType
                            + "\n\n", Logger2.LEVEL_INFO);
                } else {
                    Logger2.log("eID能力标识：无\n\n", Logger2.LEVEL_INFO);
                }
                // 获取请求码，验证是否具有对应能力的APP，具备应用情况才能获取载体信息

                StringResult stringResult = new StringResult();
                // The request code itself is not used; only an RC_00 result allows reading the
                // carrier info.
                ret = auth.eID_GeteIDAppReqCode(teIDStatus, stringResult);

                if (TeIDResultCode.RC_00.getIndex() == ret) {

                    // 获取载体信息
                    TeIDInfo teIDInfo = teIDStatus.geteIDInfo();
                    if (teIDInfo != null) {
                        Logger2.log("eID载体相关信息：" + teIDInfo.toJSONString() + "\n\n", Logger2.LEVEL_INFO);
                        return teIDInfo.getIdcarrier();
                    } else {
                        Logger2.log("eID载体相关信息：无：\n\n", Logger2.LEVEL_INFO);
                    }
                } else {
                    Logger2.log("eID应用请求码获取失败：" + auth.eID_GetLastError() + "\n\n", Logger2.LEVEL_INFO);
                }
            }
        }
        return "";
    }




    /**
     * After sendBusyCommand returns 0, sends four fixed APDUs in order. It then sends the 8-byte
     * card identifier and the 16-byte random value to CardChannel as the text "idcc;random". A
     * reply longer than 10 characters is relay data for relayApduCommand; shorter replies are
     * error codes. Any exception becomes -13012.
     */
    public int readEcCard(String deviceNo, String corpid, String userId, long requestId) {
        try {
            int errno = 0;

            Logger2.log(" ------------------------  电子 证照 start ------------------------- ", Logger2.LEVEL_DEBUG);


            errno = CommandSender2.getInstance().sendBusyCommand(deviceNo, corpid, userId, requestId);

            if (errno == 0) {
                // 正常进行卡片指令透传
                // 选择应用
                byte[] selectApp = new byte[]
                        {0x00, (byte) 0xA4, 0x04, 0x00, 0x08, (byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x45, 0x49, 0x44};

                // 选择文件 EC
                byte[] ecFile = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x40, 0x00};
                // 证件唯一标识
                byte[] idccApdu = new byte[]{0x00, (byte) 0xB0, 0x00, 0x08, 0x08};
                // 获取RandomB
                byte[] randomBApdu = new byte[]{0x00, (byte) 0x84, 0x00, 0x00, 0x10};


                byte[] out = EIDReadCardJNI.getInstance().apduFun(selectApp, true);

                // A reply is accepted when 0x90 sits second- or third-from-last, so one trailing
                // byte after it still passes. The length test keeps both indexes in range.
                if (out.length > 4 && (out[out.length - 2] == (byte) 0x90 || out[out.length - 3] == (byte) 0x90)) {
                    Logger2.log("   apdu   return       " + StringUtils.bytesToHex(out) + "  out.length " + out.length + " out.length-1="
                            + out[out.length - 2] + " out.length=" + out[out.length - 2] + " out.length-3=" + out[out.length - 3], Logger2.LEVEL_INFO);

                    byte[] out1 = EIDReadCardJNI.getInstance().apduFun(ecFile, true);
                    Logger2.log("      apdu1   return      " + StringUtils.bytesToHex(out1), Logger2.LEVEL_INFO);

                    if (out1.length < 3 || (out1[out1.length - 2] != (byte) 0x90 && out1[out1.length - 3] != (byte) 0x90)) {
                        Logger2.log("readEC错误2", Logger2.LEVEL_INFO);
                        return -13012;
                    }

                    byte[] out2 = EIDReadCardJNI.getInstance().apduFun(idccApdu, true);
                    Logger2.log("      apdu2   return      " + StringUtils.bytesToHex(out2), Logger2.LEVEL_INFO);

                    // At least 8 data bytes plus 2 status bytes are required before the first 8
                    // bytes are copied as the identifier.
                    if (out2.length < 8 + 2 || (out2[out2.length - 2] != (byte) 0x90 && out2[out2.length - 3] != (byte) 0x90)) {
                        Logger2.log("readEC错误1", Logger2.LEVEL_INFO);
                        return -13012;
                    }

                    byte[] cc = new byte[8];
                    System.arraycopy(out2, 0, cc, 0, 8);
                    // NO_WRAP keeps line breaks out of the identifier string.
                    String idcc = Base64.encodeToString(cc, Base64.NO_WRAP);
                    Logger2.log("    idcc    " + idcc, Logger2.LEVEL_INFO);


                    byte[] out3 = EIDReadCardJNI.getInstance().apduFun(randomBApdu, true);
                    Logger2.log("      apdu3   return      " + StringUtils.bytesToHex(out3), Logger2.LEVEL_INFO);

                    // At least 16 data bytes plus status are required before the random value is
                    // copied.
                    if (out3.length < 16 + 2 || (out3[out3.length - 2] != (byte) 0x90 && out3[out3.length - 3] != (byte) 0x90)) {
                        Logger2.log("readEC错误", Logger2.LEVEL_INFO);
                        return -13012;
                    }

                    byte[] randomB = new byte[16];
                    System.arraycopy(out3, 0, randomB, 0, 16);
                    String random = StringUtils.bytesToHex(randomB);
                    Logger2.log("    random    " + random, Logger2.LEVEL_INFO);

                    // Shape: 12 Base64 characters for the 8-byte identifier, a semicolon, then 32
                    // hex characters for the 16 random bytes, sent as the UTF-8 bytes of that
                    // text.
                    String arrStr = idcc + ";" + random;

                    byte[] data = StringUtils.hexToBytes(StringUtils.utf8ToHex(arrStr));

                    String result = CardChannel.getInstance().transmit(data);
                    Logger2.log("   result        " + result, Logger2.LEVEL_INFO);


                    String resultStr = StringUtils.hexToString(result);
                    Logger2.log("   resultStr        " + resultStr, Logger2.LEVEL_INFO);

                    // A null reply counts as empty, then throws on equals below, and the catch
                    // turns it into -13012.
                    if (!TextUtils.isEmpty(resultStr) && resultStr.length() > 10) {
                        return relayApduCommand(resultStr);
                    } else {
                        Logger2.log(" 错误码  resultStr  2 " + resultStr, Logger2.LEVEL_INFO);

                        // Same sign handling as fetchAppeidCode: bare "22003" or "20002" gain a
                        // minus, otherwise F is read as a minus.
                        if (resultStr.equals("22003") || resultStr.equals("20002")) {
                            resultStr = "-" + resultStr;
                        }

                        Logger2.log(" 错误码  resultStr  2 " + resultStr, Logger2.LEVEL_INFO);

                        String resultStr2 = resultStr.replaceAll("F", "-");
                        return Integer.parseInt(resultStr2);
                    }
                }
                // Reached when the first APDU's reply fails its status check.
                Logger2.log("readEC错误3", Logger2.LEVEL_INFO);
                return -13012;
            }
            Logger2.log("readEC错误4:" + errno, Logger2.LEVEL_INFO);
            return errno;
        } catch (Exception e) {
            Logger2.log(e);
            return -13012;
        }

    }

    /**
     * processdata is "in;out", each part Base64 of hex text for an APDU. The out command is sent
     * first and must pass the 0x90 check, otherwise the result is -33001. A missing semicolon
     * throws ArrayIndexOutOfBoundsException, which readEcCard's catch turns into -13012.
     */
    public final int relayApduCommand(String processdata) throws UnsupportedEncodingException {

        String[] resultArray = processdata.split(";");

        String inCmd = resultArray[0];
        String outCmd = resultArray[1];

        Logger2.log(" incmd " + inCmd, Logger2.LEVEL_INFO);

        Logger2.log("outcmd  " + outCmd, Logger2.LEVEL_INFO);


        byte[] bytes_in_org = Base64.decode(outCmd, Base64.NO_WRAP);

        Logger2.log("out cmd    = " + StringUtils.bytesToHex(bytes_in_org), Logger2.LEVEL_INFO);

        // The decoded bytes are hex text, so they become a string that is parsed back into APDU
        // bytes.
        String out_change = new String(bytes_in_org, "UTF-8");

        Logger2.log("out cam hex : " + out_change, Logger2.LEVEL_INFO);

        byte[] response_out = EIDReadCardJNI.getInstance().apduFun(StringUtils.hexToBytes(out_change), true);

        Logger2.log("out cmd  " + StringUtils.bytesToHex(response_out), Logger2.LEVEL_INFO);

        if (response_out[response_out.length - 2] == (byte) 0x90 || response_out[response_out.length - 3] == (byte) 0x90) {


            bytes_in_org = Base64.decode(inCmd, Base64.NO_WRAP);

            Logger2.log("in cmd    = " + StringUtils.bytesToHex(bytes_in_org), Logger2.LEVEL_INFO);

            String in_change = new String(bytes_in_org, "UTF-8");

            Logger2.log("change Hex : " + out_change, Logger2.LEVEL_INFO);


            byte[] response_in = EIDReadCardJNI.getInstance().apduFun(StringUtils.hexToBytes(in_change), true);

            Logger2.log("in cmd  response   " + StringUtils.bytesToHex(response_in), Logger2.LEVEL_INFO);


            String response_in_str = StringUtils.bytesToHex(response_in);

            // Longest pattern first: "9000" also occurs inside the two longer patterns, so testing
            // it first would leave "698500" or "00" in the data. Each replace removes every
            // occurrence.
            if (response_in_str.contains("9000698500")) {

                // The stripped reply, Base64-encoded, travels on as readCipherData's appeidcode
                // and is later placed in front of the file data in readFileData.
                return readCipherData(Base64.encodeToString(StringUtils.hexToBytes(response_in_str.replace("9000698500", "")), Base64.NO_WRAP));

            } else if (response_in_str.contains("900000")) {

                return readCipherData(Base64.encodeToString(StringUtils.hexToBytes(response_in_str.replace("900000", "")), Base64.NO_WRAP));

            } else if (response_in_str.contains("9000")) {

                return readCipherData(Base64.encodeToString(StringUtils.hexToBytes(response_in_str.replace("9000", "")), Base64.NO_WRAP));

            } else {
                // The in command's reply contained none of the accepted status patterns.
                return -13012;
            }
        } else {
            return -33001;
        }
    }




    /**
     * 读取电子证照数据：先读取数据长度，再分包读取文件数据
     */
    public final int readCipherData(String appeidcode) {
        // Selects a second file and reads its first 2 bytes as a length for readFileData. Every
        // failed step and every exception returns -13012, including a NumberFormatException thrown
        // by readFileData.
        try {
            byte[] appPiFile = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x40, 0x01};
            byte[] out = EIDReadCardJNI.getInstance().apduFun(appPiFile, true);
            Logger2.log("CipherData返回   " + StringUtils.bytesToHex(out), Logger2.LEVEL_INFO);

            if (out.length >= 3 && (out[out.length - 2] == (byte) 0x90 || out[out.length - 3] == (byte) 0x90)) {

                byte[] getBlob = new byte[]{0x00, (byte) 0xB0, 0x00, 0x00, 0x02};
                byte[] cipherdata = EIDReadCardJNI.getInstance().apduFun(getBlob, true);

                Logger2.log("CipherData数据返回   " + StringUtils.bytesToHex(cipherdata), Logger2.LEVEL_INFO);


                if (cipherdata.length >= 4 && (cipherdata[cipherdata.length - 2] == (byte) 0x90 || cipherdata[cipherdata.length - 3] == (byte) 0x90)) {
                    int datalenth = 0;

                    // 截取包长度
                    byte[] lenBytes = new byte[2];
                    System.arraycopy(cipherdata, 0, lenBytes, 0, 2);
                    String lenStr = StringUtils.bytesToHex(lenBytes);

                    // The two bytes are read as big-endian hex. For example, 0x01 0x2C gives
                    // "012C", which is 300. The largest value is 0xFFFF, 65535.
                    datalenth = Integer.parseInt(lenStr, 16);

                    Logger2.log("  输出 去90  datalenth= " + datalenth, Logger2.LEVEL_INFO);

                    return readFileData(datalenth, appeidcode);
                } else {
                    return -13012;
                }
            } else {
                return -13012;
            }
        } catch (Exception e) {
            Logger2.log(e);
            return -13012;
        }
    }

    // 读取文件数据（电子证照）
    public final int readFileData(int filelen, String appeidcode) throws UnsupportedEncodingException {
        // The buffer holds filelen bytes. Reads start at card offset 2, just after the two length
        // bytes read by readCipherData.
        byte[] data = new byte[filelen];

        // Reads 128 (0x80) bytes per APDU; num is the count of whole 128-byte packets in filelen.
        int step = 128;
        int flag = 0;
        int num = filelen / step;

        int if_result = -13012;

        // 长度不超过2时没有数据需要读取
        if (filelen <= 2) {
            if_result = 0;
        }

        // Trace for filelen 300, num 2. Flag 0 reads 128 bytes at offset 2 with 00B0000280. Flag 1
        // reads 128 at offset 0x82 with 00B0008280. Flag 2 has 42 left and takes the last-packet
        // branch, and once flag is 3 the num < flag test ends the loop.
        while (filelen > 2) {
            // 剩余数据不足一包时读取最后一包
            if (filelen - 2 - step * flag < step) {
                // Asks for the remaining bytes plus 2. With 42 left that is 44 (0x2c) at offset
                // 258 (0x102), giving 00B001022c.
                int last = filelen - 2 - step * flag + 2;

                Logger2.log("last  " + last, Logger2.LEVEL_INFO);
                String last_str = Integer.toHexString(2 + step * flag);
                String last2 = Integer.toHexString(last);

                Logger2.log("sss  " + last_str, Logger2.LEVEL_INFO);

                String cmd_str = "00B00";

                if (last2.length() == 1) {
                    cmd_str = "00B00";
                    last_str = last_str + "0";
                }

                String apdu = cmd_str + last_str + Integer.toHexString(last);

                Logger2.log("apdu    " + apdu, Logger2.LEVEL_INFO);
                byte[] out = EIDReadCardJNI.getInstance().apduFun(StringUtils.hexToBytes(apdu), true);

                Logger2.log("getData数据返回   " + StringUtils.bytesToHex(out), Logger2.LEVEL_INFO);

                int copyLen;
                // Drops 3 trailing bytes when the reply contains 900000, else 2 when it contains
                // 9000; a reply with neither fails.
                if (StringUtils.bytesToHex(out).contains("900000")) {
                    copyLen = out.length - 3;
                } else if (StringUtils.bytesToHex(out).contains("9000")) {
                    copyLen = out.length - 2;
                } else {
                    return -13012;
                }
                // The data offset plus the copied length must stay within filelen; otherwise the
                // result is -13012 instead of an exception.
                if (copyLen < 0 || step * flag + copyLen > data.length) {
                    return -13012;
                }
                System.arraycopy(out, 0, data, step * flag, copyLen);
            } else {
                String apdu = null;
                // The offset 2 + 128 * flag is padded to four hex digits: one digit gets three
                // leading zeros and three digits get one. For example, 0x82 gives 00B0008280.
                String second_str = Integer.toHexString(2 + step * flag);

                if (second_str.length() == 1) {
                    apdu = "00B0000" + second_str + "80";
                } else if (second_str.length() == 3) {
                    apdu = "00B00" + second_str + "80";
                } else {
                    apdu = "00B000" + second_str + "80";
                }
                Logger2.log("apdu    " + apdu, Logger2.LEVEL_INFO);
                byte[] out = EIDReadCardJNI.getInstance().apduFun(StringUtils.hexToBytes(apdu), true);
                Logger2.log("apdu  " + apdu + "getData数据返回   " + StringUtils.bytesToHex(out), Logger2.LEVEL_INFO);

                int copyLen;
                if (StringUtils.bytesToHex(out).contains("900000")) {
                    copyLen = out.length - 3;
                } else if (StringUtils.bytesToHex(out).contains("9000")) {
                    copyLen = out.length - 2;
                } else {
                    return -13012;
                }
                if (copyLen < 0 || step * flag + copyLen > data.length) {
                    return -13012;
                }
                System.arraycopy(out, 0, data, step * flag, copyLen);
            }
            flag++;
            Logger2.log("num " + flag + "  data " + StringUtils.bytesToHex(data), Logger2.LEVEL_INFO);

            // Stops once flag passes num, after the packet that covered the remainder.
            if (num < flag) {
                if_result = 0;
                break;
            }
        }

        // On success, appeidcode and the Base64 file data are joined with a semicolon and split at
        // the middle. For example, a 101-character string gives halves of 50 and 51. The first
        // half goes through eidSendOUT, and its reply must start with 000000 before the second
        // half goes to CardChannel.
        if (if_result == 0) {

            String s = appeidcode + ";" + Base64.encodeToString(data, Base64.NO_WRAP);

            Logger2.log("     getData   s " + s, Logger2.LEVEL_INFO);

            String arrStr = s.substring(0, s.length() / 2);
            String arrStr2 = s.substring(s.length() / 2);

            Logger2.log("     arrStr    " + arrStr, Logger2.LEVEL_INFO);

            Logger2.log("     arrStr2    " + arrStr2, Logger2.LEVEL_INFO);

            String resultData = EIDReadCardJNI.getInstance().eidSendOUT(StringUtils.hexToBytes(StringUtils.utf8ToHex(arrStr)));
            String resultStrData = StringUtils.hexToString(resultData);
            Logger2.log("  resultStrData   " + resultStrData, Logger2.LEVEL_INFO);
            if (!TextUtils.isEmpty(resultStrData) && resultStrData.startsWith("000000")) {

                // With useDirectChannel, the second half's reply is kept in cipherResult and 999
                // is returned without parsing it.
                if (AppConfig2.useDirectChannel) {
                    cipherResult = CardChannel.getInstance().transmitForCipher(StringUtils.hexToBytes(StringUtils.utf8ToHex(arrStr2)));
                    return 999;
                } else {
                    String result = CardChannel.getInstance().transmit(StringUtils.hexToBytes(StringUtils.utf8ToHex(arrStr2)));
                    Logger2.log("     getData   retu1 " + result, Logger2.LEVEL_INFO);
                    Logger2.log(" ------------------------  电子 证照 end ------------------------- ", Logger2.LEVEL_DEBUG);

                    String resultStr = StringUtils.hexToString(result);

                    Logger2.log("  resultStr==   " + resultStr, Logger2.LEVEL_INFO);

                    // Same parsing as fetchAppeidCode: the exact marker gives 999, bare 22003 or
                    // 20002 gain a minus, and F becomes a minus. Non-numeric text throws
                    // NumberFormatException into readCipherData's catch.
                    if (!TextUtils.isEmpty(resultStr)) {
                        if (resultStr.equals("ffffff000c8600900021fefe")) {  //成功
                            return 999;
                        }
                        if (resultStr.equals("22003") || resultStr.equals("20002")) {
                            resultStr = "-" + resultStr;
                        }
                    }

                    Logger2.log(" 错误码  resultStr  datas2 " + resultStr, Logger2.LEVEL_DEBUG);

                    String resultStr2 = resultStr.replaceAll("F", "-");

                    return Integer.parseInt(resultStr2);
                }
            } else {
                // A first-half reply not starting with 000000 is itself parsed as the error code.
                // A null reply throws here and ends as -13012 in readCipherData.
                if (resultStrData.equals("22003") || resultStrData.equals("20002")) {
                    resultStrData = "-" + resultStrData;
                }

                Logger2.log(" 错误码  resultStr  datas1 " + resultStrData, Logger2.LEVEL_INFO);
                String resultStr2 = resultStrData.replaceAll("F", "-");
                return Integer.parseInt(resultStr2);
            }
        } else {
            return -13012;
        }
    }


    /**
     * Returns whatever readFileData last stored, or null if nothing has been stored.
     */
    public CipherResult getCipherResult() {
        if (cipherResult != null) {
            return cipherResult;
        }else {
            return null;
        }
    }
}
