/*
 * Stand-in for the China eID open SDK (cn.eid.mobile.opensdk): parameters of a signing request.
 */
package cn.eid.mobile.opensdk.openapi.req;

public class ReqParams {

    private String serviceId;

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceId() {
        return serviceId;
    }
}
