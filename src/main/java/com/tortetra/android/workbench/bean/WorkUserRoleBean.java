/*
 * Describes a user's roles: int flags isCommon and isParkAdmin, a role String, a list of
 * department roles, and a nested OrgRoleBean with organization-level admin flags and an org id,
 * all held in fields read and written directly.
 */
package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

public class WorkUserRoleBean  extends BaseBean {

  private int isCommon;
  private OrgRoleBean orgRole;
  private int isParkAdmin;
  private String role;
  /**
   * Typed List<?>, so elements come out only as Object and must be cast; the setter accepts a list
   * of any element type.
   */
  private List<?> deptRoles;

  public List<?> getDeptRoles() {
    return deptRoles;
  }

  public int getIsCommon() {
    return isCommon;
  }

  public int getIsParkAdmin() {
    return isParkAdmin;
  }

  public OrgRoleBean getOrgRole() {
    return orgRole;
  }

  public String getRole() {
    return role;
  }

  public void setDeptRoles(List<?> deptRoles) {
    this.deptRoles = deptRoles;
  }

  public void setIsCommon(int isCommon) {
    this.isCommon = isCommon;
  }

  public void setIsParkAdmin(int isParkAdmin) {
    this.isParkAdmin = isParkAdmin;
  }

  public void setOrgRole(OrgRoleBean orgRole) {
    this.orgRole = orgRole;
  }

  public void setRole(String role) {
    this.role = role;
  }

 /**
  * Static nested class, so it can be built without a WorkUserRoleBean; getOrgRole returns null
  * until setOrgRole is called.
  */
 public static class OrgRoleBean  extends BaseBean {

    private int isMainAdmin;
    private int isSubAdmin;
    private String orgId;

    public int getIsMainAdmin() {
      return isMainAdmin;
    }

    public int getIsSubAdmin() {
      return isSubAdmin;
    }

    public String getOrgId() {
      return orgId;
    }

    public void setIsMainAdmin(int isMainAdmin) {
      this.isMainAdmin = isMainAdmin;
    }

    public void setIsSubAdmin(int isSubAdmin) {
      this.isSubAdmin = isSubAdmin;
    }

    public void setOrgId(String orgId) {
      this.orgId = orgId;
    }
  }
}
