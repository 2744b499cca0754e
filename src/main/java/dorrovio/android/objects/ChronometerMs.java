package dorrovio.android.objects;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

import dorrovio.android.objects.listeners.ListenerChronometerMs;

/**
 * TextView that shows the elapsed time since mBase and refreshes it every REFRESH_TIME_MS while it
 * is both started and visible in its window.
 */
public class ChronometerMs extends TextView {
	private static final String TAG = "ChronometerMs";
	/**
	 * This is static, so changing it affects every instance. It also sets how the last field is
	 * scaled: with 100, that field runs 0 to 9 each second.
	 */
	public static int REFRESH_TIME_MS = 100;
	private long mBase;
	private boolean mVisible;
	private boolean mStarted;
	private boolean mRunning;

	private static final int TICK_WHAT = 2;
	private long timeElapsed;

	private DecimalFormat dfMs = new DecimalFormat("0");

	private ListenerChronometerMs mOnChronometerTickListener;

	public ChronometerMs(Context context) {
		this(context, null, 0);
	}

	public ChronometerMs(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChronometerMs(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	/**
	 * Initialize the elapsed time to zero.
	 */
	public void init() {
		// Resetting the base to now makes the display show zero elapsed time.
		mBase = SystemClock.elapsedRealtime();
		updateText(mBase);
	}

	/**
	 * Set the time that the count-up timer is in reference to.
	 * 
	 * @param base
	 *            Use the {@link SystemClock#elapsedRealtime} time base.
	 */
	public void setBase(long base) {
		mBase = base;
		dispatchChronometerTick();
		updateText(SystemClock.elapsedRealtime());
	}

	/**
	 * Return the base time as set through {@link #setBase}.
	 */
	public long getBase() {
		return mBase;
	}

	/**
	 * Set up a listener to be called when the chronometer changes.
	 * 
	 * @param listener
	 *            The listener.
	 */
	public void setOnChronometerTickListener(ListenerChronometerMs listener) {
		mOnChronometerTickListener = listener;
	}

	/**
	 * @return The listener (may be null) that is listening for chronometer
	 *         change events.
	 */
	public ListenerChronometerMs getOnChronometerTickListener() {
		return mOnChronometerTickListener;
	}

	/**
	 * Start counting up. This does not affect the base as set from
	 * {@link #setBase}, just the view display.
	 */
	public void start() {
		mStarted = true;
		updateRunning();
	}

	/**
	 * Stop counting up. This does not affect the base as set from
	 * {@link #setBase}, just the view display.
	 * 
	 * This stops the messages to the handler, effectively releasing resources.
	 */
	public void stop() {
		mStarted = false;
		updateRunning();
	}

	/**
	 * Sets whether the chronometer should run, like {@link #start()} or
	 * {@link #stop()}.
	 */
	public void setStarted(boolean started) {
		mStarted = started;
		updateRunning();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mVisible = false;
		updateRunning();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mVisible = visibility == VISIBLE;
		updateRunning();
	}

	private synchronized void updateText(long now) {
		// Example: 3725400 ms gives hours 1, mins 2, secs 5 and a last field of 400/100=4, shown
		// as "01:2:05:4".
		timeElapsed = now - mBase;

		DecimalFormat df = new DecimalFormat("00");
		int hours = (int) (timeElapsed / 3600000);
		int mins = (int) ((timeElapsed % 3600000) / 60000);
		int secs = (int) (((timeElapsed % 3600000) % 60000) / 1000);
		int ms = (int) ((((timeElapsed % 3600000) % 60000) % 1000) / 1);

		// the last field counts REFRESH_TIME_MS steps within the current second
		ms = (int) timeElapsed % 1000 / REFRESH_TIME_MS;

		// The hours part is left out entirely while under one hour. Minutes are never zero-padded.
		String text = (hours > 0 ? df.format(hours) + ":" : "");
		text += mins + ":";
		text += df.format(secs) + ":";
		text += dfMs.format(ms);
		setText(text);
	}

	/**
	 * This also resets the base through init(), so changing the format restarts the count from
	 * zero.
	 */
	public void msFormat(String newFormat) {
		dfMs = new DecimalFormat(newFormat);
		init();
	}

	private void updateRunning() {
		// Ticks run only when both flags are set. Either one turning false stops the message loop.
		boolean running = mVisible && mStarted;
		// Acting only on a change keeps a second start() from queueing a parallel chain of tick
		// messages.
		if (running != mRunning) {
			if (running) {
				updateText(SystemClock.elapsedRealtime());
				dispatchChronometerTick();
				mHandler.sendMessageDelayed(Message.obtain(mHandler, TICK_WHAT),
						REFRESH_TIME_MS);
			} else {
				mHandler.removeMessages(TICK_WHAT);
			}
			mRunning = running;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			// A message already queued before stopping can still arrive, so it re-checks mRunning
			// and does not reschedule once stopped.
			if (mRunning) {
				updateText(SystemClock.elapsedRealtime());
				dispatchChronometerTick();
				sendMessageDelayed(Message.obtain(this, TICK_WHAT),
						REFRESH_TIME_MS);
			}
		}
	};

	void dispatchChronometerTick() {
		if (mOnChronometerTickListener != null) {
			mOnChronometerTickListener.onChronometerTick(this);
		}
	}

	public long getTimeElapsed() {
		return timeElapsed;
	}

}
