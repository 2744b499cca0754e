package dorrovio.android.objects;

import android.os.Handler;

import dorrovio.android.objects.listeners.ListenerCountDown;

public class CountDown implements Runnable {
	private long tickMs;
	private long countDownMs;
	private long remainingMs = 0;
	private Handler handler = new Handler();
	private boolean scheduled = false;
	private ListenerCountDown listener;
	private boolean tickOnStart = false;
	private boolean stopped = false;

	public CountDown(long countDownMs, long tickMs, ListenerCountDown listener) {
		this.listener = listener;
		this.countDownMs = countDownMs;
		remainingMs = countDownMs;
		this.tickMs = tickMs;
	}

	public void setTickOnStart(boolean tick) {
		tickOnStart = tick;
	}

	public void reStart() {
		this.cancel();
		remainingMs = countDownMs;
		start();
	}

	public void start() {
		// A tickMs of zero or less disables ticks but still lets the finish callback fire.
		if (tickMs > 0)
			handler.postDelayed(this, tickOnStart ? 0 : tickMs);
		// remainingMs is kept by stop(), so a later start() schedules the finish after the time
		// that was still left, or at once when none is left.
		if (remainingMs > 0)
			handler.postDelayed(runnableFinish, remainingMs);
		else
			handler.post(runnableFinish);

		stopped = false;
		scheduled = true;
	}

	public void stop() {
		stopped = true;
		cancel();
		listener.onStopped(remainingMs);
	}

	public void cancel() {
		// This clears both the tick runnable and runnableFinish, because both were posted on this
		// handler.
		handler.removeCallbacksAndMessages(null);
		scheduled = false;
	}

	public void finishNow() {
		cancel();
		listener.onFinish(countDownMs);
	}

	/**
	 * Advances the countdown by one tick and schedules the next one.
	 */
	public void tick() {
		// If tickMs does not divide the total evenly, remainingMs can go below zero before the
		// finish callback runs.
		remainingMs -= tickMs;
		listener.onTick(remainingMs);
		handler.postDelayed(this, tickMs);
	}

	public boolean isScheduled() {
		return this.scheduled;
	}

	public boolean isStopped() {
		return this.stopped;
	}

	@Override
	public void run() {
		// This guards against a tick delivered after cancel().
		if (!scheduled)
			return;

		tick();
	}

	private Runnable runnableFinish = new Runnable() {

		@Override
		public void run() {
			finishNow();
		}
	};

}
