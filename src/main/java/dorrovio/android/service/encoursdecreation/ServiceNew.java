package dorrovio.android.service.encoursdecreation;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.utils.MyLog;

/**
 * Base service that runs myLoopMethod repeatedly, either on its own thread or on the main-thread
 * Handler, chosen by USE_THREAD_INSTEAD_OF_HANDLER when onCreate runs.
 */
public class ServiceNew extends Service {

	public static boolean USE_THREAD_INSTEAD_OF_HANDLER = true;
	protected Handler handler = new Handler(); 
	protected Runnable runnable;
	protected Thread thread;

	@Override
	public void onCreate() {
		// From Android O a service started with startForegroundService must call startForeground
		// soon after, so this runs first in onCreate. The notification uses the "global_channel"
		// channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForeground(1, new Notification.Builder(this, "global_channel").setSmallIcon(R.drawable.notif).build());
		}

		runnable = new Runnable() { 
			public void run() { 
				// On the handler path each pass posts the next one, so the main thread keeps serving
				// its other messages and onDestroy's removeCallbacks ends the loop.
				while(!Thread.interrupted()) {
					myLoopMethod();
					if (thread == null) {
						handler.post(this);
						return;
					}
				}
			}
		};

		if (USE_THREAD_INSTEAD_OF_HANDLER) {
			thread = new Thread(runnable);
			thread.start();
		}
		else 
			handler.post(runnable);
	}

	/**
	 * An interrupt here is printed and set again on the thread, so the loop in run sees it and
	 * ends.
	 */
	public void sleep(long timeInMs){
		try { Thread.sleep(timeInMs); } catch (InterruptedException e) {e.printStackTrace(); Thread.currentThread().interrupt(); }
	}

	/**
	 * Empty hook for subclasses; on the thread path it is called back to back, so any pacing must
	 * come from the override, for example through sleep.
	 */
	public void myLoopMethod(){ }


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.debug("");

		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and starts a new loop.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		MyLog.debug("");
		return null;
	}

	/**
	 * clazz should be a ServiceNew subclass; on O and later the started service must reach
	 * startForeground, which onCreate does.
	 */
	public static void start(Context context, Class clazz) {
		MyLog.debug("");

		Intent myIntent = new Intent(context, clazz);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			context.startForegroundService(myIntent);
		else
			context.startService(myIntent);
	}



	public static void stop(Context context, Class clazz) {
		MyLog.debug("");

		context.stopService(new Intent(context, clazz));
	}

	@Override
	public void onDestroy() {
		MyLog.debug("");
		// Removes the handler post if it has not started yet; the thread is only asked to stop and
		// ends once its loop next sees the interrupt.
		handler.removeCallbacks(runnable);
		if (thread!=null) thread.interrupt();
	}

}
