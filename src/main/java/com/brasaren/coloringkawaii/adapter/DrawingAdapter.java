/*
 * Adapts ColoringAdapter for drawings: it passes the share icon for the action button and
 * translates the parent's three callbacks into its own listener, dropping the position on item
 * taps and sending action-button taps to OnShareClick.
 */
package com.brasaren.coloringkawaii.adapter;

import android.app.Activity;

import com.brasaren.coloringkawaii.R;

import java.util.List;

/**
 * Saved drawings: the colouring grid's cells, with a share button in place of edit.
 */
public class DrawingAdapter extends ColoringAdapter {

    public DrawingAdapter(Activity context, List<String> paths) {
        super(context, paths, R.drawable.share);
    }

    /**
     * Overloads rather than overrides the parent method because the parameter type differs, so a
     * ColoringAdapter.SetClickListener passed to this adapter still reaches the parent version
     * directly.
     */
    public void setListener(SetClickListener listener) {
        super.setListener(new ColoringAdapter.SetClickListener() {
            @Override
            public void OnItemClick(String path, int position) {
                listener.OnItemClick(path);
            }

            @Override
            public void OnDeleteClick(String path, int position) {
                listener.OnDeleteClick(path, position);
            }

            @Override
            public void OnColorClick(String path, int position) {
                listener.OnShareClick(path, position);
            }
        });
    }

    public interface SetClickListener {
        void OnItemClick(String path);

        void OnDeleteClick(String path, int position);

        void OnShareClick(String path, int position);
    }
}
