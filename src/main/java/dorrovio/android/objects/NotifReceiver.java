/*
 * Handles a notification's broadcast by reading its extras. Depending on them, it opens an
 * interstitial ad screen, only dismisses the notification, or launches whatever "classOrUrl"
 * names.
 */
package dorrovio.android.objects;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dorrovio.android.ads.admob.InterstitialActivity;
import dorrovio.android.libgdx.core.crypt.BaseId;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.PackagesInstalledAndIntentTools;

public class NotifReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle =intent.getExtras();
		if(bundle!=null){
			// A missing "id" extra reads as 0, and that is the ID then passed to
			// cancelNotification.
			int notificationId = bundle.getInt("id");
			String classOrUrl= bundle.getString("classOrUrl");
			String interstitialId= bundle.getString("interstitialId");
			boolean defaultDismiss = bundle.getBoolean("defaultDismiss", false);
			Intent activityIntent=null;
			
			MyLog.debug("notificationId="+notificationId);
			MyLog.debug("classOrUrl="+classOrUrl);
			MyLog.debug("interstitialId="+interstitialId);
			MyLog.debug("defaultDismiss="+defaultDismiss);

			// When an interstitial ID is present, the notification is left in place and the ad
			// screen is opened instead of anything named in classOrUrl.
			if(interstitialId!=null)	activityIntent = InterstitialActivity.getIntersitialIntent(context, (interstitialId==null?BaseId.getInterstitialId(null):interstitialId));
			else{
				Notif.cancelNotification(context, notificationId);
				// With defaultDismiss set, the broadcast only removes the notification and opens
				// nothing.
				if(defaultDismiss)	return;
				else if(classOrUrl!=null && !classOrUrl.isEmpty()){
					activityIntent = PackagesInstalledAndIntentTools.getIntentFromClassOrUrlOrPackageString(context, classOrUrl);
				}else	return;
			}

			// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
			// A null intent from the helpers opens nothing.
			if(activityIntent!=null)	context.startActivity(activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
