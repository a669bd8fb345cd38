/*
 * Holds one section of the home feed, with a group of fields for each section kind: announcement,
 * banner carousel with search keyword and two service lists, policy image, video list, order
 * results, and news articles. Each constructor fills only the fields its section needs and leaves
 * the others null. The adapter's item type is not read straight from showType: getItemType asks
 * HomeMainStyleEnum.styleAccordingToData to choose a style from the whole bean, and providers
 * register under the show type of the matching enum entry.
 */
package com.pelvevo.homemoudle.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tortetra.android.common.base.BaseBean;
import com.pelvevo.homemoudle.eunm.HomeMainStyleEnum;

import java.util.List;

public class HomeInfoDataBean extends BaseBean implements MultiItemEntity {

    private HomeAnnouncementBean bayAnnouncement;
    private List<HomeNewsArticleBean> bayArticleList;
    private List<HomeBannerBean> bayCarouselList;
    private List<HomeOrderResBean> bayOrderRes;
    private List<HomeServerDataBean> bayServiceLiset1;
    private List<HomeServerDataBean> bayServiceLiset2;
    private String bayTechnologyCityPlcy;
    private List<HomeVideoBean> bayVedioList;
    private String keyword;
    /**
     * Set by every constructor and by setShowType, but getItemType does not return it directly.
     */
    private int showType;
    private String serviceIcon;
    /**
     * No constructor sets appBackgroundId or appBackgroundName; they are filled only through their
     * setters.
     */
    private String appBackgroundId;
    private String appBackgroundName;

    /**
     * Announcement section; only showType and the announcement are set.
     */
    public HomeInfoDataBean(int showType, HomeAnnouncementBean bayAnnouncement) {
        this.showType = showType;
        this.bayAnnouncement = bayAnnouncement;
    }

    /**
     * Top section: carousel banners, the search keyword, two service lists and the service icon,
     * each stored as given.
     */
    public HomeInfoDataBean(int showType, List<HomeBannerBean> bayCarouselList, String keyword, List<HomeServerDataBean> bayServiceLiset1, List<HomeServerDataBean> bayServiceLiset2,String serviceIcon) {
        this.showType = showType;
        this.bayCarouselList = bayCarouselList;
        this.keyword = keyword;
        this.bayServiceLiset1 = bayServiceLiset1;
        this.bayServiceLiset2 = bayServiceLiset2;
        this.serviceIcon = serviceIcon;
    }

    /**
     * Policy image row, drawn by HomePolicyProvider.
     */
    public HomeInfoDataBean(int showType,  String bayTechnologyCityPlcy) {
        this.showType = showType;
        this.bayTechnologyCityPlcy = bayTechnologyCityPlcy;
    }

    /**
     * Video row, drawn by HomeVideoProvider.
     */
    public HomeInfoDataBean(int showType, List<HomeVideoBean> bayVedioList) {
        this.showType = showType;
        this.bayVedioList = bayVedioList;
    }

    /**
     * The trailing int is not stored. It is needed because List<HomeOrderResBean> and
     * List<HomeVideoBean> erase to the same type, so without it this overload would clash with the
     * video constructor.
     */
    public HomeInfoDataBean(int showType,  List<HomeOrderResBean> bayOrderRes,int a) {
        this.showType = showType;
        this.bayOrderRes = bayOrderRes;
    }

    /**
     * News section with the search keyword and the article list.
     */
    public HomeInfoDataBean(int showType,String keyword, List<HomeNewsArticleBean> bayArticleList) {
        this.showType = showType;
        this.keyword = keyword;
        this.bayArticleList = bayArticleList;
    }

    public String getAppBackgroundId() {
        return appBackgroundId;
    }

    public String getAppBackgroundName() {
        return appBackgroundName;
    }

    public HomeAnnouncementBean getBayAnnouncement() {
        return bayAnnouncement;
    }

    public List<HomeNewsArticleBean> getBayArticleList() {
        return bayArticleList;
    }

    public List<HomeBannerBean> getBayCarouselList() {
        return bayCarouselList;
    }

    public List<HomeOrderResBean> getBayOrderRes() {
        return bayOrderRes;
    }

    public List<HomeServerDataBean> getBayServiceLiset1() {
        return bayServiceLiset1;
    }

    public List<HomeServerDataBean> getBayServiceLiset2() {
        return bayServiceLiset2;
    }

    public String getBayTechnologyCityPlcy() {
        return bayTechnologyCityPlcy;
    }

    public List<HomeVideoBean> getBayVedioList() {
        return bayVedioList;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getServiceIcon() {
        return serviceIcon;
    }

    public int getShowType() {
        return showType;
    }

    public void setAppBackgroundId(String appBackgroundId) {
        this.appBackgroundId = appBackgroundId;
    }

    public void setAppBackgroundName(String appBackgroundName) {
        this.appBackgroundName = appBackgroundName;
    }

    public void setBayAnnouncement(HomeAnnouncementBean bayAnnouncement) {
        this.bayAnnouncement = bayAnnouncement;
    }

    public void setBayArticleList(List<HomeNewsArticleBean> bayArticleList) {
        this.bayArticleList = bayArticleList;
    }

    public void setBayCarouselList(List<HomeBannerBean> bayCarouselList) {
        this.bayCarouselList = bayCarouselList;
    }

    public void setBayOrderRes(List<HomeOrderResBean> bayOrderRes) {
        this.bayOrderRes = bayOrderRes;
    }

    public void setBayServiceLiset1(List<HomeServerDataBean> bayServiceLiset1) {
        this.bayServiceLiset1 = bayServiceLiset1;
    }

    public void setBayServiceLiset2(List<HomeServerDataBean> bayServiceLiset2) {
        this.bayServiceLiset2 = bayServiceLiset2;
    }

    public void setBayTechnologyCityPlcy(String bayTechnologyCityPlcy) {
        this.bayTechnologyCityPlcy = bayTechnologyCityPlcy;
    }

    public void setBayVedioList(List<HomeVideoBean> bayVedioList) {
        this.bayVedioList = bayVedioList;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setServiceIcon(String serviceIcon) {
        this.serviceIcon = serviceIcon;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public int getItemType() {
        return HomeMainStyleEnum.styleAccordingToData(this).getShowType();
    }
}
