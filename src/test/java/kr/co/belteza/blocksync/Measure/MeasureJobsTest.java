package kr.co.belteza.blocksync.Measure;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.opencsv.CSVReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kr.co.belteza.blocksync.AppDriver;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlueToothModule;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Setting.DeviceConfigFragment;
import kr.co.belteza.blocksync.TotalStation.TotalStationControlTool;
import standin.TotalStation;

import static kr.co.belteza.blocksync.AppDriver.dialog;
import static kr.co.belteza.blocksync.AppDriver.idle;
import static kr.co.belteza.blocksync.AppDriver.idleUntil;
import static kr.co.belteza.blocksync.AppDriver.screen;
import static kr.co.belteza.blocksync.AppDriver.tap;
import static kr.co.belteza.blocksync.AppDriver.text;
import static kr.co.belteza.blocksync.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Measure menu's jobs from the app's start, with shots from the stand-in total station.
 * The station stands at the world origin; targets are world points in metres, which the app turns
 * into instrument millimetres (OriginData, .set) and then into the block frame (sheet and .csv in
 * cm). The block frame values in the comments are worked out by hand from the world points.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureJobsTest {
    private MainActivity activity;
    private TotalStation ts;

    @Before
    public void startAndConnect() {
        activity = AppDriver.start();
        ts = AppDriver.connect(activity);
        ts.station(0, 0, 0);
    }

    // Standard job, 3 points in XY: origin P1 (2,0,0), X axis towards P2 (5,4,0), P3 (1,2,0) in
    // the XY plane. X = (0.6,0.8,0), Y = Z x X = (-0.8,0.6,0). P3-P1 = (-1,2,0) gives x = -0.6+1.6
    // = 1, y = 0.8+1.2 = 2: (100,200,0) cm. P4 (1.8,1.4,0.5): P4-P1 = (-0.2,1.4,0.5) gives
    // x = -0.12+1.12 = 1, y = 0.16+0.84 = 1, z = 0.5: (100,100,50) cm.
    @Test
    public void standardJobSetsTheFrameFromThreePointsAndConvertsLaterShots() throws Exception {
        ts.targets(p(2, 0, 0), p(5, 4, 0), p(1, 2, 0), p(1.8, 1.4, 0.5));
        View s = newStandardJob("std", 1);
        assertEquals(Constants.PackageDir + "/std.csv", Constants.opneJobFileDir);

        // an ended frame whose VA is short can't be read; it must not hold up the next shot
        BlueToothModule.getTotalStationTool().AssembleTotalStationData("\001TR\002SD:+00020000 HA:+0000000 VA:+09000\003X\004".getBytes(),
                TotalStationControlTool.MESSAGE_SD_VA_HA, MainActivity.mBlueToothModule);
        shoot(s);
        assertShown(s, "0.0", "0.0", "0.0"); // the first point is the origin
        tap(s, R.id.btn_coord_set);
        shoot(s);
        assertShown(s, "500.0", "0.0", "0.0"); // |P2-P1| = 5 m
        tap(s, R.id.btn_coord_set);
        shootAndApply(s);
        assertTrue(text(s, R.id.txt_log).contains(activity.getString(R.string.axis_finish)));
        shoot(s);
        assertShown(s, "100.0", "100.0", "50.0");
        assertEquals("4", text(s, R.id.txt_number));
        tap(s, R.id.btn_coord_set);

        double[][] rows = {{0, 0, 0}, {500, 0, 0}, {100, 200, 0}, {100, 100, 50}};
        assertRows(rows);
        assertSheetShows("100.0", "200.0", "50.0");
        assertOrigin(3, 1800, 1400, 500);
        assertCsv("std", new String[]{"1", "2", "3", "4"}, rows);
        List<String> set = Files.readAllLines(new File(Constants.PackageDir, "std.set").toPath());
        assertEquals("1", set.get(set.indexOf("//STANDARDTYPE//") + 1));
        String[] raw4 = set.get(set.size() - 1).split(",");
        assertEquals("4", raw4[0]);
        assertEquals(1800, Double.parseDouble(raw4[1]), 0.2);
        assertEquals(500, Double.parseDouble(raw4[3]), 0.2);
        assertAFailedAppendIsSaid(s, "std");
    }

    // Two targets before the frame is set (2 reference points). P1 (2,0,0) is the origin. The rod
    // shots T1 (4,0,0.3) and T2 (4.52,0,0.3) are 52 cm apart against a typed 50 cm: error
    // 520 - 500 = 20 mm. The point lies the typed 100 cm beyond T2: (5.52,0,0.3), so the 2nd
    // reference row is (352,0,30) cm and its raw point (5520,0,300) mm. P3 (3,1,0): (100,100,0).
    // Two targets again once the frame is set: T3 (3,1,0.1) and T4 (3.52,1,0.1), 20 mm over,
    // give (4.52,1,0.1), that is (252,100,10). A lone "." typed as a spacing keeps the form open.
    @Test
    public void twoTargetShotIsExtrapolatedAndSetsTheFrame() {
        ts.targets(p(2, 0, 0), p(4, 0, 0.3), p(4.52, 0, 0.3), p(3, 1, 0));
        View s = newStandardJob("two", 0);
        shootAndApply(s);

        tap(s, R.id.btn_target);
        pickInDialog(1);
        View form = screen();
        type(form, R.id.btn_target_1_2, ".");
        type(form, R.id.btn_target_2_3, "100");
        tap(form, R.id.btn_OK_target);
        assertTrue(MainActivity.getNowFragment() instanceof TwoTarget_Fragment);
        type(form, R.id.btn_target_1_2, "50");
        tap(form, R.id.btn_OK_target);
        s = screen();
        assertEquals(View.VISIBLE, s.findViewById(R.id.btn_twotarget_cancel).getVisibility());
        shoot(s);
        assertShown(s, "", "", "");
        shoot(s);
        assertTrue(dialogText().contains(activity.getString(R.string.two_indirect_error) + " 20.0"));
        assertShown(s, "352.0", "0.0", "30.0");
        tap(s, R.id.btn_coord_set);
        shootAndApply(s);

        assertRows(new double[][]{{0, 0, 0}, {352, 0, 30}, {100, 100, 0}});
        assertOrigin(1, 5520, 0, 300);

        ts.targets(p(3, 1, 0.1), p(3.52, 1, 0.1));
        s = shootTwoTargets(s);
        assertTrue(dialogText().contains(activity.getString(R.string.two_indirect_error) + " 20.0"));
        assertShown(s, "252.0", "100.0", "10.0");
    }

    // Both reference points at one height: P1 (1,1,0) and P2 (4,5,0) give the axis row (500,0,0),
    // X = (0.6,0.8,0), Y = (-0.8,0.6,0). P3 (2,3,0.4): P3-P1 = (1,2,0.4) gives x = 0.6+1.6 = 2.2,
    // y = -0.8+1.2 = 0.4: (220,40,40).
    @Test
    public void referencePointsAtOneHeightSetALevelFrame() {
        ts.targets(p(1, 1, 0), p(4, 5, 0), p(2, 3, 0.4));
        View s = newStandardJob("level", 0);
        shootAndApply(s);
        shootAndApply(s);
        shoot(s);
        assertShown(s, "220.0", "40.0", "40.0");
        assertRows(new double[][]{{0, 0, 0}, {500, 0, 0}});

        // Heights that differ by less than 0.005 mm round alike, so they set a level frame too.
        // Station (1.35,-2.8,0.22), P1 (3.1,0.7,0.42), P2 (7.3,2.9,0.42): the instrument reads
        // 199.9995 and 199.9983 mm. X = (4.2,2.2,0)/4.7413 = (0.8858,0.4640,0), Y = (-0.4640,
        // 0.8858,0), row 2 (474.13,0,0). P3 (4,3.5,1.2): P3-P1 = (0.9,2.8,0.78) gives
        // (209.65,206.27,78); P4 (6.25,-0.4,-0.35): (3.15,-1.1,-0.77) gives (228.0,-243.6,-77).
        tap(s, R.id.btn_Cancel);
        AppDriver.menu(activity, R.id.measure_menu_open, R.id.standard);
        tapInDialog(R.id.btn_yes);
        ts.station(1.35, -2.8, 0.22).targets(p(3.1, 0.7, 0.42), p(7.3, 2.9, 0.42), p(4, 3.5, 1.2), p(6.25, -0.4, -0.35));
        type(screen(), R.id.btn_survey_filename, "level2");
        tap(screen(), R.id.btn_OK);
        s = screen();
        for (int i = 0; i < 4; i++) shootAndApply(s);
        assertRows(new double[][]{{0, 0, 0}, {474.13, 0, 0}, {209.65, 206.27, 78}, {228, -243.6, -77}});
    }

    // Offset dx 10, dy -5, dz 2 cm ticked before the first shot, 2 reference points. P1 (2,0,0),
    // P2 (6,3,0.4): horizontal 5 m, height 0.4 m, so the reference rows are (0,0,0) + offset and
    // (500,0,40) + offset. P3 (2.8,1.6,0.1): X = (0.8,0.6,0), Y = (-0.6,0.8,0); P3-P1 = (0.8,1.6,0.1)
    // gives x = 0.64+0.96 = 1.6, y = -0.48+1.28 = 0.8: (160,80,10) + offset = (170,75,12).
    // A lone "." typed as dX is refused with the offset message first.
    @Test
    public void offsetIsAddedToTheShots() {
        ts.targets(p(2, 0, 0), p(6, 3, 0.4), p(2.8, 1.6, 0.1));
        View s = newStandardJob("off", 0);
        s.findViewById(R.id.chb_offset).performClick();
        idle();
        View form = screen();
        type(form, R.id.edt_offset_X, ".");
        type(form, R.id.edt_offset_Y, "-5");
        type(form, R.id.edt_offset_Z, "2");
        tap(form, R.id.btn_OK_offset);
        assertEquals(activity.getString(R.string.offset_null_message), ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_offset_X, "10");
        tap(form, R.id.btn_OK_offset);
        s = screen();
        assertTrue(text(s, R.id.txt_log).endsWith("[dx : 10.0 dy : -5.0 dz : 2.0]"));

        shoot(s);
        assertShown(s, "10.0", "-5.0", "2.0");
        tap(s, R.id.btn_coord_set);
        shootAndApply(s);
        shoot(s);
        assertShown(s, "170.0", "75.0", "12.0");
        tap(s, R.id.btn_coord_set);

        assertRows(new double[][]{{10, -5, 2}, {510, -5, 42}, {170, 75, 12}});
        assertOrigin(2, 2800, 1600, 100);
    }

    // Frame from P1 (2,0,0) and P2 (5,4,0.3): X = (0.6,0.8,0), Y = (-0.8,0.6,0); P3 (1,2,0) is
    // row (100,200,0). The instrument is then set up at (1,-1,0), and its link drops and comes back
    // while the block screen is open. Known rows 1 and 3 shot again give the move; the residual is
    // 0. P4 (1.8,1.4,0.5) from there: P4-P1 = (-0.2,1.4,0.5) gives (100,100,50).
    @Test
    public void blockMoveByTwoKnownPointsCarriesTheFrameToTheNewStation() throws Exception {
        ts.targets(p(2, 0, 0), p(5, 4, 0.3), p(1, 2, 0));
        View s = newStandardJob("blk", 0);
        for (int i = 0; i < 3; i++) shootAndApply(s);

        tap(s, R.id.btn_machine_type);
        pickInDialog(1);
        View b = screen();
        shadowOf((ListView) b.findViewById(R.id.target_list_2)).performItemClick(2);
        Constants.onLaser = !ts.laser(); // set back once the new link's laser query is answered
        ts.goAway(); // the app rings, asks, and reconnects the saved device by itself
        idleUntil("the reconnect question", () -> dialogTexts().contains(activity.getString(R.string.device_err1)));
        idleUntil("the link to return", () -> Constants.ConnectedDevice && Constants.onLaser == ts.laser());
        ts.station(1, -1, 0).targets(p(2, 0, 0), p(1, 2, 0), p(1.8, 1.4, 0.5));
        tap(b, R.id.btn_target_1measure);
        idleUntil("target 1", () -> !Constants.SurveyStart);
        tap(b, R.id.btn_target_2measure);
        idleUntil("target 2", () -> !Constants.SurveyStart);
        assertResidualNearZero(dialogTexts().get(dialogTexts().size() - 2));
        assertEquals("[1*, 2, 3*]", MainActivity.datainfo.Pointname.toString());
        assertEquals("[true, false, true]", MainActivity.datainfo.isMP.toString());
        tap(b, R.id.btn_move_complete);

        s = screen();
        shoot(s);
        assertShown(s, "100.0", "100.0", "50.0");
        tap(s, R.id.btn_coord_set);
        assertCsv("blk", new String[]{"1*", "2", "3*", "4"},
                new double[][]{{0, 0, 0}, {500, 0, 30}, {100, 200, 0}, {100, 100, 50}});
        assertOrigin(3, 800, 2400, 500); // P4 - station
    }

    // Frame as above. Three shots on a level circle of radius 0.5 m about C (3,1,0.2):
    // C-P1 = (1,1,0.2) gives x = 0.6+0.8 = 1.4, y = -0.8+0.6 = -0.2: (140,-20,20) cm, and the raw
    // centre is (3000,1000,200) mm.
    @Test
    public void circleCentreBecomesThePendingPoint() {
        View c = circleScreen("cir");
        for (int i = 0; i < 3; i++) shootCircle(c);
        assertEquals(3, ((ListView) c.findViewById(R.id.lv_pointlist)).getAdapter().getCount());
        tap(c, R.id.btn_circlecomplete);
        View s = screen();
        assertShown(s, "140.0", "-20.0", "20.0");
        tap(s, R.id.btn_coord_set);

        assertRows(new double[][]{{0, 0, 0}, {500, 0, 30}, {140, -20, 20}});
        assertOrigin(2, 3000, 1000, 200);
    }

    // Circle shots as above; after two the instrument is switched off and goes away. Measure then
    // connects, its stop opens device settings, and back returns with both shots still listed; the
    // third shot, once the instrument is on again, gives the same centre (140,-20,20).
    @Test
    public void circleShotsAreKeptOverAVisitToDeviceSettings() {
        View c = circleScreen("cir2");
        for (int i = 0; i < 2; i++) shootCircle(c);
        ts.power(false);
        ts.goAway();
        idleUntil("the link to end", () -> !Constants.ConnectedDevice);
        tap(c, R.id.btn_circlemeasure);
        idle();
        MainActivity.pDlg.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(MainActivity.getNowFragment() instanceof DeviceConfigFragment);
        ts.power(true);
        activity.onBackPressed();
        idle();
        c = screen();
        assertEquals(2, ((ListView) c.findViewById(R.id.lv_pointlist)).getAdapter().getCount());

        Constants.onLaser = !ts.laser();
        tap(c, R.id.btn_circlemeasure);
        idleUntil("the instrument to connect", () -> Constants.ConnectedDevice && MainActivity.pDlg == null
                && Constants.onLaser == ts.laser());
        shootCircle(c);
        tap(c, R.id.btn_circlecomplete);
        assertShown(screen(), "140.0", "-20.0", "20.0");
    }

    // Design D1 (0,0,0), D2 (499,0,29), D3 (100,200,50) cm. P1 (2,0,0) is tied to D1 and P2
    // (5,4,0.3) to D2 with the level box off: the frame is set, row 2 is (500,0,30) and its
    // deviation from D2 (1,0,1). P3 at frame (100,201,50), world P1 + 1 X + 2.01 Y + 0.5 Z =
    // (0.992,2.006,0.5), is matched to D3 and shows 201.0(1.0).
    @Test
    public void designConnectedTwoPointJob() {
        ts.targets(p(2, 0, 0), p(5, 4, 0.3), p(0.992, 2.006, 0.5));
        View s = newDesignJob("con2", R.id.connect_2pt, "D1,0,0,0\nD2,499,0,29\nD3,100,200,50\n");

        shoot(s);
        View c = screen();
        assertEquals("200.0", text(c, R.id.measure_p_X)); // raw P1 in cm
        assertEquals(View.GONE, c.findViewById(R.id.chb_level).getVisibility());
        tap(c, R.id.btn_design_OK);
        shoot(s);
        c = screen();
        c.findViewById(R.id.chb_level).performClick();
        shadowOf((ListView) c.findViewById(R.id.design_p_num)).performItemClick(1);
        tap(c, R.id.btn_design_OK);
        assertTrue(dialogText().endsWith("X : 1.0 cm\nY : 0.0 cm\nZ : 1.0 cm"));

        s = screen();
        shoot(s);
        assertShown(s, "100.0(0.0)", "201.0(1.0)", "50.0(0.0)");
        tap(s, R.id.btn_coord_set);
        assertRows(new double[][]{{0, 0, 0}, {500, 0, 30}, {100, 201, 50}});
        assertEquals("[D1, D2, D3]", MainActivity.datainfo.pointname_DGN.toString());
        assertSheetShows("D3-3", "P:1.0");
    }

    // Three points, 3rd in the XZ plane: P1 (2,0,0), P2 (5,4,0) on X, P3 (2,0,1) above P1, so
    // X = (0.6,0.8,0), Z = (0,0,1), Y = (-0.8,0.6,0). P4 (1.8,1.4,0.5) is (100,100,50) cm, matched
    // to D4 (99,102,48): 100.0(1.0), 100.0(-2.0), 50.0(2.0).
    @Test
    public void designConnectedThreePointJob() {
        ts.targets(p(2, 0, 0), p(5, 4, 0), p(2, 0, 1), p(1.8, 1.4, 0.5));
        View s = newDesignJob("con3", R.id.connect_3pt, "D1,0,0,0\nD2,500,0,0\nD3,0,0,100\nD4,99,102,48\n");
        for (int i = 0; i < 3; i++) {
            shoot(s);
            View c = screen();
            shadowOf((ListView) c.findViewById(R.id.design_p_num)).performItemClick(i);
            tap(c, R.id.btn_design_OK);
            s = screen();
        }
        assertTrue(text(s, R.id.txt_log).contains(activity.getString(R.string.axis_finish)));
        shoot(s);
        assertShown(s, "100.0(1.0)", "100.0(-2.0)", "50.0(2.0)");
        tap(s, R.id.btn_coord_set);
        assertRows(new double[][]{{0, 0, 0}, {500, 0, 0}, {0, 0, 100}, {100, 100, 50}});
        assertEquals("[D1, D2, D3, D4]", MainActivity.datainfo.pointname_DGN.toString());
        assertAFailedAppendIsSaid(s, "con3");
    }

    // Draft check on the X axis with the slope given as h/v = 3/4: a turn about Y by atan2(3,4),
    // cos 0.8, sin 0.6, x' = 0.8x + 0.6z, z' = -0.6x + 0.8z. Axis from P1 (2,0,0) and P2 (5,4,0.3):
    // rows (0,0,0) and (500,0,30) cm. P3 at frame (100,50,200), world (2.2,1.1,2.0), turns to
    // x' = 80+120 = 200, z' = -60+160 = 100 and becomes the basic point (200, 0). P4 at frame
    // (150,50,250), world (2.5,1.5,2.5), read in tracking mode: x' = 120+150 = 270,
    // z' = -90+200 = 110; dX 70, dZ 110.
    @Test
    public void draftMarkingCheckOnTheXAxis() throws Exception {
        ts.targets(p(2, 0, 0), p(5, 4, 0.3), p(2.2, 1.1, 2.0), p(2.5, 1.5, 2.5));
        View s = newDraftJob("dr", null, "3", "4", 0);
        shootDraft(s);
        tapInDialog(R.id.btn_yes);
        shootDraft(s);
        tapInDialog(R.id.btn_yes);
        assertRows(new double[][]{{0, 0, 0}, {500, 0, 30}});
        shootDraft(s);
        assertDraft(s, "200.0", "0.0", "200.0", "100.0", "0.0", "100.0");
        tap(s, R.id.btn_coord_set);
        ts.targets(p(2.5, 1.5, 2.5));
        s.findViewById(R.id.rdb_tracking_mode).performClick();
        tap(s, R.id.btn_measure);
        idleUntil("a tracked reading", () -> text(s, R.id.txt_measure_x).equals("270.0"));
        tap(s, R.id.btn_measure);
        assertDraft(s, "200.0", "0.0", "270.0", "110.0", "70.0", "110.0");
        tap(s, R.id.btn_coord_set);

        double[][] rows = {{0, 0, 0}, {500, 0, 30}, {200, 50, 100}, {270, 50, 110}};
        assertRows(rows);
        assertCsv("dr", new String[]{"1", "2", "3", "4"}, rows);
        assertOrigin(1, 5000, 4000, 300);
    }

    // A standard job left after its frame is set is continued by Measure ▸ cont: the next shot P3
    // (1,2,0.1) is converted at once, (100,200,10) as in the jobs above. With a job open, Measure ▸
    // standard first asks to close it; yes empties the job and opens the new-job form.
    @Test
    public void continueReopensTheOpenJobAndOtherItemsAskToCloseIt() {
        ts.targets(p(2, 0, 0), p(5, 4, 0.3), p(1, 2, 0.1));
        View s = newStandardJob("cnt", 0);
        shootAndApply(s);
        shootAndApply(s);
        tap(s, R.id.btn_Cancel);
        assertTrue(MainActivity.getNowFragment() == null);

        AppDriver.menu(activity, R.id.measure_menu_open, R.id.cont);
        s = screen();
        assertTrue(MainActivity.getNowFragment() instanceof BasicMeasureFragment);
        assertTrue(text(s, R.id.txt_log).contains(activity.getString(R.string.axis_finish)));
        shoot(s);
        assertShown(s, "100.0", "200.0", "10.0");
        tap(s, R.id.btn_coord_set);
        assertRows(new double[][]{{0, 0, 0}, {500, 0, 30}, {100, 200, 10}});
        tap(s, R.id.btn_Cancel);

        AppDriver.menu(activity, R.id.measure_menu_open, R.id.standard);
        assertEquals(activity.getString(R.string.measure_file_msg), dialogText());
        tapInDialog(R.id.btn_yes);
        assertTrue(MainActivity.getNowFragment() instanceof BasicMeasureFileFragment);
        assertEquals("", Constants.opneJobName);
        assertEquals(0, MainActivity.datainfo.pointlist.size());
    }

    // Axis set from the measuring screen: rows 1 (0,0,0), 2 (500,0,30), 3 (100,200,0); origin row
    // 1, axis row 3 onto X, level. The turn is -atan2(200,100) about Z: row 3 becomes
    // (sqrt(100²+200²), 0, 0) = (223.6,0,0), row 2 (500 cos, 500 sin) = (223.6,-447.2,30). A later
    // shot, frame (200,100,50) at world P1 + 2 X + 1 Y + 0.5 Z = (2.4,2.2,0.5), takes the same
    // turn (cos 0.4472, sin -0.8944): x = 89.44+89.44 = 178.9, y = -178.89+44.72 = -134.2.
    // The 2-point set reports no residual.
    @Test
    public void axisSetFromTheMeasuringScreen() {
        ts.targets(p(2, 0, 0), p(5, 4, 0.3), p(1, 2, 0), p(2.4, 2.2, 0.5));
        View s = newStandardJob("ax", 0);
        for (int i = 0; i < 3; i++) shootAndApply(s);

        tap(s, R.id.btn_axis_set);
        View t = screen();
        tap(t, R.id.btn_axis_2pt);
        pickInDialog(2);
        tap(t, R.id.btn_OK);
        assertTrue(MainActivity.getNowFragment() instanceof BasicMeasureFragment);
        assertResidualNearZero(dialogText());
        assertRows(new double[][]{{0, 0, 0}, {223.607, -447.214, 30}, {223.607, 0, 0}});

        s = screen();
        shoot(s);
        assertShown(s, "178.9", "-134.2", "50.0");
    }

    // The axis set above, then a machine move: the instrument set up at (1,-1,0) shoots rows 1 and
    // 3 again. The seven parameters map a shot to the frame before the set, and the set is replayed
    // on top, so the move is fitted to those rows as they were before it, (0,0,0) and (100,200,0).
    // The same later shot P4 then lands at (178.9,-134.2,50.0) as without the move. Fitted to the
    // turned rows the turn came twice: (200,100) by 2 x -63.43 deg (cos -0.6, sin -0.8) gave
    // (-40.0,-220.0,50.0).
    @Test
    public void blockMoveAfterAnAxisSetCarriesTheSetOnce() {
        ts.targets(p(2, 0, 0), p(5, 4, 0.3), p(1, 2, 0));
        View s = newStandardJob("axm", 0);
        for (int i = 0; i < 3; i++) shootAndApply(s);
        tap(s, R.id.btn_axis_set);
        View t = screen();
        tap(t, R.id.btn_axis_2pt);
        pickInDialog(2);
        tap(t, R.id.btn_OK);

        tap(screen(), R.id.btn_machine_type);
        pickInDialog(1);
        View b = screen();
        shadowOf((ListView) b.findViewById(R.id.target_list_2)).performItemClick(2);
        ts.station(1, -1, 0).targets(p(2, 0, 0), p(1, 2, 0), p(2.4, 2.2, 0.5));
        tap(b, R.id.btn_target_1measure);
        idleUntil("target 1", () -> !Constants.SurveyStart);
        tap(b, R.id.btn_target_2measure);
        idleUntil("target 2", () -> !Constants.SurveyStart);
        tap(b, R.id.btn_move_complete);

        s = screen();
        shoot(s);
        assertShown(s, "178.9", "-134.2", "50.0");
    }

    // Rows 1-3 as above, station unmoved. Target 1 is shot on row 1, then moved to row 2 (target 2's
    // row), so its measure is refused and its shot dropped. Target 2 shot on row 3 then moves
    // nothing: names and rows stay [1, 2, 3], (0,0,0), (500,0,30), (100,200,0).
    @Test
    public void blockMoveDropsATargetWhoseMeasureWasRefused() {
        ts.targets(p(2, 0, 0), p(5, 4, 0.3), p(1, 2, 0));
        View s = newStandardJob("blr", 0);
        for (int i = 0; i < 3; i++) shootAndApply(s);
        tap(s, R.id.btn_machine_type);
        pickInDialog(1);
        View b = screen();
        ts.targets(p(2, 0, 0), p(1, 2, 0));
        tap(b, R.id.btn_target_1measure);
        idleUntil("target 1", () -> !Constants.SurveyStart);
        shadowOf((ListView) b.findViewById(R.id.target_list_1)).performItemClick(1);
        tap(b, R.id.btn_target_1measure);
        shadowOf((ListView) b.findViewById(R.id.target_list_2)).performItemClick(2);
        tap(b, R.id.btn_target_2measure);
        idleUntil("target 2", () -> !Constants.SurveyStart);
        assertEquals("[1, 2, 3]", MainActivity.datainfo.Pointname.toString());
        assertRows(new double[][]{{0, 0, 0}, {500, 0, 30}, {100, 200, 0}});
    }

    // ---- the checks and rules the jobs rest on ----

    @Test
    public void jobNameChecksRefuseEmptyAndBadNamesAndAskBeforeOverwriting() {
        AppDriver.menu(activity, R.id.measure_menu_open, R.id.standard);
        View form = screen();
        tap(form, R.id.btn_OK);
        assertEquals(activity.getString(R.string.File_Name_msg), ShadowToast.getTextOfLatestToast());
        type(form, R.id.btn_survey_filename, "   ");
        tap(form, R.id.btn_OK);
        assertEquals(activity.getString(R.string.err_msg1), ShadowToast.getTextOfLatestToast());
        for (String bad : new String[]{"a\\b", "a/b", "a:b", "a*b", "a?b", "a\"b", "a<b", "a>b", "a|b", "a.csv"}) {
            ShadowToast.reset();
            type(form, R.id.btn_survey_filename, bad);
            tap(form, R.id.btn_OK);
            assertEquals(bad, activity.getString(R.string.err_msg11), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(MainActivity.getNowFragment() instanceof BasicMeasureFileFragment);
        assertEquals("", Constants.opneJobName);

        tap(form, R.id.btn_survey_type); // method 2 picked, then cancelled: method 1 stays
        shadowOf((ListView) dialog().findViewById(R.id.lv_list)).performItemClick(1);
        dialog().findViewById(R.id.btn_cancel).performClick();
        AppDriver.writeAppFile("dup.csv", "1,5.0,5.0,5.0\n");
        type(form, R.id.btn_survey_filename, "dup");
        tap(form, R.id.btn_OK);
        assertTrue(dialogText().startsWith(activity.getString(R.string.file_err1) + "dup.csv"));
        tapInDialog(R.id.btn_OK);
        assertTrue(MainActivity.getNowFragment() instanceof BasicMeasureFragment);
        assertEquals("dup", Constants.opneJobName);
        assertEquals(0, new File(Constants.PackageDir, "dup.csv").length());
        assertEquals(0, Constants.BasicType);
    }

    // Draft form with the angle typed as a lone "-": OK answers err_msg1 and the form stays.
    @Test
    public void draftFormRefusesAnAngleThatIsNoNumber() {
        newDraftJob("dm", "-", null, null, 0);
        assertEquals(activity.getString(R.string.err_msg1), ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.getNowFragment() instanceof DraftMarkingCheckFragment);
    }

    @Test
    public void blockMoveNeedsTwoOrThreeSheetPoints() {
        ts.targets(p(2, 0, 0), p(5, 4, 0.3));
        View s = newStandardJob("few", 0);
        shootAndApply(s);
        tap(s, R.id.btn_machine_type);
        pickInDialog(1);
        assertEquals(activity.getString(R.string.move_2), dialogText());
        shootAndApply(s);
        tap(s, R.id.btn_machine_type);
        pickInDialog(2);
        assertEquals(activity.getString(R.string.move_3), dialogText());
        assertTrue(MainActivity.getNowFragment() instanceof BasicMeasureFragment);
        assertEquals(activity.getString(R.string.trans_menu_move_non), text(s, R.id.btn_machine_type));
    }

    // XZ job (3rd point in the XZ plane) with offset dx 10, dy -5, dz 2 cm: P1 (2,0,0), P2 (5,4,0),
    // P3 (2,0,1) give the frame rows (0,0,0), (500,0,0), (0,0,100), each shifted by the whole offset.
    @Test
    public void offsetShiftsTheReferenceRowsOfAnXzJobInCentimetres() {
        ts.targets(p(2, 0, 0), p(5, 4, 0), p(2, 0, 1));
        View s = newStandardJob("xz", 2);
        s.findViewById(R.id.chb_offset).performClick();
        idle();
        View form = screen();
        type(form, R.id.edt_offset_X, "10");
        type(form, R.id.edt_offset_Y, "-5");
        type(form, R.id.edt_offset_Z, "2");
        tap(form, R.id.btn_OK_offset);
        s = screen();
        for (int i = 0; i < 3; i++) shootAndApply(s);
        assertRows(new double[][]{{10, -5, 2}, {510, -5, 2}, {10, -5, 102}});
    }

    // A circle centre taken as the first reference point: three shots about (2,0,0), radius 0.5 m.
    // It is the origin, stored as shown (0,0,0), with its raw point (2000,0,0) mm.
    @Test
    public void circleCentreAsFirstReferencePointIsStoredAsShown() throws Exception {
        ts.targets(p(2.5, 0, 0), p(2, 0.5, 0), p(1.5, 0, 0));
        View s = newStandardJob("cir0", 0);
        tap(s, R.id.btn_measure_start);
        View c = screen();
        for (int i = 0; i < 3; i++) {
            tap(c, R.id.btn_circlemeasure);
            idleUntil("circle shot", () -> !Constants.SurveyStart);
        }
        tap(c, R.id.btn_circlecomplete);
        s = screen();
        assertShown(s, "0.0", "0.0", "0.0");
        tap(s, R.id.btn_coord_set);
        assertRows(new double[][]{{0, 0, 0}});
        assertCsv("cir0", new String[]{"1"}, new double[][]{{0, 0, 0}});
        assertOrigin(0, 2000, 0, 0);
    }

    // A design-connected reference point from two targets: P1 (2,0,0) tied to D1; T1 (4,0,0.3) and
    // T2 (4.52,0,0.3) with 50/100 cm typed give (5.52,0,0.3), which the connect screen shows raw
    // (552 cm) and which sets the frame: row 2 (352,0,30), raw (5520,0,300) mm. Then T3 (3,1,0) and
    // T4 (3.52,1,0) in the frame are 20 mm over the 50 cm.
    @Test
    public void designConnectedTwoTargetReferencePointIsExtrapolated() {
        ts.targets(p(2, 0, 0), p(4, 0, 0.3), p(4.52, 0, 0.3));
        View s = newDesignJob("dt", R.id.connect_2pt, "D1,0,0,0\nD2,352,0,30\n");
        shoot(s);
        tap(screen(), R.id.btn_design_OK);
        shootTwoTargets(screen(), "50", "100");
        View c = screen();
        assertEquals("552.0", text(c, R.id.measure_p_X));
        shadowOf((ListView) c.findViewById(R.id.design_p_num)).performItemClick(1);
        tap(c, R.id.btn_design_OK);
        assertRows(new double[][]{{0, 0, 0}, {352, 0, 30}});
        assertOrigin(1, 5520, 0, 300);

        ts.targets(p(3, 1, 0), p(3.52, 1, 0));
        shootTwoTargets(screen());
        assertTrue(dialogText().endsWith(" 20.0mm"));
    }

    // Draft check on the Y axis (30 degrees): P1 (2,0,0) and P2 (5,4,0.3) put the axis point at
    // (0,500,30) cm, in the sheet and the .csv; OriginData keeps the raw shots in mm.
    @Test
    public void draftYAxisKeepsTheAxisPointsHeightAndTheRawShots() throws Exception {
        ts.targets(p(2, 0, 0), p(5, 4, 0.3));
        View s = newDraftJob("dy", "30", null, null, 1);
        for (int i = 0; i < 2; i++) {
            shootDraft(s);
            tapInDialog(R.id.btn_yes);
        }
        assertRows(new double[][]{{0, 0, 0}, {0, 500, 30}});
        assertCsv("dy", new String[]{"1", "2"}, new double[][]{{0, 0, 0}, {0, 500, 30}});
        assertOrigin(0, 2000, 0, 0);
        assertOrigin(1, 5000, 4000, 300);
    }

    // Draft two targets after the axis is set (90 degrees: x' = z, z' = -x). Axis from P1 (2,0,0)
    // and P2 (5,4,0.3). T1 at frame (100,0,100), world (2.6,0.8,1.0); T2 at frame (152,0,100),
    // world (2.912,1.216,1.0): 52 cm apart against 50 typed, error 20 mm. The point 100 cm beyond
    // T2 is frame (252,0,100), turned to (100, -252).
    @Test
    public void draftTwoTargetsAfterTheAxisCompareShotsInOneFrame() {
        ts.targets(p(2, 0, 0), p(5, 4, 0.3), p(2.6, 0.8, 1.0), p(2.912, 1.216, 1.0));
        View s = newDraftJob("d2", "90", null, null, 0);
        for (int i = 0; i < 2; i++) {
            shootDraft(s);
            tapInDialog(R.id.btn_yes);
        }
        tap(s, R.id.btn_target_type);
        pickInDialog(1);
        View form = screen();
        type(form, R.id.btn_target_1_2, "50");
        type(form, R.id.btn_target_2_3, "100");
        tap(form, R.id.btn_OK_target);
        s = screen();
        shootDraft(s);
        shootDraft(s);
        assertEquals(activity.getString(R.string.two_indirect_error) + "19.9mm", dialogText()); // the shots' 0.1 mm
        assertDraft(s, "100.0", "0.0", "100.0", "-252.0", "0.0", "-252.0");
    }

    // Draft check reopened by Measure ▸ cont (90 degrees: x' = z, z' = -x), axis from P1 (2,0,0) and
    // P2 (5,4,0.3). P3 at frame (100,0,100), world (2.6,0.8,1.0), turns to (100,-100) and is the
    // basic point (100, 0). On the reopened screen P4 at frame (150,0,101.4), world (2.9,1.2,1.014),
    // turns to (101.4,-150): dX 1.4 against the basic point.
    @Test
    public void draftContinueKeepsTheBasicPoint() {
        ts.targets(p(2, 0, 0), p(5, 4, 0.3), p(2.6, 0.8, 1.0), p(2.9, 1.2, 1.014));
        View s = newDraftJob("dc", "90", null, null, 0);
        for (int i = 0; i < 2; i++) {
            shootDraft(s);
            tapInDialog(R.id.btn_yes);
        }
        shootDraft(s);
        tap(s, R.id.btn_coord_set);
        tap(s, R.id.btn_Cancel);
        AppDriver.menu(activity, R.id.measure_menu_open, R.id.cont);
        s = screen();
        shootDraft(s);
        assertDraft(s, "100.0", "0.0", "101.4", "-150.0", "1.4", "-150.0");
    }

    // ---- helpers ----

    private static double[] p(double x, double y, double z) {
        return new double[]{x, y, z};
    }

    /** Measure ▸ standard: names the job, picks the method (0, 1 or 2) and opens the measuring screen. */
    private View newStandardJob(String name, int method) {
        AppDriver.menu(activity, R.id.measure_menu_open, R.id.standard);
        View form = screen();
        type(form, R.id.btn_survey_filename, name);
        if (method != 0) {
            tap(form, R.id.btn_survey_type);
            pickInDialog(method);
        }
        tap(form, R.id.btn_OK);
        return screen();
    }

    /** Measure ▸ connect_2pt/3pt with a design file: loads it, names the job, opens measuring. */
    private View newDesignJob(String name, int item, String design) {
        AppDriver.writeAppFile("hull.des", design);
        AppDriver.menu(activity, R.id.measure_menu_open, item);
        tap(screen(), R.id.btn_design_fileSearch);
        View load = screen();
        shadowOf((ListView) load.findViewById(R.id.list)).performItemClick(0);
        tap(load, R.id.btn_Open);
        View form = screen();
        assertEquals("hull", text(form, R.id.btn_design_filename));
        type(form, R.id.btn_measure_filename, name);
        tap(form, R.id.btn_design_OK);
        return screen();
    }

    private static void assertResidualNearZero(String message) {
        String[] lines = message.split("\n");
        for (int i = lines.length - 3; i < lines.length; i++)
            assertEquals(lines[i], 0, Double.parseDouble(lines[i].replaceAll("^. : | cm$", "")), 0.05);
    }

    private static void tapInDialog(int id) {
        AppDriver.tapInDialog(id);
    }

    /** Measure ▸ draft: the form with an angle in degrees or an h/v pair, interval 100, axis 0 (X) or 1 (Y). */
    private View newDraftJob(String name, String degrees, String h, String v, int axis) {
        AppDriver.menu(activity, R.id.measure_menu_open, R.id.draft);
        View form = screen();
        // typing gives the field the focus (Robolectric keeps the activity's focus apart)
        shadowOf(activity).setCurrentFocus(form.findViewById(R.id.txt_draft_measure_filename));
        type(form, R.id.txt_draft_measure_filename, name);
        if (degrees != null) {
            type(form, R.id.txt_degree_value, degrees);
        } else {
            form.findViewById(R.id.rdb_horizontal_use).performClick();
            type(form, R.id.txt_horizontal_value, h);
            type(form, R.id.txt_vertical_value, v);
        }
        type(form, R.id.txt_draft_interval, "100");
        if (axis == 1) {
            tap(form, R.id.btn_draft_measure_type);
            pickInDialog(1);
        }
        tap(form, R.id.btn_OK);
        return screen();
    }

    /** The draft screen's shot: its measure button reads "measure" again once the answer is in. */
    private void shootDraft(View s) {
        tap(s, R.id.btn_measure);
        idleUntil("the shot", () -> text(s, R.id.btn_measure).equals(activity.getString(R.string.menu_Measure)));
    }

    private static void assertDraft(View s, String basicX, String basicZ, String x, String z, String dx, String dz) {
        assertEquals(basicX + " " + basicZ + " " + x + " " + z + " " + dx + " " + dz,
                text(s, R.id.txt_basic_x) + " " + text(s, R.id.txt_basic_z) + " " + text(s, R.id.txt_measure_x) + " "
                        + text(s, R.id.txt_measure_z) + " " + text(s, R.id.txt_dx) + " " + text(s, R.id.txt_dz));
    }

    /** Picks a row of the latest list dialog and presses its OK. */
    private static void pickInDialog(int position) {
        Dialog d = dialog();
        shadowOf((ListView) d.findViewById(R.id.lv_list)).performItemClick(position);
        d.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    /** Target ▸ two targets, the spacings typed when given (else the form's kept), and both shots. */
    private static View shootTwoTargets(View s, String... spacings) {
        tap(s, R.id.btn_target);
        pickInDialog(1);
        View form = screen();
        if (spacings.length == 2) {
            type(form, R.id.btn_target_1_2, spacings[0]);
            type(form, R.id.btn_target_2_3, spacings[1]);
        }
        tap(form, R.id.btn_OK_target);
        s = screen();
        shoot(s);
        shoot(s);
        return s;
    }

    /**
     * Frame from P1 (2,0,0) and P2 (5,4,0.3), then the circle screen, with three points to shoot on
     * a circle about (3,1,0.2).
     */
    private View circleScreen(String job) {
        ts.targets(p(2, 0, 0), p(5, 4, 0.3), p(3.5, 1, 0.2), p(3, 1.5, 0.2), p(2.5, 1, 0.2));
        View s = newStandardJob(job, 0);
        shootAndApply(s);
        shootAndApply(s);
        tap(s, R.id.btn_measure_start);
        return screen();
    }

    private static void shootCircle(View c) {
        tap(c, R.id.btn_circlemeasure);
        idleUntil("circle shot", () -> !Constants.SurveyStart);
    }

    /** Taps measure and waits for the instrument's answer. */
    private static void shoot(View s) {
        tap(s, R.id.btn_measure);
        idleUntil("the shot", () -> !Constants.SurveyStart);
    }

    private static void shootAndApply(View s) {
        shoot(s);
        tap(s, R.id.btn_coord_set);
    }

    /** Turns the job's .csv into a folder, so it can't be written any more, and applies one more shot: the failure is said. */
    private void assertAFailedAppendIsSaid(View s, String job) {
        File csv = new File(Constants.PackageDir, job + ".csv");
        assertTrue(csv.delete() && csv.mkdir());
        shootAndApply(s);
        assertEquals(activity.getString(R.string.file_save_fail), ShadowToast.getTextOfLatestToast());
    }

    private static void assertShown(View s, String x, String y, String z) {
        assertEquals(x + " " + y + " " + z, text(s, R.id.txt_X) + " " + text(s, R.id.txt_Y) + " " + text(s, R.id.txt_Z));
    }

    /** The sheet's rows (cm), to 0.2 mm. */
    private static void assertRows(double[][] rows) {
        DataPointInfo d = MainActivity.datainfo;
        assertEquals(rows.length, d.pointlist.size());
        for (int i = 0; i < rows.length; i++) {
            assertEquals("row " + (i + 1) + " x", rows[i][0], d.pointlist.get(i).x, 0.02);
            assertEquals("row " + (i + 1) + " y", rows[i][1], d.pointlist.get(i).y, 0.02);
            assertEquals("row " + (i + 1) + " z", rows[i][2], d.pointlist.get(i).z, 0.02);
        }
    }

    /** A raw instrument point (mm) in OriginData; the instrument reads whole seconds and 0.1 mm. */
    private static void assertOrigin(int index, double x, double y, double z) {
        CoordinateTransform.Point3d o = MainActivity.OriginData.pointlist.get(index);
        assertEquals(x, o.x, 0.2);
        assertEquals(y, o.y, 0.2);
        assertEquals(z, o.z, 0.2);
    }

    private void assertSheetShows(String... texts) {
        idle();
        List<String> shown = new ArrayList<>();
        collectTexts(activity.findViewById(R.id.mainExcelPanel), shown);
        for (String t : texts) assertTrue(t + " on the sheet", shown.contains(t));
    }

    private static void collectTexts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
    }

    private static void assertCsv(String job, String[] names, double[][] rows) throws Exception {
        List<String[]> csv;
        try (CSVReader r = new CSVReader(new FileReader(new File(Constants.PackageDir, job + ".csv")))) {
            csv = r.readAll();
        }
        assertEquals(rows.length, csv.size());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(names[i], csv.get(i)[0]);
            for (int k = 0; k < 3; k++)
                assertEquals("csv row " + (i + 1), rows[i][k], Double.parseDouble(csv.get(i)[k + 1]), 0.02);
        }
    }

    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.txt_main);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    private static String dialogText() {
        return ((TextView) dialog().findViewById(R.id.txt_main)).getText().toString();
    }
}
