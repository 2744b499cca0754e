/*
 * Callbacks that return messages as a list of string maps, or an error code.
 */
package dorrovio.android.libgdx.core.net.listeners;

import java.util.ArrayList;
import java.util.HashMap;

public interface ListenerMessages {

	public void	onSucces(ArrayList<HashMap<String, String>> hashMapList);
	public void	onError(String code);
	
}
