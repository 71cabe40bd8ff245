/*
 * Fixed catalogue of colour themes, each with a preference key, display name, style resource,
 * price, unlock status and premium flag. All entries are static and shared. getAllThemes hands out
 * the same list and the same Theme objects each time, so a status change or list edit is seen by
 * every later caller in the process. The list's first element is a blank placeholder, not a real
 * theme.
 */
package app.theme;

import com.zenreza.android.extramemesoundboard.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ThemeCatalog {
    public static final Companion Companion = new Companion();
    /**
     * Style and price are -1.
     */
    private static final Theme EMPTY_THEME = new Theme("", "", -1, -1, ThemeStatus.LOCKED, false);
    /**
     * The one theme here not starting LOCKED.
     */
    private static final Theme DEFAULT_THEME = new Theme("Default", "Default", R.style.AppTheme, 0, ThemeStatus.INSTALLED, false);
    /**
     * Prices rise from 10 for Red through 15 and 25 to 50 for Halloween, while Default costs 0.
     */
    private static final Theme RED_THEME = new Theme("Red", "Red", R.style.RedTheme, 10, ThemeStatus.LOCKED, false);
    private static final Theme GREEN_THEME = new Theme("Green", "Green", R.style.GreenTheme, 15, ThemeStatus.LOCKED, false);
    private static final Theme YELLOW_THEME = new Theme("Yellow", "Yellow", R.style.YellowTheme, 15, ThemeStatus.LOCKED, false);
    private static final Theme BLUE_THEME = new Theme("Blue", "Blue", R.style.BlueTheme, 15, ThemeStatus.LOCKED, false);
    private static final Theme LIGHTBLUE_THEME = new Theme("Lightblue", "Light blue", R.style.LightblueTheme, 15, ThemeStatus.LOCKED, false);
    private static final Theme RASPBERRY_THEME = new Theme("Raspberry", "Raspberry", R.style.RaspberryTheme, 25, ThemeStatus.LOCKED, false);
    /**
     * Pink and Halloween are the only entries with the premium flag set.
     */
    private static final Theme PINK_THEME = new Theme("Pink", "Pink", R.style.PinkTheme, 25, ThemeStatus.LOCKED, true);
    private static final Theme LIME_THEME = new Theme("Lime", "Lime", R.style.LimeTheme, 25, ThemeStatus.LOCKED, false);
    private static final Theme KRAKEN_THEME = new Theme("Kraken", "Kraken", R.style.KrakenTheme, 25, ThemeStatus.LOCKED, false);
    private static final Theme HALLOWEEN_THEME = new Theme("Halloween", "Halloween", R.style.HalloweenTheme, 50, ThemeStatus.LOCKED, true);
    /**
     * Callers see this order, not the declaration order. The placeholder is at index 0 and Default
     * at 1, Lightblue (5) comes before Blue (6), and Halloween is last at 11 of 12 elements.
     */
    private static final ArrayList<Theme> ALL_THEMES = CollectionsKt.arrayListOf(EMPTY_THEME, DEFAULT_THEME, RED_THEME, GREEN_THEME, YELLOW_THEME, LIGHTBLUE_THEME, BLUE_THEME, RASPBERRY_THEME, PINK_THEME, LIME_THEME, KRAKEN_THEME, HALLOWEEN_THEME);

    public static final class Companion {
        private Companion() {

        }

        /**
         * Returns the same shared object each call, so its status is the one the catalogue list
         * holds.
         */
        public final Theme getDefaultTheme() {
            return DEFAULT_THEME;
        }

        /**
         * Returns the backing list itself, not a copy, so adding, removing or reordering changes
         * it for all callers.
         */
        public final ArrayList<Theme> getAllThemes() {
            return ALL_THEMES;
        }
    }

    /**
     * One theme's data. Every field except status is fixed at construction.
     */
    public static final class Theme {
        private final String key;
        private final String name;
        private final int styleRes;
        private final int price;
        private ThemeStatus status;
        private final boolean premium;

        /**
         * prefKey and themeName are stored as key and name. Price and styleRes are not
         * range-checked, so negatives such as the placeholder's -1 are accepted.
         */
        public Theme(String prefKey, String themeName, int styleRes, int price, ThemeStatus status, boolean premium) {
            Intrinsics.checkNotNullParameter(prefKey, "prefKey");
            Intrinsics.checkNotNullParameter(themeName, "themeName");
            Intrinsics.checkNotNullParameter(status, "status");
            this.key = prefKey;
            this.name = themeName;
            this.styleRes = styleRes;
            this.price = price;
            this.status = status;
            this.premium = premium;
        }

        public final int getPrice() {
            return this.price;
        }

        public final boolean isPremium() {
            return this.premium;
        }

        public final String getKey() {
            return this.key;
        }

        public final ThemeStatus getStatus() {
            return this.status;
        }

        public final int getStyleRes() {
            return this.styleRes;
        }

        public final String getName() {
            return this.name;
        }

        /**
         * Null is rejected with an exception. The new status is visible through every reference to
         * this shared object.
         */
        public final void setStatus(ThemeStatus themeStatus) {
            Intrinsics.checkNotNullParameter(themeStatus, "<set-?>");
            this.status = themeStatus;
        }
    }
}
