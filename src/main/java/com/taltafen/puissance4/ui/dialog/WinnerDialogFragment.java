/*
 * Shows an end-of-round dialog that announces the winning player and offers replay and exit
 * buttons. newInstance packs the name and the winner flag into the arguments bundle. onCreateView
 * injects them back through Dart, inflates the layout, wires the buttons and styles the window,
 * and onActivityCreated then puts the name into the text. A button click plays a sound, notifies
 * the optional PartiEndListener and dismisses the dialog; exit also finishes the host activity.
 * Back presses and outside touches do not cancel the dialog, so the user leaves it through the two
 * buttons.
 */
package com.taltafen.puissance4.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.customview.CartwheelTextView;
import com.taltafen.puissance4.helper.MusicHelper;
import com.f2prateek.dart.Dart;

public class WinnerDialogFragment extends BaseDialogFragment {

	private static final String EXTRA_IS_WINNER = "is_winner";
	private static final String EXTRA_PLAYER_NAME = "player_name";

	// Filled from the arguments by Dart (see WinnerDialogFragment$$ExtraInjector)
	boolean mIsWinner;
	String mPlayerName;

	ImageButton mReplayButton;
	ImageButton mExitButton;
	CartwheelTextView mWinnerTxt;

	private PartiEndListener mPartiEndListener;
	
	/**
	 * Both keys must be set here, because the generated injector throws if either one is absent
	 * from the arguments.
	 */
	public static WinnerDialogFragment newInstance(final String playerName, final boolean isWinner) {
		final WinnerDialogFragment winnerDialogFragment = new WinnerDialogFragment();
		
		final Bundle args = new Bundle();
		args.putString(EXTRA_PLAYER_NAME, playerName);
		args.putBoolean(EXTRA_IS_WINNER, isWinner);
		winnerDialogFragment.setArguments(args);
		return winnerDialogFragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView;

		// Keeping the instance across configuration changes also keeps mPartiEndListener, which is
		// held only in memory and not in the arguments.
		setRetainInstance(true);
		Dart.inject(this, getArguments());
		rootView = inflater.inflate(R.layout.dialog_fragment_winner, null);

		mWinnerTxt = (CartwheelTextView) rootView.findViewById(R.id.winner_txt);
		mReplayButton = (ImageButton) rootView.findViewById(R.id.replay);
		mExitButton = (ImageButton) rootView.findViewById(R.id.exit);
		
		// Android requires window features to be requested before content is attached, which is
		// why this runs here rather than in a later callback.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
		// Because the gravity is TOP, this offset moves the dialog 100 pixels down from the top
		// edge of the screen.
		wlp.y = 100;
		getDialog().getWindow().setAttributes(wlp);
		getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);
		setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
		
		mReplayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				replay();
			}
	    });
		
		mExitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				exit();
			}
	    });
		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so mPlayerName has been injected and mWinnerTxt has been
		// found by this point.
		mWinnerTxt.setText(getString(R.string.XWinsThisRound, mPlayerName));
	}
	
	public void setPartiEndListener(final PartiEndListener partiEndListener) {
		mPartiEndListener = partiEndListener;
	}

	public void replay() {
		MusicHelper.getInstance().playButtonSound();
		// The listener is optional; if none was set, the dialog just plays the sound and closes.
		if(mPartiEndListener != null) mPartiEndListener.onReplay();
		dismiss();
	}

	public void exit() {
		MusicHelper.getInstance().playButtonSound();
		if(mPartiEndListener != null) mPartiEndListener.onExit();
		dismiss();
		// The host activity is finished after onExit has been called and the dialog has been
		// dismissed.
		getActivity().finish();
	}

	public interface PartiEndListener {
		public void onReplay();

		public void onExit();
	}

}
