package com.dalravel.dsfactor;

/**
 * One page of the document pager: the image file path and whether it is selected.
 */
public class DataModel {
    private final String name;
    private final boolean selected;

    public DataModel(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }
}
