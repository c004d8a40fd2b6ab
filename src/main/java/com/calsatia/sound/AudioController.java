package com.calsatia.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

import java.io.IOException;

/**
 * Plays the game's sound effects through a SoundPool and the background music through a
 * MediaPlayer, both from assets/sound. One instance serves every screen, so the music mute set in
 * the settings screen holds everywhere.
 */
public class AudioController {
	/** The effect ids the screens and the board play; effect n is assets/sound/n.wav. */
	private static final int[] SOUND_IDS = {2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
	private static final String BACKGROUND_MUSIC = "sound/music.wav";

	private static AudioController _singleInstance;
	private static MediaPlayer mMusicPlayer;

	private Context context;
	private SoundPool mSoundPool;
	private SparseIntArray mSoundIds = new SparseIntArray();
	private boolean mMuteMusic = false;

	public static synchronized AudioController getInstance(Context context) {
		if (_singleInstance == null) {
			_singleInstance = new AudioController(context.getApplicationContext());
		}
		return _singleInstance;
	}

	private AudioController(Context context) {
		this.context = context;
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for (int id : SOUND_IDS) {
			try {
				AssetFileDescriptor afd = context.getAssets().openFd("sound/" + id + ".wav");
				mSoundIds.put(id, mSoundPool.load(afd, 1));
				afd.close();
			} catch (IOException e) {
				Log.w("AudioController", "Open sound " + id + " error");
			}
		}
	}

	public void playSound(int id, boolean loop) {
		mSoundPool.play(mSoundIds.get(id), 1f, 1f, 1, loop ? -1 : 0, 1f);
	}

	/**
	 * Replaces the music playing now. A null name plays the background music.
	 */
	public void playMusic(String name, boolean loop) {
		stopMusic();
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(name == null ? BACKGROUND_MUSIC : name);
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.setLooping(loop);
			player.prepare();
			player.start();
			mMusicPlayer = player;
		} catch (IOException e) {
			Log.w("AudioController", "Play music error");
		}
	}

	public boolean isMuteMusic() {
		return mMuteMusic;
	}

	/**
	 * Muting also stops the music playing now; unmuting leaves the restart to the caller.
	 */
	public void muteMusic(boolean mute) {
		mMuteMusic = mute;
		if (mute) {
			stopMusic();
		}
	}

	public static void stopMusic() {
		if (mMusicPlayer != null) {
			mMusicPlayer.stop();
			mMusicPlayer.release();
			mMusicPlayer = null;
		}
	}
}
