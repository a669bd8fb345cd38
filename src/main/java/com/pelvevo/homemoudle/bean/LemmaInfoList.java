/*
 * Despite its name, one instance is a single entry rather than a list: an abstract string, a
 * title, a tag and a skipSign flag. ProductInfo and ProductInfoList keep instances of it in their
 * lemmaInfoList lists, and its fields are set and read directly.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class LemmaInfoList extends BaseBean {

    private String lemmaAbstract;
    private String lemmaTitle;
    private boolean skipSign;
    private String tag;

    public String getLemmaAbstract() {
        return lemmaAbstract;
    }

    public String getLemmaTitle() {
        return lemmaTitle;
    }

    public boolean getSkipSign() {
        return skipSign;
    }

    public String getTag() {
        return tag;
    }

    public void setLemmaAbstract(String lemmaAbstract) {
        this.lemmaAbstract = lemmaAbstract;
    }

    public void setLemmaTitle(String lemmaTitle) {
        this.lemmaTitle = lemmaTitle;
    }

    public void setSkipSign(boolean skipSign) {
        this.skipSign = skipSign;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
