/*
 * Runs the colouring screen for one picture: init reads the picture's step image names for ref_id
 * from the database, shows the current step in imageView, and wires the paint view, the header
 * toolbar and a bottom tool row built by hand. Tool state lives as select flags on the shared
 * headerToolsModels and bottomToolsModels lists. Mode changes rewrite those flags, then rebuild
 * the bottom row through invalidView and push the header list back to its adapter. Saving captures
 * paintLayout into a bitmap, with or without the hint image, and writes it as PNG in a background
 * task once storage permissions are granted. The written path then goes to the ShareImage screen
 * or the share helper, and a banner ad loads on each resume when an ads flag string reads YES.
 */
package com.brasaren.coloringkawaii;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brasaren.coloringkawaii.adapter.HeaderToolsAdapter;
import com.brasaren.coloringkawaii.database.DatabaseAccess;
import com.brasaren.coloringkawaii.model.CustomFlag;
import com.brasaren.coloringkawaii.model.ToolsModel;
import com.brasaren.coloringkawaii.util.Constant;
import com.brasaren.coloringkawaii.util.TouchImageView;
import com.brasaren.coloringkawaii.view.DrawView;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;
import com.warkiz.widget.IndicatorSeekBar;

import hari.bounceview.BounceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Drawing screen for one picture. It steps through the picture's step images, hosts the paint
 * view with brush, eraser, colour, stroke, hint and zoom tools, and saves or shares a capture of
 * paintLayout.
 */
public class DrawingActivity extends AppCompatActivity {
    /**
     * Shows the current step image. Its visibility is the hint toggle, and it also decides whether
     * a capture of paintLayout includes the hint.
     */
    TouchImageView imageView;
    /**
     * Bottom-row models, reversed after loading so that index 0 is the final-step preview.
     * setActionClick maps indices 1 to 5 to brush, colour, stroke, hint and zoom.
     */
    List<ToolsModel> bottomToolsModels;
    /**
     * Header models; the header click handler maps indices 0 to 4 to exit, eraser, clear,
     * favourite and save.
     */
    List<ToolsModel> headerToolsModels;
    ImageView btn_undo, btn_redo, btn_next, btn_previous;
    TextView text_steps;
    DrawView paintView;
    FrameLayout paintLayout;
    /**
     * Holds the current step image scaled to width by width; the view itself is given the unscaled
     * bitmap.
     */
    Bitmap bitmap;
    RecyclerView header_rec, bottom_rec;
    /**
     * Screen width in pixels, read in init before setSteps, which scales with it.
     */
    int width;
    int cellSize;
    private List<String> imageStepsList;
    HeaderToolsAdapter headerToolsAdapter;
    /**
     * Index into imageStepsList of the step on screen; the previous and next handlers keep it
     * within 0 to size-1.
     */
    int position;
    DatabaseAccess databaseAccess;
    /**
     * Picture id from the launching intent, used for the step query, the favourite flag and the
     * ShareImage extras.
     */
    int ref_id;
    /**
     * Scratch reference reused by invalidView and setActionClick; it holds whichever model was
     * touched last.
     */
    ToolsModel toolsModel;
    LinearLayout img_layout;
    /**
     * Header index of the eraser tool.
     */
    int ERASE_ACTION = 1;
    /**
     * Bottom-row index of the brush tool, counted after the list is reversed.
     */
    int BRUSH_ACTION = 1;
    /**
     * Bottom-row index of the zoom tool, counted after the list is reversed.
     */
    int ZOOM_ACTION = 5;
    /**
     * Header index of the favourite tool, whose icons setFavArray swaps.
     */
    int FAV_ACTION = 3;
    /**
     * Shown by SaveImageTask for the length of the write.
     */
    ProgressDialog progressDialog;
    /**
     * Favourite icons chosen by setFavArray from the stored flag and copied onto the favourite
     * header model.
     */
    int selectIcon;
    int unSelectIcon;
    /**
     * When true, SaveImage writes into the share folder and onPostExecute hands the file to the
     * share helper instead of opening ShareImage.
     */
    boolean isShare = false;
    /**
     * Written by SaveImage on the background thread and read in onPostExecute; null there means
     * the write failed.
     */
    String sharePath;
    /**
     * The bottom-row image views, cleared and refilled on each invalidView call.
     */
    List<ImageView> imageViewList = new ArrayList<>();
    /**
     * Set while the stroke dialog is up, so repeated taps on the stroke tool do not stack dialogs.
     */
    boolean isDialogOpen = false;
    /**
     * Chosen in the save dialog. As a boolean field it starts false, so Done without a choice
     * saves without the hint.
     */
    boolean isHintShow;

