/*
 * Plays sounds from raw resource ids and drives system stream volume. An instance keeps a
 * SoundPool whose loaded sound ids are keyed by name: the constructor and addSound fill it, and
 * playSound(String) plays from it. It also keeps a MediaPlayer for playSound(int), where each call
 * first stops and releases the previous player. The static methods reuse that pattern with one
 * process-wide MediaPlayer and wrap AudioManager for volume, mute and max volume, defaulting to
 * STREAM_MUSIC.
 */
package dorrovio.android.libgdx.core.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.ApiTools;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

/*
 * Son seulement en RAW resources
 */
public class SoundTools {

	
	
	private MediaPlayer mPlayer = null;
	
	private SoundPool soundPool;
	private AudioManager audioManager;
	/**
	 * Maps a name to the id that SoundPool.load returned, not to the raw resource id the caller
	 * supplied.
	 */
	private HashMap<String, Integer> soundsMap;
	private Context contextGlobal;
	
	
	public SoundTools(Context context, HashMap<String, Integer> soundsMap) {
		
		contextGlobal = context;
		
		audioManager =(AudioManager) contextGlobal.getSystemService(Context.AUDIO_SERVICE);
		// At most six streams play at once on the music stream, and the third argument is the
		// pool's source quality.
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC,100);
		//HashMap to store the sound and int
		
		this.soundsMap = new HashMap<String, Integer>();
		
