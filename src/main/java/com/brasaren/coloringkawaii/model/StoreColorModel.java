/*
 * Pairs a saved file path with ref_id; Constant stores lists of these as JSON in preferences.
 */
package com.brasaren.coloringkawaii.model;

/**
 * A saved colouring: its file and the picture it was coloured from.
 */
public class StoreColorModel {
    public String path;
    public int ref_id;

    public StoreColorModel(String path, int ref_id) {
        this.path = path;
        this.ref_id = ref_id;
    }
}
