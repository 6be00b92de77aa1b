/*
 * Seller profile fields, plus a running rating sum and a review count that updateRatings advances
 * together.
 */
package com.brilarix.minnat.pojo;

public class SellerDetail
{
    private int totalRating,totalReviews;
    private String desc;
    private String displayName;
    private String dpLink;
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Accumulates rather than averages: after reviews rated 4 and 5, totalRating is 9 and
     * totalReviews is 2.
     */
    public void updateRatings(Review review){
        this.totalRating += review.getRating();
        this.totalReviews ++;
    }

    public int getTotalRating() {
        return totalRating;
    }

    /**
     * The setters overwrite the counters directly, so a value set here becomes the base that later
     * updateRatings calls add to.
     */
    public void setTotalRating(int totalRating) {
        this.totalRating = totalRating;
    }

    public int getTotalReviews() {
        return totalReviews;
    }

    public void setTotalReviews(int totalReviews) {
        this.totalReviews = totalReviews;
    }

    public void setDpLink(String dpLink) {
            this.dpLink = dpLink;
        }

    public String getDpLink() {
        return dpLink;
    }
}
