package kr.co.belteza.blocksync.Transform;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import CoordinateTransform.Point3d;
import kr.co.belteza.blocksync.AppDriver;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.R;
import standin.TotalStation;

import static kr.co.belteza.blocksync.AppDriver.dialog;
import static kr.co.belteza.blocksync.AppDriver.screen;
import static kr.co.belteza.blocksync.AppDriver.tap;
import static kr.co.belteza.blocksync.AppDriver.text;
import static kr.co.belteza.blocksync.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Transform menu's jobs on points in the sheet, from the app's start. Each expected point is
 * worked out by hand in the comment above its test (d = point - origin point).
 */
@RunWith(RobolectricTestRunner.class)
public class TransformJobsTest {
    private static final String E1 = "1,10,20,5\n2,13,24,7\n3,10,20,8\n4,6,23,5\n";
    private static final String E2 = "1,10,20,5\n2,13,24,5\n3,6,23,5\n4,10,20,8\n5,7,27,6\n";
    private static final String DESIGN = "101,100,200,50\n102,105,200,50\n103,100,205,50\n";

    // Origin 1, axis 2, target origin (0,0,0), axis X, level on. Flattened d2 = (3,4,0): azimuth
    // 53.13°, turned by -53.13° about Z (cos 0.6, sin -0.8): x' = 0.6dx + 0.8dy, y' = -0.8dx +
    // 0.6dy, z' = dz. d2 (3,4,2) → (5,0,2); d3 (0,0,3) → (0,0,3); d4 (-4,3,0) → (0,5,0).
    @Test
    public void axis2ptTurnsTheAxisPointOntoX() {
        MainActivity a = openJob(E1);
        AppDriver.menu(a, R.id.trans_menu_open, R.id.axis_2pt);
        tap(screen(), R.id.btn_OK);

        assertEquals(a.getString(R.string.transcoord_comp), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.getNowFragment() instanceof Trans2ptFragment);
        assertRows(new double[][]{{0, 0, 0}, {5, 0, 2}, {0, 0, 3}, {0, 5, 0}});
        assertEquals("0.0 5.0 0.0", sheetRow(a, 3));
    }

    // Level off: d2 (3,4,2) itself is turned the shortest way onto +X, so 2 → (sqrt29,0,0) =
    // (5.385165,0,0). Rodrigues with axis d2 x X = (0,2,-4)/sqrt20, cos 3/sqrt29, sin sqrt20/sqrt29:
    // d3 (0,0,3) → (1.114172,-0.531497,2.734252), d4 (-4,3,0) → (0,4.908132,0.954066).
    @Test
    public void axis2ptWithoutLevelTurnsTheTiltedAxisOntoX() {
        MainActivity a = openJob(E1);
        AppDriver.menu(a, R.id.trans_menu_open, R.id.axis_2pt);
        tap(screen(), R.id.level_save_2pt);
        tap(screen(), R.id.btn_OK);

        assertRows(new double[][]{{0, 0, 0}, {5.385165, 0, 0}, {1.114172, -0.531497, 2.734252}, {0, 4.908132, 0.954066}});
    }

    // Origin A, axis1 B (X), axis2 D (Y). A→B = (3,4,0) is at 53.13°, the normal (B-A)x(D-A) =
    // (0,0,25) is up: -53.13° about Z, A to (0,0,0). dB (3,4,0) → (5,0,0); dD (-4,3,0) → (0,5,0);
    // dC (0,0,3) → (0,0,3); dE (-3,7,1) → (-1.8+5.6, 2.4+4.2, 1) = (3.8,6.6,1).
    @Test
    public void axis3ptPutsTheThreePointsOntoXAndY() {
        MainActivity a = openJob(E2);
        AppDriver.menu(a, R.id.trans_menu_open, R.id.axis_3pt);
        tap(screen(), R.id.btn_OK);

        assertRows(new double[][]{{0, 0, 0}, {5, 0, 0}, {0, 5, 0}, {0, 0, 3}, {3.8, 6.6, 1}});
        assertEquals("3.8 6.6 1.0", sheetRow(a, 4));
    }

