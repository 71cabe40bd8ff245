package app.permission;

import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.e;

import com.zenreza.android.extramemesoundboard.R;
import com.google.android.material.snackbar.Snackbar;

import d.w.d.i;

public final class ActivityExtensionsKt {
    /**
     * Pixel width of the default display as reported by Display.getSize, which can leave out
     * system decoration areas.
     */
    public static final int getScreenWidth(e $this$getScreenWidth) {
        i.e($this$getScreenWidth, "$this$getScreenWidth");
        WindowManager wm = $this$getScreenWidth.getWindowManager();
        i.d(wm, "windowManager");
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
    public static final void replaceActivity(e $this$replaceActivity,
                                             e activity) {
        i.e($this$replaceActivity, "$this$replaceActivity");
        i.e(activity, "activity");
        $this$replaceActivity.startActivity(new Intent($this$replaceActivity, activity.getClass()));
        // Must follow startActivity directly for the slide animation to apply to this transition.
        $this$replaceActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static final void showSnackbar(View root, String message) {
        i.e(root, "root");
        i.e(message, "message");
        // -1 equals Snackbar.LENGTH_SHORT.
        Snackbar snackbar = Snackbar.X(root, message, -1);
        Snackbar snackbar2 = snackbar;
        snackbar2.M();
    }

    public static final void showToast(e $this$showToast, String message) {
        i.e($this$showToast, "$this$showToast");
        i.e(message, "message");
        Toast toast = Toast.makeText($this$showToast, message, Toast.LENGTH_SHORT);
        Toast toast2 = toast;
        toast2.show();
    }

}
