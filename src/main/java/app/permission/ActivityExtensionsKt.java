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
    /**
     * Pixel width of the default display as reported by Display.getSize, which can leave out
     * system decoration areas.
     */
    public static final int getScreenWidth(AppCompatActivity $this$getScreenWidth) {
        Intrinsics.checkNotNullParameter($this$getScreenWidth, "$this$getScreenWidth");
        WindowManager wm = $this$getScreenWidth.getWindowManager();
        Intrinsics.checkNotNullExpressionValue(wm, "windowManager");
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        return width;
    }

    /**
     * Starts the class of activity from this activity without finishing it, so the current screen
     * stays on the back stack.
     */
    public static final void replaceActivity(AppCompatActivity $this$replaceActivity,
                                             AppCompatActivity activity) {
        Intrinsics.checkNotNullParameter($this$replaceActivity, "$this$replaceActivity");
        Intrinsics.checkNotNullParameter(activity, "activity");
        $this$replaceActivity.startActivity(new Intent($this$replaceActivity, activity.getClass()));
        // Must follow startActivity directly for the slide animation to apply to this transition.
        $this$replaceActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static final void showSnackbar(View root, String message) {
        Intrinsics.checkNotNullParameter(root, "root");
        Intrinsics.checkNotNullParameter(message, "message");
        // -1 equals Snackbar.LENGTH_SHORT.
        Snackbar snackbar = Snackbar.make(root, message, -1);
        Snackbar snackbar2 = snackbar;
        snackbar2.show();
    }

    public static final void showToast(AppCompatActivity $this$showToast, String message) {
        Intrinsics.checkNotNullParameter($this$showToast, "$this$showToast");
        Intrinsics.checkNotNullParameter(message, "message");
        Toast toast = Toast.makeText($this$showToast, message, Toast.LENGTH_SHORT);
        Toast toast2 = toast;
        toast2.show();
    }

}
