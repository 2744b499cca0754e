/*
 * Replacement for com.ramimartin.bluetooth.bus.ClientConnectionSuccess of the Android-Bluetooth
 * library (served by no registry), written from the game's subscribers: an EventBus event with no
 * fields.
 */
package com.ramimartin.bluetooth.bus;

/**
 * Posted by BluetoothManager when the client socket is connected to the host.
 */
public class ClientConnectionSuccess {
}
