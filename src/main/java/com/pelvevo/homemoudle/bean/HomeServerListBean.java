/*
 * Groups the service page data into three lists of HomeServerDataBean: company, new and person. It
 * also holds a nested set of background colour strings for the page sections. The class only
 * stores and returns these values.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

public class HomeServerListBean extends BaseBean {

    private ServiceBgColor appBackgroundColor;
    /**
     * Each list stays null until its setter is called, so callers should check for null before
     * iterating.
     */
    private List<HomeServerDataBean> companylist;
    private List<HomeServerDataBean> newlist;
    private List<HomeServerDataBean> personlist;


    public ServiceBgColor getAppBackgroundColor() {
        return appBackgroundColor;
    }

    public List<HomeServerDataBean> getCompanylist() {
        return companylist;
    }

    public List<HomeServerDataBean> getNewlist() {
        return newlist;
    }

    public List<HomeServerDataBean> getPersonlist() {
        return personlist;
    }

    public void setAppBackgroundColor(ServiceBgColor appBackgroundColor) {
        this.appBackgroundColor = appBackgroundColor;
    }

    public void setCompanylist(List<HomeServerDataBean> companylist) {
        this.companylist = companylist;
    }

    public void setNewlist(List<HomeServerDataBean> newlist) {
        this.newlist = newlist;
    }

    public void setPersonlist(List<HomeServerDataBean> personlist) {
        this.personlist = personlist;
    }

    /**
     * This is an inner (non-static) class, so every instance is tied to an enclosing
     * HomeServerListBean. Code outside must create it through an outer instance, for example
     * outer.new ServiceBgColor().
     */
    public class ServiceBgColor extends BaseBean {

        /**
         * Colours are held as raw strings; nothing here parses or validates them.
         */
        private String enterpriseColor; //服务页面-企业服务背景色值
        private String personColor; //服务页面-个人服务背景色值
        private String recentlyColor; //服务页面-近期常用背景色值

        public String getEnterpriseColor() {
            return enterpriseColor;
        }

        public String getPersonColor() {
            return personColor;
        }

        public String getRecentlyColor() {
            return recentlyColor;
        }

        public void setEnterpriseColor(String enterpriseColor) {
            this.enterpriseColor = enterpriseColor;
        }

        public void setPersonColor(String personColor) {
            this.personColor = personColor;
        }

        public void setRecentlyColor(String recentlyColor) {
            this.recentlyColor = recentlyColor;
        }
    }

}
