package app.ptt.core.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.ParcelUuid;

import app.media.Logger;

import java.util.Collections;
import java.util.UUID;

/**
 * Scans for the Bluetooth LE PTT accessory on behalf of MediaEngine. A scan ends at the first
 * accessory found or after SCAN_TIMEOUT_MS.
 */
public class DeviceScanner
{
    private static final String LOG_MODULE = "DeviceScanner";

    /**
     * The PTT service the accessory advertises; it holds MediaEngine.BUTTON_UUID.
     */
    static final UUID SERVICE_UUID = UUID.fromString("21b90298-ab12-4634-a027-066b9cea9e13");

    private static final long SCAN_TIMEOUT_MS = 30000;

    /**
     * What the accessory's button asks of the service: the floor calls of ServiceCallback.
     */
    public interface ServiceCallback extends app.ptt.core.service.listeners.ServiceCallback
    {
    }

    interface Listener
    {
        void onDeviceFound(BluetoothDevice device);

        void onScanTimeout();
    }

    private final BluetoothAdapter adapter;
    private final Handler handler;
    private final Listener listener;

    // The scanner of the running scan, null when no scan runs
    private BluetoothLeScanner scanner;

    private final Runnable timeout = new Runnable()
    {
        @Override
        public void run()
        {
            stop();
            listener.onScanTimeout();
        }
    };

    private final ScanCallback scanCallback = new ScanCallback()
    {
        @Override
        public void onScanResult(int callbackType, ScanResult result)
        {
            if (scanner != null)
            {
                stop();
                // Posted, so the listener hears of the device after start() has returned.
                final BluetoothDevice device = result.getDevice();
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onDeviceFound(device);
                    }
                });
            }
        }

        @Override
        public void onScanFailed(int errorCode)
        {
            // The timeout still comes and the scan is tried again then.
            Logger.warn(LOG_MODULE, "scan failed: " + errorCode);
            scanner = null;
        }
    };

    DeviceScanner(BluetoothAdapter adapter, Handler handler, Listener listener)
    {
        this.adapter = adapter;
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * Starts a new scan, stopping a running one. The timeout is armed even while Bluetooth is off,
     * so the caller tries again later.
     *
     * @return true when the LE scan runs
     */
    boolean start()
    {
        stop();
        handler.postDelayed(timeout, SCAN_TIMEOUT_MS);

        BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
        if (leScanner == null)
        {
            return false;
        }

        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).build();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner = leScanner;
        leScanner.startScan(Collections.singletonList(filter), settings, scanCallback);
        return true;
    }

    void stop()
    {
        handler.removeCallbacks(timeout);
        // Turning Bluetooth off ends the scan already, and stopScan then throws.
        if (scanner != null && adapter.isEnabled())
        {
            scanner.stopScan(scanCallback);
        }
        scanner = null;
    }
}
