/*
 * Holds one message entry as seven string fields with plain getters and setters: time text, title,
 * content, and jump details given as a type, a page, page parameters and a URL. Nothing here
 * parses jumpPageParams or checks which jump fields are present, and fields never set stay null.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class HomeMessageDataBean extends BaseBean {

    private String addTimeStr;
    private String content;
    private String jumpPage;
    private String jumpPageParams;
    private String jumpType;
    private String title;
    private String url;

    public String getAddTimeStr() {
        return addTimeStr;
    }

    public String getContent() {
        return content;
    }

    public String getJumpPage() {
        return jumpPage;
    }

    public String getJumpPageParams() {
        return jumpPageParams;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAddTimeStr(String addTimeStr) {
        this.addTimeStr = addTimeStr;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setJumpPage(String jumpPage) {
        this.jumpPage = jumpPage;
    }

    public void setJumpPageParams(String jumpPageParams) {
        this.jumpPageParams = jumpPageParams;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
