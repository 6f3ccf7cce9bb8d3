/*
 * Binds each ModelColor's name to an inflated item_palette row and passes row taps to the
 * ClickListener given at construction, with the row's position so the caller can look the palette
 * up in the same list. The adapter keeps a reference to that list, not a copy, so later changes to
 * it show only after a notify call.
 */
package com.brasaren.coloringkawaii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.coloringkawaii.R;
import com.brasaren.coloringkawaii.model.ModelColor;

import java.util.List;

/**
 * The palette list: one row a palette; a tap reports its position.
 */
public class AdapterDialog extends RecyclerView.Adapter<AdapterDialog.MyViewHolder> {
    private final Context context;
    private final List<ModelColor> colors;
    private final ClickListener listener;

    public AdapterDialog(Context context, List<ModelColor> colors, ClickListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_palette, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tv_palette_name.setText(colors.get(position).name);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_palette_name;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_palette_name = itemView.findViewById(R.id.tv_palette_name);
            // The position is read at tap time rather than bind time, so it stays correct after
            // rows move.
            itemView.setOnClickListener(view -> listener.onClick(view, getAdapterPosition()));
        }
    }

    /**
     * Receives the tapped row's view and that row's index into colors.
     */
    public interface ClickListener {
        void onClick(View view, int position);
    }
}
