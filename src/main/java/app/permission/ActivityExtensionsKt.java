/*
 * Static helpers for an activity. They give the screen width in pixels, start another screen with
 * a slide animation, and show short snackbar or toast messages. Each one checks its arguments
 * first and throws on null.
 */
package app.permission;

import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenreza.android.extramemesoundboard.R;
import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityExtensionsKt {
    public static final int getScreenWidth(AppCompatActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getSize fills the point with the current orientation's dimensions, so the width returned
        // swaps with the height when the device rotates.
        display.getSize(size);
        return size.x;
    }

    /**
     * Starts the class of activity from current without finishing it, so the current screen
     * stays on the back stack.
     */
    public static final void replaceActivity(AppCompatActivity current,
                                             AppCompatActivity activity) {
        Intrinsics.checkNotNullParameter(current, "current");
        Intrinsics.checkNotNullParameter(activity, "activity");
        current.startActivity(new Intent(current, activity.getClass()));
        // Must come right after startActivity so the slide animations replace the default
        // transition for this launch.
        current.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static final void showSnackbar(View root, String message) {
        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(message, "message");
        // Snackbar looks upward from root for a suitable parent view to show in, so root need only
        // be inside the screen's layout.
        Snackbar.make(root, message, Snackbar.LENGTH_SHORT).show();
    }

    public static final void showToast(AppCompatActivity activity, String message) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(message, "message");
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

}
