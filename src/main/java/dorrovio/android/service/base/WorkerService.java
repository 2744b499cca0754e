/*
 * Schedules background work through WorkManager and, when the work runs, passes its input data to
 * a listener looked up by a string id. start() builds the input Data from the caller's map plus
 * the repeat, minutes and id keys. It then enqueues either a one-time request or a unique periodic
 * request, tagged with the id. doWork() copies the String, Boolean, Long and Integer values into a
 * Bundle and calls onTick on the listener that MyServices.LISTENERS holds for that id. While
 * DISABLED_ALL_WORKER_SERVICES is true, or on an excluded device, start() only cancels the work
 * tagged with the id.
 */
package dorrovio.android.service.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.service.MyServices;
import dorrovio.android.utils.PhoneInfos;

public class WorkerService extends Worker {

    /**
     * Checked first in start; while true, every start call cancels that id's work and returns
     * without enqueuing anything.
     */
    public static boolean DISABLED_ALL_WORKER_SERVICES = true;

    /**
     * start writes these three keys after the caller's map, so caller entries with the same names
     * are overwritten.
     */
    static final String KEY_MINUTES = "minutes";
    static final String KEY_ID = "id";
    static final String KEY_REPEAT = "repeat";

    /**
     * Filled from the input data on each doWork call; null until then.
     */
    public String uniqueId = null;

    public WorkerService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        Bundle bundle = new Bundle();

