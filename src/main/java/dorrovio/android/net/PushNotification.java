/*
 * Fetches the newest push notification from a server and turns it into a Notif that is ready to
 * show. getLastPushNotification sends the id of the last displayed push notification along with
 * the common request fields, then parses the first JSON object of the reply. The shared
 * notification field is then filled through the private setters for big style, action buttons,
 * progress and delete intent. The built notification goes to the listener when one is given;
 * otherwise showPushNotification displays it if SHOW_WHEN_READY is set. showPushNotification works
 * only after a reply has filled the field, and it skips ids already marked as displayed.
 */
package dorrovio.android.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.utils.ResourcesHelper;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.PushNotiticationListener;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.Notif;
import dorrovio.android.service.MyServices;

public class PushNotification{
	
	// ***** STATIC ****** //

	public static boolean SHOW_WHEN_READY = true;

	public static final String CHANNEL_ID_PUSH_NOTIFICATION = "pushNotifications";


	/**
	 * Keys read from the server's JSON reply and from its nested JSON objects for big style,
	 * progress, delete intent and action buttons.
	 */
	final static String SQL_NAME = "name", SQL_ACTION_BUTTONS = "actionButtons", SQL_URL = "url",
	SQL_ICON = "icon", SQL_PROGRESS = "progress", SQL_TEXTWHENFINISH = "textWhenFinish",
	SQL_CANCELABLEWHENFINISH = "cancelableWhenFinish", SQL_DATA = "data", SQL_CANCELABLE = "cancelable",
	NOTIFICATION_ID = "notificationId", SQL_AUTOCANCEL = "autoCancel", SQL_TOP_SCREEN = "onTopScreen",
	SQL_PROGRESS_TIME = "progressTime", SQL_CLASSPATHNAME = "classPathName", SQL_SUB_TEXT = "subText",
	SQL_BIG_TEXT_STYLE = "bigTextStyle", SQL_BIG_IMAGE_STYLE = "bigImageStyle",
	SQL_INBOX_STYLE = "inboxStyle", SQL_BIG_STYLE = "bigStyle",
	SQL_DELETEINTENT = "deleteIntent", SQL_BIG_TEXT_TITLE = "bigTextTitle",
	SQL_BIG_TEXT_SUMMARY = "bigTextSummary", SQL_BIG_TEXT_DESCRIPTION = "bigTextDescription",
	SQL_BIG_IMAGE_URL = "bigImageUrl", SQL_BIG_IMAGE_TITLE = "bigImageTitle",
	SQL_BIG_IMAGE_SUMMARY = "bigImageSummary",
	SQL_INBOX_TITLE = "inboxTitle", SQL_INBOX_SUMMARY = "inboxSummary",
	SQL_INBOX_LINES = "inboxLines";

	// ***** CONTEXT ****** //
	
	private Context mContext;
	
	public PushNotification(Context c) {
		mContext = c;
	}
	
	/**
	 * Assigned in the HTTP callback, configured by the private setters and read by
	 * showPushNotification; it stays null until a reply with at least one entry arrives.
	 */
	private Notif notification;

