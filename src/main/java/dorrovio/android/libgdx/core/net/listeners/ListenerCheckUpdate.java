package dorrovio.android.libgdx.core.net.listeners;

import java.util.HashMap;

/**
 * Both the update and no-update paths also receive the response values as a map.
 */
public interface ListenerCheckUpdate {
	
	/*
	 * version CODE + version NAME + force update boolean + downLoadUrl + HashMap classique
	 */
	public void	onNeedToUpdate(int newVersionCode, String newVersionName, boolean forceNewVersion, String downLoadUrl, HashMap<String, String> values);
	public void onNoUpdateNeeded(HashMap<String, String> values);
	public void onError(String message);
	
	
	/**
	 * Le update lite renvoie un boolean de résultat
	 *
	 */
	public static interface Lite{
		/**
		 * Receives only whether an update is needed.
		 */
		public void	checkUpdateResult(boolean needUpdate);
	}
}
