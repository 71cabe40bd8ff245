package app.drawer;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.d_2;
import androidx.appcompat.app.e;
import androidx.appcompat.widget.Toolbar;

import b.h.d.c.f;

import c.c.b.b_2;
import c.c.b.c_2;
import c.c.b.s.h;

import com.zenreza.android.extramemesoundboard.R;
import com.zenreza.android.extramemesoundboard.activity.MemesRouletteActivity;
import com.zenreza.android.extramemesoundboard.activity.StoreActivity;

import app.permission.ActivityExtensionsKt;
import app.permission.UiUtils;

import d.w.d.i;

/**
 * Builds the side drawer; setUp must run before close or isOpen, because drawer stays null until
 * then.
 */
public final class NavigationDrawer {
    private final e activity;
    private final Toolbar toolbar;
    private final FrameLayout drawerLayout;
    private final AppItemClickListener listener;
    private b_2 drawer;

    public NavigationDrawer(e activity, FrameLayout drawerLayout,
                            Toolbar toolbar, AppItemClickListener listener) {
        i.e(activity, "activity");
        i.e(drawerLayout, "drawerLayout");
        i.e(toolbar, "toolbar");
        i.e(listener, "onAppItemClickListener");
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.listener = listener;
    }

    public final void close() {
        this.drawer.a();
    }

    public final boolean isOpen() {
        return this.drawer.c();
    }

    public final void setUp() {
        // Read from the activity's theme at the moment setUp runs, so a later theme change is not
        // picked up.
        int themeColor = UiUtils.helpers.getThemeAttrValue(this.activity, R.attr.colorPrimaryDark);
        c_2 widget = new c_2();
        widget.Y(this.activity);
        widget.c0(this.drawerLayout);
        widget.f0(this.toolbar);
        widget.X(true);
        widget.g0(true);
        widget.Z(true);
        widget.d0(true);
        widget.e0(themeColor);
        // Items are added in DrawerSection order; the click handler relies on each item's position
        // equaling its section's ordinal.
        widget.a(
            (c.c.b.s.i) new c.c.b.s.i().K(DrawerSection.MEMES.getLabel())
                    .D(DrawerSection.MEMES.getId()).J(false),
            (h) new h().P(DrawerSection.ALL_MEMES.getLabel())
                    .D(DrawerSection.ALL_MEMES.getId())
                    .N(R.drawable.ic_all_memes).O(true),
            (h) new h().P(DrawerSection.FAVORITES.getLabel())
                    .D(DrawerSection.FAVORITES.getId()).N(R.drawable.ic_star_fill).O(true),
            (h) new h().P(DrawerSection.MEME_ROULETTE.getLabel())
                    .D(DrawerSection.MEME_ROULETTE.getId()).N(R.drawable.ic_roulette).O(true),
            (c.c.b.s.i) new c.c.b.s.i().K(DrawerSection.THEMES.getLabel())
                    .D(DrawerSection.THEMES.getId()).J(true),
            (h) new h().P(DrawerSection.OPEN_THEMES.getLabel())
                    .D(DrawerSection.OPEN_THEMES.getId()).N(R.drawable.ic_tonality).O(true),
            (c.c.b.s.i) new c.c.b.s.i().K(DrawerSection.OTHER.getLabel())
                    .D(DrawerSection.OTHER.getId()).J(true),
            (h) new h().P(DrawerSection.ABOUT_PROGRAM.getLabel())
                    .D(DrawerSection.ABOUT_PROGRAM.getId()).N(R.drawable.ic_info).O(true)
        );
        widget.b0(new b_2.a() {

            @Override
            public boolean a(View view, int position, c.c.b.s.j.a<?> drawerItem) {
                i.e(drawerItem, "drawerItem");
                // The header sections MEMES, THEMES and OTHER have no branch, so clicks on them do
                // nothing here.
                if (position == DrawerSection.ALL_MEMES.ordinal()) {
                    listener.onAllMemesSelected();
                } else if (position == DrawerSection.FAVORITES.ordinal()) {
                    listener.onFavoritesSelected();
                } else if (position == DrawerSection.MEME_ROULETTE.ordinal()) {
                    // Only the class of this new instance is used, to build the Intent.
                    ActivityExtensionsKt.replaceActivity(activity, new MemesRouletteActivity());
                } else if (position == DrawerSection.OPEN_THEMES.ordinal()) {
                    ActivityExtensionsKt.replaceActivity(activity, new StoreActivity());
                } else if (position == DrawerSection.ABOUT_PROGRAM.ordinal()) {
                    d_2.a builder = new d_2.a(NavigationDrawer.this.activity);
                    Drawable icon = f.b(activity.getResources(),
                            R.drawable.ic_info, null);
                    if (icon != null)
                        icon.setColorFilter(b.h.e.a.a(-16777216, b.h.e.b_2.SRC_ATOP));
                    builder.k(DrawerSection.ABOUT_PROGRAM.getLabel());
                    builder.e(icon);
                    builder.f(builder.b().getString(R.string.dialog_about_programm_message, "1.3"));
                    // CancelClickListener cancels the dialog whichever button is pressed.
                    builder.i(builder.b().getString(R.string.dialog_ok), new CancelClickListener(builder));
                    // Opaque black again, here for this button's text.
                    builder.l().e(-1).setTextColor(-16777216);
                }
                return false;
            }
        });
        // From here on close and isOpen can be used.
        this.drawer = widget.b();
        // selects "All memes"; mask 2 leaves the click-firing flag at its default
        b_2.f(this.drawer, DrawerSection.ALL_MEMES.getId(), false, 2, null);
    }
}
