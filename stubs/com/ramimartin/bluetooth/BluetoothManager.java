/*
 * Replacement for com.ramimartin.bluetooth.BluetoothManager of the Android-Bluetooth library (served
 * by no registry), written from the game's calls on Android's own Bluetooth API. It posts its events
 * on the default de.greenrobot EventBus; messages cross the RFCOMM socket as lines of UTF-8 text.
 */
package com.ramimartin.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ramimartin.bluetooth.bus.BluetoothCommunicator;
import com.ramimartin.bluetooth.bus.BondedDevice;
import com.ramimartin.bluetooth.bus.ClientConnectionFail;
import com.ramimartin.bluetooth.bus.ClientConnectionSuccess;
import com.ramimartin.bluetooth.bus.ServeurConnectionFail;
import com.ramimartin.bluetooth.bus.ServeurConnectionSuccess;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One Bluetooth link between two devices: discovery, host ("serveur") or client, and text messages.
 * Each outcome is posted on the default EventBus from the thread that learns it: found devices from
 * the main thread, connections, messages and losses from the connection thread.
 */
public class BluetoothManager {

    /**
     * Read and written by the game, which uses it to tell a lost connection from a failed one.
     */
    public volatile boolean isConnected;

    private final Activity mActivity;
    private final BluetoothAdapter mBluetoothAdapter;
    // One writer thread keeps the messages in the order they were sent, whatever thread sends them.
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();
    private UUID mUuid;
    private boolean mReceiverRegistered;
    private BluetoothServerSocket mServerSocket;
    private BluetoothSocket mSocket;
    // The thread of the current connection attempt; it reads the link once connected.
    private Thread mConnectionThread;

    private final BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                EventBus.getDefault().post(device);
            }
        }
    };

    public BluetoothManager(Activity activity) {
        mActivity = activity;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setUUID(UUID uuid) {
        mUuid = uuid;
    }

    /**
     * Asks the user to make this device discoverable for the given number of seconds.
     */
    public void setTimeDiscoverable(int seconds) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, seconds);
        mActivity.startActivity(intent);
    }

    /**
     * Starts a device discovery; each device found is posted as a BluetoothDevice.
     */
    public void startDiscovery() {
        if (!mReceiverRegistered) {
            mActivity.registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            mReceiverRegistered = true;
        }
        mBluetoothAdapter.cancelDiscovery();
        mBluetoothAdapter.startDiscovery();
    }

    /**
     * Posts a BondedDevice for each paired device, then starts a discovery.
     */
    public void scanAllBluetoothDevice() {
        Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
        if (bondedDevices != null) {
            for (BluetoothDevice device : bondedDevices) {
                EventBus.getDefault().post(new BondedDevice());
            }
        }
        startDiscovery();
    }

    /**
     * Listens on the UUID and accepts one client: ServeurConnectionSuccess, or ServeurConnectionFail.
     */
    public void createServeur() {
        closeConnection();
        final BluetoothServerSocket serverSocket;
        try {
            serverSocket = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(mActivity.getPackageName(), mUuid);
        } catch (Exception e) {
            EventBus.getDefault().post(new ServeurConnectionFail());
            return;
        }
        synchronized (this) {
            mServerSocket = serverSocket;
            startConnectionThread(new Runnable() {
                @Override
                public void run() {
                    BluetoothSocket socket;
                    try {
                        socket = serverSocket.accept();
                    } catch (Exception e) {
                        connectionEnded(null, true);
                        return;
                    } finally {
                        // One client a game: nobody else may join.
                        close(serverSocket);
                    }
                    connected(socket, true);
                }
            });
        }
    }

    /**
     * Connects to the device of that address: ClientConnectionSuccess, or ClientConnectionFail.
     */
    public void createClient(final String macAddress) {
        closeConnection();
        startConnectionThread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    // A running discovery slows the connection down.
                    mBluetoothAdapter.cancelDiscovery();
                    socket = mBluetoothAdapter.getRemoteDevice(macAddress).createRfcommSocketToServiceRecord(mUuid);
                    synchronized (BluetoothManager.this) {
                        // Kept so that closing the manager aborts the attempt.
                        if (mConnectionThread == Thread.currentThread()) {
                            mSocket = socket;
                        }
                    }
                    socket.connect();
                } catch (Exception e) {
                    connectionEnded(socket, false);
                    return;
                }
                connected(socket, false);
            }
        });
    }

    /**
     * Sends one message to the other device; it arrives there as one BluetoothCommunicator. Callable
     * from any thread; does nothing while no link is open.
     */
    public void sendMessage(String message) {
        final BluetoothSocket socket = mSocket;
        if (socket == null || mSender.isShutdown()) {
            return;
        }
        // A line break would cut the message in two on the other side.
        final String line = message.replaceAll("[\r\n]", " ") + "\n";
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(line.getBytes("UTF-8"));
                    out.flush();
                } catch (IOException e) {
                    // A broken link is reported by the reading side.
                }
            }
        });
    }

    /**
     * Stops the discovery and closes the sockets, without posting any event.
     */
    public void onDestroy() {
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            mActivity.unregisterReceiver(mFoundReceiver);
        }
        mSender.shutdown();
        closeConnection();
        mBluetoothAdapter.cancelDiscovery();
    }

    private synchronized void startConnectionThread(Runnable runnable) {
        mConnectionThread = new Thread(runnable);
        mConnectionThread.start();
    }

    /**
     * Drops the current link or attempt; its thread then ends without posting.
     */
    private synchronized void closeConnection() {
        if (mConnectionThread != null) {
            // Also ends a blocked read where closing the socket does not.
            mConnectionThread.interrupt();
            mConnectionThread = null;
        }
        close(mServerSocket);
        mServerSocket = null;
        close(mSocket);
        mSocket = null;
    }

    /**
     * Runs on the connection thread: posts the success, then posts each line received until the
     * link ends.
     */
    private void connected(BluetoothSocket socket, boolean serveur) {
        synchronized (this) {
            if (mConnectionThread != Thread.currentThread()) {
                close(socket);
                return;
            }
            mSocket = socket;
        }
        EventBus.getDefault().post(serveur ? new ServeurConnectionSuccess() : new ClientConnectionSuccess());
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                EventBus.getDefault().post(new BluetoothCommunicator(line));
            }
        } catch (IOException e) {
            // The link is broken: reported below as lost.
        }
        connectionEnded(socket, serveur);
    }

    /**
     * Posts its side's Fail event, unless the manager itself closed this attempt or link.
     */
    private void connectionEnded(BluetoothSocket socket, boolean serveur) {
        close(socket);
        synchronized (this) {
            if (mConnectionThread != Thread.currentThread()) {
                return;
            }
            mConnectionThread = null;
            mSocket = null;
        }
        EventBus.getDefault().post(serveur ? new ServeurConnectionFail() : new ClientConnectionFail());
    }

    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Already closed or broken: nothing more to do.
        }
    }
}
