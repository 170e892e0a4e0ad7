/*
 * Loads sound resources into a SoundPool under caller-chosen ids and plays them at a volume that
 * follows the device's music stream level. initSounds must run before the other methods, because
 * it creates the pool, the id map and the audio manager they use.
 */
package com.telledor.zombieswype;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	private AudioManager audioManager;
	private HashMap<Integer, Integer> soundPoolMap;
	private SoundPool soundPool;
	private Context context;

	public void initSounds(Context context)
	{
		this.context = context;
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}
	public void addSound(int id, int resourceId) {
		soundPoolMap.put(id, soundPool.load(context, resourceId, 1));
	}

	public void playSound(int id)
	{
		playSound(id, 1);
	}
	
	public void playSound(int id, float speed)
	{
		// Ratio of current to maximum music volume, e.g. 6 of 15 gives 0.4, applied to both left
		// and right channels.
		float streamVolume = (float)audioManager.getStreamVolume( AudioManager.STREAM_MUSIC ) / audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		soundPool.play(soundPoolMap.get(id), streamVolume, streamVolume, 1, 0, speed);
	}

	public void pauseAll()
	{
		soundPool.autoPause();
	}

	public void resumeAll()
	{
		soundPool.autoResume();
	}
}
