/*
 * Holds a delivery address as plain text fields, each read and written through a getter and
 * setter, and joins them into one display block in getCompleteAddress.
 */
package com.brilarix.minnat.pojo;

public class Address {
    private String name;
    private String mobileNumber;
    /**
     * Pincode is kept as text, so leading zeros survive.
     */
    private String pincode;
    private String locality;
    private String city;
    private String state;
    private String address;

    /**
     * The empty constructor leaves every field null until it is set.
     */
    public Address() {
    }

    /**
     * The whole address for display, derived from the fields. As a getter it is stored with the
     * address too, and read back into nothing since there is no setter.
     */
    public String getCompleteAddress() {
        // Given name N, address A, locality L, city C, state S, pincode P and mobile M this
        // returns "N\nA\nL,\nC, S - P\nMobile: M"; a null field is joined in as the text "null".
        return name + "\n" + address + "\n" + locality + ",\n" + city + ", " + state + " - " + pincode
                + "\nMobile: " + mobileNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
