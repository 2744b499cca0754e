/*
 * Keeps a bought flag for each name in SecurePreferences, so a name that was never bought reads as
 * false.
 */
package dorrovio.android.objects;

import android.content.Context;

import dorrovio.android.libgdx.core.crypt.Encrypt;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;

public class Items {
	private SecurePreferences preferences;

	public Items(Context context, String preferencesName) {
		preferences = new SecurePreferences(context, preferencesName, Encrypt.getDefaultBasicKey(context), true);

	}

	public boolean isBought(String name) {
		return preferences.getBoolean(name, false);
	}

	public void buy(String name) {
		preferences.putBoolean(name, true);
	}
	public void consume(String name) {
		// Writing false leaves the name the same as one that was never bought.
		preferences.putBoolean(name, false);
	}

}
