/*
 * Countdown lifecycle callbacks, with every time argument in milliseconds.
 */
package dorrovio.android.objects.listeners;

public interface ListenerCountDown {
	void onStarted(long timeInMS);
	void onStopped(long timeInMS);
	void onFinish(long timeInMS);
	void onTick(long timeRemainingInMS);
}
