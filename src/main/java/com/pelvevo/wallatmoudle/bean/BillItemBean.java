/*
 * Name and value pair set by the constructor and changeable through setters.
 */
package com.pelvevo.wallatmoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * Describe:
 * Name：
 * Var：
 */

public class BillItemBean extends BaseBean {
    //键
    private String Name;
    //值
    private String var;

    /**
     * Arguments come in the order name then value.
     */
    public BillItemBean(String Name,String var) {
        this.var = var;
        this.Name = Name;
    }




    public String getName() {
        return Name;
    }

    public String getVar() {
        return var;
    }

    /**
     * The key parameter is stored in Name.
     */
    public void setName(String key) {
        this.Name = key;
    }

    public void setVar(String var) {
        this.var = var;
    }
}
