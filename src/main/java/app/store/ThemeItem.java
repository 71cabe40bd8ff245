/*
 * Store item for a theme, priced from that theme. Buying it stores OPENED under the theme's key,
 * which differs from the INSTALLED status ThemeSelector applies.
 */
package app.store;

import android.content.SharedPreferences;

import app.theme.ThemeCatalog;
import app.theme.ThemeStatus;

public final class ThemeItem extends StoreItem {
    private final ThemeCatalog.Theme theme;

    public ThemeItem(ThemeCatalog.Theme theme) {
        super(theme.getKey(), theme.getPrice());
        this.theme = theme;
    }

    @Override
    public void onPurchased(SharedPreferences sharedPreferences) {
        sharedPreferences.edit().putInt(this.theme.getKey(), ThemeStatus.OPENED.getCode()).apply();
    }
}
