/*
 * Holds one organization's id and name plus its child department entries, each read and written
 * through a plain getter and setter with no checks.
 */
package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

public class WorkOrgQueryResponse extends BaseBean {

  private String orgId;
  private String orgName;
  private List<WorkDeptInfoBean> children;

  public List<WorkDeptInfoBean> getChildren() {
    return children;
  }

  public String getOrgId() {
    return orgId;
  }

  public String getOrgName() {
    return orgName;
  }

  /**
   * Keeps the list reference passed in, so later edits to that list show through getChildren.
   */
  public void setChildren(List<WorkDeptInfoBean> children) {
    this.children = children;
  }

  public void setOrgId(String orgId) {
    this.orgId = orgId;
  }

  public void setOrgName(String orgName) {
    this.orgName = orgName;
  }

}
