/*
 * Drives the app as a user would to check the area, digit and list-filter settings screens. Each
 * test starts MainActivity through AppDriver, opens a screen from the settings popup, types or
 * picks values, confirms, and asserts on the static Constants fields, toasts, sheet rows and which
 * fragment is current. Calling AppDriver.start a second time checks that the stored values come
 * back into Constants and into the screens' fields. The job, design and auto_connect step borrowed
 * from AnalysisJobsTest supply the linked rows that the digit and filter tests inspect.
 */
package kr.co.belteza.blocksync;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Setting.AreaSettingFragment;
import kr.co.belteza.blocksync.Setting.ListFilterFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The area, digit and list-filter settings: each is used, kept in the "APPSettings" prefs and read
 * back when the activity starts again. Points as in AnalysisJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Test
    public void areaIsRoundedKeptAndReadBackAtStart() {
        MainActivity a = AppDriver.start();
        AppDriver.menu(a, R.id.settings_menu_open, R.id.area);
        // A fresh start shows the area as "100.0"; areaRefusesAnEmptyOrBadValue relies on the same
        // starting value.
        assertEquals("100.0", AppDriver.text(AppDriver.screen(), R.id.edt_area));
        AppDriver.type(AppDriver.screen(), R.id.edt_area, "12.345");
        AppDriver.tap(AppDriver.screen(), R.id.btn_complete);
        assertEquals("12.3", Constants.sArea);                  // one decimal by default
        // Completing the screen closes it, so AreaSettingFragment is no longer the current, added
        // fragment.
        assertFalse(onTop(AreaSettingFragment.class));

        // The second start must load "12.3" into Constants.sArea before any screen opens, and the
        // area screen then fills its field from it.
        a = AppDriver.start();
        assertEquals("12.3", Constants.sArea);
        AppDriver.menu(a, R.id.settings_menu_open, R.id.area);
        assertEquals("12.3", AppDriver.text(AppDriver.screen(), R.id.edt_area));
    }

    @Test
    public void digitSetsTheDecimalsShownAndIsReadBackAtStart() {
        MainActivity a = AppDriver.start();
        // The job, design and auto-connect give row 0 linked design values and error columns, so
        // the decimal setting shows on more than the coordinates.
        AnalysisJobsTest.load(a, AnalysisJobsTest.JOB, AnalysisJobsTest.DESIGN);
        AppDriver.menu(a, R.id.analysis_menu_open, R.id.auto_connect);
        AppDriver.tap(AppDriver.screen(), R.id.btn_OK);

        AppDriver.menu(a, R.id.settings_menu_open, R.id.digit);
        View s = AppDriver.screen();
        // The digit button starts at "1", matching the one-decimal area seen above.
        assertEquals("1", AppDriver.text(s, R.id.btn_digit));
        AppDriver.tap(s, R.id.btn_digit);
        AnalysisJobsTest.pickInList(1);                         // "2"
        AppDriver.tapInDialog(R.id.btn_ok);
        AppDriver.tap(s, R.id.btn_OK);
        // After choosing 2, every numeric cell of row 0 is redrawn with two decimals, e.g. 1000 as
        // "1000.00" and the error -0.5 as "-0.50".
        assertEquals(Arrays.asList("1", "1000.00", "2000.00", "300.00", "101-1", "-0.50", "P:1.00", "-0.20"), AnalysisJobsTest.row(a, 0));

        a = AppDriver.start();
        // The restart restores sDigit as the int 2 before any job is loaded, so row 1 of the newly
        // loaded job is formatted with two decimals straight away.
        assertEquals(2, Constants.sDigit);
        AnalysisJobsTest.load(a, AnalysisJobsTest.JOB, AnalysisJobsTest.DESIGN);
        assertEquals(Arrays.asList("2", "1500.00", "2000.00", "300.00"), AnalysisJobsTest.row(a, 1).subList(0, 4));
        AppDriver.menu(a, R.id.settings_menu_open, R.id.digit);
        assertEquals("2", AppDriver.text(AppDriver.screen(), R.id.btn_digit));
    }

    @Test
    public void listFilterHighlightsLinkedRowsPastTheReferenceUntilTheNextConnect() {
        MainActivity a = AppDriver.start();
        AnalysisJobsTest.load(a, AnalysisJobsTest.JOB, AnalysisJobsTest.DESIGN);
        AppDriver.menu(a, R.id.analysis_menu_open, R.id.auto_connect);
        AppDriver.tap(AppDriver.screen(), R.id.btn_OK);       // 1-101, 2-102 linked

        AppDriver.menu(a, R.id.settings_menu_open, R.id.listFilter);
        View s = AppDriver.screen();
        // Until a type is picked, the type button shows the length-error label.
        assertEquals(a.getString(R.string.length_error), AppDriver.text(s, R.id.btn_error));
        AppDriver.tap(s, R.id.btn_error);
        AnalysisJobsTest.pickInList(1);                         // X error
        AppDriver.tapInDialog(R.id.btn_ok);
        AppDriver.type(s, R.id.deviation, "3");
        AppDriver.tap(s, R.id.btn_OK);
        // |ΔX| × 10: row 1 0.5 × 10 = 5 ≥ 3 flagged; row 2 0 < 3 not; row 3* not linked
        assertTrue(AnalysisJobsTest.highlighted(a, 0));
        assertFalse(AnalysisJobsTest.highlighted(a, 1));
        assertFalse(AnalysisJobsTest.highlighted(a, 2));

        AppDriver.menu(a, R.id.analysis_menu_open, R.id.auto_connect);
        AppDriver.tap(AppDriver.screen(), R.id.btn_OK);
        // Running auto_connect again clears the highlight on row 0, which was flagged before.
        assertFalse("connecting again switches the filter off", AnalysisJobsTest.highlighted(a, 0));

        a = AppDriver.start();
        // filterType 1 is the list row picked at pickInList(1), and the deviation typed as "3"
        // comes back as the double 3.0.
        assertEquals(1, Constants.filterType);
        assertEquals(3.0, Constants.filteREF_Val, 0);
        AppDriver.menu(a, R.id.settings_menu_open, R.id.listFilter);
        assertEquals(a.getString(R.string.X_error), AppDriver.text(AppDriver.screen(), R.id.btn_error));
        // The deviation field shows the stored double, so "3" typed earlier now reads "3.0".
        assertEquals("3.0", AppDriver.text(AppDriver.screen(), R.id.deviation));
    }

    @Test
    public void areaRefusesAnEmptyOrBadValue() {
        MainActivity a = AppDriver.start();
        AppDriver.menu(a, R.id.settings_menu_open, R.id.area);
        // Both an empty field and the malformed "1..2" get err_msg1 and leave the area screen on
        // top; each round types over the last value.
        for (String bad : new String[]{"", "1..2"}) {
            AppDriver.type(AppDriver.screen(), R.id.edt_area, bad);
            AppDriver.tap(AppDriver.screen(), R.id.btn_complete);
            assertEquals(a.getString(R.string.err_msg1), ShadowToast.getTextOfLatestToast());
            assertTrue(onTop(AreaSettingFragment.class));
        }
        // Neither refused value reached Constants.sArea, which keeps the start value.
        assertEquals("100.0", Constants.sArea);
    }

    @Test
    public void listFilterNeedsATypeAndANumber() {
        MainActivity a = AppDriver.start();
        AppDriver.menu(a, R.id.settings_menu_open, R.id.listFilter);
        View s = AppDriver.screen();
        AppDriver.type(s, R.id.btn_error, "");                  // no type chosen
        AppDriver.tap(s, R.id.btn_OK);
        // With no type chosen, OK gives err_msg4; once a type is set and the deviation is empty,
        // it gives err_msg5 instead.
        assertEquals(a.getString(R.string.err_msg4), ShadowToast.getTextOfLatestToast());

        AppDriver.type(s, R.id.btn_error, a.getString(R.string.Z_error));
        AppDriver.type(s, R.id.deviation, "");
        AppDriver.tap(s, R.id.btn_OK);
        assertEquals(a.getString(R.string.err_msg5), ShadowToast.getTextOfLatestToast());
        assertTrue(onTop(ListFilterFragment.class));
        // Neither refused OK changed the filter: filterType stays 0 and useFilter false.
        assertEquals(0, Constants.filterType);
        assertFalse(Constants.useFilter);
    }

    /**
     * True only when the fragment MainActivity reports as current is of the given class and is
     * still added, so a screen that has been removed but is still referenced counts as closed.
     */
    private static boolean onTop(Class<?> screen) {
        return screen.isInstance(MainActivity.getNowFragment()) && MainActivity.getNowFragment().isAdded();
    }
}
