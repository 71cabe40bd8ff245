/*
 * Picks the app theme from per-theme status integers kept in the default SharedPreferences, keyed
 * by each theme's key.
 */
package app.audio;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.theme.ThemeCatalog;
import app.theme.ThemeStatus;

public final class ThemeSelector {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        /**
         * When the default theme's key has no stored value (the -1 fallback), it is marked
         * INSTALLED and its index is returned without calling setTheme. Otherwise the first theme
         * in catalog order that is marked INSTALLED is applied and its index returned; if none is,
         * the result is -1.
         */
        public final int resolveThemeIndex(Activity activity) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            int indexOf = ThemeCatalog.Companion.getAllThemes().indexOf(ThemeCatalog.Companion.getDefaultTheme());
            // No stored state for the default theme yet: mark it installed and use it.
            if (preferences.getInt(ThemeCatalog.Companion.getAllThemes().get(indexOf).getKey(), -1) == -1) {
                preferences.edit().putInt(ThemeCatalog.Companion.getAllThemes().get(indexOf).getKey(), ThemeStatus.INSTALLED.getCode()).apply();
                return indexOf;
            }
            for (ThemeCatalog.Theme theme : ThemeCatalog.Companion.getAllThemes()) {
                if (preferences.getInt(theme.getKey(), -1) == ThemeStatus.INSTALLED.getCode()) {
                    activity.setTheme(theme.getStyleRes());
                    return ThemeCatalog.Companion.getAllThemes().indexOf(theme);
                }
            }
            return -1;
        }
    }
}
