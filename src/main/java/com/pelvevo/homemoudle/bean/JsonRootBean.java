/*
 * Root of a nested result: it holds one ProductInfo, a list of ProductInfoList entries, a list of
 * RegionDetected entries, a request id and a skipSign flag. ProductInfo and each ProductInfoList
 * in turn hold LemmaInfoList lists, so the data is walked from here downward. Getters and setters
 * pass references straight through, and lists that are never set are null rather than empty.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

public class JsonRootBean extends BaseBean {

    private ProductInfo productInfo;
    private List<ProductInfoList> productInfoList;
    private List<RegionDetected> regionDetected;
    private String requestId;
    private boolean skipSign;

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public List<ProductInfoList> getProductInfoList() {
        return productInfoList;
    }

    public List<RegionDetected> getRegionDetected() {
        return regionDetected;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean getSkipSign() {
        return skipSign;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setProductInfoList(List<ProductInfoList> productInfoList) {
        this.productInfoList = productInfoList;
    }

    public void setRegionDetected(List<RegionDetected> regionDetected) {
        this.regionDetected = regionDetected;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSkipSign(boolean skipSign) {
        this.skipSign = skipSign;
    }

}
