/*
 * A click listener base that flashes a view from half to full opacity. Each construction appends
 * eleven 500 ms AlphaAnimations to a list shared by all instances. fade cycles its own index from
 * 0 to 10 through that list.
 */
package dorrovio.android.themes;

import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.ArrayList;

public class OnClickListenerNew implements View.OnClickListener {
	public int DURATION = 500;
	final int NB_ANIM_MAX = 10;
	int loopAnim = 0;
	static ArrayList<AlphaAnimation> list = new ArrayList<AlphaAnimation>();
	public OnClickListenerNew() {
			for (int i = 0; i <= NB_ANIM_MAX; i++) {
				AlphaAnimation alpha = new AlphaAnimation(0.5F, 1.0F);
				alpha.setDuration(DURATION);
				list.add(alpha);
			}
	}
	
	public void fade(View v) {
		list.get(loopAnim).reset();
		v.startAnimation(list.get(loopAnim));
		
		loopAnim++;
		if (loopAnim > NB_ANIM_MAX) loopAnim = 0;
	}
	
    public void stop(View v) {
    	v.clearAnimation();
    }

	@Override
	public void onClick(View v) {
	}

}
