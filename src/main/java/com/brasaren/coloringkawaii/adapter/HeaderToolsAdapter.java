/*
 * Shows a list of ToolsModel cells and reports taps by position; the same strIcon test decides
 * both what a cell shows and which callback its tap fires, so asset-picture cells and icon-pair
 * tools can share one list. isSelect is read only on bind, so a changed flag shows only after
 * setArray or another notify call.
 */
package com.brasaren.coloringkawaii.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.coloringkawaii.R;
import com.brasaren.coloringkawaii.model.ToolsModel;
import com.brasaren.coloringkawaii.util.Constant;

import java.util.List;

/**
 * A cell per tool showing its selected or unselected icon; a tool made from an asset path shows
 * that picture and reports OnImageClick, the others OnItemClick.
 */
public class HeaderToolsAdapter extends RecyclerView.Adapter<HeaderToolsAdapter.MyViewHolder> {
    private final Activity context;
    private List<ToolsModel> tools;
    private final SetClickListener listener;

    public HeaderToolsAdapter(Activity context, List<ToolsModel> tools, SetClickListener listener) {
        this.context = context;
        this.tools = tools;
        this.listener = listener;
    }

    public void setArray(List<ToolsModel> tools) {
        this.tools = tools;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tools, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ToolsModel tool = tools.get(position);
        // A null or empty strIcon marks an icon-pair tool; Constant.getBitmapFromAsset returns
        // null for a missing asset, which leaves the cell without a picture.
        if (!TextUtils.isEmpty(tool.strIcon)) {
            holder.img_tool.setImageBitmap(Constant.getBitmapFromAsset(context, tool.strIcon));
        } else {
            // Example: a tool built from fill_select and fill_unselect shows fill_select only
            // while isSelect is true.
            holder.img_tool.setImageResource(tool.isSelect ? tool.icon : tool.un_select_icon);
        }
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img_tool;

        MyViewHolder(View itemView) {
            super(itemView);
            img_tool = itemView.findViewById(R.id.img_tool);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Read at tap time and used both to look up the model and as the index reported to the
            // listener.
            int position = getAdapterPosition();
            if (!TextUtils.isEmpty(tools.get(position).strIcon)) {
                listener.OnImageClick(position);
            } else {
                listener.OnItemClick(position);
            }
        }
    }

    public interface SetClickListener {
        void OnItemClick(int position);

        void OnImageClick(int position);
    }
}
