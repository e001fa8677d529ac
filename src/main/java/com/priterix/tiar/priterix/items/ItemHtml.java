package com.priterix.tiar.priterix.items;

import java.util.ArrayList;

/**
 * A film as a catalogue lists it: its titles, e.g. "Name (2010)", and its original titles. Each
 * setter adds one entry.
 */
public class ItemHtml {

    private ArrayList<String> title = new ArrayList<>();
    private ArrayList<String> subTitle = new ArrayList<>();

    /**
     * Index 0 is the first title set; an index past the last set title throws
     * IndexOutOfBoundsException.
     */
    public String getTitle(int i) {
        return title.get(i);
    }

    public void setTitle(String title) {
        this.title.add(title);
    }

    public String getSubTitle(int i) {
        return subTitle.get(i);
    }

    public void setSubTitle(String subTitle) {
        this.subTitle.add(subTitle);
    }
}
