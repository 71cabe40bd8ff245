/*
 * Builds SoundItem and RouletteItem lists by pairing sound names and resource ids from parallel
 * typed-array resources with boolean flags kept in SharedPreferences. Each sound has two flags:
 * one under its bare name, read as the item's selected state and written by saveSoundState, and
 * one under a key formatted from R.string.pref_roulette_open_sound, which markSoundOpened sets to
 * mark a roulette sound opened. loadAllSounds puts the opened roulette sounds before the regular
 * ones, buildLockedSounds turns unopened roulette sounds into wheel entries, and findSoundByName
 * fetches one sound from the three roulette tiers. Callers reach all of this through the one
 * static helper.
 */
package app.sound.roulette;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.preference.PreferenceManager;

import app.model.sound.SoundItem;

import com.zenreza.android.extramemesoundboard.R;
import com.zenreza.android.extramemesoundboard.roulette_library.model.RouletteItem;

import java.util.ArrayList;
import java.util.Objects;

public final class RouletteSounds {
    /**
     * The only instance; RouletteHelper's constructor is private, so callers go through this
     * field.
     */
    public static final RouletteHelper helper;

    static {
        helper = new RouletteHelper();
    }

    public static final class RouletteHelper {
        private RouletteHelper() {
        }

        /**
         * Walks the name array n and the id array n2 together by index and keeps only opened
         * sounds. Each kept item gets the id at the same index, or -1 when there is none, and the
         * flag stored under its name. For names [a, b] and ids [x, y] with only a opened, the
         * result is one item (a, x, a's flag). A null name entry makes requireNonNull throw
         * NullPointerException.
         */
        private final ArrayList<SoundItem> readRouletteSounds(final SharedPreferences sharedPreferences, final Context context, final int n, final int n2) {
            final Resources resources = context.getResources();
            final TypedArray obtainTypedArray = resources.obtainTypedArray(n);
            final TypedArray obtainTypedArray2 = resources.obtainTypedArray(n2);
            final ArrayList<SoundItem> list = new ArrayList<SoundItem>();
            for (int length = obtainTypedArray.length(), i = 0; i < length; ++i) {
                final String string = obtainTypedArray.getString(i);
                Objects.requireNonNull(string);
                if (this.isSoundOpened(string, sharedPreferences, context)) {
                    final boolean soundEnabled = this.isSoundEnabled(string, sharedPreferences);
                    final int value = obtainTypedArray2.getResourceId(i, -1);
                    list.add(new SoundItem(string, value, soundEnabled));
                }
            }
            obtainTypedArray.recycle();
            obtainTypedArray2.recycle();
            return list;
        }

        /**
         * Returns a new unselected item for the first name equal to soundName, or null if there is
         * none.
         */
        private final SoundItem findSound(final Context context, final String soundName, final int n, final int n2) {
            final Resources resources = context.getResources();
            final TypedArray obtainTypedArray = resources.obtainTypedArray(n);
            final TypedArray obtainTypedArray2 = resources.obtainTypedArray(n2);
            final int length = obtainTypedArray.length();
            SoundItem soundItem = null;
            int i = 0;
            while (i < length) {
                final String string = obtainTypedArray.getString(i);
                Objects.requireNonNull(string);
                // A null soundName matches nothing here, because names that reach this line are
                // non-null.
                if (Objects.equals(soundName, string)) {
                    soundItem = new SoundItem(string, obtainTypedArray2.getResourceId(i, -1), false);
                    break;
                }
                else {
                    ++i;
                }
            }
            obtainTypedArray.recycle();
            obtainTypedArray2.recycle();
            return soundItem;
        }

        /**
         * Fills the format string with the name to build the key; the default of false means a
         * sound with no stored key counts as not opened.
         */
        private final boolean isSoundOpened(final String s, final SharedPreferences sharedPreferences, final Context context) {
            final String string = context.getString(R.string.pref_roulette_open_sound, new Object[] { s });
            return sharedPreferences.getBoolean(string, false);
        }

        /**
         * The selected flag lives under the bare name, defaulting to false.
         */
        private final boolean isSoundEnabled(final String s, final SharedPreferences sharedPreferences) {
            return sharedPreferences.getBoolean(s, false);
        }

