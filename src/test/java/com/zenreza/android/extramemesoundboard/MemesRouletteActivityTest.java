/*
 * Robolectric tests of the roulette screen and its wheel. A spin is a click on the start button,
 * then ten seconds of idled main looper so the wheel stops and the result is toasted. Progress
 * lives in preferences: the stored tier, one opened flag per won sound, the money balance and the
 * final flag. Since the slice landed on isn't fixed by the tests, winning tests repeat spins up to
 * 300 times until the wanted sound's flag is set. The wheel and item tests drive LuckyWheelView,
 * RouletteItem and the roulette helper directly.
 */
package com.zenreza.android.extramemesoundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.audio.MusicPlayer;
import app.ids.ViewIds;
import app.model.sound.SoundItem;
import app.sound.roulette.RouletteSounds;
import app.store.MoneyManager;

import com.zenreza.android.extramemesoundboard.activity.MemesRouletteActivity;
import com.zenreza.android.extramemesoundboard.activity.StoreActivity;
import com.zenreza.android.extramemesoundboard.roulette_library.LuckyWheelView;
import com.zenreza.android.extramemesoundboard.roulette_library.model.RouletteItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemesRouletteActivityTest {
    private SharedPreferences prefs;
    private MemesRouletteActivity activity;

    @Before
    public void setUp() {
        // Every sound lasts 600 ms, and the static player is cleared so no player is left from an
        // earlier test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        MusicPlayer.setPlayer(null);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void start() {
        activity = Robolectric.buildActivity(MemesRouletteActivity.class).setup().get();
    }

    private Button startButton() {
        return activity.findViewById(ViewIds.btn_start_roulette);
    }

    private int money() {
        return MoneyManager.Companion.getMoney(activity);
    }

    private boolean opened(String sound) {
        return prefs.getBoolean("pref_roulette_open_sound_" + sound, false);
    }

    /** Buys a ticket and lets the wheel stop; returns what the screen toasted. */
    private String spin() {
        startButton().performClick();
        // Ten seconds of looper time lets the wheel's rotation finish and its end listener report
        // the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Spins until the given sound is won, at most 300 times. */
    private void spinUntilWon(String sound) {
        // Bounded at 300 spins so a sound that never comes up fails the assertion instead of
        // looping forever.
        for (int i = 0; i < 300 && !opened(sound); i++) {
            spin();
        }
        assertTrue(opened(sound));
    }

    @Test
    public void opensWithTheStoredTierItsPriceAndTheBalance() {
        start();
        // With no stored tier and the default balance of 20, the first tier's ticket costs 5.
        assertEquals("Spin for 5 $", startButton().getText().toString());
        assertEquals("Money: 20 $", ((TextView) activity.findViewById(ViewIds.text_money)).getText().toString());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        // Stored tier 1 raises the ticket to 10.
        prefs.edit().putInt("pref_roulette_type", 1).apply();
        start();
        assertEquals("Spin for 10 $", startButton().getText().toString());
    }

    @Test
    public void aSpinTakesTheTicketAndAWonSoundJoinsTheSoundboard() {
        // 2000 covers hundreds of 5 $ tickets for the loop below.
        prefs.edit().putInt("pref_money", 2000).apply();
        start();
        spin();
        // One ticket costs 5, so 2000 becomes 1995.
        assertEquals(1995, money());
        assertEquals("Money: 1995 $", ((TextView) activity.findViewById(ViewIds.text_money)).getText().toString());

        // Spins until either of the first tier's two sounds is won; every spin before that must
        // toast a loss.
        for (int i = 0; i < 300 && !opened("Boing") && !opened("Drum roll"); i++) {
            String toast = spin();
            if (!opened("Boing") && !opened("Drum roll")) {
                assertEquals("Not lucky this time", toast);
            }
        }
        String won = opened("Boing") ? "Boing" : "Drum roll";
        assertEquals(won, ShadowToast.getTextOfLatestToast());
        // Only one sound is won per spin, so the other stays locked and the tier stays at 0.
        assertFalse(opened(won.equals("Boing") ? "Drum roll" : "Boing"));
        assertEquals(0, prefs.getInt("pref_roulette_type", 0));
        List<String> soundboard = new ArrayList<>();
        for (SoundItem item : RouletteSounds.helper.loadAllSounds(prefs, activity)) {
            soundboard.add(item.getName());
        }
        assertTrue(soundboard.contains(won));
    }

    @Test
    public void winningATiersLastSoundOpensTheNextUntilAllAreWon() {
        // With Boing already open, Drum roll is the first tier's last sound, and winning it opens
        // the silver tier.
        prefs.edit().putInt("pref_money", 100000).putBoolean("pref_roulette_open_sound_Boing", true).apply();
        start();
        spinUntilWon("Drum roll");
        assertEquals(1, prefs.getInt("pref_roulette_type", 0));
        assertEquals("The silver roulette is open", ShadowToast.getTextOfLatestToast());
        assertEquals("Spin for 10 $", startButton().getText().toString());

        // Ding is pre-opened so Whistle finishes the silver tier and opens gold at 20 $.
        prefs.edit().putBoolean("pref_roulette_open_sound_Ding", true).apply();
        spinUntilWon("Whistle");
        assertEquals(2, prefs.getInt("pref_roulette_type", 0));
        assertEquals("The gold roulette is open", ShadowToast.getTextOfLatestToast());
        assertEquals("Spin for 20 $", startButton().getText().toString());

        prefs.edit().putBoolean("pref_roulette_open_sound_Applause", true).apply();
        // A 60-second sound is still playing after the spin's ten seconds, so the final check can
        // see the win sound playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        spinUntilWon("Fanfare");
        assertEquals("Congratulations, you won every sound!", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("pref_memelord", false));
        assertTrue(MusicPlayer.getPlayer().isPlaying());

        int left = money();
        // Once everything is won a click is refused and the balance is unchanged.
        startButton().performClick();
        assertEquals("Every sound is already won", ShadowToast.getTextOfLatestToast());
        assertEquals(left, money());
    }

    @Test
    public void ticketsAreRefusedWithoutMoneyOrWhileSpinning() {
        // 4 is below the 5 $ ticket, so the click is refused and nothing is taken.
        prefs.edit().putInt("pref_money", 4).apply();
        start();
        startButton().performClick();
        assertEquals("Not enough money", ShadowToast.getTextOfLatestToast());
        assertEquals(4, money());

        // The balance becomes 10, and the two clicks come without idling. The first starts a spin
        // and takes 5, and the second finds the wheel still turning and takes nothing.
        MoneyManager.Companion.addMoney(activity, 6);
        startButton().performClick();
        startButton().performClick();
        assertEquals("The roulette is already spinning", ShadowToast.getTextOfLatestToast());
        assertEquals(5, money());
    }

    @Test
    public void getMoneyOpensTheStore() {
        start();
        activity.findViewById(ViewIds.btn_get_money).performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWheelStopsOnTheChosenSliceAndReportsItFromOne() {
        start();
        LuckyWheelView wheel = activity.findViewById(ViewIds.roulette);
        List<RouletteItem> items = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            RouletteItem item = new RouletteItem();
            item.text = "Slice " + i;
            item.iconRes = R.drawable.ic_cry;
            items.add(item);
        }
        // Eight slices of 45 degrees each, all with the nothing icon.
        wheel.setData(items);
        wheel.setRound(3);
        List<Integer> reported = new ArrayList<>();
        wheel.setLuckyRoundItemSelectedListener(reported::add);
        // Three rounds take 3000 ms, well inside the ten idled seconds.
        wheel.rotateToIndex(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of(3), reported);
        // Slice 2 of 8 spans 90 to 135 degrees clockwise from the top, so its middle comes to the
        // pointer at the top after 360 - 112.5 degrees.
        assertEquals(3 * 360 + 247.5f, wheel.getRotation(), 0.01f);
    }

    @Test
    public void onlyTheNothingSliceIsEmpty() {
        // The silver tier's name and id arrays give two locked items, and the first carries a
        // sound icon.
        ArrayList<RouletteItem> locked = RouletteSounds.helper.buildLockedSounds(RuntimeEnvironment.getApplication(),
                R.array.rouletteSoundNamesSilver, R.array.rouletteSoundIdsSilver);
        assertEquals(2, locked.size());
        assertFalse(locked.get(0).isEmpty());
        RouletteItem nothing = new RouletteItem();
        nothing.iconRes = R.drawable.ic_cry;
        assertTrue(nothing.isEmpty());
    }
}
