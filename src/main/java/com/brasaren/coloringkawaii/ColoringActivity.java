/*
 * Lets the user colour a picture by touch, then save it. The picture is loaded either from a saved
 * work file or from an asset scaled to a square the width of the screen. Each finger lift on the
 * image maps the touch point to bitmap pixels and passes the bitmap, point, old colour and chosen
 * colour to TheAnimationTask, whose bitmap becomes currentBitmap. Each change goes on the two
 * history lists. Header tools drive exit, reload, the two history steps and saving. Bottom tools
 * open the palette list, a free colour picker and the favourite toggle. SaveImageTask writes the
 * PNG and opens ShareImage or finishes.
 */
package com.brasaren.coloringkawaii;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brasaren.coloringkawaii.adapter.AdapterDialog;
import com.brasaren.coloringkawaii.adapter.AdapterSubColor;
import com.brasaren.coloringkawaii.adapter.HeaderToolsAdapter;
import com.brasaren.coloringkawaii.database.DatabaseAccess;
import com.brasaren.coloringkawaii.model.CustomFlag;
import com.brasaren.coloringkawaii.model.ModelColor;
import com.brasaren.coloringkawaii.model.ModelGetColors;
import com.brasaren.coloringkawaii.model.ModelUndoRedo;
import com.brasaren.coloringkawaii.model.StoreColorModel;
import com.brasaren.coloringkawaii.model.ToolsModel;
import com.brasaren.coloringkawaii.task.TheAnimationTask;
import com.brasaren.coloringkawaii.util.Constant;
import com.brasaren.coloringkawaii.util.TouchImageView;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

