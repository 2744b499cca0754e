package dorrovio.android.activities;

import android.os.Bundle;

import dorrovio.android.themes.ThemesNew;

/**
 * MBaseGameActivity in immersive full screen: status and navigation bars hidden, shown again only for a moment
 * after a swipe. The mode is applied again each time the window gets the focus back.
 */
public class MBaseGameActivityImmersive extends MBaseGameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Dialogs and the keyboard take the focus and may bring the bars back. Regaining focus
		// hides them again.
		if (hasFocus) ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(this);
	}
}
