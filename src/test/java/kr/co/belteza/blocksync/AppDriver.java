package kr.co.belteza.blocksync;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Modules.BluetoothChatService;
import kr.co.belteza.blocksync.Modules.CustomShardPreference;
import standin.TotalStation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does and drives it the way a user does, for the tests. */
public final class AppDriver {
    private static final Map<Field, Object> initialStatics = new HashMap<>();

    private AppDriver() { }

    /**
     * MainActivity from the launcher intent, with the runtime permissions granted: onCreate, its
     * permission check (ini_tool: Bluetooth module, SAF request, app folder) and InitView.
     * The app's static state is put back as a fresh process has it.
     */
    public static MainActivity start() {
        Constants.FinishMode = true; // the last test's app is leaving: a lost link is not reconnected
        BluetoothChatService.stop();
        idle(); // what the last test's link still delivered, handled with its own state
        Constants.FinishMode = false; // before resetStatics, which takes the first values it sees
        resetStatics();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_SCAN);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle();
        return activity;
    }

    /** Static fields of the app's classes keep their values between tests in one sandbox. */
    private static void resetStatics() {
        try (Stream<Path> files = Files.walk(Paths.get("target/classes/kr/co/belteza/blocksync"))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = Paths.get("target/classes").relativize(p).toString()
                        .replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                if (name.endsWith(".R") || name.contains(".R$")) continue;
                Class<?> c = Class.forName(name, true, AppDriver.class.getClassLoader());
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    if (initialStatics.containsKey(f)) f.set(null, initialStatics.get(f));
                    else initialStatics.put(f, f.get(null));
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MainActivity.fragmentMonitor = FragmentMonitor.newInstance();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (Bluetooth replies come from other threads). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Taps a main-screen menu button and picks an item of its popup (also inside a submenu). */
    public static void menu(MainActivity activity, int buttonId, int itemId) {
        activity.findViewById(buttonId).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = find(popup.getMenu(), itemId);
        assertTrue("menu item " + itemId + " is enabled", item != null && item.isEnabled());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        idle();
    }

    private static MenuItem find(Menu menu, int id) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == id) return item;
            if (item.hasSubMenu()) {
                MenuItem sub = find(item.getSubMenu(), id);
                if (sub != null) return sub;
            }
        }
        return null;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view of the latest dialog. */
    public static void tapInDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    public static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The screen on top of the main sheet. */
    public static View screen() {
        return MainActivity.getNowFragment().getView();
    }

    /** Writes a file into the app's folder (Constants.PackageDir). */
    public static File writeAppFile(String name, String content) {
        File f = new File(Constants.PackageDir, name);
        try (FileWriter w = new FileWriter(f)) {
            w.write(content);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    /**
     * Pairs the stand-in instrument, saves it as the app's device (as device settings does) and
     * lets the app connect to it the way its measuring screens do (autoDeviceConnect).
     */
    public static TotalStation connect(MainActivity activity) {
        TotalStation ts = TotalStation.install();
        CustomShardPreference prefs = new CustomShardPreference(activity);
        prefs.saveShardPreference("DEVICE CONFIG", "ble_devies_name", TotalStation.NAME);
        prefs.saveShardPreference("DEVICE CONFIG", "ble_devies_mac", TotalStation.MAC);
        // The app asks the laser state on connecting. A shot tapped before that answer is read can
        // get it in its own reply, which the app then drops; onLaser is set back by the answer.
        Constants.onLaser = !ts.laser();
        activity.autoDeviceConnect();
        idleUntil("the instrument to connect", () -> Constants.ConnectedDevice && Constants.onLaser == ts.laser());
        return ts;
    }
}
