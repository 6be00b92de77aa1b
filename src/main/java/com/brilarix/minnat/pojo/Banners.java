/*
 * Holds a single list of link strings, which stays null until setLinks replaces it whole.
 */
package com.brilarix.minnat.pojo;

import java.util.ArrayList;

public class Banners {
    private ArrayList<String> links;

    public Banners() {
    }

    public ArrayList<String> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<String> links) {
        this.links = links;
    }
}
