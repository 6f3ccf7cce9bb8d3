// Stand-in for the IndicatorSeekBar library (com.warkiz.widget), which no registry here serves:
// the members the app calls (setMax, setProgress, getProgress) are android.widget.SeekBar's own.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    /**
     * The library's own XML attributes go unread here.
     */
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
