package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the total station, a device that can't be had here. It is a paired Bluetooth
 * device on Robolectric's adapter whose RFCOMM socket streams are its serial line: it reads each
 * frame the app writes (0x01 "RT" 0x02 CMD 0x03 CS 0x04) and answers 0x01 "TR" 0x02 PAYLOAD 0x03
 * CS 0x04, computing each measurement from a station and target points in metres:
 * $DSX/$MSR give SD, HA and VA of the next target, ?HDS and ?VDS its horizontal and vertical
 * distance (0.1 mm units, angles as DDDMMSSt, VA a zenith angle; HA runs clockwise from +X, as
 * the app turns it back into X, Y, Z). $DNX/$HTR stream frames until the next command; ?LPT,
 * $LPT0/1, ?T-P, !T-P, ?CND and !CND keep their state; !TGTN/!TGTP are acknowledged.
 * Replies keep uppercase L and V out of everything but the LPT, VA and VD tags, checksum included,
 * as the app's parser needs. Commands that arrive together are answered in one write, as the
 * app expects the reply to a command it sent just before another.
 */
public class TotalStation {
    public static final String NAME = "Trimble TS stand-in";
    public static final String MAC = "00:11:22:33:44:55";

    private static final Map<String, TotalStation> byAddress = new HashMap<>();

    private final String name, address;
    private double[] station = {0, 0, 0};
    private final List<double[]> targets = new ArrayList<>();
    private int next;
    private boolean laser;
    private int temperature = 20, pressure = 1013;
    private String tilt = "I", params = "0000000000000000000";
    private boolean poweredOn = true;
    private final List<String> commands = Collections.synchronizedList(new ArrayList<>());

    private OutputStream line;      // to the app
    private Thread reader, tracker;

    private TotalStation(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** Pairs a stand-in instrument with Robolectric's Bluetooth adapter, which is switched on. */
    public static TotalStation install() {
        return install(NAME, MAC);
    }

    public static synchronized TotalStation install(String name, String address) {
        TotalStation ts = new TotalStation(name, address);
        byAddress.put(address, ts);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        bonded.add(device);
        shadowAdapter.setBondedDevices(bonded);
        return ts;
    }

    static synchronized TotalStation at(String address) {
        return byAddress.get(address);
    }

    public synchronized TotalStation station(double x, double y, double z) {
        station = new double[]{x, y, z};
        return this;
    }

    /** The points it will shoot, in order (then again from the first). */
    public synchronized TotalStation targets(double[]... points) {
        targets.clear();
        Collections.addAll(targets, points);
        next = 0;
        return this;
    }

    public synchronized boolean laser() { return laser; }
    public synchronized int temperature() { return temperature; }
    public synchronized int pressure() { return pressure; }
    public synchronized String tilt() { return tilt; }
    public synchronized String params() { return params; }
    /** The commands received so far, without their frames. */
    public List<String> commands() { synchronized (commands) { return new ArrayList<>(commands); } }

    /** A switched-off instrument refuses new connections. */
    public synchronized void power(boolean on) { poweredOn = on; }

    /** The instrument goes away: the open link ends. */
    public void goAway() {
        OutputStream out;
        synchronized (this) { out = line; line = null; stopTracking(); }
        if (out != null) try { out.close(); } catch (IOException ignored) { }
        if (reader != null) reader.interrupt();
    }

    /** A new RFCOMM socket to this instrument (the shadow of BluetoothDevice hands it out). */
    BluetoothSocket open(BluetoothDevice device) {
        BluetoothSocket socket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
                ClassParameter.from(BluetoothDevice.class, device));
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        synchronized (this) {
            if (!poweredOn) { // connect() throws the exception given on a socket already closed
                shadow.setConnectException(new IOException(name + " is switched off"));
                try { socket.close(); } catch (IOException ignored) { }
                return socket;
            }
        }
        goAway();
        InputStream in = shadow.getOutputStreamSink();
        synchronized (this) { line = shadow.getInputStreamFeeder(); }
        reader = new Thread(() -> serve(in), "stand-in " + name);
        reader.setDaemon(true);
        reader.start();
        return socket;
    }

    private void serve(InputStream in) {
        StringBuilder pending = new StringBuilder();
        byte[] buf = new byte[256];
        try {
            while (!Thread.currentThread().isInterrupted()) {
                int n = in.read(buf);
                if (n < 0) return;
                pending.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
                Thread.sleep(20); // let a command written right after this one arrive too
                while (in.available() > 0) {
                    n = in.read(buf, 0, Math.min(buf.length, in.available()));
                    pending.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
                }
                StringBuilder replies = new StringBuilder();
                int end;
                while ((end = pending.indexOf("\004")) >= 0) {
                    String frame = pending.substring(0, end + 1);
                    pending.delete(0, end + 1);
                    int start = frame.indexOf("\001RT\002"), stop = frame.lastIndexOf('\003');
                    if (start < 0 || stop < start) continue;
                    String cmd = frame.substring(start + 4, stop);
                    commands.add(cmd);
                    String reply = answer(cmd);
                    if (reply != null) replies.append(frame(reply));
                }
                if (replies.length() > 0) send(replies.toString());
            }
        } catch (IOException | InterruptedException e) {
            // the link ended
        }
    }

