/*
 * Enqueues downloads with the system DownloadManager into a public external directory and reports
 * start, success or failure to a ListenerDownload. The ids this instance enqueued are kept in a
 * set shared by download and the completion receiver: the receiver is registered when the set
 * grows from empty to one id and unregistered once it is empty again. Completion broadcasts for
 * ids outside the set are ignored, and for each removed id the download status is queried to
 * choose between onFinish and onFail.
 */
package dorrovio.android.net;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

import dorrovio.android.libgdx.core.net.listeners.ListenerDownload;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.ApiTools;

public class DownloadFile
{
	private Context mContext;
	private ListenerDownload mListener;
	/**
	 * Pending ids enqueued by this instance; the set's size drives receiver registration.
	 */
	private Set<Long> mDownloadIds = new HashSet<Long>();
	
	public DownloadFile(Context context, ListenerDownload listener)
	{
		mContext = context;
		mListener = listener;
	}
	
	/**
	 * Returns the DownloadManager id, or 0 when the download manager check fails or the url is
	 * null or empty, in which case the listener is not called.
	 */
	public long download(String url, String folderDestinationPathInPublicDirectory, String filenameDestination, String title, String message)
	{
		long downloadId = 0;
		if (ApiTools.isDownlaodManagerCompatible() && url != null && !url.isEmpty())
		{
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setDescription(message);
			request.setTitle(title);
			// Media scanning and a visible notification are requested only from Honeycomb on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
			    request.allowScanningByMediaScanner();
			    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			}
			
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			
			// Environment.DIRECTORY_DCIM can be: DIRECTORY_DOWNLOADS, DIRECTORY_MOVIES, DIRECTORY_DOCUMENTS, DIRECTORY_RINGTONES, DIRECTORY_ALARMS
			request.setDestinationInExternalPublicDir(folderDestinationPathInPublicDirectory, filenameDestination);

			// get download service and enqueue file
			DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
			downloadId = manager.enqueue(request);
			// Adding before the size check below means the first pending id gives size 1 and
			// registers the receiver; ids added while another is pending reuse the same receiver.
			mDownloadIds.add(downloadId);
			if (mListener != null)
			{
				mListener.onStart(downloadId);
			}
			
			IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			// The receiver is registered with the first pending download and unregistered once
			// every download enqueued here has completed; other downloads are ignored.
			if (mDownloadIds.size() == 1) mContext.registerReceiver(onComplete, filter);
		}
		return downloadId;
	}
	
	
	/**
	 * Looks up the download's row and returns true only for STATUS_SUCCESSFUL; no row gives false,
	 * and any other status is logged with its reason code.
	 */
	public static boolean isDownloadSuccess(Context context, long downloadId)
	{
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = manager.query(query);
        if (c.moveToFirst()) 
        {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = c.getInt(columnIndex);
            if ( status == DownloadManager.STATUS_SUCCESSFUL)
            {
            	return true;
            }
            else
            {
            	MyLog.error("========== DownloadFile - Download not correct, status [" + status + "] reason ["
                        + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)) + "]");
            	return false;
            }
        }
		return false;
	}
	
	
	BroadcastReceiver onComplete=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context ctxt, Intent intent)
		{
			String action = intent.getAction();
			// A missing extra gives id 0, which is then checked like any other id.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			MyLog.debug("========== DownloadFile - broadcastReceiver action=" + action + ", downloadId=" + downloadId);
			// remove returns false for ids this instance did not enqueue or has already handled,
			// so those broadcasts end here.
			if (!mDownloadIds.remove(downloadId))
			{
				return;
			}
			if (mDownloadIds.isEmpty())
			{
				// Unregistering as soon as no id is pending keeps the receiver active only while
				// needed; a later download registers it again.
				mContext.unregisterReceiver(this);
			}
			if (mListener == null)
			{
				return;
			}
			if (isDownloadSuccess(ctxt, downloadId))
			{
				mListener.onFinish(downloadId);
			}
			else
			{
				mListener.onFail(downloadId);
			}
		}
	};
	
	
	
	/**
	 * Opens the system downloads screen; the new-task flag lets a non-activity context start it.
	 */
	public static void showDownloads(Context context)
	{
		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
		context.startActivity(i);
	}

}
