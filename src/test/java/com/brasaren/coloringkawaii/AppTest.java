/*
 * Base for the Robolectric screen tests. Its static helpers find activities, list cells and dialog
 * views by id, act on them, and then run the main looper so that posted work has finished before a
 * test checks anything. Native graphics mode makes bitmaps and canvases draw real pixels, which
 * the tests read back with getPixel.
 */
package com.brasaren.coloringkawaii;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaren.coloringkawaii.database.DatabaseAccess;

import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared set-up for the app's screen tests: a fresh database copy for each test, background tasks
 * run at once, and helpers that act as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    @Before
    public void resetApp() throws Exception {
        // DatabaseAccess keeps the first context for the whole process; each test gets its own.
        java.lang.reflect.Field instance = DatabaseAccess.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Each AsyncTask now runs its background work on the calling thread during execute, while
        // anything it posts to the main looper still waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static org.robolectric.shadows.ShadowActivity shadowOf(Activity activity) {
        return Shadows.shadowOf(activity);
    }

    static org.robolectric.shadows.ShadowDrawable shadowOf(android.graphics.drawable.Drawable drawable) {
        return Shadows.shadowOf(drawable);
    }

    static void grantStorage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle() {
        // Runs everything already due on the main looper, such as posted clicks, layout passes and
        // task results.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the activity started last, checked to open the given screen. */
    static Intent nextIntent(Activity from, Class<?> screen) {
        // This answers null when no activity was started, and the next line then throws, failing
        // the test.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Checks that the activity went back to the home screen below it, closing the screens above. */
    static void backHome(Activity from) {
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking with these two flags means other flags on the intent don't matter, but both of
        // these must be set.
        assertEquals(flags, nextIntent(from, HomePage.class).getFlags() & flags);
    }

    /** Opens the screen the activity started last, as the system would. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out before the test touches them.
        return Robolectric.buildActivity(screen, nextIntent(from, screen)).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the cell at that place of one of the activity's lists. */
    static void tapCell(Activity activity, int list, int position) {
        RecyclerView cells = activity.findViewById(list);
        // findViewHolderForAdapterPosition answers null for a position that is not laid out, so
        // only cells currently shown can be tapped.
        cells.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Clicks a view of the dialog shown last. */
    static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Touches the colour picker of the dialog shown last, off its centre, and answers its colour. */
    static int pickColour() {
        // Advances the main looper's clock by a second, running posts delayed up to then, before
        // the picker is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ColorPickerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.colorPickerView);
        // Goes down and up at the same point, 80% across and halfway down. On a 500-pixel square
        // picker that point is (400, 250).
        touch(picker, picker.getWidth() * 0.8f, picker.getHeight() / 2f, picker.getWidth() * 0.8f, picker.getHeight() / 2f);
        return picker.getColor();
    }

    /** A finger going down at the first point, through the others, and up at the last. */
    static void touch(View view, float... xy) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // Coordinates come as x, y pairs, so xy must have an even length. Two pairs give a
            // down and an up with no move. A single pair gives only a down, because the first pair
            // is also the last.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times grow with i so each event comes after the one before, while the down
            // time stays at the gesture's start.
            MotionEvent event = MotionEvent.obtain(now, now + i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            // Events from obtain come from a shared pool and are returned to it here.
            event.recycle();
        }
        idle();
    }
}
