/*
 * Callback with no arguments and no result, invoked as ignoreCertificat.
 */
package dorrovio.android.libgdx.core.net.listeners;

public interface ListenerSSLIgnoreCertificat {

	public void ignoreCertificat();
}
