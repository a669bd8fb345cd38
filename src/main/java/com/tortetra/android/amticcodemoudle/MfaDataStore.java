/*
 * Persists at most one MFADataBean as JSON under a single shared-preferences key, behind a
 * singleton that the holder class creates on first use. Saving null writes an empty string, which
 * loading treats as no data.
 */
package com.tortetra.android.amticcodemoudle;

import android.text.TextUtils;

import com.tortetra.android.amticcodemoudle.bean.MFADataBean;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.SharedPrefs;

public class MfaDataStore {
    private MfaDataStore() {
    }

    private static class Holder{
        private static final MfaDataStore INSTANCE = new MfaDataStore();
    }

    public static MfaDataStore getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * Returns null when the key is missing or empty, so callers use null to mean nothing is stored
     * locally.
     */
    public MFADataBean loadMfaData(){
        String jsonMfaData = SharedPrefs.getInstance(BaseApp.appContext).getString("ampwd_data", "");
        if (TextUtils.isEmpty(jsonMfaData)){
            return null;
        }
        return JsonUtils.fromJson(jsonMfaData, MFADataBean.class);
    }

    public void saveMfaData(MFADataBean bean){
        SharedPrefs.getInstance(BaseApp.appContext).putString("ampwd_data", bean == null ? "" : JsonUtils.toJson(bean));
    }
}
