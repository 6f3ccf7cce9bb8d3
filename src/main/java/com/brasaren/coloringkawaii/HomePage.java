/*
 * Main menu screen. On creation it starts the Mobile Ads SDK and asks for the external storage
 * permissions if either is missing. It then wires six image buttons to one click handler that
 * switches on the view id. The handler opens the image picker, the favourites, the gallery, a
 * share chooser, the rating dialog or the privacy policy link. Back does not leave straight away;
 * it shows an exit dialog, and only its yes button closes the app's activities.
 */
package com.brasaren.coloringkawaii;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.brasaren.coloringkawaii.util.Constant;

import hari.bounceview.BounceView;

import java.util.Objects;

public class HomePage extends AppCompatActivity implements View.OnClickListener {
    ImageView btn_start, btn_fav, btn_mywork, btn_share, btn_privacy, btn_rate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_page);

        // The completion callback is empty, so nothing here waits on or checks the initialization
        // result.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // If either storage permission is missing, both are requested together, with request
        // code 2; this screen does not act on the answer.
        if (!checkPermission(getApplicationContext()))
            requestPermission();

        init();

    }



    /**
     * Returns true only when both READ and WRITE external storage are granted; one granted
     * permission alone is not enough.
     */
    public boolean checkPermission(Context context) {
        return ((ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
    }

    public void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    private void init() {
        btn_start = findViewById(R.id.btn_start);
        btn_fav = findViewById(R.id.btn_fav);
        btn_mywork = findViewById(R.id.btn_mywork);
        btn_share = findViewById(R.id.btn_share);
        btn_privacy = findViewById(R.id.btn_privacy);
        btn_rate = findViewById(R.id.btn_rate);

        setClick(btn_start);
        setClick(btn_fav);
        setClick(btn_mywork);
        setClick(btn_share);
        setClick(btn_rate);
        setClick(btn_privacy);
        // Loads the "play" animation and runs it only on the start button, to draw attention to
        // it.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.play);
        btn_start.startAnimation(animation);
    }

    /**
     * Every button shares this activity as its listener, so onClick must handle each id wired
     * here. Ids it doesn't match fall through to default and do nothing.
     */
    private void setClick(View view) {
        view.setOnClickListener(this);
        BounceView.addAnimTo(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                startActivity(new Intent(HomePage.this, SelectImage.class));
                break;
            case R.id.btn_fav:
                startActivity(new Intent(HomePage.this, FavImageActivity.class));
                break;
            case R.id.btn_mywork:
                startActivity(new Intent(HomePage.this, GalleryActivity.class));
                break;
            case R.id.btn_share:
                share();
                break;
            case R.id.btn_rate:
                Constant.showRatingDialog(HomePage.this);
                break;
            case R.id.btn_privacy:
                // Opens the policy address from a string resource in whatever app handles
                // ACTION_VIEW for it.
                Intent privacy = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)));
                startActivity(privacy);
                break;
            default:
                break;
        }
    }

    public void share() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Xyz");
        // The shared text is the SHARE_APP_LINK string with this app's package name appended, so
        // the link points at this installed package.
        String shareMessage = getString(R.string.SHARE_APP_LINK) + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        // Wraps the send intent in a chooser, so the user picks the target app every time.
        startActivity(Intent.createChooser(shareIntent, "Share Link!"));
    }

    /**
     * Back on the home screen asks before leaving. Yes calls finishAffinity, which closes every
     * activity of this task with the same affinity. The other screens' back actions return to the
     * HomePage below them rather than starting another.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomePage.this);
        // Inflated with a null parent, because the AlertDialog owns the view once setView is
        // called.
        View view = LayoutInflater.from(HomePage.this).inflate(R.layout.dialog_exit, null);
        builder.setView(view);
        ImageView btn_cancel = view.findViewById(R.id.btn_close);
        ImageView btn_yes = view.findViewById(R.id.btn_right);
        BounceView.addAnimTo(btn_cancel);
        BounceView.addAnimTo(btn_yes);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the dialog layout's own shape show. requireNonNull
        // throws here if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        dialog.show();

        // Cancel only dismisses the dialog and leaves the home screen as it was.
        btn_cancel.setOnClickListener(v -> dialog.dismiss());

        btn_yes.setOnClickListener(v -> ActivityCompat.finishAffinity(HomePage.this));
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }
}
