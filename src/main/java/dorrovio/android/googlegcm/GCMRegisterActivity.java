package dorrovio.android.googlegcm;

import android.app.Activity;

/**
 * Activity opened by the old GCM push notification (MyServiceOBSOLETE).
 */
public class GCMRegisterActivity extends Activity {
}
