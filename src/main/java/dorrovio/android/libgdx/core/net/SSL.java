package dorrovio.android.libgdx.core.net;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.net.listeners.ListenerSSLIgnoreCertificat;
import dorrovio.android.libgdx.core.utils.MyLog;

public class SSL {
	
	/**
	 * Ignore le certificat SSL si Url.SSL_IGNORE_ALL_CERTIFICATES=true,
	 * ou pour les hôtes du studio si Url.IGNORE_CERTIFICATE_TALTAFEN_SSL=true
	 * @param url
	 * @param connection the connection opened for url
	 */
	public static void	ignoreCertificatIfIgnoreIsActivate(String url, HttpsURLConnection connection){
		// The host test is a substring match on the URL. Any URL containing either "://" prefix
		// qualifies, whatever follows it. url must not be null.
		if (Url.SSL_IGNORE_ALL_CERTIFICATES || (Url.IGNORE_CERTIFICATE_TALTAFEN_SSL && (url.contains("://appmaker.example") || url.contains("://app-maker.example")))){
			SSL.ignoreAllHostnamesCertificates(connection);
		}
	}
	
	/**
	 * DO NOTHING
	 * @param listener 
	 */
	public static void	ignoreOnlyNextHostnameCertificat(final ListenerSSLIgnoreCertificat listener){
	}
	
	/**
	 * Ajoute le HostNameVerifier pour ignorer les certificats SSL, sur cette connexion seulement
	 */
	public static void	ignoreAllHostnamesCertificates(HttpsURLConnection connection){
		MyLog.debug("=========== SSL IGNORE CERTIFICAT");
		
		// The verifier is set on this connection only. Other connections keep their own verifier.
		connection.setHostnameVerifier(new HostnameVerifier() {
			
			@Override
			public boolean verify(String hostname, SSLSession session) {
				Log.i("RestUtilImpl", "Approving certificate for " + hostname);
				return true;
			}
		});
	}
	
	/**
	 * DO NOTHING
	 */
	public static void	setBrowserCompatibleHostnameVerifier(){
	}
	
	/**
	 * DO NOTHING
	 */
	public static void	setStrictCompatibleHostnameVerifier(){
	}
}
