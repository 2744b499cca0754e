/*
 * Offers three online-play choices: quick game, inviting a friend or viewing invitations. Each
 * choice plays the click sound, dismisses the dialog and reports to the OnlineModeListener. The
 * flag passed to newInstance travels in the arguments bundle and is copied into mPlayerIsLeft by
 * Dart.inject during onCreateView. onActivityCreated then reads it to reveal the info text.
 * Cancelling the dialog instead tells the listener the player is leaving and finishes the
 * activity.
 */
package com.taltafen.puissance4.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.customview.CartwheeButton;
import com.taltafen.puissance4.helper.MusicHelper;
import com.f2prateek.dart.Dart;

public class OnLineModeDialogFragment extends BaseDialogFragment implements View.OnClickListener {


    /**
     * Key shared by newInstance and the extra injector, so both must use the same string.
     */
    private static final String EXTRA_PLAYER_IS_LEFT = "player_is_left";
    CartwheeButton mQuickGameBtn;
    CartwheeButton mInviteFriendBtn;
    CartwheeButton mMyInvitationBtn;
    private OnlineModeListener mOnlineModeListener;
    boolean mPlayerIsLeft;
    TextView mInfo;

    /**
     * Passing true, for example, makes the info text visible once the dialog is shown.
     */
    public static OnLineModeDialogFragment newInstance(boolean playLeft) {
        OnLineModeDialogFragment onLineModeDialogFragment = new OnLineModeDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_PLAYER_IS_LEFT, playLeft);
        onLineModeDialogFragment.setArguments(args);
        return onLineModeDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.dialog_fragment_online_mode, null);

        mQuickGameBtn = (CartwheeButton) view.findViewById(R.id.quick_game);
        mInviteFriendBtn = (CartwheeButton) view.findViewById(R.id.invite);
        mMyInvitationBtn = (CartwheeButton) view.findViewById(R.id.my_invitation);
        mInfo = (TextView) view.findViewById(R.id.info);
        mQuickGameBtn.setOnClickListener(this);
        mInviteFriendBtn.setOnClickListener(this);
        mMyInvitationBtn.setOnClickListener(this);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);

        // Outside touches are ignored, but the dialog stays cancelable, so the back key still
        // reaches onCancel.
        getDialog().setCanceledOnTouchOutside(false);
        Dart.inject(OnLineModeDialogFragment.this, getArguments());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, where the flag was injected. When the flag is false, the info
        // view keeps whatever visibility the layout gives it.
        if (mPlayerIsLeft) {
            mInfo.setVisibility(View.VISIBLE);
        }
    }

    public void setOnlineModeListener(OnlineModeListener listener) {
        this.mOnlineModeListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling means leaving online play: the listener is told first, then the host activity
        // is finished.
        mOnlineModeListener.onMyExitGame();
        getActivity().finish();
    }

    public void quickGame() {

        MusicHelper.getInstance().playButtonSound();
        dismiss();
        mOnlineModeListener.onQuickGameSelected();

    }

    public void inviteFriend() {

        MusicHelper.getInstance().playButtonSound();
        dismiss();
        mOnlineModeListener.onInviteFriendSelected();

    }
         
    public void myInvitation() {

        MusicHelper.getInstance().playButtonSound();
        dismiss();
        mOnlineModeListener.onMyInvitationSelected();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_game:
                quickGame();
                break;
            case R.id.invite:
                inviteFriend();
                break;
            case R.id.my_invitation:
                myInvitation();
                break;
        }
    }


    /**
     * Callbacks for the three choices, plus onMyExitGame, which only onCancel calls.
     */
    public interface OnlineModeListener {
        void onQuickGameSelected();
        void onInviteFriendSelected();
        void onMyInvitationSelected();
        void onMyExitGame();
    }
}
