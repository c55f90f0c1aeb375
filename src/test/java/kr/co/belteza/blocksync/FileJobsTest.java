/*
 * Drives the app's File menu, its point sheet and its update download under Robolectric, each test
 * starting a fresh app through AppDriver.start and working it as a user would. Job files go into
 * Constants.PackageDir with set modification times, so the file list's newest-first order is
 * fixed. The tests then tap menus, the file list, dialogs and sheet cells, and check the texts
 * shown, the app's static state and what ends up on disk. The sheet helpers at the end find views
 * by their tag objects (Cell, ColTitle, RowTitle) under mainExcelPanel. The download tests point
 * the "update_server" setting at a MockWebServer before the app starts, then run the download
 * service by hand after granting storage.
 */
package kr.co.belteza.blocksync;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import kr.co.belteza.blocksync.Analysis.AnalysisDesignListFragment;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Excel.adapter.Cell;
import kr.co.belteza.blocksync.Excel.adapter.ColTitle;
import kr.co.belteza.blocksync.Excel.adapter.RowTitle;
import kr.co.belteza.blocksync.File.DownloadNotificationService;
import kr.co.belteza.blocksync.File.FileLoadFragment;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The File menu's jobs (load, save, delete, new, exit), editing points in the sheet, and the update
 * download, on files written into the app's folder. (In this package: AppDriver is package-private.)
 */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {

    /** job1.csv as the app writes it: three points, the third an MP point. */
    private static final String JOB1 = "\"1\",\"1000.0\",\"2000.0\",\"300.0\"\n"
            + "\"2\",\"1500.0\",\"2000.0\",\"300.0\"\n"
            + "\"3*\",\"1500.0\",\"2500.0\",\"300.0\"\n";
    /** A design whose points lie near points 1 and 2 (10.0 mm and 5.8 mm off, area 100.0). */
    private static final String BLOCK_A = "101,1000.5,1999.0,300.2\n102,1500.0,2000.3,299.5\n103,1520.0,2500.0,300.0\n";
    /** The .set a job without a frame gets: no control points, identity parameters, no points. */
    private static final String EMPTY_SET = "//CNP//\n0\n//CMP//\n0\n//SEVENPARAMETER//\nKappa 0.0\nPhi 0.0\nOmega 0.0\n"
            + "Tx 0.0\nTy 0.0\nTz 0.0\nScale 1.0\n//STANDARDTYPE//\n0\n//POINT//\n";

    // ---- File ▸ measure_file / design_file / long-press delete ----

    @Test
    public void measureFileOpensTheJobWithTheSetDigitsAndReadsItsSet() {
        // The digit count is written into APPSettings before AppDriver.start; the rows asserted
        // below show two decimals, as this setting asks.
        settings("set_digit", "2");
        MainActivity activity = AppDriver.start();
        // Times are milliseconds since the epoch: old.mes at 1e6, job1 at 2e6, notes.txt at 3e6.
        // notes.txt is the newest file, yet it is missing from the list because it is not a job
        // file.
        writeAppFile("old.mes", "1,1.0,2.0,3.0\n", 1_000_000L);
        writeAppFile("job1.csv", "1,1000.456,2000.0,300.0\n2*,1500.0,2000.04,299.5\n", 2_000_000L);
        // The line after EMPTY_SET's //POINT// marker is one raw point named "1"; it is checked at
        // the end of this test through OriginData.
        writeAppFile("job1.set", EMPTY_SET + "1,999.0,1999.0,299.0\n", 2_000_000L);
        writeAppFile("notes.txt", "not a job", 3_000_000L);

        AppDriver.menu(activity, R.id.file_menu_open, R.id.measure_file);
        // listed() reads the names in the order shown, so the assertion covers both the filter and
        // the sort.
        assertEquals(Arrays.asList("job1.csv", "old.mes"), listed());   // newest first, jobs only
        pick("job1.csv");

        // The main title shows the job name without its extension.
        assertEquals("job1", AppDriver.text(activity.getWindow().getDecorView(), R.id.main_title));
        assertEquals("job1.csv" + activity.getString(R.string.file_load_success1), ShadowToast.getTextOfLatestToast());
        // two decimals: 1000.456 -> 1000.46, 2000.04 -> 2000.04, 299.5 -> 299.50
        assertEquals(Arrays.asList("1", "1000.46", "2000.00", "300.00"), row(activity, 0));
        assertEquals(Arrays.asList("2*", "1500.00", "2000.04", "299.50"), row(activity, 1));
        // The sheet shows one more row after the last point, with header "3" and empty X, Y and Z
        // cells.
        assertEquals(Arrays.asList("3", "", "", ""), row(activity, 2));
        assertTrue(Constants.opneJobFileDir.endsWith("/job1.csv"));
        // the .set was read: the frame counts as set and its raw points are kept
        assertTrue(MainActivity.ST.getIsconvert());
        assertEquals(Arrays.asList("1"), MainActivity.OriginData.Pointname);
    }

    @Test
    public void designFileReplacesTheDesignClearsTheLinksAndOffersTheList() {
        MainActivity activity = AppDriver.start();
        writeAppFile("job1.csv", JOB1, 1_000_000L);
        writeAppFile("blockA.des", BLOCK_A, 2_000_000L);
        writeAppFile("blockB.des", "201,1000.2,2000.1,300.0\n202,1500.1,2000.0,299.9\n", 3_000_000L);
        // Loading a design with a job open brings up the design-list dialog; Cancel declines it
        // here, and the same dialog is checked near the end of this test.
        open(activity, R.id.measure_file, "job1.csv");
        open(activity, R.id.design_file, "blockA.des");
        AppDriver.tapInDialog(R.id.btn_Cancel);
        // Analysis ▸ auto_connect and its OK link measured points with design points. Column 3 of
        // the sheet shows the link, read back from row 0.
        AppDriver.menu(activity, R.id.analysis_menu_open, R.id.auto_connect);
        AppDriver.tap(AppDriver.screen(), R.id.btn_OK);
        assertEquals("101-1", cell(activity, 0, 3));

        // Loads a second design over the first while the links made above still stand.
        AppDriver.menu(activity, R.id.file_menu_open, R.id.design_file);
        assertEquals(Arrays.asList("blockB.des", "blockA.des"), listed());
        pick("blockB.des");

        assertEquals("blockB.des" + activity.getString(R.string.file_load_success2), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("201", "202"), MainActivity.datainfo_DGN.Pointname);
        // The new design clears column 3 in every row, while the measured X, Y and Z stay as
        // loaded.
        for (int r = 0; r < 3; r++) assertEquals("", cell(activity, r, 3));
        assertEquals(Arrays.asList("1", "1000.0", "2000.0", "300.0"), row(activity, 0));
        assertEquals(activity.getString(R.string.des_list_mgs1), dialogText());
        // OK in the dialog that offers the design list opens that list as the current screen.
        AppDriver.tapInDialog(R.id.btn_OK);
        assertTrue(MainActivity.getNowFragment() instanceof AnalysisDesignListFragment);
    }

    @Test
    public void longPressDeletesTheJobAndItsSetOnly() {
        MainActivity activity = AppDriver.start();
        // "job_csv" and "job" both end in .csv, and each has a .set, so a delete that matched on a
        // name suffix would also take the second job's files.
        writeAppFile("job_csv.csv", JOB1, 1_000_000L);
        writeAppFile("job_csv.set", EMPTY_SET, 1_000_000L);
        writeAppFile("job.csv", JOB1, 2_000_000L);
        writeAppFile("job.set", EMPTY_SET, 2_000_000L);
        AppDriver.menu(activity, R.id.file_menu_open, R.id.measure_file);
        ListView list = AppDriver.screen().findViewById(R.id.list);
        // The index comes from the displayed rows; the listener is then called with that same
        // index as both position and id.
        int i = shadowOf(list).findIndexOfItemContainingText("job_csv.csv");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
        AppDriver.idle();
        // The confirmation quotes the file name with a leading apostrophe, followed by the
        // file_del text.
        assertEquals("'job_csv.csv" + activity.getString(R.string.file_del), dialogText());

        // OK deletes the files and shows a second dialog, checked next.
        AppDriver.tapInDialog(R.id.btn_OK);

        assertEquals("'job_csv.csv" + activity.getString(R.string.file_del2), dialogText());
        assertFalse(appFile("job_csv.csv").exists());
        assertFalse(appFile("job_csv.set").exists());
        assertTrue(appFile("job.csv").exists());
        assertTrue(appFile("job.set").exists());   // "job_csv.csv" is not "job" + ".csv"
        // The list on screen is refreshed after the delete and shows only the remaining job.
        assertEquals(Arrays.asList("job.csv"), listed());
    }

    // survey.2024.05.csv (dots in the name): listed and opened as job "survey.2024.05" with its two points.
    @Test
    public void aJobNameWithDotsOpensItsPoints() {
        MainActivity activity = AppDriver.start();
        writeAppFile("survey.2024.05.csv", "1,1000.0,2000.0,300.0\n2,1500.0,2000.0,300.0\n", 1_000_000L);

        AppDriver.menu(activity, R.id.file_menu_open, R.id.measure_file);
        assertEquals(Arrays.asList("survey.2024.05.csv"), listed());
        pick("survey.2024.05.csv");

        assertEquals("survey.2024.05", AppDriver.text(activity.getWindow().getDecorView(), R.id.main_title));
        assertEquals(Arrays.asList("2", "1500.0", "2000.0", "300.0"), row(activity, 1));
        // opneJobFileDir holds the full path of the file, so the dots in the name survive into it.
        assertEquals(appFile("survey.2024.05.csv").getPath(), Constants.opneJobFileDir);
    }

    // ---- File ▸ Save ----

    @Test
    public void measureSaveWritesTheJobAndItsSetAndMakesItTheOpenJob() throws IOException {
        MainActivity activity = AppDriver.start();
        // The source rows are unquoted and have no .set; the saved copy below shows the app's own
        // quoted format.
        writeAppFile("job1.csv", "1,1000.0,2000.0,300.0\n2,1500.0,2000.0,300.0\n3*,1500.0,2500.0,300.0\n", 1_000_000L);
        open(activity, R.id.measure_file, "job1.csv");

        AppDriver.menu(activity, R.id.file_menu_open, R.id.measure_save);
        AppDriver.type(AppDriver.screen(), R.id.edt_name, "job2");
        AppDriver.tap(AppDriver.screen(), R.id.btn_save);

        // Each field is written in double quotes, and "3*" keeps its mark, so the result equals
        // JOB1 exactly.
        assertEquals(JOB1, read("job2.csv"));
        // A job opened without a .set is saved with EMPTY_SET: no control points and identity
        // parameters.
        assertEquals(EMPTY_SET, read("job2.set"));
        assertEquals("'job2.csv" + activity.getString(R.string.file_msg1), dialogText());
        assertEquals("job2", AppDriver.text(activity.getWindow().getDecorView(), R.id.main_title));
        // The saved name becomes the open job, both in the title and in opneJobFileDir.
        assertEquals(appFile("job2.csv").getPath(), Constants.opneJobFileDir);
        // The save screen closes, leaving no fragment over the sheet.
        assertTrue(MainActivity.getNowFragment() == null);
    }

    @Test
    public void designSaveWritesTheMeasuredPointsAsADesignFile() throws IOException {
        MainActivity activity = AppDriver.start();
        writeAppFile("job1.csv", JOB1, 1_000_000L);
        open(activity, R.id.measure_file, "job1.csv");

        AppDriver.menu(activity, R.id.file_menu_open, R.id.design_save);
        // Design save preselects the .des extension on its extension button.
        assertEquals(activity.getString(R.string.extension_des), AppDriver.text(AppDriver.screen(), R.id.btn_extension));
        AppDriver.type(AppDriver.screen(), R.id.edt_name, "blk");
        AppDriver.tap(AppDriver.screen(), R.id.btn_save);

        // The design file holds the measured points in the same quoted format as a job file.
        assertEquals(JOB1, read("blk.des"));
        assertEquals("'blk.des" + activity.getString(R.string.file_msg1), dialogText());
        assertEquals("job1", Constants.opneJobName);   // the open job stays
        assertEquals(appFile("job1.csv").getPath(), Constants.opneJobFileDir);
        // Only the job save writes a .set; the design save leaves none.
        assertFalse(appFile("blk.set").exists());
    }

    // ---- File ▸ new_measure, File ▸ exit ----

    @Test
    public void newMeasureClearsTheDataAndTheOpenJobAfterAsking() throws IOException {
        MainActivity activity = AppDriver.start();
        writeAppFile("job1.csv", JOB1, 1_000_000L);
        // A .set with one raw point, so the frame counts as set before the new measurement starts.
        writeAppFile("job1.set", EMPTY_SET + "1,999.0,1999.0,299.0\n", 1_000_000L);
        open(activity, R.id.measure_file, "job1.csv");
        assertTrue(MainActivity.ST.getIsconvert());

        AppDriver.menu(activity, R.id.file_menu_open, R.id.new_measure);
        // New measurement asks before clearing anything, and the first OK does the clearing.
        assertEquals(activity.getString(R.string.txt_new_measure1), dialogText());
        AppDriver.tapInDialog(R.id.btn_OK);
        assertFalse(MainActivity.ST.getIsconvert());   // the old job's frame goes too

        // The sheet keeps a single empty row numbered 1.
        assertEquals(Arrays.asList("1", "", "", ""), row(activity, 0));
        assertEquals(activity.getString(R.string.blockSync), AppDriver.text(activity.getWindow().getDecorView(), R.id.main_title));
        // Job name and path are reset to empty strings rather than null.
        assertEquals("", Constants.opneJobName);
        assertEquals("", Constants.opneJobFileDir);
        assertEquals(JOB1, read("job1.csv"));   // the file itself stays
        // Two further confirmation dialogs follow, each closed with OK. After the last one the
        // latest dialog is no longer showing.
        assertEquals(activity.getString(R.string.txt_new_measure2), dialogText());
        AppDriver.tapInDialog(R.id.btn_OK);
        assertEquals(activity.getString(R.string.txt_new_measure3), dialogText());
        AppDriver.tapInDialog(R.id.btn_OK);
        assertFalse(AppDriver.dialog().isShowing());
    }

    @Test
    public void exitAsksFirstAndNoKeepsTheAppOpen() {
        MainActivity activity = AppDriver.start();

        AppDriver.menu(activity, R.id.file_menu_open, R.id.exit);
        assertEquals(activity.getString(R.string.exit_program1), dialogText());
        // Cancel dismisses the question and leaves the activity running.
        AppDriver.tapInDialog(R.id.btn_Cancel);   // never "yes": it ends the process

        assertFalse(AppDriver.dialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    // ---- the sheet ----

    @Test
    public void sheetTapSelectsAndLongPressEditsOrAddsAPointAndRewritesTheJob() throws IOException {
        MainActivity activity = AppDriver.start();
        writeAppFile("job1.csv", "1,1000.0,2000.0,300.0\n2,1500.0,2000.0,300.0\n", 1_000_000L);
        open(activity, R.id.measure_file, "job1.csv");

        // Tapping the header of row 2 (row index 1) selects all three of its cells and none in row
        // index 0.
        tap(activity, t -> t instanceof ColTitle && ((ColTitle) t).getNumber().equals("2"));   // row 2
        assertEquals(Arrays.asList(false, false, false), selected(activity, 0));
        assertEquals(Arrays.asList(true, true, true), selected(activity, 1));
        // Tapping the Y column header (pos 1) selects Y in every row and drops the earlier row
        // selection.
        tap(activity, t -> t instanceof RowTitle && ((RowTitle) t).getPos() == 1);            // column Y
        assertEquals(Arrays.asList(false, true, false), selected(activity, 0));
        assertEquals(Arrays.asList(false, true, false), selected(activity, 1));
        // Tapping cell (0,2) selects only that cell and clears the column selection.
        tap(activity, cellAt(0, 2));                                                          // one cell
        assertEquals(Arrays.asList(false, false, true), selected(activity, 0));
        assertEquals(Arrays.asList(false, false, false), selected(activity, 1));

        // A long press on a filled row opens the edit dialog with that point's values already
        // filled in.
        longPress(activity, 1, 0);   // edit point 2
        assertEquals("1500.0", AppDriver.text(AppDriver.dialog().getWindow().getDecorView(), R.id.edt_x));
        AppDriver.type(AppDriver.dialog().getWindow().getDecorView(), R.id.edt_x, "1501.25");
        AppDriver.tapInDialog(R.id.btn_add);
        // The cell rounds 1501.25 to one decimal for display; the file written below keeps
        // 1501.25.
        assertEquals(Arrays.asList("2", "1501.3", "2000.0", "300.0"), row(activity, 1));   // 1501.25 shown with 1 digit

        // A long press on the empty row after the last point opens the same dialog with blank
        // fields, and it adds point 3.
        longPress(activity, 2, 1);   // the empty row 3: add a point
        View dlg = AppDriver.dialog().getWindow().getDecorView();
        assertEquals("", AppDriver.text(dlg, R.id.edt_x));
        AppDriver.type(dlg, R.id.edt_x, "2000");
        AppDriver.type(dlg, R.id.edt_y, "2100.5");
        AppDriver.type(dlg, R.id.edt_z, "301");
        AppDriver.tapInDialog(R.id.btn_add);

        assertEquals(Arrays.asList("3", "2000.0", "2100.5", "301.0"), row(activity, 2));
        // Each edit rewrites the open job file in quoted form with the values as entered.
        assertEquals("\"1\",\"1000.0\",\"2000.0\",\"300.0\"\n\"2\",\"1501.25\",\"2000.0\",\"300.0\"\n"
                + "\"3\",\"2000.0\",\"2100.5\",\"301.0\"\n", read("job1.csv"));
    }

    // ---- the update download ----

    @Test
    public void grantedStorageDownloadsTheUpdateAndOpensTheInstaller() throws Exception {
        // 20000 bytes of a repeating 0..255 pattern. The byte-for-byte comparison below would
        // catch dropped or reordered chunks.
        byte[] apk = new byte[20000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        MockWebServer server = new MockWebServer();
        // 2048 bytes every 100 ms makes 20000 / 2048 ≈ 10 chunks, about one second of transfer.
        // That is long enough for a progress notification to appear before completion and still
        // well inside idleUntil's ten seconds.
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)).throttleBody(2048, 100, TimeUnit.MILLISECONDS));
        server.start();
        try {
            settings("update_server", server.url("/").toString());
            MainActivity activity = AppDriver.start();
            List<Intent> broadcasts = progressBroadcasts(activity);
            grantStorageAndRunTheDownload(activity);

            NotificationManager nm = activity.getSystemService(NotificationManager.class);
            // Notification id 0 with a progress maximum of 100 and text ending in "%" shows that
            // progress was reported in percent while the download ran.
            AppDriver.idleUntil("the progress notification", () -> {
                Notification n = shadowOf(nm).getNotification(0);
                return n != null && n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 100
                        && String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).endsWith("%");
            });
            // Starting the installer finishes the activity, so isFinishing marks the end of the
            // download.
            AppDriver.idleUntil("the installer", activity::isFinishing);

            // The app requests the fixed file name /app-debug.apk under the configured server
            // address.
            assertEquals("/app-debug.apk", server.takeRequest().getPath());
            // The body is stored as your.apk in the app folder.
            assertArrayEquals(apk, Files.readAllBytes(appFile("your.apk").toPath()));
            // A single "progress_update" broadcast arrives, sent on completion with
            // downloadComplete true.
            assertEquals(1, broadcasts.size());
            assertTrue(broadcasts.get(0).getBooleanExtra("downloadComplete", false));
            assertEquals("completed", ShadowToast.getTextOfLatestToast());
            Intent installer = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            // The installer gets a content URI whose authority is the app's package name, not a
            // file path.
            assertEquals("content", installer.getData().getScheme());
            assertEquals("kr.co.belteza.blocksync", installer.getData().getAuthority());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void anUnreachableUpdateServerIsToldOnTheMainThread() throws Exception {
        // Starting and then shutting down the server leaves an address with a known port where
        // nothing listens.
        MockWebServer server = new MockWebServer();
        server.start();
        String address = server.url("/").toString();
        server.shutdown();   // nothing listens there any more
        settings("update_server", address);
        MainActivity activity = AppDriver.start();

        grantStorageAndRunTheDownload(activity);

        // The failure comes from the download's worker thread, and its toast appears once the main
        // looper has run.
        AppDriver.idleUntil("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the connection error, which names the port it could not reach.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(":" + server.getPort()));   // the connect failure
        assertFalse(activity.isFinishing());
        assertFalse(appFile("your.apk").exists());
    }

    // The update server answers 404: one "progress_update" with downloadComplete false, the
    // notification tells the failure, no file is kept and the installer is not opened.
    @Test
    public void anUpdateServerWithoutTheFileEndsTheDownloadAsFailed() throws Exception {
        // A single queued 404 answers the one download request.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        try {
            settings("update_server", server.url("/").toString());
            MainActivity activity = AppDriver.start();
            List<Intent> broadcasts = progressBroadcasts(activity);
            grantStorageAndRunTheDownload(activity);

            NotificationManager nm = activity.getSystemService(NotificationManager.class);
            AppDriver.idleUntil("the failure notification", () -> {
                Notification n = shadowOf(nm).getNotification(0); // posted after the broadcast
                return n != null && "다운로드에 실패하였습니다.".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
            });
            // The failed download still sends exactly one broadcast, with downloadComplete false.
            assertEquals(1, broadcasts.size());
            assertFalse(broadcasts.get(0).getBooleanExtra("downloadComplete", true));
            assertFalse(activity.isFinishing());
            assertFalse(appFile("your.apk").exists());
        } finally {
            server.shutdown();
        }
    }

    /** The "progress_update" broadcasts that the download sends from now on. */
    private static List<Intent> progressBroadcasts(MainActivity activity) {
        // The receiver has to be registered before grantStorageAndRunTheDownload starts the
        // service, or the broadcasts are missed. The list fills as the main looper delivers them.
        List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { broadcasts.add(i); }
        }, new IntentFilter("progress_update"));
        return broadcasts;
    }

    /** Storage granted as the permission dialog answers; the download service it starts runs. */
    private static void grantStorageAndRunTheDownload(MainActivity activity) {
        // Request code 1 with WRITE_EXTERNAL_STORAGE granted stands in for the user's answer; the
        // activity responds by starting DownloadNotificationService.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Robolectric records a started service without running it, so the intent is taken here
        // and the service is built and started by hand.
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadNotificationService.class.getName(), start.getComponent().getClassName());
        // create, then onStartCommand with flags 0 and start id 1, as the system would call them
        // for a first start.
        Robolectric.buildService(DownloadNotificationService.class, start).create().startCommand(0, 1);
    }

    // ---- the checks the screens make ----

    @Test
    public void saveRefusesAnEmptyNameAndBadCharactersAndAsksBeforeOverwriting() throws IOException {
        MainActivity activity = AppDriver.start();
        writeAppFile("job1.csv", "1,1000.0,2000.0,300.0\n2,1500.0,2000.0,300.0\n3*,1500.0,2500.0,300.0\n", 1_000_000L);
        open(activity, R.id.measure_file, "job1.csv");
        AppDriver.menu(activity, R.id.file_menu_open, R.id.measure_save);
        View save = AppDriver.screen();

        // An empty name is refused with a toast, and nothing is written.
        AppDriver.tap(save, R.id.btn_save);
        assertEquals(activity.getString(R.string.File_Name_msg), ShadowToast.getTextOfLatestToast());
        for (String bad : new String[]{"a\\b", "a/b", "a:b", "a*b", "a?b", "a\"b", "a<b", "a>b", "a|b", "a.b"}) {
            // The toast record is cleared on each pass, so the latest toast can only come from
            // this name's tap.
            ShadowToast.reset();
            AppDriver.type(save, R.id.edt_name, bad);
            AppDriver.tap(save, R.id.btn_save);
            // The bad name is the assertion message, so a failure shows which name got through.
            assertEquals(bad, activity.getString(R.string.err_msg11), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused names left a file behind; the folder still holds only the source
        // job.
        assertEquals(Arrays.asList("job1.csv"), Arrays.asList(new File(Constants.PackageDir).list()));

        AppDriver.type(save, R.id.edt_name, "job1");
        AppDriver.tap(save, R.id.btn_save);
        // An existing name asks before overwriting, and the dialog names the file with its
        // extension.
        assertEquals(activity.getString(R.string.file_err1) + "job1.csv" + activity.getString(R.string.file_err2), dialogText());
        AppDriver.tapInDialog(R.id.btn_Cancel);
        // After "no" the file keeps its original unquoted rows.
        assertTrue(read("job1.csv").startsWith("1,1000.0"));   // "no" keeps the file as it was
        AppDriver.tap(save, R.id.btn_save);
        AppDriver.tapInDialog(R.id.btn_OK);
        assertEquals(JOB1, read("job1.csv"));                   // "yes" writes it anew
        // Overwriting through "yes" writes the .set as well.
        assertTrue(appFile("job1.set").exists());
    }

    @Test
    public void openWithNothingSelectedAsksForAFile() {
        MainActivity activity = AppDriver.start();
        writeAppFile("job1.csv", JOB1, 1_000_000L);
        AppDriver.menu(activity, R.id.file_menu_open, R.id.measure_file);

        // Open with no row picked.
        AppDriver.tap(AppDriver.screen(), R.id.btn_Open);

        assertEquals(activity.getString(R.string.err_msg12), ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.getNowFragment() instanceof FileLoadFragment);
        // No points were loaded, and the file screen stays on top.
        assertEquals(0, MainActivity.datainfo.Pointname.size());
    }

    @Test
    public void aJobWithoutSetStartsANewFrame() {
        MainActivity activity = AppDriver.start();
        writeAppFile("framed.csv", JOB1, 1_000_000L);
        writeAppFile("framed.set", EMPTY_SET + "1,999.0,1999.0,299.0\n", 1_000_000L);
        writeAppFile("plain.csv", "7,10.0,20.0,30.0\n8,11.0,21.0,31.0\n", 2_000_000L);
        open(activity, R.id.measure_file, "framed.csv");
        assertTrue(MainActivity.ST.getIsconvert());

        // Loading plain.csv, which has no .set, after a framed job clears the earlier frame
        // instead of carrying it over.
        open(activity, R.id.measure_file, "plain.csv");

        assertFalse(MainActivity.ST.getIsconvert());
        // With no frame set, Beforedatainfo holds the plain job's points as read from the file.
        assertEquals(2, MainActivity.Beforedatainfo.pointlist.size());   // the plain job's points, as measured
        assertEquals(11.0, MainActivity.Beforedatainfo.pointlist.get(1).x, 0);
    }

    @Test
    public void aBadNumberInTheEditChangesNothing() throws IOException {
        MainActivity activity = AppDriver.start();
        writeAppFile("job1.csv", JOB1, 1_000_000L);
        open(activity, R.id.measure_file, "job1.csv");

        longPress(activity, 0, 0);
        // "10o0" is not a number; the dialog still closes on add.
        AppDriver.type(AppDriver.dialog().getWindow().getDecorView(), R.id.edt_x, "10o0");
        AppDriver.tapInDialog(R.id.btn_add);

        assertFalse(AppDriver.dialog().isShowing());
        assertEquals(Arrays.asList("1", "1000.0", "2000.0", "300.0"), row(activity, 0));
        // Neither the sheet nor the file changes after the rejected edit.
        assertEquals(JOB1, read("job1.csv"));
    }

    @Test
    public void closingTheJobForANewMeasurementLeavesItsFileAlone() throws IOException {
        MainActivity activity = AppDriver.start();
        writeAppFile("job1.csv", JOB1, 1_000_000L);
        open(activity, R.id.measure_file, "job1.csv");
        // Measure ▸ standard with a job open first asks whether to close it; yes closes it and
        // opens the new job's screen.
        AppDriver.menu(activity, R.id.measure_menu_open, R.id.standard);   // "close the open job?"
        AppDriver.tapInDialog(R.id.btn_yes);
        activity.onBackPressed();   // back out of the new job's screen
        AppDriver.idle();

        // With the job closed, editing the sheet must not write into job1.csv; the check is at the
        // end of this test.
        longPress(activity, 0, 0);
        View dlg = AppDriver.dialog().getWindow().getDecorView();
        AppDriver.type(dlg, R.id.edt_x, "1");
        AppDriver.type(dlg, R.id.edt_y, "2");
        AppDriver.type(dlg, R.id.edt_z, "3");
        AppDriver.tapInDialog(R.id.btn_add);

        assertEquals(Arrays.asList("1", "1.0", "2.0", "3.0"), row(activity, 0));
        assertEquals(JOB1, read("job1.csv"));
    }

    // ---- helpers ----

    private static void settings(String key, String value) {
        // commit writes synchronously, so the value is stored before the app starts and reads its
        // settings.
        RuntimeEnvironment.getApplication().getSharedPreferences("APPSettings", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    private static File appFile(String name) {
        return new File(Constants.PackageDir, name);
    }

    private static void writeAppFile(String name, String content, long modified) {
        // setLastModified reports failure by returning false, so the assertion stops the test if
        // the list order could not be fixed.
        assertTrue(AppDriver.writeAppFile(name, content).setLastModified(modified));
    }

    private static String read(String name) throws IOException {
        // Files are read as UTF-8 so they compare exactly against the string constants.
        return new String(Files.readAllBytes(appFile(name).toPath()), "UTF-8");
    }

    private static String dialogText() {
        Dialog d = AppDriver.dialog();
        // The latest dialog may already be dismissed, so the text is read only from one that is
        // still showing.
        assertTrue(d.isShowing());
        return AppDriver.text(d.getWindow().getDecorView(), R.id.txt_main);
    }

    /** The rows of the file list on screen, as shown (name and extension). */
    private static List<String> listed() {
        ListView list = AppDriver.screen().findViewById(R.id.list);
        // The shadow ListView lays out adapter rows as child views; without this, getChildCount
        // below could be zero.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(AppDriver.text(list.getChildAt(i), R.id.file_name));
        return names;
    }

    /** Taps a file of the list on screen and Open. */
    private static void pick(String fileName) {
        View screen = AppDriver.screen();
        ListView list = screen.findViewById(R.id.list);
        shadowOf(list).populateItems();
        int i = shadowOf(list).findIndexOfItemContainingText(fileName);
        // The click passes the row's child view and uses the index as both position and id, as the
        // screen's listener receives them.
        list.performItemClick(list.getChildAt(i), i, i);
        AppDriver.tap(screen, R.id.btn_Open);
    }

    private static void open(MainActivity activity, int item, String fileName) {
        AppDriver.menu(activity, R.id.file_menu_open, item);
        pick(fileName);
    }

    private static Predicate<Object> cellAt(int row, int col) {
        // Matches the tag of one sheet cell by zero-based row and column; column 0 is X and column
        // 3 is the design link.
        return t -> t instanceof Cell && ((Cell) t).getRowIndex() == row && ((Cell) t).getColumnIndex() == col;
    }

    private static View find(View v, Predicate<Object> tag) {
        // Depth-first search: the view itself is tested before its children, children are tried in
        // order, and null means no match in this subtree.
        if (tag.test(v.getTag())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) return found;
            }
        return null;
    }

    private static View sheetView(Activity activity, Predicate<Object> tag) {
        // Only mainExcelPanel is searched, so views with matching tags in dialogs or other screens
        // are never found.
        View v = find(activity.findViewById(R.id.mainExcelPanel), tag);
        assertTrue("on the sheet", v != null);
        return v;
    }

    private static String cell(Activity activity, int row, int col) {
        return AppDriver.text(sheetView(activity, cellAt(row, col)), R.id.value);
    }

    /** The row header and the X, Y and Z cells of a row, as shown. */
    private static List<String> row(Activity activity, int row) {
        // Row headers carry one-based numbers as strings, hence row + 1.
        String header = AppDriver.text(sheetView(activity, t -> t instanceof ColTitle
                && ((ColTitle) t).getNumber().equals(String.valueOf(row + 1))), R.id.value);
        return Arrays.asList(header, cell(activity, row, 0), cell(activity, row, 1), cell(activity, row, 2));
    }

    /** Whether the X, Y and Z cells of a row show the selection (a blue frame). */
    private static List<Boolean> selected(Activity activity, int row) {
        List<Boolean> out = new ArrayList<>();
        for (int col = 0; col < 3; col++)
            out.add(((ColorDrawable) sheetView(activity, cellAt(row, col)).getBackground()).getColor() == Color.BLUE);
        return out;
    }

    private static void tap(Activity activity, Predicate<Object> tag) {
        sheetView(activity, tag).performClick();
        // Runs the main looper so the tap's effects are applied before the next assertion.
        AppDriver.idle();
    }

    private static void longPress(Activity activity, int row, int col) {
        sheetView(activity, cellAt(row, col)).performLongClick();
        // Runs the main looper so the edit dialog opened by the long press is the latest dialog
        // afterwards.
        AppDriver.idle();
    }
}
