/*
 * Schedules MyIntentServiceNew through AlarmManager. start wraps the service intent in an
 * immutable PendingIntent with request code 1, which later calls update in place, and registers it
 * as a repeating alarm from now.
 */
package dorrovio.android.service.encoursdecreation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import dorrovio.android.libgdx.core.convert.MyTime;

public class MyServicesNew {

	public static void start(Context context) {
		Intent intent = new Intent(context, MyIntentServiceNew.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		long current_time = MyTime.getCurrentMs();
		
		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// RTC counts in wall-clock time and does not wake the device.
		alarm.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), 0, pendingIntent);
	}
}
