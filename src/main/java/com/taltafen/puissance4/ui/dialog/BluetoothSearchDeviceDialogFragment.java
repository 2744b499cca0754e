/*
 * Lists nearby Bluetooth devices and connects as a client to the one the player taps. The injected
 * BluetoothManager scans, and each found device arrives as a BluetoothDevice event on the default
 * EventBus, delivered on the main thread. Each new device is appended to the list behind
 * DeviceAdapter. A tap passes the device address to the manager's createClient, and a
 * ClientConnectionSuccess event then dismisses the dialog. Cancelling reports onWaitingCancel to
 * the listener borrowed from the server waiting dialog.
 */
package com.taltafen.puissance4.ui.dialog;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.customview.CartwheeButton;
import com.taltafen.puissance4.helper.MusicHelper;
import com.ramimartin.bluetooth.BluetoothManager;
import com.ramimartin.bluetooth.bus.ClientConnectionSuccess;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BluetoothSearchDeviceDialogFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{

    private BluetoothManager mBluetoothManager;
    private LayoutInflater mInflater;
    /**
     * Stays null until onActivityCreated; getCount treats that as zero rows.
     */
    private ArrayList<BluetoothDevice> mListDevices;
    private DeviceAdapter mDeviceAdapter;

    /**
     * Only used in onCancel, to report that the player backed out.
     */
    private BluetoothServerWaitingDialogFragment.BluetoothWaitingDialogListener mBluetoothDialogListener;

    CartwheeButton mSearchBtn;
    ListView mListViewDevice;
    ProgressBar mLoader;
    /**
     * Returns a new instance of this dialog fragment
     * @return
     */
    public static BluetoothSearchDeviceDialogFragment newInstance()
    {
        return new BluetoothSearchDeviceDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining keeps the injected manager, listener and found devices across configuration
        // changes.
        setRetainInstance(true);
        View v = inflater.inflate(R.layout.dialog_fragment_bluetooth_search_devices, null);
        mSearchBtn = (CartwheeButton) v.findViewById(R.id.search);
        mListViewDevice = (ListView) v.findViewById(R.id.list_device);
        mLoader = (ProgressBar)v.findViewById(R.id.loader);
        mSearchBtn.setOnClickListener(this);
        mListViewDevice.setOnItemClickListener(this);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);
        // Only back can cancel, which then calls onWaitingCancel.
        getDialog().setCanceledOnTouchOutside(false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
        // The list and adapter are built before the scan starts, because each device event appends
        // to mListDevices and notifies mDeviceAdapter.
        mListDevices = new ArrayList<BluetoothDevice>();
        mDeviceAdapter = new DeviceAdapter();
        mListViewDevice.setAdapter(mDeviceAdapter);
        // The progress bar shows while the list has no rows and is hidden once the first device is
        // added.
        mListViewDevice.setEmptyView(mLoader);
        mBluetoothManager.scanAllBluetoothDevice();
    }

    public void setBluetoothDialogListener(BluetoothServerWaitingDialogFragment.BluetoothWaitingDialogListener bluetoothWaitingDialogListener) {
        mBluetoothDialogListener = bluetoothWaitingDialogListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment skips onCreate and onDestroy on rotation, so this subscription lasts
        // for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * mBluetoothDialogListener must have been set by the caller before the player can cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
        mBluetoothDialogListener.onWaitingCancel();
    }

    public void setBluetoothManager(BluetoothManager bluetoothManager) {
        mBluetoothManager = bluetoothManager;
    }

    /**
     * Devices from earlier scans stay in the list; the contains check in the device event handler
     * stops repeats.
     */
    public void search() {
        MusicHelper.getInstance().playButtonSound();
        mBluetoothManager.scanAllBluetoothDevice();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search:
                search();
                break;
            default:
                break;
        }
    }
    /**
     * Non-static so it can read the outer fragment's device list and inflater.
     */
    public class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListDevices == null ? 0 : mListDevices.size();
        }

        @Override
        public BluetoothDevice getItem(int position) {
            return mListDevices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the row position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Recycled rows carry their ViewHolder in the tag; new rows are inflated with the
            // parent for layout parameters but not attached to it.
            if (convertView != null) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.item_bluetooth_device, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }
            BluetoothDevice device = getItem(position);

            vh.adress.setText(device.getAddress());
            vh.name.setText(device.getName());
            return convertView;
        }

    }

    /**
     * Caches the two TextViews so that findViewById runs once per inflated row, not on every
     * getView.
     */
    static class ViewHolder {
        TextView name;
        TextView adress;

        public ViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.device_name);
            adress = (TextView) v.findViewById(R.id.device_adress_mac);
        }
    }

    /**
     * EventBus matches this method by its name and parameter type and runs it on the main thread.
     * BluetoothDevice.equals compares addresses, so a device reported twice is listed once.
     */
    public void onEventMainThread(BluetoothDevice device) {
        if(!mListDevices.contains(device)) {
            mListDevices.add(device);
            mDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The connection is up, so the search dialog closes.
     */
    public void onEventMainThread(ClientConnectionSuccess result){
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MusicHelper.getInstance().playButtonSound();
        // The position indexes mListDevices straight through getItem. The dialog stays open until
        // ClientConnectionSuccess arrives.
        mBluetoothManager.createClient(mDeviceAdapter.getItem(position).getAddress());
    }
}
