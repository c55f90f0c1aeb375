/*
 * Starts MainActivity through AppDriver and checks what a fresh start shows: the column titles and
 * first row numbers on the main sheet, the item ids of each of the six popup menus opened from
 * their buttons, and the licence refusal dialog that follows granting a storage folder.
 * collectTexts walks a view tree depth-first, gathering the text of every TextView, and serves
 * both the sheet and the dialog checks.
 */
package kr.co.belteza.blocksync;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the main sheet, the six menus, and the licence check once the folder is granted. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheSheetAndTheSixMenus() {
        MainActivity activity = AppDriver.start();

        List<String> texts = new ArrayList<>();
        // Only membership is checked, so the order of the titles and any repeated texts on the
        // sheet do not matter.
        collectTexts(activity.findViewById(R.id.mainExcelPanel), texts);
        for (String title : new String[]{"X", "Y", "Z", activity.getString(R.string.CONNECT),
                activity.getString(R.string.X_error), activity.getString(R.string.Y_error), activity.getString(R.string.Z_error), "1", "2", "3"})
            assertTrue(title + " on the sheet", texts.contains(title));

        // Each row is the id of the button that opens a menu, followed by the expected item ids in
        // menu order; a 0 marks an item that holds a submenu, whose own items are checked after
        // the loop.
        int[][] menus = {
                {R.id.file_menu_open, R.id.measure_file, R.id.design_file, 0, R.id.new_measure, R.id.exit},
                {R.id.measure_menu_open, R.id.cont, R.id.standard, R.id.connect_2pt, R.id.connect_3pt, R.id.draft},
                {R.id.analysis_menu_open, R.id.auto_connect, R.id.manual_connect, R.id.disconnect, R.id.mes_delete, R.id.edit_des, R.id.des_list},
                {R.id.trans_menu_open, R.id.axis_2pt, R.id.axis_3pt, R.id.move_1pt, R.id.move_2pt, R.id.move_3pt, R.id.rotate_angle,
                        R.id.rotate_dist, R.id.level, R.id.backward, R.id.backward_2, R.id.go, R.id.go_2},
                {R.id.calculate_menu_open, R.id.distance, R.id.linearity, R.id.angle_3pt, R.id.angle_line, R.id.angle_material,
                        R.id.angle_material_3pt, R.id.flatness, R.id.cal_circle_center, R.id.circle_center_fit, R.id.arc},
                {R.id.settings_menu_open, R.id.communicate, R.id.area, R.id.temperature, R.id.listFilter, R.id.digit, R.id.tilt}};
        for (int[] m : menus) {
            activity.findViewById(m[0]).performClick();
            Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
            int[] ids = new int[menu.size()];
            // A submenu item is recorded as 0 so that it lines up with the 0 in the table.
            for (int i = 0; i < ids.length; i++) ids[i] = menu.getItem(i).hasSubMenu() ? 0 : menu.getItem(i).getItemId();
            // Comparing the two arrays as strings checks both the count and the order of items,
            // and a failure prints both lists.
            assertEquals(Arrays.toString(Arrays.copyOfRange(m, 1, m.length)), Arrays.toString(ids));
        }
        activity.findViewById(R.id.file_menu_open).performClick();
        // Item 2 of the file menu is the entry marked 0 in the table; its submenu must hold the
        // two save items in this order.
        Menu saveMenu = ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(2).getSubMenu();
        assertEquals(R.id.measure_save, saveMenu.getItem(0).getItemId());
        assertEquals(R.id.design_save, saveMenu.getItem(1).getItemId());
    }

    @Test
    public void grantingTheFolderRunsTheLicenceCheckWhichRefuses() {
        MainActivity activity = AppDriver.start();
        ShadowActivity.IntentForResult picker;
        // Start-up can launch several activities for result, so requests are skipped until the one
        // with request code 1005, which must be the document-tree folder picker.
        do picker = shadowOf(activity).getNextStartedActivityForResult(); while (picker.requestCode != 1005);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());

        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FBlockSync");
        // The picker's reply is fed back as RESULT_OK with a tree Uri, and idling lets the work it
        // triggers run until the licence dialog is showing.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        AppDriver.idle();

        Dialog refusal = AppDriver.dialog();
        assertTrue(refusal.isShowing());
        List<String> texts = new ArrayList<>();
        collectTexts(refusal.getWindow().getDecorView(), texts);
        // The refusal is recognised by the activation_need text somewhere in the dialog's views.
        assertTrue(texts.contains(activity.getString(R.string.activation_need)));
    }

    static void collectTexts(View v, List<String> out) {
        // Buttons and EditTexts extend TextView, so their texts are collected too; a ViewGroup's
        // children are visited in child order.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
    }
}
