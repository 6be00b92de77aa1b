/*
 * Holds a provider's shop profile (name, description, address parts, a link) and the rating totals
 * built up from reviews. updateRatings folds one review into totalRating and totalReviews. The
 * setters let stored totals be loaded back before more reviews are added.
 */
package com.brilarix.minnat.pojo;

public class ServiceProviderDetail {
    private String shopName;
    private String desc;
    private String address;
    private String pincode;
    private String locality;
    private String city;
    private String state;
    private String dpLink;
    /**
     * The sum of all ratings folded in, not an average; as an int it starts at 0.
     */
    private int totalRating;
    private int totalReviews;

    public ServiceProviderDetail() {
    }

    /**
     * Keeps a running sum and count, as SellerDetail does.
     */
    public void updateRatings(Review review) {
        // Reviews rated 4 and then 5 take the totals from 0 and 0 to 9 and 2; nothing detects the
        // same review applied twice, and a null review throws NullPointerException.
        this.totalRating += review.getRating();
        this.totalReviews++;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getDpLink() {
        return dpLink;
    }

    public void setDpLink(String dpLink) {
        this.dpLink = dpLink;
    }

    public int getTotalRating() {
        return totalRating;
    }

    public void setTotalRating(int totalRating) {
        this.totalRating = totalRating;
    }

    public int getTotalReviews() {
        return totalReviews;
    }

    public void setTotalReviews(int totalReviews) {
        this.totalReviews = totalReviews;
    }
}
