package dorrovio.android.service.listeners;

import android.content.Context;

/**
 * Callbacks of MyService: its start and each tick with the service id.
 */
public interface ListenerService {
	void onStart(Context context);
	/**
	 * id tells which service ticked, like intentId in ListenerOnServiceTick.
	 */
	void onTick(Context context, int id);
}
