/*
 * Builds and posts one Android notification per instance through a wrapped
 * NotificationCompat.Builder, with static helpers for channels, cancelling, and remembering which
 * notifications were shown. The constructor creates the channel and fills in the text, icon,
 * default alert bits and a default delete broadcast. Setters then adjust the builder, and show()
 * posts it under mId. A progress notification is posted by a worker thread that moves the bar once
 * a second and ends with a final update carrying its content intent. All instances share a static
 * id-to-cancelled map that workers poll, a "notifs" preference holding the running progress id,
 * and a lazily created SecurePreferences of shown ids.
 */
package dorrovio.android.objects;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;

import dorrovio.android.R;
import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.ads.admob.InterstitialActivity;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.utils.ResourcesHelper;
import dorrovio.android.libgdx.core.crypt.Encrypt;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.net.CheckAppInfos;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.utils.Functions;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.ApiTools;
import dorrovio.android.utils.PackagesInstalledAndIntentTools;
import dorrovio.android.views.ImageTools;
import dorrovio.android.views.listeners.ListenerLoadBitmapFromWeb;

/**
 * Each instance is meant to be configured and then shown. Methods that build PendingIntents read
 * mId when they are called, so setId should come before them.
 */
public class Notif {

    /**
     * The constructor looks up the small-icon name as a drawable. When it resolves to id 0, the
     * built-in presence_online icon is used and the large-icon name is not read.
     */
    public static String DEFAULT_SMALL_ICON = "ic_launcer";
    public static String DEFAULT_LARGE_ICON = "ic_launcer";
    /**
     * Name of the SecurePreferences store opened by getNotificationsPrefs.
     */
    private static final String NOTIFICATIONS = "notifications";
    /**
     * intentDelete is the broadcast Intent behind the delete PendingIntent.
     * setDefaultDeleteIntent, setDeleteIntent and setDeleteIntentIntersitial each replace it.
     */
    private Intent intentDismiss, intentDelete;
    /**
     * mId of -1 means no id yet, and show() then picks one. idWhenSetDeleteIntent records mId at
     * setDeleteIntent, so show() can tell when the delete PendingIntent needs its id refreshed.
     */
    private int mId = -1, timeInsec, idWhenSetDeleteIntent = -1;
    /**
     * progressActive is set by setProgress and consumed by the next show(). addDismissActionButton
     * defers the cancel button until show(), when mId is final.
     */
    private boolean autoCancel = false, progressActive = false, cancelableWhenFinish = true, addDismissActionButton = false;
    /** Notification info for Set Progress **/
    private Object classOrUrlProgress;
    /**
     * Replaces the content text at finish; null or empty keeps the current text.
     */
    private String textWhenFinish;
    HashMap<String,String> allDataProgress;
    /**
     * show() replaces this with a fresh thread before each start. A running worker compares itself
     * with this field and stops once a newer run has taken its place.
     */
    private Thread progressThread = initThread();
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager mNotificationManager;
    private Context mContext;
    /**
     * Accumulated Notification.DEFAULT_* bits, passed to the builder after every change.
     */
    private int mDefaults;
    /**
     * Shared by every instance and worker thread. show() stores false for an id, and the cancel
     * helpers store true, which makes that id's progress loop return.
     */
    private static HashMap<Integer,Boolean> canceledNotifications=new HashMap<>();
    /**
     * SharedPreferences file holding the id of the progress notification currently running, or -1.
     */
    public static final String NOTIF_PREFS = "notifs";
    public static final String CHANNEL_ID_GLOBAL="global_channel";
    public static final String CHANNEL_ID_DEBUG ="debug_channel";
    /** Extras for notif intent */
    public static final String IS_CLASS = "isClass";
    public static final String IS_PUSH = "isPush";
    /**
     * Key for the class name or string target read by NotifReceiver when a notification with a
     * custom delete intent is dismissed.
     */
    public static final String CLASS_OR_URL = "classOrUrl";
    public static final String IS_INTERSTITIAL = "is_interstitial";
    public static final String DEFAULT_DISMISS = "defaultDismiss";
    public static final String NOTIF_PROGRESS_LAUNCHED = "notifProgressLaunched";
    /**
     * Fixed scale of the progress bar; each tick reports its position out of this value.
     */
    private static int MAX_PROGRESS = 1000;
    private final int maxLines = 6;
    /**
     * Cached on first use and reused by all later callers, whatever context they pass.
     */
    private static SecurePreferences NOTIFICATION_PREFS;
    /**
     * Copied into the IS_PUSH extra by setDeleteIntent, so set it before calling that method.
     */
    private boolean isPushNotification=false;

