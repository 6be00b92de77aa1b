package com.brilarix.minnat.pojo;

import java.util.ArrayList;

/**
 * A product category. Its label is the document id, not a field.
 */
public class Category {
    private String link;
    private ArrayList<String> subcategories;

    public Category() {
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public ArrayList<String> getSubcategories() {
        return subcategories;
    }

    public void setSubcategories(ArrayList<String> subcategories) {
        this.subcategories = subcategories;
    }
}
