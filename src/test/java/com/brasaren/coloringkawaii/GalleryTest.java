/*
 * Robolectric tests of the gallery of saved work. Its colouring and drawing tabs list the saved
 * files, and deleting from a cell or from its dialog removes both the file and the stored record.
 * Cells reopen a colouring for editing or share a drawing. The static helpers form a chain:
 * openMyWork reaches the gallery from the home page, tab picks a tab's fragment view, cells and
 * cellClick read and press its grid, and assertSharesImage inspects the share chooser. Each test
 * first makes its own files through ColoringActivityTest or DrawingActivityTest, and the lists are
 * expected to reload when the activity restarts.
 */
package com.brasaren.coloringkawaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasaren.coloringkawaii.model.StoreColorModel;
import com.brasaren.coloringkawaii.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class GalleryTest extends AppTest {
    /**
     * Chains ColoringActivityTest.openColoring and save for the picture at that position and
     * returns the saved file; the delete test treats position 0 as the heart and 1 as the star,
     * matching the picker's order.
     */
    static File saveColouring(int position) {
        return ColoringActivityTest.save(ColoringActivityTest.openColoring(position));
    }

    /** The grid of a gallery tab: 0 colourings, 1 drawings. */
    static View tab(GalleryActivity gallery, int position) {
        // Matches by fragment type, not by pager order: position 0 takes the Coloringfragment, and
        // any other position takes the first fragment of another type.
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if ((position == 0) == (fragment instanceof com.brasaren.coloringkawaii.fragment.Coloringfragment)) {
                return fragment.getView();
            }
        }
        // Reached when no fragment of the wanted kind is attached yet.
        throw new AssertionError("no tab " + position);
    }

    /**
     * Returns the adapter's count and also checks that the empty label shows exactly when that
     * count is 0, so two cells with txt_no_data visible, or none with it hidden, fail the test.
     */
    static int cells(View tab) {
        RecyclerView grid = tab.findViewById(R.id.recyclerView);
        boolean empty = tab.findViewById(R.id.txt_no_data).getVisibility() == View.VISIBLE;
        assertEquals(empty, grid.getAdapter().getItemCount() == 0);
        return grid.getAdapter().getItemCount();
    }

    static void cellClick(View tab, int position, int id) {
        // The cell must already be laid out, since findViewHolderForAdapterPosition gives null for
        // one that is not, and this line then throws. An id of 0 presses the whole cell, and any
        // other id presses the child view with that id.
        View cell = ((RecyclerView) tab.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? cell : cell.findViewById(id)).performClick();
        idle();
    }

    static ActivityController<GalleryActivity> openMyWork() {
        HomePage home = HomePageTest.launch();
        click(home, R.id.btn_mywork);
        // The gallery is built from the intent the home page actually started, so it gets whatever
        // extras home puts there; setup runs it through create, start and resume.
        return Robolectric.buildActivity(GalleryActivity.class, nextIntent(home, GalleryActivity.class)).setup();
    }

    /** Checks that the activity's last start is a share chooser carrying the file. */
    static void assertSharesImage(Activity activity, File file) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so a second share check needs a
        // second share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out through a content URI. Reading it back through the resolver proves the
        // URI resolves: the byte count must equal the file's length.
        assertEquals("content", uri.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(file.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void tabsListTheSavedPicturesOrSayThereAreNone() {
        ActivityController<GalleryActivity> controller = openMyWork();
        GalleryActivity gallery = controller.get();
        // A fresh gallery opened from home starts on the colourings tab, with both grids empty.
        assertEquals(0, ((ViewPager) gallery.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(0, cells(tab(gallery, 0)));
        assertEquals(0, cells(tab(gallery, 1)));

        // Coming back to the gallery after saving lists the new pictures.
        controller.pause().stop();
        // These are saved while the gallery is stopped, so only the restart below can bring them
        // into the lists.
        saveColouring(0);
        saveColouring(1);
        controller.restart().start().resume();
        idle();
        assertEquals(2, cells(tab(gallery, 0)));
        // Only colourings were saved, so the drawings tab stays empty.
        assertEquals(0, cells(tab(gallery, 1)));
        gallery.onBackPressed();
        backHome(gallery);
    }

    @Test
    public void deletesKeepTheColouringRecordsLinedUp() {
        // Three saves, the heart and then the star twice, give three cells.
        File heart = saveColouring(0);
        File star = saveColouring(1);
        saveColouring(1);
        GalleryActivity gallery = openMyWork().get();
        View coloring = tab(gallery, 0);
        assertEquals(3, cells(coloring));

        // The cell's delete button asks first: btn_close keeps all three cells, and btn_right
        // removes the cell and the heart's file.
        cellClick(coloring, 0, R.id.btn_delete);
        dialogClick(R.id.btn_close);
        assertEquals(3, cells(coloring));
        cellClick(coloring, 0, R.id.btn_delete);
        dialogClick(R.id.btn_right);
        assertEquals(2, cells(coloring));
        assertTrue(!heart.exists());

        // Pressing the whole cell opens a dialog titled with the colouring string, and its own
        // delete button removes the cell without a second question.
        cellClick(coloring, 1, 0);
        assertEquals(gallery.getString(R.string.coloring),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        dialogClick(R.id.btn_delete);
        assertEquals(1, cells(coloring));
        // After deleting position 0 and then position 1 from heart, star, star, the one record
        // left must hold the first star's path. This shows the stored records are removed at the
        // same index as the cells.
        List<StoreColorModel> records = Constant.getStoreColorModel(gallery);
        assertEquals(1, records.size());
        assertEquals(star.getPath(), records.get(0).path);

        // On a colouring cell the action button edits: ColoringActivity gets the saved path, the
        // star's ref_id 2 and IsEdit set.
        cellClick(coloring, 0, R.id.btn_action);
        Intent edit = nextIntent(gallery, ColoringActivity.class);
        assertEquals(star.getPath(), edit.getStringExtra("imagePath"));
        assertEquals(2, edit.getIntExtra("ref_id", 0));
        assertTrue(edit.getBooleanExtra("IsEdit", false));
    }

    @Test
    public void savedDrawingIsSharedAndFoundUnderDrawing() throws Exception {
        DrawingActivity drawing = DrawingActivityTest.openDrawing(0);
        DrawingActivityTest.stroke(drawing.findViewById(R.id.paintView));
        grantStorage();
        // Tapping the fifth header cell and then btn_done saves the drawing and leads to
        // ShareImage with the saved file's path.
        tapCell(drawing, R.id.header_rec, 4);
        dialogClick(R.id.btn_done);
        ShareImage shareImage = open(drawing, ShareImage.class);
        File file = new File(shareImage.getIntent().getStringExtra("imagePath"));
        // The preview must show the saved image, compared at one pixel.
        assertEquals(BitmapFactory.decodeFile(file.getPath()).getPixel(100, 30),
                ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) shareImage.findViewById(R.id.imageView)).getDrawable()).getBitmap().getPixel(100, 30));
        click(shareImage, R.id.btn_share);
        assertSharesImage(shareImage, file);
        click(shareImage, R.id.btn_home);
        backHome(shareImage);
        // Opened from ShareImage, the gallery starts on the drawings tab, unlike when it is opened
        // from home.
        click(shareImage, R.id.btn_mywork);
        GalleryActivity gallery = open(shareImage, GalleryActivity.class);
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.viewPager)).getCurrentItem());

        View drawings = tab(gallery, 1);
        assertEquals(1, cells(drawings));
        // On a drawing cell the action button shares the file instead of editing it.
        cellClick(drawings, 0, R.id.btn_action);
        assertSharesImage(gallery, file);
        cellClick(drawings, 0, 0);
        assertEquals(gallery.getString(R.string.drawing),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        dialogClick(R.id.btn_close);
        assertEquals(1, cells(drawings));
        // Deleting a drawing asks for confirmation, as for a colouring, and removes its file.
        cellClick(drawings, 0, R.id.btn_delete);
        dialogClick(R.id.btn_right);
        assertEquals(0, cells(drawings));
        assertTrue(!file.exists());
    }
}
