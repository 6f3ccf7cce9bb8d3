/*
 * Drives the drawing screen, which shows a picture's steps under a DrawView canvas, through its
 * step buttons and its header and bottom tools. Touches are sent straight to the views with touch
 * and pinch. Results are read by rendering a single view into a fresh bitmap, so an alpha of 0
 * means that view drew nothing at the pixel, while rendering paintLayout shows the step and the
 * canvas together. Icons are checked by the drawable resource they were made from.
 */
package com.brasaren.coloringkawaii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brasaren.coloringkawaii.util.Constant;
import com.brasaren.coloringkawaii.util.TouchImageView;
import com.brasaren.coloringkawaii.view.DrawView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class DrawingActivityTest extends AppTest {
    static DrawingActivity openDrawing(int position) {
        SelectImage select = SelectImageTest.openSelectImage();
        tapCell(select, R.id.recyclerView, position);
        dialogClick(R.id.btn_drawing);
        return open(select, DrawingActivity.class);
    }

    static void press(DrawingActivity activity, int id) {
        // Down and up at (1, 1), near the view's top left corner, with no move between them.
        touch(activity.findViewById(id), 1, 1, 1, 1);
    }

    // The header's tools (header_rec): 0 exit, 1 eraser, 2 clear, 3 favourite, 4 save.

    /** Presses a bottom tool: 0 preview, 1 brush, 2 colour, 3 stroke width, 4 hint, 5 zoom. */
    static void bottomTool(DrawingActivity activity, int position) {
        // The bottom tools are plain children of the img_layout row, addressed by index.
        View tool = ((LinearLayout) activity.findViewById(R.id.img_layout)).getChildAt(position);
        touch(tool, 1, 1, 1, 1);
    }

    static void stroke(DrawView canvas) {
        // A horizontal line at y 30 from x 20 to 180, with a move at x 100, which is the point the
        // tests check.
        touch(canvas, 20, 30, 100, 30, 180, 30);
    }

    static int pixel(View view, int x, int y) {
        // A fresh ARGB bitmap starts fully transparent, so wherever the view draws nothing the
        // pixel keeps alpha 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    static int icon(DrawingActivity activity, int id) {
        // getCreatedFromResId tells which drawable resource the button's current image came from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void stepButtonsMoveThroughTheStepsAndStopAtBothEnds() {
        DrawingActivity activity = openDrawing(1);
        TextView steps = activity.findViewById(R.id.text_steps);
        ImageView step = activity.findViewById(R.id.imageView);
        // There are three steps, and the screen starts on the first.
        assertEquals("1/3\nSteps", steps.getText().toString());
        // The star's top point shows only in its last step.
        assertEquals(Color.WHITE, ((BitmapDrawable) step.getDrawable()).getBitmap().getPixel(128, 40));
        // Previous does nothing on the first step, and the button keeps its disabled icon.
        press(activity, R.id.btn_previous);
        assertEquals("1/3\nSteps", steps.getText().toString());
        assertEquals(R.drawable.previous_disable, icon(activity, R.id.btn_previous));
        press(activity, R.id.btn_next);
        assertEquals("2/3\nSteps", steps.getText().toString());
        assertEquals(R.drawable.previous_blue, icon(activity, R.id.btn_previous));
        press(activity, R.id.btn_next);
        // Two presses from step 2 stop at 3 of 3, because next does nothing past the last step.
        press(activity, R.id.btn_next);
        assertEquals("3/3\nSteps", steps.getText().toString());
        assertEquals(R.drawable.forward_disable, icon(activity, R.id.btn_next));
        // The last step shows the top point that the first step lacked.
        assertNotEquals(Color.WHITE, ((BitmapDrawable) step.getDrawable()).getBitmap().getPixel(128, 40));
        press(activity, R.id.btn_previous);
        press(activity, R.id.btn_previous);
        assertEquals("1/3\nSteps", steps.getText().toString());
        assertEquals(R.drawable.previous_disable, icon(activity, R.id.btn_previous));
    }

    @Test
    public void strokePaintsAndUndoRedoTakeItOffAndBack() {
        DrawingActivity activity = openDrawing(0);
        DrawView canvas = activity.findViewById(R.id.paintView);
        // u_2 marks undo as unavailable while there are no strokes, and u_1 does the same for
        // redo.
        assertEquals(R.drawable.u_2, icon(activity, R.id.btn_undo));
        stroke(canvas);
        assertEquals(Color.BLACK, pixel(canvas, 100, 30));
        assertEquals(R.drawable.undo_blue, icon(activity, R.id.btn_undo));
        assertEquals(R.drawable.u_1, icon(activity, R.id.btn_redo));

        press(activity, R.id.btn_undo);
        // After undo the stroke is gone from the canvas, leaving the pixel transparent.
        assertEquals(0, Color.alpha(pixel(canvas, 100, 30)));
        assertEquals(R.drawable.u_2, icon(activity, R.id.btn_undo));
        assertEquals(R.drawable.redo_blue, icon(activity, R.id.btn_redo));
        press(activity, R.id.btn_redo);
        assertEquals(Color.BLACK, pixel(canvas, 100, 30));
        assertEquals(1, canvas.getUndoSize());
        // Redo moves the stroke back and leaves nothing to redo.
        assertEquals(0, canvas.getRedoSize());

        // A new stroke empties what redo could bring back.
        press(activity, R.id.btn_undo);
        bottomTool(activity, 1);
        // Two points give a down and an up with no move.
        touch(canvas, 20, 200, 180, 200);
        assertEquals(1, canvas.getUndoSize());
        // The new stroke replaces the undone one, so undo still counts one stroke and redo none.
        assertEquals(0, canvas.getRedoSize());
    }

    @Test
    public void eraserClearsPaintedPixelsAndClearRemovesEveryStroke() {
        DrawingActivity activity = openDrawing(0);
        DrawView canvas = activity.findViewById(R.id.paintView);
        stroke(canvas);
        // Header cell 1 turns the eraser on.
        tapCell(activity, R.id.header_rec, 1);
        stroke(canvas);
        // The eraser stroke over the black one clears it to transparency on the canvas.
        assertEquals(0, Color.alpha(pixel(canvas, 100, 30)));
        // paintLayout draws the step under the canvas, so the erased spot shows the step's white.
        assertEquals(Color.WHITE, pixel(activity.findViewById(R.id.paintLayout), 100, 30));

        bottomTool(activity, 1);
        // Bottom tool 1 switches from the eraser back to the brush, so this stroke paints black
        // again.
        stroke(canvas);
        assertEquals(Color.BLACK, pixel(canvas, 100, 30));
        tapCell(activity, R.id.header_rec, 2);
        // Clear leaves no strokes to undo, and the undo button goes back to u_2.
        assertEquals(0, canvas.getUndoSize());
        assertEquals(0, Color.alpha(pixel(canvas, 100, 30)));
        assertEquals(R.drawable.u_2, icon(activity, R.id.btn_undo));
    }

    @Test
    public void colourAndStrokeToolsSetTheBrush() {
        DrawingActivity activity = openDrawing(0);
        DrawView canvas = activity.findViewById(R.id.paintView);
        bottomTool(activity, 2);
        int picked = pickColour();
        dialogClick(R.id.btn_select_color);
        stroke(canvas);
        // The middle of the stroke is exactly the picked colour.
        assertEquals(picked, pixel(canvas, 100, 30));

        bottomTool(activity, 3);
        SeekBar seekBar = ShadowDialog.getLatestDialog().findViewById(R.id.i_seekbar);
        // The width dialog starts at the canvas's current width, 10.
        assertEquals(10, seekBar.getProgress());
        seekBar.setProgress(30);
        dialogClick(R.id.btn_cancel);
        // Cancel drops the slider's change.
        assertEquals(10, canvas.getPaintWidth());
        bottomTool(activity, 3);
        seekBar = ShadowDialog.getLatestDialog().findViewById(R.id.i_seekbar);
        seekBar.setProgress(30);
        dialogClick(R.id.btn_ok);
        // OK sets the canvas's paint width to the slider's value.
        assertEquals(30, canvas.getPaintWidth());
    }

    @Test
    public void hintHidesTheStepAndZoomMovesStepAndDrawingTogether() {
        DrawingActivity activity = openDrawing(0);
        TouchImageView step = activity.findViewById(R.id.imageView);
        DrawView canvas = activity.findViewById(R.id.paintView);
        bottomTool(activity, 4);
        // The hint tool hides the step image and marks its own icon select_view.
        assertEquals(View.GONE, step.getVisibility());
        assertEquals(R.drawable.select_view, activity.bottomToolsModels.get(4).un_select_icon);
        bottomTool(activity, 5);
        // While the hint is hidden, the zoom tool leaves zoom off.
        assertFalse(canvas.getZoomEnabled());
        bottomTool(activity, 4);
        assertEquals(View.VISIBLE, step.getVisibility());

        stroke(canvas);
        bottomTool(activity, 5);
        assertTrue(canvas.getZoomEnabled());
        // The pinch goes to the canvas, which passes it on to the step image while zoom is on.
        pinch(canvas);
        float[] zoom = new float[9];
        step.getZoomMatrix().getValues(zoom);
        // The fingers' span grows from 180 to 320 pixels, about 1.78 times, so the zoom passes 1.2
        // with room to spare.
        assertTrue(zoom[Matrix.MSCALE_X] > 1.2f);
        // Touches made during zoom add no stroke.
        assertEquals(1, canvas.getUndoSize());
        // The stroke at y 30 moved with the picture.
        assertNotEquals(Color.BLACK, pixel(canvas, 100, 30));

        bottomTool(activity, 5);
        assertFalse(canvas.getZoomEnabled());
        // Turning zoom off resets it, so the stroke is back at y 30.
        assertEquals(Color.BLACK, pixel(canvas, 100, 30));
        touch(canvas, 20, 200, 180, 200);
        // Touches draw strokes again once zoom is off.
        assertEquals(2, canvas.getUndoSize());
    }

    /** Two fingers spreading apart around the canvas's middle. */
    static void pinch(View view) {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
        }
        // The second finger's down and up carry pointer index 1 in the action's index bits, which
        // is how MotionEvent marks which finger changed.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP};
        // These are half the distance between the fingers for each event. The fingers start 180
        // apart, end 320 apart, and spread only during the three moves.
        float[] spreads = {90, 90, 100, 130, 160, 160, 160};
        for (int i = 0; i < actions.length; i++) {
            coords[0].x = cx - spreads[i];
            coords[1].x = cx + spreads[i];
            coords[0].y = coords[1].y = cy;
            // The first down and the last up carry only the first finger, and every other event
            // carries both.
            int pointers = i == 0 || i == actions.length - 1 ? 1 : 2;
            // Events are 20 ms apart, with precision 1 and zero for meta state, buttons, device,
            // edge flags, source and flags.
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, actions[i], pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    @Test
    public void favouriteAndPreviewTools() {
        DrawingActivity activity = openDrawing(0);
        // Header cell 3 toggles the favourite: the first tap stores 1 and changes the icon, and
        // the second stores 0.
        tapCell(activity, R.id.header_rec, 3);
        assertEquals(1, Constant.getFavData(activity, 1));
        assertEquals(R.drawable.fav_red_unselect, activity.headerToolsModels.get(3).un_select_icon);
        tapCell(activity, R.id.header_rec, 3);
        assertEquals(0, Constant.getFavData(activity, 1));

        // Bottom tool 0 shows the picture as loaded from its asset.
        ImageView preview = (ImageView) ((LinearLayout) activity.findViewById(R.id.img_layout)).getChildAt(0);
        assertEquals(Constant.getBitmapFromAsset(activity, "images/heart_2.png").getPixel(128, 128),
                ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(128, 128));
        // Clicking the preview opens a dialog holding the picture.
        preview.performClick();
        idle();
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void saveDialogWritesTheDrawingAndOpensShareImage() {
        DrawingActivity activity = openDrawing(0);
        DrawView canvas = activity.findViewById(R.id.paintView);
        stroke(canvas);
        tapCell(activity, R.id.header_rec, 4);
        ImageView preview = ShadowDialog.getLatestDialog().findViewById(R.id.imageView);
        // Checked at x 160 halfway down paintLayout, a point where the step has a non-white pixel.
        int middle = activity.findViewById(R.id.paintLayout).getHeight() / 2;
        // With the hint, the dialog's preview includes the step; without it, the preview holds
        // only the strokes on white.
        dialogClick(R.id.btn_with_hint);
        assertNotEquals(Color.WHITE, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(160, middle));
        dialogClick(R.id.btn_without_hint);
        assertEquals(Color.WHITE, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(160, middle));
        grantStorage();
        dialogClick(R.id.btn_done);

        Intent share = nextIntent(activity, ShareImage.class);
        // The ShareImage intent marks the file as a drawing.
        assertTrue(share.getBooleanExtra("IsDrawing", false));
        File file = new File(share.getStringExtra("imagePath"));
        assertEquals(new File(activity.getExternalFilesDir(null), "PrincessPaint/Drawing"), file.getParentFile());
        // The saved file keeps the canvas's pixel positions, so the stroke's middle is black at
        // (100, 30).
        assertEquals(Color.BLACK, android.graphics.BitmapFactory.decodeFile(file.getPath()).getPixel(100, 30));

        activity.onBackPressed();
        // Going back asks even after saving, and the right-hand button closes the screen.
        dialogClick(R.id.btn_right);
        assertTrue(activity.isFinishing());
    }
}
