package dorrovio.android.utils.listeners;

/**
 * Code to run on the UI thread.
 */
public interface ListenerOnUIThread {
	/**
	 * Runs on the UI thread, so long work here blocks the interface.
	 */
	void runOnUIThread();
}
