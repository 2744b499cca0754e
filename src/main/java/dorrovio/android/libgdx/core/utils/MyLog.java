/*
 * Sends messages to Android's Log and tags each one with the class, method and line of the code
 * that called MyLog, read from the current thread's stack trace. Frame 3 is taken as that caller
 * for the log overloads, and frame 4 for log2, which is reached through the one-line debug, error,
 * warning, info and verbose wrappers. Before anything is written, isLogActive looks up the
 * caller's outer class name in DISPLAY_LOG. A class that is not in the map is always logged. The
 * static flags change how every later call behaves: the level can be forced to error, the message
 * prefix can change, and the message can also appear in an alert box. Any exception inside a log
 * method is caught and written under a fixed fallback tag, so a logging call never throws to its
 * caller.
 */
package dorrovio.android.libgdx.core.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import dorrovio.android.activities.FunctionsActivity;
import dorrovio.android.activities.MBaseGameActivity;
import dorrovio.android.activities.NavigationHelper;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.crypt.Encrypt;
import dorrovio.android.googlegms.Analytics;
import dorrovio.android.libgdx.core.ads.AdsTimer;
import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.admob.AdViewNew;
import dorrovio.android.libgdx.core.ads.admob.InterstitialNew;
import dorrovio.android.utils.ResourcesHelper;
import dorrovio.android.libgdx.core.crypt.BaseId;
import dorrovio.android.libgdx.core.crypt.Hash;
import dorrovio.android.libgdx.core.crypt.SecurePreferences;
import dorrovio.android.libgdx.core.net.CheckAppInfos;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.SSL;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.user.UserGamer;
import dorrovio.android.net.PushNotification;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.objects.Notif;
import dorrovio.android.objects.TimerNew;
import dorrovio.android.service.base.MyJobIntentService;
import dorrovio.android.sounds.Beep;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.views.ImageTools;

public class MyLog {

	/**
	 * When true, the message is prefixed only with "=== log="; when false, TAG() wraps the caller
	 * tag into the message prefix as well. The Log tag itself is the same in both cases.
	 */
	public static boolean DISABLE_TAG = true;

	/**
	 * Read only by log(Type, String) and log2, so the debug/error/etc. wrappers also write every
	 * message at error level; log(Context, Type, String) ignores it.
	 */
	public static boolean FORCE_ALL_LOG_IN_ERROR = false;
	/**
	 * Checked only in log(Context, String), and only when a non-null context is passed.
	 */
	public static boolean logOnAlertBox = false;

	/**
	 * Notification number used by debugNotif; it starts at 1 and is incremented after each show,
	 * so every call uses a new number.
	 */
	public static int id = 1;

    /**
     * Activer/désactiver les logs d'une classe
     */
    public static void displayLog(Class<?> c, boolean enable) {
        // The key is the simple name, which must match the outer class name that isLogActive
        // derives from the stack, so a call for an inner class will not match its frames.
        DISPLAY_LOG.put(c.getSimpleName(), enable);
    }

    /** Logs activés ou non par nom simple de classe ; une classe absente est loggée */
    public static final HashMap<String, Boolean> DISPLAY_LOG = new HashMap<String, Boolean>() {{
        // Initial per-class switches set in an instance initializer of an anonymous HashMap
        // subclass; false silences a class, true and absent both allow it.
        put(HttpRequestHelper.class.getSimpleName(), false);
        put(PushNotification.class.getSimpleName(), false);
        put(JsonHelper.class.getSimpleName(), false);
        put(SecurePreferences.class.getSimpleName(), false);
        put(Encrypt.class.getSimpleName(), false);
        put(Hash.class.getSimpleName(), false);

        put(Analytics.class.getSimpleName(), false);
        put(CheckAppInfos.class.getSimpleName(), false);

        put(NavigationHelper.class.getSimpleName(), false);
        put(MApplication.class.getSimpleName(), false);

        put(FunctionsActivity.class.getSimpleName(), true);
        put(ThemesNew.class.getSimpleName(), false);
        put(MBaseGameActivity.class.getSimpleName(), true);
        put(AlertBox.class.getSimpleName(), true);

        //ADS
        put(InterstitialNew.class.getSimpleName(), false);
        put(AdViewNew.class.getSimpleName(), false);
        put(AdsTimer.class.getSimpleName(), false);
        put(AdsTools.class.getSimpleName(), false);
        put(AdsToolsValues.class.getSimpleName(), false);

        put(BaseId.class.getSimpleName(), false);

        put(ImageTools.class.getSimpleName(), false);
        put(SSL.class.getSimpleName(), true);

        put(AccountTools.class.getSimpleName(), false);
        put(UserGamer.class.getSimpleName(), false);
        put(MyJobIntentService.class.getSimpleName(), false);
        put(Beep.class.getSimpleName(), false);
        put(TimerNew.class.getSimpleName(), false);
    }};

// ============================================================

