/*
 * Shows the sign-in prompt for online play. Its button forwards to GooglePlusDialogListener, and
 * the dialog then waits on the default EventBus for the outcome. OnlineSignInSucceeded dismisses
 * the prompt and starts an online GameActivity. The OnlineSignInFailed handler is empty, so the
 * prompt stays open.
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
import android.widget.ImageButton;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.bus.OnlineSignInFailed;
import com.taltafen.puissance4.bus.OnlineSignInSucceeded;
import com.taltafen.puissance4.helper.MusicHelper;
import com.taltafen.puissance4.ui.GameActivity;

import de.greenrobot.event.EventBus;

/**
 * Authentify to the app using google + account
 */

public class GooglePlusDialogFragment extends BaseDialogFragment implements View.OnClickListener
{

    private GooglePlusDialogListener mGooglePlusDialogListener;
    ImageButton mGooglePlusBtn;

    /**
     * Returns a new instance of this dialog fragment
     * @return
     */
    public static GooglePlusDialogFragment newInstance()
    {
        return new GooglePlusDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining keeps the sign-in listener, which is held only in a field, across
        // configuration changes.
        setRetainInstance(true);
        View v = inflater.inflate(R.layout.dialog_fragment_google_plus, null);
        mGooglePlusBtn = (ImageButton) v.findViewById(R.id.btn_google_plus);
        mGooglePlusBtn.setOnClickListener(this);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered in onActivityCreated and unregistered in onDestroyView, which a retained
        // instance also passes through when it is rebuilt after rotation.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void setGooglePlusDialogListener(GooglePlusDialogListener signInListener) {
        mGooglePlusDialogListener = signInListener;
    }

    public void connectToGooglePlus() {
        MusicHelper.getInstance().playButtonSound();
        // With no listener set, a tap only plays the click sound.
        if(mGooglePlusDialogListener != null) {
            mGooglePlusDialogListener.onSignInRequestDialog();
        }
    }

    /**
     * Runs on the main thread, so the prompt can be dismissed and the game started right away from
     * the host activity.
     */
    public void onEventMainThread(OnlineSignInSucceeded result){
        dismiss();
        getActivity().startActivity(GameActivity.getIntent(getActivity(), GameActivity.GameType.ONLINE));
    }

    public void onEventMainThread(OnlineSignInFailed result){
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_google_plus:
                connectToGooglePlus();
                break;
            default:
                break;
        }
    }

    /**
     * Listener notified when the user asks to sign in with Google Plus
     */
    public interface GooglePlusDialogListener {
        /**
         * Called from connectToGooglePlus when the player taps the sign-in button.
         */
        public void onSignInRequestDialog();
    }
}
