/*
 * Carries a product id, its listing and a quantity, filled field by field or in one step from a
 * cart item.
 */
package com.brilarix.minnat.pojo;

/**
 * One cart line as it goes into an order: product id, listing and quantity.
 */
public class OrderItem {
    private String productId;
    private ProductListing product;
    private int quantity;

    public OrderItem() {
    }

    /**
     * Copies the cart item's id, the second element of its getItem() pair and its quantity; a null
     * item throws NullPointerException.
     */
    public OrderItem(CartItem item) {
        productId = item.getId();
        product = item.getItem().second;
        quantity = item.getQuantity();
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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
}
