/*
 * Groups helpers for network state and outgoing intents: an active-network check, a reachability
 * test by HEAD request on a background thread, opening a URI, composing an email, and checks on a
 * GoogleApiClient. The constructor keeps the context, looks up the ConnectivityManager and
 * prepares a data roaming settings intent that callers fetch through openDataSetting. isLogged
 * combines the client's own connection state with isConnected, so both must hold.
 */
package dorrovio.android.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.net.HttpURLConnection;
import java.net.URL;

import dorrovio.android.googlegms.GoogleTools;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.listeners.ListenerAvailable;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.ApiTools;

public class InternetTools
{
	private ConnectivityManager cm;
	private NetworkInfo netInfo;
	private Intent paramInternet;
	private Context mContext;

	public InternetTools(Context context)
	{
		mContext = context;
		// When ApiTools reports that a class name is needed, the intent is pinned to the phone
		// app's settings activity.
		paramInternet = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
		if (ApiTools.isSetClassNameNeeded())
		{
			paramInternet.setClassName("com.android.phone", "com.android.phone.Settings");
		}
		cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This snapshot is replaced on each isConnected call; until then it reflects the network
		// at construction.
		netInfo = cm.getActiveNetworkInfo();
	}

	public Intent openDataSetting()
	{
		return paramInternet;
	}

	/**
	 * Null or empty urls are answered at once on the caller's thread with status 0, and this path
	 * calls the listener without a null check, so a listener is required. Otherwise a new thread
	 * sends a HEAD request and the listener is called on that thread.
	 */
	public static void isUrlAvailable(final String url, final ListenerAvailable listener)
	{
		if (url == null || url.isEmpty())
		{
			listener.onNotAvailable("empty or null url=" + url, 0);
			return;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HttpURLConnection connection = (HttpURLConnection) (new URL(url).openConnection());
					connection.setConnectTimeout(HttpRequestHelper.CONNECT_TIME_OUT_MS);
					connection.setRequestMethod(HttpRequestHelper.TYPE.HEAD.toString());
					// isStatusGood on the response code decides the outcome; any exception, such
					// as a timeout after CONNECT_TIME_OUT_MS, reports not available with status 0.
					int status = connection.getResponseCode(); // check if url reachable
					if (listener != null)
					{
						if (HttpRequestHelper.isStatusGood(status))
						{
							MyLog.debug("status=" + status + " onAvailable(url=" + url + ")");
							listener.onAvailable(url);
						}
						else
						{
							MyLog.debug("status=" + status + " onNotAvailable(url=" + url + ")");
							listener.onNotAvailable(url, status);
						}
					}
				}
				catch (final Exception e)
				{
					MyLog.error("======== InternetTools.java - isUrlAvailableFromUIThread error : " + e.toString());
					if (listener != null)
					{
						listener.onNotAvailable(url,0);
					}
				}

			}
		}).start();
	}

	public boolean isConnected()
	{
		try
		{
			// Reads the active network on each call; connecting counts as connected, and no
			// network or any exception gives false.
			netInfo = cm.getActiveNetworkInfo();

			if (netInfo != null && netInfo.isConnectedOrConnecting())
			{
				return true;
			}
		}
		catch (Exception e)
		{
			MyLog.error("=========== InternetTools.java isConnected error : " + e.toString());
		}
		return false;
	}

	public void openIntent(String uri)
	{
		try
		{
			// The new-task flag lets a non-activity context start the viewer; a failure, such as
			// no app handling the URI, is only logged.
			mContext.startActivity(new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(uri)));
		}
		catch (Exception e)
		{
			Log.e("openIntent error", e.toString());
		}
	}

	public void sendMail(String address, String subject, String text)
	{
		try
		{
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_EMAIL, new String[]
			{ address });
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
			i.putExtra(Intent.EXTRA_TEXT, text);

			i.setType("text/plain");

			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A chooser lets the user pick the mail app; any exception is swallowed without a log.
			mContext.startActivity(Intent.createChooser(i, "Send email"));

		}
		catch (Exception e)
		{
		}
	}

	/**
	 * A null client counts as not connected.
	 */
	public boolean isLogged(GoogleApiClient mGoogleApiClient)
	{
		boolean isGoogleApiConnectedToClientServer = false;
		if (mGoogleApiClient != null)
		{
			isGoogleApiConnectedToClientServer = mGoogleApiClient.isConnected();
		}
		boolean isConnectedToInternet = isConnected();

		return isGoogleApiConnectedToClientServer && isConnectedToInternet;
	}

	public boolean isConnectedGoogle(GoogleApiClient mGoogleApiClient)
	{

		return GoogleTools.isConnected(mGoogleApiClient);
	}

}
