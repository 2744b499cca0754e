/*
 * Shows the Bluetooth lobby, where the player makes the device discoverable, hosts a game or joins
 * one. The caller must inject a BluetoothManager and both listeners through the setters before
 * showing it. onActivityCreated then starts discovery with a discoverable time of 300. Hosting
 * asks the manager for a server, dismisses the dialog and notifies BluetoothDialogListener.
 * Joining dismisses the dialog and opens BluetoothSearchDeviceDialogFragment with the same manager
 * and the waiting listener. Cancelling the dialog finishes the host activity.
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
import android.widget.ImageButton;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.customview.CartwheeButton;
import com.taltafen.puissance4.helper.MusicHelper;
import com.ramimartin.bluetooth.BluetoothManager;

public class  BluetoothConnexionDialogFragment extends BaseDialogFragment implements View.OnClickListener
{

    private BluetoothManager mBluetoothManager;
    private BluetoothDialogListener mBluetoothDialogListener;
    /**
     * This class never calls this listener; it only passes it on to the device search dialog in
     * showBluetoothClientDialog.
     */
    private BluetoothServerWaitingDialogFragment.BluetoothWaitingDialogListener mBluetoothSearchDialogListener;


    ImageButton mDiscoveryBtn;
    CartwheeButton mServerBtn;
    CartwheeButton mClientBtn;

    public interface BluetoothDialogListener {
        public void onServerCreate();
    }

    /**
     * Returns a new instance of this dialog fragment
     * @return
     */
    public static BluetoothConnexionDialogFragment newInstance()
    {
        return new BluetoothConnexionDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The manager and listeners are injected by setters and are not in arguments or saved
        // state, so retaining the instance is what keeps them across configuration changes.
        setRetainInstance(true);
        View v = inflater.inflate(R.layout.dialog_fragment_bluetooth_connection, null);
        mDiscoveryBtn = (ImageButton) v.findViewById(R.id.blt_discovery);
        mServerBtn = (CartwheeButton) v.findViewById(R.id.createserver);
        mClientBtn = (CartwheeButton) v.findViewById(R.id.createclient);

        mDiscoveryBtn.setOnClickListener(this);
        mServerBtn.setOnClickListener(this);
        mClientBtn.setOnClickListener(this);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);
        // A tap outside must not cancel this dialog, because onCancel would also finish the host
        // activity.
        getDialog().setCanceledOnTouchOutside(false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no injected manager the dialog still shows, but discovery is not started.
        if(mBluetoothManager == null){
            return;
        }

        // Discovery starts as soon as the dialog is attached, with the same two calls that the
        // discovery button repeats through startDiscorvery.
        mBluetoothManager.setTimeDiscoverable(300);
        mBluetoothManager.startDiscovery();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setBluetoothManager(BluetoothManager bluetoothManager) {
        mBluetoothManager = bluetoothManager;
    }

    public void setBluetoothDialogListener(BluetoothDialogListener bluetoothDialogListener) {
        mBluetoothDialogListener = bluetoothDialogListener;

    }

    /**
     * Unlike onActivityCreated, this has no null check, so a manager must already have been set.
     */
    public void startDiscorvery(){
        MusicHelper.getInstance().playButtonSound();
        mBluetoothManager.setTimeDiscoverable(300);
        mBluetoothManager.startDiscovery();
    }

    /**
     * Back or any other cancel closes both the dialog and the host activity.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
        getActivity().finish();
    }

    /**
     * The server is created before the dialog is dismissed, and the listener hears about it after
     * that; mBluetoothDialogListener must have been set.
     */
    public void createServer() {
        MusicHelper.getInstance().playButtonSound();
        mBluetoothManager.createServeur();
        dismiss();
        mBluetoothDialogListener.onServerCreate();


    }

    /**
     * The client path hands the same manager to the search dialog, which does the scanning and
     * connecting.
     */
    public void createClient() {
        MusicHelper.getInstance().playButtonSound();
        dismiss();

        showBluetoothClientDialog(mBluetoothManager);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the three buttons wired in onCreateView; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.blt_discovery:
                startDiscorvery();
                break;
            case R.id.createclient:
                createClient();
                break;
            case R.id.createserver:
                createServer();
                break;
            default:
                break;
        }
    }

    /**
     * Has the same name as the BluetoothDialogListener setter but takes the waiting-dialog
     * listener type, so Java picks the overload by argument type. This one only feeds the search
     * dialog.
     */
    public void setBluetoothDialogListener(BluetoothServerWaitingDialogFragment.BluetoothWaitingDialogListener bluetoothWaitingDialogListener) {
        mBluetoothSearchDialogListener = bluetoothWaitingDialogListener;
    }

    public void showBluetoothClientDialog(BluetoothManager bluetoothManager) {
        // The search dialog is tagged with its class's simple name in the activity's support
        // fragment manager.
        String tag = BluetoothSearchDeviceDialogFragment.class.getSimpleName();
        BluetoothSearchDeviceDialogFragment searchDevice = BluetoothSearchDeviceDialogFragment.newInstance();
        searchDevice.setBluetoothManager(bluetoothManager);
        searchDevice.setBluetoothDialogListener(mBluetoothSearchDialogListener);
        searchDevice.show(getActivity().getSupportFragmentManager(), tag);
    }

}
