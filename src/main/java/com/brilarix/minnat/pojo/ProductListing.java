/*
 * Models a seller's product: descriptive text fields, prices, a status code, seller and category,
 * timestamps, image links and optional key specs. Most members are plain getters and setters for
 * document mapping. addLink and removeLinkAt edit the link list in place. getMandatoryKeySpecs
 * derives six fixed specs from the brand, material, size, colour, weight and pack fields on each
 * call, while optional specs sit separately in keySpecs.
 */
package com.brilarix.minnat.pojo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A seller's product, stored in products/{id}. status: 0 inactive (a new listing), 1 active,
 * 2 discarded. An offerPrice of 0 means no offer.
 */
public class ProductListing {
    /**
     * desc starts as an empty string rather than null; every other text field, the stock count and
     * weight included, is held as a String and starts null.
     */
    private String name, desc = "", otherFeatures, specs, keywords, videoLink, brand, material, size,
            colour, SKU, groupId, weight, unitsInStock, packOfUnits, sellerId, sellerName, category,
            subCategory;
    /**
     * All three default to 0, so a new listing is inactive and has no offer until they are set.
     */
    private int price, offerPrice, status;
    /**
     * Stored on its own; nothing in this class derives it from price or offerPrice.
     */
    private double finalPrice;
    private Date createdOn, lastModified;
    /**
     * Starts as an empty list so addLink works on a new listing; setLinks stores the list it is
     * given, so later edits act on that list.
     */
    private List<String> links = new ArrayList<>();
    /**
     * Null until setKeySpecs, unlike links, so readers must handle a missing list.
     */
    private ArrayList<KeySpec> keySpecs;

    public ProductListing() {
    }

    public void addLink(String link) {
        links.add(link);
    }

    /**
     * Removes by position through List.remove(int): links [a, b, c] with index 1 leave [a, c]; an
     * index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public void removeLinkAt(int index) {
        links.remove(index);
    }

    /**
     * The fixed specs shown before the optional ones, derived from the fields. As a getter it is
     * stored with the listing too, and read back into nothing since there is no setter.
     */
    public ArrayList<KeySpec> getMandatoryKeySpecs() {
        // Built fresh on each call, so changes to the returned list never reach the listing; the
        // entries keep the order in which they are added below.
        ArrayList<KeySpec> list = new ArrayList<>();
        // A null field gives an entry with a null value; no entry is dropped, so the list always
        // has six.
        list.add(new KeySpec("Brand", brand));
        list.add(new KeySpec("Material", material));
        list.add(new KeySpec("Size", size));
        list.add(new KeySpec("Colour", colour));
        list.add(new KeySpec("Weight", weight));
        list.add(new KeySpec("Pack of", packOfUnits));
        return list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOtherFeatures() {
        return otherFeatures;
    }

    public void setOtherFeatures(String otherFeatures) {
        this.otherFeatures = otherFeatures;
    }

    public String getSpecs() {
        return specs;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getUnitsInStock() {
        return unitsInStock;
    }

    public void setUnitsInStock(String unitsInStock) {
        this.unitsInStock = unitsInStock;
    }

    public String getPackOfUnits() {
        return packOfUnits;
    }

    public void setPackOfUnits(String packOfUnits) {
        this.packOfUnits = packOfUnits;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(int offerPrice) {
        this.offerPrice = offerPrice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(double finalPrice) {
        this.finalPrice = finalPrice;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public List<String> getLinks() {
        return links;
    }

    /**
     * Passing null here makes a later addLink or removeLinkAt throw NullPointerException.
     */
    public void setLinks(List<String> links) {
        this.links = links;
    }

    public ArrayList<KeySpec> getKeySpecs() {
        return keySpecs;
    }

    public void setKeySpecs(ArrayList<KeySpec> keySpecs) {
        this.keySpecs = keySpecs;
    }
}
