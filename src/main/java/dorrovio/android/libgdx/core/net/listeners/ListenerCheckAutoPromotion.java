/*
 * Callbacks for an auto-promotion check: a list of app infos, an error message, or a server
 * message when no app is found.
 */
package dorrovio.android.libgdx.core.net.listeners;

import java.util.ArrayList;

import dorrovio.android.autopromotion.AutoPromotionAppInfos;

public interface ListenerCheckAutoPromotion {

	
	public void	onSucces(ArrayList<AutoPromotionAppInfos> infos);
	public void	onError(String message);
	public void noAppFound(String serverMsg);
	
}
