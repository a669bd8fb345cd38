/*
 * Stand-in for the China eID open SDK (cn.eid.mobile.opensdk): receives the eID carriers of the
 * device.
 */
package cn.eid.mobile.opensdk.authapi;

import java.util.ArrayList;
import java.util.List;

public class TeIDStatusList {
    public List<TeIDStatus> statusList = new ArrayList<>();
}
