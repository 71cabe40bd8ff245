/*
 * Click handler for the storage rationale dialog's positive button: it asks the held activity for
 * write and read storage permissions with request code 210.
 */
package app.audio;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

final class RequestPermissionListener implements DialogInterface.OnClickListener {
    final Activity activity;

    RequestPermissionListener(String message, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 210);
    }
}
