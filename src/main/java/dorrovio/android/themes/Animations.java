/*
 * Loads and plays view animations, most of them defined as anim resources. Eight static fields
 * cache preloaded animations. initializeAnimations, which the constructor runs, fills any of them
 * that are still null and rebuilds the list that getRandomAnimation draws from. The static helpers
 * instead load a new Animation on each call, optionally override its duration, and pass it to
 * startAnimation, which runs the start on the UI thread through UiThreadTools. The accelerateTo
 * helpers build a TranslateAnimation in code instead of loading one.
 */
package dorrovio.android.themes;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

public class Animations {
	/**
	 * Cached animations shared by every instance; each stays null until initializeAnimations loads
	 * it.
	 */
	public static Animation rotation;
	public static Animation vibrate;
	public static Animation acceleratetoleft;
	public static Animation fade;
	public static Animation bounceToLeft;
	public static Animation bounceToRight;
	public static Animation bounceToTop;
	public static Animation bounceToBottom;
	
	/**
	 * Filled during class initialization, while every static field is still null, so this list
	 * contains eight nulls until initializeAnimations fills it again with the loaded animations.
	 */
	private static ArrayList<Animation> animationsForRandom =  
		new ArrayList<Animation>() {{
    		add(rotation); add(vibrate); add(acceleratetoleft); add(fade); add(bounceToLeft); add(bounceToRight); add(bounceToTop); add(bounceToBottom);
	}};
	
	/**
	 * Every construction calls initializeAnimations, but fields already loaded are kept, so only
	 * the first one reads the resources and later ones just rebuild the random list.
	 */
	public Animations(Context context) {
		initializeAnimations(context);
	}
	
