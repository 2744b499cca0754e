/*
 * Replacement for com.ramimartin.bluetooth.bus.ServeurConnectionFail of the Android-Bluetooth
 * library (served by no registry), written from the game's subscribers: an EventBus event with no
 * fields.
 */
package com.ramimartin.bluetooth.bus;

/**
 * Posted by BluetoothManager when the host could not listen, or its connection was lost.
 */
public class ServeurConnectionFail {
}
