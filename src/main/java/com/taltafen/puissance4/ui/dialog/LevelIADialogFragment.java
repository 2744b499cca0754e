/*
 * Picks the difficulty for a game against the computer. Each of the three buttons plays the click
 * sound, dismisses the dialog and starts GameActivity in VS_IA mode. The extra value passed is 1
 * for easy, 2 for medium and 4 for hard.
 */
package com.taltafen.puissance4.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.customview.CartwheeButton;
import com.taltafen.puissance4.helper.MusicHelper;
import com.taltafen.puissance4.ui.GameActivity;

public class LevelIADialogFragment extends BaseDialogFragment implements View.OnClickListener
{

    CartwheeButton mEasyBtn;
    CartwheeButton mMediumBtn;
    CartwheeButton mHardBtn;
    /**
     * Returns a new instance of this dialog fragment
     * @return
     */
    public static LevelIADialogFragment newInstance()
    {
        return new LevelIADialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining keeps this instance across configuration changes, like the other menus.
        setRetainInstance(true);
        View v = inflater.inflate(R.layout.dialog_fragment_level, null);
        mEasyBtn = (CartwheeButton) v.findViewById(R.id.easy);
        mMediumBtn = (CartwheeButton) v.findViewById(R.id.medium);
        mHardBtn = (CartwheeButton) v.findViewById(R.id.hard);
        mEasyBtn.setOnClickListener(this);
        mMediumBtn.setOnClickListener(this);
        mHardBtn.setOnClickListener(this);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void easy() {
        MusicHelper.getInstance().playButtonSound();
        dismiss();
        // Easy passes 1 as the level value.
        getActivity().startActivity(GameActivity.getIntent(getActivity(), GameActivity.GameType.VS_IA, 1));
    }

    public void medium() {
        MusicHelper.getInstance().playButtonSound();
        dismiss();
        // Medium passes 2.
        getActivity().startActivity(GameActivity.getIntent(getActivity(), GameActivity.GameType.VS_IA, 2));
    }

    public void hard() {
        MusicHelper.getInstance().playButtonSound();
        dismiss();
        // Hard passes 4, not 3.
        getActivity().startActivity(GameActivity.getIntent(getActivity(), GameActivity.GameType.VS_IA, 4));
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id to the three level buttons; any other id does nothing.
        switch (v.getId()) {
            case R.id.easy:
                easy();
                break;
            case R.id.medium:
                medium();
                break;
            case R.id.hard:
                hard();
                break;
            default:
                break;
        }
    }
}
