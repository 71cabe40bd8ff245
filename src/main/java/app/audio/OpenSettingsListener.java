/*
 * Click handler for the settings dialog's positive button: it dismisses the dialog, then opens the
 * app settings screen for the activity it was built with.
 */
package app.audio;

import android.app.Activity;
import android.content.DialogInterface;

import app.permission.UiUtils;

final class OpenSettingsListener implements DialogInterface.OnClickListener {
    final Activity activity;

    OpenSettingsListener(String message, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        UiUtils.helpers.openAppSettings(this.activity);
    }
}
