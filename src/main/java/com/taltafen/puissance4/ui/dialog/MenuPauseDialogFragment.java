/*
 * Builds the pause menu shown over a game, with resume, settings and exit buttons dispatched by
 * onClick on their view ids. Resume only plays the click sound and closes the menu. Settings and
 * exit close the menu and then call the MenuPauseListener, and exit also finishes the host
 * activity. The listener must be set through setMenuPauseListener before settings or exit is
 * tapped.
 */
package com.taltafen.puissance4.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.customview.CartwheeButton;
import com.taltafen.puissance4.helper.MusicHelper;

public class MenuPauseDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    CartwheeButton mResumeBtn;
    CartwheeButton mSettingsBtn;
    CartwheeButton mExitBtn;
    private MenuPauseListener mMenuPauseListener;



    public static MenuPauseDialogFragment newInstance() {
        return new MenuPauseDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept across configuration changes so the listener field survives.
        setRetainInstance(true);

        View view = inflater.inflate(R.layout.dialog_fragment_menu_pause, null);

        mResumeBtn = (CartwheeButton) view.findViewById(R.id.resume);
        mSettingsBtn = (CartwheeButton) view.findViewById(R.id.settings);
        mExitBtn = (CartwheeButton) view.findViewById(R.id.exit);
        mResumeBtn.setOnClickListener(this);
        mSettingsBtn.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);

        // Requested here because DialogFragment attaches the dialog's content only later, and the
        // feature must come before it.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setMenuPauseListener(MenuPauseListener menuPauseListener) {
        this.mMenuPauseListener = menuPauseListener;
    }

    public void resume(){

        MusicHelper.getInstance().playButtonSound();
        dismiss();

    }
    public void settings(){

        MusicHelper.getInstance().playButtonSound();
        // Dismissal comes first, so the menu is already closing when onSettings runs.
        dismiss();
        mMenuPauseListener.onSettings();
    }
    public void exit(){

        MusicHelper.getInstance().playButtonSound();
        dismiss();
        // The listener hears about the exit before the activity is finished.
        mMenuPauseListener.onExitGame();
        getActivity().finish();


    }

    @Override
    public void onClick(View v) {



        switch (v.getId()){
            case R.id.resume:
                resume();
                break;
            case R.id.settings:
                settings();
                break;
            case R.id.exit:
                exit();
                break;

        }
    }


    /**
     * Callbacks the host implements. Resume has no callback because it only closes the menu.
     */
    public interface MenuPauseListener {
        void onExitGame();
        void onSettings();
    }

}
