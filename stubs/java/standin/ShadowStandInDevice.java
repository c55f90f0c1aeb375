package standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

/**
 * Robolectric shadow of BluetoothDevice (listed in robolectric.properties): the RFCOMM sockets,
 * secure or insecure, of a device that a stand-in TotalStation was installed at lead to it.
 */
@Implements(BluetoothDevice.class)
public class ShadowStandInDevice extends ShadowBluetoothDevice {
    @RealObject private BluetoothDevice device;

    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return open();
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return open();
    }

    private BluetoothSocket open() throws IOException {
        TotalStation ts = TotalStation.at(device.getAddress());
        if (ts == null) throw new IOException("nothing answers at " + device.getAddress());
        return ts.open(device);
    }
}
