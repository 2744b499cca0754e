/*
 * Runs a countdown on Android's CountDownTimer and forwards each tick and the finish to an
 * optional listener. When it is built with a view, it also shows the whole seconds left on that
 * view and a fixed text at the end.
 */
package dorrovio.android.objects;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.listeners.ListenerCountDown;

public class CountDownNotAccurate extends CountDownTimer {
	private View mView;
	private String textWhenFinished;
	private ListenerCountDown listener;
	private long countDownTimeMsInitial = 0;

	public CountDownNotAccurate(long countDownTimeMs, long intervalMs, ListenerCountDown listener) {
		// Intervals below 1 ms are raised to 1, so an interval of 0 becomes a 1 ms tick.
		super(countDownTimeMs, intervalMs < 1 ? 1 : intervalMs);
		this.listener = listener;
		countDownTimeMsInitial = countDownTimeMs;
	}

	public CountDownNotAccurate(View view, long countDownTimeMs, long intervalMs, String textWhenFinished,
			ListenerCountDown listener) {
		super(countDownTimeMs, intervalMs < 1 ? 1 : intervalMs);
		this.mView = view;
		this.textWhenFinished = textWhenFinished;
		this.listener = listener;
		countDownTimeMsInitial = countDownTimeMs;
	}

	@Override
	public void onFinish() {
		if (mView != null) {
			// The view is cast to TextView, so only a TextView may be passed to the view
			// constructor.
			TextView counterTV = ((TextView) mView);
			counterTV.setText(textWhenFinished);
		}
		if (listener != null) {
			// Reports the starting duration rather than zero.
			listener.onFinish(countDownTimeMsInitial);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mView != null) {
			TextView counterTV = ((TextView) mView);
			// Integer division truncates, so 2999 ms left shows "2".
			counterTV.setText(String.valueOf(millisUntilFinished / 1000));
		}
		MyLog.debug("============ CountDown.java - millisUntilFinished=" + millisUntilFinished
				+ " millisUntilFinished/1000=" + (millisUntilFinished / 1000));

		if (listener != null) {
			listener.onTick(millisUntilFinished);
		}
	}
}
