/*
 * Holds one enterprise certification record: company identity and registration, principal
 * contacts, legal-person document fields, review status, step and timestamps. It is a plain bean
 * whose setters overwrite a field and whose getters return it as held. No method validates,
 * formats or relates the values, so rules such as which fields a given status or step needs belong
 * to the code that fills and reads the bean.
 */
package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

public class WorkManageQueryBean extends BaseBean {

    /**
     * The timestamps addTime, applyTime, registerTime and updateTime are Strings passed through
     * unparsed; only auditTime is an Object.
     */
    private String addTime;
    private String applyTime;
    /**
     * auditTime, auditUserName, businessScope and legalPersonMobile are Object throughout, so
     * their runtime type is whatever was set and must be checked before use as text.
     */
    private Object auditTime;
    private Object auditUserName;
    /**
     * businessLicense and enterpriseAuthFile are held as plain Strings; the bean does not open,
     * load or check them.
     */
    private String businessLicense;
    private Object businessScope;
    private String creditCode;
    private String enterpriseAuthFile;
    private String enterpriseName;
    private String enterprisePrincipal;
    private String enterprisePrincipalEmail;
    private String enterprisePrincipalMobile;
    private String id;
    private String legalPersonCardNegative;
    /**
     * legalPersonCardNum and the two card fields around it are stored as given; this class does no
     * masking, trimming or format checking.
     */
    private String legalPersonCardNum;
    private String legalPersonCardPositive;
    /**
     * Unlike enterprisePrincipalMobile, which is a String, this mobile value is an Object, so
     * compare or display it only after checking its type.
     */
    private Object legalPersonMobile;
    private String legalPersonName;
    /**
     * legalPersonProveType, status and step are primitive ints, so they read 0 until set and a
     * missing value cannot be told from 0.
     */
    private int legalPersonProveType;
    private String reason;
    private String registerAddr;
    private String registerTime;
    private int status;
    /**
     * step is stored as given; nothing here enforces that it only moves forward or stays within a
     * range.
     */
    private int step;
    /**
     * thirdUserUuid, thirdUuid and userUuid are three independent String ids; the bean keeps no
     * link between them.
     */
    private String thirdUserUuid;
    private String thirdUuid;
    private String updateTime;
    private String userUuid;

    public String getAddTime() {
        return addTime;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public Object getAuditTime() {
        return auditTime;
    }

    public Object getAuditUserName() {
        return auditUserName;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public Object getBusinessScope() {
        return businessScope;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public String getEnterpriseAuthFile() {
        return enterpriseAuthFile;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getEnterprisePrincipal() {
        return enterprisePrincipal;
    }

    public String getEnterprisePrincipalEmail() {
        return enterprisePrincipalEmail;
    }

    public String getEnterprisePrincipalMobile() {
        return enterprisePrincipalMobile;
    }

    public String getId() {
        return id;
    }

    public String getLegalPersonCardNegative() {
        return legalPersonCardNegative;
    }

    public String getLegalPersonCardNum() {
        return legalPersonCardNum;
    }

    public String getLegalPersonCardPositive() {
        return legalPersonCardPositive;
    }

    /**
     * Returns the Object as stored, or null if setLegalPersonMobile was never called.
     */
    public Object getLegalPersonMobile() {
        return legalPersonMobile;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public int getLegalPersonProveType() {
        return legalPersonProveType;
    }

    public String getReason() {
        return reason;
    }

    public String getRegisterAddr() {
        return registerAddr;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public int getStatus() {
        return status;
    }

    public int getStep() {
        return step;
    }

    public String getThirdUserUuid() {
        return thirdUserUuid;
    }

    public String getThirdUuid() {
        return thirdUuid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setAuditTime(Object auditTime) {
        this.auditTime = auditTime;
    }

    public void setAuditUserName(Object auditUserName) {
        this.auditUserName = auditUserName;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public void setBusinessScope(Object businessScope) {
        this.businessScope = businessScope;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public void setEnterpriseAuthFile(String enterpriseAuthFile) {
        this.enterpriseAuthFile = enterpriseAuthFile;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setEnterprisePrincipal(String enterprisePrincipal) {
        this.enterprisePrincipal = enterprisePrincipal;
    }

    public void setEnterprisePrincipalEmail(String enterprisePrincipalEmail) {
        this.enterprisePrincipalEmail = enterprisePrincipalEmail;
    }

    public void setEnterprisePrincipalMobile(String enterprisePrincipalMobile) {
        this.enterprisePrincipalMobile = enterprisePrincipalMobile;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLegalPersonCardNegative(String legalPersonCardNegative) {
        this.legalPersonCardNegative = legalPersonCardNegative;
    }

    public void setLegalPersonCardNum(String legalPersonCardNum) {
        this.legalPersonCardNum = legalPersonCardNum;
    }

    public void setLegalPersonCardPositive(String legalPersonCardPositive) {
        this.legalPersonCardPositive = legalPersonCardPositive;
    }

    public void setLegalPersonMobile(Object legalPersonMobile) {
        this.legalPersonMobile = legalPersonMobile;
    }

    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }

    /**
     * Takes any int; no range check runs, so callers own the meaning and bounds of the value.
     */
    public void setLegalPersonProveType(int legalPersonProveType) {
        this.legalPersonProveType = legalPersonProveType;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRegisterAddr(String registerAddr) {
        this.registerAddr = registerAddr;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    /**
     * setStatus accepts any int, and so does setStep. Changing status does not touch step, so keep
     * the two consistent yourself.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setThirdUserUuid(String thirdUserUuid) {
        this.thirdUserUuid = thirdUserUuid;
    }

    public void setThirdUuid(String thirdUuid) {
        this.thirdUuid = thirdUuid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }
}
