/*
 * Public, mutable fields; points is kept by reference, and replaying the fill either way means
 * swapping old_color and new_color as target and replacement.
 */
package com.brasaren.coloringkawaii.model;

import android.graphics.Point;

/**
 * One fill: where it started and the colours before and after, so it can be replayed either way.
 */
public class ModelUndoRedo {
    public Point points;
    public int old_color;
    public int new_color;

    public ModelUndoRedo(Point points, int old_color, int new_color) {
        this.points = points;
        this.old_color = old_color;
        this.new_color = new_color;
    }
}
