/*
 * Plain holder for one database row's columns, filled field by field by its caller.
 */
package com.brasaren.coloringkawaii.model;

/**
 * One row of the category table (a picture), or of sub_category (one of its steps) when ref_id
 * and imgName are set.
 */
public class Category {
    public int id;
    public int ref_id;
    public String name;
    public String imgName;
    public int fav;
    public String fill_image;
}
