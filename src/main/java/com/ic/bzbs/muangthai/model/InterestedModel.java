package com.ic.bzbs.muangthai.model;

/**
 * One interest category; field names are the JSON keys. The id also indexes R.array.ic_favourite.
 */
public class InterestedModel {

    private int id;
    private String img;
    private String name;
    private String name_en;
    /**
     * The one field that can change after parsing, through setFavourite.
     */
    private boolean favourite;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getName_en() {
        return name_en;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
