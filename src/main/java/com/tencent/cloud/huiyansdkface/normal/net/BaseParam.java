package com.tencent.cloud.huiyansdkface.normal.net;

import com.tencent.cloud.huiyansdkface.wejson.WeJson;

/**
 * A request body; sent as the JSON toJson gives.
 */
public abstract class BaseParam {

    public String toJson() {
        return new WeJson().toJson(this);
    }
}
