package dorrovio.android.libgdx.core.convert;

import java.nio.charset.Charset;

/**
 * Conversions between bytes, hexadecimal Strings and UTF-8 Strings. A null input gives null.
 */
public class ByteTools {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Lower-case digits, so bytesToHex gives lower-case text; hexToBytes accepts either case.
	 */
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) return null;
		char[] hex = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask drops the sign bits that >> copies from a negative byte: (byte) 0xF0 gives
			// "f0", not "ff".
			hex[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
			hex[i * 2 + 1] = HEX[bytes[i] & 0x0F];
		}
		return new String(hex);
	}

	/**
	 * Two hexadecimal digits a byte; an odd length or a non-hexadecimal digit throws.
	 */
	public static byte[] hexToBytes(String hex) {
		if (hex == null) return null;
		if (hex.length() % 2 != 0) throw new IllegalArgumentException("odd hexadecimal length: " + hex.length());
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// parseInt of two digits gives 0..255; the cast keeps the low 8 bits, so "ff" becomes
			// -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	public static byte[] stringToBytes(String string) {
		return string == null ? null : string.getBytes(UTF8);
	}

	public static String bytesToString(byte[] bytes) {
		return bytes == null ? null : new String(bytes, UTF8);
	}
}
