/*
 * Dialog shown to the host while it waits for a client. It stays registered on the default
 * EventBus for its whole fragment life and dismisses itself when a ServeurConnectionSuccess event
 * arrives. A cancel by button or back key dismisses it and calls the listener set with
 * setBluetoothDialogListener. That listener must be set before any cancel, since neither path
 * checks it for null.
 */
package com.taltafen.puissance4.ui.dialog;

import android.content.DialogInterface;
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
import com.ramimartin.bluetooth.bus.ServeurConnectionSuccess;

import de.greenrobot.event.EventBus;

/**
 * Shown to the host while its server waits for a client; it closes itself once a client connects.
 */
public class BluetoothServerWaitingDialogFragment extends BaseDialogFragment implements View.OnClickListener
{

    private BluetoothWaitingDialogListener mBluetoothDialogListener;

    CartwheeButton mCancelBtn;

    /**
     * Implemented by the screen showing the dialog; called just after dismiss on either cancel
     * path.
     */
    public interface BluetoothWaitingDialogListener {
        public void onWaitingCancel();
    }

    /**
     * Returns a new instance of this dialog fragment
     * @return
     */
    public static BluetoothServerWaitingDialogFragment newInstance()
    {
        return new BluetoothServerWaitingDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained fragment survives a configuration change without passing through onDestroy
        // and onCreate again. Its EventBus registration and its listener therefore carry over.
        setRetainInstance(true);
        View v = inflater.inflate(R.layout.dialog_fragment_bluetooth_waiting, null);
        mCancelBtn = (CartwheeButton) v.findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(this);
        // requestFeature has to run before the dialog's content view is set, which happens after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);
        // Outside touches are ignored, but the dialog stays cancelable, so the back key still
        // reaches onCancel.
        getDialog().setCanceledOnTouchOutside(false);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tied to onCreate and onDestroy rather than to the view, so the connection event is still
        // heard across a rotation.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setBluetoothDialogListener(BluetoothWaitingDialogListener bluetoothWaitingDialogListener) {
        mBluetoothDialogListener = bluetoothWaitingDialogListener;
    }

    /**
     * The back key cancels like the button: back to the choice between hosting and joining.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
        mBluetoothDialogListener.onWaitingCancel();
    }

    /**
     * Same effect as onCancel, plus the button sound.
     */
    public void cancel() {
        MusicHelper.getInstance().playButtonSound();
        dismiss();
        mBluetoothDialogListener.onWaitingCancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                cancel();
                break;
            default:
                break;
        }
    }

    /**
     * A client has joined: the game can start.
     */
    public void onEventMainThread(ServeurConnectionSuccess result){
        // The onEventMainThread name makes EventBus deliver this on the main thread, so dismiss
        // can touch the UI directly.
        dismiss();
    }
}
