/*
 * Robolectric tests of the picture picker and the favourites screen. The picker grid shows the
 * database's pictures by name and thumbnail, and a cell's dialog opens colouring or drawing with
 * the picture's ref_id. A favourite toggle stored through Constant reaches the favourites screen
 * once that screen reloads. openSelectImage goes through the home page's start button, and
 * gridSize gives the size of the visible grid.
 */
package com.brasaren.coloringkawaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.coloringkawaii.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SelectImageTest extends AppTest {
    static SelectImage openSelectImage() {
        HomePage home = HomePageTest.launch();
        click(home, R.id.btn_start);
        return open(home, SelectImage.class);
    }

    static int gridSize(android.app.Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // A grid that is not VISIBLE counts as 0, whatever its adapter holds.
        return grid.getVisibility() == View.VISIBLE ? grid.getAdapter().getItemCount() : 0;
    }

    @Test
    public void gridListsEveryPictureOfTheDatabase() {
        SelectImage select = openSelectImage();
        RecyclerView grid = select.findViewById(R.id.recyclerView);
        // Three pictures in database order, Heart, Star and Cloud, each with a non-null thumbnail
        // drawable.
        assertEquals(3, grid.getAdapter().getItemCount());
        String[] names = {"Heart", "Star", "Cloud"};
        for (int i = 0; i < names.length; i++) {
            View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.tv_main_cat_name)).getText().toString());
            assertNotNull(((ImageView) cell.findViewById(R.id.img_cat_main)).getDrawable());
        }
        select.onBackPressed();
        backHome(select);
    }

    @Test
    public void dialogOpensColoringOrDrawingForThePicture() {
        SelectImage select = openSelectImage();
        tapCell(select, R.id.recyclerView, 1);
        dialogClick(R.id.btn_coloring);
        Intent coloring = nextIntent(select, ColoringActivity.class);
        // Star sits at position 1 and has ref_id 2, so ids run one ahead of positions. Its
        // imagePath is a bare file name, unlike the saved path the gallery passes when editing.
        assertEquals(2, coloring.getIntExtra("ref_id", 0));
        assertEquals("star.png", coloring.getStringExtra("imagePath"));

        tapCell(select, R.id.recyclerView, 1);
        dialogClick(R.id.btn_drawing);
        // The drawing button passes the same ref_id.
        assertEquals(2, nextIntent(select, DrawingActivity.class).getIntExtra("ref_id", 0));

        // The cloud is a drawing-only picture.
        tapCell(select, R.id.recyclerView, 2);
        dialogClick(R.id.btn_coloring);
        // The coloring button on the cloud starts nothing and shows the not-available toast.
        assertNull(shadowOf(select).getNextStartedActivity());
        assertEquals(select.getString(R.string.img_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteToggleFeedsTheFavouritesScreen() {
        // Built on its own and kept through its controller so its lifecycle can be replayed later;
        // with no favourites, the grid counts 0 and the empty label shows.
        ActivityController<FavImageActivity> controller = Robolectric.buildActivity(FavImageActivity.class).setup();
        FavImageActivity favourites = controller.get();
        assertEquals(0, gridSize(favourites));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.txt_no_data).getVisibility());

        SelectImage select = openSelectImage();
        tapCell(select, R.id.recyclerView, 0);
        dialogClick(R.id.btn_fav);
        // Favouriting the heart at position 0 stores 1 under its id, which is 1.
        assertEquals(1, Constant.getFavData(select, 1));
        ImageView favIcon = ShadowDialog.getLatestDialog().findViewById(R.id.btn_fav);
        // The dialog's fav icon changes at once to fav_red_unselect.
        assertEquals(R.drawable.fav_red_unselect, shadowOf(favIcon.getDrawable()).getCreatedFromResId());
        dialogClick(R.id.btn_close);

        // Coming back to the favourites screen reloads it.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(1, gridSize(favourites));
        assertEquals(View.GONE, favourites.findViewById(R.id.txt_no_data).getVisibility());

        // Un-favouriting from its dialog drops it once the dialog closes.
        tapCell(favourites, R.id.recyclerView, 0);
        dialogClick(R.id.btn_fav);
        // While the dialog is open the cell stays; only closing the dialog refreshes the grid to 0
        // and brings back the empty label.
        assertEquals(1, gridSize(favourites));
        dialogClick(R.id.btn_close);
        assertEquals(0, gridSize(favourites));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.txt_no_data).getVisibility());
        favourites.onBackPressed();
        backHome(favourites);
    }
}
