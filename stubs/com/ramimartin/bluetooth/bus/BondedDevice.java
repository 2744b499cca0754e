/*
 * Replacement for com.ramimartin.bluetooth.bus.BondedDevice of the Android-Bluetooth
 * library (served by no registry), written from the game's subscribers: an EventBus event with no
 * fields.
 */
package com.ramimartin.bluetooth.bus;

/**
 * Posted by BluetoothManager.scanAllBluetoothDevice once for each device already paired with this
 * one.
 */
public class BondedDevice {
}
