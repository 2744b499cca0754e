/*
 * Callbacks that return app infos as a string map, or an error message.
 */
package dorrovio.android.libgdx.core.net.listeners;

import java.util.HashMap;

public interface ListenerGetAppInfos {

	
	public void	onSucces(HashMap<String, String> appInfos);
	public void onError(String message);
	
}
