/*
 * Carries one enterprise authentication record. It holds the enterprise's name, credit code,
 * register address and time, the principal's contact details, the legal person's identity fields,
 * file references, and the record's id, status, step and reason. Each field is private and has one
 * getter and one setter that read or assign it directly, with no validation, formatting or
 * conversion. The bean therefore stores only what a caller or deserializer puts into it. The three
 * int fields read as 0 and the String fields as null until set.
 */
package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

public class WorkParkAuthBean  extends BaseBean {

    /**
     * userUuid, id and thirdUuid are three separate identifier Strings; nothing here checks that
     * any of them is present or that they differ.
     */
    private String userUuid;
    private String enterprisePrincipal;
    private String creditCode;
    private String enterpriseAuthFile;
    private String businessLicense;
    /**
     * The principal's mobile and email are kept as raw Strings with no format check.
     */
    private String enterprisePrincipalMobile;
    private String enterpriseName;
    private String enterprisePrincipalEmail;
    private String registerAddr;
    private String legalPersonName;
    /**
     * Any int is accepted for legalPersonProveType, and an unset value reads back as 0, so a
     * reader cannot tell an unset field from a stored 0.
     */
    private int legalPersonProveType;
    private String legalPersonCardNum;
    /**
     * The card number and the two card fields are independent Strings; nothing keeps them in step
     * with each other or with legalPersonProveType.
     */
    private String legalPersonCardPositive;
    private String legalPersonCardNegative;
    /**
     * registerTime stays a String, so any parsing or formatting is left to whoever reads it.
     */
    private String registerTime;
    private String id;
    /**
     * status and reason are set separately; changing status neither sets nor clears reason.
     */
    private int status;
    private String reason;
    private String thirdUuid;
    /**
     * step is a plain int with no range limit and no link to status.
     */
    private int step;

    public String getBusinessLicense() {
        return businessLicense;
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

    public String getThirdUuid() {
        return thirdUuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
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

    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }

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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setThirdUuid(String thirdUuid) {
        this.thirdUuid = thirdUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }
}
