/*
 * Plays looping background music from an asset through MediaPlayer, and short effects through a
 * SoundPool. Build it with the three-argument constructor, or call init after the one-argument
 * constructor, before any play or release call, since soundPool and soundids are set only in init.
 * The mute flag gates playEffect, playBackground and endBackground. release frees both players.
 */
package com.melverio.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

public class SoundManager {

	protected MediaPlayer player;
	protected SoundPool soundPool;
	protected boolean mute = false;
	protected int[] soundids = null;

	protected Context context;

	public SoundManager(Context context) {
		this.context = context.getApplicationContext();

	}

	public SoundManager(Context context, int[] effectIds, String musicAsset) {
		this.context = context.getApplicationContext();
		init(effectIds, musicAsset);

	}

	/**
	 * A null musicAsset means no background music. effectIds must not be null, and the pool allows
	 * as many simultaneous streams as there are effects.
	 */
	public void init(int[] effectIds, String musicAsset) {
		if (musicAsset != null) {
			try {
				AssetManager assetManager = context.getAssets();
				AssetFileDescriptor fileDescriptor = assetManager
						.openFd(musicAsset);
				player = new MediaPlayer();
				player.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				// The player keeps its own copy of the descriptor.
				fileDescriptor.close();
				player.setLooping(true);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		int len = effectIds.length;
		soundPool = new SoundPool(len, AudioManager.STREAM_MUSIC, 0);

		context = context.getApplicationContext();
		soundids = new int[len];
		for (int i = 0; i < len; i++) {
			// soundids[i] holds the pool id for effectIds[i], so playEffect takes a position in
			// effectIds.
			soundids[i] = soundPool.load(context, effectIds[i], 1);
		}
	}

	public void playEffect(int i) {
		if (!isMute()) {

			// Effects follow the current music stream volume: for example, level 9 of a maximum of
			// 15 gives 0.6 on both channels.
			float streamVolume = getVolume();
			// Plays with priority 1, no loop (0) and normal rate (1f).
			soundPool.play(soundids[i], streamVolume, streamVolume, 1, 0, 1f);
		}

	}

	public void endBackground() {
		// Stopping is skipped while muted, just as starting is in playBackground.
		if (!isMute()) {
			if (player != null && player.isPlaying()) {
				player.stop();
			}
		}
	}

	protected float getVolume() {
		AudioManager mgr = ((AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE));
		int streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		int streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return ((float) streamVolume) / streamVolumeMax;
	}

	public void release() {
		if (player != null) {
			player.stop();
			player.release();
		}
		// soundPool is created only in init, so release requires init to have run.
		soundPool.release();
	}

	public void playBackground() {
		if (!isMute()) {
			if (player != null) {
				try {
					// prepare comes before every start because stop leaves a MediaPlayer in the
					// stopped state, from which start needs a new prepare.
					player.prepare();
					player.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isMute() {
		return mute;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

	public void playGameover() {
	}

}
