/*
 * Shows the user's saved work on two swipeable tabs: coloring at position 0 and drawing at
 * position 1. The tab titles come from the pager adapter through setupWithViewPager. An
 * "IsDrawing" extra of true on the launching intent opens the drawing tab first. Back returns to
 * the HomePage already below in the task.
 */
package com.brasaren.coloringkawaii;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brasaren.coloringkawaii.fragment.Coloringfragment;
import com.brasaren.coloringkawaii.fragment.Drawingfragment;

import hari.bounceview.BounceView;

public class GalleryActivity extends AppCompatActivity {
    ViewPager viewPager;
    boolean isDrawing;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_fragment);
        init();
    }

    private void init() {
        // When the extra is absent, this defaults to false, so the coloring tab shows first.
        isDrawing = getIntent().getBooleanExtra("IsDrawing", false);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        PagerAdapter mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), getApplicationContext());
        viewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();
        // setupWithViewPager builds one tab per page and labels each one from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // Runs after the adapter is set, so page 1 exists. Index 1 matches Drawingfragment in
        // getItem.
        if (isDrawing)
            viewPager.setCurrentItem(1);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("");

        ImageView backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(view -> backIntent());
        BounceView.addAnimTo(backBtn);

    }

    @Override
    public void onBackPressed() {
        backIntent();
    }

    /**
     * Goes back to the HomePage below, closing GalleryActivity and any other screen above it.
     */
    public void backIntent() {
        Intent intent = new Intent(this, HomePage.class);
        // CLEAR_TOP closes this screen by removing everything above the existing HomePage.
        // SINGLE_TOP lets that instance receive the intent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * getCount returns 2, so the pager only asks for positions 0 and 1, and both switch statements
     * cover exactly those positions.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        Context context;

        PagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {

            // Each call returns a new fragment, because the state adapter may destroy pages and
            // ask for them again.
            switch (position) {
                case 0:
                    return new Coloringfragment();
                case 1:
                    return new Drawingfragment();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.coloring);
                case 1:
                    return getString(R.string.drawing);

            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
