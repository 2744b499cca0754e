package dorrovio.android.service.listeners;

import android.content.Context;
import android.os.Bundle;

/**
 * Called at each run of a scheduled service, with the service's parameters and id.
 */
public interface ListenerOnServiceTick {
	/**
	 * intentId tells which service ran when one listener serves several ids.
	 */
	void onTick(Context context, Bundle parameters, int intentId);
}
