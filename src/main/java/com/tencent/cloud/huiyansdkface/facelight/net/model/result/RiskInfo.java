package com.tencent.cloud.huiyansdkface.facelight.net.model.result;

import java.io.Serializable;

/**
 * The face service's risk assessment of a check.
 */
public class RiskInfo implements Serializable {
    public String deviceInfoLevel;
    public String deviceInfoTag;
    public String riskInfoLevel;
    public String riskInfoTag;
}
