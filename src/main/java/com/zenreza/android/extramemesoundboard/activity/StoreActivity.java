/*
 * Runs the theme store screen: a list of themes whose locked, opened and installed states are kept
 * in default shared preferences, plus rewarded and interstitial ads that add money to the balance.
 * onCreate reads the current theme index, starts both ads (the interstitial only when the
 * launching intent lacks the recreation marker), sets up the toolbar and balance, then restores
 * each theme's status and binds the adapter. Adapter clicks are routed by status: a locked theme
 * is bought after a confirm dialog, an opened theme is applied by swapping statuses and recreating
 * the activity, and an installed one only shows a message.
 */
package com.zenreza.android.extramemesoundboard.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import app.sound.adapter.ThemeAdapter;
import app.ui.decoration.SpacingDecoration;
import app.audio.ThemeSelector;
import app.store.MoneyManager;
import app.store.ThemeItem;
import app.theme.ThemeCatalog;
import app.theme.ThemeCatalog.Theme;
import app.theme.ThemeStatus;
import app.permission.ActivityExtensionsKt;
import app.permission.UiUtils;

import com.zenreza.android.extramemesoundboard.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class StoreActivity extends AppCompatActivity implements ThemeAdapter.OnThemeClickListener {
    /**
     * Lazily created map from view id to the view found for it, filled only by findCachedView.
     */
    private HashMap viewCache;

    private RewardedAd rewardedAd;
    private InterstitialAd interstitialAd;
    private ThemeAdapter adapter;
    private SharedPreferences sharedPref;
    /**
     * Index of the theme applied when the activity was created; onThemeClick sets it back to
     * OPENED when another theme is applied.
     */
    private int selectedIndex;
    /**
     * Filled in the constructor so it exists before onCreate; statuses on its entries are changed
     * in place, and the adapter is given this same list.
     */
    private final ArrayList<Theme> themeList;

    /**
     * Creates a rewarded ad and returns it at once, while it is still loading; the load callbacks
     * only report success or failure in a snackbar. It is called again after each rewarded ad
     * closes, because a shown RewardedAd object cannot be shown a second time.
     */
    public final RewardedAd loadRewardedAd() {
        RewardedAd ad = new RewardedAd(this, getString(R.string.admob_rewarded_unit_id_release));
        ad.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                RelativeLayout store_root = (RelativeLayout) findCachedView(ViewIds.store_root);
                String string = getString(R.string.admob_rewarded_failed_to_load);
                ActivityExtensionsKt.showSnackbar(store_root, string);
            }

            @Override
            public void onRewardedAdLoaded() {
                RelativeLayout store_root = (RelativeLayout) findCachedView(ViewIds.store_root);
                String string = getString(R.string.admob_rewarded_loaded);
                ActivityExtensionsKt.showSnackbar(store_root, string);
            }
        });
        return ad;
    }

    private final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_unit_id_release));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener is attached right after loadAd is called. Once loaded, the ad is shown
        // immediately, and closing it pays the interstitial reward.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                showRewardMessage(R.integer.ad_interstitial_reward);
            }

            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Nothing to do when the interstitial fails to load.
            }
        });
    }

    /**
     * Must run after setContentView because it looks up the recycler in the layout. It restores
     * the statuses before creating the adapter, so the first bind already shows them.
     */
    private final void setupThemeList() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPref = preferences;

        // Restore each theme's saved status, locked by default.
        Iterator<Theme> iterator = themeList.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Theme theme = iterator.next();
            // The stored int is used as an index into ThemeStatus.values(), so each status code
            // must equal its ordinal. When nothing is stored for the key, the LOCKED code is the
            // default, so a theme never touched reads back as LOCKED.
            themeList.get(index).setStatus(ThemeStatus.values()[sharedPref.getInt(theme.getKey(), ThemeStatus.LOCKED.getCode())]);
            index++;
        }

        RecyclerView recycler_themes = (RecyclerView) findCachedView(ViewIds.recycler_themes);
        recycler_themes.setLayoutManager(new LinearLayoutManager(this));
        // The gap between rows is the 16dp dimension converted to pixels for this display.
        int spacing = UiUtils.helpers.getDimensionPixels(this, R.dimen.dim_16dp);
        ((RecyclerView) findCachedView(ViewIds.recycler_themes)).addItemDecoration(new SpacingDecoration(spacing));
        adapter = new ThemeAdapter(this, themeList, this);
        RecyclerView recyclerThemes = (RecyclerView) findCachedView(ViewIds.recycler_themes);
        recyclerThemes.setAdapter(adapter);
    }

    /**
     * Reads the reward amount from an integer resource, adds it to the balance, shows it through
     * the reward_text format, and redraws the balance text. Both ad kinds use this method, each
     * passing its own resource id.
     */
    private final void showRewardMessage(int rewardResId) {
        int rewardMoney = getResources().getInteger(rewardResId);
        MoneyManager.Companion.addMoney(this, rewardMoney);
        String rewardText = getString(R.string.reward_text, new Object[]{rewardMoney});
        ActivityExtensionsKt.showToast(this, rewardText);
        UiUtils.Helpers helpers = UiUtils.helpers;
        TextView textMoney = (TextView) findCachedView(ViewIds.text_money);
        helpers.showMoney(this, textMoney);
    }

    /**
     * Updates the status in memory, saves its code under the theme's key with an asynchronous
     * apply, and redraws only that row. Saving it as well lets the state survive the recreate in
     * onThemeClick.
     */
    private final void setThemeState(int position, ThemeStatus state) {
        themeList.get(position).setStatus(state);
        sharedPref.edit().putInt((themeList.get(position)).getKey(), state.getCode()).apply();
        RecyclerView.Adapter themeAdapter = adapter;
        themeAdapter.notifyItemChanged(position);
    }

    /**
     * Looks each view up once and keeps it in viewCache by id. A lookup that finds nothing stores
     * null, so that id is searched again on the next call.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    public void onWatchAdClick(View view, int position) {
        // If the rewarded ad has not finished loading, or failed to load, only a snackbar is
        // shown.
        if (rewardedAd.isLoaded()) {
            final RewardedAdCallback adCallback = new RewardedAdCallback() {

                @Override
                public void onRewardedAdClosed() {
                    // A fresh ad is requested on close so that a later click has one ready to
                    // show.
                    rewardedAd = loadRewardedAd();
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    RelativeLayout store_root = (RelativeLayout) findCachedView(ViewIds.store_root);
                    String string = getString(R.string.admob_rewarded_failed_to_show);
                    ActivityExtensionsKt.showSnackbar(store_root, string);
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // Money is granted only in this callback, not when the ad merely closes.
                    showRewardMessage(R.integer.ad_video_reward);
                }
            };
            rewardedAd.show(this, adCallback);
        } else {
            RelativeLayout store_root = (RelativeLayout) findCachedView(ViewIds.store_root);
            String string = getString(R.string.admob_rewarded_not_loaded);
            ActivityExtensionsKt.showSnackbar(store_root, string);
        }
    }

    @Override
    public void onThemeClick(View view, final int position) {
        final Theme theme = themeList.get(position);
        // The status decides the action: OPENED applies the theme, INSTALLED is the theme already
        // applied, and LOCKED starts a purchase.
        switch (theme.getStatus()) {
            case OPENED:
                RelativeLayout settingRoot = (RelativeLayout) findCachedView(ViewIds.store_root);
                String settingMessage = getString(R.string.theme_setting);
                ActivityExtensionsKt.showSnackbar(settingRoot, settingMessage);
                // The previously applied theme goes back to OPENED before the clicked one becomes
                // INSTALLED, so only one entry is INSTALLED. Both changes are saved to
                // preferences.
                setThemeState(selectedIndex, ThemeStatus.OPENED);
                setThemeState(position, ThemeStatus.INSTALLED);
                // Marks the recreation so the interstitial ad is not loaded again.
                getIntent().putExtra("RECREATE_ACTIVITY_EXTRA", "RECREATE_ACTIVITY_DATA");
                // recreate reuses this intent, so the next onCreate sees the extra set above, and
                // selectedIndex is resolved again there.
                this.recreate();
                break;
            case INSTALLED:
                RelativeLayout installedRoot = (RelativeLayout) findCachedView(ViewIds.store_root);
                String installedMessage = getString(R.string.theme_already_setted);
                ActivityExtensionsKt.showSnackbar(installedRoot, installedMessage);
                break;
            case LOCKED:
                ThemeItem item = new ThemeItem(theme);
                // ThemeItem wraps the theme so the money helper can compare its price with the
                // balance. If there is not enough money, a snackbar is shown instead of the
                // dialog.
                if (MoneyManager.Companion.canAfford(this, item)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    String confirmMessage = getString(R.string.store_dialog_theme_confirm_purchase, new Object[]{theme.getPrice()});
                    builder.setMessage(confirmMessage);
                    builder.setNegativeButton(getString(R.string.dialog_no), DialogCancelListener.INSTANCE);
                    builder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            MoneyManager.Companion.purchase(StoreActivity.this, new ThemeItem(theme));
                            UiUtils.Helpers helpers = UiUtils.helpers;
                            StoreActivity activity = StoreActivity.this;
                            TextView textMoney = (TextView) activity.findCachedView(ViewIds.text_money);
                            helpers.showMoney(activity, textMoney);
                            // After the purchase, the row's status is re-read from preferences
                            // under the theme's key rather than set here. Then only that row is
                            // redrawn.
                            themeList.get(position).setStatus(ThemeStatus.values()[sharedPref.getInt(theme.getKey(), -1)]);
                            adapter.notifyItemChanged(position);
                        }
                    });
                    AlertDialog dialog = builder.show();
                    // The button colours are set after show(), because getButton only returns the
                    // buttons of a dialog that has been shown.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                } else {
                    RelativeLayout storeRoot = (RelativeLayout) findCachedView(ViewIds.store_root);
                    Snackbar.make(storeRoot, R.string.store_not_enough_money_message, Snackbar.LENGTH_SHORT).show();
                }
            // A LOCKED click continues into default after its branch; default does nothing, so the
            // result is the same as a break.
            default:
                break;
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved before anything else so that onThemeClick knows which theme to demote when
        // another one is applied.
        selectedIndex = ThemeSelector.Companion.resolveThemeIndex(this);
        setContentView(R.layout.activity_store);
        // The ads SDK is initialised before either ad is requested.
        MobileAds.initialize(this);

        rewardedAd = loadRewardedAd();
        // Skip the interstitial when the activity was recreated after a theme change.
        if (!"RECREATE_ACTIVITY_DATA".equals(getIntent().getStringExtra("RECREATE_ACTIVITY_EXTRA"))) {
            loadInterstitialAd();
        }

        // The toolbar and balance views come from the layout, so these calls must follow
        // setContentView.
        UiUtils.helpers.setupToolbar(this, (Toolbar) findCachedView(ViewIds.toolbar_store));
        UiUtils.helpers.showMoney(this, (TextView) findCachedView(ViewIds.text_money));

        setupThemeList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId;
        // A null item is treated as id 0, which never matches home, and is passed on to the
        // superclass.
        if (item != null) {
            itemId = item.getItemId();
        } else {
            itemId = 0;
        }
        if (itemId == android.R.id.home) {
            // The toolbar's home button behaves like Back.
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public StoreActivity() {
        // The theme list is obtained at construction, before any lifecycle method runs.
        themeList = ThemeCatalog.Companion.getAllThemes();
    }
}
