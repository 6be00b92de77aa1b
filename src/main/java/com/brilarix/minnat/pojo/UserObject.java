/*
 * Plain data record for one user account: contact and login fields, two role flags, role-specific
 * detail objects, product counters, a wallet balance, and bonus and creation timestamps. Each is
 * reached through a getter and setter that store or return the field as is. The seller and service
 * provider roles each get their own detail, business and bank objects. The business and bank
 * objects use the same types for both roles.
 */
package com.brilarix.minnat.pojo;

import java.util.Date;

public class UserObject {
    private String email,name,number,password,myServiceProviderId,myServiceProviderName;
    private Date lastBonusClaimedAt;
    private Date createdOn;
    /**
     * Role flags are read through getSeller and getServiceProvider rather than is-prefixed
     * getters; both default to false.
     */
    private boolean seller,serviceProvider;
    private ServiceProviderDetail serviceProviderDetails;
    private SellerDetail sellerDetails;
    /**
     * Both fields use SellerBusinessDetail, so one type describes business details for either
     * role.
     */
    private SellerBusinessDetail serviceProviderBusinessDetails,sellerBusinessDetail;
    private SellerBankDetails sellerBankDetails,serviceProviderBankDetails;
    /**
     * Seller product counts by state, kept apart from serviceProviderProducts declared further
     * down; all these int fields default to 0.
     */
    private int walletBalance,sellerProductsInactive,sellerProductsActive,sellerProductsDiscarded;
    private boolean signUpBonusClaimed;

    public int getServiceProviderProducts() {
        return serviceProviderProducts;
    }

    public void setServiceProviderProducts(int serviceProviderProducts) {
        this.serviceProviderProducts = serviceProviderProducts;
    }

    /**
     * Declared after its accessors, which Java allows; the placement has no effect.
     */
    private int serviceProviderProducts;

    public int getSellerProductsDiscarded() {
        return sellerProductsDiscarded;
    }

    public void setSellerProductsDiscarded(int sellerProductsDiscarded) {
        this.sellerProductsDiscarded = sellerProductsDiscarded;
    }

    public int getSellerProductsInactive() {
        return sellerProductsInactive;
    }

    public void setSellerProductsInactive(int sellerProductsInactive) {
        this.sellerProductsInactive = sellerProductsInactive;
    }

    public int getSellerProductsActive() {
        return sellerProductsActive;
    }

    public void setSellerProductsActive(int sellerProductsActive) {
        this.sellerProductsActive = sellerProductsActive;
    }

    public String getMyServiceProviderName() {
        return myServiceProviderName;
    }

    public void setMyServiceProviderName(String myServiceProviderName) {
        this.myServiceProviderName = myServiceProviderName;
    }

    public SellerBusinessDetail getServiceProviderBusinessDetails() {
        return serviceProviderBusinessDetails;
    }

    public void setServiceProviderBusinessDetails(SellerBusinessDetail serviceProviderBusinessDetails) {
        this.serviceProviderBusinessDetails = serviceProviderBusinessDetails;
    }

    public SellerBankDetails getServiceProviderBankDetails() {
        return serviceProviderBankDetails;
    }

    public void setServiceProviderBankDetails(SellerBankDetails serviceProviderBankDetails) {
        this.serviceProviderBankDetails = serviceProviderBankDetails;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getSeller() {
        return seller;
    }

    public void setSeller(boolean seller) {
        this.seller = seller;
    }


    public SellerDetail getSellerDetails() {
        return sellerDetails;
    }

    public void setSellerDetails(SellerDetail sellerDetails) {
        this.sellerDetails = sellerDetails;
    }

    public SellerBusinessDetail getSellerBusinessDetail() {
        return sellerBusinessDetail;
    }

    public void setSellerBusinessDetail(SellerBusinessDetail sellerBusinessDetail) {
        this.sellerBusinessDetail = sellerBusinessDetail;
    }

    public SellerBankDetails getSellerBankDetails() {
        return sellerBankDetails;
    }

    public void setSellerBankDetails(SellerBankDetails sellerBankDetails) {
        this.sellerBankDetails = sellerBankDetails;
    }

    public boolean getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(boolean serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public ServiceProviderDetail getServiceProviderDetails() {
        return serviceProviderDetails;
    }

    public void setServiceProviderDetails(ServiceProviderDetail serviceProviderDetails) {
        this.serviceProviderDetails = serviceProviderDetails;
    }


    public int getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(int walletBalance) {
        this.walletBalance = walletBalance;
    }

    public boolean getSignUpBonusClaimed() {
        return signUpBonusClaimed;
    }

    public void setSignUpBonusClaimed(boolean signUpBonusClaimed) {
        this.signUpBonusClaimed = signUpBonusClaimed;
    }

    /**
     * Returns the stored Date object itself, so changing it changes this record.
     */
    public Date getLastBonusClaimedAt() {
        return lastBonusClaimedAt;
    }

    public void setLastBonusClaimedAt(Date lastBonusClaimedAt) {
        this.lastBonusClaimedAt = lastBonusClaimedAt;
    }

    public String getMyServiceProviderId() {
        return myServiceProviderId;
    }

    public void setMyServiceProviderId(String myServiceProviderId) {
        this.myServiceProviderId = myServiceProviderId;
    }

    /**
     * Same as above: the Date is shared with the caller, not copied.
     */
    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }



}
