// Stand-in for the fitness band, a device that can't be had here. On Robolectric's Bluetooth
// shadows it offers the band's GATT service (BleCommands' UUIDs), lets the app connect, records
// every frame the app writes and notifies the frames it is handed (built with BleCommands).
package com.melrenia.agptek.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.melrenia.agptek.service.BleCommands;
import com.melrenia.agptek.service.BleService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class BandStandIn {
    private final List<byte[]> written = new ArrayList<>();
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleCommands.NOTIFY_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private BluetoothGatt gatt;

    /** A band at address; the app's next connectGatt to it connects (on the main looper). */
    public BandStandIn(String address) {
        BluetoothGattService service = new BluetoothGattService(BleCommands.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleCommands.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                written.add(value.clone());
                return super.setValue(value);
            }
        });
        notify.addDescriptor(new BluetoothGattDescriptor(BleCommands.CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleCommands.PPG_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).setGattConnectionInterceptor(newGatt -> {
            gatt = newGatt;
            ShadowBluetoothGatt shadow = shadowOf(newGatt);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(notify);
            new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
        });
    }

    /** Connects the app's service to a band at address and runs the band's setup. */
    public static BandStandIn connect(BleService service, String address) {
        BandStandIn band = new BandStandIn(address);
        service.connect(address);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return band;
    }

    /** Every frame the app wrote, in order. */
    public List<byte[]> written() {
        return written;
    }

    /** Notifies frame to the app and runs what that posts. */
    public void send(byte[] frame) {
        notify.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
