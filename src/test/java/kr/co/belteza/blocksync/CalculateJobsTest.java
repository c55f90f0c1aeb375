package kr.co.belteza.blocksync;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kr.co.belteza.blocksync.Common.Constants;
import standin.TotalStation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Calculate menu's jobs from the app's start, with the points of a job file loaded through
 * File ▸ measure file (rows "name,x,y,z", stored units). Each screen fills its slots from the head
 * of the list, in slot order. Lengths show with one decimal, angles with four.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculateJobsTest {

    @Test
    public void distance() {
        // (10,20,5) -> (13,16,17): d = (3,-4,12), 3D sqrt(9+16+144) = 13, XY 5, YZ sqrt(160) =
        // 12.649, ZX sqrt(153) = 12.369; the screen shows them x10.
        View s = open(startWithJob("1,10,20,5\n2,13,16,17\n"), R.id.distance);
        AppDriver.tap(s, R.id.btn_cal);
        assertEquals("[130.0, 30.0, 40.0, 120.0, 50.0, 126.5, 123.7]", texts(s, R.id.txt_distance, R.id.txt_dx,
                R.id.txt_dy, R.id.txt_dz, R.id.txt_dxy, R.id.txt_dyz, R.id.txt_dzx));
    }

    @Test
    public void linearity() {
        // Line (1,1,1)-(11,1,1); foot of (5,4,3) is (5,1,1): offset (0,3,2), length sqrt(13) = 3.606.
        View s = open(startWithJob("1,1,1,1\n2,11,1,1\n3,5,4,3\n"), R.id.linearity);
        AppDriver.tap(s, R.id.btn_cal);
        assertEquals("[3.6, 0.0, 3.0, 2.0]", texts(s, R.id.txt_length, R.id.txt_dx, R.id.txt_dy, R.id.txt_dz));
    }

    @Test
    public void angleAtAVertex() {
        // Vertex (2,3,4): legs (3,4,0) and (0,4,3), cos = 16/25 -> 50.2082 deg, and 360 - that.
        View s = open(startWithJob("1,2,3,4\n2,5,7,4\n3,2,7,7\n"), R.id.angle_3pt);
        AppDriver.tap(s, R.id.btn_cal);
        assertEquals("[309.7918, 50.2082]", texts(s, R.id.txt_obtuse_triangle, R.id.txt_acute_triangle));
    }

    @Test
    public void angleOfTwoLinesWithAPointPickedFromTheList() {
        // A-B = (-3,-4,0), C-D = (0,-3,-4): 3D cos 12/25 -> 61.3146; XY (-3,-4).(0,-3) = 12 / 15
        // -> 36.8699; YZ (-4,0).(-3,-4) = 12 / 20 -> 53.1301; ZX (0,-3).(-4,0) = 0 -> 90.
        // D is the fifth point, picked for slot D in place of the prefilled fourth.
        View s = open(startWithJob("1,1,2,3\n2,4,6,3\n3,0,0,0\n4,9,9,9\n5,0,3,4\n"), R.id.angle_line);
        pick(s, R.id.btn_pt4, 4);
        assertEquals("5", AppDriver.text(s, R.id.btn_pt4));
        AppDriver.tap(s, R.id.btn_cal);
        assertEquals("[61.3146, 36.8699, 53.1301, 90.0000]", texts(s, R.id.txt_3d, R.id.txt_xy, R.id.txt_yz, R.id.txt_zx));
    }

    @Test
    public void angleOfTwoPlanesWithACommonEdge() {
        // Edge AB on the X axis; normals (A-B)x(A-C) = (0,0,100), (A-B)x(A-D) = (0,-100,100): 45 deg.
        View s = open(startWithJob("1,0,0,0\n2,10,0,0\n3,0,10,0\n4,0,10,10\n"), R.id.angle_material);
        AppDriver.tap(s, R.id.btn_cal);
        assertEquals("[315.0000, 45.0000]", texts(s, R.id.txt_obtuse_triangle, R.id.txt_acute_triangle));
    }

    @Test
    public void angleOfTwoPlanesBySixPointsFromTheDesignList() {
        // Plane 1 z = 0 (normal (0,0,1)); plane 2 through (0,0,5), (10,0,5), (0,10,15) rises 1 in
        // y per 1: normal (0,-1,1)/sqrt2 -> 45 deg. Only a design file is loaded, so the screen
        // takes the design list.
        MainActivity activity = AppDriver.start();
        AppDriver.writeAppFile("plan.des", "1,0,0,0\n2,10,0,0\n3,0,10,0\n4,0,0,5\n5,10,0,5\n6,0,10,15\n");
        load(activity, R.id.design_file, "plan");
        View s = open(activity, R.id.angle_material_3pt);
        assertEquals(activity.getString(R.string.design_p), AppDriver.text(s, R.id.btn_pointType));
        AppDriver.tap(s, R.id.btn_cal);
        assertEquals("[315.0000, 45.0000]", texts(s, R.id.txt_obtuse_triangle, R.id.txt_acute_triangle));
    }

    @Test
    public void flatness() {
        // Plane z = 0 through A, B, C; (B-A)x(C-A) = (0,0,100) points up, so D at z = 2.5 is +2.5.
        View s = open(startWithJob("1,0,0,0\n2,10,0,0\n3,0,10,0\n4,3,3,2.5\n"), R.id.flatness);
        AppDriver.tap(s, R.id.btn_cal);
        assertEquals("2.5", AppDriver.text(s, R.id.txt_result));
    }

    @Test
    public void circleCentreThroughThreePoints() {
        // (13,20,9), (10,25,5), (11.8,16,7.4) are each 5 from (10,20,5): (3,0,4), (0,5,0), (1.8,-4,2.4).
        View s = open(startWithJob("1,13,20,9\n2,10,25,5\n3,11.8,16,7.4\n"), R.id.cal_circle_center);
        AppDriver.tap(s, R.id.btn_cal);
        assertEquals("[10.0, 20.0, 5.0]", texts(s, R.id.txt_x, R.id.txt_y, R.id.txt_z));
    }

    @Test
    public void bestFitCircleIsSavedIntoTheSheet() {
        // A (110,50), B (100,60), C (90,50), D (100,38), z = 0. Circles through each triple, band =
        // largest minus smallest distance of all four points from the centre:
        //   ABC (100,50) r 10, D at 12: band 2;  ABD (99,49): sqrt122 - sqrt82 = 1.990;
        //   BCD (101,49): 1.990;  ACD (100,y): 100 + (y-50)^2 = (y-38)^2 -> y = 48.1667, r = 61/6,
        //   B at 71/6: band 1.667, the smallest. (The mean of the four centres is (100,49.04).)
        // Radius shown = mean distance from that centre = (3*61/6 + 71/6)/4 = 10.583.
        MainActivity activity = startWithJob("1,110,50,0\n2,100,60,0\n3,90,50,0\n4,100,38,0\n");
        View s = open(activity, R.id.circle_center_fit);
        ListView rows = s.findViewById(R.id.lv_pointlist);
        for (int i = 0; i < 4; i++) rows.performItemClick(null, i, 0);
        AppDriver.tap(s, R.id.btn_cal);

        View result = AppDriver.screen();
        assertEquals("[100.0, 48.2, 0.0, 10.6]", texts(result, R.id.txt_center_x, R.id.txt_center_y,
                R.id.txt_center_z, R.id.txt_radius));
        AppDriver.tap(result, R.id.btn_save);
        assertEquals("포인트 5 저장완료.", ((TextView) AppDriver.dialog().findViewById(R.id.txt_main)).getText().toString());
        AppDriver.tapInDialog(R.id.btn_ok);

        assertEquals("5", MainActivity.datainfo.Pointname.get(4));
        assertEquals(48.2, MainActivity.datainfo.pointlist.get(4).getY(), 1e-9);
        assertTrue(readJobFile().contains("\"5\",\"100.0\",\"48.2\",\"0.0\""));
    }

    @Test
    public void arcLengthFromStartThroughTheMiddlePointToTheEnd() {
        // Circle r 10 about the origin: start at 0 deg, middle at 90, end (-8,-6) at 216.87 deg;
        // the arc through the middle point is 216.87 deg = 3.7851 rad -> 37.85.
        View s = open(startWithJob("1,10,0,0\n2,0,10,0\n3,-8,-6,0\n"), R.id.arc);
        AppDriver.tap(s, R.id.btn_cal);
        assertEquals("37.9", AppDriver.text(s, R.id.txt_result));
    }

    @Test
    public void circleCentreFromLiveShotsInTheBlockFrame() {
        // The job's set-up moves instrument millimetres by (-1000,-2000,-500). Shots at (1.13,2.2,
        // 0.59), (1.1,2.25,0.55), (1.118,2.16,0.574) m -> mm + move -> (130,200,90), (100,250,50),
        // (118,160,74) -> /10: the three points of the circle about (10,20,5) above. Unconverted
        // the centre would be (110,220,55). The job's own three points only open the menu item;
        // connecting while the screen is open turns it to live shots.
        MainActivity activity = AppDriver.start();
        AppDriver.writeAppFile("ring.set", "//SEVENPARAMETER//\nKappa 0\nPhi 0\nOmega 0\nTx -1000\nTy -2000\nTz -500\nScale 1\n");
        AppDriver.writeAppFile("ring.csv", "1,0,0,0\n2,1,0,0\n3,0,1,0\n");
        load(activity, R.id.measure_file, "ring");
        View s = open(activity, R.id.cal_circle_center);

        TotalStation ts = AppDriver.connect(activity);
        assertEquals(activity.getString(R.string.realtime_measure), AppDriver.text(s, R.id.btn_pointType));
        assertEquals(View.VISIBLE, s.findViewById(R.id.btn_measure_pt1).getVisibility());
        ts.station(0, 0, 0).targets(new double[]{1.13, 2.2, 0.59}, new double[]{1.1, 2.25, 0.55}, new double[]{1.118, 2.16, 0.574});
        shoot(s, R.id.btn_measure_pt1, R.id.btn_pt1);
        shoot(s, R.id.btn_measure_pt2, R.id.btn_pt2);
        shoot(s, R.id.btn_measure_pt3, R.id.btn_pt3);
        AppDriver.tap(s, R.id.btn_cal);
        assertEquals("[10.0, 20.0, 5.0]", texts(s, R.id.txt_x, R.id.txt_y, R.id.txt_z));
    }

    @Test
    public void linearityWithTwoTargetShotsAndTheirCancel() {
        // No set-up: connecting warns that shots stay in instrument coordinates.
        // Two targets 10 apart on a pole, point 10 beyond the second: prisms at z 0.7 and 0.6 m ->
        // A (1000,2000,500) mm -> (100,200,50); spacing 100 mm - 10*10 = 0 error. B (1.1,2.1,0.5)
        // m -> (110,210,50), C (1.04,2,0.53) m -> (104,200,53): AC = (4,0,3) along (1,1,0)/sqrt2
        // is 4/sqrt2, foot A + (2,2,0), offset (2,-2,3), length sqrt(17) = 4.123.
        MainActivity activity = startWithJob("1,0,0,0\n2,1,0,0\n3,0,1,0\n");
        View s = open(activity, R.id.linearity);
        TotalStation ts = AppDriver.connect(activity);
        assertEquals(activity.getString(R.string.cal_dist_warning), dialogText());
        AppDriver.tapInDialog(R.id.btn_ok);
        ts.station(0, 0, 0).targets(new double[]{1, 2, 0.7}, new double[]{1, 2, 0.6}, new double[]{1.1, 2.1, 0.5},
                new double[]{1.04, 2, 0.53}, new double[]{1, 2, 0.7});

        s = twoTargets(s);
        shoot(s, R.id.btn_measure_pt1, 0);
        assertEquals(activity.getString(R.string.two_indirect), dialogText());
        shoot(s, R.id.btn_measure_pt1, R.id.btn_pt1);
        assertEquals(activity.getString(R.string.two_indirect_error) + "0.0mm", dialogText());
        shoot(s, R.id.btn_measure_pt2, R.id.btn_pt2);
        shoot(s, R.id.btn_measure_pt3, R.id.btn_pt3);
        AppDriver.tap(s, R.id.btn_cal);
        assertEquals("[4.1, 2.0, -2.0, 3.0]", texts(s, R.id.txt_length, R.id.txt_dx, R.id.txt_dy, R.id.txt_dz));

        // A pair broken off after its first target says so, and the screen is back to one target.
        s = twoTargets(s);
        shoot(s, R.id.btn_measure_pt1, 0);
        AppDriver.tap(s, R.id.btn_twotarget_cancel);
        assertEquals(activity.getString(R.string.two_indirect_cancel), dialogText());
        assertEquals(activity.getString(R.string.target_1p), AppDriver.text(s, R.id.btn_measureType));
    }

    @Test
    public void screensRefuseTooFewPointsTheSamePointTwiceAndCollinearPoints() {
        // Three points: the jobs needing four or six are not offered.
        MainActivity activity = startWithJob("1,0,0,0\n2,10,0,0\n3,20,0,0\n");
        activity.findViewById(R.id.calculate_menu_open).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<Integer> off = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) if (!menu.getItem(i).isEnabled()) off.add(menu.getItem(i).getItemId());
        assertEquals(List.of(R.id.angle_line, R.id.angle_material, R.id.angle_material_3pt, R.id.flatness), off);

        // Three points on a line have no circle: the centre is not a number.
        View s = open(activity, R.id.cal_circle_center);
        AppDriver.tap(s, R.id.btn_cal);
        assertEquals("[NaN, NaN, NaN]", texts(s, R.id.txt_x, R.id.txt_y, R.id.txt_z));

        // The vertex picked again as leg B.
        AppDriver.tap(s, R.id.btn_Cancel);
        s = open(activity, R.id.angle_3pt);
        pick(s, R.id.btn_pt2, 0);
        AppDriver.tap(s, R.id.btn_cal);
        assertEquals(activity.getString(R.string.same_point_selected), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppDriver.text(s, R.id.txt_acute_triangle));
    }

    @Test
    public void bestFitCircleOfTwoPointsHasHalfTheirDistanceAsRadius() {
        // (110,50,0) and (90,50,0) are a diameter: centre (100,50,0), radius 20/2.
        View s = open(startWithJob("1,110,50,0\n2,100,60,0\n3,90,50,0\n"), R.id.circle_center_fit);
        ListView rows = s.findViewById(R.id.lv_pointlist);
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 2, 0);
        AppDriver.tap(s, R.id.btn_cal);
        assertEquals("[100.0, 50.0, 0.0, 10.0]", texts(AppDriver.screen(), R.id.txt_center_x, R.id.txt_center_y,
                R.id.txt_center_z, R.id.txt_radius));
    }

    /** Starts the app and loads a measurement job with these rows, as File ▸ measure file does. */
    private static MainActivity startWithJob(String rows) {
        MainActivity activity = AppDriver.start();
        AppDriver.writeAppFile("calc.csv", rows);
        load(activity, R.id.measure_file, "calc");
        return activity;
    }

    private static void load(MainActivity activity, int item, String job) {
        AppDriver.menu(activity, R.id.file_menu_open, item);
        View files = AppDriver.screen();
        ListView list = files.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((List<?>) list.getAdapter().getItem(i)).get(0).equals(job)) list.performItemClick(null, i, 0);
        AppDriver.tap(files, R.id.btn_Open);
    }

    private static View open(MainActivity activity, int item) {
        AppDriver.menu(activity, R.id.calculate_menu_open, item);
        return AppDriver.screen();
    }

    /** Taps a slot and picks a row of the point list. */
    private static void pick(View screen, int slot, int row) {
        AppDriver.tap(screen, slot);
        ListView list = AppDriver.dialog().findViewById(R.id.lv_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        AppDriver.tapInDialog(R.id.btn_ok);
    }

    /**
     * Measure type ▸ two targets, 10 between the targets and 10 from the second to the point; the
     * screen comes back with a new view.
     */
    private static View twoTargets(View screen) {
        AppDriver.tap(screen, R.id.btn_measureType);
        ListView list = AppDriver.dialog().findViewById(R.id.lv_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        AppDriver.tapInDialog(R.id.btn_ok);
        View pole = AppDriver.screen();
        AppDriver.type(pole, R.id.btn_target_1_2, "10");
        AppDriver.type(pole, R.id.btn_target_2_3, "10");
        AppDriver.tap(pole, R.id.btn_OK_target);
        return AppDriver.screen();
    }

    /** Takes a shot and waits for its reply: the slot's label, or (slot 0) a new dialog. */
    private static void shoot(View screen, int measureButton, int slot) {
        Dialog before = AppDriver.dialog();
        if (slot != 0) ((TextView) screen.findViewById(slot)).setText("");
        AppDriver.tap(screen, measureButton);
        AppDriver.idleUntil("the shot", () -> slot != 0
                ? AppDriver.text(screen, slot).startsWith("X :") : AppDriver.dialog() != before);
    }

    private static String dialogText() {
        return ((TextView) AppDriver.dialog().findViewById(R.id.txt_main)).getText().toString();
    }

    private static String texts(View screen, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.add(AppDriver.text(screen, id));
        return out.toString();
    }

    private static String readJobFile() {
        try {
            return new String(Files.readAllBytes(new File(Constants.opneJobFileDir).toPath()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
