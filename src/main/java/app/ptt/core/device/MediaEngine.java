package app.ptt.core.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;
import java.util.UUID;

/**
 * Drives the Bluetooth LE PTT accessory: finds it with DeviceScanner, connects to it over GATT and
 * turns the notifications of its button into floor requests and releases. Connection states go to
 * the Callback, PTT states to the StateManager.Listener, both on the main thread.
 */
public class MediaEngine
{
    /**
     * The accessory's button characteristic: notifies one byte, non-zero while the button is held.
     */
    static final UUID BUTTON_UUID = UUID.fromString("f97ba093-96b4-47a3-a0df-36fe15785604");

    /**
     * Client Characteristic Configuration descriptor, which switches notifications on and off.
     */
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Connection attempts to a found device before it is given up.
     */
    private static final int MAX_CONNECT_ATTEMPTS = 3;

    /**
     * The states in which the engine holds or held a link to a device.
     */
    private static final EnumSet<ConnectionState> LINK_STATES =
            EnumSet.range(ConnectionState.CONNECTING, ConnectionState.CONNECTED);

    public interface Callback
    {
        void onConnectionStateChanged(ConnectionState state);
    }

    private final Context context;
    private final DeviceScanner.ServiceCallback serviceCallback;
    private final Callback callback;
    private final StateManager stateManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final DeviceScanner scanner;

    private volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;
    private boolean running;
    private boolean connected;
    private boolean audioEnabled;
    private boolean disconnecting;
    private int connectAttempts;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic button;

