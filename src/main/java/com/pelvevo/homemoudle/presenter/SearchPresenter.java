/*
 * Presenter for search results. search sends type, title, page and size. On success it parses the
 * data field into a HomeSearchListBean and tags every article with a display type derived from the
 * request type. It sends the service list to the view only for the first page, and then passes the
 * whole bean to showSearchResult. Request errors go to showSearchError.
 */
package com.pelvevo.homemoudle.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.pelvevo.homemoudle.api.SearchApi;
import com.pelvevo.homemoudle.bean.HomeSearchListBean;
import com.pelvevo.homemoudle.contract.HomeSearchView;

import java.util.HashMap;
import java.util.Map;

public class SearchPresenter extends BasePresenter<HomeSearchView> {

    private SearchApi searchApi = new SearchApi();

    public SearchPresenter(HomeSearchView view) {
        super(view);
    }

    public void search(int type, String title ,int page, int pageSize){
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        // String.valueOf turns a null title into the text "null".
        params.put("title", String.valueOf(title));
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));

        ApiCallback dispoServerList = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Logger2.logInfo("搜索结果="+result);
                    HomeSearchListBean listData = JsonUtils.fromDataField(result, HomeSearchListBean.class);
                    // Type 1 marks every article with showType 0, and any other type marks them
                    // with 1. For example, searching with type 2 tags every returned article 1.
                    if(type==1){
                        for(int i=0;i<listData.getSearchArticleList().size();i++){
                            listData.getSearchArticleList().get(i).setShowType(0);
                        }
                    }else{
                        for(int i=0;i<listData.getSearchArticleList().size();i++){
                            listData.getSearchArticleList().get(i).setShowType(1);
                        }
                    }
                    // Services are shown only with page 1, so loading later pages leaves the
                    // service section untouched.
                    if(page==1&&view!=null){
                        view.showServerData(listData.getServiceList());
                    }
                    if(view!=null){
                        view.showSearchResult(listData);
                    }
                }catch (Exception ee){
                    // Any exception here, such as a null article list, is only printed, and the
                    // view gets neither results nor an error.
                    ee.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                if(view!=null){
                    view.showSearchError(msg);
                }
            }
        });

        addDisposable(dispoServerList);
        searchApi.searchArticles(params,dispoServerList);

    }
}
