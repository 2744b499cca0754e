/*
 * Asks for a nickname, prefilled with the saved mobile name or, if none is saved, "User" followed
 * by a random number. valid checks the length, filters the words, saves the name in
 * AppPreferences, then opens GameModeDialogFragment with the stored listener and connection state
 * before dismissing itself. setGooglePlusDialogListener has to be called before valid for the
 * game-mode dialog to get a listener.
 */
package com.taltafen.puissance4.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.helper.MusicHelper;
import com.taltafen.puissance4.util.AppPreferences;
import com.taltafen.puissance4.util.WordsFilterUtils;

import dorrovio.android.libgdx.core.utils.Functions;

public class UserNameDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    EditText mPseudoEdit;
    ImageButton mValidBtn;
    ImageButton mCancelBtn;

    private AppPreferences mAppPreferences;
    private GooglePlusDialogFragment.GooglePlusDialogListener mGooglePlusDialogListener;

    public UserNameDialogFragment() {
    }

    public static UserNameDialogFragment newInstance() {
        return new UserNameDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAppPreferences = new AppPreferences(getContext());
        setRetainInstance(true);

        View rootView = inflater.inflate(R.layout.dialog_fragment_username, null);
        mPseudoEdit = (EditText) rootView.findViewById(R.id.pseudo_edit);
        // Example default: "User" plus a value from Functions.randomBetween(0, 999999), such as
        // "User4821".
        mPseudoEdit.setText(mAppPreferences.getMobileName() == null ? "User" + Functions.randomBetween(0, 999999) : mAppPreferences.getMobileName());
        mValidBtn = (ImageButton) rootView.findViewById(R.id.valid);
        mCancelBtn = (ImageButton) rootView.findViewById(R.id.cancel);

        mValidBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setGooglePlusDialogListener(GooglePlusDialogFragment.GooglePlusDialogListener googlePlusDialogListener) {
        mGooglePlusDialogListener = googlePlusDialogListener;
    }

    public void valid() {
        MusicHelper.getInstance().playButtonSound();

        // Both bounds are inclusive and count the raw text, spaces included: 2 characters fail, 3
        // to 11 pass, 12 fail.
        int pseudoMin = 3;
        int pseudoMax = 11;

        // On a bad length the error shows on the field and the dialog stays open.
        if (mPseudoEdit.getText().length() < pseudoMin || mPseudoEdit.getText().length() > pseudoMax) {
            mPseudoEdit.setError(getString(R.string.betweenXandYCharacters, String.valueOf(pseudoMin), String.valueOf(pseudoMax)));
            return;
        }

        // Filtering runs after the length check, so the saved name can differ from what was typed
        // and its length is not checked again.
        String pseudo = WordsFilterUtils.filterWord(getActivity(), mPseudoEdit.getText().toString());

        mAppPreferences.setMobileName(pseudo);

        // The next dialog is shown through this fragment's activity, so this call comes before
        // dismiss.
        showGameMode();
        dismiss();
    }

    public void cancel() {
        MusicHelper.getInstance().playButtonSound();
        dismiss();
    }

    private void showGameMode() {
        String fragmentDialogTag = GameModeDialogFragment.class.getSimpleName();
        GameModeDialogFragment gameModeDialogFragment = GameModeDialogFragment.newInstance();
        // Passes whatever listener was set, null if none, together with the stored connection
        // flag.
        gameModeDialogFragment.setGooglePlusDialogListener(mGooglePlusDialogListener, mAppPreferences.isConnected());
        gameModeDialogFragment.show(getActivity().getSupportFragmentManager(), fragmentDialogTag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.valid:
                valid();
                break;
            case R.id.cancel:
                cancel();
                break;
        }
    }

    /**
     * Without a super call, DialogFragment's own dialog state is not written to outState either.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Deliberately saves no state
    }
}
