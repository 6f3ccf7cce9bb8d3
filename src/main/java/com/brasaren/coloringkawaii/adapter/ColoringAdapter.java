/*
 * Shows saved image files from a list of paths, decoding each file into its cell on bind, and
 * sends three kinds of tap (the cell, its delete button and its action button) to one
 * SetClickListener with the path and position read at tap time. The action icon comes from the
 * constructor and defaults to edit; DrawingAdapter reuses the whole layout and click wiring by
 * passing another icon.
 */
package com.brasaren.coloringkawaii.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.coloringkawaii.R;

import java.util.List;

/**
 * Saved colourings: a cell per file with its picture, a delete button and an edit button (the
 * action button, whose icon a subclass may change).
 */
public class ColoringAdapter extends RecyclerView.Adapter<ColoringAdapter.MyViewHolder> {
    private final Activity context;
    private List<String> paths;
    private final int actionIcon;
    /**
     * Must be set before any cell is tapped, because the click lambdas call it without a check.
     */
    private SetClickListener listener;

    public ColoringAdapter(Activity context, List<String> paths) {
        this(context, paths, R.drawable.edit);
    }

    /**
     * Package-private, so only classes in this package, such as DrawingAdapter, can choose the
     * action icon.
     */
    ColoringAdapter(Activity context, List<String> paths, int actionIcon) {
        this.context = context;
        this.paths = paths;
        this.actionIcon = actionIcon;
    }

    public void setListener(SetClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws every cell, so a fresh folder listing shows in full.
     */
    public void setArray(List<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.img_creation.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_creation;

        MyViewHolder(View itemView) {
            super(itemView);
            img_creation = itemView.findViewById(R.id.img_creation);
            ImageView btn_action = itemView.findViewById(R.id.btn_action);
            btn_action.setImageResource(actionIcon);
            // Each lambda reads paths when tapped, so it uses whichever list setArray installed
            // last.
            itemView.setOnClickListener(v -> listener.OnItemClick(paths.get(getAdapterPosition()), getAdapterPosition()));
            itemView.findViewById(R.id.btn_delete).setOnClickListener(v -> listener.OnDeleteClick(paths.get(getAdapterPosition()), getAdapterPosition()));
            btn_action.setOnClickListener(v -> listener.OnColorClick(paths.get(getAdapterPosition()), getAdapterPosition()));
        }
    }

    public interface SetClickListener {
        void OnItemClick(String path, int position);

        void OnDeleteClick(String path, int position);

        void OnColorClick(String path, int position);
    }
}