	@SuppressWarnings("deprecation")
	public void getLastPushNotification(final PushNotiticationListener listener){

		try {
			HashMap<String, String> infos = HttpRequestHelper.infosToAddAtRequest(mContext, null);
			infos.put("idPushNotification", Notif.getIdLastPushNotificationDisplayed(mContext));
			// The target is a fixed test address when MyServices.TEST_MY_SERVICES is set,
			// otherwise Url.GET_PUSH_NOTIFICATION(); the result comes back through the callback,
			// so this method returns before any notification exists.
			HttpRequestHelper.GETAndGetResponseToString(MyServices.TEST_MY_SERVICES? "http://notif-test.example/test/getNotif.php" : Url.GET_PUSH_NOTIFICATION(), infos, new ListenerHttpStringResult() {
				@Override
				public void onSuccess(String result) {
					// **** MISE EN FORME DES INFORMATIONS SUR LA NOTIFICATION **** //
					ArrayList<HashMap<String, String>> infos = JsonHelper.jsonToHashMapList(result);
					// Only the first entry is used; an empty list builds nothing and calls no
					// listener, and only the raw result is logged.
					if (infos.size() > 0){

						HashMap<String, String> notifInfos = infos.get(0);

						// Flags arrive as strings: onTopScreen is true only for "1", while
						// cancelable and autoCancel default to true when their key is missing, so
						// "0" gives false and an absent key gives true.
						boolean onTopScreen = "1".equals(notifInfos.get(SQL_TOP_SCREEN));
						boolean cancelabe = notifInfos.get(SQL_CANCELABLE) == null? true : "1".equals(notifInfos.get(SQL_CANCELABLE)),
								autoCancel = notifInfos.get(SQL_AUTOCANCEL) == null? true : "1".equals(notifInfos.get(SQL_AUTOCANCEL));

						String id = notifInfos.get("id"),
								subText = notifInfos.get(SQL_SUB_TEXT),
								actionButtons = notifInfos.get(SQL_ACTION_BUTTONS),
								ticker = notifInfos.get("ticker"),
								title = notifInfos.get("title"),
								message = notifInfos.get("message"),
								classPathName = notifInfos.get(SQL_CLASSPATHNAME);

						HashMap<String, String> data = JsonHelper.jsonToHashMap(notifInfos.get(SQL_DATA));
						String url = notifInfos.get(SQL_URL),
								drawable = notifInfos.get("drawable"),
								icon = notifInfos.get(SQL_ICON);

						// Nested objects arrive as JSON strings and are parsed into maps;
						// setBigStyle, setProgress and setDeleteIntent use these maps without a
						// null check.
						HashMap<String, String> bigNotifInfo = JsonHelper.jsonToHashMap(notifInfos.get(SQL_BIG_STYLE));
						HashMap<String, String> deleteIntent = JsonHelper.jsonToHashMap(notifInfos.get(SQL_DELETEINTENT));
						HashMap<String, String> progress = JsonHelper.jsonToHashMap(notifInfos.get(SQL_PROGRESS));

						// **** AFFICHAGE DE LA NOTIFICATION **** //
						notification = new Notif(mContext, CHANNEL_ID_PUSH_NOTIFICATION, ticker, title, message);

						notification.setPushNotification(true);

						// IDENTIFIANT
						notification.setId(TypesVar.intValue(id));

						// CANCELABLE	
						notification.setCancelable(cancelabe);

						// ALERTONLYONCE
						notification.setAlertOnlyOnce();

						// AUTOCANCEL
						notification.setAutoCancel(autoCancel);

						// BIG STYLE PART
						setBigStyle(bigNotifInfo);
						// These setters act on the notification field, so they must run after it
						// is created above.
						setActionButtons(actionButtons);
						setProgress(progress);
						setDeleteIntent(deleteIntent);

						if(subText != null && !subText.isEmpty()){
							notification.setSubText(subText);
						}

						if(onTopScreen){
							notification.setOnTopOfScreen();
						}

						// The drawable name is resolved to a drawable resource id and is used only
						// when it is non-empty.
						if(drawable != null && drawable.length() >= 1){
							notification.setIcon(ResourcesHelper.getResourceIdWithString(mContext, drawable, ResourcesHelper.TypeR.DRAWABLE), null);
						}

						// A large icon is fetched from the web only for a string of at least 8
						// characters.
						if(icon != null && icon.length() > 7){
							notification.setLargeIconFromWeb(icon);
						}

						// The content intent is chosen in priority order: a class path of at least
						// 2 characters opens that class with data; otherwise a url longer than 5
						// characters is used; otherwise, when no progress object was sent, a null
						// class is passed. If a progress object was sent and neither target is
						// present, no content intent is set here.
						if(classPathName != null && classPathName.length() >= 2){
							notification.setContentIntent(TypesVar.getClassFromString(classPathName), data);
						}else if(url != null && url.length() > 5){
							notification.setContentIntent(url, null);
						}else if(progress != null && progress.size() < 1){
							notification.setContentIntent((Class<?>)null, null);
						}

						// A listener takes precedence over SHOW_WHEN_READY, which leaves the
						// display to the caller, for example through showPushNotification.
						if (listener != null) {
							listener.onReady(notification);
						}

						else if (SHOW_WHEN_READY) {
							showPushNotification();
						}
					}

					MyLog.debug("====== PushNotification : result=" + result);
				}

				@Override
				public void onError(String errorMessage, int statusCode) {

					// The listener gets the error message and the status code joined into one
					// string.
					if (listener != null) {
						listener.onError(errorMessage + " - statusCode" + statusCode);
					}

					MyLog.error("====== PushNotification - push http error : " + errorMessage + " - statusCode=" + statusCode);
				}
			});
		} catch (Exception e) {
			// Exceptions thrown while building the request are logged and swallowed, so the
			// listener gets no onError for them.
			MyLog.error("====== PushNotification - getLastPushNotification error : " + e.toString());
		}
	}

