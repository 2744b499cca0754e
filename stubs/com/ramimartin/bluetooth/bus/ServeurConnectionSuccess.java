/*
 * Replacement for com.ramimartin.bluetooth.bus.ServeurConnectionSuccess of the Android-Bluetooth
 * library (served by no registry), written from the game's subscribers: an EventBus event with no
 * fields.
 */
package com.ramimartin.bluetooth.bus;

/**
 * Posted by BluetoothManager when a client connected to this host.
 */
public class ServeurConnectionSuccess {
}
