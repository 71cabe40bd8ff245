package app.drawer;

import android.content.DialogInterface;

import androidx.appcompat.app.d_2;

/**
 * Cancels the dialog on any click; the button argument is not read.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final d_2.a builder;

    CancelClickListener(d_2.a builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int button) {
        dialogInterface.cancel();
    }
}
