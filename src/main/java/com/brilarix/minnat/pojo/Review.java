/*
 * Holds one review: a numeric rating, its text, when it was made, a user id and username, and a
 * type string.
 */
package com.brilarix.minnat.pojo;

import java.util.Date;

/**
 * A review of a user, stored under users/{id}/reviews. type is "SELLER" or
 * "SERVICE_PROVIDER_TYPE".
 */
public class Review {
    /**
     * No range is checked here; ServiceProviderDetail.updateRatings adds the value unchanged to
     * its running sum.
     */
    private int rating;
    private String review;
    /**
     * Null until the writer sets it; nothing here fills in the current time.
     */
    private Date createdOn;
    private String userId;
    private String username;
    private String type;

    public Review() {
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
