/*
 * Holds three static String-to-String maps, each created empty and shared by every caller through
 * the class.
 */
package dorrovio.android.libgdx.core.crypt;

import java.util.HashMap;

public class Base4
{
	public static final HashMap<String, String> ID01 = new HashMap<String, String>();
	public static final HashMap<String, String> ID02 = new HashMap<String, String>();
	public static final HashMap<String, String> ID03 = new HashMap<String, String>();

}
