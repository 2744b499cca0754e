package dorrovio.android.libgdx.core.convert;

/**
 * Parses the Strings that the server and the preferences hand over (ints, booleans, class names,
 * hex colours). A value that does not parse gives 0, false or null instead of throwing.
 * Resource ids by name are in dorrovio.android.utils.ResourcesHelper.
 */
public class TypesVar {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean isInt(String value) {
		if (isNullOrEmpty(value)) return false;
		try {
			// trim lets " 42 " count as an int; a number outside the int range counts as not an
			// int.
			Integer.parseInt(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 0 when the value is not an int.
	 */
	public static int intValue(String value) {
		// null, "", "abc" and "3000000000" all give 0, which cannot be told from a real "0".
		return isInt(value) ? Integer.parseInt(value.trim()) : 0;
	}

	public static Integer integerValue(String value) {
		return intValue(value);
	}

	/**
	 * "true"/"false" in any case, or "1"/"0".
	 */
	public static boolean isBoolean(String value) {
		if (isNullOrEmpty(value)) return false;
		String v = value.trim();
		return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false") || v.equals("1") || v.equals("0");
	}

	public static boolean booleanValue(String value) {
		// Anything else, such as "yes", "2" or null, gives false.
		return isBoolean(value) && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
	}

	public static String stringValue(Object value) {
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * null when no class has that full name.
	 */
	public static Class<?> getClassFromString(String classPath) {
		if (isNullOrEmpty(classPath)) return null;
		try {
			return Class.forName(classPath);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * "#RRGGBB" or "RRGGBB" to {r, g, b} from 0 to 255.
	 */
	public static int[] hexToRGBint(String hex) {
		String h = hex.startsWith("#") ? hex.substring(1) : hex;
		// Only the last six digits count, so "#FF112233" reads as 112233; fewer than six digits,
		// or a null hex, throws.
		int color = Integer.parseInt(h.substring(h.length() - 6), 16);
		return new int[] {(color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF};
	}

	/**
	 * "#RRGGBB" or "RRGGBB" to {r, g, b} from 0 to 1.
	 */
	public static float[] hexToRGBfloat(String hex) {
		int[] rgb = hexToRGBint(hex);
		// "#FF8000" gives {255, 128, 0}, here {1, 0.502, 0}.
		return new float[] {rgb[0] / 255f, rgb[1] / 255f, rgb[2] / 255f};
	}
}
