/*
 * Shows the favourite categories from the database in a two-column grid, with a "no data" message
 * in its place when there are none. A tap stores that row's id and fill_image, then opens the
 * shared image dialog through Constant.showImageDialog. The dialog calls back into this activity,
 * which either starts ColoringActivity or DrawingActivity with those two values as extras, or
 * reloads the list. getAllFavData replaces the categories field on every reload, and setArray
 * hands the new list to the adapter. Back returns to the HomePage below.
 */
package com.brasaren.coloringkawaii;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.coloringkawaii.adapter.SelectImageAdapter;
import com.brasaren.coloringkawaii.database.DatabaseAccess;
import com.brasaren.coloringkawaii.model.Category;
import com.brasaren.coloringkawaii.util.Constant;
import com.brasaren.coloringkawaii.util.ImageDialogInterface;

import hari.bounceview.BounceView;

import java.util.ArrayList;
import java.util.List;

public class FavImageActivity extends AppCompatActivity implements ImageDialogInterface {
    RecyclerView recyclerView;
    SelectImageAdapter recMainAdapter;
    ProgressDialog progressDialog;
    /**
     * ref_id and fill_image hold the last tapped row; passIntent sends them as extras, so a tap
     * must set them before any dialog callback runs.
     */
    int ref_id;
    String fill_image;
    List<Category> categories;
    TextView txt_no_data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_image);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The grid and txt_no_data must be found before setMainAdapter runs, because getAllFavData
     * changes their visibility.
     */
    private void init() {
        categories = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("");
        ImageView backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(view -> backIntent());
        recyclerView = findViewById(R.id.recyclerView);
        txt_no_data = findViewById(R.id.txt_no_data);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        setMainAdapter();
        BounceView.addAnimTo(backBtn);
    }

    /**
     * Goes back to the HomePage below, closing this screen and any other above it.
     */
    public void backIntent() {
        Intent intent = new Intent(this, HomePage.class);
        // With FLAG_ACTIVITY_SINGLE_TOP, an existing HomePage that CLEAR_TOP brings to the top
        // gets this intent rather than being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        backIntent();
    }

    public void setMainAdapter() {
        // The database query replaces the categories field. The click lambda below reads the
        // field, so after any reload it indexes the newest list.
        getAllFavData();

        Log.e("categories", "" + categories.size());
        recMainAdapter = new SelectImageAdapter(this, categories, (v, position, title) -> {
            // Uses the row's own id from the database, not its position, because the favourites
            // list is only a subset of all categories.
            ref_id = categories.get(position).id;
            fill_image = categories.get(position).fill_image;
            Constant.showImageDialog(ref_id, FavImageActivity.this, title, FavImageActivity.this);
        });
        recyclerView.setAdapter(recMainAdapter);
        recMainAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDialogColoring() {
        // fill_image is captured on the tap that opened the dialog; a null or empty value shows a
        // toast instead of opening coloring.
        if (!TextUtils.isEmpty(fill_image)) {
            passIntent(ColoringActivity.class);
        } else {
            Toast.makeText(this, getString(R.string.img_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    public void passIntent(Class className) {
        Intent intent = new Intent(this, className);
        intent.putExtra("ref_id", ref_id);
        intent.putExtra("imagePath", fill_image);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user comes back from a screen this one started, so the
        // favourites are read again in case they changed there.
        if (recMainAdapter != null) {
            getAllFavData();
            recMainAdapter.setArray(categories);
        }

    }

    @Override
    public void onDialogDrawing() {
        passIntent(DrawingActivity.class);
    }

    @Override
    public void onDialogDismiss() {
        // Reloads once the dialog closes, so the grid matches the database again.
        getAllFavData();
        recMainAdapter.setArray(categories);
    }


    /**
     * Opens the database, queries it and closes it on every call. An empty result hides the grid
     * and shows txt_no_data, and any rows show the grid instead.
     */
    public void getAllFavData() {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        categories = databaseAccess.getAllFavCategoryData();
        databaseAccess.close();

        if (categories.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            txt_no_data.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            txt_no_data.setVisibility(View.VISIBLE);
        }
    }
}
