/*
 * Implemented by callers of showImageDialog: one method for each button, plus one for any
 * dismissal.
 */
package com.brasaren.coloringkawaii.util;

/**
 * The picture dialog's choices.
 */
public interface ImageDialogInterface {
    void onDialogColoring();

    void onDialogDrawing();

    void onDialogDismiss();
}