    // Points 1-3 to heights 10, 10.5, 11. Shift 0. About line 1-3 (the Y axis through 1), 2 is 10
    // from it: (sqrt(100-0.25), 0, 10.5) = (9.987492,0,10.5); 4 goes the same way. About line 1-2,
    // direction (0.998749,0,0.05), 3 is 10 from it with z offset 1: x = -0.05/0.998749 = -0.050063,
    // y = sqrt(100-1-0.0025) = 9.949748. 4 = 2 + (3 - 1) = (9.937430, 9.949748, 11.5).
    @Test
    public void levelBringsThreePointsToTheTypedHeights() {
        MainActivity a = openJob("1,0,0,10\n2,10,0,10\n3,0,10,10\n4,10,10,10\n");
        AppDriver.menu(a, R.id.trans_menu_open, R.id.level);
        View s = screen();
        type(s, R.id.point2_z_level_edit, "10.5");
        type(s, R.id.point3_z_level_edit, "11");
        tap(s, R.id.btn_OK);

        assertRows(new double[][]{{0, 0, 10}, {9.987492, 0, 10.5}, {-0.050063, 9.949748, 11}, {9.937430, 9.949748, 11.5}});

        // Line 31-33 runs along Y (no X part); 32, 20 west of it, raised to 51 stays on its west
        // side: a -2.87° turn about 31→33 gives 32 (-10.08,13.96,51), 34 (-8.28,37.96,54.09).
        // 33 is already at 49, so the second turn is none. The job's set-up takes shots from mm to
        // cm unmoved, so 32 shot again afterwards at (-0.1,0.14,0.52) m must land on its new row.
        AppDriver.writeAppFile("level2.set", "//SEVENPARAMETER//\nKappa 0\nPhi 0\nOmega 0\nTx 0\nTy 0\nTz 0\nScale 1\n");
        openFile(a, "level2.csv", "31,10,10,50\n32,-10,14,52\n33,10,35,49\n34,-8,38,55\n", R.id.measure_file);
        AppDriver.menu(a, R.id.trans_menu_open, R.id.level);
        s = screen();
        type(s, R.id.point2_z_level_edit, "51");
        tap(s, R.id.btn_OK);
        assertPoint(MainActivity.datainfo.pointlist.get(1), -10.08, 13.96, 51, 0.01);
        assertPoint(MainActivity.datainfo.pointlist.get(3), -8.28, 37.96, 54.09, 0.01);

        AppDriver.connect(a).station(0, 0, 0).targets(new double[]{-0.1, 0.14, 0.52});
        AppDriver.menu(a, R.id.measure_menu_open, R.id.cont);
        shootAndApply(screen());
        assertPoint(MainActivity.datainfo.pointlist.get(4), -10.08, 13.96, 51, 0.05);
    }

    // Point 2 (13,24,7) moved onto (0,0,0): every point moves by (-13,-24,-7).
    @Test
    public void move1ptShiftsTheSetSoThePickedPointLandsOnTheTypedOne() {
        MainActivity a = openJob("1,10,20,5\n2,13,24,7\n3,6,23,5\n");
        AppDriver.menu(a, R.id.trans_menu_open, R.id.move_1pt);
        View s = screen();
        pick(s, R.id.btn_point_1pt, "2");
        assertEquals("13.0", text(s, R.id.target_x_1pt));
        type(s, R.id.target_x_1pt, "0");
        type(s, R.id.target_y_1pt, "0");
        type(s, R.id.target_z_1pt, "0");
        tap(s, R.id.btn_OK);

        assertRows(new double[][]{{-3, -4, -2}, {0, 0, 0}, {-7, -1, -2}});
        assertEquals("-7.0 -1.0 -2.0", sheetRow(a, 2));
    }

