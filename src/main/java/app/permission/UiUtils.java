/*
 * Theme, resource and system helpers, reached through the single static helpers instance. Several
 * methods turn a theme attribute into a value: a colour, a dimension in pixels or a drawable. The
 * others set up a toolbar as the action bar with a white up arrow, check a runtime permission or
 * the storage state, open this app's system settings page, and show the stored money amount as
 * styled text.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;

import app.store.MoneyManager;

import com.zenreza.android.extramemesoundboard.R;

import kotlin.jvm.internal.Intrinsics;

public final class UiUtils {
    /**
     * Helpers has a private constructor, so this shared instance is how callers reach its methods.
     */
    public static final Helpers helpers = new Helpers();

    public static final class Helpers {
        private Helpers() {
        }

        /**
         * Returns the resolved value's raw data. The true flag follows references, so an attribute
         * pointing at a colour resource yields the colour itself, not the resource id.
         */
        public final int getThemeAttrValue(Context context, int attr) {
            Intrinsics.checkNotNullParameter(context, "context");
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(attr, typedValue, true);
            return typedValue.data;
        }

        /**
         * Same lookup against a given theme, for callers holding a theme other than a context's
         * own.
         */
        public final int getThemeAttrValue(Resources.Theme theme, int attr) {
            Intrinsics.checkNotNullParameter(theme, "theme");
            TypedValue typedValue = new TypedValue();
            theme.resolveAttribute(attr, typedValue, true);
            return typedValue.data;
        }

        /**
         * A dimen resource may itself refer to a theme attribute. In that case the attribute id
         * sits in value.data and is resolved through the context's theme; otherwise the dimension
         * is read directly. Both paths truncate to whole pixels, so 10.7px becomes 10.
         */
        public final int getDimensionPixels(Context context, int res) {
            Intrinsics.checkNotNullParameter(context, "context");
            TypedValue value = new TypedValue();
            context.getResources().getValue(res, value, true);
            if (value.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{value.data});
                // Falls back to 0 when the theme does not define the attribute.
                int dimensionPixelOffset = array.getDimensionPixelOffset(0, 0);
                // recycle hands the array back for reuse, so it must come after the value has been
                // read.
                array.recycle();
                return dimensionPixelOffset;
            }
            return context.getResources().getDimensionPixelOffset(res);
        }

        /**
         * Reads the drawable resource id stored in the theme attribute and loads it without a
         * theme. A null drawable makes checkNotNull throw, so the result is non-null whenever the
         * method returns.
         */
        public final Drawable getThemeDrawable(Context context, int attr) {
            Intrinsics.checkNotNullParameter(context, "context");
            TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attr});
            int resId = array.getResourceId(0, 0);
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
                    resId, null);
            array.recycle();
            Intrinsics.checkNotNull(drawable);
            return drawable;
        }

        /**
         * Like the variant above, but the attribute is read from the given theme and the drawable
         * is loaded with it, so theme references inside the drawable resolve against that theme.
         */
        public final Drawable getThemeDrawable(Context context, Resources.Theme theme, int attr) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(theme, "theme");
            TypedArray array = theme.obtainStyledAttributes(new int[]{attr});
            int resId = array.getResourceId(0, 0);
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
                    resId, theme);
            array.recycle();
            Intrinsics.checkNotNull(drawable);
            return drawable;
        }

        /**
         * Makes the toolbar the activity's action bar, enables the up arrow, then tints the
         * navigation icon white. The icon is read only after up navigation is enabled, so the
         * arrow set by that call is the one tinted.
         */
        public final void setupToolbar(AppCompatActivity activity, Toolbar toolbar) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(toolbar, "toolbar");
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            // getSupportActionBar can return null; the up arrow is then not enabled, but the
            // tinting below still runs.
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            Drawable navigationIcon;
            // BlendModeColorFilter needs API 29, so older versions use the PorterDuff overload. A
            // toolbar without a navigation icon is left untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                navigationIcon = toolbar.getNavigationIcon();
                if (navigationIcon != null) {
                    navigationIcon.setColorFilter(new BlendModeColorFilter(Color.WHITE, BlendMode.SRC_ATOP));
                }
            } else {
                navigationIcon = toolbar.getNavigationIcon();
                if (navigationIcon != null) {
                    navigationIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
            }

        }

        /**
         * True only for PERMISSION_GRANTED; any other result gives false.
         */
        public final boolean hasPermission(Context context, String permission) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(permission, "permission");
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }

        public final boolean isExternalStorageMounted() {
            // Other states, including read-only mounting, are different strings.
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        /**
         * The data URI is "package:" followed by the app's package name, which tells the settings
         * screen which app to show. The request code 200 comes back to the activity's
         * onActivityResult when the user returns.
         */
        public final void openAppSettings(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            StringBuilder stringBuilder = new StringBuilder().append("package:");
            String packageName = activity.getPackageName();
            Uri uri = Uri.parse(stringBuilder.append(packageName).toString());
            intent.setData(uri);
            activity.startActivityForResult(intent, 200);
        }

        /**
         * Fills the money_text format string with the amount from MoneyManager and parses it as
         * HTML in legacy mode, so markup in that string shows as styled text.
         */
        public final void showMoney(Activity activity, TextView textView) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(textView, "textView");
            String text = activity.getString(R.string.money_text,
                    MoneyManager.Companion.getMoney(activity));
            textView.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
    }
}