    InterstitialAd mInterstitialAd;
    AdView mAdView;

    /**
     * Reads the ADS_VISIBILITY string each call. Only the exact value YES shows the banner and
     * requests an ad; any other value hides the view.
     */
    private void showbanner() {
        mAdView = findViewById(R.id.nativeadView);
        String AdStatus = getResources().getString(R.string.ADS_VISIBILITY);
        if (AdStatus.equals("YES")) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showbanner();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        // init must run before setClick, because the touch handlers use the buttons and
        // imageStepsList that init sets up.
        init();
        setClick();

    }

    private void setClick() {
        btn_previous.setOnClickListener(v -> {
        });
        // This listener returns true, so it consumes every event and the view's own click handling
        // does not run. Pressing shows the red icon; releasing steps back. Example: at position 1,
        // release moves to 0, loads that step, re-enables next and then greys previous. At
        // position 0 only the grey icon is reapplied.
        btn_previous.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btn_previous.setImageResource(R.drawable.previous_red);
                    break;
                case MotionEvent.ACTION_UP:
                    if(position>0){
                        btn_next.setImageResource(R.drawable.forward_blue);
                        btn_previous.setImageResource(R.drawable.previous_blue);
                        position--;
                        setSteps();
                        if(position<=0) btn_previous.setImageResource(R.drawable.previous_disable);
                    }else{
                        btn_previous.setImageResource(R.drawable.previous_disable);
                    }

                    break;
            }
            return true;
        });
        // Mirror of the previous button. Example with 4 steps: release at position 2 moves to 3,
        // which equals size-1, so the forward icon turns grey. A release at 3 only reapplies the
        // grey icon.
        btn_next.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btn_next.setImageResource(R.drawable.forward_red);
                    break;
                case MotionEvent.ACTION_UP:
                    if(position<imageStepsList.size()-1){
                        btn_next.setImageResource(R.drawable.forward_blue);
                        btn_previous.setImageResource(R.drawable.previous_blue);
                         position++;
                        setSteps();
                        if(position>=imageStepsList.size()-1)btn_next.setImageResource(R.drawable.forward_disable);
                    }else{
                        btn_next.setImageResource(R.drawable.forward_disable);
                    }

                    break;
            }
            return true;
        });

    }

    public void requestPermission() {
        // Request code 1 is the value onRequestPermissionsResult matches to resume a pending save.
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Both read and write must be granted for the check to pass; one missing permission sends
     * goSaveImage to requestPermission.
     */
    public boolean checkPermission(Context applicationContext) {
        int readResult = ContextCompat.checkSelfPermission(applicationContext, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = ContextCompat.checkSelfPermission(applicationContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result is tested, which is the read permission given the order in
                // requestPermission. A grant there starts the save that goSaveImage put off.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new SaveImageTask().execute();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Precondition: imageStepsList is non-empty and position lies within it, or the get call
     * throws.
     */
    public void setSteps() {

        bitmap = Constant.getBitmapFromAsset(DrawingActivity.this, "images/" + imageStepsList.get(position));
        imageView.setImageBitmap(bitmap);
        // Scaling happens after the view is given the bitmap, so only the field keeps the
        // width-by-width copy.
        bitmap = Constant.scaleBitmap(bitmap, width, width);
        // Builds a counter from the 1-based position. Example: position 0 of 4 steps gives "1/4",
        // then a newline and the steps label.
        text_steps.setText(Constant.getTextString((position + 1) + "/" + imageStepsList.size() + "\n" + getString(R.string.steps)));
    }

    /**
     * Runs on the SaveImageTask background thread. It captures paintLayout as it is drawn at that
     * moment, so the hint visibility set by goSaveImage decides what ends up in the file.
     */
    private void SaveImage() {
        File galleryPath = getApplicationContext().getExternalFilesDir(null);

        // Files go under the app-specific external directory; isShare swaps in the share
        // subfolder.
        String folderPath = galleryPath.getAbsolutePath() + "/PrincessPaint/Drawing/";
        if (isShare) {
            folderPath = galleryPath.getAbsolutePath() + "/PrincessPaint/.share/";
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            // mkdirs also creates any missing parent folders. Its result is not checked, and a
            // missing folder shows up later as a failed stream open.
            folder.mkdirs();
        }
        // Draws the whole layout, paint and hint image alike, into an ARGB_8888 bitmap the size of
        // paintLayout.
        Bitmap b = Bitmap.createBitmap(paintLayout.getWidth(), paintLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        paintLayout.draw(c);
        // The name is the current time in milliseconds, so two saves land in separate files unless
        // they fall in the same millisecond. The delete then clears the older file.
        File file = new File(folder, System.currentTimeMillis() + ".png");
        if (file.exists()) {
            file.delete();
        }
        // sharePath is set before the write. If compress or the stream fails, it is cleared and
        // the file goes.
        sharePath = file.getAbsolutePath();
        try (OutputStream fOut = new FileOutputStream(file)) {
            if (!b.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
                throw new IOException("Could not write " + file);
            }
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            sharePath = null;
        }

        // Sends two media-scan broadcasts, one for the storage root and one for the written file,
        // so gallery apps can list the new image.
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());

        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Order matters: the step list and width must exist before setSteps, and both adapters must
     * exist before setPaintAction, which touches headerToolsAdapter and bottomToolsModels.
     */
    private void init() {
        // A missing extra falls back to id 0.
        ref_id = getIntent().getIntExtra("ref_id", 0);
        progressDialog = new ProgressDialog(this);
        paintLayout = findViewById(R.id.paintLayout);
        img_layout = findViewById(R.id.img_layout);
        imageView = findViewById(R.id.imageView);
        btn_next = findViewById(R.id.btn_next);
        btn_undo = findViewById(R.id.btn_undo);
        btn_redo = findViewById(R.id.btn_redo);
        btn_previous = findViewById(R.id.btn_previous);
        text_steps = findViewById(R.id.text_steps);
        paintView = findViewById(R.id.paintView);
        header_rec = findViewById(R.id.header_rec);
        bottom_rec = findViewById(R.id.bottom_rec);
        // Opens the database only around the single step-list query and closes it straight after.
        DatabaseAccess databaseAccess1 = DatabaseAccess.getInstance(this);
        databaseAccess1.open();
        imageStepsList = databaseAccess1.getSubCategoryData(ref_id);
        databaseAccess1.close();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        // One sixth of the screen width; for example, 1080 pixels gives 180.
        cellSize = width / 6;
        Log.e("imageStepsList", imageStepsList.size() + "==" + ref_id);
        setSteps();
        setHeaderAdapter();
        setBottomAdapter();
        // Hands the paint view a callback, so its own changes refresh the undo and redo icons.
        paintView.setEvent(this::setRedoUndoAction);
        setPaintAction();
        // Pressing shows the red icon. Release turns painting off, redoes one step and lets
        // setRedoUndoAction pick the final icon from the stack sizes.
        btn_redo.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btn_redo.setImageResource(R.drawable.redo_red);
                    break;
                case MotionEvent.ACTION_UP:
                    paintView.setPaintEnable(false);
                    paintView.onClickRedo();
                    setRedoUndoAction();
                    break;
            }
            return true;
        });
        // Same pattern as redo, but it undoes one step before the icons are refreshed.
        btn_undo.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    btn_undo.setImageResource(R.drawable.undo_red);
                    break;
                case MotionEvent.ACTION_UP:
                    paintView.setPaintEnable(false);
                    paintView.onClickUndo();
                    setRedoUndoAction();
                    break;
            }
            return true;
        });
    }

    /**
     * Greys each button when its stack is empty (size 0 or less) and shows the blue icon
     * otherwise, then refreshes the header grid.
     */
    public void setRedoUndoAction() {

        if (paintView.getRedoSize() <= 0) {
            btn_redo.setImageResource(R.drawable.u_1);
        } else {
            btn_redo.setImageResource(R.drawable.redo_blue);
        }
        if (paintView.getUndoSize() <= 0) {
            btn_undo.setImageResource(R.drawable.u_2);
        } else {
            btn_undo.setImageResource(R.drawable.undo_blue);
        }
        Log.e("getRedoSize", paintView.getRedoSize() + "==" + paintView.getUndoSize());
        headerToolsAdapter.notifyDataSetChanged();

    }

    public void setHeaderAdapter() {
        // Five columns, one for each header tool.
        header_rec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        headerToolsModels = Constant.getHeaderModel();
        // Runs before the adapter is built, so the favourite icon matches the stored flag from the
        // first draw.
        setFavArray();
        headerToolsAdapter = new HeaderToolsAdapter(DrawingActivity.this, headerToolsModels, new HeaderToolsAdapter.SetClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Header positions: 0 asks to exit, 1 turns on the eraser, 2 clears the drawing, 3
                // toggles the favourite, 4 opens the save dialog.
                switch (position) {
                    case 0:
                        showExitDialog();
                        break;
                    case 1:
                        // Marks the eraser as selected and unselects zoom and brush in the bottom
                        // row. Zoom is turned off and painting runs in eraser mode, then the row
                        // is rebuilt to show it.
                        headerToolsModels.get(ERASE_ACTION).setSelect(true);
                        headerToolsAdapter.setArray(headerToolsModels);
                        bottomToolsModels.get(ZOOM_ACTION).setSelect(false);
                        bottomToolsModels.get(BRUSH_ACTION).setSelect(false);
                        paintView.setZoomEnabled(false, imageView);
                        paintView.setPaintEnable(true);
                        paintView.setEraserEnable(true);
                        invalidView();
                        break;
                    case 2:
                        // Clears the canvas, then refreshes the undo and redo icons, since the
                        // stacks may have changed.
                        paintView.clearDrawing();
                        setRedoUndoAction();
                        break;
                    case 3:
                        // Flips the stored favourite for ref_id, then re-reads it through
                        // setFavArray so the header icon follows the new value.
                        databaseAccess = DatabaseAccess.getInstance(DrawingActivity.this);
                        databaseAccess.open();
                        databaseAccess.updateFav(ref_id);
                        databaseAccess.close();
                        setFavArray();
                        headerToolsAdapter.setArray(headerToolsModels);
                        break;
                    case 4:
                        showSaveDialog();
                        break;
                }
            }

            @Override
            public void OnImageClick(int position) {

            }
        });
        header_rec.setAdapter(headerToolsAdapter);
    }

    /**
     * Flag 0 picks the outline favourite icons and any other value the red ones. Both the selected
     * and unselected icon are set on the favourite header model.
     */
    public void setFavArray() {
        if (Constant.getFavData(DrawingActivity.this, ref_id) == 0) {
            selectIcon = R.drawable.un_fav_select;
            unSelectIcon = R.drawable.un_fav_select_1;
        } else {
            selectIcon = R.drawable.fav_red_select;
            unSelectIcon = R.drawable.fav_red_unselect;
        }
        headerToolsModels.get(FAV_ACTION).setIcon(selectIcon);
        headerToolsModels.get(FAV_ACTION).setUn_select_icon(unSelectIcon);
    }

    /**
     * Returns to plain brush mode: eraser and zoom off, eraser unselected in the header, and only
     * the brush selected in the bottom row. Undo and redo icons are refreshed afterwards.
     */
    public void setPaintAction() {
        paintView.setEraserEnable(false);
        paintView.setPaintEnable(true);
        paintView.setZoomEnabled(false, imageView);
        headerToolsModels.get(ERASE_ACTION).setSelect(false);
        headerToolsAdapter.setArray(headerToolsModels);
        // Clears every bottom selection first, so only the brush shows as selected after the
        // rebuild.
        for (int i = 0; i < bottomToolsModels.size(); i++) {
            bottomToolsModels.get(i).setSelect(false);
        }
        bottomToolsModels.get(BRUSH_ACTION).setSelect(true);

        invalidView();

        paintView.setPaintEnable(true);
        // Re-enables the paint view's touch input, which zoom mode turns off.
        paintView.setEnabled(true);
        paintView.setClickable(true);
        setRedoUndoAction();
    }

    public void setBottomAdapter() {
        // The bottom grid is given six columns.
        bottom_rec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 6));
        bottomToolsModels = Constant.getBottomModel();
        // Appends a model holding the asset path of the last step. The reverse then moves it to
        // index 0, where invalidView shows it as a preview.
        bottomToolsModels.add(new ToolsModel("images/" + imageStepsList.get(imageStepsList.size() - 1)));
        Collections.reverse(bottomToolsModels);
        // Selects the brush at index 1 of the reversed list, the tool setPaintAction treats as the
        // default.
        bottomToolsModels.get(BRUSH_ACTION).setSelect(true);

        invalidView();
    }

    /**
     * Rebuilds the bottom row from bottomToolsModels. Each model becomes an equally weighted
     * ImageView with 15-pixel margins, added to img_layout in list order.
     */
    public void invalidView() {
        imageViewList.clear();
        img_layout.removeAllViews();
        for (int i = 0; i < bottomToolsModels.size(); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.weight = 1;
            layoutParams.setMargins(15, 15, 15, 15);
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(layoutParams);
            toolsModel = bottomToolsModels.get(i);
            // Only index 0 with an asset path becomes the preview. It shows the asset bitmap, and
            // a tap opens the final step image in a dialog.
            if (i == 0 && !TextUtils.isEmpty(toolsModel.strIcon)) {
                imageView.setImageBitmap(Constant.getBitmapFromAsset(this, toolsModel.strIcon));
                imageView.setOnClickListener(v ->
                        Constant.displayImageDialog(DrawingActivity.this, "images/" + imageStepsList.get(imageStepsList.size() - 1))
                );
            } else {
                // Tool icons reflect the model's select flag: the icon field when selected,
                // un_select_icon otherwise.
                if (toolsModel.isSelect)
                    imageView.setImageResource(toolsModel.icon);
                else {
                    imageView.setImageResource(toolsModel.un_select_icon);
                }
                int finalI = i;
                // finalI captures the index for the lambda. The listener consumes every event and
                // passes it to setActionClick.
                imageView.setOnTouchListener((v, event) -> {
                    setActionClick(finalI, imageView, event);
                    return true;
                });
            }
            imageViewList.add(imageView);

            img_layout.addView(imageView);
        }
    }

    /**
     * Touch handler for bottom tools 1 to 5. Press shows the model's icon and release shows
     * un_select_icon, and the tool action runs only on release.
     */
    public void setActionClick(int position, ImageView imageView, MotionEvent event) {
        toolsModel = bottomToolsModels.get(position);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                imageView.setImageResource(toolsModel.icon);
                break;
            case MotionEvent.ACTION_UP:
                imageView.setImageResource(toolsModel.un_select_icon);
                switch (position) {
                    case 1:
                        setPaintAction();
                        break;
                    case 2:
                        setColorDialog();
                        break;
                    case 3:
                        // While the stroke dialog is open, further stroke taps do nothing.
                        if (!isDialogOpen)
                            showBrushDialog(this);
                        break;
                    case 4:
                        // toggles the hint image, not the tool button
                        if (this.imageView.getVisibility() == View.VISIBLE)
                            this.imageView.setVisibility(View.GONE);
                        else this.imageView.setVisibility(View.VISIBLE);
                        // After the toggle, a visible hint gets the hide-view icons and a hidden
                        // hint the show-view pair. The row is then rebuilt so the new icon
                        // appears.
                        int selectView;
                        int unSelectView;
                        if (this.imageView.getVisibility() == View.VISIBLE) {
                            selectView = R.drawable.select_hide_view;
                            unSelectView = R.drawable.un_select_hide_view;
                        } else {
                            selectView = R.drawable.un_select_view;
                            unSelectView = R.drawable.select_view;
                        }
                        toolsModel = bottomToolsModels.get(position);
                        toolsModel.setIcon(selectView);
                        toolsModel.setUn_select_icon(unSelectView);
                        bottomToolsModels.set(position, toolsModel);
                        invalidView();
                        break;
                    case 5:
                        // A second zoom tap leaves zoom through disableZoomView.
                        if (paintView.getZoomEnabled()) {
                            disableZoomView();
                        } else {
                            // Zoom turns on only while the hint image is visible. It turns off
                            // painting and touch input on the paint view and makes zoom the only
                            // selected tool.
                            if (this.imageView.getVisibility() == View.VISIBLE) {
                                paintView.setPaintEnable(false);
                                paintView.setEnabled(false);
                                paintView.setClickable(false);
                                paintView.setZoomEnabled(true, DrawingActivity.this.imageView);
                                headerToolsModels.get(ERASE_ACTION).setSelect(false);
                                headerToolsAdapter.setArray(headerToolsModels);
                                for (int i = 0; i < bottomToolsModels.size(); i++) {
                                    bottomToolsModels.get(i).setSelect(false);
                                }
                                bottomToolsModels.get(ZOOM_ACTION).setSelect(true);
                                invalidView();
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Turns zoom off and clears the selections. setPaintAction then reselects the brush and turns
     * painting back on, and the row is rebuilt.
     */
    public void disableZoomView() {
        paintView.setZoomEnabled(false, imageView);
        headerToolsModels.get(ERASE_ACTION).setSelect(false);
        headerToolsAdapter.setArray(headerToolsModels);
        for (int i = 0; i < bottomToolsModels.size(); i++) {
            bottomToolsModels.get(i).setSelect(false);
        }
        setPaintAction();
        invalidView();
    }


    /**
     * Colour picker dialog: a full-width transparent dialog that touches outside cannot close,
     * though the back key still can.
     */
    public void setColorDialog() {
        Dialog dialog = new Dialog(DrawingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_color_pallete);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        ColorPickerView colorPickerView = dialog.findViewById(R.id.colorPickerView);
        ImageView btn_close_picker = dialog.findViewById(R.id.btn_close_picker);
        ImageView btn_select_color = dialog.findViewById(R.id.btn_select_color);
        BrightnessSlideBar brightnessSlider = dialog.findViewById(R.id.brightnessSlide);
        // A one-element array, so the listener lambda can write the latest picked colour. It
        // starts at 0 and each onColorSelected call overwrites it.
        int[] intColor = new int[1];
        colorPickerView.attachBrightnessSlider(brightnessSlider);
        CustomFlag flag = new CustomFlag(DrawingActivity.this, R.layout.layout_flag);
        colorPickerView.setFlagView(flag);
        colorPickerView.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(int color, boolean fromUser) {
                intColor[0] = color;
            }
        });
        btn_close_picker.setOnClickListener(v -> dialog.dismiss());
        btn_select_color.setOnClickListener(v -> {

            // Applies whatever colour the listener last reported, then closes the dialog.
            paintView.setDrawingColor(intColor[0]);
            dialog.dismiss();
        });
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * Stroke width dialog. It cannot be cancelled, so only OK or cancel close it, and both clear
     * isDialogOpen.
     */
    public void showBrushDialog(Activity activity) {
        isDialogOpen = true;
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stroke);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        ImageView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        TextView textView = dialog.findViewById(R.id.textView);
        IndicatorSeekBar seek_seekbar = dialog.findViewById(R.id.i_seekbar);
        ImageView btn_ok = dialog.findViewById(R.id.btn_ok);
        // The slider runs up to 50 and starts at the paint view's current width. The label shows
        // the width as it was when the dialog opened.
        seek_seekbar.setMax(50);
        textView.setText(Constant.getTextString(String.valueOf(paintView.getPaintWidth())));
        seek_seekbar.setProgress(paintView.getPaintWidth());
        btn_ok.setOnClickListener(v -> {
            isDialogOpen = false;
            // Applies the slider value as the new stroke width.
            paintView.setDrawingStroke(seek_seekbar.getProgress());
            dialog.dismiss();
        });
        btn_cancel.setOnClickListener(v -> {
            dialog.dismiss();
            isDialogOpen = false;
        });
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Save dialog: shows a preview of paintLayout and lets the user choose with or without the
     * hint before saving.
     */
    public void showSaveDialog() {
        Dialog dialog = new Dialog(DrawingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.save_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView previewImage = dialog.findViewById(R.id.imageView);
        ImageView btn_with_hint = dialog.findViewById(R.id.btn_with_hint);
        ImageView btn_without_hint = dialog.findViewById(R.id.btn_without_hint);
        ImageView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        ImageView btn_done = dialog.findViewById(R.id.btn_done);
        BounceView.addAnimTo(btn_cancel);
        BounceView.addAnimTo(btn_with_hint);
        BounceView.addAnimTo(btn_without_hint);
        BounceView.addAnimTo(btn_done);
        // The first preview is taken with the hint in its current state, before any choice is
        // made.
        Bitmap b = Bitmap.createBitmap(paintLayout.getWidth(), paintLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        paintLayout.draw(c);
        previewImage.setImageBitmap(b);
        // Both choice buttons set isHintShow and recapture. getHintBitmap changes the hint view's
        // visibility as a side effect, and it stays that way after the dialog closes.
        btn_with_hint.setOnClickListener(v -> {
            isHintShow = true;
            previewImage.setImageBitmap(getHintBitmap());
        });
        btn_without_hint.setOnClickListener(v -> {
            isHintShow = false;
            previewImage.setImageBitmap(getHintBitmap());
        });
        // Starts the save, or the permission request, and then closes the dialog.
        btn_done.setOnClickListener(v -> {
            goSaveImage();
            dialog.dismiss();
        });
        btn_cancel.setOnClickListener(v -> dialog.dismiss());
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Exit confirmation: close only dismisses it, while the confirm button dismisses it and
     * finishes the activity.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DrawingActivity.this);
        View dialogView = LayoutInflater.from(DrawingActivity.this).inflate(R.layout.dialog_exit_paint, null);
        builder.setView(dialogView);
        ImageView btn_close = dialogView.findViewById(R.id.btn_close);
        ImageView btn_right = dialogView.findViewById(R.id.btn_right);
        BounceView.addAnimTo(btn_close);
        BounceView.addAnimTo(btn_right);
        AlertDialog alertDialog = builder.create();
        Objects.requireNonNull(alertDialog.getWindow())
                .setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alertDialog.show();
        btn_close.setOnClickListener(v -> alertDialog.dismiss());
        btn_right.setOnClickListener(v -> {
            alertDialog.dismiss();
            finish();
        });
    }

    /**
     * Sets the hint visibility from isHintShow before the capture. Without both permissions the
     * save is put off until onRequestPermissionsResult reports a grant.
     */
    public void goSaveImage() {

        if (isHintShow) imageView.setVisibility(View.VISIBLE);
        else imageView.setVisibility(View.GONE);
        if (!checkPermission(getApplicationContext())) requestPermission();
        else
            new SaveImageTask().execute();
    }

    /**
     * Shows or hides the hint per isHintShow and then draws paintLayout into a fresh bitmap the
     * size of the layout, so the returned frame matches that choice.
     */
    public Bitmap getHintBitmap() {
        if (isHintShow) imageView.setVisibility(View.VISIBLE);
        else imageView.setVisibility(View.GONE);
        Bitmap b = Bitmap.createBitmap(paintLayout.getWidth(), paintLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        paintLayout.draw(c);
        return b;
    }

    /**
     * Runs SaveImage off the main thread. The progress dialog covers the write, and the hint image
     * is made visible again afterwards.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before the background work starts, so the
            // progress dialog shows first.
            progressDialog.setMessage(DrawingActivity.this.getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The result string is unused; the outcome reaches onPostExecute through sharePath.
            SaveImage();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Restores the hint image that goSaveImage may have hidden for the capture.
            imageView.setVisibility(View.VISIBLE);
            // A failed write only says so. With isShare set, the file is handed to the share
            // helper. Otherwise the ShareImage screen opens with the path, a drawing flag and ref_id.
            if (sharePath == null)
                Toast.makeText(DrawingActivity.this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
            else if (isShare)
                Constant.shareImage(sharePath, DrawingActivity.this);
            else {
                Intent intent = new Intent(DrawingActivity.this, ShareImage.class);
                intent.putExtra("imagePath", sharePath);
                intent.putExtra("IsDrawing", true);
                intent.putExtra("ref_id", ref_id);
                startActivity(intent);
                Toast.makeText(DrawingActivity.this, getString(R.string.save_toast), Toast.LENGTH_SHORT).show();
            }

        }
    }


}
