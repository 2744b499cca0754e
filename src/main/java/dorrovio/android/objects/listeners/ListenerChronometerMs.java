/*
 * Receives each tick with the ticking chronometer itself as the argument.
 */
package dorrovio.android.objects.listeners;

import dorrovio.android.objects.ChronometerMs;

public interface ListenerChronometerMs {
	void onChronometerTick(ChronometerMs chronometer);
}