    private synchronized String answer(String cmd) {
        if (!cmd.startsWith("$HTR")) stopTracking();
        if (cmd.startsWith("$MSR")) {
            double[] m = measure(nextTarget());
            return "SD:" + distance(m[0]) + " HA:" + angle(m[1]) + " VA:" + angle(m[2]);
        }
        if (cmd.startsWith("?HDS")) return "HD:" + distance(measure(current())[3]);
        if (cmd.startsWith("?VDS")) return "VD:" + distance(measure(current())[4]);
        if (cmd.startsWith("$HTR")) { startTracking(); return null; }
        if (cmd.startsWith("?LPT")) return "LPT:" + (laser ? 1 : 0);
        if (cmd.startsWith("$LPT")) { laser = cmd.startsWith("$LPT1"); return ""; }
        if (cmd.startsWith("?T-P")) return String.format("TMP:%+03d PRS:%04d", temperature, pressure);
        if (cmd.startsWith("!T-P")) {
            String[] v = cmd.substring(4).trim().split(" +");
            temperature = Integer.parseInt(v[0]);
            pressure = Integer.parseInt(v[1]);
            return "";
        }
        if (cmd.startsWith("?CND")) return "CND:" + tilt + params;
        if (cmd.startsWith("!CND")) {
            tilt = cmd.substring(4, 5);
            if (cmd.length() > 5) params = cmd.substring(5);
            return "";
        }
        return ""; // $DSX, $DNX, !TGTN, !TGTP and the rest: acknowledged
    }

    private double[] nextTarget() {
        if (targets.isEmpty()) throw new IllegalStateException("the stand-in has no target");
        double[] t = targets.get(next % targets.size());
        next++;
        return t;
    }

    private double[] current() {
        return targets.get((next + targets.size() - 1) % targets.size());
    }

    /** {slope distance, horizontal angle, zenith angle, horizontal distance, height} of a point. */
    private double[] measure(double[] t) {
        double dx = t[0] - station[0], dy = t[1] - station[1], dz = t[2] - station[2];
        double hd = Math.hypot(dx, dy);
        double ha = Math.toDegrees(Math.atan2(-dy, dx));
        if (ha < 0) ha += 360;
        double va = 90 - Math.toDegrees(Math.atan2(dz, hd));
        return new double[]{Math.sqrt(hd * hd + dz * dz), ha, va, hd, dz};
    }

    private static String distance(double metres) {
        return String.format("%+09d", Math.round(metres * 10000));
    }

    private static String angle(double degrees) {
        long tenths = Math.round(degrees * 36000); // tenths of a second
        long d = tenths / 36000, m = tenths / 600 % 60, s = tenths / 10 % 60, t = tenths % 10;
        return String.format("+%03d%02d%02d%d", d, m, s, t);
    }

    /** 0x01 TR 0x02 payload 0x03 CS 0x04, padded so the checksum is neither L nor V. */
    static String frame(String payload) {
        while (true) {
            int sum = 0xab;
            for (char c : payload.toCharArray()) sum += c;
            char cs = (char) (sum % 64 + 0x20);
            if (cs != 'L' && cs != 'V') return "\001TR\002" + payload + "\003" + cs + "\004";
            payload += " ";
        }
    }

    private void send(String text) {
        OutputStream out;
        synchronized (this) { out = line; }
        if (out == null) return;
        try {
            out.write(text.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        } catch (IOException ignored) {
            // the app closed the link
        }
    }

    /** Streams a frame every 200 ms; sent under the lock, so none follows the next command's reply. */
    private void startTracking() {
        tracker = new Thread(() -> {
            try {
                while (true) {
                    synchronized (this) {
                        if (tracker != Thread.currentThread()) return;
                        double[] m = measure(nextTarget());
                        send(frame("SD:" + distance(m[0]) + " HA:" + angle(m[1]) + " VA:" + angle(m[2])));
                    }
                    Thread.sleep(200);
                }
            } catch (InterruptedException e) {
                // stopped
            }
        }, "stand-in tracking");
        tracker.setDaemon(true);
        tracker.start();
    }

    private void stopTracking() {
        if (tracker != null) tracker.interrupt();
        tracker = null;
    }
}
