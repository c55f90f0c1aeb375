/*
 * Robolectric tests drive MainActivity through AppDriver against a TotalStation object that is
 * paired as a Bluetooth device and keeps a list of the commands the app sends to it. Each test
 * starts the app, usually connects through AppDriver.connect, then taps views or sends broadcasts.
 * It then waits with AppDriver.idleUntil until a condition holds on the Constants flags, the
 * screen text or the recorded commands. The static flags Constants.ConnectedDevice and
 * Constants.Connecttingdevice are the shared state the tests read to tell whether the link is up
 * or being made. Helpers at the end read the last commands sent, icon resource ids, list row texts
 * and the reconnect popup.
 */
package kr.co.belteza.blocksync;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Measure.MeasureCircleCenterFragment;
import kr.co.belteza.blocksync.Modules.CustomShardPreference;
import kr.co.belteza.blocksync.Setting.DeviceConfigFragment;
import standin.TotalStation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The total station over Bluetooth: device settings, the main-screen icons, a lost link, temperature and tilt, a shot. */
@RunWith(RobolectricTestRunner.class)
public class InstrumentJobsTest {

    @Test
    public void deviceSettingsSearchesConnectsTestsTheLaserAndDisconnects() {
        MainActivity activity = AppDriver.start();
        // The no-argument install gives the paired device whose name and address later appear in
        // the saved preferences as TotalStation.NAME and TotalStation.MAC.
        TotalStation ts = TotalStation.install();
        AppDriver.menu(activity, R.id.settings_menu_open, R.id.communicate);
        View screen = AppDriver.screen();
        ListView list = screen.findViewById(R.id.lv_DeviceInfo);
        // Before any search the list holds three label rows, and the paired instrument is the
        // fourth row at index 3, the row clicked below.
        assertEquals("[" + activity.getString(R.string.Latest_Device) + ", " + activity.getString(R.string.Noused_Device) + ", "
                + activity.getString(R.string.Search_Device) + ", " + TotalStation.NAME + "]", rows(list).toString());

        // Search: discovery runs until the adapter reports it finished; what it finds is listed.
        AppDriver.tap(screen, R.id.btn_SearchBluetoothDevice);
        // Tapping search starts discovery at once, with no idle step needed before the check.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // The paired device is fed back as a discovery result, and the finish broadcast is what
        // lets the search button become enabled again.
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next();
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        AppDriver.idle();
        assertTrue(screen.findViewById(R.id.btn_SearchBluetoothDevice).isEnabled());
        assertEquals(TotalStation.NAME, rows(list).get(3));

        // Position 3 is the instrument's row; no row view is passed, only the position.
        list.performItemClick(null, 3, 0);
        AppDriver.tap(screen, R.id.btn_ConnectDevice);
        // Connection is awaited in two steps: first the flag, then the start-up query ?LPT. The
        // idle after them lets the UI settle before the preferences, button text and icons are
        // checked.
        AppDriver.idleUntil("the instrument to connect", () -> Constants.ConnectedDevice);
        AppDriver.idleUntil("the start-up commands", () -> ts.commands().contains("?LPT"));
        AppDriver.idle();
        CustomShardPreference prefs = new CustomShardPreference(activity);
        assertEquals(TotalStation.NAME, prefs.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_name"));
        assertEquals(TotalStation.MAC, prefs.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_mac"));
        assertEquals(activity.getString(R.string.dis_connect), AppDriver.text(screen, R.id.btn_ConnectDevice));
        // Connecting sends !TGTN, which is why the icon test checks the last command rather than
        // the whole list when it waits for no-prism.
        assertTrue(ts.commands().contains("!TGTN"));
        assertTrue(shadowOf(MainActivity.sound_pool).wasResourcePlayed(R.raw.connected));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_Target).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_TotalLaser).getVisibility());

        // The test button: laser off, then on.
        AppDriver.tap(screen, R.id.testbtn);
        // The first tap is awaited by the $LPT0 string and the second by the instrument's own
        // laser state, since $LPT0 stays in the command list once the laser is back on.
        AppDriver.idleUntil("laser off", () -> ts.commands().contains("$LPT0"));
        AppDriver.tap(screen, R.id.testbtn);
        AppDriver.idleUntil("laser on", ts::laser);

