package com.brasaren.coloringkawaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.coloringkawaii.util.TouchImageView;

import org.junit.Test;

public class ColoringActivityTest extends AppTest {

    private ColoringActivity openHeart() {
        SelectImage select = org.robolectric.Robolectric.buildActivity(SelectImage.class).setup().get();
        RecyclerView grid = select.findViewById(R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        dialogClick(R.id.btn_coloring);
        return open(select, ColoringActivity.class);
    }

    private static Bitmap shown(ColoringActivity activity) {
        ImageView view = activity.findViewById(R.id.imageView);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void tapFillsTheTappedRegionOnly() {
        ColoringActivity activity = openHeart();
        TouchImageView view = activity.findViewById(R.id.imageView);
        System.out.println("view " + view.getWidth() + "x" + view.getHeight() + " drawable " + TouchImageView.drawableWidthForDeviceRelated + " bmp " + ColoringActivity.originalBitmap.getWidth());
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
        Bitmap bitmap = shown(activity);
        int w = bitmap.getWidth();
        System.out.println(Integer.toHexString(bitmap.getPixel(w / 2, w / 2)) + " " + Integer.toHexString(bitmap.getPixel(3, 3)));
        assertEquals(Color.parseColor("#F02640"), bitmap.getPixel(w / 2, w / 2));
        assertEquals(Color.WHITE, bitmap.getPixel(3, 3));
        touch(view, view.getWidth() - 1, view.getHeight() - 1, view.getWidth() - 1, view.getHeight() - 1);
        System.out.println(Integer.toHexString(shown(activity).getPixel(3, 3)));
    }
}
