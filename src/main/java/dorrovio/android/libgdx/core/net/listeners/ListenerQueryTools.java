/*
 * Result callbacks for QueryTools.selectFromDatabase: parsed rows as string maps, or an error with
 * no details.
 */
package dorrovio.android.libgdx.core.net.listeners;

import java.util.ArrayList;
import java.util.HashMap;

public interface ListenerQueryTools {

	
	public void	onSuccess(ArrayList<HashMap<String, String>> hashMapList);
	public void	onError();
	
}
