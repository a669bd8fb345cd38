/*
 * Models one bottom-navigation tab: a name, a type code, optional cover images and a button name,
 * plus local icon resource ids and a flag marking locally built tabs. getData supplies the four
 * built-in tabs. Those entries set only name, type, icons and the local flag, so their cover,
 * activeCover and btnName stay null until set.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;
import com.pelvevo.homemoudle.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTabDataBean extends BaseBean {

    private String name; //专栏名称
    private String type; //专栏类型
    private String cover; //封面
    private String activeCover;
    private String btnName; //按钮名称

    /**
     * Holds an Android resource id, taken from R.mipmap in getData; it is 0 only if an instance is
     * changed through setLocalIcon.
     */
    private int localIcon; //本地图标
    private int localSelectIcon;//本地选中图标
    private boolean isLocalData;//是否是本地数据

    /**
     * This is the only constructor, so every instance gets its name, type, both icons and the
     * local flag at creation. The remote image fields are left null.
     */
    public HomeTabDataBean(String title, int defaultIcon, int selectIcon, String type, boolean isLocal) {
        name = title;
        isLocalData = isLocal;
        this.type = type;
        localIcon = defaultIcon;
        localSelectIcon = selectIcon;
    }

    /**
     * Builds a new ArrayList on each call, so callers may change the result without affecting
     * later calls. The type strings run "1" to "4" in list order, so each type equals its index
     * plus one. For example, index 2 ("资讯") has type "3".
     */
    public static List<HomeTabDataBean> getData() {
        List<HomeTabDataBean> bean = new ArrayList<>();
        bean.add(new HomeTabDataBean("首页", R.mipmap.home_icon_home, R.mipmap.home_icon_home_select, "1", true));
        bean.add(new HomeTabDataBean("服务", R.mipmap.home_icon_home_server, R.mipmap.home_icon_home_server_select, "2", true));
        bean.add(new HomeTabDataBean("资讯", R.mipmap.home_icon_home_consult, R.mipmap.home_icon_home_consult_select, "3", true));
        bean.add(new HomeTabDataBean("我的", R.mipmap.home_icon_home_mine, R.mipmap.home_icon_home_mine_select, "4", true));
        return bean;
    }

    public String getActiveCover() {
        return activeCover;
    }

    public String getBtnName() {
        return btnName;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setActiveCover(String activeCover) {
        this.activeCover = activeCover;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isLocalData() {
        return isLocalData;
    }

    public int getLocalIcon() {
        return localIcon;
    }

    public int getLocalSelectIcon() {
        return localSelectIcon;
    }

    public void setLocalData(boolean localData) {
        isLocalData = localData;
    }

    public void setLocalIcon(int localIcon) {
        this.localIcon = localIcon;
    }

    public void setLocalSelectIcon(int localSelectIcon) {
        this.localSelectIcon = localSelectIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