	/**
	 * Picks one expanded style from the "bigStyle" entry of the nested map. The value must be
	 * "bigTextStyle", "bigImageStyle" or "inboxStyle"; any other value leaves the notification
	 * unexpanded. Each style is applied only when at least one of its text fields is non-empty.
	 */
	private void setBigStyle(HashMap<String, String> infos){

		// A switch on a null String throws, so a missing key is mapped to "", which matches no
		// case.
		String bigStyle = infos.get("bigStyle") == null? "" : infos.get("bigStyle");

		switch (bigStyle) {
		case SQL_BIG_TEXT_STYLE:
			String bigTextTitle = infos.get(SQL_BIG_TEXT_TITLE),
			bigTextSummary = infos.get(SQL_BIG_TEXT_SUMMARY),
			bigTextDescription = infos.get(SQL_BIG_TEXT_DESCRIPTION);

			if(
					((bigTextTitle != null && !bigTextTitle.isEmpty()) ||
							(bigTextDescription != null && !bigTextDescription.isEmpty()) ||
							(bigTextSummary != null && !bigTextSummary.isEmpty()))
					){

				notification.setBigText(bigTextTitle, bigTextDescription, bigTextSummary);
			}

			break;

		case SQL_BIG_IMAGE_STYLE:

			String bigImageUrl = infos.get(SQL_BIG_IMAGE_URL),
			bigImageTitle = infos.get(SQL_BIG_IMAGE_TITLE),
			bigImageSummary = infos.get(SQL_BIG_IMAGE_SUMMARY);

			if(
					((bigImageUrl != null && !bigImageUrl.isEmpty()) ||
							(bigImageTitle != null && !bigImageTitle.isEmpty()) ||
							(bigImageSummary != null && !bigImageSummary.isEmpty()))
					){

				notification.setBigImage(bigImageUrl, bigImageTitle, bigImageSummary);
			}

			break;

		case SQL_INBOX_STYLE:

			String inboxTitle = infos.get(SQL_INBOX_TITLE),
			inboxLines = infos.get(SQL_INBOX_LINES),
			inboxSummary = infos.get(SQL_INBOX_SUMMARY);

			// Inbox lines alone are not enough: a title or a summary must be non-empty.
			if(
					((inboxTitle != null && !inboxTitle.isEmpty()) ||
							(inboxSummary != null && !inboxSummary.isEmpty()))
					){

				notification.setInbox(inboxTitle, inboxSummary, getInboxLines(inboxLines));
			}

			break;
		}
	}

	/**
	 * An empty map means there is no progress bar. A bar is set only when progressTime parses as
	 * an int. Its finish target is a class from a class path of at least 2 characters, otherwise a
	 * url longer than 7 characters, otherwise none.
	 */
	private void setProgress(HashMap<String, String> json){
		if(json.size() < 1) return ;

		String progressTime = json.get(SQL_PROGRESS_TIME);
		boolean cancelable = true;

		if(TypesVar.isBoolean(json.get(SQL_PROGRESS_TIME)))
			cancelable = TypesVar.booleanValue(json.get(SQL_PROGRESS_TIME));

		Object contentWhenFinish = json.get(SQL_CLASSPATHNAME)
				,url = json.get(SQL_URL);						

		HashMap<String, String> data = JsonHelper.jsonToHashMap(json.get(SQL_DATA));

		if(progressTime != null && TypesVar.isInt(progressTime)){
			// Uses its own key when that key holds a boolean, otherwise falls back to cancelable.
			boolean cancelableWhenFinish = TypesVar.isBoolean(json.get(SQL_CANCELABLEWHENFINISH))?
					TypesVar.booleanValue(json.get(SQL_CANCELABLEWHENFINISH)) : cancelable;

					if(contentWhenFinish != null && ((String)contentWhenFinish).length() >= 2){
						contentWhenFinish = TypesVar.getClassFromString((String)contentWhenFinish);
					}else if(url != null && ((String)url).length() > 7){
						contentWhenFinish = url;
					}else{
						contentWhenFinish = null;
					}

					notification.setProgress(TypesVar.intValue(progressTime), json.get(SQL_TEXTWHENFINISH), cancelableWhenFinish, contentWhenFinish, data);
		}
	}

