package dorrovio.android.objects.listeners;

/**
 * Triggered when a local notification is due, so the app shows its own.
 */
public interface ListenerLocalNotification {
	/**
	 * Takes no arguments; the app decides what notification to show.
	 */
	void onNotif();
}
