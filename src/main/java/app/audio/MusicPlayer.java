/*
 * Plays one raw sound at a time through a single static MediaPlayer and applies a global mute
 * flag. The Companion methods go through the static accessors, so the player and the flag are
 * process-wide state shared by every caller. play releases any previous player before creating the
 * next one. toggle flips the flag and reapplies the volume to the current player, so muting
 * silences playback without pausing it.
 */
package app.audio;

import android.content.Context;
import android.media.MediaPlayer;

public final class MusicPlayer {
    private static MediaPlayer player;
    /**
     * Starts true, so sounds are audible until toggle is first called.
     */
    private static boolean enabled = true;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Maps the flag to volume 1.0 or 0.0 on both channels, and does nothing when there is no
         * player.
         */
        private final void applyVolume() {
            float volume;
            if (isEnabled()) {
                volume = 1.0f;
            } else {
                volume = 0.0f;
            }
            MediaPlayer player = getPlayer();
            if (player != null) {
                player.setVolume(volume, volume);
            }
        }

        public final MediaPlayer getPlayer() {
            return MusicPlayer.getPlayer();
        }

        public final boolean isEnabled() {
            return MusicPlayer.isEnabled();
        }

        /**
         * The old player is released before being replaced. Volume is applied before start so a
         * muted state is never heard. create can return null, hence the guard.
         */
        public final void play(Context context, int resId) {
            MediaPlayer player = getPlayer();
            if (player != null) {
                player.release();
            }
            setPlayer(MediaPlayer.create(context, resId));
            applyVolume();
            MediaPlayer player2 = getPlayer();
            if (player2 != null) {
                player2.start();
            }
        }

        /**
         * Frees the current player and clears the reference, so later toggle calls skip the null
         * player.
         */
        public final void release() {
            MediaPlayer player = getPlayer();
            if (player != null) {
                player.release();
            }
            setPlayer(null);
        }

        public final void setPlayer(MediaPlayer mediaPlayer) {
            MusicPlayer.setPlayer(mediaPlayer);
        }

        public final void setEnabled(boolean enabled) {
            MusicPlayer.setEnabled(enabled);
        }

        public final void toggle() {
            setEnabled(!isEnabled());
            applyVolume();
        }
    }

    public static final MediaPlayer getPlayer() {
        return player;
    }

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final void setPlayer(MediaPlayer mediaPlayer) {
        player = mediaPlayer;
    }

    public static final void setEnabled(boolean enabled) {
        MusicPlayer.enabled = enabled;
    }
}
