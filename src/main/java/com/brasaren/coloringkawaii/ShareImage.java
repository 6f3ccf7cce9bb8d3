/*
 * Reads a saved image's path and whether it is a drawing from the intent extras, shows the decoded
 * file, and wires three bouncing buttons: share passes the path to Constant.shareImage, home
 * returns to HomePage, and My Work opens GalleryActivity with the drawing flag passed on
 * unchanged.
 */
package com.brasaren.coloringkawaii;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasaren.coloringkawaii.util.Constant;

import hari.bounceview.BounceView;

/**
 * Shown after a save: the saved picture with share, home and My Work, which opens the gallery on
 * the tab of what was just saved.
 */
public class ShareImage extends AppCompatActivity {
    String imagePath;
    boolean isDrawing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        imagePath = getIntent().getStringExtra("imagePath");
        // Defaults to false, so an intent without the extra is treated as a colouring.
        isDrawing = getIntent().getBooleanExtra("IsDrawing", false);
        ImageView imageView = findViewById(R.id.imageView);
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        setClick(R.id.btn_share, v -> Constant.shareImage(imagePath, this));
        // CLEAR_TOP with SINGLE_TOP brings back a HomePage already in the task and finishes the
        // screens above it, instead of stacking a second home screen.
        setClick(R.id.btn_home, v -> startActivity(new Intent(this, HomePage.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)));
        setClick(R.id.btn_mywork, v -> {
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("IsDrawing", isDrawing);
            startActivity(intent);
        });
    }

    private void setClick(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        view.setOnClickListener(listener);
        BounceView.addAnimTo(view);
    }
}