import hari.bounceview.BounceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColoringActivity extends AppCompatActivity implements AdapterSubColor.ClickInterface {
    /**
     * Static hex string of the last swatch picked, set in init and ItemClick; the picker dialog
     * changes only fill_color, not this.
     */
    public static String selected_color;
    String image_path;
    ColorPagerAdapter colorPagerAdapter;
    AdapterDialog dialogRecAdapter;
    AdapterSubColor pagerSubRec;
    FrameLayout paintLayout;
    Dialog dialog;
    ViewPager pager_color;
    ImageView dummy_imageView, btn_close;
    RelativeLayout layout_dialog;
    List<ModelColor> colors_list;
    HeaderToolsAdapter headerToolsAdapter, bottomToolsAdapter;
    List<ToolsModel> headerToolsModels, bottomToolsModels;
    RecyclerView header_rec, rec_dialog;
    RecyclerView bottom_rec;
    ProgressBar progress_bar;
    /**
     * ARGB int used as the new colour of the next fill; set from a swatch in ItemClick or from the
     * picker dialog.
     */
    int fill_color;
    int ref_id;
    RecyclerView rec_2;
    TheAnimationTask theAnimationTask;
    private List<String> imageStepsList;
    /**
     * Each tap pushes its point and colours onto redolist; redo() and undo() move the newest entry
     * from one list to the other, and enableDisableUndo shows which list has entries.
     */
    public ArrayList<ModelUndoRedo> undolist, redolist;
    /**
     * Static, so these bitmaps outlive the activity and are shared by any instance of it;
     * currentBitmap is the mutable copy that fills work on, originalBitmap the image as loaded.
     */
    public static Bitmap bitmap, originalBitmap, currentBitmap;
    private static int currentX, currentY;
    ProgressDialog progressDialog;
    boolean isEdit;
    boolean isSave;
    AdView mAdView;


    /**
     * The ad banner shows and loads a new request only when the ADS_VISIBILITY string resource is
     * exactly "YES"; any other value hides it.
     */
    private void showbanner()
    {
        mAdView = findViewById(R.id.nativeadView);
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES"))
        {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        else
        {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every resume, so each return to this screen requests a fresh banner ad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showbanner();
    }

    /**
     * isSave turns true only after a save succeeds, so after that back leaves at once; before it,
     * the exit prompt asks first.
     */
    @Override
    public void onBackPressed() {
        if (!isSave) {
            showExitDialog();
        }else {
            finish();
        }
    }
    public void setMainIntent(){
        finish();
    }

    /**
     * Builds the exit prompt from a custom layout on a transparent window; the close button only
     * dismisses, and the other dismisses and finishes the activity.
     */
    public void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit_paint,null);
        builder.setView(view);
        final ImageView btn_close,btn_right;
        btn_close = view.findViewById(R.id.btn_close);
        btn_right = view.findViewById(R.id.btn_right);

        BounceView.addAnimTo(btn_close);
        BounceView.addAnimTo(btn_right);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alertDialog.show();
        btn_close.setOnClickListener(v ->  alertDialog.dismiss());
        btn_right.setOnClickListener(v -> {
            alertDialog.dismiss();
            setMainIntent();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);
        init();
        setClick();
    }

    /**
     * Wires the palette overlay's close button and the touch handling on the picture.
     */
    private void setClick() {
        btn_close.setOnClickListener(v -> layout_dialog.setVisibility(View.GONE));
        // Called from onCreate, already on the UI thread, so runOnUiThread runs the runnable at
        // once.
        runOnUiThread(new Runnable() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void run() {
                // A fill is tried on each finger lift, whether the gesture was a tap or a drag.
                imageView.setOnTouchListener((v, event) -> {

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        currentX = (int) event.getX();
                        currentY = (int) event.getY();
                        // Map the touch position to pixel coordinates of the original bitmap
                        float ratio = TouchImageView.drawableWidthForDeviceRelated / originalBitmap.getWidth();
                        // Worked example: with a drawable 1440 px wide on screen and a 720 px wide
                        // bitmap the ratio is 2, so a bitmap point of (300, 450) maps to pixel
                        // (150, 225).
                        PointF bitmapPoint = imageView.transformCoordTouchToBitmap(event.getX(), event.getY(), true);
                        currentX = (int) (bitmapPoint.x / ratio);
                        currentY = (int) (bitmapPoint.y / ratio);
                        // Fills always start from the latest result, so each tap builds on earlier
                        // fills rather than on the untouched image.
                        bitmap = currentBitmap;
                        int old_color = bitmap.getPixel(currentX, currentY);
                        int new_color = fill_color;
                        final Point point = new Point();
                        point.x = currentX;
                        point.y = currentY;
                        if (bitmap.getWidth() > currentX && bitmap.getHeight() > currentY) {
                            Log.e("currentX", currentX + " " + currentY + " " + old_color + " " + new_color);
                            // A new task is made per fill; the local shadows the field of the same
                            // name.
                            TheAnimationTask theAnimationTask = new TheAnimationTask(ColoringActivity.this, bitmap, point, old_color, new_color, imageView);
                            theAnimationTask.execute();
                            currentBitmap = theAnimationTask.getBitmap();
                            // Only the entry is stored, point plus the colour before and after,
                            // not a bitmap copy, so a history step is made by filling that point
                            // again with the colours in some order.
                            redolist.add(new ModelUndoRedo(point, old_color, new_color));
                            enableDisableUndo();
                        }
                    }
                    // Returning false leaves the event unconsumed, so the image view's own touch
                    // handling still gets every touch.
                    return false;
                });
            }
        });
    }

    /**
     * Measures the view against the display width, at most, and an unspecified height, and returns
     * the measured height; it calls measure on the view as a side effect.
     */
    public static int getViewHeight(View view) {
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth(); // Deprecated
        }
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Same measuring as getViewHeight, but returns the measured width.
     */
    public static int getViewWidth(View view) {
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth(); // Deprecated
        }
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredWidth();
    }

    /**
     * Fills both colour pickers from one list: the ViewPager shows one page of swatches per colour
     * group, and the vertical list in layout_dialog lets the user jump to a group by position.
     */
    private void setColorPickerAdapters() {
        rec_dialog.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // colors_list must already be non-null, which init ensures by creating it before this
        // runs; the list is then swapped for the full colour data.
        colors_list.clear();
        colors_list = ModelGetColors.getallcolordata();
        colorPagerAdapter = new ColorPagerAdapter(colors_list, getApplicationContext());
        pager_color.setAdapter(colorPagerAdapter);
        // Picking a group in the list moves the pager to the same index and hides the overlay, so
        // both views must stay built from the same list.
        dialogRecAdapter = new AdapterDialog(getApplicationContext(), colors_list, (view, pos) -> {
            pager_color.setCurrentItem(pos);
            layout_dialog.setVisibility(View.GONE);
        });
        rec_dialog.setAdapter(dialogRecAdapter);
        colorPagerAdapter.notifyDataSetChanged();
        dialogRecAdapter.notifyDataSetChanged();
    }

    public int RequestPermissionCode = 1;
    /**
     * Order matters here: the history lists must exist before enableDisableUndo reads them, the
     * step list must be loaded before setBottomAdapter reads its last item, and the image views
     * must be found before setBitmaps fills them.
     */
    private void init() {
        undolist = new ArrayList<>();
        redolist = new ArrayList<>();
        // ref_id defaults to 0 and isEdit to false when the starting intent lacks them; image_path
        // is either a saved file path or a name under the floodfillimages asset folder.
        ref_id = getIntent().getIntExtra("ref_id", 0);
        isEdit = getIntent().getBooleanExtra("IsEdit", false);
        image_path = getIntent().getStringExtra("imagePath");
        progressDialog = new ProgressDialog(this);
        paintLayout = findViewById(R.id.paintLayout);
        imageView = findViewById(R.id.imageView);
        layout_dialog = findViewById(R.id.layout_dialog);
        pager_color = findViewById(R.id.pager_color);
        btn_close = findViewById(R.id.btn_close);
        rec_dialog = findViewById(R.id.rec_dialog);
        progress_bar = findViewById(R.id.progress_bar);
        dummy_imageView = findViewById(R.id.dummy_imageView);
        header_rec = findViewById(R.id.header_rec);
        bottom_rec = findViewById(R.id.bottom_rec);
        colors_list = new ArrayList<>();
        selected_color = "#F02640";
        fill_color = Color.parseColor("#F02640");
        // The step list for this ref_id must be non-empty, since the bottom tools take its last
        // item as the preview image.
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        imageStepsList = databaseAccess.getSubCategoryData(ref_id);
        databaseAccess.close();
        setHeaderAdapter();
        setBottomAdapter();
        setBitmaps();
        setColorPickerAdapters();
        AdapterSubColor.setInterface(ColoringActivity.this);
        BounceView.addAnimTo(btn_close);
        enableDisableUndo();
    }

    /**
     * Takes the newest entry from redolist and runs the task with its colours swapped, which turns
     * the region back from new_color to old_color; the entry then moves onto undolist. Empty
     * redolist only refreshes the icons.
     */
    private void redo() {
        if (redolist.size() > 0) {
            TheAnimationTask theAnimationTask = new TheAnimationTask(ColoringActivity.this, bitmap, redolist.get(redolist.size() - 1).points, redolist.get(redolist.size() - 1).new_color, redolist.get(redolist.size() - 1).old_color, imageView);
            theAnimationTask.execute();
            currentBitmap = theAnimationTask.getBitmap();
            undolist.add(redolist.get(redolist.size() - 1));
            redolist.remove(redolist.size() - 1);
        }
        enableDisableUndo();
    }

    /**
     * Takes the newest entry from undolist and runs the task from old_color to new_color again,
     * which reapplies that fill; the entry then moves back onto redolist. Empty undolist only
     * refreshes the icons.
     */
    private void undo() {
        if (undolist.size() > 0) {
            TheAnimationTask theAnimationTask = new TheAnimationTask(ColoringActivity.this, bitmap, undolist.get(undolist.size() - 1).points, undolist.get(undolist.size() - 1).old_color, undolist.get(undolist.size() - 1).new_color, imageView);
            theAnimationTask.execute();
            currentBitmap = theAnimationTask.getBitmap();
            redolist.add(undolist.get(undolist.size() - 1));
            undolist.remove(undolist.size() - 1);
        }
        enableDisableUndo();
    }

    /**
     * Relies on items 2 and 3 of the header list being the two history buttons, matching the click
     * positions in setHeaderAdapter; each shows its active icon only while its list has entries.
     */
    public void enableDisableUndo() {
        if (redolist.size() > 0) {
            headerToolsModels.get(2).setUn_select_icon(R.drawable.redo);
        } else {
            headerToolsModels.get(2).setUn_select_icon(R.drawable.redo_unselected);
        }
        if (undolist.size() > 0) {
            headerToolsModels.get(3).setUn_select_icon(R.drawable.undo);
        } else {
            headerToolsModels.get(3).setUn_select_icon(R.drawable.undo_unselected);
        }
        headerToolsAdapter.setArray(headerToolsModels);
    }

    /**
     * Five header tools in one grid row; the click switch relies on the order that
     * Constant.getHeaderColorModel returns.
     */
    public void setHeaderAdapter() {
        header_rec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        headerToolsModels = Constant.getHeaderColorModel();
        headerToolsAdapter = new HeaderToolsAdapter(ColoringActivity.this, headerToolsModels, new HeaderToolsAdapter.SetClickListener() {
            @Override
            public void OnItemClick(int position) {
                switch (position) {
                    case 0:
                        showExitDialog();
                        break;

                    case 1:
                        // Reloading rebuilds currentBitmap from originalBitmap, and the fills
                        // before it can no longer be reverted or reapplied.
                        setBitmaps();
                        undolist.clear();
                        redolist.clear();
                        enableDisableUndo();
                        break;

                    case 2:
                        redo();
                        enableDisableUndo();
                        break;
                    case 3:
                        undo();
                        enableDisableUndo();
                        break;

                    case 4:
                        // Saving asks for storage permissions first when either is missing; the
                        // save then starts from onRequestPermissionsResult instead of here.
                        if (!checkPermission(getApplicationContext())) {
                            requestPermission();
                        }else {
                            new SaveImageTask().execute();
                        }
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
     * Index of the favourite button in the bottom list after it is reversed in setBottomAdapter.
     */
    int FAV_ACTION = 4;
    int selectIcon = 0, unSelectIcon = 0;

    /**
     * Picks the icon pair from the stored favourite flag, where 0 means not a favourite, and
     * writes both icons into the favourite tool's model; callers must then hand the list to the
     * adapter to redraw.
     */
    public void setFavArray() {
        if (Constant.getFavData(ColoringActivity.this, ref_id) == 0) {
            selectIcon = R.drawable.un_fav_select;
            unSelectIcon = R.drawable.un_fav_select_1;
        } else {
            selectIcon = R.drawable.fav_red_select;
            unSelectIcon = R.drawable.fav_red_unselect;
        }
        bottomToolsModels.get(FAV_ACTION).setIcon(selectIcon);
        bottomToolsModels.get(FAV_ACTION).setUn_select_icon(unSelectIcon);
    }

    /**
     * Builds the bottom tools, then appends a preview model for the last step image and reverses
     * the list, so the preview sits at position 0 and the list's former last item at position 1,
     * which starts selected.
     */
    public void setBottomAdapter() {
        bottom_rec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        bottomToolsModels = Constant.getBottomColorModel();
        bottomToolsModels.add(new ToolsModel("images/" + imageStepsList.get(imageStepsList.size() - 1)));
        Collections.reverse(bottomToolsModels);
        setFavArray();
        bottomToolsModels.get(1).setSelect(true);
        Log.e("bottomToolsModels", bottomToolsModels.size() + "");
        bottomToolsAdapter = new HeaderToolsAdapter(ColoringActivity.this, bottomToolsModels, new HeaderToolsAdapter.SetClickListener() {
            @Override
            public void OnItemClick(int position) {
                switch (position) {
                    case 0:
                        break;

                    case 1:
                        break;

                    case 2:
                        layout_dialog.setVisibility(View.VISIBLE);
                        break;

                    case 3:
                        setColorDialog();
                        break;

                    // Toggles the favourite row through DatabaseAccess, then rereads the flag so
                    // the icons follow the stored value.
                    case 4:
                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(ColoringActivity.this);
                        databaseAccess.open();
                        databaseAccess.updateFav(ref_id);
                        databaseAccess.close();
                        setFavArray();
                        bottomToolsAdapter.setArray(bottomToolsModels);
                        break;
                }
            }

            @Override
            public void OnImageClick(int position) {
                // Image taps show the same last step image that the preview model at position 0
                // holds.
                Constant.displayImageDialog(ColoringActivity.this,"images/" + imageStepsList.get(imageStepsList.size() - 1));
            }
        });
        bottom_rec.setAdapter(bottomToolsAdapter);
    }

    TouchImageView imageView;
    public List<StoreColorModel> storeColorModel = new ArrayList<>();

    /**
     * Loads originalBitmap and a mutable copy into currentBitmap; also called by the reload tool,
     * which discards every fill made so far.
     */
    public void setBitmaps() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Height is taken from widthPixels too, so the asset is scaled to a square the width of
        // the screen; a 1080 px wide screen gives a 1080 by 1080 target.
        int height = displayMetrics.widthPixels;
        storeColorModel = Constant.getStoreColorModel(getApplicationContext());
        Log.e("storeColorModel", getViewHeight(paintLayout) + "===" + getViewWidth(paintLayout));
        // A saved work file is decoded as is, without scaling, since it was saved from an image
        // already scaled; only the asset branch scales and sets dummy_imageView.
        if (Constant.workImgSavedOrNot(getApplicationContext(), image_path, "/PrincessPaint/Coloring/")) {
            originalBitmap = BitmapFactory.decodeFile(image_path);
            imageView.setImageBitmap(originalBitmap);
            // The copy is made mutable so fills can change its pixels while originalBitmap keeps
            // the loaded image.
            currentBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
        } else {
            originalBitmap = Constant.getBitmapFromAsset(ColoringActivity.this, "floodfillimages/" + image_path);
            originalBitmap = Constant.scaleBitmap(originalBitmap, width, height);
            imageView.setImageBitmap(originalBitmap);
            dummy_imageView.setImageBitmap(originalBitmap);
            currentBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
        }
        theAnimationTask = new TheAnimationTask();
    }

    /**
     * Callback from AdapterSubColor, registered in init, when a swatch is picked; pagePosition is
     * the page index that ColorPagerAdapter gave that adapter.
     */
    @Override
    public void ItemClick(View view, int position, String color, int pagePosition) {
        selected_color = color;
        fill_color = Color.parseColor(color);
        // Setting the adapter again rebuilds the pages so the swatches redraw, and resets the
        // pager to the first page, hence the jump back to pagePosition.
        pager_color.setAdapter(colorPagerAdapter);
        pager_color.setCurrentItem(pagePosition);
    }

    /**
     * One page per colour group: the group's name above a horizontal row of its swatches.
     */
    public class ColorPagerAdapter extends PagerAdapter {
        List<ModelColor> color_utils_list;
        Context context;

        ColorPagerAdapter(List<ModelColor> color_utils_list, Context context) {
            this.color_utils_list = color_utils_list;
            this.context = context;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page inflates its own view and adds it to the container; destroyItem removes
            // it, and isViewFromObject matches by identity because the view itself is returned as
            // the key.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_pagercolor, container, false);
            TextView tv_color_name = view.findViewById(R.id.tv_color_name);
            // rec_2 and pagerSubRec are overwritten on every page built, so they hold only the
            // last page instantiated, which is not always the page on screen.
            rec_2 = view.findViewById(R.id.rec_2);
            tv_color_name.setText(color_utils_list.get(position).name);
            pagerSubRec = new AdapterSubColor(getApplicationContext(), color_utils_list.get(position).getSetColors(), position);
            rec_2.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
            rec_2.setAdapter(pagerSubRec);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return color_utils_list.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Opens a free colour picker with a brightness slider; back cancels it, but a tap outside does
     * not.
     */
    public void setColorDialog() {
        Dialog dialog_color = new Dialog(ColoringActivity.this);
        dialog_color.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_color.setContentView(R.layout.dialog_select_color_pallete);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog_color.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog_color.setCanceledOnTouchOutside(false);
        dialog_color.setCancelable(true);
        dialog_color.getWindow().setAttributes(layoutParams);
        dialog_color.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ColorPickerView colorPickerView = dialog_color.findViewById(R.id.colorPickerView);
        ImageView btn_close_picker = dialog_color.findViewById(R.id.btn_close_picker);
        ImageView btn_select_color = dialog_color.findViewById(R.id.btn_select_color);
        // A one-element array lets the listener lambda update the value; it shadows the static
        // selected_color string, which this dialog never changes.
        final int[] selected_color = new int[1];

        BounceView.addAnimTo(btn_close_picker);
        BounceView.addAnimTo(btn_select_color);

        BrightnessSlideBar brightnessSlideBar = dialog_color.findViewById(R.id.brightnessSlide);
        colorPickerView.attachBrightnessSlider(brightnessSlideBar);
        colorPickerView.setFlagView(new CustomFlag(this, R.layout.layout_flag));
        // Keeps the latest colour the picker reports; nothing reaches fill_color until the select
        // button is pressed, and the close button throws it away.
        colorPickerView.setColorListener((ColorListener) (color, fromUser) -> {
            selected_color[0] = color;
        });
        btn_close_picker.setOnClickListener(v -> dialog_color.dismiss());
        btn_select_color.setOnClickListener(v -> {
            fill_color = selected_color[0];
            dialog_color.dismiss();
        });
        dialog_color.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_color.show();

    }

    /**
     * Saves off the main thread behind a progress dialog; when editing it then finishes, otherwise
     * it opens ShareImage with the new path. A failed write only says so.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            // On the UI thread, as every change to a view must be.
            imageView.resetZoom();
        }

        @Override
        protected String doInBackground(Void... voids) {
            SaveImage();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!isSave) {
                Toast.makeText(ColoringActivity.this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
            } else if(isEdit){
                finish();
            }else {
                Intent intent = new Intent(ColoringActivity.this, ShareImage.class);
                intent.putExtra("imagePath", image_path);
                intent.putExtra("ref_id", ref_id);
                startActivity(intent);
                Toast.makeText(ColoringActivity.this, getString(R.string.save_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the background thread of SaveImageTask; it writes whatever bitmap the image view
     * currently shows, and onPostExecute branches on isSave afterwards.
     */
    private void SaveImage() {
        // Set before writing, so back then leaves without the exit prompt; a failed write clears
        // it again.
        isSave =true;
        // Saves go in the app-specific external files folder, the same subfolder name setBitmaps
        // checks to decide whether image_path is a saved work file.
        String root = getExternalFilesDir(null).getAbsolutePath() + "/PrincessPaint/Coloring/";
        File myDir = new File(root);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        Bitmap bitmap1 = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        File image;
        // An edit overwrites the file it was opened from; a new work gets a name made of the
        // current time in milliseconds.
        if(isEdit){
            image = new File(image_path);
        }else {
            image = new File(myDir, System.currentTimeMillis() + ".png");
        }
        try (FileOutputStream out = new FileOutputStream(image)) {
            if (!bitmap1.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Could not write " + image);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing is recorded, and a new file that was not written whole goes.
            if (!isEdit) {
                image.delete();
            }
            isSave = false;
            return;
        }
        // The new path is what SaveImageTask passes to ShareImage, and later saves of the same new
        // work reuse it only if isEdit were true, which it is not here, so each new save writes
        // another file.
        image_path = image.getAbsolutePath();
        // An edit overwrites a file that already has its record.
        if (!isEdit) {
            storeColorModel.add(new StoreColorModel(image.getAbsolutePath(), ref_id));
            Constant.saveModel(ColoringActivity.this, storeColorModel);
        }
        // Two media scanner broadcasts: one for the external storage root and one for the written
        // file.
        Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent1.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        ColoringActivity.this.sendBroadcast(intent1);
        ColoringActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(image)));

    }

    /**
     * Asks for both read and write storage permissions under RequestPermissionCode; the answer
     * arrives in onRequestPermissionsResult.
     */
    public void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    /**
     * True only when both storage permissions are granted; either one missing makes the save ask
     * again.
     */
    public boolean checkPermission(Context context) {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RequestPermissionCode) {
            if (grantResults.length > 0) {
                // Only the first result, for the read permission, is checked before the save
                // starts; a denial or an empty result does nothing.
                boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (StoragePermission) {
                    new SaveImageTask().execute();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
