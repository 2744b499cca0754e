/*
 * Declares three constant maps, each filled by an anonymous-subclass initializer block with one
 * string under the key "apps".
 */
package dorrovio.android.libgdx.core.crypt;

import java.util.HashMap;

public class Base1
{
	/**
	 * Final fixes only the reference; the map itself can still be changed through put.
	 */
	public static final HashMap<String, String> ID01 = new HashMap<String, String>()
	{
		{
			put("apps", "Y2EtYXBwLXB1Yi0zNjAxMTgxODc1NTk0NzA5fjY5ODM1OTM3MTI=");
		}
	};
	public static final HashMap<String, String> ID02 = new HashMap<String, String>()
	{
		{
			put("apps", "Y2EtYXBwLXB1Yi0zNjAxMTgxODc1NTk0NzA5fjg5MzU4MDM3ODM=");
		}
	};
	public static final HashMap<String, String> ID03 = new HashMap<String, String>()
	{
		{
			put("apps", "Y2EtYXBwLXB1Yi0zNjAxMTgxODc1NTk0NzA5fjU3Mjk3NDI4NjY=");
		}
	};

}