    // =========================================================================
    //     	CONSTRUCTORS
    // =========================================================================

    public static void deleteNotificationChannel(Context context, String id)
    {
        // Channels exist only from API 26; on older versions this does nothing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Remove the notification channel
            NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
            mNotificationManager.deleteNotificationChannel(id);
        }
    }

    public static boolean isNotificationChannelExist(Context context, String id){
        // Before API 26 there are no channels, so this reports false.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
            return mNotificationManager.getNotificationChannel(id)!=null;
        }
        return false;
    }

    /**
     * Called by every constructor. Creating a channel whose id already exists does not change the
     * importance the user sees.
     */
    public static void createNotificationChannel(Context context, String id, String name, String description) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
            // Default importance makes a sound but does not peek on screen; the platform uses
            // this, not the builder priority, from API 26 on.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            mNotificationManager.createNotificationChannel(channel);
            MyLog.error(
                    "channelId=" + id
                            + " - created.");
        }
    }

    /**
     * The steps run in this order: channel, builder bound to channelId, text, icon, alert bits,
     * default delete intent. At this point mId is still -1, and show() later rebuilds the delete
     * intent with the real id.
     */
    public Notif(Context ctx, String channelId, String ticker, String contentTitle, String contentText) {

        /** Add message notif and custom icon */

        mContext = ctx;

        // The channel id doubles as its visible name and is formatted into the description string.
        createNotificationChannel(ctx, channelId, channelId, ctx.getString(R.string.notificationChannelDescription, channelId));

        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(mContext, channelId);

        notificationBuilder.setTicker(ticker);
        notificationBuilder.setContentTitle(contentTitle);
        notificationBuilder.setContentText(contentText);
        // Auto-cancel is on by default, so tapping the notification removes it.
        notificationBuilder.setAutoCancel(true);

        // A result of 0 means no drawable has that name.
        int id = ImageTools.getDrawableIdFromResources(ctx, Notif.DEFAULT_SMALL_ICON);
        if (id != 0)
        {
            setIcon(id, ImageTools.getBitmapFromResources(ctx, Notif.DEFAULT_LARGE_ICON));
        }
        else
        {
            notificationBuilder.setSmallIcon(android.R.drawable.presence_online);
        }

        notificationBuilder.setWhen(System.currentTimeMillis());

        // Set Default Flag
        mDefaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND; // Flashing LED
        // Vibration is added only when the manifest grants VIBRATE, so a missing permission never
        // reaches the builder.
        if (CheckAppInfos.isPermissionGranted( ctx, Manifest.permission.VIBRATE))
            mDefaults |= Notification.DEFAULT_VIBRATE;

        notificationBuilder.setDefaults(mDefaults);
        // Without other setup, swiping the notification away still sends a DEFAULT_DISMISS
        // broadcast carrying the id.
        setDefaultDeleteIntent();
    }

    /**
     * Builder priority only matters before API 26; later, the channel importance decides whether
     * the notification pops up.
     */
    public void setOnTopOfScreen(){
        if(ApiTools.isBackgroundCompatible()){
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }else if(ApiTools.isActionBarCompatible()){
            notificationBuilder.setPriority(Notification.FLAG_HIGH_PRIORITY);
        }
    }

    /**
     * Only affects delete intents built after this call.
     */
    public void setPushNotification(boolean isPushNotification){
        this.isPushNotification=isPushNotification;
    }

    // =========================================================================
    //     	SETTERS FOR NOTIF
    // =========================================================================

    public void setCancelable(boolean cancelable) {
        // A non-cancelable notification is ongoing, so the user can't swipe it away. Passing true
        // clears ongoing but leaves any bits already added to mDefaults.
        notificationBuilder.setOngoing(!cancelable);
        if(!cancelable)
            addDefaultsFlag(Notification.FLAG_ONGOING_EVENT);
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        notificationBuilder.setAutoCancel(autoCancel);
    }

    /** Progress Notification **/

    public void setProgress(int timeInsec, String textWhenFinish, boolean cancelableWhenFinish, Object classOrUrlProgress, HashMap<String,String> allData) {
        // Nothing starts here: the run begins at the next show(), which launches the worker
        // thread.
        progressActive = true;

        this.classOrUrlProgress=classOrUrlProgress;
        this.allDataProgress =allData;

        this.timeInsec = timeInsec;
        // During the run the notification can't be swiped or tapped away; cancelableWhenFinish is
        // applied once the run ends.
        setCancelable(false);
        setAutoCancel(false);

        // A duration of 0 shows an indeterminate bar instead of a timed one: show() posts it as it
        // is, with no timed thread, and it stays until cancelled.
        if (timeInsec == 0) {
            notificationBuilder.setProgress(0, 0, true);
            progressActive = false;
        }

        this.cancelableWhenFinish = cancelableWhenFinish;
        this.textWhenFinish = textWhenFinish;
    }

    public void setSubText(String text){
        notificationBuilder.setSubText(text);
    }

    public void setBigText(String bigContentTitle, String bigText, String summaryText) {

        // With all three null, the builder keeps its current style. Any non-null value replaces
        // whatever style was set before, since the builder holds one style.
        if(bigContentTitle==null && bigText==null && summaryText==null) return;

        NotificationCompat.BigTextStyle bigtextStyle = new NotificationCompat.BigTextStyle();
        bigtextStyle.setBigContentTitle(bigContentTitle);
        bigtextStyle.bigText(bigText);
        bigtextStyle.setSummaryText(summaryText);
        notificationBuilder.setStyle(bigtextStyle);
    }

    public void setBigImage(String url){
        setBigImage(url,null,null);
    }

    /**
     * The image loads through a callback, so the style is set only when the load finishes. A
     * show() made earlier has no picture until the notification is shown again. On error, the
     * title and summary are still applied with no bitmap.
     */
    public void setBigImage(String url,final String bigContentTitle,final String summaryText) {
        ImageTools.getBitmapFromUrl(url, new ListenerLoadBitmapFromWeb() {
            @Override
            public void onError(String errorMessage) {
                setBigImage((Bitmap)null,bigContentTitle,summaryText);
            }

            @Override
            public void onBitmapLoaded(Bitmap bm) {
                setBigImage(bm,bigContentTitle,summaryText);
            }
        });
    }

    public void setBigImage(Bitmap bitmap) {
        setBigImage(bitmap,null,null);
    }

    public void setBigImage(Bitmap bitmap, String bigContentTitle, String summaryText) {
        // Same all-null rule as setBigText; a null bitmap with a title or summary still sets a
        // picture style.
        if(bitmap==null && bigContentTitle==null && summaryText==null) return;

        try{
            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
            bigPicStyle.bigPicture(bitmap);
            bigPicStyle.setBigContentTitle(bigContentTitle);
            bigPicStyle.setSummaryText(summaryText);
            notificationBuilder.setStyle(bigPicStyle);
        }catch(Exception e){
            MyLog.log(mContext, MyLog.Type.ERROR, "setBigImage error : "+e.toString());
        }
    }

    public void setInbox(String bigContentTitle, String summaryText, String[] tabLines) {
        if(bigContentTitle==null && summaryText==null && tabLines==null) return;

        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();

        inbox.setBigContentTitle(bigContentTitle);
        inbox.setSummaryText(summaryText);

        for(int i=0; i<tabLines.length; i++) {
            inbox.addLine(tabLines[i]);
            if(5==i){
                inbox.addLine("...");
                break;
            }
        }
        notificationBuilder.setStyle(inbox);
    }

    /**
     * Replaces all default bits, unlike addDefaultsFlag, which ORs into them. Vibration is removed
     * first if the permission is missing.
     */
    public void setDefaultsFlag(int flags){
        if( (flags & Notification.DEFAULT_VIBRATE) == Notification.DEFAULT_VIBRATE
                && !CheckAppInfos.isPermissionGranted( mContext, Manifest.permission.VIBRATE))
        {
            // Clears only the vibrate bit and keeps the rest of the requested flags.
            flags = flags &~ Notification.DEFAULT_VIBRATE; // withdraw vibration flag
            MyLog.warning("addDefaultsFlag error : try to adding vibrate flag without manifest permission VIBRATE !");
        }

        mDefaults = flags;

        notificationBuilder.setDefaults(mDefaults);
    }

    /**
     * Useful for progress notifications: the worker calls show() every second, and only the first
     * post should sound or vibrate.
     */
    public void setAlertOnlyOnce(){
        notificationBuilder.setOnlyAlertOnce(true);
        addDefaultsFlag(Notification.FLAG_ONLY_ALERT_ONCE);
    }

    public void addDefaultsFlag(int flags){
        if( (flags & Notification.DEFAULT_VIBRATE) == Notification.DEFAULT_VIBRATE
                && !CheckAppInfos.isPermissionGranted( mContext, Manifest.permission.VIBRATE))
        {
            flags = flags &~ Notification.DEFAULT_VIBRATE; // withdraw vibration flag
            MyLog.warning("addDefaultsFlag error : try to adding vibrate flag without manifest permission VIBRATE !");
        }

        // ORing means bits can only be added here; setDefaultsFlag is the way to remove one.
        mDefaults = flags | mDefaults;

        notificationBuilder.setDefaults(mDefaults);
    }

    public int getDefaultsFlag(){
        return mDefaults;
    }

    /**
     * A null or 0 small icon leaves the current icon, and a null bitmap leaves the large icon
     * unchanged.
     */
    public void setIcon(Integer smallIconRes, Bitmap largeIcon) {
        if(smallIconRes!=null && smallIconRes!=0)
            notificationBuilder.setSmallIcon(smallIconRes);
        if(largeIcon!=null)
            notificationBuilder.setLargeIcon(largeIcon);
    }

    /**
     * Loads the large icon from the given url, resized to 60x60 dp.
     * @param url
     */
    public void setLargeIconFromWeb(String url){
        // Skipped on versions without large-icon support and for null URLs or those of four
        // characters or fewer. Any exception is logged and the icon stays as it was.
        if(ApiTools.isLargeIconNotificationCompatible() && (url!=null && url.length()>4)){
            try{
                Bitmap bitmap = ImageTools.getBitmapFromUrl(url);
                // Scaled to 60x60 dp so the size is the same across screen densities.
                notificationBuilder.setLargeIcon(ImageTools.resizeBitmapInDp(bitmap, 60, 60));
            }catch(Exception e){
                MyLog.log(mContext, MyLog.Type.ERROR, "setLargeIconFromWeb error : "+e.toString());
            }
        }
    }

    /**
     * Uses the stored id; when it is still -1, show(Integer) chooses a random one and keeps it in
     * mId.
     */
    public void show() {
        show(mId);
    }

    public void show(Integer id) {
        // Null or negative ids are replaced by Functions.random(1000). Zero counts as a valid id,
        // which the default local notifications rely on.
        if (id == null || id < 0)
            id = Functions.random(1000);

        mId = id;

        // Clears an earlier cancel of this id, so a new progress run under a reused id is not
        // stopped at its first tick.
        if (canceledNotifications != null)
            canceledNotifications.put(id, false);

        // Added once: a progress notification calls show() on every tick.
        if(addDismissActionButton){
            addDismissActionButton = false;
            addActionButton(null, mContext.getString(android.R.string.cancel), getDismissPendingIntentForAction());
        }

        MyLog.debug("idWhenSetDeleteIntent :" + idWhenSetDeleteIntent + " - mId : " + id);
        // Because only setDeleteIntent updates idWhenSetDeleteIntent, the delete PendingIntent is
        // rebuilt whenever the posted id differs from it, including the default intent built with
        // -1.
        if (idWhenSetDeleteIntent != id && intentDelete!= null) {
            setDeleteIntentInPendingIntent();
        }

        // The first show() of a progress notification starts the worker thread rather than posting
        // directly; the flag is cleared first so the thread's own show() calls post normally. A
        // Thread can only be started once, so each progress run gets a new one, and a run still
        // going stops at its next tick.
        if (progressActive) {
            progressActive = false;
            progressThread = initThread();
            progressThread.start();
        } else {
            try {
                // Exceptions from building or posting are caught here, and show() returns without
                // rethrowing.
                mNotificationManager.notify(id, notificationBuilder.build());
            } catch (Exception e){
            }
        }
    }

    // =========================================================================
    //     	GETTERS/SETTERS FOR USE INTERACTION WITH USER
    // =========================================================================

    public void setId( int id )
    {
        // Set this before setContentIntent, addActionButton or setDeleteIntent, since each reads
        // mId as its request code or id extra when it is called.
        this.mId = id;
    }

    public int getId()
    {
        return mId;
    }

    /**
     * A Class target opens that activity, and a String is resolved by
     * PackagesInstalledAndIntentTools. Any other target, or a string that resolves to null, falls
     * back to the app's launch intent.
     */
    public void setContentIntent(Object target, HashMap<String, String> extras) {
        Intent intent = null;
        if(target instanceof Class) {
            intent = new Intent(mContext, (Class<?>) target);
        }else if(target instanceof String){
            intent= PackagesInstalledAndIntentTools.getIntentFromClassOrUrlOrPackageString(mContext, (String)target);
        }

        // getLaunchIntentForPackage returns null when the app has no launcher activity; the extras
        // are then skipped.
        if(intent==null)
            intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());

        if(extras != null && intent !=null)
        {
            for (Map.Entry<String, String> entry : extras.entrySet())
            {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        // The request code is mId, so a notification whose id is set before this call keeps its
        // own extras when others are posted.
        PendingIntent pi = PendingIntent.getActivity(mContext, mId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pi);
    }

    /**
     * A tap opens InterstitialActivity for the given id, using mId as the request code like the
     * other content intent.
     */
    public void setContentInterstitial(String id) {

        PendingIntent pi = PendingIntent.getActivity(mContext, mId, InterstitialActivity.getIntersitialIntent(mContext, id), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder.setContentIntent(pi);
    }

    /**
     * Replaces the delete intent without recording idWhenSetDeleteIntent, so show() refreshes its
     * id extra and request code when the notification is posted.
     */
    public void setDeleteIntentIntersitial(String id) {
        intentDelete = new Intent(mContext, NotifReceiver.class);

        intentDelete.putExtra(IS_INTERSTITIAL, "1");
        intentDelete.putExtra("interstitialId", id);

        setDeleteIntentInPendingIntent();
    }

    public void addActionButton(Integer icon, String titleText, String  class_or_url){
        addActionButton(icon,titleText,class_or_url,null);
    }
    public void addActionButton(Integer icon, String titleText, Class class_name){
        addActionButton(icon,titleText,class_name,null);
    }

    public void addActionButton(Integer icon, String titleText, Intent intent){
        addActionButton(icon,titleText,intent,null);
    }

    public void addActionButton(Integer icon, String titleText, PendingIntent intent){
        addActionButton(icon,titleText,intent,null);
    }

    /**
     * Class, String and Intent targets become an activity PendingIntent with the extras and the id
     * extra added. A PendingIntent target is used unchanged. Other targets use the launch intent.
     * Any exception is logged and the button is left out.
     */
    public void addActionButton(Integer icon, String titleText, Object target, HashMap<String,String> extras)
    {
        try {
            Intent actionIntent=null;
            if(target instanceof Class) {
                // SINGLE_TOP reuses the activity if it is already at the top of the task instead
                // of stacking a copy.
                actionIntent = new Intent(mContext, (Class<?>) target)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }else if(target instanceof String){
                actionIntent = PackagesInstalledAndIntentTools.getIntentFromClassOrUrlOrPackageString(mContext, (String)target);
            }else if(target instanceof Intent){
                actionIntent= (Intent)target;
            }

            // A ready PendingIntent can't take extras, so extras and the fallback apply only to
            // the other target types.
            if(!(target instanceof PendingIntent)){
                if(extras != null && actionIntent!=null)
                {
                    for (Map.Entry<String, String> entry : extras.entrySet())
                    {
                        actionIntent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
                if(actionIntent==null)
                    actionIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            }

            // Lets the opened activity know which notification the button came from.
            if(actionIntent!=null)
                actionIntent.putExtra("id", mId);

            // ONE_SHOT lets the built PendingIntent be sent only once.
            PendingIntent actionPendingIntent = (target instanceof PendingIntent) ?
                    (PendingIntent)target :
                    PendingIntent.getActivity(mContext, mId, actionIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            // A null or negative icon becomes 0, so the button has no icon.
            NotificationCompat.Action actions = new NotificationCompat.Action.Builder((icon == null || icon < 0 ? 0 : icon), titleText, actionPendingIntent).build();
            notificationBuilder.addAction(actions);
        }catch(Exception e){
            MyLog.error("crash addActionButton e="+e.toString());
        }
    }

    public void setDate(long millis)
    {
        notificationBuilder.setWhen(millis);
    }

    public void setNumber(int nb)
    {
        notificationBuilder.setNumber(nb);
    }

    public void setContentInfo(String contentInfos)
    {
        notificationBuilder.setContentInfo(contentInfos);
    }

    // =========================================================================
    //     	SPECIALS METHODS
    // =========================================================================

    /**
     * Recover builder instance
     * @return NotificationCompat.Builder instance for this notif
     */
    public NotificationCompat.Builder getNotificationBuilder() {
        // Gives access to builder options not wrapped here; changes take effect at the next
        // show().
        return notificationBuilder;
    }

    /**
     * Besides removing the notification, this marks the id cancelled so its worker stops at the
     * next tick, and clears the stored running id if it matched.
     */
    public static void cancelNotification(Context context, int idNotif){
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(idNotif);
        canceledNotifications.put(idNotif, true);
        if(idNotif==getNotificationProgressLaunched(context))
            setNotificationProgressLaunched(context, -1);
    }

    public static void cancelAllNotifications(Context context){
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, including ones posted by other
        // instances.
        mNotificationManager.cancelAll();
        setNotificationProgressLaunched(context, -1);
        // Flags every id shown so far as cancelled, so running progress threads stop at their next
        // tick instead of posting again.
        for (Integer id : canceledNotifications.keySet())
            canceledNotifications.put(id, true);
    }

    /**
     * Returns -1 when no progress run is recorded.
     */
    public static int getNotificationProgressLaunched(Context context){
        return context.getSharedPreferences(NOTIF_PREFS, Context.MODE_PRIVATE).getInt(NOTIF_PROGRESS_LAUNCHED, -1);
    }

    public static void setNotificationProgressLaunched(Context context, int idNotif){
        // commit() writes synchronously; the worker thread calls this from the background when a
        // run starts and ends.
        context.getSharedPreferences(NOTIF_PREFS, Context.MODE_PRIVATE).edit().putInt(NOTIF_PROGRESS_LAUNCHED, idNotif).commit();
    }

    /**
     * Ids never shown in this process have no entry and count as not cancelled.
     */
    private static boolean isCanceled(int idNotif){
        MyLog.debug("====== Notif.java - isCanceled : mId : " + idNotif+" - "
                +String.valueOf(canceledNotifications.get(idNotif)));
        return canceledNotifications.get(idNotif) == null ? false : canceledNotifications.get(idNotif);
    }

    /**
     * Replaces the default dismiss intent, so the DEFAULT_DISMISS extra is no longer sent. Targets
     * other than a Class or String add no target extras but still send the broadcast.
     */
    public void setDeleteIntent(Object target, HashMap<String,String> extras)
    {
        intentDelete = new Intent(mContext, NotifReceiver.class);
        // Recorded so show() can tell whether the id changed after this call.
        idWhenSetDeleteIntent = mId;

        if(target instanceof Class) {
            intentDelete.putExtra(IS_CLASS, true);
            intentDelete.putExtra(IS_PUSH, isPushNotification);
            intentDelete.putExtra(CLASS_OR_URL, ((Class)target).getName());
        }else if(target instanceof String){
            intentDelete.putExtra(IS_CLASS, false);
            intentDelete.putExtra(IS_PUSH, isPushNotification);
            intentDelete.putExtra(CLASS_OR_URL, (String) target);
        }

        if (extras != null && intentDelete != null)
        {

            for (Map.Entry<String, String> entry : extras.entrySet())
            {
                intentDelete.putExtra(entry.getKey(), entry.getValue());
            }
        }

        setDeleteIntentInPendingIntent();
    }

    /**
     * Runs in the constructor, when mId is -1; setDeleteIntentInPendingIntent and show() replace
     * the id later.
     */
    private void setDefaultDeleteIntent()
    {
        intentDelete = new Intent(mContext, NotifReceiver.class);
        intentDelete.putExtra(DEFAULT_DISMISS, true);
        intentDelete.putExtra("id", mId);

        setDeleteIntentInPendingIntent();
    }

    private void setDeleteIntentInPendingIntent()
    {
        if(intentDelete!=null)
        {
            // Removing first ensures that only the current mId is carried.
            intentDelete.removeExtra("id");
            intentDelete.putExtra("id", mId);
            MyLog.debug("===setDeleteIntentInPendingIntent - intentDelete.putExtra(Url.SQL_ID, mId) - mId : "+mId);
        }

        // The request code is mId so each notification id gets its own broadcast PendingIntent;
        // FLAG_UPDATE_CURRENT gives an existing one of the same id the new extras.
        PendingIntent pendingIntentOnDelete = PendingIntent.getBroadcast(mContext, mId, intentDelete, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder.setDeleteIntent(pendingIntentOnDelete);
    }

    /**
     * Builds the broadcast behind the cancel button added in show(); it is read only when mId is
     * final.
     */
    private PendingIntent getDismissPendingIntentForAction()
    {
        Intent intentDismiss = new Intent(mContext, NotifReceiver.class).setAction(DEFAULT_DISMISS);
        intentDismiss.putExtra("id", mId);

        // The request code is mId so each notification's dismiss action carries its own id; the
        // action keeps it apart from the delete intent of the same id.
        return PendingIntent.getBroadcast(mContext, mId, intentDismiss, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The runnable reads the instance fields as they are while it runs, not as they were when it
     * was created.
     */
    private Thread initThread()
    {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Records the running id so cancelNotification and cancelAllNotifications can
                // clear it.
                Notif.setNotificationProgressLaunched(mContext, mId);
                // One tick a second, each at its share of MAX_PROGRESS. Example: timeInsec 10
                // gives steps of 100 and eleven ticks about a second apart.
                for (int i = 0; i <= timeInsec; i++)
                {
                    try
                    {
                        Thread.sleep(1000);
                        // A cancel through cancelNotification sets this id's flag to true, and the
                        // loop then returns without the finish update, so a cancelled progress
                        // notification is not posted again; so does a run that a newer one replaced.
                        if(isCanceled(mId) || progressThread != Thread.currentThread()){
                            // Restores the interrupt flag before leaving, without posting a finish
                            // update.
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                    catch (InterruptedException e)
                    {
                        MyLog.error("Thread interupted");
                        setCancelable(cancelableWhenFinish);
                        setAndShowProgressIntentWhenFinish();
                    }
                    // timeInsec is never 0 here, because setProgress leaves progressActive false
                    // for 0. Example: timeInsec 10 at i=3 gives 3*1000/10 = 300 of 1000. A
                    // negative duration skips the loop and goes straight to the finish.
                    notificationBuilder.setProgress(MAX_PROGRESS, i * MAX_PROGRESS / timeInsec, false);
                    // progressActive is already false, so this posts directly and starts no new
                    // thread.
                    show(mId);
                }
                // Reached only when the loop ends without a cancel or replacement.
                setAndShowProgressIntentWhenFinish();
            }
        });
    }

    /**
     * Switches the notification to its finished state: optional new text, the cancelable setting
     * for the end, no bar, the stored content intent and a cleared running id, then posts once
     * more.
     */
    private void setAndShowProgressIntentWhenFinish()
    {
        if (textWhenFinish != null && !textWhenFinish.isEmpty())
            notificationBuilder.setContentText(textWhenFinish);

        setCancelable(cancelableWhenFinish);
        // Setting max 0 with indeterminate false removes the bar from the notification.
        notificationBuilder.setProgress(0, 0, false);
        // A null target falls back to the app's launch intent.
        setContentIntent(classOrUrlProgress,allDataProgress);
        setNotificationProgressLaunched(mContext, -1);
        show(mId);
    }

    // =========================================================================
    //     	SIMPLE NOTIFICATION
    // =========================================================================

    public static void displayDefaultLocalNotif(Context context, Class<?> c, Integer notifId, HashMap<String,String> dataExtras)
    {
        // Uses the global channel and the default title, ticker and message strings.
        Notif notif = new Notif(context, CHANNEL_ID_GLOBAL, context.getString(R.string.nofitTicker), context.getString(R.string.nofitTitle), context.getString(R.string.nofitMessage));
        notif.setIcon(ResourcesHelper.getResourceIdWithString(context, "ic_launcher", ResourcesHelper.TypeR.DRAWABLE), null);
        notif.setPushNotification(false);
        notif.setContentIntent(c,dataExtras);
        notif.setAutoCancel(true);
        // Id 0 is valid, so every default local notification replaces the previous one. The
        // content intent was built with -1 because the id was set only here.
        notif.show(0);
    }

    public static void displayDefaultLocalNotifWithGift(Context context, Class<?> c, String buttonText,
                                                        HashMap<String,String> dataExtras)
    {
        Notif notif = new Notif(context, CHANNEL_ID_GLOBAL, context.getString(R.string.nofitTicker), context.getString(R.string.nofitTitle), context.getString(R.string.nofitMessage));
        // Setting id 0 first makes the content, action and delete intents all use request code 0.
        notif.setId(0);
        notif.setAutoCancel(true);
        notif.setBigText(context.getString(R.string.nofitTitle), context.getString(R.string.nofitMessage), null);
        notif.setIcon(ResourcesHelper.getResourceIdWithString(context, "ic_launcher", ResourcesHelper.TypeR.DRAWABLE), null);
        notif.setPushNotification(false);
        notif.setContentIntent(c,dataExtras);
        // Only sets a flag; the cancel button is added at show(), after the gift button added on
        // the next line.
        notif.addDismissActionButton();
        notif.addActionButton(null, buttonText, c, dataExtras);
        notif.show();
    }

    /**
     * The button is built at show() so its dismiss broadcast carries the id finally used.
     */
    public void addDismissActionButton() {
        addDismissActionButton = true;
    }

    /**
     * Returns true only when local notifications are enabled both remotely and in settings, and
     * the last-seen time is at least the configured number of days old. A true result also moves
     * last-seen to now, which restarts the wait.
     */
    public static boolean canDisplayLocalNotificationAfterXDaysWithoutPlaying(Context context){
        final long current = MyTime.getCurrentMs();
        final long lastSeen = AccountTools.getLastSeen(context);
        final boolean notificationsActive = AdsToolsValues.getInstance(context).isLocalNotificationActive()
                && SettingsActivity.isNotificationsActive(context);
        // Days times 86400000 ms. For example, a frequency of 3 gives 259200000 ms, so lastSeen
        // must be at least three days before now.
        final long daysBeforeNotificationInMs=notificationsActive ?
                (AdsToolsValues.getInstance(context).getLocalNotificationDaysFrequence()*86400000L) :
                0;
        final boolean canDisplay = notificationsActive && (current-daysBeforeNotificationInMs) >= lastSeen;
        if(canDisplay) AccountTools.setLastSeen(context, current); // setLASTSEEN for scheduler

        MyLog.debug("======CAN DISPLAY NOTIF ? "+(canDisplay)+" - daysBeforeNotificationInMs="+daysBeforeNotificationInMs);

        return canDisplay;
    }

    public static void setNotificationDisplayed(Context context, int id){
        // One boolean key per local notification id, for example "notification7".
        getNotificationsPrefs(context).putBoolean("notification"+TypesVar.stringValue(id), true);
    }

    public static void setPushNotificationDisplayed(Context context, int id){
        // Keeps two records: the last push id under a single key, and a per-id flag checked by
        // isPushNotificationAlreadyDisplayed.
        getNotificationsPrefs(context).putString("idPushNotification", TypesVar.stringValue(id));
        getNotificationsPrefs(context).putBoolean("idPushNotification"+id, true);
    }

    public static boolean isNotificationAlreadyDisplayed(Context context, int id){
        return getNotificationsPrefs(context).getBoolean("notification"+TypesVar.stringValue(id),false);
    }

    public static boolean isPushNotificationAlreadyDisplayed(Context context, int id){
        return getNotificationsPrefs(context).getBoolean("idPushNotification"+id,false);
    }

    public static String getIdLastPushNotificationDisplayed(Context context){
        // Returns "0" when no push notification has been recorded.
        return getNotificationsPrefs(context).getString("idPushNotification","0");
    }

    /** SHAREDPREFS notifications **/
    public static SecurePreferences getNotificationsPrefs(Context context) {
        if(NOTIFICATION_PREFS!=null)
            return NOTIFICATION_PREFS;
        // Opened once with the app's default basic key. The cached instance serves every later
        // call, whichever context is passed.
        NOTIFICATION_PREFS = new SecurePreferences(context, NOTIFICATIONS, Encrypt.getDefaultBasicKey(context), true);
        return NOTIFICATION_PREFS;
    }

}
