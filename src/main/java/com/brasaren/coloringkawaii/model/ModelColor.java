/*
 * Keeps the colours in a fixed-size list backed by the argument array; getSetColors returns that
 * same list, and adding to it throws.
 */
package com.brasaren.coloringkawaii.model;

import java.util.Arrays;
import java.util.List;

/**
 * A named palette of "#RRGGBB" colours.
 */
public class ModelColor {
    public String name;
    private final List<String> colors;

    public ModelColor(String name, String... colors) {
        this.name = name;
        this.colors = Arrays.asList(colors);
    }

    public List<String> getSetColors() {
        return colors;
    }
}
