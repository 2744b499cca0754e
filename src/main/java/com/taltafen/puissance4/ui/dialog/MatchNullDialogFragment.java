/*
 * Shows the draw screen at the end of a game as a dialog pinned near the top of the screen that
 * cannot be cancelled. Its two buttons go through onClick to replay or exit. Replay plays the
 * click sound, tells the PartiEndListener to restart and closes the dialog. Exit closes the dialog
 * and finishes the host activity.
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
import com.taltafen.puissance4.helper.MusicHelper;
import com.f2prateek.dart.Dart;

public class MatchNullDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    ImageButton mReplayBtn;
    ImageButton mExitBtn;
    private WinnerDialogFragment.PartiEndListener mPartiEndListener;

    public static MatchNullDialogFragment newInstance() {
        return new MatchNullDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining the instance keeps the listener set through setPartiEndListener across
        // configuration changes, since it lives only in a field and not in the arguments.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.dialog_fragment_match_null, null);

        mReplayBtn  = (ImageButton) view.findViewById(R.id.replay);
        mExitBtn = (ImageButton) view.findViewById(R.id.exit);
        mReplayBtn.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);
        // The title feature must be requested before the dialog gets its content. DialogFragment
        // attaches the returned view later, in onActivityCreated, so this call is still in time.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // With TOP gravity, y pushes the window 50 pixels down from the top edge.
        params.y = 50;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);
        // Neither the back key nor a touch outside closes the dialog, so only the two buttons can
        // end it.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        Dart.inject(MatchNullDialogFragment.this, getArguments());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setPartiEndListener(WinnerDialogFragment.PartiEndListener partiEndListener) {
        mPartiEndListener = partiEndListener;
    }

    public void replay(){

        MusicHelper.getInstance().playButtonSound();
        mPartiEndListener.onReplay();
        dismiss();

    }

    public void exit(){

        // Exit calls no listener and ends the whole activity after dismissing.
        MusicHelper.getInstance().playButtonSound();
        dismiss();
        getActivity().finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.replay:
                replay();
                break;
            case R.id.exit:
                exit();
                break;

        }
    }
}