        // Disconnect: the link ends and, in device settings, the app does not connect again.
        AppDriver.tap(screen, R.id.btn_ConnectDevice);
        // The disconnection toast is checked right after the tap, before any idling, so it must be
        // shown synchronously.
        assertEquals(activity.getString(R.string.disconnection_msg), ShadowToast.getTextOfLatestToast());
        AppDriver.idleUntil("the link to end", () -> !Constants.ConnectedDevice);
        AppDriver.idle();
        // Both flags being false after an extra idle shows that no new connection began while
        // device settings are open.
        assertFalse(Constants.Connecttingdevice || Constants.ConnectedDevice);
        assertEquals(activity.getString(R.string.CONNECT), AppDriver.text(screen, R.id.btn_ConnectDevice));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_Target).getVisibility());
    }

    @Test
    public void targetAndLaserIconsSendTheirCommands() {
        MainActivity activity = AppDriver.start();
        TotalStation ts = AppDriver.connect(activity);
        // Waiting for ?LPT makes sure the laser state was queried, so the laser icon below
        // reflects the instrument, which starts with its laser off.
        AppDriver.idleUntil("the laser state", () -> ts.commands().contains("?LPT"));
        AppDriver.idle();
        ImageView target = activity.findViewById(R.id.img_Target), laser = activity.findViewById(R.id.img_TotalLaser);
        assertEquals(R.drawable.total_laser_off, icon(laser));

        // Each click on the target icon flips between prism and no-prism, and the icon drawable
        // follows the state.
        target.performClick();
        AppDriver.idleUntil("prism", () -> ts.commands().contains("!TGTP"));
        assertEquals(R.drawable.total_target_prism, icon(target));
        target.performClick();
        // A contains check would pass at once here, because !TGTN was already sent while
        // connecting; only the last command proves the new toggle.
        AppDriver.idleUntil("no prism", () -> last(ts).equals("!TGTN"));
        assertEquals(R.drawable.total_targetdr, icon(target));

        laser.performClick();
        // Laser clicks are confirmed on the instrument's laser state rather than on a command
        // string.
        AppDriver.idleUntil("laser on", ts::laser);
        assertEquals(R.drawable.total_laser_on, icon(laser));
        laser.performClick();
        AppDriver.idleUntil("laser off", () -> !ts.laser());
        assertEquals(R.drawable.total_laser_off, icon(laser));
    }

    @Test
    public void aLostLinkRingsAndAsksToReconnect() {
        MainActivity activity = AppDriver.start();
        TotalStation ts = AppDriver.connect(activity);

        // On the main sheet: the instrument goes away; "no" opens device settings. (Outside device
        // settings the app also takes the link up again by itself.)
        Dialog before = AppDriver.dialog();
        // Clearing the played sounds makes the doorbell check refer only to this loss.
        shadowOf(MainActivity.sound_pool).clearPlayed();
        ts.goAway();
        // Passing the dialog shown before the loss makes the wait end only on a new popup; the
        // returned popup becomes the reference for the second loss.
        Dialog first = lostPopup(activity, before);
        assertTrue(shadowOf(MainActivity.sound_pool).wasResourcePlayed(R.raw.doorbell));
        AppDriver.tapInDialog(R.id.btn_Cancel);
        assertTrue(MainActivity.getNowFragment() instanceof DeviceConfigFragment);
        // The link returns even though the user declined, and the wait happens with
        // DeviceConfigFragment already open.
        AppDriver.idleUntil("the instrument to connect", () -> Constants.ConnectedDevice);

        // In device settings the app waits for the answer; "yes" connects the saved instrument.
        shadowOf(MainActivity.sound_pool).clearPlayed();
        ts.goAway();
        lostPopup(activity, first);
        assertTrue(shadowOf(MainActivity.sound_pool).wasResourcePlayed(R.raw.doorbell));
        // Right after the popup, neither flag is set and the target icon is hidden: inside device
        // settings nothing reconnects before the answer.
        assertFalse(Constants.ConnectedDevice || Constants.Connecttingdevice);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_Target).getVisibility());
        AppDriver.tapInDialog(R.id.btn_OK);
        AppDriver.idleUntil("the instrument to connect again", () -> Constants.ConnectedDevice);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_Target).getVisibility());
    }

    @Test
    public void temperatureAndTiltAreReadFromTheInstrumentAndSentBack() {
        MainActivity activity = AppDriver.start();
        TotalStation ts = AppDriver.connect(activity);
        CustomShardPreference prefs = new CustomShardPreference(activity);

        // The stand-in starts at 20 °C and 1013 hPa.
        AppDriver.menu(activity, R.id.settings_menu_open, R.id.temperature);
        View screen = AppDriver.screen();
        // The temperature field is filled from the instrument's reading, so the wait is on its
        // text becoming 20.0.
        AppDriver.idleUntil("the temperature", () -> AppDriver.text(screen, R.id.edt_degree).equals("20.0"));
        AppDriver.type(screen, R.id.edt_degree, "25");
        AppDriver.tap(screen, R.id.btn_complete);
        // Only the temperature changes; the instrument's pressure stays 1013, and the preference
        // keeps the value as 25.0 although 25 was typed.
        AppDriver.idleUntil("the new temperature", () -> ts.temperature() == 25);
        assertEquals(1013, ts.pressure());
        assertEquals("25.0", prefs.getShardPreferenceToString(CustomShardPreference.setting_prefnaem, "degree_celsius"));

        // The stand-in's tilt correction is on; switched off, the flag goes back with its parameters.
        AppDriver.menu(activity, R.id.settings_menu_open, R.id.tilt);
        View tilt = AppDriver.screen();
        CompoundButton on = tilt.findViewById(R.id.chk_cal_on_off);
        // The checkbox is set from the instrument's tilt state, so the wait is on it becoming
        // checked.
        AppDriver.idleUntil("the tilt flag", on::isChecked);
        on.setChecked(false);
        AppDriver.tap(tilt, R.id.btn_setting);
        // The flag becomes O, and the command sent is !CNDO followed directly by the instrument's
        // current params() string.
        AppDriver.idleUntil("tilt off", () -> ts.tilt().equals("O"));
        assertTrue(ts.commands().contains("!CNDO" + ts.params()));
        assertEquals("off", prefs.getShardPreferenceToString(CustomShardPreference.setting_prefnaem, "tilt_correction"));
    }

    @Test
    public void twoShotsReachTheDistanceScreen() {
        MainActivity activity = AppDriver.start();
        TotalStation ts = AppDriver.connect(activity);
        // Seen from the station the targets lie at (-4, 2, 4) m (6 m away) and (2, -1, 2) m (3 m away).
        // With no station set-up the screen keeps the instrument's frame: X = -4000 mm, shown as the
        // stored mm/10, -400.0; the second X = 2000 mm, 200.0.
        ts.station(10, 20, 1).targets(new double[]{6, 22, 5}, new double[]{12, 19, 3});
        AppDriver.menu(activity, R.id.calculate_menu_open, R.id.distance);
        View screen = AppDriver.screen();

        AppDriver.tap(screen, R.id.btn_pointType);
        ListView types = AppDriver.dialog().findViewById(R.id.lv_list);
        // Row 0 of the point-type list is the real-time choice, as the button text checked after
        // OK confirms.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        AppDriver.tapInDialog(R.id.btn_ok);
        assertEquals(activity.getString(R.string.realtime_measure), AppDriver.text(screen, R.id.btn_pointType));

        AppDriver.tap(screen, R.id.btn_measure_pt1);
        AppDriver.idleUntil("the first shot", () -> AppDriver.text(screen, R.id.btn_pt1).startsWith("X :"));
        // The first shot ends with these six commands in this exact order; List.equals compares
        // them element by element.
        assertEquals(Arrays.asList("!TGTN", "$DSX", "$MSR", "!TGTN", "?HDS", "?VDS"), last(ts, 6));
        AppDriver.tap(screen, R.id.btn_measure_pt2);
        AppDriver.idleUntil("the second shot", () -> AppDriver.text(screen, R.id.btn_pt2).startsWith("X :"));
        assertEquals("X :-400.0", AppDriver.text(screen, R.id.btn_pt1));
        assertEquals("X :200.0", AppDriver.text(screen, R.id.btn_pt2));
        assertTrue(shadowOf(MainActivity.sound_pool).wasResourcePlayed(R.raw.waterdrop));

        // (2,-1,2) - (-4,2,4) = (6,-3,-2) m: 7 m apart.
        AppDriver.tap(screen, R.id.btn_cal);
        // The distance sqrt(36+9+4) = 7 m shows as 7000.0 mm. dy and dz read 3000.0 and 2000.0
        // though the components are -3 m and -2 m, so those fields show magnitudes.
        assertEquals("7000.0", AppDriver.text(screen, R.id.txt_distance));
        assertEquals("6000.0", AppDriver.text(screen, R.id.txt_dx));
        assertEquals("3000.0", AppDriver.text(screen, R.id.txt_dy));
        assertEquals("2000.0", AppDriver.text(screen, R.id.txt_dz));
    }

    @Test
    public void theInstrumentKindFollowsItsNameInAnyCase() {
        MainActivity activity = AppDriver.start();
        // Each connectTo pairs, saves and connects another instrument in the same activity; the
        // kind is read from Constants.TotalDeviceName after each connect.
        connectTo(activity, "Nikon:Nivo 5.M", "00:11:22:33:44:56");
        assertEquals(1, Constants.TotalDeviceName);   // driven as a Trimble
        connectTo(activity, "NIKON NPL-322", "00:11:22:33:44:57");
        assertEquals(3, Constants.TotalDeviceName);
    }

    // On the main sheet the app takes a lost link up again by itself; "yes" afterwards leaves the
    // live link alone: no new loss, popup or doorbell.
    @Test
    public void yesAfterTheAppReconnectedKeepsTheLink() throws InterruptedException {
        MainActivity activity = AppDriver.start();
        TotalStation ts = AppDriver.connect(activity);
        Dialog before = AppDriver.dialog();
        ts.goAway();
        Dialog popup = lostPopup(activity, before);
        AppDriver.idleUntil("the app to connect again", () -> Constants.ConnectedDevice);
        shadowOf(MainActivity.sound_pool).clearPlayed();
        AppDriver.tapInDialog(R.id.btn_OK);
        // About a second of idling with real sleeps gives background work time to report a new
        // loss before the checks run.
        for (int i = 0; i < 100; i++) {
            AppDriver.idle();
            Thread.sleep(10);
        }
        // The same popup object still being the current dialog shows that no new popup opened.
        assertEquals(popup, AppDriver.dialog());
        assertFalse(shadowOf(MainActivity.sound_pool).wasResourcePlayed(R.raw.doorbell));
        assertTrue(Constants.ConnectedDevice);
    }

    @Test
    public void bluetoothBeingOnReconnectsTheSavedDeviceAndRefusingToSwitchItOnSaysSo() {
        MainActivity activity = AppDriver.start();
        TotalStation ts = AppDriver.connect(activity);
        // Once device settings are left, a lost link is taken up again by itself.
        AppDriver.menu(activity, R.id.settings_menu_open, R.id.communicate);
        activity.onBackPressed();
        AppDriver.idle();
        ts.goAway();
        // ?LPT is sent during each connection start-up, so a count of two tells this reconnection
        // apart from the first connect.
        AppDriver.idleUntil("the app to connect again", () -> Constants.ConnectedDevice
                && ts.commands().stream().filter("?LPT"::equals).count() == 2);
        // No Bluetooth-activation failure toast appeared during the automatic reconnect.
        assertNotEquals(activity.getString(R.string.BLUETOOTH_ACTIVATE_FAIL), ShadowToast.getTextOfLatestToast());

        // With Bluetooth off, searching asks to switch it on; a refusal is told.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AppDriver.menu(activity, R.id.settings_menu_open, R.id.communicate);
        AppDriver.tap(AppDriver.screen(), R.id.btn_SearchBluetoothDevice);
        ShadowActivity.IntentForResult request;
        // Intents started for a result are taken off in order until the one with request code 4,
        // the enable request checked next; earlier ones are skipped.
        do request = shadowOf(activity).getNextStartedActivityForResult(); while (request.requestCode != 4);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // Answering the enable request with RESULT_CANCELED is what makes the app show the failure
        // toast.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.BLUETOOTH_ACTIVATE_FAIL), ShadowToast.getTextOfLatestToast());
        // Bluetooth switched on afterwards, search searches.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppDriver.tap(AppDriver.screen(), R.id.btn_SearchBluetoothDevice);
        // With the adapter enabled, the same tap starts discovery without asking again.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void theCircleScreenConnectsTheSavedDevice() {
        MainActivity activity = AppDriver.start();
        TotalStation ts = AppDriver.connect(activity);
        AppDriver.menu(activity, R.id.measure_menu_open, R.id.standard);
        // A job named J1 is created and measuring is started, which opens
        // MeasureCircleCenterFragment.
        AppDriver.type(AppDriver.screen(), R.id.btn_survey_filename, "J1");
        AppDriver.tap(AppDriver.screen(), R.id.btn_OK);
        AppDriver.tap(AppDriver.screen(), R.id.btn_measure_start);
        assertTrue(MainActivity.getNowFragment() instanceof MeasureCircleCenterFragment);

        // The instrument is switched off: the link ends, and measuring connects the saved device
        // again rather than sending the user to device settings.
        ts.power(false);
        ts.goAway();
        AppDriver.idleUntil("the link to end", () -> !Constants.ConnectedDevice);
        // Tapping measure while disconnected keeps the circle screen open instead of switching
        // fragments.
        AppDriver.tap(AppDriver.screen(), R.id.btn_circlemeasure);
        assertTrue(MainActivity.getNowFragment() instanceof MeasureCircleCenterFragment);
        ts.power(true);
        AppDriver.idleUntil("the saved instrument to connect", () -> Constants.ConnectedDevice);
    }

    /** Pairs a stand-in of that name, saves it as the app's device and lets the app connect to it. */
    private static void connectTo(MainActivity activity, String name, String mac) {
        TotalStation.install(name, mac);
        CustomShardPreference prefs = new CustomShardPreference(activity);
        // These are the same keys the first test reads after a manual connect, so
        // autoDeviceConnect finds this device.
        prefs.saveShardPreference("DEVICE CONFIG", "ble_devies_name", name);
        prefs.saveShardPreference("DEVICE CONFIG", "ble_devies_mac", mac);
        activity.autoDeviceConnect();
        // Matching DeviceN against the name keeps the wait from ending on a link to an earlier
        // device that is still up.
        AppDriver.idleUntil(name + " to connect", () -> Constants.ConnectedDevice && Constants.DeviceN.equals(name));
    }

    /** Waits for the reconnect popup (another than the one given) and checks its text. */
    private static Dialog lostPopup(MainActivity activity, Dialog before) {
        // The comparison is by reference: any showing dialog other than before counts, including
        // when before is null.
        AppDriver.idleUntil("the reconnect popup", () -> AppDriver.dialog() != before && AppDriver.dialog().isShowing());
        // The popup's message is read from txt_main inside the dialog's decor view.
        assertEquals(activity.getString(R.string.device_err1), AppDriver.text(AppDriver.dialog().getWindow().getDecorView(), R.id.txt_main));
        return AppDriver.dialog();
    }

    private static int icon(ImageView v) {
        // The drawable's Robolectric shadow gives the resource id it was created from, which the
        // tests compare with R.drawable ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String last(TotalStation ts) {
        // Returns the most recent command; the list must not be empty.
        return last(ts, 1).get(0);
    }

    private static List<String> last(TotalStation ts, int n) {
        List<String> c = ts.commands();
        // The last n commands as a subList of the returned list; n larger than the size makes the
        // start index negative and subList throws.
        return c.subList(c.size() - n, c.size());
    }

    /** The texts of a list's rows, as its adapter makes them. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view; a row that is not itself a TextView
            // must hold one with id tv_serchdevices.
            View row = list.getAdapter().getView(i, null, list);
            out.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.tv_serchdevices)).getText().toString());
        }
        return out;
    }
}
