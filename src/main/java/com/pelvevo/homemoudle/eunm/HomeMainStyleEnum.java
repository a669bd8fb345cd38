package com.pelvevo.homemoudle.eunm;

import com.pelvevo.homemoudle.bean.HomeInfoDataBean;

/**
 * describe: 首页列表不同样式
 */
public enum HomeMainStyleEnum {

    HomeCarouseInfo(11, "轮播服务"),

    HomeInformInfo(22, "公告通知"),

    HomePolicyInfo(33, "科技政策"),

    HomeVideoInfo(44, "新视界"),

    HomeOrderInfo(66, "工单公示"),

    HomeNewsInfo(55, "科技城动态");

    /**
     * Only the numeric type is kept; the label passed to the constructor is discarded.
     */
    private int showType;

    HomeMainStyleEnum(int type, String style) {
        this.showType = type;
    }

    public int getShowType() {
        return showType;
    }

    /**
     * Maps a row's showType to its style; any unlisted value, 55 included, falls back to
     * HomeNewsInfo.
     */
    public static HomeMainStyleEnum styleAccordingToData(HomeInfoDataBean data) {
        if (data.getShowType() == 11) return HomeCarouseInfo;
        else if (data.getShowType() == 22) return HomeInformInfo;
        else if (data.getShowType() == 33) return HomePolicyInfo;
        else if (data.getShowType() == 44) return HomeVideoInfo;
        else if (data.getShowType() == 66) return HomeOrderInfo;
        return HomeNewsInfo;
    }
}