	/**
	 * Reads the public fields of the generated R.anim class through reflection and logs one name
	 * per anim resource.
	 */
	public static void listAnim() {
	    Field[] anims = dorrovio.android.R.anim.class.getFields(); 
	    for (int i = 0; i < anims.length; i++) {
	        MyLog.debug("===== Animations.java - listAnim - Asset: "+anims[i].getName()); 
	    }
	}
	
	
	/**
	 * Going through UiThreadTools lets callers on any thread start an animation on the view; a
	 * null view or animation makes the task do nothing.
	 */
	public static void startAnimation(final View v, final Animation animation) {
		UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
			@Override
			public void runOnUIThread() {
				if (v != null && animation != null)v.startAnimation(animation);
			}
		});
	}
	
	/**
	 * Each field is loaded only while null, so repeated calls keep the existing objects; reset
	 * puts a newly loaded animation back in its initial state.
	 */
	public static void initializeAnimations(Context context) {
		if (Animations.rotation == null) {
			Animations.rotation = AnimationUtils.loadAnimation(context, dorrovio.android.R.anim.rotation);
			Animations.rotation.reset();
		}

		if (Animations.vibrate == null ) {
			Animations.vibrate = AnimationUtils.loadAnimation(context, dorrovio.android.R.anim.vibrate);
			Animations.vibrate.reset();
		}
		
		if (Animations.fade == null ) {
			Animations.fade = AnimationUtils.loadAnimation(context, dorrovio.android.R.anim.fade);
			Animations.fade.reset();
		}

		if (Animations.acceleratetoleft == null) {
			Animations.acceleratetoleft = AnimationUtils.loadAnimation(context, dorrovio.android.R.anim.acceleratetoleft);
			Animations.acceleratetoleft.reset();
		}
		
		if (Animations.bounceToLeft ==null) {
			Animations.bounceToLeft = AnimationUtils.loadAnimation(context, dorrovio.android.R.anim.bouncetoleft);
			Animations.bounceToLeft.reset();
		}

		if (Animations.bounceToRight == null ) {
			Animations.bounceToRight = AnimationUtils.loadAnimation(context, dorrovio.android.R.anim.bouncetoright);
			Animations.bounceToRight.reset();
		}

		if (Animations.bounceToTop == null ) {
			Animations.bounceToTop = AnimationUtils.loadAnimation(context, dorrovio.android.R.anim.bouncetotop);
			Animations.bounceToTop.reset();
		}

		if (Animations.bounceToBottom == null) {
			Animations.bounceToBottom = AnimationUtils.loadAnimation(context, dorrovio.android.R.anim.bouncetobottom);
			Animations.bounceToBottom.reset();
		}
		// Rebuilt on every call from the current fields, in the same order as the class
		// initializer, replacing the list of nulls made at class load.
		animationsForRandom = new ArrayList<Animation>(Arrays.asList(rotation, vibrate, acceleratetoleft, fade, bounceToLeft, bounceToRight, bounceToTop, bounceToBottom));
	}
	
	
	
	/**
	 * Uses the list filled by initializeAnimations, which the constructor runs.
	 */
	public Animation getRandomAnimation() {
        // A new Random on each call; with eight entries nextInt(8) gives an index from 0 to 7,
        // each equally likely.
        Random r = new Random();
        int rand = r.nextInt(animationsForRandom.size());
		return animationsForRandom.get(rand);
	}
	
	/**
	 * Starts the cached animation on the view directly, not through startAnimation, so the caller
	 * has to be on the UI thread.
	 */
	public void startRandomAnimation(View sprite) {
		sprite.startAnimation(getRandomAnimation());
	}
	
	/**
	 * The view's context is used to load the resource, so viewToAnimate must be non-null. A null
	 * duration keeps the resource's duration. nbRepeat counts extra runs, so 2 plays the animation
	 * three times.
	 */
	public static void startEffect(int id, View viewToAnimate, Long duration, int nbRepeat) {
		Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), id);
		if (duration!= null) animation.setDuration(duration);
		animation.setRepeatCount(nbRepeat);
		if (viewToAnimate != null) startAnimation(viewToAnimate, animation);
	}

	/**
	 * The fade animation is loaded first as a fallback: if loading id throws, for example for an
	 * id with no anim resource, the fade is returned instead.
	 */
	public static Animation getEffect(Context context, int id) {
		Animation animation = AnimationUtils.loadAnimation(context, dorrovio.android.R.anim.fade);
		try {
        	animation = AnimationUtils.loadAnimation(context, id);
		}
		catch (Exception e) { }
		animation.reset();
		
		return animation;
	}
	
	/**
	 * A new instance on each call, so views fading at once share no animation state; the returned
	 * object is the one passed to startAnimation.
	 */
	public static Animation fade(View viewToAnimate, Long duration, int nbRepeat) {
		Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), dorrovio.android.R.anim.fade);
		animation.reset();
		if (duration!= null) animation.setDuration(duration);
		animation.setRepeatCount(nbRepeat);
		if (viewToAnimate != null) startAnimation(viewToAnimate, animation);
		return animation;
	}

	/**
	 * Repeat count 0 plays the fade once.
	 */
	public static Animation fade(View viewToAnimate, Long duration) {
		return fade(viewToAnimate, duration, 0);
	}
	
	/**
	 * Unlike fade, no repeat count is set, so the rotation resource's own setting holds; the
	 * vibrate and bounce helpers below behave the same way.
	 */
	public static Animation rotation(View viewToAnimate, Long duration) {
		Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), dorrovio.android.R.anim.rotation);
		animation.reset();
		if (duration!= null) animation.setDuration(duration);
		if (viewToAnimate != null) startAnimation(viewToAnimate, animation);
		return animation;
	}

	public static Animation vibrate(View viewToAnimate, Long duration) {
		Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), dorrovio.android.R.anim.vibrate);
		animation.reset();
		if (duration!= null) animation.setDuration(duration);
		if (viewToAnimate != null) startAnimation(viewToAnimate, animation);
		return animation;
	}
	
	public static Animation bounceToRight(View viewToAnimate, Long duration) {
		Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), dorrovio.android.R.anim.bouncetoright);
		animation.reset();
		if (duration!= null) animation.setDuration(duration);
		if (viewToAnimate != null) startAnimation(viewToAnimate, animation);
		return animation;
	}
	
	public static Animation bounceToLeft(View viewToAnimate, Long duration) {
		Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), dorrovio.android.R.anim.bouncetoleft);
		animation.reset();
		if (duration!= null) animation.setDuration(duration);
		if (viewToAnimate != null) startAnimation(viewToAnimate, animation);
		return animation;
	}
	
	public static Animation bounceToBottom(View viewToAnimate, Long duration) {
		Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), dorrovio.android.R.anim.bouncetobottom);
		animation.reset();
		if (duration!= null) animation.setDuration(duration);
		if (viewToAnimate != null) startAnimation(viewToAnimate, animation);
		return animation;
	}
	
	public static Animation bounceToTop(View viewToAnimate, Long duration) {
		Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), dorrovio.android.R.anim.bouncetotop);
		animation.reset();
		if (duration!= null) animation.setDuration(duration);
		if (viewToAnimate != null) startAnimation(viewToAnimate, animation);
		return animation;
	}
	
	
	/**
	 * fromXDelta +1.0 relative to the parent puts the view one parent width to the right at the
	 * start, and it slides left into its own place. In a 1080 px parent it starts 1080 px to the
	 * right. A null duration falls back to 500 ms.
	 */
	public static Animation accelerateToLeft (View viewToAnimate, Long duration) {
		Animation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, +1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		
		animation.setDuration(duration!= null ? duration : 500);
		// The motion starts slowly and speeds up until it reaches the end position.
		animation.setInterpolator(new AccelerateInterpolator());
		if (viewToAnimate != null) startAnimation(viewToAnimate, animation);
		return animation;
	}
	
	/**
	 * fromXDelta -1.0: the view starts one parent width to the left and slides right into place.
	 */
	public static Animation accelerateToRight (View viewToAnimate, Long duration) {
		Animation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(duration!= null ? duration : 500);
		animation.setInterpolator(new AccelerateInterpolator());
		if (viewToAnimate != null) startAnimation(viewToAnimate, animation);
		return animation;
	}

	/**
	 * fromYDelta +1.0: the view starts one parent height below and moves up into place.
	 */
	public static Animation accelerateToTop (View viewToAnimate, Long duration) {
		Animation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, +1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(duration!= null ? duration : 500);
		animation.setInterpolator(new AccelerateInterpolator());
		if (viewToAnimate != null) startAnimation(viewToAnimate, animation);
		return animation;
	}
	
	/**
	 * fromYDelta -1.0: the view starts one parent height above and moves down into place.
	 */
	public static Animation accelerateToBottom (View viewToAnimate, Long duration) {
		Animation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(duration!= null ? duration : 500);
		animation.setInterpolator(new AccelerateInterpolator());
		if (viewToAnimate != null) startAnimation(viewToAnimate, animation);
		return animation;
	}
	
	
	/**
	 * General form of the resource helpers: idAnimation picks the anim resource, and the repeat
	 * count comes from that resource.
	 */
	public static Animation anim(View viewToAnimate, int idAnimation, Long duration) {
		Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(),idAnimation);
		animation.reset();
		if (duration!= null) animation.setDuration(duration);
		if (viewToAnimate != null) startAnimation(viewToAnimate, animation);
		return animation;
	}
	
}
