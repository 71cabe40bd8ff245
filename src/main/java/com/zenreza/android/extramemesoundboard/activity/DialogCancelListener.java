/*
 * Dialog button handler that only cancels its dialog; the single stateless instance serves as the
 * store's "No" button listener.
 */
package com.zenreza.android.extramemesoundboard.activity;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    public static final DialogCancelListener INSTANCE = new DialogCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    DialogCancelListener() {
    }
}
