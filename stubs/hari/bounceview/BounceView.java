// Stand-in for the BounceView library (hari.bounceview), which no registry here serves: a view
// shrinks a little while pressed and comes back on release. The touch is not consumed, so the
// view's own click handling still runs.
package hari.bounceview;

import android.view.MotionEvent;
import android.view.View;

public class BounceView {
    private static final float PRESSED_SCALE = 0.9f;

    public static void addAnimTo(View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100);
                    break;
            }
            return false;
        });
    }
}
