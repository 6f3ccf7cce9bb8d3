/*
 * Turns pinches and one-finger drags into a zoom matrix and shows the picture through two
 * transforms: a fit that centres the whole picture in the view, then that zoom matrix in view
 * pixels. Every change of picture, size, scale or pan ends in applyMatrix, which first pulls the
 * pan back so the zoomed picture still covers the view and then rebuilds the image matrix.
 * transformCoordTouchToBitmap undoes the same combined transform, so a touch maps to a picture
 * pixel at any zoom.
 */
package com.brasaren.coloringkawaii.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows its picture fitted to the view; a pinch zooms it (1x to 4x) and a drag pans it while
 * zoomed, never past the view's edges.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    /**
     * Width of the shown picture in the units transformCoordTouchToBitmap answers in.
     */
    public static float drawableWidthForDeviceRelated;
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix that applyMatrix sets takes effect only under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = getZoom();
                // The clamp is on the new total zoom, not on the step. At zoom 3.5 a gesture
                // factor of 1.5 would give 5.25, so the step becomes 4 / 3.5, about 1.14. At zoom
                // 1 a factor of 0.8 gives a step of exactly 1.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                // Scaling about the fingers' focus keeps the point under them still, though
                // applyMatrix may then shift it to keep the edges covered.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            // The field is static, so it holds the width of the picture given to whichever
            // instance was set last.
            drawableWidthForDeviceRelated = drawable.getIntrinsicWidth();
        }
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, and applyMatrix does nothing while the width is 0. A
        // picture set before layout is therefore first fitted here.
        applyMatrix();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            zoomMatrix.postTranslate(x - lastX, y - lastY);
            applyMatrix();
        }
        // These are kept on every event, the first down included, so the first move pans by its
        // distance from where the finger went down.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * The zoom and pan on top of the fitted picture, in view coordinates.
     */
    public Matrix getZoomMatrix() {
        return zoomMatrix;
    }

    public void resetZoom() {
        zoomMatrix.reset();
        applyMatrix();
    }

    /**
     * Maps a touch through the current fit, zoom and pan to picture coordinates; with clip, the
     * answer stays inside the picture.
     */
    public PointF transformCoordTouchToBitmap(float x, float y, boolean clip) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        Drawable drawable = getDrawable();
        if (clip && drawable != null) {
            point[0] = Math.max(0, Math.min(point[0], drawable.getIntrinsicWidth() - 1));
            point[1] = Math.max(0, Math.min(point[1], drawable.getIntrinsicHeight() - 1));
        }
        return new PointF(point[0], point[1]);
    }

    private float getZoom() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the zoomed picture covering the view, then shows fit followed by zoom.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        // zoomMatrix is still null if the superclass constructor calls setImageDrawable before
        // this class's fields are assigned.
        if (zoomMatrix == null || drawable == null || getWidth() == 0) {
            return;
        }
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        float zoom = values[Matrix.MSCALE_X];
        // The pan is limited to the range from width × (1 − zoom) to 0. With a 1000-pixel-wide
        // view at zoom 2 it stays between −1000 and 0. At zoom 1 it is forced to 0, so an unzoomed
        // picture cannot be panned.
        float dx = Math.min(0, Math.max(getWidth() * (1 - zoom), values[Matrix.MTRANS_X]));
        float dy = Math.min(0, Math.max(getHeight() * (1 - zoom), values[Matrix.MTRANS_Y]));
        zoomMatrix.setScale(zoom, zoom);
        zoomMatrix.postTranslate(dx, dy);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // postConcat applies the zoom after the fit, so zoom and pan work in view pixels rather
        // than picture pixels.
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }
}
