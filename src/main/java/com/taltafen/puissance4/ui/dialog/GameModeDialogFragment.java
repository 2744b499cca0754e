/*
 * The game-mode menu routes to one of four modes: the AI level dialog, a local two-player game, a
 * Bluetooth game or an online game. The two-player, Bluetooth and online routes cast the host to
 * HomeActivity and set its isReturnFromGame flag, so the menu must be shown from a HomeActivity.
 * The Bluetooth route first checks for an adapter and, from API 23, for location permissions.
 * Online play is decided by mIsConnected, which the caller supplies with the sign-in listener.
 * When the player is not signed in, the Google Plus dialog is shown with that listener passed
 * along.
 */
package com.taltafen.puissance4.ui.dialog;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.bus.OnlineSignInSucceeded;
import com.taltafen.puissance4.bus.OnlineSignOut;
import com.taltafen.puissance4.customview.CartwheeButton;
import com.taltafen.puissance4.helper.MusicHelper;
import com.taltafen.puissance4.ui.GameActivity;
import com.taltafen.puissance4.ui.HomeActivity;

public class GameModeDialogFragment extends BaseDialogFragment implements View.OnClickListener
{

    /**
     * Starts as the sign-in state passed to setGooglePlusDialogListener; the onEventMain handlers
     * can change it later.
     */
    private boolean mIsConnected;
    private GooglePlusDialogFragment.GooglePlusDialogListener mGooglePlusDialogListener;
    CartwheeButton mAIBtn;

    CartwheeButton mTwoPlayerBtn;
    CartwheeButton mTwoPlayerBltBtn;
    CartwheeButton mOnLinePlayerBtn;

    /**
     * Returns a new instance of this dialog fragment
     * @return
     */
    public static GameModeDialogFragment newInstance()
    {
        return new GameModeDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining keeps mIsConnected and the sign-in listener, which exist only in fields,
        // across configuration changes.
        setRetainInstance(true);
        View v = inflater.inflate(R.layout.dialog_fragment_game_mode, null);
        mAIBtn = (CartwheeButton) v.findViewById(R.id.one_player);
        mTwoPlayerBtn = (CartwheeButton) v.findViewById(R.id.two_players);
        mTwoPlayerBltBtn = (CartwheeButton) v.findViewById(R.id.bluetooth_player);
        mOnLinePlayerBtn = (CartwheeButton) v.findViewById(R.id.online_player);
        mAIBtn.setOnClickListener(this);
        mTwoPlayerBtn.setOnClickListener(this);
        mTwoPlayerBltBtn.setOnClickListener(this);
        mOnLinePlayerBtn.setOnClickListener(this);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This menu uses VoteDialogFragmentAnimation, where the other dialogs use
        // MenuDialogFragmentAnimation.
        getDialog().getWindow().setWindowAnimations(R.style.VoteDialogFragmentAnimation);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setGooglePlusDialogListener(GooglePlusDialogFragment.GooglePlusDialogListener signInListener, boolean isConnected) {
        mGooglePlusDialogListener = signInListener;
        mIsConnected = isConnected;
    }

    public void playVsComputer() {
        MusicHelper.getInstance().playButtonSound();
        // The menu closes before the level dialog opens, so only one dialog shows at a time.
        dismiss();
        showLevelDialog();
    }

    public void showLevelDialog() {
        String tag = LevelIADialogFragment.class.getSimpleName();
        LevelIADialogFragment levelDialog = LevelIADialogFragment.newInstance();
        levelDialog.show(getActivity().getSupportFragmentManager(), tag);
    }

    public void twoPlayers() {
        ((HomeActivity)getActivity()).isReturnFromGame = true;
        MusicHelper.getInstance().playButtonSound();
        dismiss();
        getActivity().startActivity(GameActivity.getIntent(getActivity(), GameActivity.GameType.TWO_PLAYER));
    }

    public void bluetoothPlayer() {
        ((HomeActivity)getActivity()).isReturnFromGame = true;
        MusicHelper.getInstance().playButtonSound();
        // Check if the devide have Bluetooth
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth. In that case only a toast is
        // shown and the menu stays open.
        if(bluetoothAdapter != null) {

            dismiss();
            // Check if the location permissions needed for the Bluetooth scan are granted
            if (Build.VERSION.SDK_INT >= 23) {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals GRANTED
                // only when both are granted. For example, fine granted (0) plus coarse denied
                // (-1) gives -1, and the permissions are requested instead of starting the game.
                if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) + getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    ((HomeActivity)getActivity()).requestBluetoothPermissions();
                } else {
                    getActivity().startActivity(GameActivity.getIntent(getActivity(), GameActivity.GameType.BLUETOOTH));
                }
            } else {
                // Below API 23, location permissions are granted at install, so the game starts at
                // once.
                getActivity().startActivity(GameActivity.getIntent(getActivity(), GameActivity.GameType.BLUETOOTH));
            }
        }else{
            Toast.makeText(getActivity(), getString(R.string.blt_noblt), Toast.LENGTH_LONG).show();
        }
    }

    public void onlinePlayer() {
        MusicHelper.getInstance().playButtonSound();
        // The cached flag decides the path; no fresh sign-in check is made here.
        if(mIsConnected) {
            ((HomeActivity)getActivity()).isReturnFromGame = true;
            dismiss();
            getActivity().startActivity(GameActivity.getIntent(getActivity(), GameActivity.GameType.ONLINE));
        } else {
            showGooglePlusDialog();
        }
    }
    /**
     * After a successful sign-in, the next tap on online play starts the game directly instead of
     * showing the sign-in dialog.
     */
    public void onEventMain(OnlineSignInSucceeded result){
        mIsConnected = true;
    }
    public void onEventMain(OnlineSignOut result){
        mIsConnected = false;
    }

    private void showGooglePlusDialog() {
        // The menu closes first, and then the sign-in dialog opens with the same listener so its
        // button can reach the sign-in code.
        dismiss();
        String tag = GooglePlusDialogFragment.class.getSimpleName();
        GooglePlusDialogFragment googlePlusDialogFragment = GooglePlusDialogFragment.newInstance();
        googlePlusDialogFragment.setGooglePlusDialogListener(mGooglePlusDialogListener);
        googlePlusDialogFragment.show(getActivity().getSupportFragmentManager(), tag);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.one_player:
                playVsComputer();
                break;
            case R.id.two_players:
                twoPlayers();
                break;
            case R.id.bluetooth_player:
                bluetoothPlayer();
                break;
            case R.id.online_player:
                onlinePlayer();
                break;
            default:
                break;
        }
    }
}
