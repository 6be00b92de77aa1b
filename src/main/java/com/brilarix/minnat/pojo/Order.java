/*
 * Describes one ordered product: who placed it, who sells or serves it, the payment method as
 * text, the order date, the delivery Address, the ProductListing, a quantity and a status code.
 * getStatusText turns a status code into display text, and the static pairs give the codes and
 * labels that it and its callers compare against. Every field goes through a plain getter and
 * setter, so the type maps to and from a stored document field by field.
 */
package com.brilarix.minnat.pojo;

import android.support.v4.util.Pair;

import java.util.Date;

/**
 * One product of a placed order, stored in orders/{id}. The static pairs hold a code (first) and
 * its text (second); a payment code of 0 places the order without the gateway.
 */
public class Order {
    /**
     * PAYMENT_COD and ORDER_PLACED both use code 0, so compare a code only with pairs of its own
     * kind.
     */
    public static final Pair<Integer, String> PAYMENT_COD = new Pair<>(0, "Cash on Delivery");
    public static final Pair<Integer, String> PAYMENT_GATEWAY = new Pair<>(1, "Online Payment");
    public static final Pair<Integer, String> ORDER_PLACED = new Pair<>(0, "Order Placed");

    private String customerId;
    private String serviceProviderId;
    private String serviceProviderName;
    private String productId;
    private String sellerId;
    private String sellerName;
    private String paymentMethod;
    private Date orderDate;
    private Address address;
    private ProductListing product;
    /**
     * Nothing here checks the value, so zero or negative counts pass through unchanged; a fresh
     * Order holds 0.
     */
    private int quantity;
    /**
     * Defaults to 0, so an Order built without setStatus already reads as placed.
     */
    private int status;

    public Order() {
    }

    /**
     * Unboxes ORDER_PLACED.first to compare; status 0 returns "Order Placed", and every other
     * code, 1 included, returns "Unknown status".
     */
    public static String getStatusText(int status) {
        if (status == ORDER_PLACED.first)
            return ORDER_PLACED.second;
        return "Unknown status";
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getServiceProviderId() {
        return serviceProviderId;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public String getServiceProviderName() {
        return serviceProviderName;
    }

    public void setServiceProviderName(String serviceProviderName) {
        this.serviceProviderName = serviceProviderName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public ProductListing getProduct() {
        return product;
    }

    public void setProduct(ProductListing product) {
        this.product = product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
