/*
 * Robolectric tests of the home screen. It asks for storage permission at start, and each button
 * starts its screen or an outside intent. Rating and leaving both go through a dialog where
 * btn_close cancels and btn_right goes ahead. launch is the entry point the gallery and picker
 * tests start from.
 */
package com.brasaren.coloringkawaii;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomePageTest extends AppTest {
    static HomePage launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts from the package's launcher intent, so the home page is the screen the app opens
        // on; setup takes it to resumed.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomePage home = Robolectric.buildActivity(HomePage.class, launch).setup().get();
        // The storage request at start goes out as an activity of its own.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    @Test
    public void homeButtonsLeadWhereTheySay() {
        HomePage home = launch();
        // Both storage permissions are requested at start, read before write, and the array
        // comparison is order-sensitive.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        click(home, R.id.btn_start);
        nextIntent(home, SelectImage.class);
        click(home, R.id.btn_fav);
        nextIntent(home, FavImageActivity.class);
        click(home, R.id.btn_mywork);
        nextIntent(home, GalleryActivity.class);

        // The same store listing link must appear in the share text and in the rate intent.
        String storeLink = "https://play.google.com/store/apps/details?id=com.brasaren.coloringkawaii";
        click(home, R.id.btn_share);
        // Share sends a chooser that wraps an intent whose text is the link.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(storeLink, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        click(home, R.id.btn_privacy);
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(home.getString(R.string.privacy_policy_link), privacy.getDataString());

        click(home, R.id.btn_rate);
        dialogClick(R.id.btn_close);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Closing the rate dialog dismisses it and starts nothing, so the queue gives null.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        click(home, R.id.btn_rate);
        dialogClick(R.id.btn_right);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(storeLink, rate.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        HomePage home = launch();
        home.onBackPressed();
        dialogClick(R.id.btn_close);
        // Cancelling the exit dialog keeps the activity running, and confirming finishes it.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        dialogClick(R.id.btn_right);
        assertTrue(home.isFinishing());
    }
}