        // Only four value types are copied, so any other Data value type, such as double or an
        // array, does not reach the listener's bundle.
        for(Map.Entry<String, Object> entry : data.getKeyValueMap().entrySet())
        {
            if(entry.getValue() instanceof String) {
                bundle.putString(entry.getKey(), (String)entry.getValue());
            }
            else if(entry.getValue() instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean)entry.getValue());
            }
            else if(entry.getValue() instanceof Long) {
                bundle.putLong(entry.getKey(), (Long)entry.getValue());
            }
            else if(entry.getValue() instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer)entry.getValue());
            }
        }

        uniqueId = data.getString(KEY_ID);

        // repeat and minutes are read here only for logging; scheduling was already fixed when the
        // request was built.
        boolean repeat = data.getBoolean(KEY_REPEAT, false);
        int minutes = data.getInt(KEY_MINUTES, 0);

        Set<String> tags = getTags();
        for(String tag : tags) {
            MyLog.debug( "==== tag="+tag);
        }

        MyLog.debug( "==== doWork uniqueId="+ uniqueId +" - repeat="+repeat+" - minutes="+minutes);

        // If no listener is registered for the id, nothing runs, but the work still reports
        // success.
        if(MyServices.LISTENERS.get(uniqueId) != null) {
            // The string id is converted to an int for the listener through TypesVar.integerValue.
            MyServices.LISTENERS.get(uniqueId).onTick(getApplicationContext(), bundle, TypesVar.integerValue(uniqueId));
        }
        // Success is returned on every path, so WorkManager never retries this work.
        return Result.success();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static void startPeriodicService(@NonNull String uniqueId, Constraints.Builder constraints, Map<String, Object> data, int minutes) {
        // Periodic work with no initial delay.
        start(uniqueId, constraints, data, true, minutes, 0);
    }

    /**
     * minutes only ends up in the input data; the timing of a one-time request comes from
     * delayInMinutes alone.
     */
    public static void startOneTimeService(@NonNull String uniqueId, Constraints.Builder constraints, Map<String, Object> data, int minutes, int delayInMinutes) {
        start(uniqueId, constraints, data, false, minutes, delayInMinutes);
    }

    public static void startPeriodicNetworkService(@NonNull String uniqueId, Map<String, Object> data, int minutes) {
        // The work is held back until the device has a connected network.
        startPeriodicService(uniqueId, new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED), data, minutes);
    }

    /**
     * Runs once on a connected network, or every given minutes when repeat is true.
     */
    public static void startOneTimeNetworkService(@NonNull String uniqueId, Map<String, Object> data, boolean repeat, int minutes) {
        start(uniqueId, new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED), data, repeat, minutes, 0);
    }

    /**
     * The disable flag is checked before the device exclusion, so a disabled build cancels the
     * work without looking at the model.
     */
    public static void start(@NonNull String uniqueId, Constraints.Builder constraints, Map<String, Object> datas, boolean repeat, int minutes, int delayInMinutes) {
        if(DISABLED_ALL_WORKER_SERVICES) {
            cancel(uniqueId);
            return;
        }

        MyLog.debug( "===== enqueue work uniqueId="+uniqueId+" - repeat="+repeat+" - minutes="+minutes+" - delay="+delayInMinutes);

        if(isExcludedPhoneSoDontStartService()) {
            MyLog.error("excluded phone so don't start service...");
            cancel(uniqueId);
            return;
        }

        try {

            Data.Builder builder = new Data.Builder();
            if(datas != null) {
                builder.putAll(datas);
            }

            builder.putBoolean(KEY_REPEAT, repeat);
            builder.putInt(KEY_MINUTES, minutes);
            builder.putString(KEY_ID, uniqueId);

            Data data = builder.build();

            if(repeat == false) {
                OneTimeWorkRequest.Builder myWorkBuilder = new OneTimeWorkRequest.Builder(WorkerService.class);
                if(constraints != null) {
                    myWorkBuilder.setConstraints(constraints.build());
                }
                myWorkBuilder.setInputData(data);
                myWorkBuilder.addTag(uniqueId);
                // A delay of 0 sets no initial delay; e.g. 15 makes the work run no sooner than 15
                // minutes after enqueueing, once its constraints are met.
                if(delayInMinutes != 0) {
                    myWorkBuilder.setInitialDelay(delayInMinutes, TimeUnit.MINUTES);
                }
                OneTimeWorkRequest myWork = myWorkBuilder.build();

                WorkManager.getInstance().enqueue(myWork);
            }
            else {
                // WorkManager raises periodic intervals below its 15-minute minimum up to that
                // minimum, so e.g. minutes = 5 still runs about every 15 minutes.
                PeriodicWorkRequest.Builder myWorkBuilder = new PeriodicWorkRequest.Builder(WorkerService.class, minutes, TimeUnit.MINUTES);
                if(constraints != null) {
                    myWorkBuilder.setConstraints(constraints.build());
                }
                myWorkBuilder.setInputData(data);
                myWorkBuilder.addTag(uniqueId);
                PeriodicWorkRequest myWork = myWorkBuilder.build();

                // With KEEP, an existing unique work of the same name stays and the new request is
                // dropped, so changed minutes or data only take effect after cancel.
                WorkManager.getInstance().enqueueUniquePeriodicWork(uniqueId, ExistingPeriodicWorkPolicy.KEEP, myWork);
            }
        } catch (Exception e) {
            MyLog.debug( "===== error e="+e.toString());
            e.printStackTrace();
        }
    }

    public static void cancel(@NonNull String uniqueId) {
        MyLog.debug( "==== cancel work uniqueId="+uniqueId);
        try {
            // start tags every request with its uniqueId, so this removes both the one-time and
            // the periodic work for the id.
            WorkManager.getInstance().cancelAllWorkByTag(uniqueId);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelAllServices() {
        try {
            // Cancels all of the app's WorkManager work, not only the work enqueued by this class.
            WorkManager.getInstance().cancelAllWork();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Usefull to exclude worker work on some devices
     *
     * @return true if this device matches an entry of LIST_PHONES_TO_EXCLUDE
     */
    public static boolean isExcludedPhoneSoDontStartService() {
        String model = Build.MODEL;
        String manufac = Build.MANUFACTURER;

        MyLog.debug( "isExcludedPhoneSoDontStartService model="+model+" - manufacturer="+manufac);

        // Returns true on the first entry that PhoneInfos matches against the device's brand,
        // manufacturer or model.
        for(String elem : LIST_PHONES_TO_EXCLUDE) {
            if(PhoneInfos.isThisPhoneFromThisBrandOrManufacturerOrModel(elem))
                return true;
        }

        return false;
    }

    public static final String[]  LIST_PHONES_TO_EXCLUDE = new String[]{
            "oneplus",
    };



}