    /** Préfixe de tag pour les logs */
    public final static String TAG(String pLogFrom) {
        // For a tag "Class: Foo, bar (l42))" this yields "========== Class: Foo, bar (l42)) - ",
        // to which log and log2 append "log=" and the message.
        return "========== " + pLogFrom + " - ";
    }


    /**
     * Une petite notification pour debug des fonctions ou autre, évite d'exploser l'écran avec un tas de AlertBox<br />
     */
    public static void debugNotif(Context context, String message) {
        // A null context returns silently, with no notification and no change to id.
        if (context == null) {
            return;
        }
        // crée le canal de notification de debug
        Notif.createNotificationChannel(context, "debug_channel", "Debug notifications", "Debug notifications from this app");

        // The channel id passed here must equal the one created just above.
        Notif notif = new Notif(context, "debug_channel", "debug id: " + id, "debug", message);
        notif.setIcon(ResourcesHelper.getResourceIdWithString(context, "ic_launcher", ResourcesHelper.TypeR.DRAWABLE), null);
        notif.setContentIntent(null, null);
        // Post-increment: the first notification shows with id 1, and the field is then 2.
        notif.show(id++);
    }

    public static boolean isLogActive(String classname) {
        if (classname != null) {
            // Inner and anonymous classes appear on the stack as e.g. "AdsTools$2"; cutting at the
            // first "$" gives "AdsTools", so they follow their outer class's switch.
            if (classname.contains("$")) {
                classname = classname.substring(0, classname.indexOf("$"));
            }
        }
        // A null name also reaches this lookup, and HashMap returns null for it, so a null or
        // unlisted class is treated as active.
        if (DISPLAY_LOG.get(classname) == null) {
            return true;
        }

        // Unboxed safely because the null case returned above.
        return DISPLAY_LOG.get(classname);
    }