		if (soundsMap != null){
			// 1 boucle pour add les sons
			Iterator it = soundsMap.entrySet().iterator();
		    while (it.hasNext()) {
		        Map.Entry sound = (Map.Entry)it.next();
		        this.soundsMap.put((String) sound.getKey(), soundPool.load(context, (Integer) sound.getValue(), 1));
		    }
		}
	}
	
	public void addSound(String soundName,Integer soundResId){
		soundsMap.put(soundName, soundPool.load(contextGlobal, soundResId, 1));
	}

	
	/**
	 * An unknown name makes soundsMap.get return null, and unboxing that throws a
	 * NullPointerException, which is not caught here. The sound plays once (loop 0) at normal rate
	 * (1f) with priority 1.
	 */
	public void playSound(String soundFile){
		
	    float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);       
	    
	    // PLAY SOUND
		soundPool.play(soundsMap.get(soundFile), streamVolumeCurrent , streamVolumeCurrent, 1, 0, 1f);
	}
	
	/**
	 * The previous player is stopped and released before a new one is created, so only one
	 * instance sound plays at a time. Any failure, including a null from MediaPlayer.create, is
	 * swallowed.
	 */
	public void playSound(int soundFile){
		
		try
		{
			if (mPlayer != null){
				mPlayer.stop();
				mPlayer.release();
			}
			
			mPlayer = MediaPlayer.create(contextGlobal, soundFile);
			mPlayer.start();
		}
		catch(java.lang.Exception e){}
	}
	
	/**
	 * Shared by every static playSound call in the process, and separate from each instance's
	 * mPlayer.
	 */
	public static MediaPlayer mediaPlayer;
	
	public static void playSound(Context context, int soundFile){
		
		try
		{
			if (mediaPlayer != null){
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			
			mediaPlayer = MediaPlayer.create(context, soundFile);
			mediaPlayer.start();
	
		}
		catch(java.lang.Exception e)
		{
			
		}
	}
	
	
	/**
	 * Releases only mPlayer and sets it to null, so the next playSound(int) does not try to stop a
	 * released player. The SoundPool and the static mediaPlayer are left alone.
	 */
	public void destroySound()
	{
		try
		{
			if (mPlayer != null)
			{
				mPlayer.release();
				mPlayer = null;
			}
		}
		catch(java.lang.Exception e){}
	}
	
	
	/**
	 * Bouncing the sound up when calling this function
	 */
	public void up()
	{
		try
		{
			// Raises the music volume one step and shows the system volume panel.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}catch(java.lang.Exception e){}
	}

	/**
	 * Lowering the sound when calling this function
	 */
	public void down()
	{
		try
		{
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}catch(java.lang.Exception e){}
	}
	
	public static void setVolumeToMax(Context ctx, int streamId){
		AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// Flag 0 changes the volume without showing the system panel.
		audio.setStreamVolume(streamId, audio.getStreamMaxVolume(streamId), 0);
		MyLog.debug("======= "+SoundTools.class.getSimpleName()+".java"+" - setVolumeToMax");
	}
	
	public static void setVolumeToMax(Context ctx){
		setVolumeToMax(ctx, AudioManager.STREAM_MUSIC);
	}
	
	public static void setVolume(final Context ctx, final int volume){
		setVolume(ctx, volume, AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * The change is made inside the callback handed to UiThreadTools.runOnUIThread, so it may not
	 * have taken effect when this returns. volume is a step index and is passed through unchecked.
	 */
	public static void setVolume(final Context ctx, final int volume, final int volumeType){
		
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
			
			@Override
			public void runOnUIThread() {
				AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
				audio.setStreamVolume(volumeType, volume, 0);
				MyLog.debug("======= "+SoundTools.class.getSimpleName()+".java"+" - setVolume" + " - volume="+volume+" - volumeType="+volumeType + " TIME=" + MyTime.getCurrentMs());
			}
		});
	}
	
	public static int	getCurrentVolume(Context ctx){
		return (getCurrentVolume(ctx, AudioManager.STREAM_MUSIC));
	}
	
	public static int	getCurrentVolume(Context ctx, int streamType){
		AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		
		return (audio.getStreamVolume(streamType));
	}
	
	public static int mute(Context ctx, boolean mute){
		return (mute(ctx, mute, AudioManager.STREAM_MUSIC));
	}
	
	/**
	 * Returns the stream volume read before muting, so a caller can restore it later with
	 * setVolume. Which branch runs depends on ApiTools.isMuteCompatible.
	 */
	public static int mute(Context ctx, boolean mute, int volumeType){
		AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		
		int volumeStartBeforeMute = audio.getStreamVolume(volumeType);
		
		if (ApiTools.isMuteCompatible()){
			audio.setStreamMute(volumeType, mute);
		}
		else{
			// Holds the direction passed to adjustStreamVolume: 100 when unmuting and -100 when
			// muting.
			int volume = 100;
					
			if (!mute){
				volume = 100;
			}else{
				volume = -100;
			}
						
			audio.adjustStreamVolume(volumeType, volume, 0);
		}
		
		MyLog.debug("======= "+SoundTools.class.getSimpleName()+".java"+" - mute=" +mute+" - volumeType="+volumeType+" - previousVolume="+volumeStartBeforeMute + " TIME=" + MyTime.getCurrentMs());
		
		return (volumeStartBeforeMute);
	}
	
	/**
	 * Applies the same choice to the notification, alarm, music, ring and system streams. Unlike
	 * mute, it returns no previous volumes.
	 */
	public static void muteAll(Context ctx, boolean mute){
		AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

		if (ApiTools.isMuteCompatible()){
			audio.setStreamMute(AudioManager.STREAM_NOTIFICATION, mute);
			audio.setStreamMute(AudioManager.STREAM_ALARM, mute);
			audio.setStreamMute(AudioManager.STREAM_MUSIC, mute);
			audio.setStreamMute(AudioManager.STREAM_RING, mute);
			audio.setStreamMute(AudioManager.STREAM_SYSTEM, mute);
		}
		else{
			int volume = mute ? -100 : 100;
					
			audio.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, 0);
			audio.adjustStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			audio.adjustStreamVolume(AudioManager.STREAM_RING, volume, 0);
			audio.adjustStreamVolume(AudioManager.STREAM_SYSTEM, volume, 0);
			
		}
		
		MyLog.debug("======= "+SoundTools.class.getSimpleName()+".java"+" - muteAll=" +mute + " - TIME=" + MyTime.getCurrentMs());
	}
	

}
