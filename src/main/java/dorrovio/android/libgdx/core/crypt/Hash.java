package dorrovio.android.libgdx.core.crypt;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import dorrovio.android.libgdx.core.convert.ByteTools;
import dorrovio.android.libgdx.core.utils.MyLog;

/**
 * A class to create simple hashes. Can be used to hash passwords for example.<br>
 * This one use android class, then it can't be used in java library.
 */
public class Hash
{
	private static final String	HASH_ALGORITHM		= "SHA-256";	// The hashing method used.

	private static final String	DEFAULT_PASSWORD	= "dorrovio";	// The default password used when no password is given as input.

	public static final String	AES					= "AES";

	/**
	 * Convert a string to its hexadecimal value with Sha-256 encoding algorithm.
	 * 
	 * @param input
	 *            the String to crypt.
	 * @return the String hexadecimal value after crypt. The hexadecimal value of the String bytes if exception occurs.
	 */
	public static String sha256String(String input)
	{
		// %064x zero-pads to 64 hex digits, so digests with leading zero bytes keep full length.
		// Signum 1 reads the bytes as unsigned.
		return String.format("%064x", new BigInteger(1, sha256(input)));
	}

	/**
	 * Convert a string to its byte[] value with Sha-256 encoding algorithm.
	 * 
	 * @param input
	 *            the String to crypt.
	 * @return the String byte[] value after crypt. A byte array with the String if exception occurs.
	 */
	public static byte[] sha256(String input)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
			// UTF-8 is fixed so the digest does not depend on the platform default charset.
			byte[] hashedBytes = digest.digest(input.getBytes(Charset.forName("UTF-8")));
			
			BigInteger bi = new BigInteger(1, hashedBytes);
			MyLog.debug("========= Hash.java - sha256 byte[] (in string for log) = " + String.format("%064x", bi));

			return hashedBytes;
		}
		catch (NoSuchAlgorithmException e)
		{
			MyLog.error("======== Hash.java - SecretKeySpec sha256 error : "+ e.toString());
			// On failure the raw input bytes are returned instead of a digest.
			return ByteTools.stringToBytes(input);
		}
	}
	
	/**
	 * Convert a string to its byte[] value with Sha-256, then to base64 encoding algorithm.
	 * 
	 * @param password
	 *            the String to crypt, the default password if null or empty.
	 * @return the hash in base64.
	 */
	public static String sha256ThenBase64(String password)
	{
		// NO_WRAP keeps the base64 output on one line with no trailing newline.
		return Base64.encodeToString(sha256(checkPassword(password)), Base64.NO_WRAP);
	}

	/**
	 * Encode a string to base 64, for basic minimal encryption.
	 * 
	 * @param input
	 *            the String to crypt.
	 * @return the String to Base64 value after crypt.
	 */
	public static String base64encode(String input)
	{
		return Base64.encodeToString(ByteTools.stringToBytes(input), Base64.NO_WRAP);
	}

	/**
	 * Decode a base64 string input, for basic minimal encryption/decryption.
	 * 
	 * @param encrypted
	 *            the String to decrypt.
	 * @return the String decoded from Base64.
	 */
	public static String base64decode(String encrypted)
	{
		// Input that is not valid base64 makes Base64.decode throw IllegalArgumentException.
		return ByteTools.bytesToString(Base64.decode(ByteTools.stringToBytes(encrypted), Base64.NO_WRAP));
	}

	public static String checkPassword(String givenPassword)
	{
		String password = givenPassword;
		if (password == null) password = DEFAULT_PASSWORD;
		else if (password.isEmpty()) password = DEFAULT_PASSWORD;
		return password;
	}
	
	public static String formatPassword(String givenPassword, int length)
	{
		String password = givenPassword;
		// Null or empty input uses the 32-character default before it is fitted to length.
		// Example: "abc" with length 6 gives "abc$$$".
		if (password == null || password.isEmpty()) password = "1234567890azertyuiop9876543210az";
		if (password.length() > length) password = password.substring(0, length);
		while (password.length() < length) password += "$";
		
		MyLog.debug("====== Hash.java - formatPassword password length = "+ password.length());
		
		return password;
	}
}
