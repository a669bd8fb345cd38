/*
 * Event bean for one route or page change, carrying source and target URLs, route path and root,
 * framework, custom flag, load duration, status, page id, navigation start and related resource
 * entries, each under a short Gson key.
 */
package com.welvilio.sdk.agent.business.entity;

import java.util.List;

/**
 * Every instance starts with clientType 2. fromUrl, toUrl, path, root, pageUrl and framework start
 * as empty strings, so Gson writes them as empty strings when unset. alias, pvid and
 * webviewResources start null, and Gson's default settings leave null fields out.
 */
public class RouteChangeEventBean extends BaseEventBean {

    /**
     * 客户端类型
     */
    @com.google.gson.annotations.SerializedName("ctp")
    public int clientType = 2;
    /**
     * 来源页面地址
     */
    @com.google.gson.annotations.SerializedName("fu")
    public String fromUrl = "";
    /**
     * 当前页面地址
     */
    @com.google.gson.annotations.SerializedName("tu")
    public String toUrl = "";
    /**
     * 当前自定义名称
     */
    @com.google.gson.annotations.SerializedName("al")
    public String alias;
    /**
     * 路由节点距根节点路由地址
     */
    @com.google.gson.annotations.SerializedName("pt")
    public String path = "";
    /**
     * 路由跟节点
     */
    @com.google.gson.annotations.SerializedName("rt")
    public String root = "";
    /**
     * 页面地址
     */
    @com.google.gson.annotations.SerializedName("pu")
    public String pageUrl = "";
    /**
     * 页面框架
     */
    @com.google.gson.annotations.SerializedName("fw")
    public String framework = "";
    /**
     * 是否自定义路由
     */
    @com.google.gson.annotations.SerializedName("ic")
    public boolean custom;
    /**
     * 加载时间
     */
    @com.google.gson.annotations.SerializedName("d")
    public long duration;
    /**
     * 路由的状态
     */
    @com.google.gson.annotations.SerializedName("sta")
    public int status;
    /**
     * 页面唯一标识
     */
    @com.google.gson.annotations.SerializedName("pvid")
    public String pvid;
    /**
     * 页面开始加载起始时间戳
     */
    @com.google.gson.annotations.SerializedName("ns")
    public long navigationStart;
    /**
     * 页面关联资源加载信息集合
     */
    @com.google.gson.annotations.SerializedName("wri")
    public List<Object> webviewResources;


    @Override
    public String toString() {
        // Lists toUrl before fromUrl and prints webviewResources through the list's own toString,
        // so each entry shows as its toString output, or the whole list as null.
        return "RouteChangeEventBean{" +
                "toUrl='" + toUrl + '\'' +
                ", fromUrl='" + fromUrl + '\'' +
                ", duration=" + duration +
                ", status=" + status +
                ", alias='" + alias + '\'' +
                ", path='" + path + '\'' +
                ", root='" + root + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", framework='" + framework + '\'' +
                ", isCustom=" + custom +
                ", clientType=" + clientType +
                ", pvid='" + pvid + '\'' +
                ", navigationStart=" + navigationStart +
                ", mWebviewResources=" + webviewResources +
                '}';
    }
}
