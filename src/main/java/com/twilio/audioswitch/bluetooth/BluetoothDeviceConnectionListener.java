/*
 * Callback contract for Bluetooth device connections; disconnect passes no device to identify.
 */
package com.twilio.audioswitch.bluetooth;

import com.twilio.audioswitch.android.BluetoothDeviceWrapper;

import org.jetbrains.annotations.NotNull;

public interface BluetoothDeviceConnectionListener {

  void onDeviceConnected(@NotNull BluetoothDeviceWrapper device);

  void onDeviceDisconnected();
}
