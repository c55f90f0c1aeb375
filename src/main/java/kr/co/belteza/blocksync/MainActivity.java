/*
 * Runs the app's main screen: a grid of 1000 rows by 7 columns showing each measured point's X, Y
 * and Z, the name of its connected design point and the X, Y and Z deviations, plus six menu
 * buttons whose popup menus open task fragments in one container. Point data lives in static
 * DataPointInfo fields (measured points in datainfo, design points in datainfo_DGN) and in two
 * CommandManager undo/redo stacks, which fragments reach through static access. commitExcelSheet
 * redraws the grid from datainfo after any change. At startup, permission requests lead to
 * ini_tool, which sets up Bluetooth, storage access and license activation. The listener callbacks
 * pass device events to whichever fragment is current, found by its type and a fixed tag.
 */
package kr.co.belteza.blocksync;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belteza.excelpanel.ExcelPanel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import solleNor.OutDouble;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kr.co.belteza.blocksync.Algorithm.CalAlgorithm;
import kr.co.belteza.blocksync.Algorithm.StandPoint_Setting;
import kr.co.belteza.blocksync.Analysis.AnalysisAutoConnectFragment;
import kr.co.belteza.blocksync.Analysis.AnalysisDesignEditFragment;
import kr.co.belteza.blocksync.Analysis.AnalysisDesignListFragment;
import kr.co.belteza.blocksync.Analysis.AnalysisManualConnectFragment;
import kr.co.belteza.blocksync.Cal.CalAng2LineFragment;
import kr.co.belteza.blocksync.Cal.CalAng2Plane6PtFragment;
import kr.co.belteza.blocksync.Cal.CalAng2PlaneFragment;
import kr.co.belteza.blocksync.Cal.CalAng3PointFragment;
import kr.co.belteza.blocksync.Cal.CalArcLengthFragment;
import kr.co.belteza.blocksync.Cal.CalCenterCircleBestfitFragment;
import kr.co.belteza.blocksync.Cal.CalCenterCircleBestfitResultFragment;
import kr.co.belteza.blocksync.Cal.CalCenterCircleFragment;
import kr.co.belteza.blocksync.Cal.CalLinearityFragment;
import kr.co.belteza.blocksync.Cal.CalOblatenessFragment;
import kr.co.belteza.blocksync.Cal.CalPointDistanceFragment;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.Excel.ExcelPanelAdapter;
import kr.co.belteza.blocksync.Excel.MES_editDlg;
import kr.co.belteza.blocksync.Excel.adapter.Cell;
import kr.co.belteza.blocksync.Excel.adapter.ColTitle;
import kr.co.belteza.blocksync.Excel.adapter.RowTitle;
import kr.co.belteza.blocksync.File.DownloadNotificationService;
import kr.co.belteza.blocksync.File.FileLoadFragment;
import kr.co.belteza.blocksync.File.FileModules;
import kr.co.belteza.blocksync.File.FileSaveFragment;
import kr.co.belteza.blocksync.File.SAFClass;
import kr.co.belteza.blocksync.Measure.BasicMeasureFileFragment;
import kr.co.belteza.blocksync.Measure.BasicMeasureFragment;
import kr.co.belteza.blocksync.Measure.BlockMeasureFragment;
import kr.co.belteza.blocksync.Measure.DesignConnectMeasureFragment;
import kr.co.belteza.blocksync.Measure.DesignFileFragment;
import kr.co.belteza.blocksync.Measure.DraftMarkingCheckFragment;
import kr.co.belteza.blocksync.Measure.DraftMarkingCheckMeasureFragment;
import kr.co.belteza.blocksync.Measure.MeasureCircleCenterFragment;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.BlueToothModule;
import kr.co.belteza.blocksync.Modules.CommandManager;
import kr.co.belteza.blocksync.Modules.CustomShardPreference;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.Modules.FunctionClass;
import kr.co.belteza.blocksync.Resection.CF3Point;
import kr.co.belteza.blocksync.Resection.Point3d;
import kr.co.belteza.blocksync.Resection.PointDataItem;
import kr.co.belteza.blocksync.Setting.AreaSettingFragment;
import kr.co.belteza.blocksync.Setting.DegreeCelsiusFragment;
import kr.co.belteza.blocksync.Setting.DeviceConfigFragment;
import kr.co.belteza.blocksync.Setting.DigitFragment;
import kr.co.belteza.blocksync.Setting.ListFilterFragment;
import kr.co.belteza.blocksync.Setting.TiltCorrectionFragment;
import kr.co.belteza.blocksync.TotalStation.TotalStationControlTool;
import kr.co.belteza.blocksync.Transform.Trans1ptMoveFragment;
import kr.co.belteza.blocksync.Transform.Trans2ptFragment;
import kr.co.belteza.blocksync.Transform.Trans2ptMoveFragment;
import kr.co.belteza.blocksync.Transform.Trans3ptFragment;
import kr.co.belteza.blocksync.Transform.Trans3ptMoveFragment;
import kr.co.belteza.blocksync.Transform.TransLevelFragment;
import kr.co.belteza.blocksync.Transform.TransRotateAngleFragment;
import kr.co.belteza.blocksync.Transform.TransRotateDistFragment;

import mapwork.register.RegisterManager;

/**
 * Implements the event listener so device and fragment code can call back into the activity
 * through mainActivity, and serves as the click and long-click listener for the target and laser
 * buttons.
 */
public class MainActivity extends FragmentActivity implements BlockSyncEventListener, View.OnClickListener, View.OnLongClickListener {

	/**
	 * Assigned in ini_tool, which must have run before onActivityResult handles request 1005,
	 * because that branch calls it.
	 */
	public static SAFClass mSAFClass;
	/**
	 * Static handle used by ReplaceFragment, RemoveFragment, ShowDialogPopup, getNowFragment and
	 * findFragmentByTAG. onCreate sets it, so those helpers always act on the most recently
	 * created activity.
	 */
	private static FragmentActivity mAct;
	public static Context mCtx;
	private Menu measure_menu_open_M;

	private ExcelPanel excelPanel;
	private List<ColTitle> colTitles;
	private List<RowTitle> rowTitles;
	private List<List<Cell>> cells;
	private ExcelPanelAdapter MainAdapter;
	private TextView mainTitle;
	LinearLayout mainView;

	/**
	 * Measured points, one grid row per index. pointname_DGN and pointlist_DGN hold the connected
	 * design point for the same index, and an empty name means the row is not connected.
	 */
	public static DataPointInfo datainfo;
	/**
	 * Design points, kept separately from the measured list. MES_DES_sync copies their coordinates
	 * into datainfo's connected entries by matching names.
	 */
	public static DataPointInfo datainfo_DGN;
	public static DataPointInfo Beforedatainfo;
	/**
	 * When ST.getIsconvert() is true, deleting a measured row also removes the same index here,
	 * which keeps it aligned with datainfo.
	 */
	public static DataPointInfo OriginData;
	public static BlueToothModule mBlueToothModule;

	/**
	 * Records each fragment that ReplaceFragment commits, together with its menu type and title.
	 * onBackPressed pops it together with the fragment back stack.
	 */
	public static FragmentMonitor fragmentMonitor = FragmentMonitor.newInstance();
	public static MainActivity mainActivity = null;
	public static ProgressDialog pDlg;
	/**
	 * Armed by OK in popupDialogSelectPt. While any of them is true, the next tap on a numbered
	 * row header picks that row for the pending action instead of changing the selection, and the
	 * flag is then cleared.
	 */
	private boolean isDisconnecting, isDeleting, isConnecting;
	private Button file_menu_open,measure_menu_open,analysis_menu_open,trans_menu_open,calculate_menu_open,settings_menu_open;

	/**
	 * Undo/redo managers for measured (MES) and design (DES) data. Each reset builds new
	 * instances. The trans menu enables or disables its undo and redo items from MES_cm's list
	 * sizes.
	 */
	public static CommandManager MES_cm,DES_cm;

	/**
	 * 1-based number of the row header last tapped during a pending action. popupAsk uses num - 1
	 * as the index into datainfo.
	 */
	public int num;
	public static StandPoint_Setting ST;
	public static SoundPool sound_pool = null;
	/**
	 * Sound IDs returned by SoundPool.load in setBeep. playSoundPool maps beep types 1, 2 and 3 to
	 * waterdrop, connected and doorbell.
	 */
	int connected, waterdrop, doorbell;
	private MenuItem cont;
	public static ImageButton img_Target, img_TotalLaser;
	public TextView txt_TargetConstValue;
	BottomNavigationView bottomNG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static references are set before PermissionCheck because, when permissions are
		// already granted, it calls ini_tool at once, and ini_tool relies on mainActivity and
		// mCtx.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mAct = this;
		mCtx = this;
		mainActivity = this;
		ST = new StandPoint_Setting(this);

		PermissionCheck();

		datainfo = new DataPointInfo();
		datainfo_DGN = new DataPointInfo();

		OriginData = new DataPointInfo();
		// MES_cm is always initialised with true and DES_cm with false. Every reset elsewhere
		// keeps this pairing.
		MES_cm = new CommandManager();
		DES_cm = new CommandManager();
		MES_cm.constructor(true);
		DES_cm.constructor(false);