	/**
	 * Uses the same target choice as setProgress; once the map is non-empty, setDeleteIntent is
	 * always called, even with a null target.
	 */
	private void setDeleteIntent(HashMap<String, String> json){
		if(json.size() < 1) return ;

		Object contentWhenFinish = json.get(SQL_CLASSPATHNAME)
				,url = json.get(SQL_URL);						

		HashMap<String, String> data = JsonHelper.jsonToHashMap(json.get(SQL_DATA));

		if(contentWhenFinish != null && ((String)contentWhenFinish).length() >= 2){
			contentWhenFinish = TypesVar.getClassFromString((String)contentWhenFinish);
		}else if(url != null && ((String)url).length() > 7){
			contentWhenFinish = url;
		}else{
			contentWhenFinish = null;
		}
		notification.setDeleteIntent(contentWhenFinish, data);
	}

	/**
	 * Lines are read by the keys "line1", "line2" and so on, up to the number of entries, so
	 * {"line1":"a","line2":"b"} gives ["a","b"]. A gap in the numbering leaves a null slot, and
	 * other keys still count toward the array size.
	 */
	private String[] getInboxLines(String jsonTodefine){
		HashMap<String, String> json = JsonHelper.jsonToHashMap(jsonTodefine);
		String[] allLines = new String[json.size()];
		for(int i = 1;i <= allLines.length;i++){
			allLines[i - 1] = json.get("line" + i);

			MyLog.debug("============ line " + allLines[i - 1] + " size = " + allLines.length);

		}
		return allLines;
	}

	/**
	 * Each object in the JSON array adds a button with its icon, name and parsed data. The
	 * button's target is a class from a class path of at least 2 characters or a url longer than 7
	 * characters. The loop moves on past an entry while no target is set.
	 */
	private void setActionButtons(String jsonTodefine){
		ArrayList<HashMap<String, String>> json = JsonHelper.jsonToHashMapList(jsonTodefine);
		Object contentIntent = null;
		for(HashMap<String, String> tab : json){

			if(tab.get(SQL_CLASSPATHNAME) != null && tab.get(SQL_CLASSPATHNAME).length() >= 2){
				contentIntent = TypesVar.getClassFromString(tab.get(SQL_CLASSPATHNAME));
			}else if(tab.get(SQL_URL) != null && tab.get(SQL_URL).length() > 7){
				contentIntent = tab.get(SQL_URL);
			}

			if(contentIntent == null) continue;

			HashMap<String, String> data = JsonHelper.jsonToHashMap(tab.get(SQL_DATA));

			notification.addActionButton(TypesVar.integerValue(tab.get(SQL_ICON)), tab.get(SQL_NAME), contentIntent, data);
		}
	}
	
	/**
	 * Does nothing until a fetch has set the notification. It shows the notification only when its
	 * id is positive and not yet marked as displayed, then marks the id, so repeated calls show it
	 * once; any exception is logged.
	 */
	public void showPushNotification(){
		
		try {
			if(notification != null){
				if(!Notif.isPushNotificationAlreadyDisplayed(mContext, notification.getId()) && notification.getId() > 0){
					MyLog.debug("=============== showPushNotification show(id) displayed, id : " + notification.getId());
					notification.show();
					Notif.setPushNotificationDisplayed(mContext, notification.getId());
				}else{
					MyLog.debug("=============== showPushNotification not displayed because already displayed, id: " + notification.getId());
				}
			}

		} catch (Exception e) {

			MyLog.error("=============== showPushNotification error : " + e.toString());
		}
	}
	
	
}
