/*
 * Holds a web screen's URL and toolbar flags, read from its launch Bundle, and pushes the flags to
 * the attached view on request.
 */
package com.tortetra.android.common.webview;

import android.os.Bundle;

import com.tortetra.android.common.base.BasePresenter;

import org.json.JSONObject;

public class WebPresenter extends BasePresenter<WebPresenter.WebPresenterView> {

    private String url = "";
    private boolean needShare = true, needBack = false;
    private JSONObject extras;
    /**
     * bundle must be non-null; both flags default to true when their keys are absent, so needBack
     * is true unless the bundle says false.
     */
    public WebPresenter(WebPresenterView view, Bundle bundle) {
        super(view);

        if(bundle.getString("url")!=null){
            url = bundle.getString("url");
        }

        needShare = bundle.getBoolean("needShare",true);
        needBack = bundle.getBoolean("needBack",true);
        bundle.getBoolean("needTitle",true);
    }


    public JSONObject getExtras() {
        return extras;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Does nothing while no view is attached; otherwise passes only the two flags, leaving the
     * varargs empty.
     */
    public void updateToolbar(){
        if(view!=null){
            view.setToolbarFlags(needShare,needBack);
        }
    }

    public interface WebPresenterView{

        void setToolbarFlags(boolean needShare, boolean needBack, boolean... flags);
    }


    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
