/*
 * Runs the fill off the main thread in doInBackground, then sets the result on the view in
 * onPostExecute on the main thread. It edits the given bitmap in place, so that bitmap must be
 * mutable, and the result is the same object that getBitmap returns.
 */
package com.brasaren.coloringkawaii.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;

import com.brasaren.coloringkawaii.util.TouchImageView;

import java.util.ArrayDeque;

/**
 * Flood-fills, in the bitmap it is given, the 4-connected region around the point whose pixels
 * equal targetColor with newColor, then shows the bitmap in the view. The fill is exact, so the
 * same call with the colours swapped restores the region.
 */
public class TheAnimationTask extends AsyncTask<Void, Void, Bitmap> {
    private Bitmap bitmap;
    private Point point;
    private int targetColor, newColor;
    private TouchImageView imageView;

    public TheAnimationTask() {
    }

    public TheAnimationTask(Activity activity, Bitmap bitmap, Point point, int targetColor, int newColor, TouchImageView imageView) {
        this.bitmap = bitmap;
        this.point = point;
        this.targetColor = targetColor;
        this.newColor = newColor;
        this.imageView = imageView;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // Without this check, filled pixels would still equal targetColor, and the fill would
        // queue and refill them forever.
        if (targetColor == newColor) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        // Pixels are stored row by row, so with width 100 the point (3, 2) is index 2 * 100 + 3 =
        // 203.
        queue.add(point.y * width + point.x);
        while (!queue.isEmpty()) {
            int index = queue.poll();
            // A pixel can be queued more than once; once recoloured it fails this test, and the
            // same test stops the spread at the region's border.
            if (pixels[index] != targetColor) {
                continue;
            }
            pixels[index] = newColor;
            int x = index % width;
            if (x > 0) queue.add(index - 1);
            if (x < width - 1) queue.add(index + 1);
            if (index >= width) queue.add(index - width);
            if (index < width * (height - 1)) queue.add(index + width);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        imageView.setImageBitmap(result);
    }
}