    // GATT calls come on a binder thread; they are handled on the main thread.
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback()
    {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState)
        {
            handler.post(() -> onLinkChanged(g, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status)
        {
            handler.post(() -> onServices(g));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic)
        {
            byte[] value = characteristic.getValue();
            boolean pressed = value != null && value.length > 0 && value[0] != 0;
            if (BUTTON_UUID.equals(characteristic.getUuid()))
            {
                handler.post(() -> onButton(g, pressed));
            }
        }
    };

    public MediaEngine(Context context, DeviceScanner.ServiceCallback serviceCallback, Callback callback,
            StateManager.Listener listener)
    {
        this.context = context;
        this.serviceCallback = serviceCallback;
        this.callback = callback;
        this.stateManager = new StateManager(listener);
        this.scanner = adapter == null ? null : new DeviceScanner(adapter, handler, new DeviceScanner.Listener()
        {
            @Override
            public void onDeviceFound(BluetoothDevice found)
            {
                if (running && gatt == null)
                {
                    device = found;
                    connectAttempts = 0;
                    connect();
                }
            }

            @Override
            public void onScanTimeout()
            {
                report(ConnectionState.SCAN_TIMEOUT);
            }
        });
    }

    /**
     * Brings the engine up. It runs only where the device has Bluetooth.
     */
    public void start()
    {
        running = adapter != null;
    }

    public boolean isRunning()
    {
        return running;
    }

    /**
     * Starts looking for the accessory.
     */
    public void open()
    {
        startScan();
    }

    /**
     * Drops the device link at once and starts the connection attempts afresh.
     */
    public void reset()
    {
        boolean linked = LINK_STATES.contains(connectionState);
        closeGatt();
        connectAttempts = 0;
        if (linked)
        {
            report(ConnectionState.DISCONNECTED);
        }
    }

    /**
     * Stops the engine: no scan, no link and no more reports.
     */
    public void close()
    {
        stopScan();
        closeGatt();
        running = false;
        connected = false;
        handler.removeCallbacksAndMessages(null);
        connectionState = ConnectionState.DISCONNECTED;
        stateManager.setState(StateManager.PttState.DISCONNECTED);
    }

    /**
     * Scans for the accessory while the engine runs and holds no device link.
     */
    public void startScan()
    {
        if (running && gatt == null && scanner.start())
        {
            report(ConnectionState.SCANNING);
        }
    }

    public void stopScan()
    {
        if (scanner != null)
        {
            scanner.stop();
        }
    }

    /**
     * Whether the service uses the connected accessory.
     */
    public void setConnected(boolean connected)
    {
        this.connected = connected;
        updatePttState();
    }

    /**
     * Whether the accessory's button requests the floor.
     */
    public void setAudioEnabled(boolean enabled)
    {
        audioEnabled = enabled;
        updatePttState();
    }

    /**
     * Switches the button's notifications on.
     */
    public void startStreaming()
    {
        enableButton(true);
    }

    public void stopStreaming()
    {
        enableButton(false);
    }

    public StateManager.PttState getPttState()
    {
        return stateManager.getState();
    }

    public ConnectionState getConnectionState()
    {
        return connectionState;
    }

    private void report(ConnectionState state)
    {
        connectionState = state;
        if (running)
        {
            handler.post(() -> callback.onConnectionStateChanged(state));
        }
    }

    private void updatePttState()
    {
        if (!connected)
        {
            stateManager.setState(StateManager.PttState.DISCONNECTED);
        }
        else if (!audioEnabled)
        {
            stateManager.setState(StateManager.PttState.MUTED);
        }
        else if (stateManager.getState() != StateManager.PttState.TALKING)
        {
            stateManager.setState(StateManager.PttState.IDLE);
        }
    }

    private void connect()
    {
        connectAttempts++;
        disconnecting = false;
        report(ConnectionState.CONNECTING);
        gatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
                : device.connectGatt(context, false, gattCallback);
    }

    private void closeGatt()
    {
        if (gatt != null)
        {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        button = null;
    }

    private void onLinkChanged(BluetoothGatt g, int newState)
    {
        // Calls for a link closed since are dropped.
        if (g != gatt)
        {
            return;
        }

        if (newState == BluetoothProfile.STATE_CONNECTED)
        {
            report(ConnectionState.DISCOVERING);
            g.discoverServices();
        }
        else if (newState == BluetoothProfile.STATE_DISCONNECTED)
        {
            ConnectionState from = connectionState;
            closeGatt();
            if (disconnecting)
            {
                // The device has no PTT button.
                report(ConnectionState.RETRY_FAILED);
            }
            else if (from == ConnectionState.CONNECTING && connectAttempts < MAX_CONNECT_ATTEMPTS)
            {
                connect();
            }
            else if (from == ConnectionState.CONNECTING)
            {
                report(ConnectionState.RETRY_FAILED);
            }
            else
            {
                report(ConnectionState.NO_RESPONSE);
            }
        }
    }

    private void onServices(BluetoothGatt g)
    {
        if (g != gatt)
        {
            return;
        }

        BluetoothGattService service = g.getService(DeviceScanner.SERVICE_UUID);
        button = service == null ? null : service.getCharacteristic(BUTTON_UUID);
        if (button != null)
        {
            report(ConnectionState.CONNECTED);
        }
        else
        {
            disconnecting = true;
            report(ConnectionState.DISCONNECTING);
            g.disconnect();
        }
    }

    private void onButton(BluetoothGatt g, boolean pressed)
    {
        if (g != gatt || !connected || !audioEnabled)
        {
            return;
        }

        boolean talking = stateManager.getState() == StateManager.PttState.TALKING;
        if (pressed && !talking)
        {
            serviceCallback.requestFloor();
            stateManager.setState(StateManager.PttState.TALKING);
        }
        else if (!pressed && talking)
        {
            serviceCallback.releaseFloor();
            stateManager.setState(StateManager.PttState.IDLE);
        }
    }

    private void enableButton(boolean enable)
    {
        if (gatt == null || button == null)
        {
            return;
        }

        gatt.setCharacteristicNotification(button, enable);
        BluetoothGattDescriptor cccd = button.getDescriptor(CCCD_UUID);
        if (cccd != null)
        {
            cccd.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(cccd);
        }
    }
}
