/*
 * STAND-IN for the LabPad point-of-care reader, a Bluetooth Low Energy device that can't be had
 * here. It is not the device: it plays one on Robolectric's Bluetooth shadows so that the library
 * fr.raldario.labpad (and the app's LabPad screens) can run against it.
 *
 * - install() makes a device named like a LabPad, bonded (BluetoothAdapter.getBondedDevices) or
 *   seen by the LE scanner, and turns the adapter on.
 * - On connectGatt it offers the service 2c1b2470-... with the request characteristic (written by
 *   the phone) and the response characteristic (indications, descriptor 0x2902), connects, acks
 *   each written chunk from its own "radio" thread, as a real link does, and indicates its answers.
 * - Framing, both ways: a packet is [u32 LE length][u32 LE id][payload padded to 4][u32 CRC], the
 *   CRC being the STM32 one (poly 0x04C11DB7, init 0xFFFFFFFF, little-endian 32-bit words); it is
 *   cut into chunks of [counter byte, 0 on the first][up to 19 bytes]. A packet with a bad CRC is
 *   dropped.
 * - It answers the commands of protocol v2 with its events: version (0x2A -> 0x100D), integration
 *   profile (0x23 -> 0x1003; 0x21 sets it), subscription (0x24), functioning status (0x27 ->
 *   0x100B), observations (0x22: type 4 gives the unread ones then a status, otherwise the last
 *   measure), measure (0x60: status, measure cycle completed 0x100C, and the observation is kept),
 *   measure status (0x29 -> 0x100A) and lock (0x28, which stores the fleet). Statuses (0x1001) are
 *   [status][u32 reason][u16 following frames]; an unknown command gets status 1, reason 0x8E, and
 *   "no observation" is reason 0x27. Made as a v1 device (install's last argument), it refuses 0x2A
 *   that way and answers the v1 version command 0x20 with event 0x1002.
 * - Dates: a measure date is u32 seconds since 1970; the patient birth date is echoed as received.
 * - It measures nothing: a measure reads the values set by setReading (default 2.5 / 30.0).
 * - Use: LabPadDevice.install("LabPad 1", "<13-character serial>") before a screen scans; the
 *   connection is posted to the main looper, which the caller must run (idle). It starts with no
 *   fleet (not locked to a laboratory) until the lock job writes one, or setFleet gives it the
 *   fleet of a device locked earlier.
 */
package labpaddevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

public final class LabPadDevice {

    private static final UUID SERVICE = UUID.fromString("2c1b2470-4a5f-11e5-9595-0002a5d5c51b");
    private static final UUID REQUEST = UUID.fromString("2c1b2472-4a5f-11e5-9595-0002a5d5c51b");
    private static final UUID RESPONSE = UUID.fromString("2c1b2473-4a5f-11e5-9595-0002a5d5c51b");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CHUNK = 19;
    private static final int UNKNOWN_COMMAND = 0x8E;
    private static final int NO_OBSERVATION = 0x27;
    private static final String[] TESTS = {"46418-0", "94558-4"};
    private static int sCount;

