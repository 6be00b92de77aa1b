/*
 * Holds a business name, three identifier fields and a two-line address with pincode, city and
 * state, all as text with plain getters and setters.
 */
package com.brilarix.minnat.pojo;

/**
 * Business details of a seller or of a service provider.
 */
public class SellerBusinessDetail {
    private String businessName;
    /**
     * The three identifiers are kept as entered; no format, length or checksum is checked.
     */
    private String GSTID;
    private String TAN;
    private String CIN;
    /**
     * address1 and address2 are separate lines, so a caller that joins them must handle a null
     * second line.
     */
    private String address1;
    private String address2;
    /**
     * Held as text, so a pincode with leading zeros keeps them.
     */
    private String pincode;
    private String city;
    private String state;

    /**
     * All fields start null.
     */
    public SellerBusinessDetail() {
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getGSTID() {
        return GSTID;
    }

    public void setGSTID(String GSTID) {
        this.GSTID = GSTID;
    }

    public String getTAN() {
        return TAN;
    }

    public void setTAN(String TAN) {
        this.TAN = TAN;
    }

    public String getCIN() {
        return CIN;
    }

    public void setCIN(String CIN) {
        this.CIN = CIN;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
