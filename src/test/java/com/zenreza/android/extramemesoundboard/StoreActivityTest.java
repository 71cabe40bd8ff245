/*
 * Robolectric tests of the store screen, the theme selector and the money manager. Preferences
 * carry the state: "pref_money" holds the balance, and each theme key holds 0 for the theme in
 * use, 1 for one that is bought, and is absent for a locked one. The store's list has the video
 * row at position 0 and themes from position 1. settle() lets the ad load, and in these tests that
 * also pays 2 once. The last two tests call ThemeSelector and MoneyManager with a bare activity as
 * context.
 */
package com.zenreza.android.extramemesoundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.ThemeSelector;
import app.ids.ViewIds;
import app.permission.UiUtils;
import app.store.MoneyManager;
import app.store.ThemeItem;
import app.store.TicketItem;
import app.theme.ThemeCatalog;

import com.zenreza.android.extramemesoundboard.activity.MainActivity;
import com.zenreza.android.extramemesoundboard.activity.StoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    /**
     * colorPrimary values the Red and Green themes are expected to resolve to.
     */
    private static final int RED_PRIMARY = 0xFFD32F2F;
    private static final int GREEN_PRIMARY = 0xFF388E3C;
    private SharedPreferences prefs;
    private ActivityController<StoreActivity> controller;
    private StoreActivity activity;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void start() {
        controller = Robolectric.buildActivity(StoreActivity.class).setup();
        activity = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the ads load and the snackbars that report it go. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(ViewIds.recycler_themes);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int lockIcon(int position) {
        return shadowOf(((ImageView) row(position).findViewById(ViewIds.image_lock)).getDrawable()).getCreatedFromResId();
    }

    private String balance() {
        return ((TextView) activity.findViewById(ViewIds.text_money)).getText().toString();
    }

    /** The texts of the snackbars on screen, the newest last. */
    private List<String> snackbars() {
        // Idles first so snackbars posted by a click are attached before the content view is
        // searched.
        idle();
        List<String> texts = new ArrayList<>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only snackbar views contain this text view; other children return null and are
            // skipped.
            TextView text = content.getChildAt(i).findViewById(com.google.android.material.R.id.snackbar_text);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private int primaryColor(Activity screen) {
        // Reads colorPrimary from the screen's theme, showing which theme the screen was created
        // in.
        return UiUtils.helpers.getThemeAttrValue(screen, R.attr.colorPrimary);
    }

    @Test
    public void opensInTheInstalledThemeWithBalanceAdRowAndThemes() {
        // Default is bought, Red is in use and the balance is 40.
        prefs.edit().putInt("Default", 1).putInt("Red", 0).putInt("pref_money", 40).apply();
        start();

        assertEquals(RED_PRIMARY, primaryColor(activity));
        assertEquals("Money: 40 $", balance());
        assertEquals("Watch a video and get 5 $", ((TextView) row(0).findViewById(ViewIds.text_watch_ad)).getText().toString());
        assertEquals("Default", ((TextView) row(1).findViewById(ViewIds.text_theme)).getText().toString());
        // Bought Default shows an open lock and no price; Red, in use, shows a check and a tinted
        // row.
        assertEquals(R.drawable.ic_lock_open, lockIcon(1));
        assertEquals(View.GONE, row(1).findViewById(ViewIds.text_theme_price).getVisibility());
        assertEquals(R.drawable.ic_check_circle_outline, lockIcon(2));
        assertEquals(0xFFFFCDD2, ((ColorDrawable) row(2).getBackground()).getColor());
        assertEquals(R.drawable.ic_lock, lockIcon(3));
        assertEquals("15 $", ((TextView) row(3).findViewById(ViewIds.text_theme_price)).getText().toString());
        // Rows scrolled in reuse the opened themes' rows, and a locked theme shows its price again.
        RecyclerView list = activity.findViewById(ViewIds.recycler_themes);
        // Ten steps of 81 pixels, each followed by an idle so the list lays out the rows scrolled
        // in.
        for (int step = 0; step < 10; step++) {
            list.scrollBy(0, 81);
            idle();
        }
        for (int position = 7; position <= 11; position++) {
            assertEquals(View.VISIBLE, row(position).findViewById(ViewIds.text_theme_price).getVisibility());
        }

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void watchingTheVideoAddsItsRewardOnceLoaded() {
        prefs.edit().putInt("pref_money", 0).apply();
        start();
        row(0).performClick();
        // Before the video has loaded, a click only shows the snackbar and pays nothing.
        assertEquals(List.of("The video is not loaded yet, try again later"), snackbars());
        assertEquals(0, MoneyManager.Companion.getMoney(activity));

        settle();
        // The interstitial shown once loaded pays its reward once.
        assertEquals(2, MoneyManager.Companion.getMoney(activity));
        row(0).performClick();
        // The loaded video pays 5, so 2 becomes 7.
        assertEquals(7, MoneyManager.Companion.getMoney(activity));
        assertEquals("Money: 7 $", balance());
        // The next video is still loading.
        row(0).performClick();
        assertEquals(List.of("The video is not loaded yet, try again later"), snackbars());
        settle();
        row(0).performClick();
        // After the second settle the video has loaded again and pays 5: 7 becomes 12, with no
        // second interstitial payment.
        assertEquals(12, MoneyManager.Companion.getMoney(activity));
    }

    @Test
    public void buyingALockedThemeAsksThenTakesThePrice() {
        // Settling pays 2, so the balance is 30 when the dialog opens.
        prefs.edit().putInt("pref_money", 28).apply();
        start();
        settle();
        row(3).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Buy this theme for 15 $?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Declining leaves the 30 and stores nothing for Green.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(30, MoneyManager.Companion.getMoney(activity));
        assertEquals(-1, prefs.getInt("Green", -1));

        row(3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(15, MoneyManager.Companion.getMoney(activity));
        assertEquals("Money: 15 $", balance());
        assertEquals(1, prefs.getInt("Green", -1));
        assertEquals(R.drawable.ic_lock_open, lockIcon(3));
    }

    @Test
    public void aLockedThemeBeyondTheBalanceIsRefused() {
        // Settling brings 3 to 5, still under the 15 $ price, so the purchase is refused and the
        // balance stays 5.
        prefs.edit().putInt("pref_money", 3).apply();
        start();
        settle();
        row(3).performClick();
        assertTrue(snackbars().contains("Not enough money"));
        assertEquals(5, MoneyManager.Companion.getMoney(activity));
        assertEquals(-1, prefs.getInt("Green", -1));
    }

    @Test
    public void settingAnOpenedThemeRecreatesTheScreensInIt() {
        // Green is bought and no theme is stored yet, so start stores Default as in use and row 1
        // reports it is already set.
        prefs.edit().putInt("Green", 1).putInt("pref_money", 0).apply();
        start();
        settle();
        row(1).performClick();
        assertTrue(snackbars().contains("This theme is already set"));

        // Choosing bought Green puts it in use (0) and marks Default bought (1), then recreates
        // the screen.
        row(3).performClick();
        idle();
        assertEquals(0, prefs.getInt("Green", -1));
        assertEquals(1, prefs.getInt("Default", -1));
        // After recreation the controller holds a new activity instance.
        StoreActivity recreated = controller.get();
        assertFalse(recreated == activity);
        assertEquals(GREEN_PRIMARY, primaryColor(recreated));
        // The screen relaunched with the intent it marked does not pay the interstitial again.
        int money = MoneyManager.Companion.getMoney(recreated);
        Robolectric.buildActivity(StoreActivity.class, activity.getIntent()).setup();
        assertEquals(money, MoneyManager.Companion.getMoney(recreated));

        // A new main screen also starts in the Green theme.
        assertEquals(GREEN_PRIMARY, primaryColor(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void themeSelectorStoresDefaultOnFirstRunThenFollowsTheStoredTheme() {
        // The activity is built but not set up; it only serves as a context.
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        // On first run the selector returns 1 and stores Default as in use.
        assertEquals(1, ThemeSelector.Companion.resolveThemeIndex(screen));
        assertEquals(0, prefs.getInt("Default", -1));

        prefs.edit().putInt("Default", 1).putInt("Raspberry", 0).apply();
        // Raspberry in use gives 7. Once no theme key holds 0, the selector returns -1.
        assertEquals(7, ThemeSelector.Companion.resolveThemeIndex(screen));
        prefs.edit().putInt("Raspberry", 1).apply();
        assertEquals(-1, ThemeSelector.Companion.resolveThemeIndex(screen));
    }

    @Test
    public void moneyStartsAtTheDefaultAndAPurchaseNeedsTheWholePrice() {
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        // An unset balance reads as 20.
        assertEquals(20, MoneyManager.Companion.getMoney(screen));
        // 20 - 5 leaves 15: a 15 $ ticket is affordable, a 16 $ one is not.
        MoneyManager.Companion.addMoney(screen, -5);
        assertTrue(MoneyManager.Companion.canAfford(screen, new TicketItem(15)));
        assertFalse(MoneyManager.Companion.canAfford(screen, new TicketItem(16)));

        ThemeCatalog.Theme lime = ThemeCatalog.Companion.getAllThemes().get(9);
        // 15 + 10 = 25. The purchase leaves 0, so this theme costs 25 and is then stored as
        // bought.
        MoneyManager.Companion.addMoney(screen, 10);
        MoneyManager.Companion.purchase(screen, new ThemeItem(lime));
        assertEquals(0, MoneyManager.Companion.getMoney(screen));
        assertEquals(1, prefs.getInt("Lime", -1));
        // A purchase the balance can't cover throws, and the balance stays at 0.
        try {
            MoneyManager.Companion.purchase(screen, new TicketItem(1));
            fail();
        } catch (Exception short_) {
            assertEquals(0, MoneyManager.Companion.getMoney(screen));
        }
    }
}