    private final BluetoothDevice mDevice;
    private final String mSerialNumber;
    private final boolean mV1;
    private final ExecutorService mRadio = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "labpad-radio");
        thread.setDaemon(true);
        return thread;
    });

    private volatile String mSoftwareVersion = "25.03-17";
    private volatile float mValue1 = 2.5f;
    private volatile float mValue2 = 30f;
    private volatile String mFleet = "";
    private byte mMode;
    private byte mSeparator = '|';
    private byte mFlag;
    private final List<byte[]> mObservations = new ArrayList<>();
    private final Set<byte[]> mUnread = new HashSet<>();
    private long mTestOrder;

    private BluetoothGatt mGatt;
    private BluetoothGattCallback mPhone;
    private BluetoothGattCharacteristic mResponse;
    private boolean mIndicate;
    private ByteArrayOutputStream mIncoming;

    private LabPadDevice(BluetoothDevice device, String serialNumber, boolean v1) {
        mDevice = device;
        mSerialNumber = serialNumber;
        mV1 = v1;
    }

    /** Installs a device named {@code name}: bonded, or else found by an LE scan. */
    public static LabPadDevice install(String name, String serialNumber, boolean bonded, boolean v1) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(String.format("4C:50:00:00:00:%02X", ++sCount & 0xFF));
        shadowOf(device).setName(name);
        LabPadDevice labPad = new LabPadDevice(device, serialNumber, v1);
        shadowOf(device).setGattConnectionInterceptor(labPad::attach);
        if (bonded) {
            Set<BluetoothDevice> devices = new HashSet<>(adapter.getBondedDevices());
            devices.add(device);
            shadowOf(adapter).setBondedDevices(devices);
        } else {
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                    new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()));
        }
        return labPad;
    }

    public static LabPadDevice install(String name, String serialNumber) {
        return install(name, serialNumber, true, false);
    }

    public String getFleet() {
        return mFleet;
    }

    public void setFleet(String fleet) {
        mFleet = fleet;
    }

    public void setSoftwareVersion(String softwareVersion) {
        mSoftwareVersion = softwareVersion;
    }

    /** The values the next measure reads. */
    public void setReading(float value1, float value2) {
        mValue1 = value1;
        mValue2 = value2;
    }

    /** A measure taken on the device alone, kept until the phone reads it. */
    public void measureStandalone(String loinc) {
        mRadio.execute(() -> keep(observation(loinc, "", "", "", "", new byte[4], (byte) 'U')));
    }

    private void attach(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic request = new BluetoothGattCharacteristic(REQUEST,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic response = new BluetoothGattCharacteristic(RESPONSE,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        response.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(request);
        service.addCharacteristic(response);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(response);
        BluetoothGattCallback phone = shadow.getGattCallback();
        mRadio.execute(() -> {
            mGatt = gatt;
            mPhone = phone;
            mResponse = response;
            mIndicate = false;
            mIncoming = null;
        });
        shadow.setGattCallback(new Link(phone));
        // The phone learns of the connection later, as on a real link (connectGatt returns first).
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(mDevice.getAddress()));
    }

    /** Stands between the GATT shadow and the phone's callback. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback mPhone;

        Link(BluetoothGattCallback phone) {
            mPhone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mRadio.execute(() -> mIndicate = false);
            }
            mPhone.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mPhone.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            boolean indicate = CCCD.equals(descriptor.getUuid())
                    && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            mRadio.execute(() -> mIndicate = indicate);
            mPhone.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] chunk = characteristic.getValue().clone();
            mRadio.execute(() -> {
                mPhone.onCharacteristicWrite(gatt, characteristic, status);
                if (REQUEST.equals(characteristic.getUuid())) {
                    receive(chunk);
                }
            });
        }
    }

    private void receive(byte[] chunk) {
        if (chunk[0] == 0) {
            mIncoming = new ByteArrayOutputStream();
        }
        if (mIncoming == null) {
            return;
        }
        mIncoming.write(chunk, 1, chunk.length - 1);
        byte[] packet = mIncoming.toByteArray();
        if (packet.length < 4 || le(packet).getInt() != packet.length) {
            return;
        }
        mIncoming = null;
        ByteBuffer in = le(packet);
        in.position(packet.length - 4);
        if (crc(Arrays.copyOf(packet, packet.length - 4)) != in.getInt()) {
            return;
        }
        in.position(4);
        in.limit(packet.length - 4);
        command(in.getInt(), in);
    }

    private void command(int id, ByteBuffer in) {
        switch (id) {
            case 0x2A:
                if (mV1) {
                    status(1, UNKNOWN_COMMAND, 0);
                } else {
                    Writer out = new Writer().put((byte) 0).text(mSerialNumber, 13).text(mSoftwareVersion, 8)
                            .put((byte) TESTS.length);
                    for (String test : TESTS) {
                        out.text(test, 10);
                    }
                    send(0x100D, out);
                }
                break;
            case 0x20:
                if (mV1) {
                    send(0x1002, new Writer().text(mSerialNumber, 13).text(mSoftwareVersion, 8));
                } else {
                    status(1, UNKNOWN_COMMAND, 0);
                }
                break;
            case 0x23:
                byte[] fleet = mFleet.getBytes();
                send(0x1003, new Writer().put(mMode).put(mSeparator).put(mFlag).put((byte) fleet.length).put(fleet)
                        .putInt(0).putInt(0).putInt(0).putInt(0));
                break;
            case 0x21:
                mMode = in.get();
                mSeparator = in.get();
                mFlag = in.get();
                status(0, 0, 0);
                break;
            case 0x28:
                string(in, in.get() & 0xFF); // modulus of the public key
                mFleet = string(in, in.get() & 0xFF);
                string(in, in.getShort() & 0xFFFF); // logo
                status(0, 0, 0);
                break;
            case 0x24:
                status(0, 0, 0);
                break;
            case 0x27:
                send(0x100B, new Writer().put((byte) 0).put((byte) 0));
                break;
            case 0x22:
                observations(in.get());
                break;
            case 0x60:
                measure(in);
                break;
            case 0x29:
                int total = mObservations.size();
                send(0x100A, new Writer().putInt(total).putInt(mUnread.size()).putInt(total).putInt(mUnread.size())
                        .putInt(0).putInt(0));
                break;
            default:
                status(1, UNKNOWN_COMMAND, 0);
        }
    }

    private void observations(byte type) {
        if (type == 4) {
            List<byte[]> unread = new ArrayList<>();
            for (byte[] observation : mObservations) {
                if (mUnread.remove(observation)) {
                    unread.add(observation);
                }
            }
            if (unread.isEmpty()) {
                status(1, NO_OBSERVATION, 0);
                return;
            }
            for (byte[] observation : unread) {
                send(0x1004, new Writer().put(observation));
            }
            status(0, 0, 0);
        } else if (mObservations.isEmpty()) {
            status(1, NO_OBSERVATION, 0);
        } else {
            byte[] last = mObservations.get(mObservations.size() - 1);
            mUnread.remove(last);
            send(0x1004, new Writer().put(last));
        }
    }

    private void measure(ByteBuffer in) {
        String loinc = string(in, 10);
        String accession = string(in, in.get() & 0xFF);
        in.get(); // operator store flag
        in.get(); // patient store flag
        String operator = string(in, in.get() & 0xFF);
        String patientId = string(in, in.get() & 0xFF);
        String patientName = string(in, in.get() & 0xFF);
        byte[] birthDate = new byte[4];
        in.get(birthDate);
        byte sex = in.get();
        status(0, 0, 0);
        keep(observation(loinc, accession, operator, patientId, patientName, birthDate, sex));
        send(0x100C, new Writer());
    }

    private void keep(byte[] observation) {
        mObservations.add(observation);
        mUnread.add(observation);
    }

    private byte[] observation(String loinc, String accession, String operator, String patientId,
                               String patientName, byte[] birthDate, byte sex) {
        Writer out = new Writer().text(loinc, 10);
        if (loinc.equals("94558-4")) {
            // this test's result is one byte (0 negative, 1 positive) and three padding bytes
            out.put((byte) mValue1).put(new byte[3]);
        } else {
            out.putFloat(mValue1);
        }
        out.text("", 10).putFloat(mValue2).putInt((int) (System.currentTimeMillis() / 1000))
                .text(mSerialNumber, 13).putLong(++mTestOrder).putInt(1).put((byte) 0).put((byte) 0);
        for (String field : new String[]{accession, operator, patientId, patientName}) {
            byte[] bytes = field.getBytes();
            out.put((byte) bytes.length).put(bytes);
        }
        return out.put(birthDate).put(sex).put((byte) 0).putInt(100).bytes();
    }

    private void status(int status, int reason, int followingFrames) {
        send(0x1001, new Writer().put((byte) status).putInt(reason).putShort((short) followingFrames));
    }

    /** Frames one event and indicates it, chunk by chunk. */
    private void send(int eventId, Writer payload) {
        if (!mIndicate) {
            return;
        }
        byte[] data = payload.bytes();
        int size = 4 + 4 + (data.length + 3) / 4 * 4 + 4;
        ByteBuffer packet = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        packet.putInt(size).putInt(eventId).put(data);
        packet.putInt(size - 4, crc(Arrays.copyOf(packet.array(), size - 4)));
        byte counter = 0;
        for (int i = 0; i < size; i += CHUNK) {
            byte[] chunk = new byte[Math.min(CHUNK, size - i) + 1];
            chunk[0] = counter++;
            System.arraycopy(packet.array(), i, chunk, 1, chunk.length - 1);
            mResponse.setValue(chunk);
            mPhone.onCharacteristicChanged(mGatt, mResponse);
        }
    }

    static int crc(byte[] data) {
        ByteBuffer words = le(data);
        int crc = 0xFFFFFFFF;
        while (words.remaining() >= 4) {
            crc ^= words.getInt();
            for (int bit = 0; bit < 32; bit++) {
                crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }

    private static ByteBuffer le(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static String string(ByteBuffer in, int length) {
        byte[] bytes = new byte[length];
        in.get(bytes);
        int end = length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return new String(bytes, 0, end);
    }

    /** Little-endian fields of an event payload. */
    private static final class Writer {
        private final ByteBuffer mBuffer = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);

        Writer put(byte value) {
            mBuffer.put(value);
            return this;
        }

        Writer put(byte[] values) {
            mBuffer.put(values);
            return this;
        }

        Writer putShort(short value) {
            mBuffer.putShort(value);
            return this;
        }

        Writer putInt(int value) {
            mBuffer.putInt(value);
            return this;
        }

        Writer putLong(long value) {
            mBuffer.putLong(value);
            return this;
        }

        Writer putFloat(float value) {
            mBuffer.putFloat(value);
            return this;
        }

        /** A fixed-size text field padded with zero bytes. */
        Writer text(String value, int length) {
            return put(Arrays.copyOf(value.getBytes(), length));
        }

        byte[] bytes() {
            return Arrays.copyOf(mBuffer.array(), mBuffer.position());
        }
    }
}