		// ADJUST_PAN pans the window rather than resizing it when the keyboard opens, so the grid
		// keeps its size.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		InitView();
	}

	@Override
	public View onCreateView(@NonNull String name, @NonNull Context context,
							 @NonNull AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * Binds the views and builds the empty grid. loadSetting runs before the first
	 * commitExcelSheet so the stored filter type and threshold are already in Constants when the
	 * grid is first filled.
	 */
	public void InitView()
	{
		img_Target = findViewById(R.id.img_Target);
		img_Target.setOnClickListener(this);
		img_Target.setOnLongClickListener(this);

		img_TotalLaser = findViewById(R.id.img_TotalLaser);
		img_TotalLaser.setOnClickListener(this);

		txt_TargetConstValue = findViewById(R.id.txt_TargetConstValue);

		mainView = findViewById(R.id.main_full_view);

		excelPanel = findViewById(R.id.mainExcelPanel);
		// The two listener fields are set by field initialisers, which run before onCreate, so
		// they are non-null when passed here.
		MainAdapter = new ExcelPanelAdapter(this, cellListener, cellLongListener);

		excelPanel.setAdapter(MainAdapter);

		// colTitles must hold exactly 1000 headers, because commitExcelSheet calls
		// colTitles.get(i) for every i below 1000. For the same reason, the number of points must
		// not exceed 1000.
		colTitles = genColData();
		rowTitles = genRowData();
		cells = genCellData();

		MainAdapter.setAllData(colTitles, rowTitles, cells);

		mainTitle = findViewById(R.id.main_title);

		file_menu_open = findViewById(R.id.file_menu_open);
		measure_menu_open = findViewById(R.id.measure_menu_open);
		analysis_menu_open = findViewById(R.id.analysis_menu_open);
		trans_menu_open = findViewById(R.id.trans_menu_open);
		calculate_menu_open = findViewById(R.id.calculate_menu_open);
		settings_menu_open = findViewById(R.id.settings_menu_open);

		file_menu_open.setOnClickListener(menuClick);
		measure_menu_open.setOnClickListener(menuClick);
		analysis_menu_open.setOnClickListener(menuClick);
		trans_menu_open.setOnClickListener(menuClick);
		calculate_menu_open.setOnClickListener(menuClick);
		settings_menu_open.setOnClickListener(menuClick);

		Constants.dDist0To1 = 150.0;
		Constants.dDist1To2 = 150.0;
		setBeep();


		loadSetting();

		commitExcelSheet();

		// Registers the download-progress receiver that onDestroy unregisters. It then asks for
		// write-storage permission under request code 1; a grant of that request starts the
		// download service in onRequestPermissionsResult.
		registerReceiver();
		requestPermission();
	}

	/**
	 * License check for devices below Android Q, using plain file paths. It makes sure an .ic file
	 * exists in the app's external "data" folder, creating it through RegisterManager, with a copy
	 * in a shared Download subfolder named after the license string. On later calls, a .sn found
	 * in that Download folder is copied into the app folder. The result is true only when the
	 * app-folder .sn passes RegisterManager.CheckSnFile. Any exception yields false.
	 */
	public boolean LowActivation(){
		boolean bResult = false;
		try{
			String strLicenseVersion = "BlockSync";
			RegisterManager.Initialize(this);
			RegisterManager.SetLicenseVersion(strLicenseVersion);
			RegisterManager.SetConfigOption("DEVICE_SN_MODE", "GUID");

			File backupRoot =  new File(getExternalFilesDir("data").getPath());
			String strFileIC = backupRoot.getPath() + "/" + strLicenseVersion + ".ic";
			String strFileSN = backupRoot.getPath() + "/" + strLicenseVersion + ".sn";

			// mkdir creates only the last path segment, so the shared Download directory must
			// already exist for this to succeed.
			File folder = new File(Environment.getExternalStorageDirectory()+"/Download/"+strLicenseVersion);
			String downloadPath = Environment.getExternalStorageDirectory()+"/Download/"+strLicenseVersion;
			if (!folder.exists()){
				folder.mkdir();
			}

			File ICFile = new File(strFileIC);
			// On the call that first creates the .ic file, bResult stays false, because the .sn
			// check below belongs to the else branch only.
			if (!ICFile.exists()){
				if (RegisterManager.CreateICFile(strFileIC)){
					if (!new File(downloadPath+"/"+strLicenseVersion+".ic").exists()){
						FunctionClass.copyFile(ICFile,downloadPath+"/"+strLicenseVersion+".ic");
					}
				}
			}else{
				if (!new File(downloadPath+"/"+strLicenseVersion+".ic").exists()){
					FunctionClass.copyFile(ICFile,downloadPath+"/"+strLicenseVersion+".ic");
				}else{
					// A .sn is imported only once the .ic copy already exists in the Download
					// folder, and never overwrites a .sn already in the app folder.
					File SNFile = new File(downloadPath+"/"+strLicenseVersion+".sn");
					if (SNFile.exists()){
						if (!new File(strFileSN).exists()){
							FunctionClass.copyFile(SNFile,strFileSN);
						}
					}
				}
				if (new File(strFileSN).exists()) {
					if (RegisterManager.CheckSnFile(strFileSN, "Gs")) {
						bResult = true;
					}
				}
			}
		}catch (Exception ex){
			String Msg = ex.getMessage();
		}
		return bResult;
	}
	/**
	 * Android Q and later version of LowActivation. The shared-folder side goes through the
	 * Storage Access Framework tree in Constants.APP_DOWNLOAD_URI instead of file paths. The .ic
	 * is exported into that tree as an octet-stream document when it is absent there, and a .sn
	 * found in the tree is imported into the app's data folder once. The result is true only when
	 * the local .sn passes CheckSnFile, and any exception along the way gives false.
	 */
	public boolean Activation(){

		boolean bResult = false;
		try{
			String strLicenseVersion = "BlockSync";
			RegisterManager.Initialize(this);
			RegisterManager.SetLicenseVersion(strLicenseVersion);
			RegisterManager.SetConfigOption("DEVICE_SN_MODE", "GUID");

			File backupRoot =  new File(getExternalFilesDir("data").getPath());
			String strFileIC = backupRoot.getPath() + "/" + strLicenseVersion + ".ic";
			String strFileSN = backupRoot.getPath() + "/" + strLicenseVersion + ".sn";

			File ICFile = new File("BlockSync.ic");
			DocumentFile pickedDir = DocumentFile.fromTreeUri(mCtx, Constants.APP_DOWNLOAD_URI);
			CheckBlockSyncDefaultFolder();
			if (!new File(strFileIC).exists()){
				if (RegisterManager.CreateICFile(strFileIC)){
					// Looking the document up first avoids creating a second document next to an
					// existing one.
					if (pickedDir.findFile("BlockSync.ic") == null){
						DocumentFile newFile = pickedDir.createFile("application/octet-stream", "BlockSync.ic");
						FunctionClass.CopyFileURI(mCtx, strFileIC, newFile.getUri());
					}
				}
			}else{
				if (pickedDir.findFile("BlockSync.ic") == null){
					DocumentFile newFile = pickedDir.createFile("application/octet-stream", "BlockSync.ic");
					FunctionClass.CopyFileURI(mCtx, strFileIC, newFile.getUri());
				}else {
					// findFile is called a second time just below to get the URI. The local .sn is
					// written only if it is not already present, so an imported license is never
					// replaced here.
					if (pickedDir.findFile("BlockSync.sn") != null) {
						if (!new File(strFileSN).exists()) {
							Uri SNFile = pickedDir.findFile("BlockSync.sn").getUri();
							FunctionClass.copyURIFile(mCtx, SNFile, strFileSN);
						}
					}
				}
				if (new File(strFileSN).exists()) {
					if (RegisterManager.CheckSnFile(strFileSN, "Gs")) {
						bResult = true;
					}
				}
			}
		}catch (Exception ex){
			String Msg = ex.getMessage();
		}
		return bResult;
	}

	/**
	 * Shared handler for all six menu buttons. It first drops empty entries with
	 * datainfo.cleanNoData and redraws the grid, so the counts below see only real points. It then
	 * picks the menu resource and listener by button id and enables items according to point
	 * counts. Item indices are positions in each menu resource, so reordering a menu file changes
	 * which entries these rules control.
	 */
	public void showPopup(View v) {
		int Ref = 0;
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();

		datainfo.cleanNoData();
		commitExcelSheet();

		switch (v.getId()) {
			case R.id.file_menu_open:
				popup.setOnMenuItemClickListener(fileMenuListener);
				Ref =  R.menu.file_menu;
				break;
			case R.id.trans_menu_open:
				popup.setOnMenuItemClickListener(transMenuListener);
				Ref =  R.menu.trans_menu;
				break;
			case R.id.measure_menu_open:
				popup.setOnMenuItemClickListener(MeasureMenuListener);
				Ref =  R.menu.measure_menu;
				break;
			case R.id.analysis_menu_open:
				popup.setOnMenuItemClickListener(analysisMenuListener);
				Ref =  R.menu.analysis_menu;
				break;
			case R.id.calculate_menu_open:
				popup.setOnMenuItemClickListener(calculateMenuListener);
				Ref =  R.menu.calculate_menu;
				break;
			case R.id.settings_menu_open:
				Ref = R.menu.settings_menu;
				popup.setOnMenuItemClickListener(settingMenuListener);
				break;
		}
		inflater.inflate(Ref,  popup.getMenu());

		// With fewer than 3 points in both lists, the first 12 items are disabled and then
		// re-enabled by count: 1 or more points enables item 2, and 2 or more enables items 0 and
		// 3. For example, 2 measured and 0 design points leave items 0, 2 and 3 enabled. With 3 or
		// more points in either list, only items 5 and 6 are disabled, and only when there are no
		// measured points.
		if(Ref == R.menu.trans_menu) {
			if(datainfo.pointlist.size() < 3 && datainfo_DGN.pointlist.size() < 3) {
				for(int i = 0; i < 12; i++) {
					popup.getMenu().getItem(i).setEnabled(false);
				}
				if(datainfo.pointlist.size() >= 1 || datainfo_DGN.pointlist.size() >= 1)
					popup.getMenu().getItem(2).setEnabled(true);
				if(datainfo.pointlist.size() >= 2 || datainfo_DGN.pointlist.size() >= 2) {
					popup.getMenu().getItem(0).setEnabled(true);
					popup.getMenu().getItem(3).setEnabled(true);
				}
			}else {
				if(datainfo.pointlist.size() == 0) {
					popup.getMenu().getItem(5).setEnabled(false);
					popup.getMenu().getItem(6).setEnabled(false);
				}
			}
			// Items 8 to 11 are switched on regardless of point count. Their final state depends
			// only on MES_cm: 8 and 9 follow the undo list, 10 and 11 the redo list.
			popup.getMenu().getItem(8).setEnabled(true);
			popup.getMenu().getItem(9).setEnabled(true);
			popup.getMenu().getItem(10).setEnabled(true);
			popup.getMenu().getItem(11).setEnabled(true);

			if( MES_cm.getUndoList().size() == 0) {
				popup.getMenu().getItem(8).setEnabled(false);
				popup.getMenu().getItem(9).setEnabled(false);
			}
			if( MES_cm.getRedoList().size() == 0) {
				popup.getMenu().getItem(10).setEnabled(false);
				popup.getMenu().getItem(11).setEnabled(false);
			}

		}else if(Ref == R.menu.measure_menu) {
			// Item 0 needs both a non-null ST and an open job name.
			if (ST !=null) {
				if (!Constants.opneJobName.equals("")){
					popup.getMenu().getItem(0).setEnabled(true);
				}else{
					popup.getMenu().getItem(0).setEnabled(false);
				}
			}else{
				popup.getMenu().getItem(0).setEnabled(false);
			}


		}else if(Ref == R.menu.analysis_menu) {
			// All six items start enabled. No measured points disables items 0 to 3, and no design
			// points disables items 0, 1, 2 and 5. So items 0 to 2 need both lists, item 3 needs
			// measured points, item 5 needs design points, and item 4 is always enabled.
			popup.getMenu().getItem(0).setEnabled(true);
			popup.getMenu().getItem(1).setEnabled(true);
			popup.getMenu().getItem(2).setEnabled(true);
			popup.getMenu().getItem(3).setEnabled(true);
			popup.getMenu().getItem(4).setEnabled(true);
			popup.getMenu().getItem(5).setEnabled(true);

			if (datainfo.pointlist.size() == 0){
				popup.getMenu().getItem(0).setEnabled(false);
				popup.getMenu().getItem(1).setEnabled(false);
				popup.getMenu().getItem(2).setEnabled(false);
				popup.getMenu().getItem(3).setEnabled(false);
			}

			if (datainfo_DGN.pointlist.size() == 0){
				popup.getMenu().getItem(0).setEnabled(false);
				popup.getMenu().getItem(1).setEnabled(false);
				popup.getMenu().getItem(2).setEnabled(false);
				popup.getMenu().getItem(5).setEnabled(false);
			}

		}else if(Ref == R.menu.file_menu) {
			// The first two entries of the submenu under item 2 need at least one measured point.
			popup.getMenu().getItem(2).getSubMenu().getItem(0).setEnabled(true);
			popup.getMenu().getItem(2).getSubMenu().getItem(1).setEnabled(true);

			if (datainfo.pointlist.size() == 0){
				popup.getMenu().getItem(2).getSubMenu().getItem(0).setEnabled(false);
				popup.getMenu().getItem(2).getSubMenu().getItem(1).setEnabled(false);
			}

		}else if(Ref == R.menu.calculate_menu) {
			// All ten items start disabled. A connected device enables items 0, 1, 2, 4 and 6
			// whatever the counts. The count thresholds are strict: more than 1 point enables 0;
			// more than 2 enables 1, 2, 7 and 9; more than 3 enables 3, 4 and 6; more than 5
			// enables 5. For example, 4 design points, no measured points and no device enable 0,
			// 1, 2, 3, 4, 6, 7 and 9, leaving 5 and 8 off.
			for(int i = 0; i < 10; i++) {
				popup.getMenu().getItem(i).setEnabled(false);
			}

			if (Constants.ConnectedDevice){
				popup.getMenu().getItem(0).setEnabled(true);
				popup.getMenu().getItem(1).setEnabled(true);
				popup.getMenu().getItem(2).setEnabled(true);
				popup.getMenu().getItem(4).setEnabled(true);
				popup.getMenu().getItem(6).setEnabled(true);
			}

			if(datainfo.pointlist.size() > 1 || datainfo_DGN.pointlist.size() > 1) {
				popup.getMenu().getItem(0).setEnabled(true);
			}
			if(datainfo.pointlist.size() > 2 || datainfo_DGN.pointlist.size() > 2) {
				popup.getMenu().getItem(1).setEnabled(true);
				popup.getMenu().getItem(2).setEnabled(true);
				popup.getMenu().getItem(7).setEnabled(true);
				popup.getMenu().getItem(9).setEnabled(true);
			}
			if(datainfo.pointlist.size() > 3 || datainfo_DGN.pointlist.size() > 3) {
				popup.getMenu().getItem(3).setEnabled(true);
				popup.getMenu().getItem(4).setEnabled(true);
				popup.getMenu().getItem(6).setEnabled(true);
			}
			if(datainfo.pointlist.size() > 5 || datainfo_DGN.pointlist.size() > 5) {
				popup.getMenu().getItem(5).setEnabled(true);
				popup.getMenu().getItem(4).setEnabled(true);
			}
			// Unlike the other items, item 8 counts measured points only; design points alone do
			// not enable it.
			if(datainfo.pointlist.size() > 0) {
				popup.getMenu().getItem(8).setEnabled(true);
			}
		}
		popup.show();
	}

	private View.OnClickListener menuClick = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			showPopup(v);
		}
	};

	/**
	 * Grid tap handler with two modes. While a delete, disconnect or manual-connect action is
	 * pending, a tap picks a row by its numbered header and continues the action if datainfo has a
	 * point at that index. Otherwise the tap changes the selection. Every check is cleared, then a
	 * row header checks its 7 cells, a column header checks that column in all 1000 rows, and a
	 * cell checks only itself. The new state is the opposite of the tapped item's state before
	 * clearing, so tapping a selected item deselects it.
	 */
	private View.OnClickListener cellListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if(isDisconnecting || isDeleting || isConnecting) {
				try {
					// A tag that is not a ColTitle fails the cast and ends the handler, leaving
					// the pending flag set for the next tap.
					num = Integer.parseInt(((ColTitle) v.getTag()).getNumber());
				} catch (Exception e) {
					return;
				}

				int counter = num - 1;

				// fails when the selected row holds no measured point
				try {
					// Pointname.get throws for a row beyond the list. For example, tapping row 5
					// with 3 points shows err_msg7 and keeps the flag armed.
					if(datainfo.Pointname.get(counter).equals("")) {}
				} catch (Exception e) {
					Toast.makeText(mainActivity, mainActivity.getString(R.string.err_msg7), Toast.LENGTH_SHORT).show();
					return;
				}

				if (v.getTag() instanceof ColTitle) {
					// Only one flag is used per tap, checked in the order connect, delete,
					// disconnect.
					if(isConnecting) {
						isConnecting = false;
						try {
							// Manual connect needs loaded design points and receives the 0-based
							// row index.
							if (datainfo_DGN.Pointname.size() != 0)
								MainActivity.ReplaceFragment(AnalysisManualConnectFragment.newInstance(counter), false, "MANUALCONNECT", 0,R.string.connect_manual);
							else Toast.makeText(mainActivity, mainActivity.getString(R.string.err_msg8), Toast.LENGTH_SHORT).show();
						} catch(Exception e) {

						}
					}else if(isDeleting) {
						isDeleting = false;
						popupAsk(R.id.mes_delete);
					}else if(isDisconnecting) {
						isDisconnecting = false;
						popupAsk(R.id.disconnect);
					}

				}
			} else {
				boolean isClick = false;

				if (v.getTag() instanceof ColTitle) {
					isClick = ((ColTitle) v.getTag()).getChecked();
				} else if (v.getTag() instanceof RowTitle) {
					isClick = ((RowTitle) v.getTag()).getChecked();
				} else if (v.getTag() instanceof Cell) {
					isClick = ((Cell) v.getTag()).getChecked();
				}

				for (int i = 0; i < cells.size(); i++) {
					for (int j = 0; j < cells.get(i).size(); j++) {
						cells.get(i).get(j).setChecked(false);
					}
				}

				for (int i = 0; i < colTitles.size(); i++) {
					colTitles.get(i).setChecked(false);
				}

				for (int i = 0; i < rowTitles.size(); i++) {
					rowTitles.get(i).setChecked(false);
				}

				if (v.getTag() instanceof ColTitle) {
					ColTitle obj = (ColTitle) v.getTag();
					// The numbered headers run down the left, one per point row, so the 1-based
					// number minus one is the row index in cells. The seven cells span X, Y, Z,
					// connection and the three deviations.
					int position = Integer.parseInt(obj.getNumber()) - 1;

					List<Cell> listCell = cells.get(position);

					for (int j = 0; j < 7; j++) {
						listCell.get(j).setChecked(!isClick);
					}

					obj.setChecked(!isClick);
				} else if (v.getTag() instanceof RowTitle) {
					RowTitle obj = (RowTitle) v.getTag();
					// A column header's pos is the column index 0 to 6 set in genRowData, applied
					// to every one of the 1000 rows.
					int pos = obj.getPos();

					for (int i = 0; i < cells.size(); i++) {
						cells.get(i).get(pos).setChecked(!isClick);
					}

					obj.setChecked(!isClick);

				} else {
					Cell obj = (Cell) v.getTag();

					obj.setChecked(!isClick);

				}

				MainAdapter.setAllData(colTitles, rowTitles, cells);
				MainAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * A long press opens MES_editDlg for the cell's row, given its header and row index. Returning
	 * false leaves the long press unconsumed, so Android can still deliver a click when the finger
	 * lifts.
	 */
	private View.OnLongClickListener cellLongListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			Cell obj = (Cell) v.getTag();

			MES_editDlg dlgMES_edit = new MES_editDlg(mCtx, MainAdapter.getColTitle(obj.getRowIndex()) ,obj.getRowIndex());
			dlgMES_edit.show();
			return false;
		}
	};

	private void editStart(int position_num) {

		Dialog alert = new Dialog(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View yourLayout = inflater.inflate(R.layout.custom_text_dialog, null);
	}

	/**
	 * Dialog for editing one cell's text in place. It starts with the cell's current value; Yes
	 * writes the edited text into the Cell and refreshes the grid, and No closes without a change.
	 * Only the displayed Cell changes, not datainfo, so the next commitExcelSheet rebuilds the row
	 * from the data.
	 */
	private void PopupDeleteComplete(final Cell cell) {
		final Dialog alert = new Dialog(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View yourLayout = inflater.inflate(R.layout.custom_edit_dialog, null);
		final EditText textmain = yourLayout.findViewById(R.id.txt_main);

		if(cell.getVal() != null) {
			textmain.setText(String.valueOf(cell.getVal()));
		}

		TextView tv_title = yourLayout.findViewById(R.id.tv_title);

		Button buttonYes = yourLayout.findViewById(R.id.btn_yes);
		Button buttonNo = yourLayout.findViewById(R.id.btn_no);

		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setContentView(yourLayout);

		buttonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cell.setVal(textmain.getText().toString());
				MainAdapter.notifyDataSetChanged();
				alert.dismiss();
			}
		});

		buttonNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});

		alert.setCancelable(false);
		alert.show();

	}

	/**
	 * First step of the delete, disconnect and manual-connect flows. It explains the action and,
	 * on OK, only arms the matching flag. The row is chosen by the next header tap in
	 * cellListener, which then calls popupAsk or opens the manual-connect fragment. Cancel leaves
	 * every flag as it was.
	 */
	private void popupDialogSelectPt(int type) {
		final Dialog dialog = new Dialog(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View yourLayout = inflater.inflate(R.layout.custom_text_dialog, null);

		Button btn_OK, btn_Cancel;
		TextView tv_title, txt_main;
		btn_OK = yourLayout.findViewById(R.id.btn_OK);
		btn_Cancel = yourLayout.findViewById(R.id.btn_Cancel);
		tv_title = yourLayout.findViewById(R.id.tv_title);
		txt_main = yourLayout.findViewById(R.id.txt_main);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(yourLayout);

		switch(type) {
			case R.id.mes_delete:
				tv_title.setText(R.string.mes_delete);
				txt_main.setText(R.string.txt_mes_delete);
				break;
			case R.id.manual_connect:
				tv_title.setText(R.string.connect_manual);
				txt_main.setText(R.string.txt_connect_manual);
				break;
			case R.id.disconnect:
				tv_title.setText(R.string.disconnect);
				txt_main.setText(R.string.txt_disconnect);
				break;
		}

		View.OnClickListener clickEvent = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {

					case R.id.btn_OK:
						switch(type) {
							case R.id.mes_delete:
								isDeleting = true;
								break;
							case R.id.disconnect:
								isDisconnecting = true;
								break;
							case R.id.manual_connect:
								isConnecting = true;
								break;
						}
						dialog.dismiss();
						break;

					case R.id.btn_Cancel:
						dialog.dismiss();
						break;

					default:
						break;
				}
			}
		};

		btn_OK.setOnClickListener(clickEvent);
		btn_Cancel.setOnClickListener(clickEvent);

		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Confirmation dialog driven by a type code. Some codes are menu ids and others mark steps:
	 * new_measure asks whether to discard the data; btn_OK, used as a step marker, offers a fresh
	 * start or loading a file; delete and disconnect name the row held in num; any other value (0
	 * is passed) shows a notice with OK only. Each OK chains to the next step: new_measure leads
	 * to btn_OK, and btn_OK leads to 0.
	 */
	private void popupAsk(final int type) {

		final Dialog dialog = new Dialog(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View yourLayout = inflater.inflate(R.layout.custom_text_dialog, null);

		Button btn_OK, btn_Cancel;
		TextView tv_title, txt_main;
		btn_OK = yourLayout.findViewById(R.id.btn_OK);
		btn_Cancel = yourLayout.findViewById(R.id.btn_Cancel);
		tv_title = yourLayout.findViewById(R.id.tv_title);
		txt_main = yourLayout.findViewById(R.id.txt_main);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(yourLayout);

		switch (type) {
			case R.id.new_measure:
				tv_title.setText(R.string.new_measure);
				txt_main.setText(R.string.txt_new_measure1);
				break;
			case R.id.disconnect: {
				tv_title.setText(R.string.disconnect);
				// '*' marks are removed from the name for display. num comes from the header tap,
				// and cellListener has already checked that num - 1 is a valid index.
				String pointname = datainfo.Pointname.get(num - 1).toString().replace("*", "");
				txt_main.setText(mainActivity.getString(R.string.txt_mes_delete_confirm1) + " '" + pointname + "' "
						+ mainActivity.getString(R.string.txt_disconnect_confirm));
				break;
			}
			case R.id.mes_delete: {
				tv_title.setText(R.string.mes_delete);
				String pointname = datainfo.Pointname.get(num - 1).toString().replace("*", "");
				txt_main.setText(mainActivity.getString(R.string.txt_mes_delete_confirm1) + " '" + pointname + "' "
						+ mainActivity.getString(R.string.txt_mes_delete_confirm2));

				break;
			}
			case R.id.btn_OK:

				tv_title.setText(R.string.new_measure);
				txt_main.setText(R.string.txt_new_measure2);
				break;

			default:
				// For the final step, both managers are reset while the dialog is being built,
				// before anything is pressed, and Cancel is hidden so OK is the only way out.
				MES_cm = new CommandManager();
				MES_cm.constructor(true);
				DES_cm = new CommandManager();
				DES_cm.constructor(false);
				tv_title.setText(R.string.new_measure);
				txt_main.setText(R.string.txt_new_measure3);

				btn_Cancel.setEnabled(false);
				btn_Cancel.setVisibility(View.GONE);
				break;

		}

		View.OnClickListener clickEvent = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {

					case R.id.btn_OK:
						switch (type) {
							case R.id.new_measure:
								setMainTitle(getString(R.string.blockSync));
								// Replaces every static data holder and both managers, clears the
								// job name and folder, and then redraws the grid empty before
								// moving to the next step.
								ST = new StandPoint_Setting(mCtx);
								datainfo = new DataPointInfo();
								OriginData = new DataPointInfo();
								datainfo_DGN = new DataPointInfo();
								MES_cm = new CommandManager();
								MES_cm.constructor(true);
								DES_cm = new CommandManager();
								DES_cm.constructor(false);
								Constants.opneJobFileDir = "";
								Constants.opneJobName = "";
								commitExcelSheet();
								popupAsk(R.id.btn_OK);
								break;

							case R.id.btn_OK:
								popupAsk(0);
								break;

							case R.id.mes_delete:
								// The same index is removed from datainfo, from OriginData when
								// conversion is on and it has entries, and from every undo and
								// redo snapshot, so stepping through the history later keeps rows
								// aligned with the shorter list. The row is then removed from the
								// open job file.
								int curIdx = num - 1;

								datainfo.deletePoint(curIdx);
								if (ST.getIsconvert()) {
									if (OriginData.Pointname.size() != 0) {
										OriginData.deletePoint(curIdx);
									}
								}

								if (MES_cm.redoInfos.size() != 0) {
									for (int i = 0; i < MES_cm.redoInfos.size(); i++) {
										MES_cm.redoInfos.get(i).deletePoint(curIdx);
									}
								}

								if (MES_cm.undoInfos.size() != 0) {
									for (int i = 0; i < MES_cm.undoInfos.size(); i++) {
										MES_cm.undoInfos.get(i).deletePoint(curIdx);
									}
								}

								try {
									// This also runs when no job is open and the folder path is
									// empty. An IOException is then ignored silently, because the
									// failure toast appears only when a job file is open.
									FileModules.rowDeletData(Constants.opneJobFileDir, curIdx);
								} catch (IOException e) {
									if (!Constants.opneJobFileDir.equals("")) Toast.makeText(mCtx, R.string.file_save_fail, Toast.LENGTH_SHORT).show();
								}

								commitExcelSheet();
								break;

							case R.id.disconnect:
								// Disconnect changes only the live measured list. Undo and redo
								// snapshots are left untouched.
								DataPointInfo source = datainfo;

								source.disconnectPoint(num - 1);
								commitExcelSheet();
								break;

							default:
								break;
						}
						dialog.dismiss();
						break;


					case R.id.btn_Cancel:
						if(type == R.id.btn_OK) {
							// Cancel in the btn_OK step means "load instead of starting fresh", so
							// it opens the measured-file loader. Cancel in the other steps only
							// closes the dialog.
							MainActivity.ReplaceFragment(FileLoadFragment.newInstance(true), false, "FILELOAD",0,R.string.load_mes_file);                        }
						dialog.dismiss();
						break;

				}
			}
		};

		btn_OK.setOnClickListener(clickEvent);
		btn_Cancel.setOnClickListener(clickEvent);

		dialog.setCancelable(false);
		dialog.show();

	}

	PopupMenu.OnMenuItemClickListener fileMenuListener = new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {

				case R.id.measure_file:
					MainActivity.ReplaceFragment(FileLoadFragment.newInstance(true), false, "FILELOAD",0,R.string.load_mes_file);
					break;

				case R.id.design_file:
					MainActivity.ReplaceFragment(FileLoadFragment.newInstance(false, true), false, "FILELOAD",0,R.string.load_des_file);
					break;

				case R.id.measure_save:
					MainActivity.ReplaceFragment(FileSaveFragment.newInstance(true), false, "FILESAVE",0,R.string.save_des_file);
					break;

				case R.id.design_save:
					MainActivity.ReplaceFragment(FileSaveFragment.newInstance(false), false, "FILESAVE",0,R.string.save_des_file);
					break;

				case R.id.new_measure:
					// With no job open and no points there is nothing to discard, so the flow
					// skips straight to the btn_OK step. Otherwise the discard confirmation comes
					// first.
					if(Constants.opneJobName.equals("")) {
						if(datainfo.Pointname.size() == 0) {
							popupAsk(R.id.btn_OK);
						} else {
							popupAsk(R.id.new_measure);
						}
					} else {
						popupAsk(R.id.new_measure);
					}
					break;

				case R.id.exit:
					exitProgram();
					break;

			}

			return true;

		}
	};

	PopupMenu.OnMenuItemClickListener analysisMenuListener = new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {

				case R.id.des_list:
					MainActivity.ReplaceFragment(AnalysisDesignListFragment.newInstance(), false, "AnalysisDesignList",0,R.string.look_des_list);
					break;

				case R.id.auto_connect:
					MainActivity.ReplaceFragment(AnalysisAutoConnectFragment.newInstance(), false, "AUTOCONNECT",0,R.string.connect_auto);
					break;

				case R.id.edit_des:
					MainActivity.ReplaceFragment(AnalysisDesignEditFragment.newInstance(), false, "AnalysisDesignEdit",0,R.string.edit_des_pt);
					break;

				// These three entries only open the explanation dialog. The row is picked on the
				// next header tap.
				case R.id.manual_connect:
					popupDialogSelectPt(R.id.manual_connect);
					break;

				case R.id.disconnect:
					popupDialogSelectPt(R.id.disconnect);
					break;

				case R.id.mes_delete:
					popupDialogSelectPt(R.id.mes_delete);
					break;

			}

			return true;

		}
	};

	PopupMenu.OnMenuItemClickListener calculateMenuListener = new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {

				case R.id.angle_line:
					MainActivity.ReplaceFragment(CalAng2LineFragment.newInstance(), false, "CALANG2LINE",0,R.string.angle_between_2line);
					break;

				case R.id.angle_material:
					MainActivity.ReplaceFragment(CalAng2PlaneFragment.newInstance(), false, "CALANG2PLANE",0,R.string.angle_between_2plane);
					break;

				case R.id.angle_material_3pt:
					MainActivity.ReplaceFragment(CalAng2Plane6PtFragment.newInstance(), false, "CALANG2PLANE6PT",0,R.string.angle_between_2plane_6pt);
					break;

				case R.id.angle_3pt:
					MainActivity.ReplaceFragment(CalAng3PointFragment.newInstance(), false, "CALANG3PT",0,R.string.angle_between_3pt);
					break;

				case R.id.cal_circle_center:
					MainActivity.ReplaceFragment(CalCenterCircleFragment.newInstance(), false, "CALCIRCLE",0,R.string.cal_circle_center);
					break;


				case R.id.circle_center_fit:
					MainActivity.ReplaceFragment(CalCenterCircleBestfitFragment.newInstance(), false, "CALCIRCLEBESTFIT",0,R.string.cal_circle_center_mean);
					break;


				case R.id.distance:
					MainActivity.ReplaceFragment(CalPointDistanceFragment.newInstance(), false, "CALPOINTDISTANCE",0,R.string.distance_2pt);
					break;

				case R.id.flatness:
					MainActivity.ReplaceFragment(CalOblatenessFragment.newInstance(), false, "CALOBLATENESS",0,R.string.planarity);
					break;

				case R.id.arc:
					MainActivity.ReplaceFragment(CalArcLengthFragment.newInstance(), false, "CALARCLEN",0,R.string.arc_length);
					break;

				case R.id.linearity:
					MainActivity.ReplaceFragment(CalLinearityFragment.newInstance(), false, "CALSTRLINE",0,R.string.linearity);
					break;

			}

			return true;

		}
	};

	PopupMenu.OnMenuItemClickListener settingMenuListener = new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
				case R.id.communicate:
					// The communication screen needs every runtime permission. If one is missing,
					// the request is repeated instead of opening the screen, and a later full
					// grant runs ini_tool through request code 3.
					if(!permissonChek_bol()) PermissionCheck();
					else MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(), false, "DEVICE CONFIG",0,R.string.com_set);
					break;
				case R.id.area:
					MainActivity.ReplaceFragment(AreaSettingFragment.newInstance(), false, "Area Setting",0,R.string.area_setting);
					break;
				case R.id.temperature:
					MainActivity.ReplaceFragment(DegreeCelsiusFragment.newInstance(), false, "DegreeCelsius",0,R.string.temperature_setting);
					break;
				case R.id.listFilter:
					MainActivity.ReplaceFragment(ListFilterFragment.newInstance(), false, "LISTFILTER",0,R.string.list_filter);
					break;
				case R.id.digit:
					MainActivity.ReplaceFragment(DigitFragment.newInstance(), false, "DIGIT",0,R.string.digit);
					break;
				case R.id.tilt:
					MainActivity.ReplaceFragment(TiltCorrectionFragment.newInstance(), false, "TILT CORRECTION",0,R.string.tilt_correction);
					break;
			}

			return true;

		}
	};

	/**
	 * Each new-measurement entry first checks for an open job. If one is open, DialogShowMessage
	 * asks whether to discard it and receives 0 to 3 to say which screen to open afterwards.
	 * Constants.MenuType records the flow, with 2 and 3 for the two design-connect modes, so that
	 * "cont" can resume it.
	 */
	PopupMenu.OnMenuItemClickListener MeasureMenuListener = new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
				case R.id.standard:
					if (!Constants.opneJobName.equals("")) {
						DialogShowMessage(0);
					}else {
						MainActivity.ReplaceFragment(BasicMeasureFileFragment.newInstance(), false, "BASICMEASUREFILE", 0, R.string.basic_Measure);
					}
					break;
				case R.id.connect_2pt:
					if (!Constants.opneJobName.equals("")) {
						DialogShowMessage(1);
					}else {
						Constants.MenuType = 2;
						MainActivity.ReplaceFragment(DesignFileFragment.newInstance(2), false, "DESIGNFILE", 0, R.string.connect_2pt);
					}
					break;
				case R.id.connect_3pt:
					if (!Constants.opneJobName.equals("")) {
						DialogShowMessage(2);
					}else {
						Constants.MenuType = 3;
						MainActivity.ReplaceFragment(DesignFileFragment.newInstance(3), false, "DESIGNFILE", 0, R.string.connect_3pt);
					}
					break;
				case R.id.draft:
					if (!Constants.opneJobName.equals("")) {
						DialogShowMessage(3);
						break;
					}else {
						MainActivity.ReplaceFragment(DraftMarkingCheckFragment.newInstance(), false, "DRAFTMARKING", 0, R.string.draft_measure);
					}
					break;
				case R.id.cont:
					// Resume does nothing without an open job. Otherwise Constants.MenuType picks
					// the screen. 0, 1 or 4 resumes basic measurement and forces MenuType to 4. 2
					// or 3 resumes design-connect with second argument 0 or 1. 5 resumes draft
					// checking with the saved draft parameters. Any other value opens nothing.
					// continueType is set to 1 for basic and 2 for design-connect, and
					// onBackPressed reads it.
					if (Constants.opneJobName.equals("")) {
						break;
					}else {
						Constants.OffsetBack = false;
						if (Constants.MenuType == 0 || Constants.MenuType == 1 || Constants.MenuType == 4) {
							Constants.continueType = 1;
							Constants.MenuType = 4;
							MainActivity.ReplaceFragment(BasicMeasureFragment.newInstance(2, Constants.BasicType), true, "BASICMEASURE", 0, R.string.basic_Measure);
						} else if (Constants.MenuType == 2) {
							Constants.continueType = 2;
							MainActivity.ReplaceFragment(DesignConnectMeasureFragment.newInstance(1, 0), true, "DESIGNMEASURE", 0, R.string.connect_2pt);
						} else if (Constants.MenuType == 3) {
							Constants.continueType = 2;
							MainActivity.ReplaceFragment(DesignConnectMeasureFragment.newInstance(1, 1), true, "DESIGNMEASURE", 0, R.string.connect_3pt);
						} else if (Constants.MenuType == 5) {
							MainActivity.ReplaceFragment(DraftMarkingCheckMeasureFragment.newInstance(Constants.draft_angle, Constants.draft_interval, Constants.job_axisType), true, "DRAFTMARKINGCHECK", 0, R.string.draft_measure);
						}
					}
					break;
			}
			return true;
		}
	};

	PopupMenu.OnMenuItemClickListener transMenuListener = new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
				case R.id.axis_2pt:
					MainActivity.ReplaceFragment(Trans2ptFragment.newInstance(false), false, "TRANS2PT",0,R.string.trans_menu_2pt_trans);
					break;
				case R.id.axis_3pt:
					MainActivity.ReplaceFragment(Trans3ptFragment.newInstance(false), false, "TRANS3PT",0,R.string.trans_menu_3pt_trans);
					break;
				case R.id.level:
					// checkListData returns 0 only when both lists are empty, so levelling needs
					// at least one point in either list.
					if(checkListData() == 0) {
						Toast.makeText(mainActivity, mainActivity.getString(R.string.err_msg9), Toast.LENGTH_SHORT).show();
					}else MainActivity.ReplaceFragment(TransLevelFragment.newInstance(), false, "LEVELSETTING",0,R.string.trans_menu_level_setting);
					break;
				case R.id.move_1pt:
					MainActivity.ReplaceFragment(Trans1ptMoveFragment.newInstance(), false, "MOVE1PT",0,R.string.trans_menu_move1pt);
					break;
				case R.id.move_2pt:
					MainActivity.ReplaceFragment(Trans2ptMoveFragment.newInstance(), false, "MOVE2PT",0,R.string.trans_menu_move2pt);
					break;
				case R.id.move_3pt:
					MainActivity.ReplaceFragment(Trans3ptMoveFragment.newInstance(), false, "MOVE3PT",0,R.string.trans_menu_move3pt);
					break;
				case R.id.rotate_angle:
					MainActivity.ReplaceFragment(TransRotateAngleFragment.newInstance(), false, "ROTATEANGLE",0,R.string.trans_menu_rotate_angle);
					break;
				case R.id.rotate_dist:
					MainActivity.ReplaceFragment(TransRotateDistFragment.newInstance(), false, "ROTATEDIST",0,R.string.trans_menu_rotate_distance);
					break;
				case R.id.backward:
					// The grid is redrawn only when the manager reports that a step was actually
					// applied.
					if( MES_cm.Undo() ) commitExcelSheet();
					break;
				case R.id.backward_2:
					if( MES_cm.allUndo() ) commitExcelSheet();
					break;
				case R.id.go:
					if( MES_cm.Redo() ) commitExcelSheet();
					break;
				case R.id.go_2:
					if( MES_cm.allRedo() ) commitExcelSheet();
					break;
			}

			return true;

		}
	};

	/**
	 * Flags row pos when its measured point differs from its connected design point by at least
	 * Constants.filteREF_Val, comparing the difference multiplied by 10. filterType 0 uses the 3D
	 * distance from CalAlgorithm.GetDistance; 1 and 2 use the absolute X or Y difference; any
	 * other value uses Z. For example, with filterType 2, measured Y 12.5 and design Y 12.25
	 * differ by 0.25, which times 10 gives 2.5: a threshold of 2.5 flags the row and 3.0 does not.
	 * Unconnected rows are never flagged, and the method always sets useFilter and returns true.
	 */
	private boolean setFilter(int pos){
		if(Constants.filterType == 0) {
			// pos indexes pointname_DGN, pointlist and pointlist_DGN together, so all three must
			// be at least pos + 1 long.
			if(!datainfo.pointname_DGN.get(pos).equals("")) {
				ArrayList<OutDouble> dResList = new ArrayList<>();
				ArrayList<Point3d> dIn = new ArrayList<>();
				Point3d temp = new Point3d();

				temp.setX(datainfo.pointlist.get(pos).x);
				temp.setY(datainfo.pointlist.get(pos).y);
				temp.setZ(datainfo.pointlist.get(pos).z);
				dIn.add(temp);
				temp = new Point3d();
				temp.setX(datainfo.pointlist_DGN.get(pos).x);
				temp.setY(datainfo.pointlist_DGN.get(pos).y);
				temp.setZ(datainfo.pointlist_DGN.get(pos).z);
				dIn.add(temp);
				CalAlgorithm.GetDistance(dIn, dResList);
				if(Math.abs(dResList.get(0).getValue()*10) >= Constants.filteREF_Val){
					datainfo.editFilter(pos, true);
				}else{
					datainfo.editFilter(pos, false);
				}
			}else{
				datainfo.editFilter(pos, false);
			}
		}else{
			if(!datainfo.pointname_DGN.get(pos).equals("")) {
				double dStand = 0, dTarget = 0;

				if (Constants.filterType == 1) {
					dStand = datainfo.pointlist.get(pos).x;
					dTarget = datainfo.pointlist_DGN.get(pos).x;
				} else if (Constants.filterType == 2) {
					dStand = datainfo.pointlist.get(pos).y;
					dTarget = datainfo.pointlist_DGN.get(pos).y;
				} else {
					dStand = datainfo.pointlist.get(pos).z;
					dTarget = datainfo.pointlist_DGN.get(pos).z;
				}
				if (Math.abs(dStand - dTarget) * 10 >= Constants.filteREF_Val) {
					datainfo.editFilter(pos, true);
				} else {
					datainfo.editFilter(pos, false);
				}
			}else{
				datainfo.editFilter(pos, false);
			}
		}
		Constants.useFilter = true;
		return true;
	}

	/**
	 * Rebuilds the whole grid from datainfo. It makes one PointDataItem per measured point and
	 * then exactly 1000 rows of 7 cells, filled rows first and blank rows after. Filter flags are
	 * recomputed for every point on each call while Constants.useFilter is on, and cleared
	 * otherwise. The cells list is replaced rather than edited, and the final refresh is posted
	 * with runOnUiThread so it runs on the UI thread whichever thread calls this.
	 */
	@Override
	public void commitExcelSheet() {
		List<PointDataItem> data = new ArrayList<>();
		if(datainfo.pointlist.size() != 0){
			for(int i = 0; i < datainfo.pointlist.size(); i++) {
				if(Constants.useFilter) setFilter(i);
				else datainfo.editFilter(i, false);
				PointDataItem SetData = new PointDataItem();
				CoordinateTransform.Point3d mesPoint = datainfo.pointlist.get(i);

				SetData.setPointName(datainfo.Pointname.get(i));
				SetData.setPointX(mesPoint.x);
				SetData.setPointY(mesPoint.y);
				SetData.setPointZ(mesPoint.z);

				// A non-empty design name marks the row as connected. Only then are the connection
				// name and the deviations filled.
				if(!datainfo.pointname_DGN.get(i).equals("") && datainfo.pointlist_DGN.size() >= i) {
					CoordinateTransform.Point3d conPoint = datainfo.pointlist_DGN.get(i);

					// Column 3 shows the design name and measured name joined by "-", for example
					// "D1-P1". Each deviation is the measured value minus the design value on that
					// axis.
					SetData.setCONN_DesignName(datainfo.pointname_DGN.get(i) + "-" +datainfo.Pointname.get(i));
					SetData.setSD_X(mesPoint.x - conPoint.x);
					SetData.setSD_Y(mesPoint.y - conPoint.y);
					SetData.setSD_Z(mesPoint.z - conPoint.z);
				}
				data.add(SetData);
			}
		}
		cells = new ArrayList<>();
		for(int x = 0; x < data.size(); x++) {
			List<Cell> subCells = new ArrayList<>();
			cells.add(subCells);
			PointDataItem order = data.get(x);

			Cell cell0 = new Cell(x, 0);
			Cell cell1 = new Cell(x, 1);
			Cell cell2 = new Cell(x, 2);
			Cell cell3 = new Cell(x, 3);
			Cell cell4 = new Cell(x, 4);
			Cell cell5 = new Cell(x, 5);
			Cell cell6 = new Cell(x, 6);

			// A NaN coordinate is shown as an empty cell instead of "NaN".
			if(Double.isNaN(order.getPointX())) {
				cell0.setVal("");
			}else {
				cell0.setVal(DigitModule.applyDigit(order.getPointX()));
			}

			if(Double.isNaN(order.getPointY())) {
				cell1.setVal("");
			}else {
				cell1.setVal(DigitModule.applyDigit(order.getPointY()));
			}

			if(Double.isNaN(order.getPointZ())) {
				cell2.setVal("");
			}else {
				cell2.setVal(DigitModule.applyDigit(order.getPointZ()));
			}

			boolean isConnectedYN = false;
			if(order.getCONN_DesignName() != null) {
				isConnectedYN = true;
				cell3.setVal(order.getCONN_DesignName());
			}

			if(isConnectedYN) {
				cell4.setVal(DigitModule.applyDigit(order.getSD_X()));
				// Y deviation is shown with an S (negative) or P (positive) prefix
				double APP_DGT = Double.parseDouble(DigitModule.applyDigit(order.getSD_Y()));
				if(APP_DGT < 0) {
					cell5.setVal("S:" + DigitModule.applyDigit(Math.abs(order.getSD_Y())));
				}else if(APP_DGT > 0){
					cell5.setVal("P:" + DigitModule.applyDigit(order.getSD_Y()));
				}else{
					cell5.setVal(DigitModule.applyDigit(order.getSD_Y()));
				}
				cell6.setVal(DigitModule.applyDigit(order.getSD_Z()));
			}

			subCells.add(cell0);
			subCells.add(cell1);
			subCells.add(cell2);
			subCells.add(cell3);
			subCells.add(cell4);
			subCells.add(cell5);
			subCells.add(cell6);

			// A connected row marks all 7 cells and its header, so the adapter can style the whole
			// row.
			if(isConnectedYN) {
				for(int i = 0; i < subCells.size(); i++) {
					subCells.get(i).setConnected(true);
				}
				colTitles.get(x).setConnected(true);
			} else {
				colTitles.get(x).setConnected(false);
			}
		}

		int size = data.size();
		// Pads from the point count up to 1000 rows with blank cells and clears those headers'
		// connected marks. This way a row that was connected before a deletion does not stay
		// marked.
		for(int i = size; i < 1000; i++) {
			colTitles.get(i).setConnected(false);
			List<Cell> subCells = new ArrayList<>();
			cells.add(subCells);

			for(int j = 0; j < 7; j++) {
				Cell cell = new Cell(i, j);
				subCells.add(cell);
			}
		}

		MainAdapter.setLeftData(colTitles);
		MainAdapter.setMajorData(cells);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Seven column headers. Each one's pos equals the cell column index that cellListener uses
	 * when a header is tapped.
	 */
	private List<RowTitle> genRowData() {

		String[] names = new String [7];
		names[0] = getString(R.string.X);
		names[1] = getString(R.string.Y);
		names[2] = getString(R.string.Z);
		names[3] = getString(R.string.CONNECT);
		names[4] = getString(R.string.X_error);
		names[5] = getString(R.string.Y_error);
		names[6] = getString(R.string.Z_error);

		List<RowTitle> list = new ArrayList<RowTitle>();

		for(int i = 0; i < 7; i++) {
			RowTitle rowTitle = new RowTitle();
			rowTitle.setValue(names[i]);
			rowTitle.setPos(i);
			list.add(rowTitle);
		}
		return list;
	}

	/**
	 * 1000 row headers numbered from "1" as text. cellListener parses the number back and
	 * subtracts one to get the row index.
	 */
	private List<ColTitle> genColData() {

		List<ColTitle> ColList = new ArrayList<ColTitle>();

		for (int i = 0; i < 1000; i++) {
			ColTitle colTitle = new ColTitle();
			colTitle.setNumber(String.valueOf(i + 1));
			ColList.add(colTitle);
		}

		return ColList;
	}

	/**
	 * Blank initial cells. commitExcelSheet replaces this list on its first call from InitView.
	 */
	private List<List<Cell>> genCellData() {
		List<List<Cell>> cells = new ArrayList<>();

		for (int i = 0; i < 1000; i++) {
			List<Cell> list = new ArrayList<Cell>();
			cells.add(list);
			for (int j = 0; j < 7; j++) {
				Cell cell = new Cell(i, j);
				list.add(cell);
			}
		}
		return cells;

	}


	/**
	 * Central navigation. It replaces whatever is in the main container, adds the change to the
	 * back stack under the tag, and records it in fragmentMonitor with its menu type and title.
	 * The event routers later look fragments up by these tags, so opening a screen under a
	 * different tag stops it from receiving events. If the commit throws, for example because
	 * state is already saved, a toast is shown and the monitor is not updated.
	 */
	public static void ReplaceFragment(Fragment fragment, boolean useAnimation, String tag, int MenuType, int Title) {

		FragmentManager fragManager = mAct.getSupportFragmentManager();
		FragmentTransaction transaction = fragManager.beginTransaction();

		if (useAnimation) {
			transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
		}

		try {
			transaction.replace(R.id.fl_activity_main_container, fragment, tag);
			transaction.addToBackStack(tag);
			transaction.commit();

			fragmentMonitor.SetNowFragment(fragment,MenuType,Title);
		} catch (Exception e) {
			Toast.makeText(mCtx, "Fragment Move Fail + \n" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Pops synchronously until exactly one back-stack entry remains. With zero or one entry it
	 * does nothing.
	 */
	private static void removeAllFragments(FragmentManager manager) {
		while (manager.getBackStackEntryCount() > 1) {
			manager.popBackStackImmediate();
		}
	}

	/**
	 * The removal is not added to the back stack, so Back cannot bring the fragment back.
	 */
	public static void RemoveFragment(Fragment fragment) {
		FragmentManager fragManager = mAct.getSupportFragmentManager();
		FragmentTransaction transaction = fragManager.beginTransaction();

		transaction.remove(fragment);

		transaction.commit();
	}

	/**
	 * A fragment already shown under the same tag is removed in the same transaction, so the
	 * dialog is not stacked twice. The transaction goes on the back stack, so Back dismisses it.
	 */
	public static void ShowDialogPopup(DialogFragment fragment, String tag) {
		FragmentTransaction transaction = mAct.getSupportFragmentManager().beginTransaction();
		Fragment prev = mAct.getSupportFragmentManager().findFragmentByTag(tag);

		if (prev != null) {
			transaction.remove(prev);
		}
		transaction.addToBackStack(tag);
		fragment.show(transaction, tag);
	}

	/**
	 * Returns whatever fragment occupies the container, or null when it is empty.
	 */
	public static Fragment getNowFragment() {
		return mAct.getSupportFragmentManager().findFragmentById(R.id.fl_activity_main_container);
	}

	public static Fragment findFragmentByTAG(String strMsg)
	{
		return mAct.getSupportFragmentManager().findFragmentByTag(strMsg);
	}

	/**
	 * Back is ignored while a survey is running or Constants.onBackCheck is set. With no fragment
	 * in the container, the call on null throws and the exit dialog appears instead of the
	 * activity closing. With a fragment present, fragmentMonitor is popped before super pops the
	 * back stack, keeping the two in step.
	 */
	@Override
	public void onBackPressed() {
		if(Constants.SurveyStart) {

		} else if(Constants.onBackCheck) {

		} else {
			Fragment nowFrag = getNowFragment();

			try {
				int count = nowFrag.getParentFragmentManager().getBackStackEntryCount();
			} catch (Exception e){
				exitProgram();
				return;
			}

			if(nowFrag instanceof BasicMeasureFragment) {
				if(Constants.continueType == 1) {
					fragmentMonitor.PopFragment();
				}else {
					fragmentMonitor.PopFragment();
				}
			}else if(nowFrag instanceof DesignConnectMeasureFragment) {
				if(Constants.continueType == 2){
					fragmentMonitor.PopFragment();
				}else {
					fragmentMonitor.PopFragment();
				}
			}else {
				fragmentMonitor.PopFragment();
			}

			super.onBackPressed();
		}
	}



	/**
	 * Runs once permissions are granted. It creates the Bluetooth module and the storage helper,
	 * then checks the license. On Android Q and later the check runs only when
	 * RequestBlockSyncPermission returns true; otherwise the request-1005 branch of
	 * onActivityResult runs it after a folder is picked. Earlier versions use LowActivation. A
	 * failed check shows MessageBox, whose button ends the process, and returns before the app
	 * folders are set up.
	 */
	public void ini_tool() {
		mBlueToothModule = BlueToothModule.newInstance(this);

		mSAFClass = new SAFClass(this);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			if (!mSAFClass.RequestBlockSyncPermission(mainActivity)) {
			}else{
				if (!Activation()){
					MessageBox msgbox = new MessageBox(mCtx);
					msgbox.show();
					return;
				}
			}
		} else {
			if (!LowActivation()){
				MessageBox msgbox = new MessageBox(mCtx);
				msgbox.show();
				return;
			}
		}

		CheckBlockSyncDefaultFolder();
		// PackageDir is the app-specific folder where the downloaded package is written and read.
		File backupRoot =  new File(getExternalFilesDir(null) + "/" + "BlockSync");
		Constants.PackageDir = getExternalFilesDir(null) + "/" + "BlockSync";
		if (!backupRoot.exists()){
			backupRoot.mkdir();
		}
	}

	/**
	 * mkdir creates only the last segment, so the shared Download directory must already exist.
	 */
	private void CheckBlockSyncDefaultFolder(){
		String sDownerpath = Environment.getExternalStorageDirectory().getPath();
		File BlockSyncDownload = new File(sDownerpath+"/Download/BlockSync");
		if (!BlockSyncDownload.exists()){
			BlockSyncDownload.mkdir();
		}
	}

	/**
	 * Request 4 handles the Bluetooth-enable prompt. On success it auto-connects only if no device
	 * is connected and neither device-setup mode nor finish mode is active. Request 1005 handles a
	 * document-tree pick: the tree path is split at ':', and the part after the colon must equal
	 * the app's Download subfolder exactly. A different folder shows the request again with a
	 * toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == 4){
			if (resultCode == RESULT_OK) {
				if (!Constants.ConnectedDevice && !Constants.SetdeviceMode && !Constants.FinishMode) {
					autoDeviceConnect();
				}
			} else Toast.makeText(this, R.string.BLUETOOTH_ACTIVATE_FAIL, Toast.LENGTH_LONG).show();

		}else if (requestCode == 1005 && resultCode == RESULT_OK){
			if (data == null)
				return;
			Uri treeUri = data.getData();
			File f = new File(treeUri.getPath());
			String []path = f.getPath().split(":");

			if (path.length > 1 && path[1].equals("Download/BlockSync")){

				Constants.APP_DOWNLOAD_URI = treeUri;
				// A persistable grant keeps read and write access to the tree after the app
				// restarts, which Activation needs on later launches.
				getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				if (!mSAFClass.RequestBlockSyncPermission(MainActivity.mainActivity)){
				}else{
					if (!Activation()){
						MessageBox msgbox = new MessageBox(mCtx);
						msgbox.show();
					}
				}
			}else{
				mSAFClass.showRequst(mCtx);
				Toast.makeText(mCtx, mainActivity.getString(R.string.permission_msg2), Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void blockPermissionFinished() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The shared static SoundPool is released only when this instance is still the registered
		// mainActivity, so destroying an older instance after a newer one has started does not
		// release the newer instance's pool.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onDownloadReceiver);
		if (mainActivity == this && sound_pool != null) {
			sound_pool.release();
		}
		super.onDestroy();
	}

	/**
	 * Request 3 is the startup permission set. Any denial shows a blocking dialog offering to quit
	 * or open the app's settings page, and ini_tool does not run; otherwise ini_tool runs,
	 * including when the result array is empty. Request 1 starts the download service when the
	 * grant succeeds. Request 2 installs the package on Android O and later, but only once
	 * installing from unknown sources is allowed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 3) {
			if (grantResults.length > 0) {
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

						new AlertDialog.Builder(MainActivity.this)
								.setTitle(getResources().getString(R.string.notice))
								.setMessage(getResources().getString(R.string.authority_set))
								.setPositiveButton(getResources().getString(R.string.finish), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										finish();
									}
								})
								.setNegativeButton(getResources().getString(R.string.authority), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

										Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										mIntent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
										getApplicationContext().startActivity(mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
									}
								}).setCancelable(false).show();

						return;
					}
				}
			}
			ini_tool();
		}else if (requestCode == 1){
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startFileDownload();
			} else {
				Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode == 2){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (getPackageManager().canRequestPackageInstalls()) {
					installAPK();
				}
			}
		}
	}

	/**
	 * From Android 12 (S), the three newer Bluetooth runtime permissions are checked instead of
	 * the legacy BLUETOOTH one. Both branches also require storage, phone-state and fine-location
	 * permissions.
	 */
	private boolean permissonChek_bol(){

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {

			return (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this,
					Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this,
					Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this,
					Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
			);
		}else{
			return (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this,
					Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
			);
		}
	}

	/**
	 * Either requests the missing set under code 3, whose result handler runs ini_tool, or runs
	 * ini_tool directly when everything is already granted. Either way, ini_tool follows a full
	 * grant.
	 */
	public void PermissionCheck() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			if (!permissonChek_bol()){
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.BLUETOOTH_CONNECT,
						Manifest.permission.BLUETOOTH_ADVERTISE,
						Manifest.permission.BLUETOOTH_SCAN
				}, 3);
			}else {
				ini_tool();
			}
		}else{
			if (!permissonChek_bol()){
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.BLUETOOTH
				}, 3);
			}else {
				ini_tool();
			}
		}
	}

	@Override
	public void autoDeviceConnect() {
		CustomShardPreference pref = new CustomShardPreference(mainActivity);
		String devicesName = pref.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_name");
		String devicesMac = pref.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_mac");
		// Connects only when both the saved device name and the MAC address are non-empty, so
		// nothing happens before a device has been configured.
		if (!devicesMac.equals("") && !devicesName.equals("")) {
			mBlueToothModule.connectDevice(devicesName, devicesMac);
		}
	}

	/**
	 * Forwards a point from the device to the active measuring screen: basic measurement when it
	 * is current, otherwise the design-connect screen found by its tag. If no design-connect
	 * screen is found, the call on null throws and the catch drops the point.
	 */
	@Override
	public void Trans_Message(Point3d pt) {
		Fragment nowFragment = getNowFragment();

		try{
			if (nowFragment instanceof BasicMeasureFragment) {
				BasicMeasureFragment frag = (BasicMeasureFragment) findFragmentByTAG("BASICMEASURE");
				frag.Trans_Message(pt);
			} else  {
				DesignConnectMeasureFragment frag = (DesignConnectMeasureFragment) findFragmentByTAG("DESIGNMEASURE");
				frag.Trans_Message(pt);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void CalculateCenterCircle(Point3d CircleCenterPt, double Radius, ArrayList<CF3Point> FitPoints) {
		// The result screen is opened from the fit callback without animation and is recorded
		// under its own tag for SavedCenterCircle.
		ReplaceFragment(CalCenterCircleBestfitResultFragment.newInstance(CircleCenterPt, Radius, FitPoints), false, "CALCIRCLERESULT", 0, R.string.cal_result);
	}

	@Override
	public void playSoundPool(int type_Beep, float leftVolume, float rightVolume, int priority, int loop, float rate) {
		// new Handler() binds to the calling thread's Looper, so callers must be on a thread that
		// has one, such as the UI thread. Types other than 1, 2 and 3 play nothing.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if(type_Beep == 1) {
					sound_pool.play(waterdrop, leftVolume, rightVolume, priority, loop, rate);
				}else if(type_Beep == 2) {
					sound_pool.play(connected, leftVolume, rightVolume, priority, loop, rate);
				}else if(type_Beep == 3) {
					sound_pool.play(doorbell, leftVolume, rightVolume, priority, loop, rate);
				}
			}
		});
	}

	/**
	 * Releases any pool left by an earlier instance before building a new one with up to 5
	 * simultaneous streams. load is asynchronous, so a play request made right after startup can
	 * be silent until loading finishes.
	 */
	private void setBeep() {
		AudioAttributes audioAttributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
				.build();
		if (sound_pool != null) {
			sound_pool.release();
		}
		sound_pool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(5).build();
		waterdrop = sound_pool.load(mainActivity, R.raw.waterdrop, 1);
		connected = sound_pool.load(mainActivity, R.raw.connected, 1);
		doorbell = sound_pool.load(mainActivity, R.raw.doorbell, 1);
	}

	/**
	 * Same routing as Trans_Message: basic measurement when it is current, otherwise the
	 * design-connect screen, with failures swallowed.
	 */
	@Override
	public void Circel_Center(Point3d tempRad, Point3d tempCircelPt){
		Fragment nowFragment = getNowFragment();

		try{
			if (nowFragment instanceof BasicMeasureFragment) {
				BasicMeasureFragment frag = (BasicMeasureFragment) findFragmentByTAG("BASICMEASURE");
				frag.Circel_Center(tempRad, tempCircelPt);

			} else  {
				DesignConnectMeasureFragment frag = (DesignConnectMeasureFragment) findFragmentByTAG("DESIGNMEASURE");
				frag.Circel_Center(tempRad, tempCircelPt);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Sends a change id to the current screen, looked up by the tag ReplaceFragment used for it.
	 * Measuring screens receive it through SetChangelog, and calculation screens through
	 * SetTargetType. If no screen matches, nothing happens, and exceptions are swallowed.
	 */
	@Override
	public void SetChangelog(int id) {
		Fragment nowFragment = getNowFragment();

		try {
			if (nowFragment instanceof BasicMeasureFragment) {
				BasicMeasureFragment frag = (BasicMeasureFragment) findFragmentByTAG("BASICMEASURE");
				frag.SetChangelog(id);
			} else if (nowFragment instanceof DraftMarkingCheckMeasureFragment) {
				DraftMarkingCheckMeasureFragment frag = (DraftMarkingCheckMeasureFragment) findFragmentByTAG("DRAFTMARKINGCHECK");
				frag.SetChangelog(id);
			} else if(nowFragment instanceof CalAng2LineFragment) {
				CalAng2LineFragment frag = (CalAng2LineFragment) findFragmentByTAG("CALANG2LINE");
				frag.SetTargetType(id);

			} else if(nowFragment instanceof CalPointDistanceFragment) {
				CalPointDistanceFragment frag = (CalPointDistanceFragment) findFragmentByTAG("CALPOINTDISTANCE");
				frag.SetTargetType(id);

			} else if(nowFragment instanceof CalLinearityFragment) {
				CalLinearityFragment frag = (CalLinearityFragment) findFragmentByTAG("CALSTRLINE");
				frag.SetTargetType(id);

			} else if(nowFragment instanceof CalAng3PointFragment) {
				CalAng3PointFragment frag = (CalAng3PointFragment) findFragmentByTAG("CALANG3PT");
				frag.SetTargetType(id);

			} else if(nowFragment instanceof CalCenterCircleFragment) {
				CalCenterCircleFragment frag = (CalCenterCircleFragment) findFragmentByTAG("CALCIRCLE");
				frag.SetTargetType(id);

			} else if(nowFragment instanceof CalOblatenessFragment) {
				CalOblatenessFragment frag = (CalOblatenessFragment) findFragmentByTAG("CALOBLATENESS");
				frag.SetTargetType(id);

			} else if(nowFragment instanceof CalAng2PlaneFragment) {
				CalAng2PlaneFragment frag = (CalAng2PlaneFragment) findFragmentByTAG("CALANG2PLANE");
				frag.SetTargetType(id);
			}else if (nowFragment instanceof DesignConnectMeasureFragment){
				DesignConnectMeasureFragment frag = (DesignConnectMeasureFragment) findFragmentByTAG("DESIGNMEASURE");
				frag.SetChangelog(id);
			}
		} catch (Exception e) { }

	}

	@Override
	public void setMainTitle(String msg) {
		mainTitle.setText(msg);
	}

	/**
	 * Acts only while the design-file screen is current. Otherwise the file name is dropped.
	 */
	@Override
	public void getDesign_FileName(String str){
		DesignFileFragment frag = null;
		try{
			Fragment nowFragment = getNowFragment();
			if (nowFragment instanceof DesignFileFragment) {
				frag = (DesignFileFragment) findFragmentByTAG("DESIGNFILE");
				frag.getDesign_FileName(str);
			}
		} catch (Exception e) { }
	}

	@Override
	public void design_Connect(String PTname, int id, boolean RunorOK){
		DesignConnectMeasureFragment frag = null;

		try {
			Fragment nowFragment = getNowFragment();
			if (nowFragment instanceof DesignConnectMeasureFragment){
				frag = (DesignConnectMeasureFragment) findFragmentByTAG("DESIGNMEASURE");
				frag.design_Connect(PTname, id, RunorOK);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The point form reaches only basic measurement; the text form below reaches only
	 * design-connect.
	 */
	@Override
	public void OffsetBack(boolean OffsetMod, int position, Point3d IN_Point3d) {

		Fragment nowFragment = getNowFragment();
		try {
			if (nowFragment instanceof BasicMeasureFragment) {
				BasicMeasureFragment frag = (BasicMeasureFragment) findFragmentByTAG("BASICMEASURE");
				frag.OffsetBack( OffsetMod,  position,  IN_Point3d);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void OffsetBack
			(boolean OffsetMod,  int position, String Pname, String PCoord, String PError ){
		Fragment nowFragment = getNowFragment();
		try {
			if (nowFragment instanceof DesignConnectMeasureFragment) {
				DesignConnectMeasureFragment frag = (DesignConnectMeasureFragment) findFragmentByTAG("DESIGNMEASURE");
				frag.OffsetBack( OffsetMod,  position,  Pname,  PCoord,  PError);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Asks whether to discard the open job before starting another flow. No cancels. Yes resets
	 * all data as popupAsk's new_measure step does, then opens a screen by MenuType: 0 basic, 1
	 * two-point design, 2 three-point design, 3 draft. These codes belong to the menu and differ
	 * from Constants.MenuType, which is set to 2 or 3 here.
	 */
	public void DialogShowMessage(int MenuType) {
		final Dialog dialog = new Dialog(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View yourLayout = inflater.inflate(R.layout.custom_y_n_dialog, null);

		TextView tView = yourLayout.findViewById(R.id.txt_main);
		tView.setText(R.string.measure_file_msg);
		TextView tView_title = yourLayout.findViewById(R.id.tv_title);
		tView_title.setText(R.string.notice);

		Button buttonYes = (Button) yourLayout.findViewById(R.id.btn_yes);
		Button buttonNo = (Button) yourLayout.findViewById(R.id.btn_no);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
		dialog.setContentView(yourLayout);

		buttonNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		buttonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				ST = new StandPoint_Setting(mCtx);
				datainfo = new DataPointInfo();
				OriginData = new DataPointInfo();
				datainfo_DGN = new DataPointInfo();
				MES_cm = new CommandManager();
				MES_cm.constructor(true);
				DES_cm = new CommandManager();
				DES_cm.constructor(false);
				Constants.opneJobFileDir = "";
				Constants.opneJobName = "";
				commitExcelSheet();
				setMainTitle("BlockSync");
				if (MenuType == 0){
					MainActivity.ReplaceFragment(BasicMeasureFileFragment.newInstance(), false, "BASICMEASUREFILE",0,R.string.basic_Measure);
				}
				if (MenuType == 1){
					Constants.MenuType = 2;
					MainActivity.ReplaceFragment(DesignFileFragment.newInstance(2), false, "DESIGNFILE",0,R.string.connect_2pt);
				}
				if (MenuType == 2){
					Constants.MenuType = 3;
					MainActivity.ReplaceFragment(DesignFileFragment.newInstance(3), false, "DESIGNFILE",0,R.string.connect_3pt);
				}
				if (MenuType == 3){
					MainActivity.ReplaceFragment(DraftMarkingCheckFragment.newInstance(), false, "DRAFTMARKING",0,R.string.draft_measure);
				}
			}
		});

		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void MoveDraftMarkingCheckMeasure(String designPointname, double SurveyValue, int ERRorAdj) {
		ReplaceFragment(DraftMarkingCheckMeasureFragment.newInstance(designPointname, SurveyValue, ERRorAdj), false,"DRAFTMARKINGCHECK", 0, R.string.draft_measure);
	}

	/**
	 * Acts only when the circle result screen is current. It updates the monitor and then goes
	 * through the normal Back path.
	 */
	@Override
	public void SavedCenterCircle(){
		Fragment nowFragment = getNowFragment();

		if (nowFragment instanceof CalCenterCircleBestfitResultFragment) {
			MainActivity.fragmentMonitor.PopFragment_back();
			onBackPressed();
		}
	}

	/**
	 * Measuring screens receive SetTotalStationSurveyEvent; calculation and draft screens receive
	 * TotalStationConnected. Unlike the other routers, this one has no catch, so a failed tag
	 * lookup throws to the caller.
	 */
	@Override
	public void SetTotalStationSurveyEvent(){
		Fragment nowFragment = getNowFragment();

		if (nowFragment instanceof DesignConnectMeasureFragment) {
			DesignConnectMeasureFragment frag = (DesignConnectMeasureFragment) findFragmentByTAG("DESIGNMEASURE");
			frag.SetTotalStationSurveyEvent();
		}else if(nowFragment instanceof BasicMeasureFragment) {
			BasicMeasureFragment frag = (BasicMeasureFragment) findFragmentByTAG("BASICMEASURE");
			frag.SetTotalStationSurveyEvent();
		}else if(nowFragment instanceof MeasureCircleCenterFragment) {
			MeasureCircleCenterFragment frag = (MeasureCircleCenterFragment) findFragmentByTAG("MEASURECIRCLE");
			frag.SetTotalStationSurveyEvent();
		}else if(nowFragment instanceof BlockMeasureFragment) {
			BlockMeasureFragment frag = (BlockMeasureFragment) findFragmentByTAG("BLOCKMEASURE");
			frag.SetTotalStationSurveyEvent();
		}else if(nowFragment instanceof CalPointDistanceFragment) {
			CalPointDistanceFragment frag = (CalPointDistanceFragment) findFragmentByTAG("CALPOINTDISTANCE");
			frag.TotalStationConnected();
		}else if(nowFragment instanceof CalLinearityFragment) {
			CalLinearityFragment frag = (CalLinearityFragment) findFragmentByTAG("CALSTRLINE");
			frag.TotalStationConnected();
		}else if(nowFragment instanceof CalAng3PointFragment) {
			CalAng3PointFragment frag = (CalAng3PointFragment) findFragmentByTAG("CALANG3PT");
			frag.TotalStationConnected();
		}else if(nowFragment instanceof CalAng2PlaneFragment) {
			CalAng2PlaneFragment frag = (CalAng2PlaneFragment) findFragmentByTAG("CALANG2PLANE");
			frag.TotalStationConnected();
		}else if(nowFragment instanceof CalOblatenessFragment) {
			CalOblatenessFragment frag = (CalOblatenessFragment) findFragmentByTAG("CALOBLATENESS");
			frag.TotalStationConnected();
		}else if(nowFragment instanceof CalAng2LineFragment) {
			CalAng2LineFragment frag = (CalAng2LineFragment) findFragmentByTAG("CALANG2LINE");
			frag.TotalStationConnected();
		}else if(nowFragment instanceof CalCenterCircleFragment) {
			CalCenterCircleFragment frag = (CalCenterCircleFragment) findFragmentByTAG("CALCIRCLE");
			frag.TotalStationConnected();
		}else if(nowFragment instanceof DraftMarkingCheckMeasureFragment) {
			DraftMarkingCheckMeasureFragment frag = (DraftMarkingCheckMeasureFragment) findFragmentByTAG("DRAFTMARKINGCHECK");
			frag.TotalStationConnected();
		}else if(nowFragment instanceof DraftMarkingCheckFragment) {
			DraftMarkingCheckFragment frag = (DraftMarkingCheckFragment) findFragmentByTAG("DRAFTMARKING");
			frag.TotalStationConnected();
		}
	}


	/**
	 * Shown after the device connection is lost. Yes retries the auto-connect unless a connection
	 * already exists or is in progress. No opens the communication settings unless they are
	 * already showing.
	 */
	@Override
	public void disconnectedPopup() {
		final Dialog dialog = new Dialog(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View yourLayout = inflater.inflate(R.layout.custom_text_dialog, null);

		Button btn_OK, btn_Cancel;
		TextView tv_title, txt_main;
		btn_OK = (Button)yourLayout.findViewById(R.id.btn_OK);
		btn_Cancel = (Button)yourLayout.findViewById(R.id.btn_Cancel);
		tv_title = (TextView)yourLayout.findViewById(R.id.tv_title);
		txt_main = (TextView)yourLayout.findViewById(R.id.txt_main);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(yourLayout);
		tv_title.setText(getString(R.string.guide));
		txt_main.setText(getString(R.string.device_err1));
		btn_OK.setText(getString(R.string.yes));
		btn_Cancel.setText(getString(R.string.no));

		View.OnClickListener clickEvent = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {

					case R.id.btn_OK:
						if (!Constants.ConnectedDevice && !Constants.Connecttingdevice) {
							autoDeviceConnect();
						}
						dialog.dismiss();
						break;


					case R.id.btn_Cancel:
						Fragment nowFragment = getNowFragment();
						try {
							if(!(nowFragment instanceof DeviceConfigFragment)) {
								MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(), true, "DEVICE CONFIG",0,R.string.com_set);
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
						break;

				}
			}
		};

		btn_OK.setOnClickListener(clickEvent);
		btn_Cancel.setOnClickListener(clickEvent);

		dialog.setCancelable(false);
		dialog.show();
	}

	public void exitProgram(){
		final Dialog dialog = new Dialog(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View yourLayout = inflater.inflate(R.layout.custom_text_dialog, null);

		Button btn_OK, btn_Cancel;
		TextView tv_title, txt_main;
		btn_OK = (Button)yourLayout.findViewById(R.id.btn_OK);
		btn_Cancel = (Button)yourLayout.findViewById(R.id.btn_Cancel);
		tv_title = (TextView)yourLayout.findViewById(R.id.tv_title);
		txt_main = (TextView)yourLayout.findViewById(R.id.txt_main);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(yourLayout);
		tv_title.setText(getString(R.string.guide));
		txt_main.setText(getString(R.string.exit_program1));
		btn_OK.setText(getString(R.string.yes));
		btn_Cancel.setText(getString(R.string.no));

		View.OnClickListener clickEvent = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_OK:
						dialog.dismiss();
						// finishAndRemoveTask also removes the task from the recent-apps list.
						// System.exit then ends the process, which discards all static fields.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
							finishAndRemoveTask();
						} else {
							finish();
						}

						System.exit(0);
						break;
					case R.id.btn_Cancel:
						dialog.dismiss();
						break;
				}
			}
		};

		btn_OK.setOnClickListener(clickEvent);
		btn_Cancel.setOnClickListener(clickEvent);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Type 0 resets the measured manager, 1 the design manager, and any other value both.
	 */
	@Override
	public void reset_undo_redo(int type){
		if(type==0) {
			MES_cm = new CommandManager();
			MES_cm.constructor(true);
		}else if(type == 1){
			DES_cm = new CommandManager();
			DES_cm.constructor(false);
		}else{
			MES_cm = new CommandManager();
			DES_cm = new CommandManager();

			MES_cm.constructor(true);
			DES_cm.constructor(false);
		}
	}

	@Override
	public void reset_MeasurePoint(){
		Fragment nowFragment = getNowFragment();

		if (nowFragment instanceof DesignConnectMeasureFragment) {
			DesignConnectMeasureFragment frag = (DesignConnectMeasureFragment) findFragmentByTAG("DESIGNMEASURE");
			frag.reset_MeasurePoint();
		}
	}

	/**
	 * Defaults apply when nothing is stored: digit "1", tilt "off", area "100.0", temperature "0",
	 * filter threshold 0 and filter type 0. The stored text is parsed as a number, so it must be
	 * numeric.
	 */
	private void loadSetting(){
		CustomShardPreference pref = new CustomShardPreference(mainActivity);

		String sdigit = pref.getShardPreferenceToString(CustomShardPreference.setting_prefnaem, "set_digit", "1");
		String sTilt = pref.getShardPreferenceToString(CustomShardPreference.setting_prefnaem, "tilt_correction", "off");
		String sArea = pref.getShardPreferenceToString(CustomShardPreference.setting_prefnaem, "area_setting", "100.0");
		String sDegree = pref.getShardPreferenceToString(CustomShardPreference.setting_prefnaem, "degree_celsius", "0");
		String sFilterREF= pref.getShardPreferenceToString(CustomShardPreference.setting_prefnaem, "Filter_val_setting", "0");
		String sFilterType= pref.getShardPreferenceToString(CustomShardPreference.setting_prefnaem, "Filter_type_setting", "0");

		Constants.filteREF_Val = Double.parseDouble(sFilterREF);
		Constants.filterType = Integer.parseInt(sFilterType);
		Constants.sDegree = sDegree;
		Constants.sArea = sArea;
		Constants.sDigit = Integer.parseInt(sdigit);

		// Tilt correction is on for any stored value other than exactly "off".
		if(sTilt.equals("off")) {
			Constants.sTilt = false;
		}else {
			Constants.sTilt = true;
		}
	}

	/**
	 * Returns 0 when both lists are empty, 1 when both have points, 2 for measured points only and
	 * 3 for design points only.
	 */
	private int checkListData() {
		if(datainfo.pointlist.size() == 0 && datainfo_DGN.pointlist.size() == 0){
			return 0;
		}else if(datainfo.pointlist.size() != 0 && datainfo_DGN.pointlist.size() != 0){
			return 1;
		}else if(datainfo.pointlist.size() != 0){
			return 2;
		}else{
			return 3;
		}
	}

	/**
	 * Refreshes connected design coordinates. For each design point that some measured row is
	 * connected to by name, every such row receives that point's current X, Y and Z through
	 * editPointInfoDGN. For example, if design point D3 was edited and rows 2 and 7 connect to D3,
	 * both rows get the new values. With duplicate design names the later entry wins, because it
	 * is applied last.
	 */
	@Override
	public void MES_DES_sync() {
		for(int i = 0; i < datainfo_DGN.Pointname.size(); i++) {
			String Name = datainfo_DGN.Pointname.get(i);
			if(datainfo.pointname_DGN.contains(Name)) {
				for(int j = 0; j < datainfo.Pointname.size();j++) {
					if(datainfo.pointname_DGN.get(j).equals(Name)) {
						double dX = datainfo_DGN.pointlist.get(i).x;
						double dY = datainfo_DGN.pointlist.get(i).y;
						double dZ = datainfo_DGN.pointlist.get(i).z;

						CoordinateTransform.Point3d pt = new CoordinateTransform.Point3d();

						pt.setX(dX);
						pt.setY(dY);
						pt.setZ(dZ);

						datainfo.editPointInfoDGN(j, pt);
					}
				}
			}
		}
	}

	/**
	 * An empty title or confirm text keeps the defaults, the guide title and OK. The dialog is
	 * built on mCtx, the most recently created activity.
	 */
	@Override
	public void msgDlg(final String title, final String msg, final String ConfrimTxt) {
		final Dialog dialog = new Dialog(mCtx);

		LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View yourLayout = inflater.inflate(R.layout.custom_ok_dialog, null);

		Button btn_ok = yourLayout.findViewById(R.id.btn_ok);
		TextView tv_title = yourLayout.findViewById(R.id.tv_title);
		TextView txt_main = yourLayout.findViewById(R.id.txt_main);

		btn_ok.setText(getString(R.string.OK));
		tv_title.setText(getString(R.string.guide));
		txt_main.setText(msg);

		if(!ConfrimTxt.equals("")) {
			btn_ok.setText(ConfrimTxt);
		}

		if(!title.equals("")) {
			tv_title.setText(title);
		}

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(yourLayout);

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {

					case R.id.btn_ok:
						dialog.dismiss();
						break;


				}
			}
		});

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Static so that device code can call it. The target and laser buttons are visible only while
	 * a device is connected, and the laser icon follows Constants.onLaser.
	 */
	public static void change_imgbtn_Target() {
		if(Constants.ConnectedDevice) {
			img_Target.setVisibility(View.VISIBLE);
			img_TotalLaser.setVisibility(View.VISIBLE);
			if (Constants.onLaser) {
				img_TotalLaser.setImageDrawable(mCtx.getDrawable(R.drawable.total_laser_on));
			} else img_TotalLaser.setImageDrawable(mCtx.getDrawable(R.drawable.total_laser_off));

		}else {
			img_Target.setVisibility(View.INVISIBLE);
			img_TotalLaser.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.img_Target:
				if(Constants.ConnectedDevice) {
					// The target code "N" switches to "P" and sends TARGET_PRISM; any other value
					// switches to "N" and sends TARGET_NONE. Nothing changes without a connected
					// device.
					if(Constants.totalTarget.equals("N")) {
						Constants.totalTarget = "P";
						mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.TARGET_PRISM);
						img_Target.setImageDrawable(getDrawable(R.drawable.total_target_prism));
					}else {
						Constants.totalTarget = "N";
						mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.TARGET_NONE);
						img_Target.setImageDrawable(getDrawable(R.drawable.total_targetdr));
					}
				}
				break;
			case R.id.img_TotalLaser:
				if(Constants.ConnectedDevice) {
					// The command is sent before the icon and flag are updated. The flag itself
					// never waits for a reply from the device.
					if(Constants.onLaser) {
						mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.LASER_OFF);
						img_TotalLaser.setImageDrawable(getDrawable(R.drawable.total_laser_off));
						Constants.onLaser = false;
					}else {
						mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.LASER_ON);
						img_TotalLaser.setImageDrawable(getDrawable(R.drawable.total_laser_on));
						Constants.onLaser = true;
					}
				}
				break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// The target button is registered for long presses but does nothing with them. Returning
		// false leaves the press unconsumed, so the click still fires when the finger lifts.
		switch(view.getId()) {
			case R.id.img_Target:

				break;
		}
		return false;
	}

	/**
	 * Non-cancellable license notice shown when activation fails. Its only button finishes the
	 * activity and ends the process, so the app cannot be used until a valid .sn is present.
	 */
	class MessageBox extends Dialog implements View.OnClickListener {
		TextView tv_title, txt_main;
		Button btn_yes;
		Point3d _value;

		public MessageBox(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawableResource(R.color.Transparent);
			setCanceledOnTouchOutside(false);
			setCancelable(false);
			setContentView(R.layout.custom_ok_dialog);
			InitView();
		}

		private void InitView() {
			tv_title = findViewById(R.id.tv_title);
			tv_title.setText("인증");
			txt_main = findViewById(R.id.txt_main);
			txt_main.setText(getResources().getString(R.string.activation_need));
			btn_yes = findViewById(R.id.btn_ok);
			btn_yes.setOnClickListener(this);
		}

		@Override
		public void onClick(final View v) {
			v.requestFocus();
			switch (v.getId()) {
				case R.id.btn_ok:
					dismiss();
					finish();
					System.runFinalization();
					System.exit(0);
					break;
				default:
					break;

			}

		}
	}

	/**
	 * Downloads a package with a GET request from a fixed URL into PackageDir as apkfile.apk,
	 * reading the body in 1024-byte chunks until the stream ends. It returns false on any
	 * exception, including a failed lookup of the app's own package info.
	 */
	private boolean apkDownload(){
		try {
			PackageInfo i = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0);
			String currentVersionName = i.versionName;
			int currentVersionCode = i.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}


		try {
			URL url = new URL("http://203.0.113.10/app-debug.apk");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			conn.connect();

			File apkFile = new File(Constants.PackageDir, "apkfile.apk");
			FileOutputStream fos = new FileOutputStream(apkFile);

			InputStream is = conn.getInputStream();
			int len = conn.getContentLength();
			byte[] buffer = new byte[1024];
			int len1;

			while ((len1 = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len1);
			}

			fos.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Opens the system installer for your.apk in PackageDir and grants read access to the URI. If
	 * the file is missing, it only shows a toast.
	 */
	void installAPK() {
		String apkfile = Constants.PackageDir + "/your.apk";
		File apkFile = new File(apkfile);

		if (apkFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uriFromFile(getApplicationContext(), new File(apkfile)), "application/vnd.android" +
					".package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			try {
				getApplicationContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Log.e("TAG", "Error in opening the file!");
			}
		}else{
			Toast.makeText(getApplicationContext(), "installing", Toast.LENGTH_LONG).show();
		}
	}

	Uri uriFromFile(Context context, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, "kr.co.belteza.blocksync.provider", file);
		} else {
			return Uri.fromFile(file);
		}
	}

	/**
	 * Receives local broadcasts from the download service. When a "progress_update" arrives with
	 * downloadComplete true, it launches the installer for your.apk and finishes the activity.
	 * Updates without that flag are ignored.
	 */
	private BroadcastReceiver onDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("progress_update")) {
				boolean downloadComplete = intent.getBooleanExtra("downloadComplete", false);
				if (downloadComplete) {
					Toast.makeText(MainActivity.this, "completed", Toast.LENGTH_SHORT).show();

					Uri data;
					File file = new File(Constants.PackageDir + File.separator + "your.apk");

					if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
						data = FileProvider.getUriForFile(context, "kr.co.belteza.blocksync", file);
					}else{
						data = Uri.fromFile(file);
					}
					Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
					installApkIntent.setDataAndType(data, "application/vnd.android.package-archive");
					installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(installApkIntent);

					finish();
				}
			}
		}
	};

	private void startFileDownload(){
		Intent intent = new Intent(this,DownloadNotificationService.class);
		startService(intent);
	}

	/**
	 * LocalBroadcastManager delivers only broadcasts sent inside this process. onDestroy
	 * unregisters the same receiver.
	 */
	private void registerReceiver() {
		LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("progress_update");
		bManager.registerReceiver(onDownloadReceiver, intentFilter);
	}

	private void requestPermission() {
		// Request code 1 ties the result to the download branch of onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
	}
}
