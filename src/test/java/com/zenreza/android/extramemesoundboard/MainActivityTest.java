/*
 * Robolectric tests of the soundboard screen: the sound list, its stars and favourite filter,
 * playback through MusicPlayer, the mute button, saving and sharing a sound with storage
 * permission, and the navigation drawer. Each test writes preference keys first, then calls
 * start(), which builds the screen and idles the main looper so rows are bound. The helpers read
 * rows by adapter position. Two tests call the roulette helper and MusicPlayer directly, with no
 * screen.
 */
package com.zenreza.android.extramemesoundboard;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.MusicPlayer;
import app.ids.ViewIds;
import app.sound.adapter.SoundAdapter.SoundViewHolder;
import app.sound.roulette.RouletteSounds;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenreza.android.extramemesoundboard.activity.MainActivity;
import com.zenreza.android.extramemesoundboard.activity.MemesRouletteActivity;
import com.zenreza.android.extramemesoundboard.activity.StoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SharedPreferences prefs;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // The device's part: every raw sound plays for 600 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        // MusicPlayer is reached through static calls, so its enabled flag and current player are
        // reset before every test.
        MusicPlayer.setEnabled(true);
        MusicPlayer.setPlayer(null);
        // The app reads these same default preferences, so keys written here before start() shape
        // what the screen shows.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void start() {
        // setup() takes the activity through create, start and resume, and the idle afterwards
        // runs posted work so list rows exist.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(ViewIds.soundboardRecyclerView);
    }

    private SoundViewHolder row(int position) {
        return (SoundViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Reads every adapter row, so it depends on all rows being laid out; a row that isn't
        // would give a null holder.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(row(i).getTitleView().getText().toString());
        }
        return titles;
    }

    private int iconOf(SoundViewHolder holder) {
        // Identifies the star's drawable by the resource it was created from, which tells filled
        // from empty.
        return shadowOf(holder.getFavoriteButton().getDrawable()).getCreatedFromResId();
    }

    private void clickDrawerItem(int position) {
        // The drawer's own list; the positions tests click are row positions in it.
        RecyclerView drawer = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private ContextMenuBuilder longPress(int position) {
        // Builds the context menu a long press would, so tests can pick its items by id and pass
        // them to onContextItemSelected.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        row(position).onCreateContextMenu(menu, row(position).itemView, null);
        return menu;
    }

    @Test
    public void startShowsRegularAndOpenedRouletteSoundsWithTheirStars() {
        // Ding is opened through its roulette key, and Bruh is made a favourite by a key equal to
        // its name.
        prefs.edit().putBoolean("pref_roulette_open_sound_Ding", true).putBoolean("Bruh", true).apply();
        start();

        // The first start stores 0 under "Default".
        assertEquals(0, prefs.getInt("Default", -1));
        // The opened roulette sound comes before the regular sounds. Airhorn (row 1) has an empty
        // star and Bruh (row 2) a filled one.
        assertEquals(List.of("Ding", "Airhorn", "Bruh", "Sad trombone", "Wow"), titles());
        assertEquals(R.drawable.ic_star_border, iconOf(row(1)));
        assertEquals(R.drawable.ic_star_fill, iconOf(row(2)));
        assertNotNull(activity.findViewById(ViewIds.adView));
        assertNotNull(((Toolbar) activity.findViewById(ViewIds.mainToolbar)).getNavigationIcon());
    }

    @Test
    public void tappingARowPlaysItsSoundAndStopsThePreviousOne() {
        start();
        row(0).itemView.performClick();
        MediaPlayer first = MusicPlayer.getPlayer();
        assertTrue(first.isPlaying());
        // The bar counts ten steps per millisecond, so a 600 ms sound gives 6000.
        assertEquals(600 * 10, row(0).getProgressBar().getMax());

        row(1).itemView.performClick();
        // Starting another sound ends the first player and resets its row's bar to 0.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(0, row(0).getProgressBar().getProgress());
        assertTrue(MusicPlayer.getPlayer().isPlaying());
        // At the sound's end the player is let go and the bar is back at the start.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MusicPlayer.getPlayer());
        assertEquals(0, row(1).getProgressBar().getProgress());
    }

    @Test
    public void theStarTogglesAndKeepsTheFavourite() {
        start();
        row(0).getFavoriteButton().performClick();
        // The favourite's change is applied through posted work, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_star_fill, iconOf(row(0)));
        // The favourite is stored under the sound's name.
        assertTrue(prefs.getBoolean("Airhorn", false));

        // Full teardown and a fresh start show the star comes back from preferences, not from the
        // old screen.
        controller.pause().stop().destroy();
        start();
        assertEquals(R.drawable.ic_star_fill, iconOf(row(0)));
    }

    @Test
    public void onlyFavouritesSwitchAndDrawerFilterTheList() {
        prefs.edit().putBoolean("Wow", true).apply();
        start();
        SwitchCompat onlyFavorites = activity.findViewById(ViewIds.onlyFavoritesSwitch);
        onlyFavorites.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Wow"), titles());
        onlyFavorites.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Back to all four regular sounds, since no roulette sound is opened in this test.
        assertEquals(4, titles().size());

        // Drawer row 2 turns the favourites switch on and row 1 turns it off.
        clickDrawerItem(2);
        assertTrue(onlyFavorites.isChecked());
        clickDrawerItem(1);
        assertFalse(onlyFavorites.isChecked());
        assertEquals(4, titles().size());

        // A recreated screen, as on rotation, keeps the switch on and shows only the favourites.
        clickDrawerItem(2);
        // After recreate the old activity and list belong to a destroyed screen, so both are
        // fetched again.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(ViewIds.soundboardRecyclerView);
        assertEquals(List.of("Wow"), titles());
    }

    @Test
    public void volumeButtonMutesAtOnceAndItsIconFollows() {
        start();
        // A sound is playing when the button is pressed, so the mute applies to a live player.
        row(0).itemView.performClick();
        FloatingActionButton fab = activity.findViewById(ViewIds.fabVolume);
        fab.performClick();
        assertFalse(MusicPlayer.isEnabled());
        assertEquals(R.drawable.ic_volume_off, shadowOf(fab.getDrawable()).getCreatedFromResId());
        // Pausing and resuming the screen must not reset the icon.
        controller.pause().resume();
        assertEquals(R.drawable.ic_volume_off, shadowOf(fab.getDrawable()).getCreatedFromResId());
        fab.performClick();
        assertTrue(MusicPlayer.isEnabled());
        assertEquals(R.drawable.ic_volume_on, shadowOf(fab.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void downloadAndShareCopyTheSoundWhenPermitted() {
        // Both storage permissions are granted and storage is mounted, so saving and sharing go
        // ahead without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        // Row 1 is Bruh because nothing is opened or starred, and the copy lands in the app's
        // download folder.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Bruh.mp3");

        // Item 201 saves the sound and toasts its path without starting another screen.
        activity.onContextItemSelected(longPress(1).findItem(201));
        assertTrue(file.length() > 0);
        assertEquals("Saved to " + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onContextItemSelected(longPress(1).findItem(202));
        // Item 202 starts an intent that wraps the send intent in EXTRA_INTENT, the way a chooser
        // does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mpeg", send.getType());
        assertEquals(file.getAbsolutePath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void withoutPermissionItIsRequestedAndADenialExplains() {
        start();
        // With no permission granted, the save asks for both permissions under request code 200.
        activity.onContextItemSelected(longPress(0).findItem(201));
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        int[] denied = {PackageManager.PERMISSION_DENIED};
        // With a rationale due, a denial shows the explaining dialog, and its positive button asks
        // again under code 210.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(200, new String[]{WRITE_EXTERNAL_STORAGE}, denied);
        assertEquals(activity.getString(R.string.permission_external_storage_rationale_text), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(210, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Without a rationale, a denial instead points to the app's settings page, opened by the
        // dialog's positive button.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        activity.onRequestPermissionsResult(200, new String[]{WRITE_EXTERNAL_STORAGE}, denied);
        assertEquals(activity.getString(R.string.permission_external_storage_allow_from_settings_rationale_text), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void drawerOpensTheOtherScreensAndTheAboutDialog() {
        start();
        // Drawer rows 3, 5 and 7 open the roulette, the store and the about dialog.
        clickDrawerItem(3);
        assertEquals(MemesRouletteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickDrawerItem(5);
        assertEquals(StoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickDrawerItem(7);
        assertEquals("Meme soundboard, version 1.3", dialogMessage());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        start();
        DrawerLayout drawerLayout = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout);
        // Opened without animation so the drawer is fully open at once.
        drawerLayout.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The drawer slides shut frame by frame, as the device draws it.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // With the drawer already shut, back now finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rouletteSoundsComeFirstFromGoldDownWithTheirFlags() {
        RouletteSounds.RouletteHelper helper = RouletteSounds.helper;
        // Opens roulette sounds of three tiers through the helper, with no screen running.
        helper.markSoundOpened("Boing", prefs, RuntimeEnvironment.getApplication());
        helper.markSoundOpened("Fanfare", prefs, RuntimeEnvironment.getApplication());
        helper.markSoundOpened("Whistle", prefs, RuntimeEnvironment.getApplication());
        // Whistle is also made a favourite.
        prefs.edit().putBoolean("Whistle", true).apply();

        List<String> names = new ArrayList<>();
        List<Boolean> enabled = new ArrayList<>();
        for (app.model.sound.SoundItem item : helper.loadAllSounds(prefs, RuntimeEnvironment.getApplication())) {
            names.add(item.getName());
            enabled.add(item.isSelected());
        }
        // Opened roulette sounds come first from the highest tier down, Fanfare then Whistle then
        // Boing, followed by the regular sounds.
        assertEquals(List.of("Fanfare", "Whistle", "Boing", "Airhorn", "Bruh", "Sad trombone", "Wow"), names);
        // Only Whistle, the one favourite, is selected.
        assertEquals(List.of(false, true, false, false, false, false, false), enabled);
        assertEquals(R.raw.fanfare, helper.findSoundByName(RuntimeEnvironment.getApplication(), "Fanfare").getResId());
    }

    @Test
    public void muteReachesTheCurrentPlayerAndReleaseClearsIt() {
        // Playing a second sound ends the player of the first.
        MusicPlayer.Companion.play(RuntimeEnvironment.getApplication(), R.raw.wow);
        MediaPlayer previous = MusicPlayer.getPlayer();
        MusicPlayer.Companion.play(RuntimeEnvironment.getApplication(), R.raw.bruh);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
        MediaPlayer player = MusicPlayer.getPlayer();
        MusicPlayer.Companion.toggle();
        // toggle sets the current player's volume to 0, and a second toggle sets it back to 1.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        MusicPlayer.Companion.toggle();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

        // release ends the player and clears MusicPlayer's reference to it.
        MusicPlayer.Companion.release();
        assertNull(MusicPlayer.getPlayer());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
