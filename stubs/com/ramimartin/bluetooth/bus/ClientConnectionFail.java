/*
 * Replacement for com.ramimartin.bluetooth.bus.ClientConnectionFail of the Android-Bluetooth
 * library (served by no registry), written from the game's subscribers: an EventBus event with no
 * fields.
 */
package com.ramimartin.bluetooth.bus;

/**
 * Posted by BluetoothManager when the client could not connect, or its connection was lost.
 */
public class ClientConnectionFail {
}
