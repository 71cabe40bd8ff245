/*
 * Builds and owns a slide-out menu from the material drawer library, attached to the activity's
 * toolbar and root layout. setUp must run before close or isOpen, since both use the drawer it
 * creates. Each entry comes from a DrawerSection constant, and clicks are matched by list position
 * against those constants' ordinals. A click is then passed to the AppItemClickListener, opens
 * another screen, or shows an About dialog. Once built, the All memes entry is selected.
 */
package app.drawer;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import com.zenreza.android.extramemesoundboard.R;
import com.zenreza.android.extramemesoundboard.activity.MemesRouletteActivity;
import com.zenreza.android.extramemesoundboard.activity.StoreActivity;

import app.permission.ActivityExtensionsKt;
import app.permission.UiUtils;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationDrawer {
    private final AppCompatActivity activity;
    private final Toolbar toolbar;
    private final FrameLayout drawerLayout;
    private final AppItemClickListener listener;
    /**
     * Null until setUp assigns it, so close and isOpen throw if called earlier.
     */
    private Drawer drawer;

    public NavigationDrawer(AppCompatActivity activity, FrameLayout drawerLayout,
                            Toolbar toolbar, AppItemClickListener listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(drawerLayout, "drawerLayout");
        Intrinsics.checkNotNullParameter(toolbar, "toolbar");
        Intrinsics.checkNotNullParameter(listener, "onAppItemClickListener");
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.listener = listener;
    }

    public final void close() {
        this.drawer.closeDrawer();
    }

    public final boolean isOpen() {
        return this.drawer.isDrawerOpen();
    }

    public final void setUp() {
        // colorPrimaryDark resolved from the activity's current theme, so the slider background
        // follows whichever theme is applied.
        int themeColor = UiUtils.helpers.getThemeAttrValue(this.activity, R.attr.colorPrimaryDark);
        DrawerBuilder widget = new DrawerBuilder();
        widget.withActivity(this.activity);
        widget.withRootView(this.drawerLayout);
        widget.withToolbar(this.toolbar);
        // Gives the toolbar an animated toggle icon; together with close-on-click, the drawer
        // shuts after any item is tapped.
        widget.withActionBarDrawerToggleAnimated(true);
        widget.withTranslucentStatusBar(true);
        widget.withCloseOnClick(true);
        widget.withActionBarDrawerToggle(true);
        widget.withSliderBackgroundColor(themeColor);
        // The click listener compares positions with ordinals, and the header constants count too,
        // so this list must stay in exactly the enum's order. With Memes at 0, All memes is 1 and
        // About is 7; inserting an item shifts every branch.
        widget.addDrawerItems(
            (SectionDrawerItem) new SectionDrawerItem().withName(DrawerSection.MEMES.getLabel())
                    .withIdentifier(DrawerSection.MEMES.getId()).withDivider(false),
            (PrimaryDrawerItem) new PrimaryDrawerItem().withName(DrawerSection.ALL_MEMES.getLabel())
                    .withIdentifier(DrawerSection.ALL_MEMES.getId())
                    .withIcon(R.drawable.ic_all_memes).withIconTintingEnabled(true),
            (PrimaryDrawerItem) new PrimaryDrawerItem().withName(DrawerSection.FAVORITES.getLabel())
                    .withIdentifier(DrawerSection.FAVORITES.getId()).withIcon(R.drawable.ic_star_fill).withIconTintingEnabled(true),
            (PrimaryDrawerItem) new PrimaryDrawerItem().withName(DrawerSection.MEME_ROULETTE.getLabel())
                    .withIdentifier(DrawerSection.MEME_ROULETTE.getId()).withIcon(R.drawable.ic_roulette).withIconTintingEnabled(true),
            (SectionDrawerItem) new SectionDrawerItem().withName(DrawerSection.THEMES.getLabel())
                    .withIdentifier(DrawerSection.THEMES.getId()).withDivider(true),
            (PrimaryDrawerItem) new PrimaryDrawerItem().withName(DrawerSection.OPEN_THEMES.getLabel())
                    .withIdentifier(DrawerSection.OPEN_THEMES.getId()).withIcon(R.drawable.ic_tonality).withIconTintingEnabled(true),
            (SectionDrawerItem) new SectionDrawerItem().withName(DrawerSection.OTHER.getLabel())
                    .withIdentifier(DrawerSection.OTHER.getId()).withDivider(true),
            (PrimaryDrawerItem) new PrimaryDrawerItem().withName(DrawerSection.ABOUT_PROGRAM.getLabel())
                    .withIdentifier(DrawerSection.ABOUT_PROGRAM.getId()).withIcon(R.drawable.ic_info).withIconTintingEnabled(true)
        );
        widget.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {

            @Override
            public boolean onItemClick(View view, int position, IDrawerItem<?> drawerItem) {
                Intrinsics.checkNotNullParameter(drawerItem, "drawerItem");
                // Header positions 0, 4 and 6 (MEMES, THEMES, OTHER) match no branch, so tapping a
                // header does nothing here.
                if (position == DrawerSection.ALL_MEMES.ordinal()) {
                    listener.onAllMemesSelected();
                } else if (position == DrawerSection.FAVORITES.ordinal()) {
                    listener.onFavoritesSelected();
                } else if (position == DrawerSection.MEME_ROULETTE.ordinal()) {
                    // The new instance only supplies its class for the Intent. The current
                    // activity is not finished and stays on the back stack.
                    ActivityExtensionsKt.replaceActivity(activity, new MemesRouletteActivity());
                } else if (position == DrawerSection.OPEN_THEMES.ordinal()) {
                    ActivityExtensionsKt.replaceActivity(activity, new StoreActivity());
                } else if (position == DrawerSection.ABOUT_PROGRAM.ordinal()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NavigationDrawer.this.activity);
                    Drawable icon = ResourcesCompat.getDrawable(activity.getResources(),
                            R.drawable.ic_info, null);
                    // getDrawable can return null; the tint is then skipped and setIcon receives
                    // null, leaving the dialog without an icon.
                    if (icon != null)
                        icon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.BLACK, BlendModeCompat.SRC_ATOP));
                    builder.setTitle(DrawerSection.ABOUT_PROGRAM.getLabel());
                    builder.setIcon(icon);
                    // The version text fills the format argument of the message string resource.
                    builder.setMessage(builder.getContext().getString(R.string.dialog_about_programm_message, "1.3"));
                    builder.setPositiveButton(builder.getContext().getString(R.string.dialog_ok), new CancelClickListener(builder));
                    // The positive button exists only once the dialog is shown, so its colour is
                    // set on the dialog that show() returns.
                    builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                }
                // Returning false leaves the click unconsumed, so the library's own handling,
                // including closing the drawer, still happens.
                return false;
            }
        });
        // The drawer is attached to the activity only here, and the field becomes usable for close
        // and isOpen only after this line.
        this.drawer = widget.build();
        // selects "All memes"; the click-firing flag stays at its default
        this.drawer.setSelection(DrawerSection.ALL_MEMES.getId());
    }
}
