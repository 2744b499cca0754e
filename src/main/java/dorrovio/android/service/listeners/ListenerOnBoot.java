package dorrovio.android.service.listeners;

import android.content.Context;
import android.content.Intent;

/**
 * Called when the device has booted.
 */
public interface ListenerOnBoot {
	/**
	 * Gets its Context as a parameter instead of holding one.
	 */
	void onBoot(Context context, Intent intent);
}
