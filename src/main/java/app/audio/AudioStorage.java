/*
 * Copies a bundled raw sound resource to an .mp3 file in a caller-given directory and wraps that
 * copy with permission dialogs and a share intent. saveAudio is the entry point. With both storage
 * permissions held, it delegates to writeRawFile, which writes the file, shows a toast, asks the
 * media scanner to index it and returns the path. Otherwise it shows showStorageRationale or
 * requests the permissions directly, and returns null. Every method sits on the stateless
 * Companion singleton.
 */
package app.audio;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zenreza.android.extramemesoundboard.R;

import app.permission.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class AudioStorage {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the written path, or null when storage is not mounted or a permission is
         * missing; in that case only an error toast is shown. The target is dir + "/" + fileName +
         * ".mp3", so dir "/x" and name "a" give "/x/a.mp3". An existing file there is overwritten,
         * because FileOutputStream truncates.
         */
        private final String writeRawFile(Activity activity, String dir, String fileName, int raw) {
            try {
                String filePath;
                String result = null;
                if (UiUtils.helpers.isExternalStorageMounted() && UiUtils.helpers.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && UiUtils.helpers.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(dir);
                    sb.append("/");
                    sb.append(fileName);
                    sb.append(".mp3");
                    filePath = sb.toString();
                    FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                    InputStream openRawResource = activity.getResources().openRawResource(raw);
                    // Copies in 1024-byte chunks until read returns -1 at end of stream; a return
                    // of 0 would also end the loop.
                    byte[] buffer = new byte[1024];
                    try {
                        while (true) {
                            int read = openRawResource.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                    } finally {
                        // Both streams are closed even if the copy throws, and the exception still
                        // reaches the outer catch.
                        openRawResource.close();
                        fileOutputStream.close();
                    }
                    String string = activity.getString(R.string.storage_download_file_successfully, new Object[]{filePath});
                    Toast.makeText(activity, string, Toast.LENGTH_LONG).show();
                    File file = new File(filePath);
                    // The scan makes the new file visible to media apps; no completion callback is
                    // registered.
                    MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, new String[]{file.getName()}, null);
                    result = filePath;
                } else {
                    Toast.makeText(activity, R.string.storage_write_error, Toast.LENGTH_LONG).show();
                }
                return result;
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Positive button closes the dialog and opens the app's settings page through
         * OpenSettingsListener; Cancel cancels the dialog.
         */
        public final void showSettingsRationale(Activity activity) {
            String string = activity.getString(R.string.permission_external_storage_allow_from_settings_rationale_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(string);
            builder.setNegativeButton(activity.getString(R.string.dialog_cancel), CancelListener.INSTANCE);
            builder.setPositiveButton(activity.getString(R.string.dialog_open_settings), new OpenSettingsListener(string, activity));
            AlertDialog dialog = builder.show();
            // Buttons are looked up after show(), because AlertDialog creates them only when
            // shown.
            Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positive.setTextColor(Color.BLACK);
            Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negative.setTextColor(Color.BLACK);
        }

        /**
         * The path string is parsed as a Uri and sent as EXTRA_STREAM with the type_audio MIME
         * string, and the user picks the target app from a chooser.
         */
        public final void shareAudio(Activity activity, String path) {
            Uri uri = Uri.parse(path);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(activity.getString(R.string.type_audio));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_text)));
        }

        public final void showStorageRationale(Activity activity) {
            String string = activity.getString(R.string.permission_external_storage_rationale_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(string);
            builder.setNegativeButton(activity.getString(R.string.dialog_cancel), DismissCancelListener.INSTANCE);
            builder.setPositiveButton(activity.getString(R.string.permission_external_storage_allow), new RequestPermissionListener(string, activity));
            AlertDialog dialog = builder.show();
            Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positive.setTextColor(Color.BLACK);
            Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negative.setTextColor(Color.BLACK);
        }

        /**
         * When a permission is missing, nothing is written and null comes back at once; the file
         * is saved only by a later call that finds both permissions granted.
         */
        public final String saveAudio(Activity activity, String path, String fileName, int raw) {
            if (UiUtils.helpers.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && UiUtils.helpers.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return writeRawFile(activity, path, fileName, raw);
            }
            // The rationale dialog appears only when the system advises one for both permissions;
            // otherwise both are requested directly with request code 200.
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) && activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showStorageRationale(activity);
            } else {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
            }
            return null;
        }

        // Rethrows any exception unchanged without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
