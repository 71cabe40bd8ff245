/*
 * Stateless shared listener that cancels its dialog when clicked; showSettingsRationale uses it
 * for Cancel.
 */
package app.audio;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    public static final CancelListener INSTANCE = new CancelListener();

    CancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
