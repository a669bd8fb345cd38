/*
 * Loads announcement pages through TechPolicyApi.getAnnouncements and hands them to a
 * HomeNoticeView. Both load methods send the same labelId, page and size parameters and differ
 * only in whether the label arrives as an int or a String. Their callbacks log the raw reply,
 * parse its data field into HomeNoticeBean and call showNotice. A parse failure reports a fixed
 * message through showNoticeError, while a request error passes its own message. Unlike the
 * message presenter, each request is started before its callback is registered with addDisposable.
 */
package com.pelvevo.homemoudle.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.pelvevo.homemoudle.api.TechPolicyApi;
import com.pelvevo.homemoudle.bean.HomeNoticeBean;
import com.pelvevo.homemoudle.contract.HomeNoticeView;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页公告
 */
public class HomeNoticePresenter extends BasePresenter<HomeNoticeView> {
    /**
     * Created once in the constructor and shared by both load methods.
     */
    private TechPolicyApi model ;

    public HomeNoticePresenter(HomeNoticeView view) {
        super(view);
        model = new TechPolicyApi();
    }

    /**
     * The int label is converted to its decimal text before sending.
     */
    public void loadNotices(int labelId,int pageId,int pageSize) {

        Map<String,String> parameters = new HashMap<>();
        parameters.put("labelId", String.valueOf(labelId));
        parameters.put("page", String.valueOf(pageId));
        parameters.put("size", String.valueOf(pageSize));
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String resultStr) {
                // Parsing sits inside the try, so a malformed reply becomes a view error and is
                // not thrown out of the callback.
                try{
                    Logger2.logInfo("公告列表=="+resultStr);
                    HomeNoticeBean homeNoticeBean = JsonUtils.fromDataField(resultStr, HomeNoticeBean.class);
                    if(view!=null){
                        view.showNotice(homeNoticeBean);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    if(view!=null){
                        // A parse failure always shows the same fixed text, whatever the exception
                        // was.
                        view.showNoticeError("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if(view!=null){
                    // The error text from the request layer is passed on unchanged.
                    view.showNoticeError(errorMsg);
                }
            }

        });
        model.getAnnouncements(parameters,callback);
        // Registered only after getAnnouncements has been called.
        addDisposable(callback);
    }

    /**
     * 按标签加载公告
     * @param labelId 标签id
     * @param pageId 页码
     * @param pageSize 每页数量
     */
    public void loadNoticesByLabel(String labelId,int pageId,int pageSize) {
        Map<String,String> parameters = new HashMap<>();
        // A String label goes through String.valueOf, so a null labelId is sent as the text null.
        parameters.put("labelId", String.valueOf(labelId));
        parameters.put("page", String.valueOf(pageId));
        parameters.put("size", String.valueOf(pageSize));
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String resultStr) {
                try{
                    Logger2.logInfo("公告列表=="+resultStr);
                    HomeNoticeBean homeNoticeBean = JsonUtils.fromDataField(resultStr, HomeNoticeBean.class);
                    if(view!=null){
                        view.showNotice(homeNoticeBean);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    if(view!=null){
                        view.showNoticeError("数据解析异常");
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if(view!=null){
                    view.showNoticeError(errorMsg);
                }
            }

        });
        // Uses the same endpoint and callback logic as loadNotices.
        model.getAnnouncements(parameters,callback);
        addDisposable(callback);
    }
}