    public static void log(Type type, String logs) {
        // The parameter is reassigned, so the switch below sees ERROR whatever level the caller
        // asked for.
        if (FORCE_ALL_LOG_IN_ERROR) {
            type = Type.ERROR;
        }
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            // Keeps only the text after the last ".", e.g.
            // "dorrovio.android.net.PushNotification$1" becomes "PushNotification$1", which
            // isLogActive then trims to "PushNotification".
            String Class = stackTraceElements[3].getClassName().substring(stackTraceElements[3].getClassName().lastIndexOf(".") + 1, stackTraceElements[3].getClassName().length());

            //désactive le log ici
            if (!isLogActive(Class)) {
                return;
            }

            String MethodNames = stackTraceElements[3].getMethodName();
            String LineNumber = stackTraceElements[3].getLineNumber() + ")";
            String TAG = "Class: " + Class + ", " + MethodNames + " (l" + LineNumber + ")";
            logs = DISABLE_TAG ? "=== log=" + logs : TAG(TAG) + "log=" + logs;
            switch (type) {
                case DEBUG:
                    Log.d(TAG, logs);
                    break;
                case ERROR:
                    Log.e(TAG, logs);
                    break;
                case VERBOSE:
                    Log.v(TAG, logs);
                    break;
                case INFO:
                    Log.i(TAG, logs);
                    break;
                case WARN:
                    Log.w(TAG, logs);
            }

        } catch (Exception errorLog) {
            // Reached when the stack is shorter than the index read or when type is null, since a
            // switch on a null enum throws; the message is still written here.
            Log.e("Functions Log error", "Error : " + errorLog.toString() + " - " + logs);
        }
    }

    /** Comme {@link #log(Type, String)}, mais pour un appel passant par une méthode intermédiaire de MyLog */
    public static void log2(Type type, String logs) {
        if (FORCE_ALL_LOG_IN_ERROR) {
            type = Type.ERROR;
        }
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            // Index 4 skips the wrapper frame (debug, error, ...) so the tag names the code that
            // called the wrapper; calling log2 directly would instead tag the caller's caller.
            String Class = stackTraceElements[4].getClassName().substring(stackTraceElements[4].getClassName().lastIndexOf(".") + 1, stackTraceElements[4].getClassName().length());

            //désactive le log ici
            if (!isLogActive(Class)) {
                return;
            }

            String MethodNames = stackTraceElements[4].getMethodName();
            String LineNumber = stackTraceElements[4].getLineNumber() + ")";
            String TAG = "Class: " + Class + ", " + MethodNames + " (l" + LineNumber + ")";
            logs = DISABLE_TAG ? "=== log=" + logs : TAG(TAG) + "log=" + logs;
            switch (type) {
                case DEBUG:
                    Log.d(TAG, logs);
                    break;
                case ERROR:
                    Log.e(TAG, logs);
                    break;
                case VERBOSE:
                    Log.v(TAG, logs);
                    break;
                case INFO:
                    Log.i(TAG, logs);
                    break;
                case WARN:
                    Log.w(TAG, logs);
            }

        } catch (Exception errorLog) {
            Log.e("Functions Log error", "Error : " + errorLog.toString() + " - " + logs);
        }
    }

    public static void debug(String logs) {
        // Each wrapper must call log2 directly; adding another layer in between would shift the
        // frame that log2 reads.
        log2(Type.DEBUG, logs);
    }

    public static void error(String logs) {
        log2(Type.ERROR, logs);
    }

    public static void warning(String logs) {
        log2(Type.WARN, logs);
    }

    public static void info(String logs) {
        log2(Type.INFO, logs);
    }

    public static void verbose(String logs) {
        log2(Type.VERBOSE, logs);
    }


    /**
     * @param context ou null ; si défini et si logOnAlertBox est actif, le log est aussi affiché dans une AlertBox
     */
    public static void log(Context context, Type type, String logs) {
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            String Class = stackTraceElements[3].getClassName().substring(stackTraceElements[3].getClassName().lastIndexOf(".") + 1, stackTraceElements[3].getClassName().length());
            String MethodNames = stackTraceElements[3].getMethodName();
            String LineNumber = stackTraceElements[3].getLineNumber() + ")";

            //désactive le log ici
            if (!isLogActive(Class)) {
                return;
            }
            String TAG = "Class: " + Class + ", " + MethodNames + " (l" + LineNumber + ")";
            switch (type) {
                case DEBUG:
                    Log.d(TAG, logs);
                    break;
                case ERROR:
                    Log.e(TAG, logs);
                    break;
                case VERBOSE:
                    Log.v(TAG, logs);
                    break;
                case INFO:
                    Log.i(TAG, logs);
                    break;
                case WARN:
                    Log.w(TAG, logs);
            }
            // After the level-specific write, the combined text is passed to log(Context, String),
            // which writes it again at error level and may show the alert box.
            MyLog.log(context, "true TAG : " + TAG + "\nLOG : " + logs);

        } catch (Exception errorLog) {
            Log.e("MyLog.log(ctx,t,m)", "Error : " + errorLog.toString() + " - " + logs);
        }

    }

    public static void log(String logs) {
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            String Class = stackTraceElements[3].getClassName().substring(stackTraceElements[3].getClassName().lastIndexOf(".") + 1, stackTraceElements[3].getClassName().length());

            //désactive le log ici
            if (!isLogActive(Class)) {
                return;
            }

            String MethodNames = stackTraceElements[3].getMethodName();
            String LineNumber = stackTraceElements[3].getLineNumber() + ")";
            // Always written at error level; there is no level parameter and
            // FORCE_ALL_LOG_IN_ERROR is not consulted.
            Log.e("Class: " + Class + ", " + MethodNames + " (l" + LineNumber + ")", logs);
        } catch (Exception errorLog) {
            Log.e("MyLog.log(m)", "Error: " + errorLog.toString() + " - " + logs);
        }
    }

    /**
     * @param context ou null ; si défini et si logOnAlertBox est actif, le log est aussi affiché dans une AlertBox
     */
    public static void log(Context context, String logs) {
        try {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            String Class = stackTraceElements[3].getClassName().substring(stackTraceElements[3].getClassName().lastIndexOf(".") + 1, stackTraceElements[3].getClassName().length());
            //désactive le log ici
            if (!isLogActive(Class)) {
                return;
            }
            String MethodNames = stackTraceElements[3].getMethodName();
            String LineNumber = stackTraceElements[3].getLineNumber() + ")";
            String TAG = "Class: " + Class + ", " + MethodNames + " (l" + LineNumber + ")";
            Log.e(TAG, logs);


            if (logOnAlertBox && context != null) {
                // The context is cast to Activity; a non-Activity context throws
                // ClassCastException, which the catch below logs after the Log.e above has already
                // run.
                UiThreadTools.alertBoxSimple((Activity) context, "log", "ERROR INFOS : " + TAG + "\nLOG : " + logs);
            }

        } catch (Exception errorLog) {
            Log.e("MyLog.log(ctx,m)", "Error : " + errorLog.toString() + " - " + logs);
        }

    }

    /**
     * Selects the Log method in the switches of log and log2: d, e, v, i or w.
     */
    public enum Type {
        ERROR,
        INFO,
        DEBUG,
        VERBOSE,
        WARN,
    }

}
