/*
 * Loads the home page in one request and flattens it into an ordered list of section beans for the
 * view. loadHome resets requestCount and starts the request. On success it parses the data field
 * into homeInfo and has buildHomeItems refill infoList, which getInfoList exposes as the same list
 * instance. showHomeData then tells the view to read it. buildHomeItems also syncs the app's
 * primary color from the response and posts a change event on the default EventBus.
 */
package com.pelvevo.homemoudle.presenter;

import android.graphics.Color;
import android.text.TextUtils;

import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.pelvevo.homemoudle.api.HomeInfoApi;
import com.pelvevo.homemoudle.bean.HomeInfoDataBean;
import com.pelvevo.homemoudle.bean.HomeOrderResBean;
import com.pelvevo.homemoudle.contract.HomeHomeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomePresenter extends BasePresenter<HomeHomeView> {

    /**
     * Reset by loadHome and incremented once per successful response.
     */
    private int requestCount;
    /**
     * The list is cleared and refilled in place, so a reference taken from getInfoList sees every
     * rebuild.
     */
    private List<HomeInfoDataBean> infoList = new ArrayList<>();
    /**
     * When non-null, it is attached to the parsed bean before the sections are built, which adds
     * the extra section in buildHomeItems.
     */
    private List<HomeOrderResBean> orderResList;

    private HomeInfoApi homeApi = new HomeInfoApi();

    public HomePresenter(HomeHomeView view) {
        super(view);
    }
    /**
     * The last successfully parsed home response.
     */
    private HomeInfoDataBean homeInfo;

    public List<HomeInfoDataBean> getInfoList() {
        return infoList;
    }

    public void loadHome() {
        requestCount = 0;

        ApiCallback dispo = new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                requestCount++;
                try {
                    Logger2.logInfo("首页== main result==" + result);

                    // Any exception from parsing through building lands in the catch below,
                    // including a null info and a bad color string.
                    HomeInfoDataBean info = JsonUtils.fromDataField(result, HomeInfoDataBean.class);
                    if (orderResList != null) {
                        info.setBayOrderRes(orderResList);
                    }
                    homeInfo = info;
                    buildHomeItems(homeInfo);

                } catch (Exception ee) {
                    // On failure the list is emptied rather than left holding the previous page.
                    if (infoList != null) {
                        infoList.clear();
                    }
                }

                // The view is told to refresh even after a parse failure, and then it reads the
                // emptied list.
                if(view!=null){
                    view.showHomeData();
                }
            }

            @Override
            public void onError(String msg) {
                Logger2.logInfo("home main onFault"+msg);
                if(view!=null){
                    view.showLoadError(msg);
                }
            }
        });
        addDisposable(dispo);
        //请求最新首页信息
        homeApi.getHomeInfo(dispo);
    }

    public void buildHomeItems(HomeInfoDataBean info) {
        // The list is cleared up front, so a repeated call replaces the sections instead of
        // appending.
        infoList.clear();
        // The order here is the display order: 11, 22, 33, then 66 only when order data exists,
        // then 44 and 55. That gives five or six sections. The first argument selects the section
        // type, and each constructor takes only the fields that section needs.
        infoList.add(
                new HomeInfoDataBean(
                        11,
                        info.getBayCarouselList(),
                        info.getKeyword(),
                        info.getBayServiceLiset1(),
                        info.getBayServiceLiset2(),
                        info.getServiceIcon()));
        infoList.add(new HomeInfoDataBean(22, info.getBayAnnouncement()));
        infoList.add(new HomeInfoDataBean(33, info.getBayTechnologyCityPlcy()));
        // A null order list leaves out the 66 section entirely.
        if(info.getBayOrderRes()!=null){
            infoList.add(new HomeInfoDataBean(66, info.getBayOrderRes(),1));
        }
        infoList.add(new HomeInfoDataBean(44, info.getBayVedioList()));
        infoList.add(new HomeInfoDataBean(55, info.getKeyword(),info.getBayArticleList()));

        Logger2.logInfo("homeInfoDataBeanList==" + infoList.size());

        // Color.parseColor needs the stored hex text with "#" added in front, for example "1A73E8"
        // becomes "#1A73E8". The color is saved and the event posted only when it differs from the
        // current theme color, so reloading with the same color posts nothing. Unparseable text
        // throws, and when this runs from loadHome that exception clears the list that was just
        // built.
        if(!TextUtils.isEmpty(info.getAppBackgroundName())&& Color.parseColor("#"+info.getAppBackgroundName())!= AppContext.getInstance().getUserModule().getThemeColor()){
            AppContext.getInstance().getUserModule().setPrimaryColor(info.getAppBackgroundName());
            //发送事件
            EventBus.getDefault().post("app_pri_color_change");
        }

    }

}
