/*
 * Shows one palette's colour strings as swatch cells, each painted with its parsed colour and
 * marked when it matches the static ColoringActivity.selected_color. Taps go to one static
 * ClickInterface shared by every instance, so the last setInterface call applies to all pages;
 * each adapter adds its own pagePosition so the listener can tell which palette the colour came
 * from.
 */
package com.brasaren.coloringkawaii.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.coloringkawaii.ColoringActivity;
import com.brasaren.coloringkawaii.R;

import java.util.List;

/**
 * One palette's swatches; the swatch equal to ColoringActivity.selected_color is marked. A tap
 * reports to the interface registered last.
 */
public class AdapterSubColor extends RecyclerView.Adapter<AdapterSubColor.MyViewHolder> {
    /**
     * Static, so it is shared by all adapters and is null until setInterface is first called; taps
     * before that do nothing.
     */
    private static ClickInterface clickInterface;
    private final Context context;
    private final List<String> colors;
    private final int pagePosition;

    public AdapterSubColor(Context context, List<String> colors, int pagePosition) {
        this.context = context;
        this.colors = colors;
        this.pagePosition = pagePosition;
    }

    public static void setInterface(ClickInterface clickInterface) {
        AdapterSubColor.clickInterface = clickInterface;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sub_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String color = colors.get(position);
        // Color.parseColor accepts "#RRGGBB" and throws IllegalArgumentException on a string it
        // cannot parse, so every entry must be a valid colour string.
        holder.itemView.setBackgroundColor(Color.parseColor(color));
        // Compared ignoring case, so "#ff80ab" matches "#FF80AB"; the mark changes only when a row
        // is rebound, so the adapter must be notified after selected_color changes.
        holder.img_selected.setVisibility(color.equalsIgnoreCase(ColoringActivity.selected_color) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View img_selected;

        MyViewHolder(View itemView) {
            super(itemView);
            img_selected = itemView.findViewById(R.id.img_selected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickInterface != null) {
                clickInterface.ItemClick(view, getAdapterPosition(), colors.get(getAdapterPosition()), pagePosition);
            }
        }
    }

    public interface ClickInterface {
        void ItemClick(View view, int position, String color, int pagePosition);
    }
}
