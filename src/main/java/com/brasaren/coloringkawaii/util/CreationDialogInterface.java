/*
 * Implemented by callers of showDisplayCreationDialog; it is called only after the file is
 * deleted.
 */
package com.brasaren.coloringkawaii.util;

/**
 * Called when a saved picture was deleted from its dialog, so the grid reloads.
 */
public interface CreationDialogInterface {
    void onCreationDialogDismiss();
}
