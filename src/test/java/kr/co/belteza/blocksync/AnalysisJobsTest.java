/*
 * Drives the Analysis menu end to end under Robolectric, as a user would: each test starts the app
 * with AppDriver.start, loads job1.csv and blockA.des through the File menu with load, then works
 * menus, dialogs and screens by view id and reads results back from the sheet, the design list,
 * toasts and saved files. Shared state lives in MainActivity statics (datainfo, datainfo_DGN, the
 * MES_cm and DES_cm histories), in Constants and in preferences, and the assertions read these
 * directly. Sheet rows are found by walking mainExcelPanel for its RecyclerViews and matching
 * adapter positions, so only rows on screen can be read.
 */
package kr.co.belteza.blocksync;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import CoordinateTransform.SevenParameter;
import kr.co.belteza.blocksync.Analysis.AnalysisAutoConnectFragment;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.Modules.CustomShardPreference;
import kr.co.belteza.blocksync.Modules.FunctionClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Analysis menu: auto and manual connect, disconnect, delete a measured point, edit design
 * points, the design list with its history; and the row-picking mode these rest on.
 *
 * Points: measured 1 (1000, 2000, 300), 2 (1500, 2000, 300), 3* (1500, 2500, 300);
 * design 101 (1000.5, 1999.0, 300.2), 102 (1500.0, 2000.3, 299.5), 103 (1520, 2500, 300).
 * Nearest design point and distance: 1-101 √(0.25+1+0.04) = 1.136, 2-102 √(0.09+0.25) = 0.583,
 * 3*-103 20. Sheet errors are measured − design: 1-101 X -0.5 Y +1.0 Z -0.2; 2-102 X 0.0 Y -0.3 Z 0.5.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisJobsTest {

    /**
     * Measured rows are written with quoted fields and design rows with bare ones, so the loads
     * read both forms.
     */
    static final String JOB = "\"1\",\"1000.0\",\"2000.0\",\"300.0\"\n\"2\",\"1500.0\",\"2000.0\",\"300.0\"\n\"3*\",\"1500.0\",\"2500.0\",\"300.0\"\n";
    static final String DESIGN = "101,1000.5,1999.0,300.2\n102,1500.0,2000.3,299.5\n103,1520.0,2500.0,300.0\n";

    @Test
    public void autoConnectLinksWithinTheAreaAndShowsTheErrors() {
        MainActivity a = AppDriver.start();
        load(a, JOB, DESIGN);

        AppDriver.menu(a, R.id.analysis_menu_open, R.id.auto_connect);
        // The field opens on the default area 100.0 before it is replaced by 10.
        assertEquals("100.0", AppDriver.text(AppDriver.screen(), R.id.area_connect));
        AppDriver.type(AppDriver.screen(), R.id.area_connect, "10");
        AppDriver.tap(AppDriver.screen(), R.id.btn_OK);

        // area 10: 1-101 1.136×10 = 11.4 ≥ 10 unlinked; 2-102 5.8 < 10 linked; 3*-103 200 unlinked
        assertEquals(Arrays.asList("1", "1000.0", "2000.0", "300.0", "", "", "", ""), row(a, 0));
        // Z is 300 - 299.5 = 0.5; the Y error of -0.3 shows as S:0.3, while a positive one shows
        // with P, as +1.0 reads P:1.0 in the history test.
        assertEquals(Arrays.asList("2", "1500.0", "2000.0", "300.0", "102-2", "0.0", "S:0.3", "0.5"), row(a, 1));
        assertEquals(Arrays.asList("3*", "1500.0", "2500.0", "300.0", "", "", "", ""), row(a, 2));
        assertFalse("the list filter is off after connecting", highlighted(a, 1));
        // The typed 10 is kept as 10.0 in both Constants.sArea and the area_setting preference.
        assertEquals("10.0", Constants.sArea);
        assertEquals("10.0", prefs(a).getShardPreferenceToString(CustomShardPreference.setting_prefnaem, "area_setting", ""));
        // OK closes the auto connect screen.
        assertFalse(MainActivity.getNowFragment().isAdded());
    }

    @Test
    public void manualConnectLinksTheChosenDesignPoint() {
        MainActivity a = AppDriver.start();
        // a blank line loads as a design point with no name, which the pick list leaves out
        load(a, JOB, "101,1000.5,1999.0,300.2\n\n102,1500.0,2000.3,299.5\n103,1520.0,2500.0,300.0\n");

        AppDriver.menu(a, R.id.analysis_menu_open, R.id.manual_connect);
        AppDriver.tapInDialog(R.id.btn_OK);
        // After the dialog's OK, tapping the number of row 0 chooses measured point 1 for the
        // manual connect screen.
        tapRowNumber(a, 0);

        View s = AppDriver.screen();
        assertEquals("1", AppDriver.text(s, R.id.measure_p));
        // unlinked: design point 0 (101) is offered; differences × 10
        assertEquals("101", AppDriver.text(s, R.id.btn_design_p));
        // (1000-1000.5, 2000-1999, 300-300.2) = (-0.5, 1.0, -0.2), times 10.
        assertEquals(Arrays.asList("-5.0", "10.0", "-2.0"), errors(s));

        AppDriver.tap(s, R.id.btn_design_p);
        pickInList(1);                 // the list is 101, 102, 103
        AppDriver.tapInDialog(R.id.btn_ok);
        assertEquals("102", AppDriver.text(s, R.id.btn_design_p));
        // (1000-1500, 2000-2000.3, 300-299.5) × 10
        assertEquals(Arrays.asList("-5000.0", "-3.0", "5.0"), errors(s));

        AppDriver.tap(s, R.id.btn_OK);
        // The sheet keeps the unscaled differences -500.0, S:0.3 and 0.5, so the ×10 is seen on
        // the connect screen only; the link reads design name, then measured name.
        assertEquals(Arrays.asList("1", "1000.0", "2000.0", "300.0", "102-1", "-500.0", "S:0.3", "0.5"), row(a, 0));
        assertFalse(MainActivity.getNowFragment().isAdded());
    }

    @Test
    public void disconnectRemovesTheLinkOfTheTappedRow() {
        MainActivity a = AppDriver.start();
        load(a, JOB, DESIGN);
        AppDriver.menu(a, R.id.analysis_menu_open, R.id.auto_connect);
        // With the default area 100, 1-101 (11.4) and 2-102 (5.8) fall inside and 3*-103 (200)
        // does not.
        AppDriver.tap(AppDriver.screen(), R.id.btn_OK);
        assertEquals("101-1", row(a, 0).get(4));

        AppDriver.menu(a, R.id.analysis_menu_open, R.id.disconnect);
        AppDriver.tapInDialog(R.id.btn_OK);
        tapRowNumber(a, 0);
        // The confirmation names the tapped point in quotes.
        assertTrue(AppDriver.text(AppDriver.dialog().getWindow().getDecorView(), R.id.txt_main).contains("'1'"));
        AppDriver.tapInDialog(R.id.btn_OK);

        assertEquals(Arrays.asList("1", "1000.0", "2000.0", "300.0", "", "", "", ""), row(a, 0));
        // Only the tapped row loses its link; row 1 keeps 102-2.
        assertEquals("102-2", row(a, 1).get(4));
    }

    @Test
    public void deleteRemovesThePointFromSheetHistoryAndJobFile() throws Exception {
        MainActivity a = AppDriver.start();
        load(a, JOB, DESIGN);
        // a history step, as a transform of the measured points leaves one
        MainActivity.MES_cm.addUndo(new SevenParameter(), true, FunctionClass.deepCopy(new DataPointInfo(), true), "0");

        AppDriver.menu(a, R.id.analysis_menu_open, R.id.mes_delete);
        AppDriver.tapInDialog(R.id.btn_OK);
        // Row 1 holds measured point 2.
        tapRowNumber(a, 1);
        assertTrue(AppDriver.text(AppDriver.dialog().getWindow().getDecorView(), R.id.txt_main).contains("'2'"));
        AppDriver.tapInDialog(R.id.btn_OK);

        assertEquals(Arrays.asList("1", "1000.0", "2000.0", "300.0", "", "", "", ""), row(a, 0));
        // Point 3* moves up into row 1.
        assertEquals(Arrays.asList("3*", "1500.0", "2500.0", "300.0", "", "", "", ""), row(a, 1));
        // The recorded history step loses point 2 too, not only the live sheet.
        assertEquals(Arrays.asList("1", "3*"), MainActivity.MES_cm.undoInfos.get(0).Pointname);
        // job1.csv is rewritten without point 2, in the same quoted form.
        assertEquals(Arrays.asList("\"1\",\"1000.0\",\"2000.0\",\"300.0\"", "\"3*\",\"1500.0\",\"2500.0\",\"300.0\""),
                Files.readAllLines(new File(Constants.PackageDir, "job1.csv").toPath()));
    }

    @Test
    public void editDesignAddsEditsDeletesAndSaves() throws Exception {
        MainActivity a = AppDriver.start();
        load(a, JOB, DESIGN);
        AppDriver.menu(a, R.id.analysis_menu_open, R.id.auto_connect);
        AppDriver.tap(AppDriver.screen(), R.id.btn_OK);       // 1-101, 2-102

        AppDriver.menu(a, R.id.analysis_menu_open, R.id.edit_des);
        View s = AppDriver.screen();
        AppDriver.tap(s, R.id.btn_add);
        View add = AppDriver.dialog().getWindow().getDecorView();
        AppDriver.type(add, R.id.edt_x, "1600");
        AppDriver.type(add, R.id.edt_y, "2600");
        AppDriver.tapInDialog(R.id.btn_add);                   // z left blank: 0
        AppDriver.tapInDialog(R.id.btn_no);
        // The added point is named 104 and goes last, at index 3.
        assertEquals(Arrays.asList("104", "1600.0", "2600.0", "0.0"), listRow(s, 3));

        pickRow(s, 0);                                          // 101
        AppDriver.tap(s, R.id.btn_edit);
        View edit = AppDriver.screen();
        // The edit screen opens on the picked point, 101.
        assertEquals("101", AppDriver.text(edit, R.id.origin_name));
        AppDriver.type(edit, R.id.edit_x, "1000.2");
        AppDriver.type(edit, R.id.edit_y, "2000");
        AppDriver.type(edit, R.id.edit_z, "300");
        AppDriver.tap(edit, R.id.btn_commit);
        // the linked measured point 1 follows: (1000-1000.2, 2000-2000, 300-300)
        assertEquals(Arrays.asList("101-1", "-0.2", "0.0", "0.0"), row(a, 0).subList(4, 8));

        s = AppDriver.screen();
        pickRow(s, 1);                                          // 102
        AppDriver.tap(s, R.id.btn_delete);
        // Deleting 102 leaves the other design points in order.
        assertEquals(Arrays.asList("101", "103", "104"), MainActivity.datainfo_DGN.Pointname);

        AppDriver.tap(s, R.id.btn_save);
        AppDriver.type(AppDriver.screen(), R.id.edt_name, "blockB");
        AppDriver.tap(AppDriver.screen(), R.id.btn_save);
        // The .des file is written with quoted fields, holding the edit to 101, the added 104 and
        // no 102.
        assertEquals(Arrays.asList("\"101\",\"1000.2\",\"2000.0\",\"300.0\"", "\"103\",\"1520.0\",\"2500.0\",\"300.0\"",
                "\"104\",\"1600.0\",\"2600.0\",\"0.0\""), Files.readAllLines(new File(Constants.PackageDir, "blockB.des").toPath()));

        AppDriver.tapInDialog(R.id.btn_ok);                     // the saved message
        AppDriver.tap(AppDriver.screen(), R.id.btn_Cancel);
        assertEquals("", row(a, 1).get(4));                     // 102 is gone, so is its link
    }

    @Test
    public void designListStepsThroughTheHistoryAndLinkedPointsFollow() {
        MainActivity a = AppDriver.start();
        load(a, JOB, DESIGN);
        AppDriver.menu(a, R.id.analysis_menu_open, R.id.auto_connect);
        AppDriver.tap(AppDriver.screen(), R.id.btn_OK);       // 1-101, 2-102
        // Adds a history step and moves every design point one unit along X, so 101 is at 1001.5.
        moveDesign(a);
        assertEquals("-1.5", row(a, 0).get(5));                // 1000 - 1001.5

        AppDriver.menu(a, R.id.analysis_menu_open, R.id.des_list);
        View s = AppDriver.screen();
        // The list opens on the latest step, so 101 shows its moved X.
        assertEquals(Arrays.asList("101", "1001.5", "1999.0", "300.2"), listRow(s, 0));
        assertTrue(s.findViewById(R.id.btn_previous).isEnabled());
        // At the latest step only going back is possible.
        assertFalse(s.findViewById(R.id.btn_next).isEnabled());

        AppDriver.tap(s, R.id.btn_previous);
        // One step back shows 101 before the move; that is the oldest step, so first is disabled
        // and last enabled.
        assertEquals(Arrays.asList("101", "1000.5", "1999.0", "300.2"), listRow(s, 0));
        assertFalse(s.findViewById(R.id.btn_first).isEnabled());
        assertTrue(s.findViewById(R.id.btn_last).isEnabled());
        AppDriver.tap(s, R.id.btn_Cancel);
        // Cancel leaves the earlier step in place, and the linked point follows: X is 1000 -
        // 1000.5 = -0.5.
        assertEquals(Arrays.asList("101-1", "-0.5", "P:1.0", "-0.2"), row(a, 0).subList(4, 8));

        AppDriver.menu(a, R.id.analysis_menu_open, R.id.des_list);
        s = AppDriver.screen();
        AppDriver.tap(s, R.id.btn_last);
        // The latest step has 102 at 1500 + 1 = 1501.0.
        assertEquals(Arrays.asList("102", "1501.0", "2000.3", "299.5"), listRow(s, 1));
        AppDriver.tap(s, R.id.btn_Cancel);
        // Back at the latest step, row 1's X error is 1500 - 1501 = -1.0.
        assertEquals(Arrays.asList("102-2", "-1.0", "S:0.3", "0.5"), row(a, 1).subList(4, 8));
    }

    // 104 added at (3000,0,0) after one move joins that snapshot as it stands; the next move
    // shifts the live point only.
    @Test
    public void aDesignPointAddedAfterAMoveKeepsItsPlaceInTheHistory() {
        MainActivity a = AppDriver.start();
        load(a, JOB, DESIGN);
        moveDesign(a);
        AppDriver.menu(a, R.id.analysis_menu_open, R.id.edit_des);
        AppDriver.tap(AppDriver.screen(), R.id.btn_add);
        // Only X is typed; Y and Z are left blank and load as 0.0.
        AppDriver.type(AppDriver.dialog().getWindow().getDecorView(), R.id.edt_x, "3000");
        AppDriver.tapInDialog(R.id.btn_add);
        AppDriver.tapInDialog(R.id.btn_no);
        AppDriver.tap(AppDriver.screen(), R.id.btn_Cancel);
        moveDesign(a);

        AppDriver.menu(a, R.id.analysis_menu_open, R.id.des_list);
        View s = AppDriver.screen();
        // At the oldest step 104 reads 3000.0, not the 3001.0 the second move gave the live point.
        AppDriver.tap(s, R.id.btn_first);
        assertEquals(Arrays.asList("104", "3000.0", "0.0", "0.0"), listRow(s, 3));
    }

    @Test
    public void rowPickingTakesOnlyARowNumberThatHoldsAPoint() {
        MainActivity a = AppDriver.start();
        load(a, JOB, DESIGN);
        AppDriver.menu(a, R.id.analysis_menu_open, R.id.mes_delete);
        AppDriver.tapInDialog(R.id.btn_OK);

        ((ViewGroup) rowView(panelList(a, 2), 0)).getChildAt(0).performClick();  // a cell: ignored
        AppDriver.idle();
        tapRowNumber(a, 4);                                    // row 5 has no point
        // A row with no point gives err_msg7 and opens no confirmation.
        assertEquals(a.getString(R.string.err_msg7), ShadowToast.getTextOfLatestToast());
        assertFalse(AppDriver.dialog().isShowing());

        tapRowNumber(a, 2);                                    // still picking: 3* is asked about
        assertTrue(AppDriver.text(AppDriver.dialog().getWindow().getDecorView(), R.id.txt_main).contains("'3'"));
        AppDriver.tapInDialog(R.id.btn_Cancel);
        // Cancel deletes nothing: all three measured points remain.
        assertEquals(3, MainActivity.datainfo.Pointname.size());
    }

    @Test
    public void autoConnectRefusesAnEmptyOrBadArea() {
        MainActivity a = AppDriver.start();
        load(a, JOB, DESIGN);
        AppDriver.menu(a, R.id.analysis_menu_open, R.id.auto_connect);
        for (String bad : new String[]{"", "abc"}) {
            AppDriver.type(AppDriver.screen(), R.id.area_connect, bad);
            AppDriver.tap(AppDriver.screen(), R.id.btn_OK);
            // Both the empty and the non-numeric area give err_msg1 and keep the screen open for
            // another try.
            assertEquals(a.getString(R.string.err_msg1), ShadowToast.getTextOfLatestToast());
            assertTrue(MainActivity.getNowFragment() instanceof AnalysisAutoConnectFragment && MainActivity.getNowFragment().isAdded());
        }
        // No link was made for row 0.
        assertEquals("", MainActivity.datainfo.pointname_DGN.get(0));
        // The stored area stays at its default.
        assertEquals("100.0", Constants.sArea);
    }

    // ---- helpers ----

    /** Writes job1.csv and blockA.des and opens them from the File menu, as a user does. */
    static void load(MainActivity a, String job, String design) {
        AppDriver.writeAppFile("job1.csv", job);
        AppDriver.writeAppFile("blockA.des", design);
        // Both files are opened by name from the File menu lists.
        open(a, R.id.measure_file, "job1");
        open(a, R.id.design_file, "blockA");
        AppDriver.tapInDialog(R.id.btn_Cancel);                 // no design list now
    }

    /** A transform of the design points, as Transform ▸ move_1pt does: X + 1 for all. */
    private static void moveDesign(MainActivity a) {
        // Records a step on the design history before the points change, so the list screen can
        // step back to the unmoved values.
        MainActivity.DES_cm.addUndo(new SevenParameter(), true, FunctionClass.deepCopy(new DataPointInfo(), false), "0");
        for (CoordinateTransform.Point3d p : MainActivity.datainfo_DGN.pointlist) p.x += 1;
        // The sheet is brought in step with the moved points; row 0's X error then reads -1.5.
        a.MES_DES_sync();
        a.commitExcelSheet();
    }

    /** File ▸ measure_file / design_file, pick the file by name, Open. */
    private static void open(MainActivity a, int item, String name) {
        AppDriver.menu(a, R.id.file_menu_open, item);
        ListView list = AppDriver.screen().findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            // A fresh row view is built from the adapter so its texts can be read whether or not
            // the row is laid out.
            View v = list.getAdapter().getView(i, null, list);
            StartTest.collectTexts(v, texts);
            // The first row with any text starting with name is clicked and opened.
            if (texts.stream().anyMatch(t -> t.startsWith(name))) {
                list.performItemClick(v, i, i);
                AppDriver.tap(AppDriver.screen(), R.id.btn_Open);
                return;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    static CustomShardPreference prefs(MainActivity a) {
        return new CustomShardPreference(a);
    }

    /** Taps the row-number header of sheet row r (0-based), as in row-picking mode. */
    static void tapRowNumber(MainActivity a, int r) {
        // The R.id.value view of the row-number cell is the one that reacts in row-picking mode.
        rowView(panelList(a, 0), r).findViewById(R.id.value).performClick();
        AppDriver.idle();
    }

    /** The texts shown in one row of the sheet: its row number, then the seven cells. */
    static List<String> row(MainActivity a, int r) {
        // Lets pending UI work run first so the sheet shows the latest data.
        AppDriver.idle();
        List<String> texts = new ArrayList<>();
        // The row-number panel is read before the cells panel, giving eight texts in sheet order.
        StartTest.collectTexts(rowView(panelList(a, 0), r), texts);
        StartTest.collectTexts(rowView(panelList(a, 2), r), texts);
        return texts;
    }

    /** True when sheet row r has the list filter's highlight. */
    static boolean highlighted(MainActivity a, int r) {
        AppDriver.idle();
        TextView x = ((ViewGroup) rowView(panelList(a, 2), r)).getChildAt(0).findViewById(R.id.value);
        // The background is read as a plain ColorDrawable and compared with the orange highlight
        // colour.
        return ((ColorDrawable) x.getBackground()).getColor() == a.getColor(R.color.orange);
    }

    /** The three error texts of the manual connect screen. */
    private static List<String> errors(View s) {
        return Arrays.asList(AppDriver.text(s, R.id.x_error), AppDriver.text(s, R.id.y_error), AppDriver.text(s, R.id.z_error));
    }

    /** Taps row i of the list in the latest dialog. */
    static void pickInList(int i) {
        ListView list = AppDriver.dialog().findViewById(R.id.lv_list);
        // The adapter builds a view for row i so the click can be sent even for a row not on
        // screen.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
        AppDriver.idle();
    }

    /** Taps row i of the design list. */
    private static void pickRow(View screen, int i) {
        ListView list = screen.findViewById(R.id.designList);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        AppDriver.idle();
    }

    /** The texts of row i of the design list. */
    private static List<String> listRow(View screen, int i) {
        ListView list = screen.findViewById(R.id.designList);
        List<String> texts = new ArrayList<>();
        StartTest.collectTexts(list.getAdapter().getView(i, null, list), texts);
        return texts;
    }

    private static RecyclerView panelList(MainActivity a, int which) {
        List<RecyclerView> lists = new ArrayList<>();
        findLists(a.findViewById(R.id.mainExcelPanel), lists);
        // Lists are counted in the order of a depth-first walk of mainExcelPanel.
        return lists.get(which);           // 0 row numbers, 1 column titles, 2 cells
    }

    private static void findLists(View v, List<RecyclerView> out) {
        // A RecyclerView is collected but not searched inside, so lists inside its rows are not
        // counted and indices 0 to 2 stay the panel's own three lists.
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findLists(((ViewGroup) v).getChildAt(i), out);
    }

    private static View rowView(RecyclerView list, int r) {
        // Only attached children are searched, matched by adapter position.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAdapterPosition(list.getChildAt(i)) == r) return list.getChildAt(i);
        // A row scrolled off screen fails here, named by its 1-based number.
        throw new AssertionError("row " + (r + 1) + " is not shown");
    }
}
