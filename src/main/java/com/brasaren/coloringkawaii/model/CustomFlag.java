/*
 * Finds flag_color once in the constructor, after FlagView has inflated the given layout, and on
 * every onRefresh paints it with the envelope's colour int.
 */
package com.brasaren.coloringkawaii.model;

import android.content.Context;
import android.view.View;

import com.brasaren.coloringkawaii.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

/**
 * The colour picker's flag: shows the colour under the selector.
 */
public class CustomFlag extends FlagView {
    private final View flagColor;

    public CustomFlag(Context context, int layout) {
        super(context, layout);
        flagColor = findViewById(R.id.flag_color);
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        flagColor.setBackgroundColor(colorEnvelope.getColor());
    }
}
