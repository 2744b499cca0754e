package dorrovio.android.sounds;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.sounds.SoundTools;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.TimerNew;
import dorrovio.android.objects.listeners.ListenerTimer;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

/**
 * Plays a sine tone through one shared streaming AudioTrack. A TimerNew ends the tone by clearing
 * isBeepRunning, and a separate thread writes the samples.
 */
public class Beep {
	public static int SAMPLE_RATE_HZ = 44100;
	/**
	 * Minimum buffer size in bytes for mono 16-bit PCM at SAMPLE_RATE_HZ; it is also used as the
	 * count of shorts per write, so each write holds twice the minimum number of bytes.
	 */
	public static int BUFFER_SIZE = AudioTrack.getMinBufferSize(SAMPLE_RATE_HZ, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
	/**
	 * 8·atan(1) equals 2π, because atan(1) is π/4.
	 */
	private static final double TWOPI = 8.*Math.atan(1.);
	/**
	 * Peak value of each 16-bit sample; it must stay at or below 32767 or the cast to short wraps.
	 */
	public static int AMPLITUDE = 10000;

	public static long DURATION_DEFAULT = 500;
	public static float FREQUENCE_SOUND_DEFAULT = 440;
	public static float COEF_FREQUENCE_DEFAULT = 1;
	private static AudioTrack AUDIO_TRACK;
	public volatile static boolean isBeepRunning = false;
	private static TimerNew timerBeep;
	private static volatile Thread threadBeep;
	private static volatile Context mContext = null;

	/**
	 * Call after changing SAMPLE_RATE_HZ, then call refreshAudioTrack, because an existing track
	 * keeps its old rate and buffer size.
	 */
	public static void refreshBufferSize() {BUFFER_SIZE = AudioTrack.getMinBufferSize(SAMPLE_RATE_HZ, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);}

	/**
	 * Once a context is set, the tone is muted through SoundTools when the timer ends and unmuted
	 * when the writer thread stops or stopBeep runs.
	 */
	public static void setVolumeCorrection(Context context) {
		mContext = context;
	}

	public static void beep() { beep(DURATION_DEFAULT, FREQUENCE_SOUND_DEFAULT, COEF_FREQUENCE_DEFAULT);}
	public static void beep(long durationMs) { beep(durationMs, FREQUENCE_SOUND_DEFAULT, COEF_FREQUENCE_DEFAULT);}
	public static void beep(long durationMs, float frequenceSound) {
		MyLog.debug("====== Beep.java - durationMs="+durationMs+" - frequence="+frequenceSound);
		beep(durationMs, frequenceSound, COEF_FREQUENCE_DEFAULT);}
	public static void beep(long durationMs, double coefFrequence) {
		MyLog.debug("====== Beep.java - durationMs="+durationMs+" - coefFrequence="+coefFrequence);
		beep(durationMs, FREQUENCE_SOUND_DEFAULT, (float)coefFrequence);
	}
	/**
	 * The played frequency is frequenceSound times coefFrequence; for example 440 × 1.5 gives 660
	 * Hz. Timer and thread are created on the UI thread; a new call stops the earlier timer, and
	 * the earlier thread ends once it is replaced, before the new one plays.
	 */
	public static void beep(final long durationMs, final float frequenceSound, final float coefFrequence) {
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
			@Override
			public void runOnUIThread() {
				if(timerBeep != null && timerBeep.isScheduled()) timerBeep.stop();
				timerBeep = new TimerNew(durationMs, new ListenerTimer() {
					@Override
					public void onTick(long startedTime, long remainingTime) {
					}

					@Override
					public void onFinish() {
						if (mContext != null) SoundTools.mute(mContext, true);
						isBeepRunning = false;
					}
				});

				// Set before the thread starts so that its while condition is already true when it
				// first checks it.
				isBeepRunning = true;
				final Thread previousBeep = threadBeep;
				threadBeep = new Thread() {
					@Override
					public void run() {
						setPriority(Thread.MAX_PRIORITY);
						// The earlier thread stops the shared track when it ends, so this one
						// waits for it before playing.
						try { if (previousBeep != null) previousBeep.join(); } catch (InterruptedException e) { }
						AudioTrack aTrack = getAudioTrack();
						short[] buffer = new short[BUFFER_SIZE];
						double angle = 0;
						double frequence = frequenceSound * coefFrequence;
						aTrack.play();
						long tempsInitialBeep = MyTime.getCurrentMs();
						MyLog.debug("========== Beep.java - play - BUFFER_SIZE="+BUFFER_SIZE+ " duration="+durationMs+ " - TIME="+tempsInitialBeep);

						// a buffer interrupted by a stop is not written
						playing:
						while (isBeepRunning && threadBeep == this) {
							for (int i = 0; i < BUFFER_SIZE; i++) {
								buffer[i] = (short)(AMPLITUDE * Math.sin(angle));
								// Phase step per sample is 2πf/rate; at 440 Hz and 44100 Hz that
								// is about 0.0627 radians. The phase is carried across buffers, so
								// the wave continues with no jump between writes.
								angle += TWOPI * frequence / SAMPLE_RATE_HZ;
								if(!isBeepRunning || threadBeep != this) break playing;
							}
							aTrack.write(buffer, 0, BUFFER_SIZE);
						}

						// The measured duration includes the time to play buffered audio and can
						// run past durationMs by up to one buffer, since only whole buffers are
						// written.
						long tempsFinalBeep = MyTime.getCurrentMs();
						long ecartTimeBeep = tempsFinalBeep - tempsInitialBeep;
						MyLog.debug("========== Beep.java - stop -  duration="+durationMs+ " - realDuration="+ecartTimeBeep+ " - TIME="+MyTime.getCurrentMs());

						// Called on the shared track; a later beep waits for this thread before it
						// plays, so its output is not stopped here.
						aTrack.stop();

						if(mContext != null) SoundTools.mute(mContext, false);
					}
				};

				timerBeep.start();
				threadBeep.start();
			}
		});
	}

	/**
	 * The writer thread's loop watches isBeepRunning; the interrupt does not end it by itself.
	 */
	public static void stopBeep() {
		isBeepRunning = false;
		if(threadBeep != null && threadBeep.isAlive()) threadBeep.interrupt();
		if(timerBeep != null && timerBeep.isScheduled()) timerBeep.stop();
		if(mContext != null) SoundTools.mute(mContext, false);

	}

	/**
	 * Created lazily and kept for the life of the process, so later beeps use the rate and buffer
	 * size that were in force at the first call.
	 */
	private static AudioTrack getAudioTrack() {
		if(AUDIO_TRACK == null)
			AUDIO_TRACK = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE_HZ, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE, AudioTrack.MODE_STREAM);
		return AUDIO_TRACK;
	}

	/**
	 * Drops the reference and makes a new track; the old one is not released here.
	 */
	public static void refreshAudioTrack() {
		AUDIO_TRACK = null;
		getAudioTrack();
	}

}
