/*
 * Records finger strokes as paths, each with its own paint fixed when the finger goes down, and
 * draws them in order on every frame. Two lists act as stacks: a new stroke goes onto strokes and
 * empties redoStrokes, undo and redo move the top stroke between them, and clearing empties both.
 * While zoom is on, touches go to the given TouchImageView instead, and the strokes are drawn
 * through its zoom matrix so they stay aligned with the picture.
 */
package com.brasaren.coloringkawaii.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brasaren.coloringkawaii.util.TouchImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing canvas over the step image. Each finger stroke is kept with its paint so it can be
 * undone and redone; eraser strokes clear painted pixels on the canvas's own layer, so the step
 * image below shows through.
 */
public class DrawView extends View {
    /**
     * Called after each finished stroke.
     */
    public interface DrawEvent {
        void onStrokeDone();
    }

    private static class Stroke {
        final Path path = new Path();
        /**
         * The paint is fixed for the stroke's whole life, so later colour, width or eraser changes
         * affect only new strokes.
         */
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> redoStrokes = new ArrayList<>();
    /**
     * While a finger is down this is also the last element of strokes, and each move and the lift
     * extend its path in place.
     */
    private Stroke current;
    private int color = Color.BLACK;
    private int strokeWidth = 10;
    private boolean paintEnable = true;
    private boolean eraserEnable;
    private boolean zoomEnabled;
    private TouchImageView zoomView;
    private DrawEvent event;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEvent(DrawEvent event) {
        this.event = event;
    }

    public void setDrawingColor(int color) {
        this.color = color;
    }

    public void setDrawingStroke(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getPaintWidth() {
        return strokeWidth;
    }

    public void setPaintEnable(boolean paintEnable) {
        this.paintEnable = paintEnable;
    }

    public void setEraserEnable(boolean eraserEnable) {
        this.eraserEnable = eraserEnable;
    }

    /**
     * While on, touches zoom and pan the step image and the strokes follow it; turning it off
     * puts both back at their normal size.
     */
    public void setZoomEnabled(boolean zoomEnabled, TouchImageView zoomView) {
        this.zoomEnabled = zoomEnabled;
        this.zoomView = zoomView;
        if (!zoomEnabled) {
            // zoomView must not be null when zoom is turned off, because its zoom is reset here.
            zoomView.resetZoom();
        }
        invalidate();
    }

    public boolean getZoomEnabled() {
        return zoomEnabled;
    }

    public void clearDrawing() {
        strokes.clear();
        redoStrokes.clear();
        invalidate();
    }

    public void onClickUndo() {
        moveLast(strokes, redoStrokes);
    }

    public void onClickRedo() {
        moveLast(redoStrokes, strokes);
    }

    public int getUndoSize() {
        return strokes.size();
    }

    public int getRedoSize() {
        return redoStrokes.size();
    }

    private void moveLast(List<Stroke> from, List<Stroke> to) {
        if (!from.isEmpty()) {
            // Taking from the end makes undo and redo act on the newest stroke. An empty list
            // leaves everything unchanged.
            to.add(from.remove(from.size() - 1));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (zoomEnabled) {
            // This is applied before the layer, so strokes recorded in unzoomed view coordinates
            // are drawn with the same zoom and pan as the picture.
            canvas.concat(zoomView.getZoomMatrix());
        }
        // Eraser strokes use CLEAR, which wipes pixels only inside this offscreen layer rather
        // than the view's background beneath it. Earlier strokes of any colour under an eraser
        // stroke are cleared, and undoing the eraser stroke brings them back.
        int layer = canvas.saveLayer(null, null);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        canvas.restoreToCount(layer);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (zoomEnabled) {
            // No stroke is started while zooming; the gesture zooms or pans the picture and the
            // strokes are redrawn to follow it.
            zoomView.onTouchEvent(motionEvent);
            invalidate();
            return true;
        }
        if (!paintEnable) {
            // The gesture is left unconsumed here.
            return false;
        }
        float x = motionEvent.getX(), y = motionEvent.getY();
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(newPaint());
                current.path.moveTo(x, y);
                strokes.add(current);
                // A new stroke makes the undone strokes unreachable, so they are dropped.
                redoStrokes.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                current.path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                current.path.lineTo(x, y);
                if (event != null) {
                    event.onStrokeDone();
                }
                break;
        }
        invalidate();
        return true;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        if (eraserEnable) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }
}
