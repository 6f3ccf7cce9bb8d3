/*
 * Builds a new list on each call, so a caller may change it without affecting the next call. There
 * are four palettes of six "#RRGGBB" strings each, and a palette's index in this list is its
 * position in both views.
 */
package com.brasaren.coloringkawaii.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in palettes, in the order the colour pager and the palette list show them.
 */
public class ModelGetColors {
    public static List<ModelColor> getallcolordata() {
        List<ModelColor> list = new ArrayList<>();
        list.add(new ModelColor("Candy", "#F02640", "#FF80AB", "#FFB300", "#FFEB3B", "#7C4DFF", "#00BCD4"));
        list.add(new ModelColor("Pastel", "#F8BBD0", "#E1BEE7", "#BBDEFB", "#C8E6C9", "#FFF9C4", "#FFE0B2"));
        list.add(new ModelColor("Nature", "#2E7D32", "#8BC34A", "#795548", "#03A9F4", "#FF9800", "#607D8B"));
        list.add(new ModelColor("Basic", "#000000", "#9E9E9E", "#FFFFFF", "#F44336", "#4CAF50", "#2196F3"));
        return list;
    }
}
