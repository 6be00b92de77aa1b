/*
 * Holds bank account details and three document links, all as text fields with plain getters and
 * setters; nothing here validates or derives a value.
 */
package com.brilarix.minnat.pojo;

/**
 * Bank details of a seller or of a service provider.
 */
public class SellerBankDetails {
    private String holderName;
    /**
     * Held as a String, so leading zeros and long account numbers are kept exactly; no format or
     * length is checked.
     */
    private String accNo;
    /**
     * Stored as entered; nothing checks its length or case.
     */
    private String ifsc;
    private String bankName;
    private String state;
    private String city;
    private String branch;
    private String businessType;
    /**
     * The link fields hold link text only; this class never fetches what they point to.
     */
    private String chequeLink;
    private String panLink;
    private String addressProofLink;
    /**
     * Kept beside addressProofLink; the two are set independently, so one can be null while the
     * other is set.
     */
    private String addressProof;

    /**
     * Every field starts null until its setter runs.
     */
    public SellerBankDetails() {
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getChequeLink() {
        return chequeLink;
    }

    public void setChequeLink(String chequeLink) {
        this.chequeLink = chequeLink;
    }

    public String getPanLink() {
        return panLink;
    }

    public void setPanLink(String panLink) {
        this.panLink = panLink;
    }

    public String getAddressProofLink() {
        return addressProofLink;
    }

    public void setAddressProofLink(String addressProofLink) {
        this.addressProofLink = addressProofLink;
    }

    public String getAddressProof() {
        return addressProof;
    }

    public void setAddressProof(String addressProof) {
        this.addressProof = addressProof;
    }
}
