/*
 * Replacement for com.ramimartin.bluetooth.bus.BluetoothCommunicator of the Android-Bluetooth library
 * (served by no registry), written from the game's subscriber: an EventBus event with one field.
 */
package com.ramimartin.bluetooth.bus;

/**
 * Posted by BluetoothManager for each message received from the other device, one post a message.
 */
public class BluetoothCommunicator {

    public String mMessageReceive;

    public BluetoothCommunicator(String messageReceive) {
        mMessageReceive = messageReceive;
    }
}
