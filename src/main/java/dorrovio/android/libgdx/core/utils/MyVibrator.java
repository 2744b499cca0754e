package dorrovio.android.libgdx.core.utils;

import android.content.Context;
import android.os.Vibrator;

import dorrovio.android.libgdx.core.net.CheckAppInfos;

public class MyVibrator {

	/** Vibre le téléphone pendant millis ms si la permission VIBRATE est accordée */
	public static void vibrate(Context context, final int millis) {

		if (!CheckAppInfos.isPermissionGranted(context, "android.permission.VIBRATE")) {
			MyLog.warning("======= MyVibrator.java - error : You need VIBRATE permission !");
			return;
		}
		Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// Uses the deprecated single-duration vibrate. The service is not null-checked.
		v.vibrate(millis);
	}

}