    // 1 (10,20,5) → (0,0,0), 2 (13,24,5) → (0,5,0): 1→2 turns from 53.13° to 90°, +36.87° about Z
    // (cos 0.8, sin 0.6). d3 (-4,3,0) → (-3.2-1.8, -2.4+2.4, 0) = (-5,0,0).
    @Test
    public void move2ptTurnsAndMovesTheSetOntoTwoTypedPoints() {
        MainActivity a = openJob("1,10,20,5\n2,13,24,5\n3,6,23,5\n");
        AppDriver.menu(a, R.id.trans_menu_open, R.id.move_2pt);
        View s = screen();
        typeXyz(s, R.id.point1_x_move2pt_edit, R.id.point1_y_move2pt_edit, R.id.point1_z_move2pt_edit, "0", "0", "0");
        typeXyz(s, R.id.point2_x_move2pt_edit, R.id.point2_y_move2pt_edit, R.id.point2_z_move2pt_edit, "0", "5", "0");
        tap(s, R.id.btn_OK);

        assertRows(new double[][]{{0, 0, 0}, {0, 5, 0}, {-5, 0, 0}});
    }

    // Design set only (a .des loaded): 101 (10,20,5), 102 (13,24,5), 103 (6,23,5), 104 (7,27,6)
    // onto typed (0,0,0), (5,0,0), (0,5,0): the frame of axis3pt, so 104 → (3.8,6.6,1).
    @Test
    public void move3ptOnTheDesignSetMovesItAndOffersTheDesignList() {
        MainActivity a = AppDriver.start();
        loadDesign("101,10,20,5\n102,13,24,5\n103,6,23,5\n104,7,27,6\n");
        AppDriver.menu(a, R.id.trans_menu_open, R.id.move_3pt);
        View s = screen();
        assertEquals(a.getString(R.string.design_coord), text(s, R.id.btn_des_or_mes_move3pt));
        typeXyz(s, R.id.point1_x_move3pt_edit, R.id.point1_y_move3pt_edit, R.id.point1_z_move3pt_edit, "0", "0", "0");
        typeXyz(s, R.id.point2_x_move3pt_edit, R.id.point2_y_move3pt_edit, R.id.point2_z_move3pt_edit, "5", "0", "0");
        typeXyz(s, R.id.point3_x_move3pt_edit, R.id.point3_y_move3pt_edit, R.id.point3_z_move3pt_edit, "0", "5", "0");
        tap(s, R.id.btn_OK);

        assertPoints(MainActivity.datainfo_DGN.pointlist, new double[][]{{0, 0, 0}, {5, 0, 0}, {0, 5, 0}, {3.8, 6.6, 1}});
        assertEquals(1, MainActivity.DES_cm.getUndoList().size());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(a.getString(R.string.des_list_mgs2)));
    }

    // About the vertical through 1 (10,20,5) by 90°: (dx,dy) → (-dy,dx). d2 (3,4,2) → (-4,3,2):
    // (6,23,7); d3 (-4,3,0) → (-3,-4,0): (7,16,5).
    @Test
    public void rotateAngleTurnsTheSetAboutTheChosenAxis() {
        MainActivity a = openJob("1,10,20,5\n2,13,24,7\n3,6,23,5\n");
        AppDriver.menu(a, R.id.trans_menu_open, R.id.rotate_angle);
        View s = screen();
        pick(s, R.id.btn_axis_angle, a.getString(R.string.Z_axis));
        type(s, R.id.angle_edit, "90");
        tap(s, R.id.btn_OK);

        assertRows(new double[][]{{10, 20, 5}, {6, 23, 7}, {7, 16, 5}});
    }

    // Axis 1 (0,0,0) → 2 (0,10,0), point 3 (0,5,-5) swung 3 along X: it is 5 from the axis, so it
    // lands at x 3, z ±4; the short way is z -4 (37° against 143°): (3,5,-4). That is a turn about
    // Y with sin -0.6, cos 0.8 (x' = x cos + z sin, z' = -x sin + z cos): 4 (2,0,0) → (1.6,0,1.2).
    @Test
    public void rotateDistSwingsThePointTheShortWayRound() {
        MainActivity a = openJob("1,0,0,0\n2,0,10,0\n3,0,5,-5\n4,2,0,0\n");
        rotateDist(a, "2", "3", null, "3");

        assertRows(new double[][]{{0, 0, 0}, {0, 10, 0}, {3, 5, -4}, {1.6, 0, 1.2}});
    }

    // Axis Z through 81 (10,10,0), 85 (4,10,0) six west of it swung 3.6 along Y: it is 6 from the
    // axis, so it lands at y 13.6, x 10 ± 4.8; the short way is on its own (west) side: (5.2,13.6,0).
    // That is a turn of -36.87° about Z (cos 0.8, sin -0.6: x' = 0.8dx + 0.6dy, y' = -0.6dx +
    // 0.8dy): d82 (5,0,0) → (4,-3,0): (14,7,0); d84 (0,5,1) → (3,4,1): (13,14,1).
    @Test
    public void rotateDistAboutAPresetAxisSwingsAWestPointTheShortWayRound() {
        MainActivity a = openJob("81,10,10,0\n82,15,10,0\n83,10,10,2\n84,10,15,1\n85,4,10,0\n");
        rotateDist(a, a.getString(R.string.Z_axis), "85", a.getString(R.string.Y_axis), "3.6");

        assertRows(new double[][]{{10, 10, 0}, {14, 7, 0}, {10, 10, 2}, {13, 14, 1}, {5.2, 13.6, 0}});
    }

    // axis2pt (rows of axis2ptTurnsTheAxisPointOntoX), then point 1 moved onto (1,1,1).
    @Test
    public void undoAndRedoRestoreTheSheet() {
        MainActivity a = openJob(E1);
        AppDriver.menu(a, R.id.trans_menu_open, R.id.axis_2pt);
        tap(screen(), R.id.btn_OK);
        AppDriver.menu(a, R.id.trans_menu_open, R.id.move_1pt);
        typeXyz(screen(), R.id.target_x_1pt, R.id.target_y_1pt, R.id.target_z_1pt, "1", "1", "1");
        tap(screen(), R.id.btn_OK);
        assertEquals("6.0 1.0 3.0", sheetRow(a, 1));

        AppDriver.menu(a, R.id.trans_menu_open, R.id.backward);
        assertEquals("5.0 0.0 2.0", sheetRow(a, 1));
        AppDriver.menu(a, R.id.trans_menu_open, R.id.go);
        assertEquals("6.0 1.0 3.0", sheetRow(a, 1));
        AppDriver.menu(a, R.id.trans_menu_open, R.id.backward_2);
        assertEquals("13.0 24.0 7.0", sheetRow(a, 1));
        assertRows(new double[][]{{10, 20, 5}, {13, 24, 7}, {10, 20, 8}, {6, 23, 5}});
        AppDriver.menu(a, R.id.trans_menu_open, R.id.go_2);
        assertEquals("6.0 1.0 3.0", sheetRow(a, 1));
        assertEquals(2, MainActivity.MES_cm.getUndoList().size());
    }

    // A standard job framed by two shots, a third shot P3, then axis2pt with level onto a typed
    // axis (0,1000,500) that is not level: flattened it is +Y, so rows turn +90° about Z,
    // (x,y,z) → (-y,x,z). P3 shot again afterwards must land on its turned row.
    @Test
    public void aShotAfterATransformLandsInTheTransformedFrame() {
        MainActivity a = AppDriver.start();
        TotalStation ts = AppDriver.connect(a);
        double[] p3 = {1, 2, 0.5};
        ts.station(0, 0, 0).targets(new double[]{2, 0, 0}, new double[]{5, 4, 0}, p3, p3);
        AppDriver.menu(a, R.id.measure_menu_open, R.id.standard);
        type(screen(), R.id.btn_survey_filename, "shot");
        tap(screen(), R.id.btn_OK);
        for (int i = 0; i < 3; i++) shootAndApply(screen());
        Point3d before = MainActivity.datainfo.pointlist.get(2).clone();
        a.onBackPressed();
        AppDriver.idle();

        AppDriver.menu(a, R.id.trans_menu_open, R.id.axis_2pt);
        typeXyz(screen(), R.id.axisX_2pt_edit, R.id.axisY_2pt_edit, R.id.axisZ_2pt_edit, "0", "1000", "500");
        tap(screen(), R.id.btn_OK);
        assertPoint(MainActivity.datainfo.pointlist.get(2), -before.y, before.x, before.z, 1e-6);

        AppDriver.menu(a, R.id.measure_menu_open, R.id.cont);
        shootAndApply(screen());
        assertPoint(MainActivity.datainfo.pointlist.get(3), -before.y, before.x, before.z, 0.05);
    }

    // A shot job (rows in cm) framed by shots at (2,0,0) and (8,0,0): P3 (-4,0,0) is row 3,
    // 600 west of row 1. Rotate by distance about Z through row 1 swings it 360 along Y, the short
    // way as above: (-480,360,0). P3 shot again afterwards must land there too.
    @Test
    public void aShotAfterRotateDistAboutAPresetAxisLandsOnTheSwungRow() {
        MainActivity a = AppDriver.start();
        TotalStation ts = AppDriver.connect(a);
        double[] p3 = {-4, 0, 0};
        ts.station(0, 0, 0).targets(new double[]{2, 0, 0}, new double[]{8, 0, 0}, p3, p3);
        AppDriver.menu(a, R.id.measure_menu_open, R.id.standard);
        type(screen(), R.id.btn_survey_filename, "shot");
        tap(screen(), R.id.btn_OK);
        for (int i = 0; i < 3; i++) shootAndApply(screen());
        assertPoint(MainActivity.datainfo.pointlist.get(2), -600, 0, 0, 0.01);
        a.onBackPressed();
        AppDriver.idle();

        rotateDist(a, a.getString(R.string.Z_axis), "3", a.getString(R.string.Y_axis), "360");
        assertPoint(MainActivity.datainfo.pointlist.get(2), -480, 360, 0, 0.01);

        AppDriver.menu(a, R.id.measure_menu_open, R.id.cont);
        shootAndApply(screen());
        assertPoint(MainActivity.datainfo.pointlist.get(3), -480, 360, 0, 0.05);
    }

    // The screens' own checks: the same point twice, the same target axis twice.
    @Test
    public void samePointOrAxisTwiceIsRefused() {
        MainActivity a = openJob(E2);
        AppDriver.menu(a, R.id.trans_menu_open, R.id.axis_2pt);
        pick(screen(), R.id.btn_axis_2pt, "1");
        tap(screen(), R.id.btn_OK);
        assertRefused(a, Trans2ptFragment.class, R.string.same_point_selected);

        AppDriver.menu(a, R.id.trans_menu_open, R.id.axis_3pt);
        pick(screen(), R.id.btn_XorYorZ_2_3pt, a.getString(R.string.X_axis));
        tap(screen(), R.id.btn_OK);
        assertRefused(a, Trans3ptFragment.class, R.string.same_axis_selected);

        AppDriver.menu(a, R.id.trans_menu_open, R.id.level);
        pick(screen(), R.id.btn_point3_level, "2");
        tap(screen(), R.id.btn_OK);
        assertRefused(a, TransLevelFragment.class, R.string.same_point_selected);
    }

    // 1, 2 and 5 lie on one line (x = 10 + t, y = 20 + t, z = 5): no plane, so OK changes nothing
    // and the screen stays; so do three typed targets on one line on move_3pt.
    @Test
    public void collinearPointsChangeNothing() {
        MainActivity a = openJob("1,10,20,5\n2,11,21,5\n3,6,23,5\n4,10,20,8\n5,12,22,5\n");
        AppDriver.menu(a, R.id.trans_menu_open, R.id.axis_3pt);
        pick(screen(), R.id.btn_axis2_3pt, "5");
        tap(screen(), R.id.btn_OK);
        assertTrue(MainActivity.getNowFragment() instanceof Trans3ptFragment);

        AppDriver.menu(a, R.id.trans_menu_open, R.id.move_3pt);
        View s = screen();
        typeXyz(s, R.id.point2_x_move3pt_edit, R.id.point2_y_move3pt_edit, R.id.point2_z_move3pt_edit, "20", "30", "5");
        typeXyz(s, R.id.point3_x_move3pt_edit, R.id.point3_y_move3pt_edit, R.id.point3_z_move3pt_edit, "30", "40", "5");
        tap(s, R.id.btn_OK);
        assertTrue(MainActivity.getNowFragment() instanceof Trans3ptMoveFragment);

        assertEquals(0, MainActivity.MES_cm.getUndoList().size());
        assertRows(new double[][]{{10, 20, 5}, {11, 21, 5}, {6, 23, 5}, {10, 20, 8}, {12, 22, 5}});
    }

    // Level: line 1 (0,0,0) - 3 (0,10,10) is tilted 45°; 2 (10,0,0) is 10 from it with its foot
    // at 1, on a circle spanned by (1,0,0) and (0,1,-1)/sqrt2, so its height can only be
    // ±10/sqrt2 = ±7.07. Height 20 is refused with that range.
    @Test
    public void anUnreachableHeightIsRefusedWithTheReachableRange() {
        MainActivity a = openJob("1,0,0,0\n2,10,0,0\n3,0,10,10\n");
        AppDriver.menu(a, R.id.trans_menu_open, R.id.level);
        type(screen(), R.id.point2_z_level_edit, "20");
        tap(screen(), R.id.btn_OK);

        assertEquals(a.getString(R.string.cannot_transform) + "\n점2: 범위: -7.07 ~ 7.07", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.getNowFragment() instanceof TransLevelFragment);
        assertRows(new double[][]{{0, 0, 0}, {10, 0, 0}, {0, 10, 10}});
    }

    // Rotate by distance about the same tilted line 1 - 3, swinging 2 by 20 along Z: its height
    // ranges ±7.07 (as above), so the move is refused with that range.
    @Test
    public void anUnreachableDistanceIsRefusedWithTheReachableRange() {
        MainActivity a = openJob("1,0,0,0\n2,10,0,0\n3,0,10,10\n");
        AppDriver.menu(a, R.id.trans_menu_open, R.id.rotate_dist);
        View s = screen();
        pick(s, R.id.btn_axis_dist, "3");
        pick(s, R.id.btn_axis_rotate, a.getString(R.string.Z_axis));
        type(s, R.id.distance_edit, "20");
        tap(s, R.id.btn_OK);

        assertTrue(texts(dialog().getWindow().getDecorView()).contains(a.getString(R.string.cannot_transform) + "\n범위: -7.07 ~ 7.07"));
        assertRows(new double[][]{{0, 0, 0}, {10, 0, 0}, {0, 10, 10}});
    }

    // Target origin design point 101 (100,200,50), axis preset X as a direction from it: rows of
    // axis2ptTurnsTheAxisPointOntoX moved by (100,200,50): 2 → (105,200,52), 4 → (100,205,50).
    @Test
    public void axis2ptPresetAxisIsADirectionFromADesignOrigin() {
        MainActivity a = openJob(E1);
        loadDesign(DESIGN);
        AppDriver.menu(a, R.id.trans_menu_open, R.id.axis_2pt);
        pick(screen(), R.id.btn_origin_2pt_edit, "101");
        tap(screen(), R.id.btn_OK);

        assertRows(new double[][]{{100, 200, 50}, {105, 200, 52}, {100, 200, 53}, {100, 205, 50}});
    }

    // The frame of axis3ptPutsTheThreePointsOntoXAndY placed at design point 101 (100,200,50),
    // first with the X and Y presets as directions from it, then (after undo) onto the design
    // points 101, 102 (105,200,50), 103 (100,205,50) as origin, axis 1 and axis 2: both give
    // B (105,200,50), D (100,205,50), E (103.8,206.6,51).
    @Test
    public void axis3ptOntoADesignOriginOrThreeDesignPoints() {
        MainActivity a = openJob(E2);
        loadDesign(DESIGN);
        double[][] placed = {{100, 200, 50}, {105, 200, 50}, {100, 205, 50}, {100, 200, 53}, {103.8, 206.6, 51}};
        AppDriver.menu(a, R.id.trans_menu_open, R.id.axis_3pt);
        pick(screen(), R.id.btn_origin_3pt_edit, "101");
        tap(screen(), R.id.btn_OK);
        assertRows(placed);

        AppDriver.menu(a, R.id.trans_menu_open, R.id.backward);
        AppDriver.menu(a, R.id.trans_menu_open, R.id.axis_3pt);
        View s = screen();
        pick(s, R.id.btn_origin_3pt_edit, "101");
        pick(s, R.id.btn_XorYorZ_1_3pt, "102");
        pick(s, R.id.btn_XorYorZ_2_3pt, "103");
        tap(s, R.id.btn_OK);
        assertRows(placed);
    }

    // Rotate screens opened on 1 (0,0,0) with the X axis, then origin 2 (10,20,0) picked: the X
    // axis target follows it to (1010,20,0), so angle 0 / distance 0 leave every point in place.
    @Test
    public void pickingAnotherOriginCarriesAWorldAxisWithIt() {
        String rows = "1,0,0,0\n2,10,20,0\n3,5,-3,2\n";
        MainActivity a = openJob(rows);
        AppDriver.menu(a, R.id.trans_menu_open, R.id.rotate_angle);
        View s = screen();
        pick(s, R.id.btn_origin_angle, "2");
        assertEquals("1010.0 20.0 0.0", text(s, R.id.axis_x_angle_edit) + " " + text(s, R.id.axis_y_angle_edit) + " " + text(s, R.id.axis_z_angle_edit));
        tap(s, R.id.btn_OK);
        assertRows(new double[][]{{0, 0, 0}, {10, 20, 0}, {5, -3, 2}});

        AppDriver.menu(a, R.id.trans_menu_open, R.id.rotate_dist);
        s = screen();
        pick(s, R.id.btn_origin_dist, "2");
        pick(s, R.id.btn_rotate_target, "3");
        assertEquals("1010.0 20.0 0.0", text(s, R.id.axis_x_rotate_edit) + " " + text(s, R.id.axis_y_rotate_edit) + " " + text(s, R.id.axis_z_rotate_edit));
        type(s, R.id.distance_edit, "0");
        tap(s, R.id.btn_OK);
        assertRows(new double[][]{{0, 0, 0}, {10, 20, 0}, {5, -3, 2}});
    }

    // One shot point 1 (10,20,5) beside a three-point design (which makes the menu item live):
    // rotate by distance opens with no target yet, and picking 1 as the target shows (10,20,5).
    @Test
    public void rotateDistTargetCanBePickedWithOneShotPoint() {
        MainActivity a = openJob("1,10,20,5\n");
        loadDesign(DESIGN);
        AppDriver.menu(a, R.id.trans_menu_open, R.id.rotate_dist);
        View s = screen();
        pick(s, R.id.btn_rotate_target, "1");

        assertEquals("10.0 20.0 5.0", text(s, R.id.target_x_rotate) + " " + text(s, R.id.target_y_rotate) + " " + text(s, R.id.target_z_rotate));
    }

    // The pick list opens on the current choice; tapping it again clears it, and OK then asks for
    // a choice and stays open.
    @Test
    public void pickListOkWithoutAChoiceAsksForOne() {
        MainActivity a = openJob(E1);
        AppDriver.menu(a, R.id.trans_menu_open, R.id.axis_2pt);
        tap(screen(), R.id.btn_origin_2pt);
        Dialog d = dialog();
        ListView list = d.findViewById(R.id.lv_list);
        assertTrue(list.isItemChecked(0));
        clickRow(list, 0);
        d.findViewById(R.id.btn_ok).performClick();
        AppDriver.idle();

        assertEquals(a.getString(R.string.err_msg10), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
    }

    // ---- helpers ----

    /** Writes a job .csv and opens it with File ▸ measure_file, as a user does. */
    private static MainActivity openJob(String rows) {
        MainActivity a = AppDriver.start();
        openFile(a, "transjob.csv", rows, R.id.measure_file);
        return a;
    }

    /** Writes a .des and opens it with File ▸ design_file, then closes the design list offer. */
    private static void loadDesign(String rows) {
        openFile(MainActivity.mainActivity, "transdes.des", rows, R.id.design_file);
        dialog().findViewById(R.id.btn_Cancel).performClick();
        AppDriver.idle();
    }

    private static void openFile(MainActivity a, String file, String rows, int item) {
        AppDriver.writeAppFile(file, rows);
        AppDriver.menu(a, R.id.file_menu_open, item);
        View s = screen();
        ListView files = s.findViewById(R.id.list);
        String name = file.substring(0, file.indexOf('.'));
        for (int i = 0; i < files.getCount(); i++)
            if (((List<?>) files.getItemAtPosition(i)).get(0).equals(name)) files.performItemClick(null, i, i);
        tap(s, R.id.btn_Open);
    }

    /** Transform ▸ rotate_dist: the axis, the target and (when given) the direction picked, the distance typed, OK. */
    private static void rotateDist(MainActivity a, String axis, String target, String direction, String distance) {
        AppDriver.menu(a, R.id.trans_menu_open, R.id.rotate_dist);
        View s = screen();
        pick(s, R.id.btn_axis_dist, axis);
        pick(s, R.id.btn_rotate_target, target);
        if (direction != null) pick(s, R.id.btn_axis_rotate, direction);
        type(s, R.id.distance_edit, distance);
        tap(s, R.id.btn_OK);
    }

    /** Opens the pick list of a screen's button, chooses the row with that text and presses OK. */
    private static void pick(View screen, int buttonId, String item) {
        tap(screen, buttonId);
        ListView list = dialog().findViewById(R.id.lv_list);
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) if (list.getItemAtPosition(i).equals(item)) row = i;
        assertTrue(item + " is offered", row >= 0);
        if (!list.isItemChecked(row)) clickRow(list, row);
        dialog().findViewById(R.id.btn_ok).performClick();
        AppDriver.idle();
    }

    private static void clickRow(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
    }

    private static void shootAndApply(View s) {
        tap(s, R.id.btn_measure);
        AppDriver.idleUntil("the shot", () -> !Constants.SurveyStart);
        tap(s, R.id.btn_coord_set);
    }

    private static void assertRefused(MainActivity a, Class<?> screen, int message) {
        assertEquals(a.getString(message), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isInstance(MainActivity.getNowFragment()));
        assertEquals(0, MainActivity.MES_cm.getUndoList().size());
        a.onBackPressed();
        AppDriver.idle();
    }

    private static void assertRows(double[][] rows) {
        assertPoints(MainActivity.datainfo.pointlist, rows);
    }

    private static void assertPoints(List<Point3d> points, double[][] rows) {
        assertEquals(rows.length, points.size());
        for (int i = 0; i < rows.length; i++) assertPoint(points.get(i), rows[i][0], rows[i][1], rows[i][2], 1e-4);
    }

    private static void assertPoint(Point3d p, double x, double y, double z, double tolerance) {
        assertEquals("x of " + p.x + "," + p.y + "," + p.z, x, p.x, tolerance);
        assertEquals("y of " + p.x + "," + p.y + "," + p.z, y, p.y, tolerance);
        assertEquals("z of " + p.x + "," + p.y + "," + p.z, z, p.z, tolerance);
    }

    /** X, Y and Z as the main sheet shows them in a row. */
    private static String sheetRow(MainActivity a, int row) {
        ViewGroup panel = a.findViewById(R.id.mainExcelPanel);
        RecyclerView grid = (RecyclerView) ((ViewGroup) ((ViewGroup) panel.getChildAt(2)).getChildAt(0)).getChildAt(1);
        ViewGroup cells = (ViewGroup) grid.findViewHolderForAdapterPosition(row).itemView;
        return text(cells.getChildAt(0), R.id.value) + " " + text(cells.getChildAt(1), R.id.value) + " " + text(cells.getChildAt(2), R.id.value);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static void typeXyz(View s, int xId, int yId, int zId, String x, String y, String z) {
        type(s, xId, x);
        type(s, yId, y);
        type(s, zId, z);
    }
}
