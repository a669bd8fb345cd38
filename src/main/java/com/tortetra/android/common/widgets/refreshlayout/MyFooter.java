/*
 * A ClassicsFooter whose labels can be replaced or cleared, and which asks for no delay when
 * loading finishes.
 */
package com.tortetra.android.common.widgets.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class MyFooter extends ClassicsFooter {
    public MyFooter(Context context) {
        super(context);
    }

    public MyFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * 设置没有更多数据的文字。
     */
    public void setNoMoreStr(String str){
        // Both the REFRESH_FOOTER_NOTHING field and this instance's mTextNothing get the same
        // text.
        REFRESH_FOOTER_NOTHING=str;
        mTextNothing=str;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Returning 0 lets the layout close the footer with no finish delay, unlike the header's
        // 100.
        return 0;
    }

    /**
     * 把所有的字符串都置为空。
     */
    public void setString(){
        REFRESH_FOOTER_PULLING=null;
        REFRESH_FOOTER_RELEASE=null;
        REFRESH_FOOTER_LOADING=null;
        REFRESH_FOOTER_REFRESHING=null;
        REFRESH_FOOTER_FINISH=null;
        REFRESH_FOOTER_FAILED=null;
        REFRESH_FOOTER_NOTHING=null;

        mTextPulling=null;
        mTextRelease=null;
        mTextLoading=null;
        mTextRefreshing=null;
        mTextFinish=null;
        mTextFailed=null;
        mTextNothing=null;
    }
}
