/*
 * An IntentService whose worker thread is named MyIntentServiceNew; onHandleIntent does nothing
 * with any intent it receives.
 */
package dorrovio.android.service.encoursdecreation;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

public class MyIntentServiceNew extends IntentService {

	public MyIntentServiceNew() {
		super("MyIntentServiceNew");
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
	}
}
