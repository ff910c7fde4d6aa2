package com.fenrinix.beacon;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One chooser row: a label, an icon and an explicit intent to launch.
 */
final class AppItem {
    final AppChooserDialogFragment dialog;
    public CharSequence label;
    public Drawable icon;
    public Intent intent;

    AppItem(AppChooserDialogFragment dialog) {
        this.dialog = dialog;
    }
}
