/*
 * Runs as a JobIntentService that, for each enqueued intent, toasts the intent's "label" extra, or
 * the intent's string form when there is none. It then logs five progress lines one second apart
 * on the service's background thread. It toasts again when the service is destroyed. Work is
 * queued under the job id taken from MyServices.
 */
package dorrovio.android.service.checks;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;
import android.widget.Toast;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.service.MyServices;

public class CheckAdsPositionsOnline extends JobIntentService {

    /**
     * JobIntentService needs one fixed job id per service class, which enqueueWork passes with
     * every intent.
     */
    final static int JOB_ID = MyServices.ID_SERVICE_UPDATE_ADS_POSITIONS;

    /**
     * Created when the service is constructed, on the main thread, so posted toasts run there
     * rather than on the worker thread that calls onHandleWork.
     */
    final Handler mHandler = new Handler();

    static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, CheckAdsPositionsOnline.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        MyLog.error("=== onHandleWork JOB_ID="+JOB_ID);

        String label = intent.getStringExtra("label");

        if (label == null) {
            label = intent.toString();
        }
        toast("Executing: " + label);

        // Blocks this work item for about five seconds; an interrupt is ignored and the loop
        // carries on.
        for (int i = 0; i < 5; i++) {
            Log.i("SimpleJobIntentService", "Running service " + (i + 1) + "/5 @ " + SystemClock.elapsedRealtime());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        Log.i("SimpleJobIntentService", "Completed service @ " + SystemClock.elapsedRealtime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs after the queue of enqueued intents has been drained.
        toast("All work complete");
    }

    void toast(final CharSequence text) {
        mHandler.post(new Runnable() {
            @Override public void run() {
                Toast.makeText(CheckAdsPositionsOnline.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
