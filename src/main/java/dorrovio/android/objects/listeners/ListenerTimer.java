package dorrovio.android.objects.listeners;

/**
 * Callback of TimerNew: onTick(repeat, waitingMs) at each period, onFinish at the end.
 */
public interface ListenerTimer {
	void onTick(long repeat, long waitingMs);
	void onFinish();
}
