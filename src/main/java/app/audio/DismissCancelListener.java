/*
 * Stateless shared listener that cancels its dialog on click; showStorageRationale uses it for its
 * Cancel button.
 */
package app.audio;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnClickListener {
    public static final DismissCancelListener INSTANCE = new DismissCancelListener();

    DismissCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
