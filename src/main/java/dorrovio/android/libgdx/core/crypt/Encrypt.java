package dorrovio.android.libgdx.core.crypt;

import android.content.Context;
import android.util.Log;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.ByteTools;
import dorrovio.android.libgdx.core.net.CheckAppInfos;

/**
 * AES/CBC encryption and decryption of Strings, with the input and output in hexadecimal format.
 * One Cipher serves both, and shared instances are reached from several threads, so they run one at a time.
 */
public class Encrypt
{
	private SecretKeySpec		keyspec;
	private IvParameterSpec		ivspec;
	private Cipher				cipher;

	private String				iv;

	private String				key;

	/**
	 * The key is the base64 form of the package name. setKey then pads or cuts it to 16
	 * characters.
	 */
	public static String getDefaultBasicKey(Context ctx)
	{
		return Hash.base64encode(CheckAppInfos.getInstance(ctx).getPackageName());
	}

	/**
	 * The iv is the base64 form of the version code in decimal, fitted to 16 characters by setIv.
	 */
	public static String getDefaultBasicIv(Context ctx)
	{
		return Hash.base64encode(CheckAppInfos.getInstance(ctx).getVersionCode() + "");
	}

	/**
	 * Add 0s at the end to couple with the constraint of AES to work with blocks (must be a multiple of 16).
	 * 
	 * @param source
	 * @return The String size must be a multiple of 16
	 */
	private static String padString(String source)
	{
		// Null or empty input gives "0". The padding length comes from the byte count. Example: 20
		// ASCII bytes get 12 zero chars to reach 32, and 16 bytes get 16 more.
		if (source == null || source.isEmpty()) return "0";
		
		int paddingChar = 0;
		int size = 16;
		int x = source.getBytes().length % size;
		int padLength = size - x;

		for (int i = 0; i < padLength; i++)
		{
			source += (char) paddingChar;
		}

		return source;
	}

	/**
	 * @return the iv previously saved
	 */
	public String getCurrentIv()
	{
		return iv;
	}

	/**
	 * @return the key previously saved
	 */
	public String getCurrentKey()
	{
		return key;
	}

	/**
	 * Set the initial vector value, padded with "0" or cut to 16 characters.
	 * 
	 * @param iv
	 */
	public void setIv(String iv)
	{
		// A null argument throws NullPointerException. With single-byte characters, 16 chars give
		// the 16-byte IV that CBC needs.
		while (iv.length() < 16)
			iv = iv + "0";

		if (iv.length() > 16) iv = iv.substring(0, 16);

		this.iv = iv;

		ivspec = new IvParameterSpec(iv.getBytes());
	}

	/**
	 * Set the key value, padded with "0" or cut to 16 characters.
	 * 
	 * @param key
	 */
	public void setKey(String key)
	{
		// A null argument throws NullPointerException. With single-byte characters, 16 chars make
		// a 128-bit AES key.
		while (key.length() < 16)
			key = key + "0";

		if (key.length() > 16) key = key.substring(0, 16);

		this.key = key;

		keyspec = new SecretKeySpec(key.getBytes(), "AES");
	}

	/**
	 * Encrypting and decrypting must be done using the same initialization vector value and same key passwords.<br>
	 * Uses the default iv and key from Url.
	 */
	public Encrypt()
	{
		setIv(Url.ENCRYPT_IV_DEFAULT);
		setKey(Url.ENCRYPT_KEY_DEFAULT);

		try
		{
			// NoPadding makes encrypt supply whole 16-byte blocks itself through padString. If
			// this call fails, cipher stays null, and encrypt and decrypt return null from their
			// catch blocks.
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Return a byte array from a decrypted hexadecimal String input.<br>
	 * It will fail if the input size is not a block-size (16) multiple, if the IV is wrong, if the key is wrong, ..
	 * 
	 * @param crypted
	 *            A crypted String in hexadecimal format.
	 * @return The decrypted String in byte[] format.
	 */
	public synchronized byte[] decrypt(String crypted)
	{
		if (crypted == null) return null;
		
		byte[] decrypted = null;
		try
		{
			if (crypted.length() == 0) return null;
			try
			{
				// The cipher is re-initialised on every call because the same Cipher serves both
				// directions.
				cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
				byte[] raw = ByteTools.hexToBytes(crypted);
				decrypted = cipher.doFinal(raw);
				if (decrypted.length > 0)
				{
					// Count the 0s and cut as many bytes from the end
					int tempLength = decrypted.length;
					int zeroCount = 0;
					// Every zero byte in the output is counted, not only trailing ones, and that
					// many bytes are cut from the end. Example: 16 bytes holding 4 zeros become
					// 12.
					for (int i = tempLength - 1; i >= 0; i--)
					{
						if (decrypted[i] == (byte) 0) zeroCount++;
					}

					if (zeroCount > 0)
					{
						byte[] temp = new byte[tempLength - zeroCount];
						System.arraycopy(decrypted, 0, temp, 0, tempLength - zeroCount);
						decrypted = temp;
					}
				}
			}
			catch (Exception e)
			{
				// This is rethrown only to be logged below. A failure in init or doFinal returns
				// null.
				throw new Exception("[decrypt] " + e.getMessage());
			}

			return decrypted;
		}
		catch (Exception e)
		{
			Log.e("[decrypt] ", e.getMessage());
		}

		return decrypted;
	}

	public String decryptMessage(int code)
	{
		// The int's decimal digits are read as hexadecimal ciphertext.
		return ByteTools.bytesToString(decrypt(String.valueOf(code)));
	}

	/**
	 * Return a String from a decrypted hexadecimal String input.
	 * 
	 * @param code
	 *            A crypted String in hexadecimal format.
	 * @return The decrypted String in String format, "0" if the input is null or empty, null if it cannot be decrypted.
	 */
	public String decryptMessage(String code)
	{
		if (code != null && !code.isEmpty())
		{
			Log.i("Message to decrypt:", code);
			return ByteTools.bytesToString(decrypt(code));
		}
		else return "0";
	}

	/**
	 * Return the crypted byte[] of a String input, padded with 0s to a multiple of 16.
	 * 
	 * @param code
	 *            The String to crypt.
	 * @return The crypted String in byte[] format, null if it fails.
	 */
	public synchronized byte[] encrypt(String code)
	{
		if (code == null) return null;
		
		try
		{
			if (code.length() == 0) return null;
			byte[] crypted = null;
			try
			{
				cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
				code = padString(code);
				// The output has the same length as the padded input, since NoPadding adds
				// nothing.
				crypted = cipher.doFinal(code.getBytes());
			}
			catch (Exception e)
			{
				Log.e("[encrypt] ", e.getMessage());
			}

			return crypted;
		}
		catch (Exception e)
		{
			Log.e("[encrypt] ", e.getMessage());
		}

		return null;
	}

	public String encryptMessage(int code)
	{
		return ByteTools.bytesToHex(encrypt(String.valueOf(code)));
	}

	/**
	 * Return a hexadecimal String of the crypted String input.
	 * 
	 * @param code
	 *            The String to crypt.
	 * @return The crypted String in hexadecimal String format, "0" if the input is null or empty.
	 */
	public String encryptMessage(String code)
	{
		if (code != null && !code.isEmpty()) return ByteTools.bytesToHex(encrypt(code));
		else return "0";
	}
}
