package dorrovio.android.libgdx.core.crypt;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import dorrovio.android.libgdx.core.utils.MyLog;

/**
 * SharedPreferences file whose values, and keys when encryptKeys is true, are kept encrypted with
 * Encrypt (AES/CBC, hexadecimal) under the given secret key. Every value is stored as its String
 * form, so a getter reads whatever was put under the key; a value that is missing or does not parse
 * gives the default.
 */
public class SecurePreferences
{
	private final SharedPreferences	preferences;
	private final Encrypt			encrypt;
	private final boolean			encryptKeys;

	public SecurePreferences(Context context, String preferenceName, String secretKey, boolean encryptKeys)
	{
		preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		encrypt = new Encrypt();
		// Entries written under one secret key only read back under the same key.
		encrypt.setKey(secretKey);
		this.encryptKeys = encryptKeys;
	}

	/**
	 * Preferences encrypted with the app's default key.
	 */
	public static SecurePreferences getBasicPrefs(Context context, String preferenceName)
	{
		return new SecurePreferences(context, preferenceName, Encrypt.getDefaultBasicKey(context), true);
	}

	private String toKey(String key)
	{
		// A lookup encrypts the key again, so it finds the stored entry only if encryptMessage
		// gives the same text for the same key each time.
		return encryptKeys ? encrypt.encryptMessage(key) : key;
	}

	// An empty String is kept empty: Encrypt has no cipher text for it.
	private String encryptValue(String value)
	{
		return value.isEmpty() ? value : encrypt.encryptMessage(value);
	}

	private String decrypt(String stored)
	{
		// An empty value was stored unencrypted and passes through; null means the key is absent.
		if (stored == null || stored.isEmpty()) return stored;
		byte[] decrypted = encrypt.decrypt(stored);
		// A value that decrypt returns null for reads as missing, so getters fall back to the
		// default.
		return decrypted == null ? null : new String(decrypted);
	}

	public void putString(String key, String value)
	{
		// A null value removes the entry, so a later get gives the default.
		if (value == null) preferences.edit().remove(toKey(key)).commit();
		else preferences.edit().putString(toKey(key), encryptValue(value)).commit();
		// Logs the plain key, never the value.
		MyLog.debug("SecurePreferences - put " + key);
	}

	public String getString(String key, String defaultValue)
	{
		String value = decrypt(preferences.getString(toKey(key), null));
		return value == null ? defaultValue : value;
	}

	public void putBoolean(String key, boolean value)
	{
		putString(key, String.valueOf(value));
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		String value = getString(key, null);
		// Any text other than "true" in any case gives false, not the default.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public void putInt(String key, int value)
	{
		putString(key, String.valueOf(value));
	}

	public int getInt(String key, int defaultValue)
	{
		try
		{
			// The default goes in as text so a missing entry parses back to it; stored text that
			// is not a number lands in the catch.
			return Integer.parseInt(getString(key, String.valueOf(defaultValue)));
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	public void putLong(String key, long value)
	{
		putString(key, String.valueOf(value));
	}

	public long getLong(String key, long defaultValue)
	{
		try
		{
			return Long.parseLong(getString(key, String.valueOf(defaultValue)));
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Stores any value by its String form.
	 */
	public void putEasy(String key, Object value)
	{
		putString(key, value == null ? null : String.valueOf(value));
	}

	/**
	 * Reads the value back in the type of the default (Boolean, Integer, Long or else String).
	 */
	public Object getEasy(String key, Object defaultValue)
	{
		// The default's runtime type picks the getter; a null default reads the value as a String.
		if (defaultValue instanceof Boolean) return getBoolean(key, (Boolean) defaultValue);
		if (defaultValue instanceof Integer) return getInt(key, (Integer) defaultValue);
		if (defaultValue instanceof Long) return getLong(key, (Long) defaultValue);
		return getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
	}

	/**
	 * Every entry with its key and value decrypted.
	 */
	public Map<String, ?> getAll()
	{
		Map<String, String> all = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet())
		{
			String key = encryptKeys ? decrypt(entry.getKey()) : entry.getKey();
			// Every value goes through its String form before decrypting, since putString stores
			// only Strings.
			all.put(key, decrypt(String.valueOf(entry.getValue())));
		}
		return all;
	}

	public void clear()
	{
		// Removes every entry of this preference file, including any stored without this class.
		preferences.edit().clear().commit();
	}
}
