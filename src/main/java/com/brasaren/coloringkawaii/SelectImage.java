/*
 * Lists every category from the database in a two-column grid. A tap sets a 1-based ref_id and
 * opens the shared image dialog. Choosing coloring may show an interstitial ad first, then starts
 * ColoringActivity with the id and the row's fill_image; choosing drawing starts DrawingActivity
 * directly. Ads run only when the ADS_VISIBILITY string equals "YES". A new interstitial is
 * requested on each resume while online and dropped on pause, with interstitialCanceled blocking
 * coloring navigation in between.
 */
package com.brasaren.coloringkawaii;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brasaren.coloringkawaii.adapter.SelectImageAdapter;
import com.brasaren.coloringkawaii.database.DatabaseAccess;
import com.brasaren.coloringkawaii.model.Category;
import com.brasaren.coloringkawaii.util.Constant;
import com.brasaren.coloringkawaii.util.ImageDialogInterface;

import hari.bounceview.BounceView;

import java.util.ArrayList;
import java.util.List;

public class SelectImage extends AppCompatActivity implements ImageDialogInterface {
    RecyclerView recyclerView;
    SelectImageAdapter recMainAdapter;
    ProgressDialog progressDialog;
    List<Category> categories;
    int ref_id;
    InterstitialAd mInterstitialAd;
    AdView mAdView;
    ConnectionDetector cd;
    /**
     * Set to true in onPause and to false in onResume. While it is true, onDialogColoring neither
     * shows an ad nor opens coloring.
     */
    boolean interstitialCanceled;

    /**
     * Called from onResume, so each time the screen returns a new banner request is made, or the
     * banner is hidden.
     */
    private void showbanner() {
        mAdView = findViewById(R.id.nativeadView);
        String banner = getResources().getString(R.string.ADS_VISIBILITY);

        if (banner.equals("YES")) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        // Dropping the ad and raising the flag stops a coloring choice that arrives while paused
        // from showing an ad or navigating.
        mInterstitialAd = null;
        interstitialCanceled = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showbanner();
        interstitialCanceled = false;
        // The interstitial follows the same "YES" switch as the banner.
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES"))
            callNewInterstitial();
    }

    private void callNewInterstitial() {
        cd = new ConnectionDetector(this);
        // When offline, no ad is created and mInterstitialAd stays null from the last pause, so
        // coloring opens with no ad.
        if (cd.isConnectingToInternet()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Loading is asynchronous: isLoaded stays false until it finishes, and a choice made
        // before then skips the ad.
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_image);

        init();

    }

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
        BounceView.addAnimTo(backBtn);
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        setMainAdapter();
    }

    public void backIntent() {
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        backIntent();
    }

    public void setMainAdapter() {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        // The list is read only once, in init. onDialogDismiss is empty because nothing here
        // changes it.
        categories = databaseAccess.getAllCategoryData();
        databaseAccess.close();

        // ref_id is 1-based: list position + 1
        recMainAdapter = new SelectImageAdapter(this, categories, (v, position, title) -> {
            ref_id = position + 1;
            Constant.showImageDialog(ref_id, SelectImage.this, title, SelectImage.this);
        });

        recyclerView.setAdapter(recMainAdapter);
        recMainAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDialogColoring() {
        // ref_id - 1 turns the id back into a list index. For example, a tap at position 0 gives
        // ref_id 1, and this reads categories.get(0).
        if (!TextUtils.isEmpty(categories.get(ref_id - 1).fill_image)) {
            if (!interstitialCanceled) {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    // The listener is attached after show, and coloring opens only once the user
                    // closes the ad.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            passIntent(ColoringActivity.class);
                        }
                    });
                } else {
                    // No ad is ready, either because the device was offline or loading hasn't
                    // finished, so coloring opens straight away.
                    passIntent(ColoringActivity.class);
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.img_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    public void passIntent(Class className) {
        Intent intent = new Intent(this, className);
        intent.putExtra("ref_id", ref_id);
        // imagePath comes from the same row that onDialogColoring checked.
        intent.putExtra("imagePath", categories.get(ref_id - 1).fill_image);
        startActivity(intent);
    }

    @Override
    public void onDialogDrawing() {
        // Drawing skips both the ad and the check for an empty fill_image.
        passIntent(DrawingActivity.class);
    }

    @Override
    public void onDialogDismiss() {

    }
}
