/*
 * Asks the PackageManager which packages are installed and builds Intents that open apps,
 * uninstall them or show their settings. There are two installed checks. isPackageInstalled scans
 * every installed application. isPackageInstalled_2 only counts a package that has a launch
 * intent, so an installed package without a launcher entry reads as absent there. The counting and
 * detection helpers run isPackageInstalled_2 over the two static package lists.
 */
package dorrovio.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.utils.MyLog;

public class PackagesInstalledAndIntentTools {
	

    /**
     * Double-brace initialization creates an anonymous ArrayList subclass; final fixes the
     * reference, but the list contents can still change.
     */
    public static final ArrayList<String> DR_GAMES_PACKAGES = new ArrayList<String>() {{
        add("nintenda.calculmental");
        add("nintenda.epiano");
        add("nintenda.savemybitcoin");
        add("com.nintenda.goup");
        add("com.exampledev.freemastermind");
        add("com.exampledev.hundredballs");
        add("com.exampledev.squaro");
        add("com.exampledev.makethemjump");
        add("com.examplecrew.dodgetheseballs");
        add("com.exampledev.puissance4");
        add("com.taltafen.canyonsmash");
        add("com.taltafen.orbit.jumper");
        add("com.taltafen.smove");
        add("com.taltafen.ghostman.smove");
    }};
    public static final String[] LUCKY_PATCHER_PACKAGES = {"com.dimonvideo.luckypatcher",
            "com.chelpus.lackypatch",
            "com.android.vending.billing.InAppBillingService.LUCK"};


    /**
     * Returns a count from 0 up to DR_GAMES_PACKAGES.size(): the number of list entries that have
     * a launch intent.
     */
    public static int howManyTaltaFenPackagesInstalled(Context context) {
        int i = 0;
        for(String packageName : DR_GAMES_PACKAGES) {
            if(isPackageInstalled_2(context, packageName))
                i++;
        }
        return i;
    }

    public static void uninstallPackage(Context c, String p) {
        // Wraps the name in a package: URI and starts ACTION_DELETE, so the system shows its
        // uninstall prompt.
        Uri packageUri = Uri.parse("package:"+p);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        c.startActivity(uninstallIntent);
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        // A null name returns false before any PackageManager call.
        if(packagename == null) {
            MyLog.debug("==== PackageInfos.java - isPackageInstalled("+packagename+") = false");
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Flags 0 lists applications without extra data; the loop is a linear scan with an exact,
        // case-sensitive name match.
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo ai : apps) {

            if (ai.packageName.equals(packagename)) {
                MyLog.debug("==== PackageInfos.java - isPackageInstalled("+packagename+") = true");
                return true;
            }
        }
        MyLog.debug("==== PackageInfos.java - isPackageInstalled("+packagename+") = false");
        return false;
    }

    public static void clearData(String packageName) {
        try {
            // Runs the pm clear shell command from this process. Runtime.exec returns once the
            // process starts, so the debug line is logged without waiting for the command or
            // reading its result.
            Runtime.getRuntime().exec("pm clear "+packageName);
            MyLog.debug("==== PackageInfos.java - clearData("+packageName+")");
        }catch (Exception e) {
            MyLog.error("==== PackageInfos.java - clearData("+packageName+") error: "+e.toString());
        }
    }


    public static boolean isPackageInstalled_2(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        // getLaunchIntentForPackage gives null both for absent packages and for installed ones
        // without a launcher activity.
        Intent intent = pm.getLaunchIntentForPackage(packagename);
        return intent != null;
    }

    public static List<String> getInstalledApps(Context context) {
        List<String> res = new ArrayList<>();
        // GET_META_DATA asks for each app's meta-data, but only packageName is copied into the
        // result.
        List<ApplicationInfo> packs = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for(int i = 0; i < packs.size(); i++) {
            ApplicationInfo p = packs.get(i);
            String appName = p.packageName;
            res.add(appName);
        }
        return res;
    }

    public static boolean isLuckyPatcherInstalled(Context context) {
        // Stops at the first LUCKY_PATCHER_PACKAGES entry that has a launch intent.
        for(String packageName : LUCKY_PATCHER_PACKAGES) {
            if(isPackageInstalled_2(context, packageName))
                return true;
        }
        return false;
    }

    public static void openAppPermissions(Context context) {
        openAppPermissionsForGivenPackage(context, context.getPackageName());
    }
    public static void openAppPermissionsForGivenPackage(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a non-Activity Context.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static Intent getIntentFromClassOrUrlOrPackageString(Context context, String intentString) {
        // Null or empty input returns null before any lookup.
        if(intentString == null || intentString.isEmpty())
            return null;

        Intent intent = null;

        // Resolution is tried in up to three steps. Text containing :// becomes an ACTION_VIEW
        // intent on that URI. Otherwise, if TypesVar.getClassFromString yields a class, it is
        // launched explicitly. If neither step produced an intent, the string is tried as a
        // package name and its launch intent is used. For example, a plain package name with no
        // class of that name reaches the third step; if all three fail, null is returned.
        if(intentString.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(Uri.parse(intentString));
        }else {
            Class<?> classActivity = TypesVar.getClassFromString(intentString);
            if(classActivity != null)
                intent = new Intent(context, classActivity);
        }

        if(intent == null && (context.getPackageManager().getLaunchIntentForPackage(intentString) != null)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(intentString);
        }
        return intent;
    }

}
