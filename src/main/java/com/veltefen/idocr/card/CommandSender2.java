/*
 * Builds hex command frames, sends them over CardChannel and turns the hex reply into an integer
 * status; handleBusinessResponse decrypts a first business reply, stores it and rewrites the
 * request id. The three send methods share one frame layout: "04", an encrypted field from
 * encryptJNI, a filler or caller data, the hex of request id plus algorithm plus transaction code,
 * a timestamp, two flag digits, the channel code, a data-type code, offset or segment fields, data
 * length and content from AppConfig2, a key and a trailer. They read and write static AppConfig2
 * state (envType, reqId, topCard), so each call depends on what earlier calls and initialisation
 * left there.
 */
package com.veltefen.idocr.card;

import android.text.TextUtils;

import com.veltefen.jni.EIDReadCardJNI;

import java.io.UnsupportedEncodingException;

public class CommandSender2 {
    public static CommandSender2 instance;


    /**
     * Double-checked creation: the outer test skips the lock once an instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static CommandSender2 getInstance() {
        if (instance == null) {
            synchronized (CommandSender2.class) {
                if (instance == null) {
                    instance = new CommandSender2();
                }
            }
        }
        return instance;
    }

    /**
     * Sends a frame with data type "22" and offset "0000" through CardChannel.send. Returns 0 when
     * the reply starts with "000000"; otherwise every F in the reply becomes a minus and the text
     * is parsed, so "F0123" becomes "-0123" and returns -123. A reply that is not an integer after
     * that swap makes parseInt throw NumberFormatException.
     */
    public int sendBusyCommand(String mrreqid, String alg, String ifaddTransCode, long time) throws UnsupportedEncodingException {
        StringBuffer folowmessageValue = new StringBuffer();
        folowmessageValue.append("04");
        folowmessageValue.append(EIDReadCardJNI.getInstance().encryptJNI("", 2, AppConfig2.envType));
        // These 66 F characters fill the slot where sendBusyCommandWithIndex puts "FF" followed by
        // caller data.
        folowmessageValue.append("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        // The three values are joined with no separator before hex encoding, so the receiver can
        // only split them by their lengths.
        folowmessageValue.append(StringUtils.utf8ToHex(mrreqid + alg + ifaddTransCode));
        folowmessageValue.append(TimestampHex.encode(time));
        // The "0" and the next digit form a two-digit flag: "03" when needDecrypt is set, "00"
        // otherwise.
        folowmessageValue.append("0");
        if (AppConfig2.needDecrypt) {
            folowmessageValue.append("3");
        } else {
            folowmessageValue.append("0");
        }
        folowmessageValue.append(AppConfig2.channelCode);

        //数据类型
                folowmessageValue.append("22");
        //偏移量， 从0开始。
        folowmessageValue.append("0000");
        //data长度
        folowmessageValue.append(AppConfig2.dataLength);
        //data内容
        folowmessageValue.append(AppConfig2.dataContent);
        //算法加密对应的key
        String keystr = "46464646464646464646464646464646464646460";
        // With no algKey a fixed default key is used; otherwise algKey gets a "0" appended, so
        // both choices end in an extra "0" digit.
        folowmessageValue.append(TextUtils.isEmpty(AppConfig2.algKey) ? keystr : (AppConfig2.algKey + "0"));
        folowmessageValue.append(AppConfig2.getTrailer());
        Logger2.log("     busydata     sb    " + folowmessageValue.toString(), Logger2.DATA);

       String resultStr = CardChannel.getInstance().send(StringUtils.hexToBytes(folowmessageValue.toString()));
        Logger2.log("     busydata     sb retu   " + resultStr, Logger2.DATA);
        //以000000开头表示成功
        if (!TextUtils.isEmpty(resultStr) && resultStr.startsWith("000000")) {
            return 0;
        }else {
            // These two codes arrive without a sign, so a minus is prepended and they parse to
            // -22003 or -20002 instead of positive numbers.
            if(resultStr.equals("22003")||resultStr.equals("20002")){
                resultStr ="-"+resultStr ;
            }
        }
        Logger2.log(" 错误码  resultStr  2 " + resultStr, Logger2.DATA);
        return Integer.parseInt(resultStr.replaceAll("F","-"));
    }

    /**
     * Segmented variant sent through sendSegment, with data type "11", a segment field of type+1
     * in hex and "90" where the other methods write "0000". The field is zero-padded to two
     * digits: type 0 gives "01", type 15 gives "10", type 254 gives "ff"; type 255 or more gives
     * three digits and widens the frame. The flag is always "00" here, whatever needDecrypt holds.
     */
    public int sendBusyCommandWithIndex(String mrreqid, String alg, String ifaddTransCode, long time, int type,String datastr) throws UnsupportedEncodingException {

        //总数
        String typestr  =  Integer.toHexString(type+1);
        StringBuffer folowmessageValue = new StringBuffer();
        folowmessageValue.append("04");
        folowmessageValue.append(EIDReadCardJNI.getInstance().encryptJNI("", 2, AppConfig2.envType));
        // "FF" plus the caller's datastr stands in place of the 66-character filler used by the
        // other two methods.
        folowmessageValue.append("FF");
        folowmessageValue.append(datastr);
        folowmessageValue.append(StringUtils.utf8ToHex(mrreqid + alg + ifaddTransCode));
        folowmessageValue.append(TimestampHex.encode(time));
        folowmessageValue.append("0");
        folowmessageValue.append("0");
        folowmessageValue.append(AppConfig2.channelCode);

        //数据类型
        folowmessageValue.append("11");
        //data位数（n/m）
        folowmessageValue.append(typestr.length()==1 ? "0"+typestr : typestr);
        //data内容获取偏移量90
        folowmessageValue.append("90");
        folowmessageValue.append(AppConfig2.dataLength);
        folowmessageValue.append(AppConfig2.dataContent);
        //算法加密对应的key
        String keystr = "46464646464646464646464646464646464646460";
        folowmessageValue.append(TextUtils.isEmpty(AppConfig2.algKey) ? keystr : (AppConfig2.algKey + "0"));
        folowmessageValue.append(AppConfig2.getTrailer());
        Logger2.log("     busydata     sb    " + folowmessageValue.toString(), Logger2.DATA);
        // Start time is taken just before sendSegment so the logged duration covers only the
        // exchange with the card.
        long starttime = System.currentTimeMillis();
        String resultStr = CardChannel.getInstance().sendSegment(StringUtils.hexToBytes(folowmessageValue.toString()));
        Logger2.log("     busydata     sb retu   " + resultStr, Logger2.DATA);
        Logger2.log("     busydata     time    " + (System.currentTimeMillis() - starttime), Logger2.DATA);
        //以000000开头表示成功
        if (!TextUtils.isEmpty(resultStr) && resultStr.startsWith("000000")) {
            return 0;
        }else {
            if(resultStr.equals("22003")||resultStr.equals("20002")){
                resultStr ="-"+resultStr ;
            }
        }

        Logger2.log(" 错误码  resultStr  2 " + resultStr, Logger2.DATA);
        return Integer.parseInt(resultStr.replaceAll("F","-"));
    }


    /**
     * 解析第一条数据返回
     */

    public String handleBusinessResponse(String rawResultData) {
        // Only replies of 38 or 40 characters that start with "000000" or "F" are handled; any
        // other reply is returned unchanged. For 40 characters index is 2, so the payload begins
        // at 8 instead of 6: a 38-character reply gives chars 6 to 37 and a 40-character one chars
        // 8 to 39, both 32 hex characters. The payload is decrypted with SM4DecryptJNI, encrypted
        // again with encryptJNI mode 3 and saved through DidStore.
        Logger2.log("业务数据返回"+rawResultData, Logger2.DATA);
        if (!TextUtils.isEmpty(rawResultData) && (rawResultData.length() == 38 || rawResultData.length() == 40) && (rawResultData.startsWith("000000") || rawResultData.startsWith("F"))) {
            int index = 0;
            if (rawResultData.length() == 40) {
                index = 2;
            }
            Logger2.log("    splitDIDFirstData 第一条业务数据返回处理  走did  " + rawResultData, Logger2.DATA);
            //具体的第一条业务返回
            Logger2.log("    splitDIDFirstData 第一条业务数据返回处理  走did 截取  " + rawResultData.substring(6 + index), Logger2.DATA);
            Logger2.log("    splitDIDFirstData 第一条业务数据返回处理  走did  " + rawResultData.substring(6 + index, index + 31), Logger2.DATA);
            String decryptResultData = StringUtils.bytesToHex(EIDReadCardJNI.getInstance().SM4DecryptJNI(rawResultData.substring(6 + index), 0));
            Logger2.log("    splitDIDFirstData 第一条业务数据返回处理  走did  解密  " + decryptResultData, Logger2.DATA);
            String encryptResultData = EIDReadCardJNI.getInstance().encryptJNI(decryptResultData, 3, AppConfig2.envType);
            Logger2.log("    splitDIDFirstData 第一条业务数据返回处理  走did  解密后  在SM4加密  " + encryptResultData, Logger2.DATA);
            // topCard takes the first 17 characters of the decrypted hex. When no paymentData is
            // set, the part of reqId from topCardIndex() onward is swapped for topCard, and
            // String.replace swaps every occurrence of that text, not only the trailing one.
            AppConfig2.topCard = decryptResultData.substring(0, 17);
            //重新拼接请求流水号
            if (TextUtils.isEmpty(AppConfig2.paymentData)) {
                //    替换流水号topcard内容
                AppConfig2.reqId = AppConfig2.reqId.replace(AppConfig2.reqId.substring(AppConfig2.topCardIndex()), AppConfig2.topCard);
            }
            Logger2.log("    splitDIDFirstData mreqid  " + AppConfig2.reqId, Logger2.DATA);
            //保存did数据
            try {
                // A failed save is only logged, so the caller still gets a status code.
                DidStore.save(encryptResultData);

            } catch (Exception e) {
                Logger2.log("splitDIDFirstData Exception" + e.getMessage(), Logger2.DATA);
            }

            // A 40-character reply returns its first 8 characters, the 6-character status plus the
            // 2 extra; a 38-character one returns "000000".
            if (rawResultData.length() == 40) {
                return rawResultData.substring(0, 8);
            } else {
                return "000000";
            }
        } else {
            return rawResultData;
        }
    }

    /**
     * Same frame and reply handling as sendBusyCommand, but with data type "54" and the flag fixed
     * at "00" whatever needDecrypt holds.
     */
    public int sendBusyCommandType54(String mrreqid, String alg, String ifaddTransCode, long time) throws UnsupportedEncodingException {
        StringBuffer folowmessageValue = new StringBuffer();
        folowmessageValue.append("04");
        folowmessageValue.append(EIDReadCardJNI.getInstance().encryptJNI("", 2, AppConfig2.envType));
        folowmessageValue.append("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        folowmessageValue.append(StringUtils.utf8ToHex(mrreqid + alg + ifaddTransCode));
        folowmessageValue.append(TimestampHex.encode(time));
        folowmessageValue.append("0");
        folowmessageValue.append("0");
        folowmessageValue.append(AppConfig2.channelCode);

        //数据类型
        folowmessageValue.append("54");
        //偏移量， 从0开始。
        folowmessageValue.append("0000");
        //data长度
        folowmessageValue.append(AppConfig2.dataLength);
        //data内容
        folowmessageValue.append(AppConfig2.dataContent);
        //算法加密对应的key
        String keystr = "46464646464646464646464646464646464646460";
        folowmessageValue.append(TextUtils.isEmpty(AppConfig2.algKey)?keystr:(AppConfig2.algKey + "0"));
        folowmessageValue.append(AppConfig2.getTrailer());
        Logger2.log("     busydata     sb    " + folowmessageValue.toString(), Logger2.DATA);
        String resultStr = CardChannel.getInstance().send(StringUtils.hexToBytes(folowmessageValue.toString()));
        Logger2.log("     busydata     sb retu   " + resultStr, Logger2.DATA);
        //以000000开头表示成功
        if (!TextUtils.isEmpty(resultStr) && resultStr.startsWith("000000")) {
            return 0;
        }else {
            if(resultStr.equals("22003")||resultStr.equals("20002")){
                resultStr ="-"+resultStr ;
            }
        }
        Logger2.log(" 错误码  resultStr  2 " + resultStr, Logger2.DATA);
        return Integer.parseInt(resultStr.replaceAll("F","-"));
    }
}
