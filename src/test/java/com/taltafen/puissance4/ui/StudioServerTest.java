/*
 * Runs the app's screens, boot broadcast and intent services under Robolectric against a
 * StudioServer listening on a port the system picks, with the "studio.server" system property
 * holding that server's base address. Each test first stores what the server should answer for
 * this package (ads positions, app infos, push notifications, a free ads grant), then starts
 * screens or runs services. Requests end on other threads, so await polls a condition while idling
 * the main looper until their callbacks have landed. Between tests the property, crash handler,
 * default time zone and the library's static stores are reset, so each test starts from the same
 * state.
 */
package com.taltafen.puissance4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import app.App;
import dorrovio.android.ads.admob.InterstitialActivity;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.convert.MyTime;
import dorrovio.android.libgdx.core.net.CheckAppInfos;
import dorrovio.android.libgdx.core.net.QueryTools;
import dorrovio.android.libgdx.core.net.listeners.ListenerCheckUpdate;
import dorrovio.android.libgdx.core.net.listeners.ListenerQueryTools;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.user.listeners.ListenerCreateOrUpdateUser;
import dorrovio.android.objects.Notif;
import dorrovio.android.service.MyServices;
import dorrovio.android.service.base.MyIntentService;
import example.studio.StudioServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The studio server's jobs, against its stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class StudioServerTest {

    /**
     * Written as the device's ANDROID_ID before each test; the server's user row and the free ads
     * grant are looked up under this id.
     */
    private static final String USER_ID = "5a7e1c0ffee";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final String mPackage = mApp.getPackageName();
    /**
     * Filled by the default uncaught exception handler from any thread; the last test fails if it
     * holds anything.
     */
    private final List<Throwable> mCrashes = new ArrayList<>();
    /**
     * Read when the test instance is built, before atNoon can change the default, and put back in
     * stopServer.
     */
    private final TimeZone mZone = TimeZone.getDefault();
    private StudioServer mServer;

    /** The user App.getCurrentUser keeps across tests (it holds the last test's context): dropped. */
    private static final class Users extends App {
        /**
         * Nulls the static mUserGamer, reached through this subclass of App, so the previous
         * test's user object is no longer held there.
         */
        static void forget() {
            mUserGamer = null;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Set before any screen or service of the test runs, so the user they read has USER_ID.
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, USER_ID);
        // Installed before the server starts so a throw on any request thread is recorded in
        // mCrashes.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> mCrashes.add(e));
        // Port 0 lets the system pick a free port.
        mServer = StudioServer.start(0);
        pointAt(mServer.base());
    }

    @After
    public void stopServer() throws Exception {
        // Undoes startServer, ending with the static stores so the next test's App builds its own.
        System.clearProperty("studio.server");
        mServer.stop();
        Thread.setDefaultUncaughtExceptionHandler(null);
        TimeZone.setDefault(mZone);
        forgetKeptState();
    }

    /**
     * The library keeps its stores, with the context of the test that made them, in statics: they
     * are dropped before the first test's App starts too.
     */
    @BeforeClass
    public static void forgetKeptState() throws Exception {
        // Runs before the first test and again after each one, through stopServer.
        Users.forget();
        forget(CheckAppInfos.class, "INSTANCE");
        forget(AdsToolsValues.class, "adsToolsValue");
        forget(MyServices.class, "SERVICES_PREFS");
        forget(Notif.class, "NOTIFICATION_PREFS");
    }

    /**
     * getDeclaredField sees only fields declared by type itself, not inherited ones, and set with
     * a null target works only on a static field; a wrong name throws NoSuchFieldException.
     */
    private static void forget(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void pointAt(String base) {
        // The failure tests call this again to point at a port with nothing listening, or at a
        // server of their own.
        System.setProperty("studio.server", base);
    }

    /** Local time at noon, inside the hours the services may disturb the user. */
    private static void atNoon() {
        // Hours to add to UTC to reach 12: at 09:xx UTC the offset is 3, giving "Etc/GMT-3", which
        // is UTC+3 because Etc zone names count signs the other way, so local time is 12:xx.
        int offset = 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Offset 0 uses "Etc/GMT"; at 15:xx UTC the offset is -3 and "Etc/GMT+3" is UTC-3, again
        // 12:xx. Offsets run from -11 to 12, each with an Etc zone; minutes are left as they are.
        TimeZone.setDefault(TimeZone.getTimeZone(offset == 0 ? "Etc/GMT" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset)));
    }

    private static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs the tasks due by then, such
        // as callbacks posted from request threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Requests run on their own threads: waits for their effect. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // A 5-second wall-clock deadline; a condition still false by then fails the test with "in
        // time".
        long end = System.currentTimeMillis() + 5000;
        // The condition is checked before any sleep, so an effect already there returns at once.
        while (!done.getAsBoolean()) {
            assertTrue("in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Idling after each sleep runs main-thread work the request posted, which the
            // condition often depends on.
            idle();
        }
    }

    private ActivityController<HomeActivity> startHome() {
        // setup takes the activity through create, start, post-create, resume and visible; idling
        // then runs what those steps posted.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return home;
    }

    private static Map<String, String> values(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        // values("a", "1", "b", "2") gives {a=1, b=2}; an odd count throws
        // ArrayIndexOutOfBoundsException and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static AlertDialog shownAlert() {
        // The shadow lists every dialog shown during the test, dismissed ones included, so only
        // one still showing counts; the first match is returned, null when none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private NotificationManager notifications() {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The services that were asked to start, by id. */
    private Map<Integer, Intent> startedServices() {
        Map<Integer, Intent> started = new HashMap<>();
        for (Intent intent : shadowOf(mApp).getAllStartedServices()) {
            // Keyed by the MyIntentService.ID extra, 0 when absent; two starts with one id keep
            // the later intent.
            started.put(intent.getIntExtra(MyIntentService.ID, 0), intent);
        }
        // Cleared so each call reports only starts since the previous one, which the count of 0
        // after the second onCreate relies on.
        shadowOf(mApp).clearStartedServices();
        return started;
    }

    private static void run(Intent service) {
        // Builds a new service for the intent and runs handleIntent on the test thread, without
        // the system starting it.
        Robolectric.buildIntentService(MyIntentService.class, service).create().handleIntent();
    }

    @Test
    public void statusAndAdsPositionsAreKeptAndTheInterstitialKeepsItsAdUnit() throws Exception {
        // Home's start fetches these; ad position 2 is awaited as the sign the answer was stored,
        // then the other fields are read directly.
        mServer.setAdsPositions(mPackage, values("adPosition", "2", "interstitialFrequence", "4",
                "notificationFrequence", "3", "pushNotifications", "1", "adType", "2"));
        startHome();
        AdsToolsValues ads = AdsToolsValues.getInstance(mApp);
        await(() -> ads.getAdViewPosition() == 2);
        assertEquals(2, ads.getAdTypeId());
        assertEquals(4, ads.getInterstitialFrequence());
        assertEquals(3, ads.getLocalNotificationDaysFrequence());
        assertTrue(ads.isLocalNotificationActive());
        assertTrue(ads.isPushNotificationsActive());

        GameActivity game = Robolectric.buildActivity(GameActivity.class,
                GameActivity.getIntent(mApp, GameActivity.GameType.TWO_PLAYER)).setup().get();
        idle();
        assertTrue("BaseId has no id for ad type 2: the game's own ad unit loads", game.mInterstitialAdmob.isLoaded());
    }

    @Test
    public void aNewerVersionShowsTheUpdatePopupThatOpensTheStore() throws Exception {
        // The user sent at first start reports versionCode 1, so 2 is newer; mandatory 1 is
        // expected to make the popup non-cancelable.
        mServer.setAppInfos(mPackage, values("versionCode", "2", "mandatory", "1", "message", "Version 2 is out"));
        HomeActivity home = startHome().get();
        await(() -> shownAlert() != null);
        AlertDialog alert = shownAlert();
        assertEquals("Version 2 is out", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertFalse(shadowOf(alert).isCancelable());

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The store page is opened through a market: URI carrying this package.
        assertEquals("market://details?id=" + mPackage, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsRemovedForTheInstalledVersionStayRemovedWhenTheNextStartReadsTheSavedInfos() throws Exception {
        // Version 0 is older than the installed one, so no update popup is awaited.
        mServer.setAppInfos(mPackage, values("versionCode", "0", "removeAdsForUpdate", "1", "message", "Say \"hi\"\nto 1.1"));
        startHome();
        // Both must hold before the second start: ads removed, and the last check recent enough
        // that canCheckUpdate is false.
        await(() -> App.getCurrentUser(mApp).isAdsRemoved() && !CheckAppInfos.getInstance(mApp).canCheckUpdate());
        startHome();
        assertTrue("within 15 minutes the saved infos answer", App.getCurrentUser(mApp).isAdsRemoved());
    }

    @Test
    public void helpRemovesAdsWhenTheStudioGrantsThemForFree() throws Exception {
        // Stored for USER_ID; ads stay until a screen asks the server.
        mServer.grantRemoveAdsForFree(mPackage, USER_ID);
        assertFalse(App.getCurrentUser(mApp).isAdsRemoved());
        // HelpActivity's start queries the grant; the toast marks that the answer was applied.
        Robolectric.buildActivity(HelpActivity.class).setup();
        await(() -> "Ads removed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(App.getCurrentUser(mApp).isAdsRemoved());
    }

    @Test
    public void aNewUserIsCreatedAtFirstStartAndSentAgainWhenHomeCloses() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        // The user row appears once Home's first-start request reaches the server.
        await(() -> mServer.user(mPackage, USER_ID) != null);
        Map<String, String> user = mServer.user(mPackage, USER_ID);
        assertEquals("1", user.get("versionCode"));
        assertEquals("android", user.get("operatingSystem"));
        assertNotNull(user.get("lastSeen"));
        assertFalse(App.getCurrentUser(mApp).isNewUser());

        App.getCurrentUser(mApp).setNickname("Zoe");
        // Destroying Home sends the user again, with the nickname set just before.
        home.pause().stop().destroy();
        await(() -> "Zoe".equals(mServer.user(mPackage, USER_ID).get("nickname")));
    }

    @Test
    public void aTickShowsTheLastPushNotificationWhoseDismissOpensAnInterstitial() throws Exception {
        // Keeps the service inside the hours it may show notifications.
        atNoon();
        mServer.setAdsPositions(mPackage, values("pushNotifications", "1"));
        // deleteIntent and data are JSON strings; classPathName names the activity the
        // notification opens, and data's entries become its extras, as the final "level" check
        // reads.
        mServer.addPushNotification(mPackage, values("id", "7", "ticker", "New", "title", "Three new levels",
                "message", "Play them now", "deleteIntent", "{\"data\":{\"interstitialId\":\"admob_notif\"}}",
                "classPathName", HelpActivity.class.getName(), "data", "{\"level\":\"7\"}"));
        startHome();
        await(() -> AdsToolsValues.getInstance(mApp).isPushNotificationsActive());

        // The push service was started at app start; its intent is kept and run by hand as a tick.
        Intent tick = startedServices().get(MyServices.ID_SERVICE_PUSH_NOTIFICATION);
        run(tick);
        await(() -> shadowOf(notifications()).getNotification(7) != null);
        Notification shown = shadowOf(notifications()).getNotification(7);
        assertEquals("Three new levels", shown.extras.getString(Notification.EXTRA_TITLE));

        // Dismissing sends deleteIntent, which starts InterstitialActivity with the interstitialId
        // from the deleteIntent JSON.
        shown.deleteIntent.send();
        idle();
        Intent interstitial = shadowOf(mApp).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), interstitial.getComponent().getClassName());
        assertEquals("admob_notif", interstitial.getStringExtra(InterstitialActivity.INTERSTITIAL_ID_KEY));

        // The next one, a progress of no set length, leaves the first one its own data.
        mServer.addPushNotification(mPackage, values("id", "8", "title", "Downloading", "progress", "{\"progressTime\":\"0\"}",
                "classPathName", HelpActivity.class.getName(), "data", "{\"level\":\"8\"}"));
        // Running the same tick intent again shows id 8 as the newest notification.
        run(tick);
        await(() -> shadowOf(notifications()).getNotification(8) != null);
        assertTrue(shadowOf(notifications()).getNotification(8).extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        shown.contentIntent.send();
        idle();
        assertEquals("7", shadowOf(mApp).getNextStartedActivity().getStringExtra("level"));
    }

    @Test
    public void theComeBackNotificationWaitsForTheDaysWithoutPlayingAndBootSchedulesAgain() throws Exception {
        atNoon();
        mServer.setAdsPositions(mPackage, values("notificationFrequence", "3"));
        // The services started when the application was created for this test, before any of its
        // code ran.
        Map<Integer, Intent> first = startedServices();
        assertEquals(4, first.size());
        // Each has run once: its next run is stored ahead, as its alarm was before the reboot.
        for (int id : first.keySet()) {
            MyIntentService.setScheduledTime(mApp, id, MyTime.getCurrentMs() + MyTime.getMsFromHours(1));
        }
        // A second start of the application finds each service's next run still ahead.
        mApp.onCreate();
        assertEquals("an app start duplicates no pending schedule", 0, startedServices().size());
        // The boot broadcast starts all four again, since alarms do not survive a reboot.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Map<Integer, Intent> started = startedServices();
        assertEquals(4, started.size());

        // Three days matches notificationFrequence 3, the days without playing before the
        // come-back notification.
        long threeDaysAgo = MyTime.getCurrentMs() - MyTime.getMsFromDays(3);
        AccountTools.setLastSeen(mApp, threeDaysAgo);
        startHome();
        await(() -> AdsToolsValues.getInstance(mApp).isLocalNotificationActive());
        // Home's start just above moved lastSeen to now, so this run shows nothing.
        run(started.get(MyServices.ID_SERVICE_LOCAL_NOTIFICATION));
        assertNull("seen at Home's start", shadowOf(notifications()).getNotification(0));

        // Set again so the next run sees three days without playing.
        AccountTools.setLastSeen(mApp, threeDaysAgo);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        // The earliest alarm is the service's next check, CHECK_LOCAL_NOTIFICATION_MS ahead; 5000
        // ms of slack covers the test's own run time.
        assertEquals(MyServices.CHECK_LOCAL_NOTIFICATION_MS, next.triggerAtTime - MyTime.getCurrentMs(), 5000);
        // Firing sends the alarm's PendingIntent, which only records a service start; run then
        // does the work.
        alarms.fireAlarm(next);
        run(startedServices().get(MyServices.ID_SERVICE_LOCAL_NOTIFICATION));
        Notification comeBack = shadowOf(notifications()).getNotification(0);
        assertEquals(mApp.getString(com.taltafen.puissance4.R.string.nofitTitle), comeBack.extras.getString(Notification.EXTRA_TITLE));
        // The come-back notification uses id 0, and its delete intent carries that id.
        assertEquals(0, shadowOf(comeBack.deleteIntent).getSavedIntent().getIntExtra("id", -1));
    }

    @Test
    public void aRequestThatFailsReachesItsListenerAndTheAccountIsSentAgain() throws Exception {
        // Binding then closing the socket leaves a port with nothing listening, so connections to
        // it are refused.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            pointAt("http://127.0.0.1:" + free.getLocalPort() + "/");
        }
        // Listeners are called on request threads while await reads the list on the test thread.
        List<String> errors = new CopyOnWriteArrayList<>();
        CheckAppInfos.getInstance(mApp).checkUpdate(new ListenerCheckUpdate() {
            public void onNeedToUpdate(int code, String name, boolean force, String url, HashMap<String, String> values) { }
            public void onNoUpdateNeeded(HashMap<String, String> values) { }
            public void onError(String message) { errors.add("update"); }
        });
        // Marked as sent first, so the final assertion shows the failed send sets it back to
        // needing a send.
        AccountTools.setAccountSentSuccess(mApp);
        AccountTools.send(mApp, null, new ListenerCreateOrUpdateUser() {
            public void onUserCreated(String message) { }
            public void onUserUpdated(String message) { }
            public void onError(String message) { errors.add("account"); }
        });
        // A select of column id from users, made only to reach its onError.
        new QueryTools().selectFromDatabase(mApp, new ArrayList<>(List.of("id")), "users", "", new ListenerQueryTools() {
            public void onSuccess(ArrayList<HashMap<String, String>> rows) { }
            public void onError() { errors.add("query"); }
        });
        await(() -> errors.size() == 3);
        assertTrue(AccountTools.isNeededToSendAccount(mApp));
    }

    @Test
    public void anUnreachableServerOrAnAnswerThatIsNotJsonLeaveTheGameRunning() throws Exception {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            pointAt("http://127.0.0.1:" + free.getLocalPort() + "/");
        }
        ActivityController<HomeActivity> home = startHome();
        // Gives the refused requests of this start time to fail before anything else runs.
        Thread.sleep(300);
        idle();

        // A second server that answers every path with 200 and an HTML page instead of JSON.
        HttpServer maintenance = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> asked = new ArrayList<>();
        maintenance.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] page = "<html>Down for maintenance</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        maintenance.start();
        try {
            pointAt("http://127.0.0.1:" + maintenance.getAddress().getPort() + "/");
            home.pause().stop().destroy();
            // A new Home start makes its requests against the HTML server; the test waits for four
            // of them.
            home = startHome();
            await(() -> asked.size() >= 4);
            idle();
        } finally {
            // Stopped with no delay even when the wait failed.
            maintenance.stop(0);
        }
        // Nothing thrown on any thread, no alert, ad type still 0, and Home's help button still on
        // screen.
        assertTrue(mCrashes.toString(), mCrashes.isEmpty());
        assertNull(shownAlert());
        assertEquals(0, AdsToolsValues.getInstance(mApp).getAdTypeId());
        assertTrue(home.get().findViewById(com.taltafen.puissance4.R.id.btn_help).isShown());
    }
}
