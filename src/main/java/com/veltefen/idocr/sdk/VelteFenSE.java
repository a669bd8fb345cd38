package com.veltefen.idocr.sdk;

import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;

import com.veltefen.idocr.sdk.listener.EidLogCallBack;
import com.veltefen.idocr.sdk.listener.OnEidOpenListener;
import com.veltefen.idocr.sdk.listener.OnGetEidStatusListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;
import com.zkteco.zkmulticardreader.ZKMultiCardReader;

/**
 * An eID card reader session: ID cards over NFC or an outside reader, travel documents, and the
 * eID open/sign/auth calls.
 */
public interface VelteFenSE {

    /** Reads the ID card on the tag; type 1 is the resident ID card. */
    void readIDCard(int type, Tag tag, OnGetResultListener listener);

    void readIDCard(Tag tag, OnGetResultListener listener);

    void readIDCard(Intent intent, OnGetResultListener listener);

    void readIDCard(int type, Intent intent, OnGetResultListener listener);

    void readIDCard(int type, VelteFenReadCardCallBack callBack, OnGetResultListener listener);

    void readIDCard_private(String wsPrivate, int type, VelteFenReadCardCallBack callBack, OnGetResultListener listener);

    void readCardBT(int type, VelteFenReadCardCallBack callBack, String wsPrivate, OnGetResultListener listener);

    /** Travel document: the document number, and the birth and expiry dates (YYMMDD). */
    void readTravel(Tag tag, String documentNumber, String dateOfBirth, String dateOfExpiry, boolean isFace, OnGetResultListener listener);

    void readTravel(Tag tag, String documentNumber, String dateOfBirth, String dateOfExpiry, boolean isFace, VelteFenReadCardCallBack callBack, OnGetResultListener listener);

    void readTravel(VelteFenReadCardCallBack callBack, String documentNumber, String dateOfBirth, String dateOfExpiry, boolean isFace, OnGetResultListener listener);

    void eidGetAppeidcode(OnGetResultListener listener);

    void eidIsOpen(Context context, OnGetEidStatusListener listener);

    void eidIsOpen(Context context, boolean checkPhoneStatus, OnGetEidStatusListener listener);

    void eidToOpen(OnEidOpenListener listener);

    void eidSign(String dataToSign, OnGetResultListener listener);

    void eidSign(String account, String dataToSign, OnGetResultListener listener);

    void eidAuth(String dataToSign, OnGetResultListener listener);

    void eidAuth(String account, String dataToSign, OnGetResultListener listener);

    void readWalletEC(String eidSessionId, OnGetResultListener listener);

    void readWalletEC(String eidSessionId, String qrCode, OnGetResultListener listener);

    void readWalletEC(String eidSessionId, String qrCode, String phoneNumber, OnGetResultListener listener);

    void setUseNewVersion(boolean useNewVersion);

    void setGetDataFromSdk(boolean isJavaSdk);

    void getEidLog(EidLogCallBack eidLogCallBack);

    void setNeedAddress(boolean needAddress);

    void setUnionpaySn(Context context);

    void setUnionpay_vehicle_sn();

    String getUnionpay_vehicle_sn();

    String setZKSn(ZKMultiCardReader zkReader);

    void setDeviceTypeSn(Context context, int deviceType);

    boolean setDeviceType(int deviceType);

    String sm4Encrypt(String message);

    void setReadCount(int readCount);

    void setReadPicture(boolean isReadPicture);

    void setReadLength(int length);

    void release();
}
