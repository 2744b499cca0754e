/*
 * Game main activity that runs MMainActivity's one-time setup of ads, update check, user and
 * version in onCreate, and sends the current user when destroyed.
 */
package dorrovio.android.activities.main;

import android.os.Bundle;

import dorrovio.android.activities.MBaseGameActivity;

public class MMainBaseGameActivity extends MBaseGameActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MMainActivity.initializeMainActivity(mFunctionsActivity);
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		MMainActivity.onDestroy(this);
    }
}
