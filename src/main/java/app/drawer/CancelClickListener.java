/*
 * Dialog button handler that cancels the dialog it is attached to; the About dialog uses it for
 * its OK button.
 */
package app.drawer;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final AlertDialog.Builder builder;

    CancelClickListener(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int button) {
        // cancel() rather than dismiss(), so any cancel listener set on the dialog also runs
        // before it closes.
        dialogInterface.cancel();
    }
}
