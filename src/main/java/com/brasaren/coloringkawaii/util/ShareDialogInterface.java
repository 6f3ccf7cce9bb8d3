/*
 * A share choice and a dismissal, as two separate callbacks.
 */
package com.brasaren.coloringkawaii.util;

public interface ShareDialogInterface {
    void onDialogShare();

    void onDialogDismiss();
}