        /**
         * Keeps the names that readRouletteSounds would skip, those not yet opened, and turns each
         * into a RouletteItem.
         */
        public final ArrayList<RouletteItem> buildLockedSounds(final Context context, final int n, final int n2) {
            final SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            final Resources resources = context.getResources();
            final TypedArray obtainTypedArray = resources.obtainTypedArray(n);
            final TypedArray obtainTypedArray2 = resources.obtainTypedArray(n2);
            final ArrayList<RouletteItem> list = new ArrayList<RouletteItem>();
            for (int length = obtainTypedArray.length(), i = 0; i < length; ++i) {
                final String string = obtainTypedArray.getString(i);
                Objects.requireNonNull(string);
                // Every unopened sound gets the same icon and colour, so only the name stored in
                // text tells wheel entries apart.
                if (!this.isSoundOpened(string, sPrefs, context)) {
                    final RouletteItem e = new RouletteItem();
                    e.text = string;
                    e.iconRes = R.drawable.ic_surprise;
                    e.color = 0xFFFFF3E0;
                    list.add(e);
                }
            }
            obtainTypedArray.recycle();
            obtainTypedArray2.recycle();
            return list;
        }

        /**
         * Runs the bronze, silver and gold lookups in that order and returns the first non-null
         * result. All three run even when bronze already matches.
         */
        public final SoundItem findSoundByName(final Context context, final String soundName) {
            final ArrayList<SoundItem> list = new ArrayList<SoundItem>();
            list.add(this.findSound(context, soundName, R.array.rouletteSoundNamesBronze, R.array.rouletteSoundIdsBronze));
            list.add(this.findSound(context, soundName, R.array.rouletteSoundNamesSilver, R.array.rouletteSoundIdsSilver));
            list.add(this.findSound(context, soundName, R.array.rouletteSoundNamesGold, R.array.rouletteSoundIdsGold));
            for (final SoundItem soundItem : list) {
                if (soundItem != null) {
                    return soundItem;
                }
            }
            // With no match in any tier, the checked Exception escapes without being declared;
            // sneakyThrow never returns, so this throw only lets the method end without a value.
            throw sneakyThrow(new Exception("Database error"));
        }

        public final ArrayList<SoundItem> loadAllSounds(final SharedPreferences sharedPreferences, final Context context) {
            final Resources resources = context.getResources();
            final TypedArray obtainTypedArray = resources.obtainTypedArray(R.array.soundNames);
            final TypedArray obtainTypedArray2 = resources.obtainTypedArray(R.array.soundIDs);
            final ArrayList<SoundItem> list = new ArrayList<SoundItem>();
            // Opened roulette sounds come first in gold, silver, bronze order, the reverse of
            // findSoundByName's search; every regular sound follows, whatever its opened flag.
            list.addAll(this.readRouletteSounds(sharedPreferences, context, R.array.rouletteSoundNamesGold, R.array.rouletteSoundIdsGold));
            list.addAll(this.readRouletteSounds(sharedPreferences, context, R.array.rouletteSoundNamesSilver, R.array.rouletteSoundIdsSilver));
            list.addAll(this.readRouletteSounds(sharedPreferences, context, R.array.rouletteSoundNamesBronze, R.array.rouletteSoundIdsBronze));
            for (int length = obtainTypedArray.length(), i = 0; i < length; ++i) {
                final String string = obtainTypedArray.getString(i);
                Objects.requireNonNull(string);
                final boolean soundEnabled = this.isSoundEnabled(string, sharedPreferences);
                final int value = obtainTypedArray2.getResourceId(i, -1);
                list.add(new SoundItem(string, value, soundEnabled));
            }
            obtainTypedArray.recycle();
            obtainTypedArray2.recycle();
            return list;
        }

        public final void markSoundOpened(final String s, final SharedPreferences sharedPreferences, final Context context) {
            final String string = context.getString(R.string.pref_roulette_open_sound, new Object[] { s });
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later isSoundOpened on the same SharedPreferences sees true.
            sharedPreferences.edit().putBoolean(string, true).apply();
        }

        public final void saveSoundState(final SoundItem soundItem, final SharedPreferences sharedPreferences) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            // Writes under the same bare-name key that isSoundEnabled reads.
            edit.putBoolean(soundItem.getName(), soundItem.isSelected()).apply();
        }

        // Throws a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
            // The cast to T is unchecked, so the original throwable is thrown unchanged at
            // runtime, whatever its type.
            throw (T) thrown;
        }
    }
}
