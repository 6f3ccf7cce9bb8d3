/*
 * Drives the colouring screen as a user would: it opens a picture through the select grid and its
 * dialog, taps the picture to flood-fill regions, and checks pixels of the shown bitmap and of
 * saved files. As the tests use them, the header list's cells are 0 exit, 1 reload, 2 revert the
 * last fill, 3 reapply it and 4 save. The bottom list's cells are 0 preview, 2 palettes, 3 custom
 * colour and 4 favourite. RED is the colour a fill uses until another is chosen, and PINK is the
 * picture's own centre colour before any fill.
 */
package com.brasaren.coloringkawaii;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasaren.coloringkawaii.model.ModelGetColors;
import com.brasaren.coloringkawaii.model.StoreColorModel;
import com.brasaren.coloringkawaii.task.TheAnimationTask;
import com.brasaren.coloringkawaii.util.Constant;
import com.brasaren.coloringkawaii.util.TouchImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class ColoringActivityTest extends AppTest {
    static final int RED = Color.parseColor("#F02640");
    static final int PINK = Color.parseColor("#F8BBD0");

    /** Opens colouring for the picture at that place of the grid, through the picture dialog. */
    static ColoringActivity openColoring(int position) {
        SelectImage select = SelectImageTest.openSelectImage();
        tapCell(select, R.id.recyclerView, position);
        dialogClick(R.id.btn_coloring);
        return open(select, ColoringActivity.class);
    }

    static Bitmap shown(ColoringActivity activity) {
        ImageView view = activity.findViewById(R.id.imageView);
        // Reads the bitmap the imageView holds at this moment, so it is read again after every
        // fill rather than kept.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static int centre(ColoringActivity activity) {
        Bitmap bitmap = shown(activity);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Taps the middle of the picture (inside its shape), or its top left corner (the ground). */
    static void tapPicture(ColoringActivity activity, boolean middle) {
        View view = activity.findViewById(R.id.imageView);
        float x = middle ? view.getWidth() / 2f : 0, y = middle ? view.getHeight() / 2f : 0;
        // Down and up at the same point with no move between them.
        touch(view, x, y, x, y);
    }

    static File save(ColoringActivity activity) {
        grantStorage();
        // Header cell 4 saves. With storage already granted it goes straight to ShareImage, whose
        // imagePath extra names the written file.
        tapCell(activity, R.id.header_rec, 4);
        return new File(nextIntent(activity, ShareImage.class).getStringExtra("imagePath"));
    }

    @Test
    public void tapFillsTheTappedRegionOnly() {
        ColoringActivity activity = openColoring(0);
        Bitmap bitmap = shown(activity);
        // The shown bitmap is square and exactly as wide as the display in pixels.
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, bitmap.getWidth());
        tapPicture(activity, true);
        assertEquals(RED, centre(activity));
        // The ground at (2, 2) is not joined to the centre region, so the fill stops at the
        // outline.
        assertEquals(Color.WHITE, shown(activity).getPixel(2, 2));

        // The picture's bottom right corner lies on the ground.
        View view = activity.findViewById(R.id.imageView);
        touch(view, view.getWidth() - 1, view.getHeight() - 1, view.getWidth() - 1, view.getHeight() - 1);
        // Filling from the far corner reaches (2, 2), so the ground is one region from corner to
        // corner.
        assertEquals(RED, shown(activity).getPixel(2, 2));
    }

    @Test
    public void headerRevertsReappliesAndReloads() {
        ColoringActivity activity = openColoring(0);
        // Header cell 2's icon is redo_unselected while there is no fill to revert and redo once
        // there is. Cell 3's icon goes from undo_unselected to undo once a reverted fill can be
        // reapplied.
        assertEquals(R.drawable.redo_unselected, activity.headerToolsModels.get(2).un_select_icon);
        tapPicture(activity, true);
        assertEquals(R.drawable.redo, activity.headerToolsModels.get(2).un_select_icon);
        assertEquals(R.drawable.undo_unselected, activity.headerToolsModels.get(3).un_select_icon);

        tapCell(activity, R.id.header_rec, 2);
        // Reverting the only fill gives the centre back its PINK.
        assertEquals(PINK, centre(activity));
        assertEquals(R.drawable.redo_unselected, activity.headerToolsModels.get(2).un_select_icon);
        assertEquals(R.drawable.undo, activity.headerToolsModels.get(3).un_select_icon);

        tapCell(activity, R.id.header_rec, 3);
        // Reapplying brings back the RED fill and leaves nothing more to reapply.
        assertEquals(RED, centre(activity));
        assertEquals(R.drawable.undo_unselected, activity.headerToolsModels.get(3).un_select_icon);

        tapCell(activity, R.id.header_rec, 1);
        // Reload shows the picture as first loaded, which drops the fill.
        assertEquals(PINK, centre(activity));
        // The fills before a reload are neither reverted nor reapplied.
        tapCell(activity, R.id.header_rec, 2);
        tapCell(activity, R.id.header_rec, 3);
        assertEquals(PINK, centre(activity));

        tapCell(activity, R.id.header_rec, 0);
        // Exit asks first, and the dialog's right-hand button closes the screen.
        dialogClick(R.id.btn_right);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void palettesAndCustomColourChooseTheFill() {
        ColoringActivity activity = openColoring(0);
        ViewPager pager = activity.findViewById(R.id.pager_color);
        // The pager keeps several pages as children at once, so the shown page is found by its
        // palette name rather than by child index.
        RecyclerView swatches = currentPage(pager).findViewById(R.id.rec_2);
        swatches.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // The list is looked up again after the click, so the selection marks are read from the
        // page as it is now.
        swatches = currentPage(pager).findViewById(R.id.rec_2);
        assertEquals(View.VISIBLE, swatches.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_selected).getVisibility());
        assertEquals(View.GONE, swatches.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_selected).getVisibility());
        tapPicture(activity, true);
        // The fill uses the clicked swatch's colour.
        assertEquals(Color.parseColor("#FF80AB"), centre(activity));

        tapCell(activity, R.id.bottom_rec, 2);
        // Bottom cell 2 shows the palette list inside the activity's own layout, not as a dialog.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_dialog).getVisibility());
        RecyclerView palettes = activity.findViewById(R.id.rec_dialog);
        palettes.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        // Choosing palette 2 turns the pager to page 2 and hides the list. Below, btn_close hides
        // the list without a choice.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_dialog).getVisibility());
        tapCell(activity, R.id.bottom_rec, 2);
        click(activity, R.id.btn_close);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_dialog).getVisibility());

        tapCell(activity, R.id.bottom_rec, 3);
        // Closing the picker with btn_close_picker keeps the previous swatch colour, as the next
        // fill of the ground shows.
        pickColour();
        dialogClick(R.id.btn_close_picker);
        tapPicture(activity, false);
        assertEquals(Color.parseColor("#FF80AB"), shown(activity).getPixel(2, 2));
        tapCell(activity, R.id.bottom_rec, 3);
        int picked = pickColour();
        // Only btn_select_color makes the touched colour the new fill colour.
        dialogClick(R.id.btn_select_color);
        tapPicture(activity, true);
        assertEquals(picked, centre(activity));
    }

    /** The page the colour pager shows, found by its palette's name. */
    private static View currentPage(ViewPager pager) {
        String name = ModelGetColors.getallcolordata().get(pager.getCurrentItem()).name;
        // The loop has no bound: if no page has the name, getChildAt answers null and the test
        // fails with an exception.
        for (int i = 0; ; i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tv_color_name)).getText().toString().equals(name)) {
                return page;
            }
        }
    }

    @Test
    public void favouriteAndPreviewTools() {
        ColoringActivity activity = openColoring(0);
        tapCell(activity, R.id.bottom_rec, 4);
        // Bottom cell 4 stores favourite state 1 for id 1, the picture at grid place 0, and turns
        // its icon to fav_red_unselect.
        assertEquals(1, Constant.getFavData(activity, 1));
        assertEquals(R.drawable.fav_red_unselect, activity.bottomToolsModels.get(4).un_select_icon);

        RecyclerView bottom = activity.findViewById(R.id.bottom_rec);
        ImageView preview = bottom.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_tool);
        // The preview cell shows the picture as loaded from its asset, compared at pixel (128,
        // 128).
        assertEquals(Constant.getBitmapFromAsset(activity, "images/heart_2.png").getPixel(128, 128),
                ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(128, 128));
        tapCell(activity, R.id.bottom_rec, 0);
        // Tapping the preview opens a dialog holding the picture.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void saveWritesTheFileAndRecordsItsPicture() {
        // Grid place 1 is recorded below with ref_id 2.
        ColoringActivity activity = openColoring(1);
        tapCell(activity, R.id.header_rec, 4);
        // Without storage permission, saving asks for the permissions, reading permission first,
        // and writes nothing.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onBackPressed();
        // Going back with unsaved work shows a dialog instead of closing, and btn_close dismisses
        // it while staying on the screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        dialogClick(R.id.btn_close);

        tapPicture(activity, true);
        grantStorage();
        // Answering request code 1 as granted carries on the save that the earlier tap started.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        File file = new File(nextIntent(activity, ShareImage.class).getStringExtra("imagePath"));
        // Saved pictures go in the PrincessPaint/Coloring folder under the app's external files
        // directory.
        assertEquals(new File(activity.getExternalFilesDir(null), "PrincessPaint/Coloring"), file.getParentFile());
        // The filled centre is RED in the saved file as well.
        assertEquals(RED, BitmapFactory.decodeFile(file.getPath()).getPixel(160, 160));
        assertEquals(activity.getString(R.string.save_toast), ShadowToast.getTextOfLatestToast());
        List<StoreColorModel> records = Constant.getStoreColorModel(activity);
        assertEquals(1, records.size());
        assertEquals(file.getPath(), records.get(0).path);
        assertEquals(2, records.get(0).ref_id);
        activity.onBackPressed();
        // After a successful save, going back closes the screen without asking.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedSaveRecordsNothingAndSaysSo() throws Exception {
        ColoringActivity activity = openColoring(0);
        // A plain file where the pictures' folder belongs makes the write fail.
        File folder = new File(activity.getExternalFilesDir(null), "PrincessPaint/Coloring");
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        tapPicture(activity, true);
        grantStorage();
        tapCell(activity, R.id.header_rec, 4);
        // A failed save starts no screen, shows save_failed and adds no record.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Constant.getStoreColorModel(activity).size());
        activity.onBackPressed();
        // The work still counts as unsaved, so going back asks again.
        assertFalse(activity.isFinishing());
        dialogClick(R.id.btn_close);
        tapCell(activity, R.id.header_rec, 1);
        // The screen keeps working after the failure: reload brings the centre back to PINK.
        assertEquals(PINK, centre(activity));
    }

    @Test
    public void editingOverwritesTheSameFileWithOneRecord() {
        // Saved with no fill, so the file's centre is still PINK.
        File file = save(openColoring(0));
        // IsEdit together with the saved file's path opens that file for colouring instead of a
        // grid picture.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ColoringActivity.class)
                .putExtra("imagePath", file.getPath()).putExtra("IsEdit", true).putExtra("ref_id", 1);
        ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class, edit).setup().get();
        assertEquals(PINK, centre(activity));
        tapPicture(activity, true);
        tapCell(activity, R.id.header_rec, 4);
        // In edit mode, saving closes the screen at once.
        assertTrue(activity.isFinishing());
        // The same file now holds the RED fill, with still one record and one creation entry
        // rather than two.
        assertEquals(RED, BitmapFactory.decodeFile(file.getPath()).getPixel(160, 160));
        assertEquals(1, Constant.getStoreColorModel(activity).size());
        assertEquals(1, Constant.getColoringCreationList(activity).size());
    }

    @Test
    public void fillRule() {
        // Three white regions: the left column, the top right, and the bottom right pixel, which
        // touches the top right one only corner to corner.
        int W = Color.WHITE, K = Color.BLACK;
        int[] pixels = {
                W, K, W, W,
                W, K, W, K,
                W, K, K, W};
        // A bitmap made from an int array is immutable, so a mutable copy is made for the fill to
        // write into.
        Bitmap bitmap = Bitmap.createBitmap(pixels, 4, 3, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
        // Starting at (3, 0), the four-way fill reaches (2, 0) and (2, 1). It does not reach (3,
        // 2), whose only white neighbour is diagonal, nor the left column across the K column.
        fill(bitmap, 3, 0, W, RED, view);
        assertEquals(RED, bitmap.getPixel(2, 0));
        assertEquals(RED, bitmap.getPixel(2, 1));
        assertEquals(W, bitmap.getPixel(3, 2));
        assertEquals(W, bitmap.getPixel(0, 0));
        assertEquals(K, bitmap.getPixel(1, 1));
        // The task sets its bitmap as the view's drawable.
        assertEquals(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());

        // Filling with the colour already there changes nothing and still finishes.
        fill(bitmap, 0, 2, W, W, view);
        assertEquals(W, bitmap.getPixel(0, 0));

        // Filling the RED region back with W restores every pixel, which shows the fill touched
        // exactly that region.
        fill(bitmap, 3, 0, RED, W, view);
        int[] after = new int[12];
        // A stride of 4 is the row width, so after reads row by row like pixels.
        bitmap.getPixels(after, 0, 4, 0, 0, 4, 3);
        assertArrayEquals(pixels, after);
    }

    private static void fill(Bitmap bitmap, int x, int y, int target, int colour, TouchImageView view) {
        new TheAnimationTask(null, bitmap, new Point(x, y), target, colour, view).execute();
        // Lets anything the task posts to the main looper run before the checks.
        idle();
    }
}
