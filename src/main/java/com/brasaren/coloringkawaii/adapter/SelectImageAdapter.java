/*
 * Shows categories in a RecyclerView, each row with a capitalized name and a PNG read from the app
 * assets, and reports taps on rows whose image can be loaded. Binding, counting and clicks all
 * read imgList by position, so the list must be swapped through setArray for the view to redraw. A
 * click goes from the view holder to the ClickInterface given in the constructor, along with the
 * asset path of that row's image.
 */
package com.brasaren.coloringkawaii.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.coloringkawaii.R;
import com.brasaren.coloringkawaii.model.Category;
import com.brasaren.coloringkawaii.util.Constant;

import java.util.List;

public class SelectImageAdapter extends RecyclerView.Adapter<SelectImageAdapter.MyViewHolder> {
     private Activity context;
    private List<Category> imgList;
    private ClickInterface clickInterface = null;

    public SelectImageAdapter(Activity context, List<Category> imgList, ClickInterface clickInterface) {
        this.context = context;
        this.imgList=imgList;
        this.clickInterface = clickInterface;
    }

    /**
     * Replaces the list reference and redraws every row, since no finer change notice is sent.
     */
    public void setArray(List<Category> imgList){
        this.imgList = imgList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_select_image, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.textView.setText(Constant.getCapitalizeString(imgList.get(position).name));
        // The asset path is "images/" + imgName + ".png", so an imgName of "cat" loads
        // "images/cat.png"; the bitmap is read again on each bind.
        holder.img_main.setImageBitmap(Constant.getBitmapFromAsset(context, "images/" + imgList.get(position).imgName + ".png"));
    }

    @Override
    public int getItemCount() {
        return imgList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img_main;
        TextView textView;

        MyViewHolder(View itemView) {
            super(itemView);
            img_main = itemView.findViewById(R.id.img_cat_main);
            textView = itemView.findViewById(R.id.tv_main_cat_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tap is passed on only when a listener is set and the row's asset still decodes
            // to a bitmap, so rows with a missing image ignore taps; the listener gets the same
            // path used for the thumbnail.
            if (clickInterface != null && Constant.getBitmapFromAsset(context, "images/" + imgList.get(getAdapterPosition()).imgName + ".png")!=null){
                clickInterface.recItemClick(view, getAdapterPosition(),"images/"+imgList.get(getAdapterPosition()).imgName+".png");
            }
        }
    }

    public interface ClickInterface {
        void recItemClick(View view, int pos, String img);
    }

}
