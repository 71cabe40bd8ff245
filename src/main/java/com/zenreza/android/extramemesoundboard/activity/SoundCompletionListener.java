/*
 * Frees the shared MusicPlayer when a clip finishes; showCongratulations registers this single
 * stateless instance after it starts a clip.
 */
package com.zenreza.android.extramemesoundboard.activity;

import android.media.MediaPlayer;

import app.audio.MusicPlayer;

final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
   public static final SoundCompletionListener INSTANCE = new SoundCompletionListener();

   @Override
   public final void onCompletion(MediaPlayer it) {
      MusicPlayer.Companion.release();
   }

   private SoundCompletionListener() {
   }
}
