package dorrovio.android.themes;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import dorrovio.android.themes.listeners.ListenerOnClick;

/**
 * Turns raw touch events into a click: a down followed by an up with no move between counts as a
 * click, and any move makes the gesture a drag.
 */
public class OnTouchToOnClickListener implements View.OnTouchListener {
	public int DURATION = 500;
	AlphaAnimation alpha;
	private FINGER_STATE fingerState = FINGER_STATE.FINGER_RELEASED;
	
	public OnTouchToOnClickListener() {
		alpha = new AlphaAnimation(0.5F, 1.0F);
		alpha.setDuration(DURATION);
	}
	
	public void fade(View v) {
		alpha.reset();
		v.startAnimation(alpha);
	}
	
    public void stop(View v) {
    	v.clearAnimation();
    }
    
    @Override
	public boolean onTouch(View v, MotionEvent event) {
    	return false;
	}

	
	/**
	 * Returns false so the view keeps its normal touch handling. A second DOWN without an UP, or a
	 * MOVE without a DOWN, sets UNDEFINED, and the UP after an UNDEFINED state still triggers a
	 * click. A MOVE after an UNDEFINED state makes the gesture a drag.
	 */
	public boolean onTouchInOnClick(final View v, final MotionEvent event, final ListenerOnClick listener) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(fingerState == FINGER_STATE.FINGER_RELEASED)
				fingerState = FINGER_STATE.FINGER_TOUCHED;
			else
				fingerState = FINGER_STATE.FINGER_UNDEFINED;
			break;
		case MotionEvent.ACTION_MOVE:
			if(fingerState != FINGER_STATE.FINGER_RELEASED)
				fingerState = FINGER_STATE.FINGER_DRAGGING;
			else
				fingerState = FINGER_STATE.FINGER_UNDEFINED;
			break;
		case MotionEvent.ACTION_UP:
			if (fingerState == FINGER_STATE.FINGER_DRAGGING)  
				fingerState = FINGER_STATE.FINGER_RELEASED;
			else {
				fingerState = FINGER_STATE.FINGER_RELEASED;
				listener.onClick();
			}
			break;
		// Events such as ACTION_CANCEL leave the state UNDEFINED, so the next DOWN also becomes
		// UNDEFINED and only the following DOWN is a clean touch again.
		default:
			fingerState = FINGER_STATE.FINGER_UNDEFINED;
		}

		return false;
	}
	
	public enum FINGER_STATE {
		FINGER_RELEASED,
		FINGER_TOUCHED,
		FINGER_DRAGGING, 
		FINGER_UNDEFINED
		}

}
