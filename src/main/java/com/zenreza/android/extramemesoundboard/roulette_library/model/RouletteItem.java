package com.zenreza.android.extramemesoundboard.roulette_library.model;

import com.zenreza.android.extramemesoundboard.R;

/**
 * One slice of the wheel: its label, icon and colour. A slice that wins nothing carries the
 * ic_cry icon.
 */
public class RouletteItem {
    public String text;
    public int iconRes;
    public int color;

    public boolean isEmpty() {
        return iconRes == R.drawable.ic_cry;
    }
}
