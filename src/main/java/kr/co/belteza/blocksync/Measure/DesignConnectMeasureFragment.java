/*
 * Runs one total-station measuring screen: a button press sends start commands over Bluetooth, and
 * the instrument's reply of angles and slope distance comes back through
 * TotalStationSurveyedDataReceive. That reply is converted to XYZ and handed to nonApply, which
 * holds it as a pending point (now_*, Origin_*, ApplySet). Before MainActivity.ST reports a
 * converted coordinate system, each shot is stacked as a benchmark in tmp_ST and
 * MainActivity.Beforedatainfo, and the flow moves on to DesignConnectFragment. Afterwards the shot
 * is shown next to the nearest design point. Coordapply commits the pending point to
 * MainActivity.datainfo, OriginData and the job file; design_Connect calls Coordapply when a
 * design point is chosen. A two-target mode, and state kept in Constants and MainActivity statics,
 * join these steps across screens.
 */
package kr.co.belteza.blocksync.Measure;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import solleNor.SolleNor;

import java.util.ArrayList;
import java.util.List;

import kr.co.belteza.blocksync.Algorithm.CalAlgorithm;
import kr.co.belteza.blocksync.Algorithm.StandPoint_Setting;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.File.FileModules;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.BlueToothModule;
import kr.co.belteza.blocksync.Modules.CustomShardPreference;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.Point3d;
import kr.co.belteza.blocksync.Setting.DeviceConfigFragment;
import kr.co.belteza.blocksync.TotalStation.TotalStationControlTool;
import kr.co.belteza.blocksync.TotalStation.TotalStationDataListener;
import kr.co.belteza.blocksync.TotalStation.TotalStationParser;
import kr.co.belteza.blocksync.Transform.Trans2ptFragment;
import kr.co.belteza.blocksync.Transform.Trans3ptFragment;

/**
 * Serves as the click listener for every button in the layout, and as the total-station data
 * listener once SetTotalStationSurveyEvent registers it. Most of the state it changes lives in
 * static MainActivity and Constants fields, so those changes outlast the fragment and are seen by
 * the other screens it opens.
 */
public class DesignConnectMeasureFragment extends Fragment implements View.OnClickListener, TotalStationDataListener {
    Context mCtx;
    BlockSyncEventListener blockSyncEventListener;
    TotalStationControlTool mTotalStationControlTool;
    Button btn_machine_type, btn_target, btn_axis_set, btn_measure_start, btn_measure, btn_coord_set,
            btn_Cancel, btn_twotarget_cancel;
    ArrayList<String> itemArray;
    CheckBox chb_offset;
    View mView;
    TextView txt_number, txt_X, txt_Y, txt_Z, txt_log;
    /**
     * Chooses what the shared list popup shows and how its OK button acts: 0 is the machine-move
     * list, 1 is the target list. onClick sets it, and itemArray with it, before
     * ShowitemListDialog, because listPopUpDlg reads both while it is being built.
     */
    int type = 0;
    /**
     * 0 means single-target measuring and 1 means two-target (indirect) measuring. nonApply,
     * SetLogView and the button handlers branch on it, and it falls back to 0 after the second of
     * two shots is processed.
     */
    int SurveyType = 0;
    /**
     * Comes from the BENCHMARK argument. It is passed to Before_stand_set, and design_Connect uses
     * it to choose between a measureCount limit of 3 and one of 4.
     */
    int BenchmarkType = 0;
    int PointCount;
    public int Pointcount = 0;
    /**
     * The pending measured point, on the scale that mmConvertcm divides by ten for display. NaN
     * means nothing is pending; Coordapply checks only now_X before it commits.
     */
    public double now_X = Double.NaN, now_Y = Double.NaN, now_Z = Double.NaN;
    /**
     * Display-scale coordinates of the pending point, relative to the first stored point, worked
     * out by nonApply or Circel_Center while ST is not converted. In that mode Coordapply saves
     * these values instead of now_*.
     */
    public double before_X = Double.NaN, before_Y = Double.NaN, before_Z = Double.NaN;
    /**
     * Coordinates of the shot in the raw instrument frame before any transform. Coordapply stores
     * them in MainActivity.OriginData next to each committed point.
     */
    public double Origin_X = Double.NaN, Origin_Y = Double.NaN, Origin_Z = Double.NaN;
    /**
     * True while a measured point waits to be committed. While it is true, a new measurement, a
     * circle-centre measurement or the target list first asks for confirmation through
     * DialogShowMessage.
     */
    boolean ApplySet = false;
    /**
     * While ST is not converted, tmp_ST matches MainActivity.Beforedatainfo.pointlist entry for
     * entry; each add or remove in this class touches both, so their last entries stay paired. CP
     * holds ST.cp or the list returned by Stand_Set.
     */
    ArrayList<Point3d> tmp_ST, CP;
    /**
     * Set to CP, so after initView it is the same list object as MainActivity.ST.cp. In converted
     * mode Coordapply appends the raw pending point to it.
     */
    ArrayList<Point3d> data;
    int _MenuType = 1;
    /**
     * Index into MainActivity.datainfo_DGN of the design point matched to the pending shot, or -1
     * for no match. Error_TextView and design_Connect set it; Coordapply reads it to store the
     * design name and design coordinates with the point.
     */
    int Designindex = 0;
    String Designname = "";

    ArrayList<Integer> Designindexlist;
    /**
     * Recreated by every initView call; it is used only to turn degree/minute/second triples from
     * the instrument into decimal degrees.
     */
    public static SolleNor GL;
    /**
     * A second StandPoint_Setting, created at the first shot of a two-target measurement in
     * converted mode. It is fed the raw Origin_* shots, so the raw-frame counterpart of the
     * indirect point can be kept as the origin.
     */
    public static StandPoint_Setting onlyindirect;
    /**
     * Shots of the current two-target measurement, handed to TwoPointSurveyError once the second
     * arrives. The list is created when two-target mode is chosen in the list dialog and again
     * when it is cancelled.
     */
    ArrayList<Point3d> indirectPP;
    public static final String TAG = "DESIGNMEASURE";
    boolean onBackCheck = false;
    /**
     * Passed as the last argument of Stand_Set; design_Connect overwrites it with the flag given
     * for each chosen design point.
     */
    boolean _checklevel = true;

    /**
     * Packs the menu type and benchmark type into arguments, because onCreate reads them from
     * getArguments(). A fragment built any other way has no arguments, and onCreate would throw a
     * NullPointerException there.
     */
    public static DesignConnectMeasureFragment newInstance(int MenuType, int BenchmarkType) {
        Bundle args = new Bundle();
        args.putInt("MENUTYPE", MenuType);
        args.putInt("BENCHMARK", BenchmarkType);
        DesignConnectMeasureFragment fragment = new DesignConnectMeasureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _MenuType = getArguments().getInt("MENUTYPE");
        BenchmarkType = getArguments().getInt("BENCHMARK");
        // Publishes the benchmark type globally. onClick reads it to choose the 2-point or 3-point
        // transform screen, and Coordapply reads it to choose the 2-point or 3-point path, so
        // whichever fragment was created last decides for all of them.
        Constants.BasicType = BenchmarkType;

        mCtx = getContext();
        // The host context must implement BlockSyncEventListener, otherwise this cast throws
        // ClassCastException. It is used later for autoDeviceConnect and commitExcelSheet.
        final BlockSyncEventListener tmp_blockSyncEventListener = (BlockSyncEventListener) getContext();
        blockSyncEventListener = tmp_blockSyncEventListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        // On first creation the layout is inflated and a device connection may be started. On a
        // later call the old view is replaced, and initView runs again either way, which resets
        // ApplySet, Designindex and the survey flag.
        if (mView == null) {
            mView = inflater.inflate(R.layout.basic_measure_fragment, container, false);
            // With no instrument connected, a saved device name means reconnect automatically; an
            // empty one means open the device configuration screen.
            if(!Constants.ConnectedDevice){
                String[] DeviceInfo = new String[]{"", ""};
                CustomShardPreference Pref = new CustomShardPreference(MainActivity.mainActivity);
                DeviceInfo[0] = Pref.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_name");
                DeviceInfo[1] = Pref.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_mac");
                if(DeviceInfo[0].equals("")){
                    MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(),true,"DEVICE CONFIG",0, R.string.com_set);
                }else{
                    // Handler() attaches to the looper of the calling thread, here the UI thread,
                    // so the progress dialog and the connect call run only after onCreateView has
                    // returned.
                    Handler mHanlder = new Handler();
                    mHanlder.post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.pDlg = new ProgressDialog(getContext());
                            MainActivity.pDlg.setMessage(getResources().getString(R.string.CONNECTING));
                            MainActivity.pDlg.setCancelable(false);
                            // The negative button stops the Bluetooth chat service and opens
                            // device configuration. Any exception there is swallowed so that
                            // dismiss() is still reached.
                            MainActivity.pDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "중지", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        MainActivity.mBlueToothModule.mChatService.stop();
                                        MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(), true, "DEVICE CONFIG", 0, R.string.com_set);
                                    } catch (Exception e){

                                    }

                                    dialog.dismiss();
                                }
                            });
                            MainActivity.pDlg.show();
                            blockSyncEventListener.autoDeviceConnect();
                        }
                    });
                }
            }
            initView();
        } else {
            // The view kept from before is detached from its old parent before a new one is
            // inflated. If it has no parent, the cast call throws and the catch block inflates and
            // initialises anyway.
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.basic_measure_fragment, container, false);
                initView();
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.basic_measure_fragment, container, false);
                initView();
            }
        }
        return mView;
    }

    /**
     * One handler for all buttons, dispatched by view id. Several cases read MainActivity.ST
     * directly, so it must already exist, which initView makes sure of for menu type 1.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_axis_set:
                // The transform screens open only once ST reports a converted system. BasicType 0
                // picks the 2-point transform and any other value picks the 3-point one.
                if (MainActivity.ST.getIsconvert()) {
                    if (Constants.BasicType == 0) {
                        MainActivity.ReplaceFragment(Trans2ptFragment.newInstance(true), false, "TRANS2PT", 0, R.string.trans_menu_2pt_trans);
                    } else {
                        MainActivity.ReplaceFragment(Trans3ptFragment.newInstance(true), false, "TRANS3PT", 0, R.string.trans_menu_3pt_trans);
                    }
                }
                break;
            case R.id.btn_measure:
                // The same button starts and stops: Constants.SurveyStart true means a measurement
                // is running, so this press stops it.
                if (Constants.SurveyStart) {
                    Survey_Stop();
                } else {
                    // Without a connection this branch only reconnects or opens configuration,
                    // then the break leaves the switch, so no measurement starts on this press.
                    if(!Constants.ConnectedDevice){
                        String[] DeviceInfo = new String[]{"", ""};
                        CustomShardPreference Pref = new CustomShardPreference(MainActivity.mainActivity);
                        DeviceInfo[0] = Pref.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_name");
                        DeviceInfo[1] = Pref.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_mac");
                        if(DeviceInfo[0].equals("")){
                            MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(),true,"DEVICE CONFIG",0, R.string.com_set);
                        }else{
                            Handler mHanlder = new Handler();
                            mHanlder.post(new Runnable() {
                                @Override
                                public void run() {
                                    // This copy of the connect routine first cancels any progress
                                    // dialog left in MainActivity.pDlg before creating a new one.
                                    if (MainActivity.pDlg != null) {
                                        MainActivity.pDlg.cancel();
                                        MainActivity.pDlg = null;
                                    }
                                    MainActivity.pDlg = new ProgressDialog(getContext());
                                    MainActivity.pDlg.setMessage(getResources().getString(R.string.CONNECTING));
                                    MainActivity.pDlg.setCancelable(false);
                                    MainActivity.pDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "중지", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                MainActivity.mBlueToothModule.mChatService.stop();
                                                MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(), true, "DEVICE CONFIG", 0, R.string.com_set);
                                            } catch (Exception e){

                                            }

                                            dialog.dismiss();
                                        }
                                    });
                                    MainActivity.pDlg.show();
                                    blockSyncEventListener.autoDeviceConnect();
                                }
                            });
                        }
                        break;
                    }
                    // A pending uncommitted point must be confirmed away first (Menu 0); with none
                    // pending the survey starts at once.
                    if (ApplySet) {
                        DialogShowMessage(0);
                    } else {
                        Survey_Start();
                    }
                }
                break;
            case R.id.btn_Cancel:
                try {
                    // While ST is not converted, a pending point was pushed onto both tmp_ST and
                    // Beforedatainfo by nonApply, so leaving pops one entry from each to keep them
                    // paired.
                    if (ApplySet) {
                        if (!MainActivity.ST.getIsconvert()) {
                            if (tmp_ST.size() > 0) {
                                tmp_ST.remove(tmp_ST.size() - 1);
                                MainActivity.Beforedatainfo.pointlist.remove(MainActivity.Beforedatainfo.pointlist.size() - 1);
                            }
                        }
                    }
                    // Leaving also clears any half-finished two-target measurement, both the
                    // shared counter and ST's indirect point list.
                    Constants.indirect_value = 0;
                    MainActivity.ST.indirect2point = new ArrayList<Point3d>();
                } catch (Exception e3) {
                }
                getActivity().onBackPressed();
                break;
            case R.id.btn_machine_type:
                // Builds the three machine-move choices in the order the list dialog relies on:
                // index 1 is the 2-point move and index 2 is the 3-point move.
                type = 0;
                itemArray = new ArrayList<>();
                itemArray.add(getResources().getString(R.string.trans_menu_move_non));
                itemArray.add(getResources().getString(R.string.trans_menu_move2pt));
                itemArray.add(getResources().getString(R.string.trans_menu_move3pt));
                ShowitemListDialog();
                break;
            case R.id.btn_measure_start:
                // In two-target mode a circle-centre measurement is refused with a toast.
                // Otherwise it follows the same connect check and pending-point confirmation (Menu
                // 1) as the measure button.
                if (SurveyType == 1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.circle_msg), Toast.LENGTH_SHORT).show();
                } else {
                    if(!Constants.ConnectedDevice){
                        String[] DeviceInfo = new String[]{"", ""};
                        CustomShardPreference Pref = new CustomShardPreference(MainActivity.mainActivity);
                        DeviceInfo[0] = Pref.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_name");
                        DeviceInfo[1] = Pref.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_mac");
                        if(DeviceInfo[0].equals("")){
                            MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(),true,"DEVICE CONFIG",0, R.string.com_set);
                        }else{
                            Handler mHanlder = new Handler();
                            mHanlder.post(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.pDlg = new ProgressDialog(getContext());
                                    MainActivity.pDlg.setMessage(getResources().getString(R.string.CONNECTING));
                                    MainActivity.pDlg.setCancelable(false);
                                    MainActivity.pDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "중지", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                MainActivity.mBlueToothModule.mChatService.stop();
                                                MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(), true, "DEVICE CONFIG", 0, R.string.com_set);
                                            } catch (Exception e){

                                            }

                                            dialog.dismiss();
                                        }
                                    });
                                    MainActivity.pDlg.show();
                                    blockSyncEventListener.autoDeviceConnect();
                                }
                            });
                        }
                        break;
                    }
                    if (ApplySet) {
                        DialogShowMessage(1);
                    } else {
                        MainActivity.ReplaceFragment(MeasureCircleCenterFragment.newInstance(), false, "MEASURECIRCLE", 0, R.string.circle_center);
                    }
                }
                break;
            case R.id.btn_coord_set:
                // Between the first and second shot of a two-target measurement there is no
                // finished point to apply, so the press is ignored.
                if (SurveyType == 1 && Constants.indirect_value == 1) {
                    return;
                }
                Coordapply();
                break;
            case R.id.btn_target:
                // With a point pending, the confirmation (Menu 2) clears now_* and Origin_* before
                // the target list opens.
                type = 1;
                itemArray = new ArrayList<>();
                itemArray.add(getResources().getString(R.string.target_1p));
                itemArray.add(getResources().getString(R.string.target_2p));
                if (ApplySet) {
                    DialogShowMessage(2);
                } else {
                    ShowitemListDialog();
                }
                break;
            case R.id.btn_twotarget_cancel:
                // Abandons the two-target measurement: clears the collected shots, the shared
                // counter and ST's indirect points, returns to single-target mode and shows the
                // cancel notice.
                indirectPP = new ArrayList<>();
                Constants.indirect_value = 0;
                SurveyType = 0;
                btn_target.setText(getResources().getString(R.string.target_1p));
                txt_log.setText("");
                MainActivity.ST.ResetIndirectPoint();
                new targetMessage(MainActivity.mCtx, 3, 0).show();
                btn_twotarget_cancel.setVisibility(View.GONE);
                ApplySet = false;
                if (MainActivity.ST.getIsconvert()) {
                    // SetLogView takes the next point name as an int, so Integer.valueOf throws
                    // NumberFormatException if that name is not a plain decimal number.
                    SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                } else {
                    SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                }
                break;
        }
    }


    /**
     * Binds the widgets and resets the per-measurement state, then rebuilds tmp_ST from shared
     * data and registers for instrument data. onCreateView calls it after every inflate.
     */
    public void initView() {
        btn_machine_type = (Button) mView.findViewById(R.id.btn_machine_type);
        btn_machine_type.setOnClickListener(this);

        btn_target = (Button) mView.findViewById(R.id.btn_target);
        btn_target.setOnClickListener(this);

        btn_axis_set = (Button) mView.findViewById(R.id.btn_axis_set);
        btn_axis_set.setOnClickListener(this);

        btn_measure_start = (Button) mView.findViewById(R.id.btn_measure_start);
        btn_measure_start.setOnClickListener(this);

        btn_measure = (Button) mView.findViewById(R.id.btn_measure);
        btn_measure.setOnClickListener(this);

        btn_coord_set = (Button) mView.findViewById(R.id.btn_coord_set);
        btn_coord_set.setOnClickListener(this);

        btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);

        btn_twotarget_cancel = (Button) mView.findViewById(R.id.btn_twotarget_cancel);
        btn_twotarget_cancel.setOnClickListener(this);
        btn_twotarget_cancel.setVisibility(View.GONE);
        chb_offset = (CheckBox) mView.findViewById(R.id.chb_offset);
        // Checking the box opens the offset screen with the coordinates now on display, once per
        // check thanks to Constants.OffsetBack. Unchecking drops the offset line that SetLogView
        // appends to the log.
        chb_offset.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!Constants.OffsetBack) {
                        Constants.OffsetBack = true;
                        MainActivity.ReplaceFragment(Offset_Measure_Fragment.newInstance(SurveyType, txt_X.getText().toString(), txt_Y.getText().toString(), txt_Z.getText().toString()), true, "OFFSETMEASURE", 0, R.string.basic_Measure);
                    }
                } else {
                    // Keeps every line except the last and adds back a newline after each. For
                    // example "A\nB\nC" becomes "A\nB\n"; a log of a single line is left as it is.
                    String arr[] = txt_log.getText().toString().split("\n");
                    String bval = "";
                    if (arr.length > 1) {
                        for (int i = 0; i < arr.length - 1; i++) {
                            bval += arr[i] + "\n";
                        }
                        txt_log.setText(bval);
                    }
                    Constants.OffsetBack = false;
                }
            }
        });
        txt_number = (TextView) mView.findViewById(R.id.txt_number);
        txt_X = (TextView) mView.findViewById(R.id.txt_X);
        txt_Y = (TextView) mView.findViewById(R.id.txt_Y);
        txt_Z = (TextView) mView.findViewById(R.id.txt_Z);

        txt_log = (TextView) mView.findViewById(R.id.txt_log);

        GL = new SolleNor();
        btn_machine_type.setText(getResources().getString(R.string.trans_menu_move_non));
        btn_target.setText(getResources().getString(R.string.target_1p));
        txt_log.setText("");

        ApplySet = false;

        // A fresh view never starts in the measuring state, even if the previous one was stopped
        // in the middle of a survey.
        Constants.SurveyStart = false;
        tmp_ST = new ArrayList<>();
        // While ST is not converted, tmp_ST is rebuilt as point-by-point copies of
        // Beforedatainfo.pointlist, so both start the same length. Any exception, such as ST still
        // being null, leaves tmp_ST empty.
        try {
            if (!MainActivity.ST.getIsconvert()) {
                for (int i = 0; i < MainActivity.Beforedatainfo.pointlist.size(); i++) {
                    double X = MainActivity.Beforedatainfo.pointlist.get(i).getX();
                    double Y = MainActivity.Beforedatainfo.pointlist.get(i).getY();
                    double Z = MainActivity.Beforedatainfo.pointlist.get(i).getZ();
                    Point3d tmp = new Point3d();
                    tmp.setX(X);
                    tmp.setY(Y);
                    tmp.setZ(Z);
                    tmp_ST.add(tmp);
                }
            }
        } catch (Exception e) {}
        Designindex = 0;
        Designname = "";
        Designindexlist = new ArrayList<Integer>();

        // With a job open, the number field shows the next point name; with no job name it shows
        // "1".
        if(!Constants.opneJobName.equals(""))
            txt_number.setText(MainActivity.datainfo.getNextPointName());
        else
            txt_number.setText("1");
        // Menu type 1 may create ST here. Every other path reads MainActivity.ST.cp, so ST must
        // already exist for the other menu types.
        if (_MenuType == 1) {
            if (MainActivity.ST == null) {
                MainActivity.ST = new StandPoint_Setting(MainActivity.mCtx);
                if (MainActivity.ST.cp.size() == 0) {
                    SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                } else {
                    if (MainActivity.ST.getIsconvert()) {
                        SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                    } else {
                        CP = MainActivity.ST.cp;
                        data = CP;
                        SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                    }
                }
            } else {
                CP = MainActivity.ST.cp;
                data = CP;
                if (MainActivity.ST.getIsconvert()) {
                    SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                } else {
                    SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                }
            }
        } else {
            CP = MainActivity.ST.cp;
            data = CP;
            if (MainActivity.ST.getIsconvert()) {
                SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
            } else {
                SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
            }
            SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
        }
        // Registering as the instrument listener can fail, for instance with no tool available.
        // The failure is swallowed, and then no measurement data reaches this fragment.
        try{
            SetTotalStationSurveyEvent();
        } catch (Exception e){

        }
    }

    /**
     * Points the shared total-station tool at this fragment, so its parsed replies arrive in
     * TotalStationSurveyedDataReceive. Whichever screen registered last receives the data.
     */
    public void SetTotalStationSurveyEvent(){
        mTotalStationControlTool = BlueToothModule.getTotalStationTool();
        mTotalStationControlTool.setOnTotalStationDataListener(this);
    }

    /**
     * Switches the UI to measuring and sends the instrument's start commands. The reply later
     * arrives in TotalStationSurveyedDataReceive, which clears the flag and enables the controls
     * again.
     */
    public void Survey_Start() {
        try {

            btn_measure.setText(getResources().getString(R.string.measure_stop));
            Constants.SurveyStart = true;

            // Every control that could change the pending point is disabled. btn_measure stays
            // enabled because it now acts as the stop button.
            btn_measure_start.setEnabled(false);
            btn_machine_type.setEnabled(false);
            btn_target.setEnabled(false);
            btn_axis_set.setEnabled(false);
            btn_Cancel.setEnabled(false);
            chb_offset.setEnabled(false);
            btn_coord_set.setEnabled(false);

            // For device type 1 a STOP command is written at once, ahead of the posted start
            // commands.
            if(Constants.TotalDeviceName == 1) {
                MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
            }
            // The start commands are posted to the main looper. Device types 4 and 5 get a second
            // command after the initialise command; other types get only the initialise command.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(Constants.TotalDeviceName == 5 || Constants.TotalDeviceName == 4) {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_SD_VA_HA);
                    } else{
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                    }
                }
            });

        } catch (Exception e1) {
            // If anything in the start sequence throws, the flag and the controls go back to idle,
            // so the screen is not left locked.
            e1.getMessage();
            Constants.SurveyStart = false;
            btn_measure_start.setEnabled(true);
            btn_machine_type.setEnabled(true);
            btn_target.setEnabled(true);
            btn_axis_set.setEnabled(true);
            btn_Cancel.setEnabled(true);
            chb_offset.setEnabled(true);
            btn_coord_set.setEnabled(true);
        }
    }

    /**
     * Posts a STOP command and then resets the flag, the controls and the button label. The reset
     * runs even if posting the command threw.
     */
    public void Survey_Stop() {
        try {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
                }
            });
        } catch (Exception e1) {}
        Constants.SurveyStart = false;
        btn_measure_start.setEnabled(true);
        btn_machine_type.setEnabled(true);
        btn_target.setEnabled(true);
        btn_axis_set.setEnabled(true);
        btn_Cancel.setEnabled(true);
        chb_offset.setEnabled(true);
        btn_coord_set.setEnabled(true);
        btn_measure.setText(getResources().getString(R.string.menu_Measure));
    }


    /**
     * When the fragment is detached, getActivity() is null and the runnable is dropped without
     * running.
     */
    protected void runOnActivitiesUiThread(Runnable r) {
        if (getActivity() != null)
            getActivity().runOnUiThread(r);
    }

    /**
     * Creates and shows the popup on the UI thread. The popup takes its content from type and
     * itemArray, which must be set before this call.
     */
    public void ShowitemListDialog() {
        runOnActivitiesUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    listPopUpDlg aDlg = new listPopUpDlg(getActivity());
                    aDlg.show();
                } catch (Exception e2) {
                    e2.getMessage();
                }
            }
        });
    }



    /**
     * Turns an instrument reply into degrees and a slope distance. cmdType 1 and 3 compute the
     * same values, and case 1 also logs distances. Any other cmdType is ignored.
     */
    @Override
    public void TotalStationSurveyedDataReceive(Bundle bundle, int cmdType) {
        switch(cmdType){
            case 1:
                // The integer HA value is split into degrees, minutes and seconds by the parser,
                // then GL joins them into decimal degrees.
                int h_dec = bundle.getInt("HA");
                double[] HA_arr = TotalStationParser.getAngleValuePentaxToDMSArray(h_dec);
                double H_angle_float1 = GL.DMSToDegree((int) HA_arr[0], (int) HA_arr[1], HA_arr[2]);
                int v_angle1 = bundle.getInt("VA");
                double[] VA_arr1 = TotalStationParser.getAngleValuePentaxToDMSArray(v_angle1);
                double V_angle1 = GL.DMSToDegree((int) VA_arr1[0], (int) VA_arr1[1], VA_arr1[2]);
                // Integer SD counts are scaled by 0.0001, so 123456 becomes 12.3456, the value the
                // log below prints with an "m" suffix.
                double slope_distance1 = bundle.getInt("SD") * 0.0001;
                double H_angle_Rad1 = (H_angle_float1 * Math.PI) / 180.0;
                double V_angle_Rad1 = (V_angle1 * Math.PI) / 180.0;
                // The vertical reading is replaced by 90 minus itself only after its radian form
                // is computed, so a reading of 90 becomes 0 and gives a Z of 0 in
                // ConvertFromPolarToCartesian_Z.
                V_angle1 = 90.0 - V_angle1;
                Log.d("###sd_data_basic", String.format("%.3f",(double)bundle.getInt("SD") * 0.0001)+"m");
                Log.d("###hd_data_basic", String.format("%.3f",(double)bundle.getInt("HD") * 0.0001)+"m");
                TotalStationSurveyedDataReceive_measure(H_angle_float1, V_angle1, slope_distance1, H_angle_Rad1, V_angle_Rad1);
                break;
            // Same computation as case 1 without the distance logging.
            case 3:
                int h_dec1 = bundle.getInt("HA");
                double[] HA_arr1 = TotalStationParser.getAngleValuePentaxToDMSArray(h_dec1);
                double H_angle_float = GL.DMSToDegree((int) HA_arr1[0], (int) HA_arr1[1], HA_arr1[2]);
                int v_angle = bundle.getInt("VA");
                double[] VA_arr = TotalStationParser.getAngleValuePentaxToDMSArray(v_angle);
                double V_angle = GL.DMSToDegree((int) VA_arr[0], (int) VA_arr[1], VA_arr[2]);
                double slope_distance = bundle.getInt("SD") * 0.0001;
                double H_angle_Rad = (H_angle_float * Math.PI) / 180.0;
                double V_angle_Rad = (V_angle * Math.PI) / 180.0;
                V_angle = 90.0 - V_angle;
                TotalStationSurveyedDataReceive_measure(H_angle_float, V_angle, slope_distance, H_angle_Rad, V_angle_Rad);
                break;
        }
    }

    /**
     * Converts the polar shot into the pending point, lets nonApply process it, then enables the
     * controls again. Constants.SurveyStart is cleared first, so the measure button reads as idle
     * again.
     */
    public void TotalStationSurveyedDataReceive_measure(double H_angle_float, double V_angle, double slope_distance, double H_angle_Rad, double V_angle_Rad) {
        Constants.SurveyStart = false;


        // The slope distance is scaled by 1000 before conversion: 12.3456 becomes 12345.6, the
        // scale mmConvertcm later divides by ten for display.
        double X = ConvertFromPolarToCartesian_X(slope_distance*1000, H_angle_float, V_angle);
        double Y = ConvertFromPolarToCartesian_Y(slope_distance*1000, H_angle_float, V_angle);
        double Z = ConvertFromPolarToCartesian_Z(slope_distance*1000, H_angle_float, V_angle);

        now_X = X;
        now_Y = Y;
        now_Z = Z;
        // Origin_* keeps the untransformed shot. nonApply may overwrite it with an indirect point
        // in two-target mode.
        Origin_X = X;
        Origin_Y = Y;
        Origin_Z = Z;
        // ApplySet is raised before nonApply because several nonApply branches lower it again once
        // they have moved the point on or stored only a first shot.
        ApplySet = true;
        nonApply();

        // btn_axis_set is not enabled here; nonApply enables it only when ST is converted.
        btn_measure_start.setEnabled(true);
        btn_measure.setEnabled(true);
        btn_machine_type.setEnabled(true);
        btn_target.setEnabled(true);
        btn_Cancel.setEnabled(true);
        chb_offset.setEnabled(true);
        btn_measure.setText(getResources().getString(R.string.menu_Measure));

        // After the first shot of two, nonApply has raised indirect_value to 1, so coordinate
        // setting stays off until the second shot resets it to 0.
        if (SurveyType == 1) {
            if (Constants.indirect_value == 1) {
                btn_coord_set.setEnabled(false);
            } else {
                btn_coord_set.setEnabled(true);
            }
        } else {
            btn_coord_set.setEnabled(true);
        }
    }

    /**
     * Posts the display update to the UI thread, since callers may be off it. With _str false the
     * coordinates are blanked and value is never read, so callers pass null or a placeholder.
     */
    public void TextView_View(final Point3d value, final boolean _str) {
        runOnActivitiesUiThread(new Runnable() {
            @Override
            public void run() {
                txt_number.setText(MainActivity.datainfo.getNextPointName());
                if (_str) {
                    Error_TextView(value);
                } else {
                    txt_X.setText("");
                    txt_Y.setText("");
                    txt_Z.setText("");
                }
            }
        });
    }



    /**
     * Only in a converted system does it fill the coordinate fields, each as "measured(difference
     * from design)". It also stores the matched design index in Designindex, which Coordapply
     * reads later.
     */
    public void Error_TextView(Point3d value) {
        if (MainActivity.ST.getIsconvert()) {
            Designindex = CalAlgorithm.matchMesDes(value);
            if (Designindex != -1) {
                Point3d design = new Point3d();
                design.setX(MainActivity.datainfo_DGN.pointlist.get(Designindex).getX());
                design.setY(MainActivity.datainfo_DGN.pointlist.get(Designindex).getY());
                design.setZ(MainActivity.datainfo_DGN.pointlist.get(Designindex).getZ());

                // The difference is measured minus design, on the same scale as value. For example
                // X 120.5 against a design X of 120.0 shows as "120.5(0.5)", rounded to
                // Constants.sDigit digits.
                double x = value.getX() - design.getX();
                double y = value.getY() - design.getY();
                double z = value.getZ() - design.getZ();

                String _x = "(" + DigitModule.getdoubleRound_0_n_f(Constants.sDigit, x) + ")";
                String _y = "(" + DigitModule.getdoubleRound_0_n_f(Constants.sDigit, y) + ")";
                String _z = "(" + DigitModule.getdoubleRound_0_n_f(Constants.sDigit, z) + ")";

                _x = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, value.getX()) + _x;
                _y = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, value.getY()) + _y;
                _z = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, value.getZ()) + _z;

                txt_X.setText(_x);
                txt_Y.setText(_y);
                txt_Z.setText(_z);
            } else {
                // When matchMesDes gives -1, each value is shown with a "(*)" suffix instead of a
                // difference.
                String _x = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, value.getX());
                String _y = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, value.getY());
                String _z = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, value.getZ());
                _x += "(*)";
                _y += "(*)";
                _z += "(*)";

                txt_X.setText(_x);
                txt_Y.setText(_y);
                txt_Z.setText(_z);
            }
        } else {
            txt_X.setText("");
            txt_Y.setText("");
            txt_Z.setText("");
        }
    }

    /**
     * DEG_TO_RAD is π/180 rounded, so RAD_TO_DEG is about 57.2958. Both are public and non-final,
     * so any code can change them.
     */
    public static double RAD_TO_DEG = 1.0 / 0.017453293;
    public static double DEG_TO_RAD = 0.017453293;

    /**
     * Uses the mirrored horizontal angle 360 − H, whose cosine equals cos H. X is d·cos H·cos V;
     * for example d = 1000, H = 0, V = 0 gives X = 1000.
     */
    public double ConvertFromPolarToCartesian_X(double slope_distance, double H_angle, double V_angle_in_deg) {
        double H_angle_in_deg_in_360 = 360.0 - H_angle;
        double X = slope_distance * Math.cos(DEG_TO_RAD * H_angle_in_deg_in_360)
                * Math.cos(DEG_TO_RAD * V_angle_in_deg);
        return X;
    }


    /**
     * sin(360 − H) equals −sin H, so a positive horizontal angle gives a negative Y. For example d
     * = 1000, H = 90, V = 0 gives Y = −1000 and X ≈ 0.
     */
    public double ConvertFromPolarToCartesian_Y(double slope_distance, double H_angle, double V_angle_in_deg) {
        double H_angle_in_deg_in_360 = 360.0 - H_angle;
        double Y = slope_distance * Math.sin(DEG_TO_RAD * H_angle_in_deg_in_360)
                * Math.cos(DEG_TO_RAD * V_angle_in_deg);
        return Y;
    }


    /**
     * V here is the elevation from the horizontal (90 minus the instrument reading), so V = 0
     * gives Z = 0 and V = 90 gives Z = d.
     */
    public double ConvertFromPolarToCartesian_Z(double slope_distance, double H_angle, double V_angle_in_deg) {
        double Z = slope_distance * Math.sin(DEG_TO_RAD * V_angle_in_deg);
        return Z;
    }
    /**
     * Rebuilds the guidance log. In single-target mode trans_flag 0 shows the axis-setting state
     * and any non-zero value the axis-finished state, both with the next point number. In
     * two-target mode flags 0, 1 and other values give the first-shot, second-shot and finished
     * prompts.
     */
    public void SetLogView(int trans_flag, int _index) {

        if (SurveyType == 0) {
            if (trans_flag == 0) {
                String txt = getResources().getString(R.string.axis_state) + getResources().getString(R.string.axis_setting) + "]\n" + String.valueOf(_index) + getResources().getString(R.string.axis_measure);
                txt_log.setText(txt);
            } else {
                String txt = getResources().getString(R.string.axis_state) + getResources().getString(R.string.axis_finish) + "]\n" + String.valueOf(_index) + getResources().getString(R.string.axis_measure);
                txt_log.setText(txt);
            }
        } else {
            if (trans_flag == 0) {
                String txt = getResources().getString(R.string.two_indirect0) + "\n" + getResources().getString(R.string.two_indirect1);
                txt_log.setText(txt);
            } else if (trans_flag == 1) {
                String txt = getResources().getString(R.string.two_indirect0) + "\n" + getResources().getString(R.string.two_indirect2);
                txt_log.setText(txt);
            } else {
                String txt = getResources().getString(R.string.two_indirect);
                txt_log.setText(txt);
            }
        }
        // When the offset box is checked, a line with the current offsets is appended. The
        // checkbox listener removes this same last line when the box is unchecked.
        if (chb_offset.isChecked()) {
            String txt = getResources().getString(R.string.offset_set) + " [dx : " + String.valueOf(Constants.offset_dx) + " dy : " + String.valueOf(Constants.offset_dy) + " dz : " + String.valueOf(Constants.offset_dz) + "]";
            txt_log.append("\n");
            txt_log.append(txt);
        }
    }

    /**
     * Processes a fresh shot held in now_*: in a converted system it transforms the shot and shows
     * it; otherwise it stacks the shot as a benchmark and opens DesignConnectFragment. In
     * two-target mode the first shot is only stored, and the second produces the indirect point
     * and a closing-error dialog.
     */
    public void nonApply() {
        Point3d beforepoint = new Point3d();
        beforepoint.setX(now_X);
        beforepoint.setY(now_Y);
        beforepoint.setZ(now_Z);

        Point3d trans_point = new Point3d();
        Point3d before_trans_point = new Point3d();
        Point3d ref_point = new Point3d();


        // With a converted system, the shot is first mapped through ST's transform, and the axis
        // button becomes usable.
        if (MainActivity.ST.getIsconvert()) {
            btn_axis_set.setEnabled(true);
            before_trans_point = MainActivity.ST.getConvertCoord(beforepoint.getX(), beforepoint.getY(), beforepoint.getZ());

            if (SurveyType == 1) {
                if (Constants.indirect_value == 0) {
                    // First of two shots: ST is given the converted shot, and its result is not
                    // kept here. Two-target mode must have been entered through the list dialog,
                    // which creates indirectPP.
                    MainActivity.ST.getIndirect_point(before_trans_point, SurveyType);

                    // A fresh onlyindirect receives the raw Origin_* shot, so the raw-frame
                    // version of the indirect point can be produced at the second shot.
                    onlyindirect = new StandPoint_Setting(mCtx);
                    Point3d temp = new Point3d();
                    temp.setX(Origin_X);
                    temp.setY(Origin_Y);
                    temp.setZ(Origin_Z);
                    onlyindirect.getIndirect_point(temp, SurveyType);
                    new targetMessage(MainActivity.mCtx, 1, 0).show();
                    // indirect_value becomes 1, so the next reply takes the second-shot branch.
                    // ApplySet is lowered because nothing is ready to commit yet.
                    Constants.indirect_value++;
                    indirectPP.add(before_trans_point);


                    Point3d t_point = mmConvertcm(before_trans_point);
                    TextView_View(t_point, false);
                    SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                    ApplySet = false;
                } else if (Constants.indirect_value == 1) {

                    // Second shot: ST returns the computed indirect point in the converted frame,
                    // and onlyindirect returns its raw-frame counterpart, which replaces Origin_*.
                    trans_point = MainActivity.ST.getIndirect_point(before_trans_point, SurveyType);

                    Point3d temp = new Point3d();
                    temp.setX(Origin_X);
                    temp.setY(Origin_Y);
                    temp.setZ(Origin_Z);
                    ref_point = onlyindirect.getIndirect_point(temp, SurveyType);
                    Origin_X = ref_point.getX();
                    Origin_Y = ref_point.getY();
                    Origin_Z = ref_point.getZ();
                    // t_point is the same object as trans_point, so the offset written into
                    // trans_point below is also displayed.
                    Point3d t_point = trans_point;
                    if (chb_offset.isChecked()) {
                        // Offsets are multiplied by ten because they are added before mmConvertcm
                        // divides by ten. For example X 1500 plus offset_dx 2 gives 1520, shown as
                        // 152.0.
                        now_X = trans_point.getX() + (Constants.offset_dx * 10.0);
                        now_Y = trans_point.getY() + (Constants.offset_dy * 10.0);
                        now_Z = trans_point.getZ() + (Constants.offset_dz * 10.0);
                    } else {
                        now_X = trans_point.getX();
                        now_Y = trans_point.getY();
                        now_Z = trans_point.getZ();
                    }

                    trans_point.setX(now_X);
                    trans_point.setY(now_Y);
                    trans_point.setZ(now_Z);

                    indirectPP.add(before_trans_point);

                    // The closing error of the two shots is shown in a dialog. Then the counter,
                    // the mode and the target button go back to single-target, while ApplySet
                    // stays true so the indirect point can be committed.
                    double Error = MainActivity.ST.TwoPointSurveyError(indirectPP);
                    new targetMessage(MainActivity.mCtx, 2, Error).show();

                    Constants.indirect_value = 0;

                    t_point = mmConvertcm(t_point);
                    TextView_View(t_point, true);
                    now_X = trans_point.getX();
                    now_Y = trans_point.getY();
                    now_Z = trans_point.getZ();

                    SurveyType = 0;
                    SetLogView(2, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                    btn_target.setText(getResources().getString(R.string.target_1p));
                    btn_twotarget_cancel.setVisibility(View.GONE);
                }
            } else {

                // Single shot in a converted system: the optional offset is applied in place and
                // the cm-scale point is shown with its design difference.
                if (chb_offset.isChecked()) {
                    now_X = before_trans_point.getX() + (Constants.offset_dx * 10.0);
                    now_Y = before_trans_point.getY() + (Constants.offset_dy * 10.0);
                    now_Z = before_trans_point.getZ() + (Constants.offset_dz * 10.0);
                } else {
                    now_X = before_trans_point.getX();
                    now_Y = before_trans_point.getY();
                    now_Z = before_trans_point.getZ();
                }
                before_trans_point.setX(now_X);
                before_trans_point.setY(now_Y);
                before_trans_point.setZ(now_Z);

                Point3d t_point = mmConvertcm(before_trans_point);

                TextView_View(t_point, true);

            }

        } else {
            // Without a converted system, shots stay in the instrument frame and are placed
            // relative to the stacked benchmarks.
            trans_point = beforepoint;
            if (SurveyType == 1) {
                if (Constants.indirect_value == 0) {
                    MainActivity.ST.getIndirect_point(trans_point, SurveyType);

                    new targetMessage(MainActivity.mCtx, 1, 0).show();
                    Constants.indirect_value++;

                    indirectPP.add(trans_point);

                    Point3d t_point = mmConvertcm(trans_point);

                    TextView_View(t_point, false);
                    SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                    ApplySet = false;
                } else if (Constants.indirect_value == 1) {
                    // temp keeps the raw second shot for indirectPP before trans_point is replaced
                    // by the computed indirect point.
                    Point3d temp = trans_point;
                    trans_point = MainActivity.ST.getIndirect_point(trans_point, SurveyType);
                    now_X = trans_point.getX();
                    now_Y = trans_point.getY();
                    now_Z = trans_point.getZ();
                    Origin_X = trans_point.getX();
                    Origin_Y = trans_point.getY();
                    Origin_Z = trans_point.getZ();
                    indirectPP.add(temp);

                    double Error = MainActivity.ST.TwoPointSurveyError(indirectPP);
                    new targetMessage(MainActivity.mCtx, 2, Error).show();
                    Constants.indirect_value = 0;

                    // While no point has been saved in datainfo, the indirect point starts a new
                    // benchmark stack. Any stale tmp_ST entries are discarded together with a
                    // fresh Beforedatainfo.
                    if (MainActivity.datainfo.pointlist.size() == 0) {
                        if (tmp_ST.size() > 0) {
                            tmp_ST = new ArrayList<Point3d>();
                            MainActivity.Beforedatainfo = new DataPointInfo();
                            MainActivity.Beforedatainfo.pointlist.add(trans_point);
                            tmp_ST.add(trans_point);
                        } else {
                            MainActivity.Beforedatainfo.pointlist.add(trans_point);
                            tmp_ST.add(trans_point);
                        }
                    } else {

                        tmp_ST.add(trans_point);
                        MainActivity.Beforedatainfo.pointlist.add(trans_point);
                        // With saved points, the indirect point joins both stacks, and
                        // Before_stand_set gives its position relative to them.
                        Point3d tmp = MainActivity.ST.Before_stand_set(tmp_ST, BenchmarkType);

                        if (chb_offset.isChecked()) {
                            // temp is the same object already stored in indirectPP. It is
                            // overwritten only after the closing error has been computed from it.
                            temp.setX(tmp.getX() + (Constants.offset_dx * 10.0));
                            temp.setY(tmp.getY() + (Constants.offset_dy * 10.0));
                            temp.setZ(tmp.getZ() + (Constants.offset_dz * 10.0));
                        } else {
                            temp.setX(tmp.getX());
                            temp.setY(tmp.getY());
                            temp.setZ(tmp.getZ());
                        }
                    }

                    Point3d t_point = mmConvertcm(temp);

                    // The first point defines the local origin, so it shows as 0,0,0, or as the
                    // raw offsets when the box is checked; these are already on the display scale,
                    // so no factor of ten is applied.
                    if (MainActivity.datainfo.pointlist.size() == 0) {
                        Point3d tmppost = new Point3d();
                        if (chb_offset.isChecked()) {
                            tmppost.setX(Constants.offset_dx + 0);
                            tmppost.setY(Constants.offset_dy + 0);
                            tmppost.setZ(Constants.offset_dz + 0);
                            before_X = Constants.offset_dx + 0;
                            before_Y = Constants.offset_dy + 0;
                            before_Z = Constants.offset_dz + 0;

                            TextView_View(tmppost, true);
                        } else {
                            tmppost.setX(0);
                            tmppost.setY(0);
                            tmppost.setZ(0);
                            before_X = 0;
                            before_Y = 0;
                            before_Z = 0;
                            TextView_View(tmppost, true);
                        }
                    } else {
                        TextView_View(t_point, true);
                        before_X = t_point.getX();
                        before_Y = t_point.getY();
                        before_Z = t_point.getZ();
                    }
                    SurveyType = 0;
                    SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                    btn_target.setText(getResources().getString(R.string.target_1p));
                    btn_twotarget_cancel.setVisibility(View.GONE);
                    // The pending point, in untransformed now_* values, moves on to
                    // DesignConnectFragment, whose choice comes back through design_Connect.
                    MainActivity.ReplaceFragment(DesignConnectFragment.newInstance(String.valueOf(MainActivity.datainfo.getNextPointName()), now_X, now_Y, now_Z), true, "DESIGNCONNECT", 0, R.string.connect_2pt);
                    ApplySet = false;
                }
            } else {
                // Single shot without a converted system: stack it, compute before_* relative to
                // the first point, then continue to design connection.
                Point3d tmp_point3d = new Point3d();
                if (MainActivity.datainfo.pointlist.size() == 0) {
                    if (tmp_ST.size() > 0) {
                        tmp_ST = new ArrayList<Point3d>();

                        MainActivity.Beforedatainfo = new DataPointInfo();
                        MainActivity.Beforedatainfo.pointlist.add(trans_point);
                        tmp_ST.add(trans_point);
                    } else {
                        MainActivity.Beforedatainfo.pointlist.add(trans_point);
                        tmp_ST.add(trans_point);
                    }

                    if (chb_offset.isChecked()) {
                        tmp_point3d.setX(Constants.offset_dx + 0);
                        tmp_point3d.setY(Constants.offset_dy + 0);
                        tmp_point3d.setZ(Constants.offset_dz + 0);
                        before_X = Constants.offset_dx + 0;
                        before_Y = Constants.offset_dy + 0;
                        before_Z = Constants.offset_dz + 0;
                        // TextView_View is called with false in this branch, so the coordinate
                        // fields are blanked while the point moves on to the next screen.
                        TextView_View(tmp_point3d, false);
                    } else {
                        tmp_point3d.setX(0);
                        tmp_point3d.setY(0);
                        tmp_point3d.setZ(0);
                        before_X = 0;
                        before_Y = 0;
                        before_Z = 0;
                        TextView_View(tmp_point3d, false);
                    }
                } else {
                    tmp_ST.add(trans_point);
                    MainActivity.Beforedatainfo.pointlist.add(trans_point);
                    // Before_stand_set gives the position of the whole stack's last point relative
                    // to the benchmarks. The offset is scaled by ten before the division by ten in
                    // mmConvertcm.
                    Point3d tmp = MainActivity.ST.Before_stand_set(tmp_ST, BenchmarkType);
                    if (chb_offset.isChecked()) {
                        trans_point.setX(tmp.getX() + (Constants.offset_dx * 10.0));
                        trans_point.setY(tmp.getY() + (Constants.offset_dy * 10.0));
                        trans_point.setZ(tmp.getZ() + (Constants.offset_dz * 10.0));
                    } else {
                        trans_point.setX(tmp.getX());
                        trans_point.setY(tmp.getY());
                        trans_point.setZ(tmp.getZ());
                    }

                    tmp_point3d = mmConvertcm(trans_point);

                    TextView_View(tmp_point3d, false);
                    before_X = tmp_point3d.getX();
                    before_Y = tmp_point3d.getY();
                    before_Z = tmp_point3d.getZ();
                }

                MainActivity.ReplaceFragment(DesignConnectFragment.newInstance(String.valueOf(MainActivity.datainfo.getNextPointName()), now_X, now_Y, now_Z), true, "DESIGNCONNECT", 0, R.string.connect_2pt);
                ApplySet = false;
            }

        }
    }

    /**
     * Copies each transformed point into the undo or redo history entry at the matching position.
     * For example, with 2 undo entries, 3 redo entries and 5 points: points 0 and 1 go to undo 0
     * and 1, point 2 goes nowhere, point 3 goes to redo 2 and point 4 goes to redo 1.
     */
    public void StackDataSave() {
        for (int i = 0; i < MainActivity.ST.Trans_PointList.size(); i++) {
            if (i < MainActivity.MES_cm.undoInfos.size()) {
                MainActivity.MES_cm.undoInfos.get(i).addPointInfo(MainActivity.ST.Trans_PointList.get(i));
            } else {
                if (i > MainActivity.MES_cm.undoInfos.size()) {
                    MainActivity.MES_cm.redoInfos.get(MainActivity.MES_cm.redoInfos.size() - (i - MainActivity.MES_cm.undoInfos.size())).addPointInfo(MainActivity.ST.Trans_PointList.get(i));
                }
            }
        }
    }

    /**
     * Commits the pending point to datainfo, OriginData and the job file, then clears it. It
     * returns at once when now_X is NaN, meaning nothing has been measured or the last point was
     * already committed.
     */
    public void Coordapply() {
        if (Double.isNaN(now_X)) {
            return;
        }
        Point3d beforepoint = new Point3d();
        beforepoint.setX(now_X);
        beforepoint.setY(now_Y);
        beforepoint.setZ(now_Z);

        Point3d t_Origin = new Point3d();
        t_Origin.setX(Origin_X);
        t_Origin.setY(Origin_Y);
        t_Origin.setZ(Origin_Z);

        // BasicType 0 and the other value differ only in the mode passed to Stand_Set (0 or 2) and
        // in how many leading points are rewritten when that call completes the transform (2 or
        // 3).
        if (Constants.BasicType == 0) {
            Point3d trans_point = new Point3d();
            Point3d m_point = new Point3d();
            if (MainActivity.ST.getIsconvert()) {

                // In a converted system, the undo and redo history is updated before the new point
                // is added, and the raw point is appended to data.
                StackDataSave();
                data.add(beforepoint);
                trans_point = mmConvertcm(beforepoint);
                // With a matched design point, its name and coordinates are saved with the
                // measured one; with -1 the point is saved under the next automatic name.
                if (Designindex != -1) {
                    Point3d savePoint = new Point3d();
                    savePoint.setX(MainActivity.datainfo_DGN.pointlist.get(Designindex).getX());
                    savePoint.setY(MainActivity.datainfo_DGN.pointlist.get(Designindex).getY());
                    savePoint.setZ(MainActivity.datainfo_DGN.pointlist.get(Designindex).getZ());
                    String Pointname = MainActivity.datainfo_DGN.Pointname.get(Designindex);
                    MainActivity.datainfo.addPointInfo(trans_point, Pointname, savePoint);
                } else {
                    MainActivity.datainfo.addPointInfo(trans_point);
                }
                MainActivity.OriginData.addPointInfo(t_Origin);
                // The raw origin line is written as name,x,y,z, using the name just created in
                // OriginData.
                String appendString = MainActivity.OriginData.Pointname.get(MainActivity.OriginData.Pointname.size() - 1) + "," + t_Origin.getX() + "," + t_Origin.getY() + "," + t_Origin.getZ();
                MainActivity.ST.Param_Setting_Add(Constants.opneJobName, appendString);
                AppendFile_List(MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size() - 1), trans_point);
                Log.d("##pp2", "x : " + trans_point.x + "y : " + trans_point.y);
                SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
            } else {
                // Without a converted system, the shot is offered to ST as the next benchmark,
                // numbered cp.size() + 1. A null result means it was rejected.
                CP = MainActivity.ST.Stand_Set(beforepoint.getX(), beforepoint.getY(), beforepoint.getZ(), MainActivity.ST.cp.size() + 1, 0, _checklevel);
                if (CP == null) {
                    new ShowMessage(MainActivity.mCtx, getActivity().getResources().getString(R.string.Benchmark_Error_message)).show();
                    ApplySet = false;
                    now_X = Double.NaN;
                    now_Y = Double.NaN;
                    now_Z = Double.NaN;
                    TextView_View(null, false);
                    // On rejection the pending point is cleared and the entry nonApply pushed is
                    // popped from both stacks, so they stay paired.
                    if (tmp_ST.size() > 0) {
                        tmp_ST.remove(tmp_ST.size() - 1);
                        MainActivity.Beforedatainfo.pointlist.remove(MainActivity.Beforedatainfo.pointlist.size() - 1);
                    }
                    return;
                }
                data = CP;

                trans_point = mmConvertcm(beforepoint);
                // The stored value is before_*, the relative display-scale position worked out in
                // nonApply, not the raw shot.
                m_point = new Point3d();
                m_point.setX(before_X);
                m_point.setY(before_Y);
                m_point.setZ(before_Z);

                if (Designindex != -1) {
                    Point3d savePoint = new Point3d();
                    savePoint.setX(MainActivity.datainfo_DGN.pointlist.get(Designindex).getX());
                    savePoint.setY(MainActivity.datainfo_DGN.pointlist.get(Designindex).getY());
                    savePoint.setZ(MainActivity.datainfo_DGN.pointlist.get(Designindex).getZ());
                    String Pointname = MainActivity.datainfo_DGN.Pointname.get(Designindex);
                    MainActivity.datainfo.addPointInfo(m_point, Pointname, savePoint);
                } else {
                    MainActivity.datainfo.addPointInfo(m_point);
                }

                MainActivity.OriginData.addPointInfo(t_Origin);
                AppendFile_List(MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size() - 1), m_point);

                blockSyncEventListener.commitExcelSheet();

                Log.d("##ppq6", "x : " + trans_point.x + "y : " + trans_point.y);
                // If this benchmark completed the transform, the points saved so far are rewritten
                // with transformed coordinates from cnp.list_point, in memory and in the job file
                // as "1" and "2".
                if (MainActivity.ST.getIsconvert()) {
                    m_point = new Point3d();
                    if (chb_offset.isChecked()) {
                        // Entries 0 and 2 of cnp.list_point replace datainfo points 0 and 1. As
                        // before, offsets are scaled by ten ahead of the division by ten.
                        m_point.setX(MainActivity.ST.cnp.list_point.get(0).getX() + (Constants.offset_dx * 10.0));
                        m_point.setY(MainActivity.ST.cnp.list_point.get(0).getY() + (Constants.offset_dy * 10.0));
                        m_point.setZ(MainActivity.ST.cnp.list_point.get(0).getZ() + (Constants.offset_dz * 10.0));

                        trans_point = mmConvertcm(m_point);
                        MainActivity.datainfo.editPointInfo( 0, trans_point);
                        EditDate("1", trans_point, 0);
                        m_point.setX(MainActivity.ST.cnp.list_point.get(2).getX() + (Constants.offset_dx * 10.0));
                        m_point.setY(MainActivity.ST.cnp.list_point.get(2).getY() + (Constants.offset_dy * 10.0));
                        m_point.setZ(MainActivity.ST.cnp.list_point.get(2).getZ() + (Constants.offset_dz * 10.0));

                        trans_point = mmConvertcm(m_point);
                        MainActivity.datainfo.editPointInfo(1, trans_point);
                        EditDate("2", trans_point, 1);
                    } else {
                        m_point.setX(MainActivity.ST.cnp.list_point.get(0).getX());
                        m_point.setY(MainActivity.ST.cnp.list_point.get(0).getY());
                        m_point.setZ(MainActivity.ST.cnp.list_point.get(0).getZ());
                        trans_point = mmConvertcm(m_point);
                        MainActivity.datainfo.editPointInfo(0, trans_point);
                        EditDate("1", trans_point, 0);
                        m_point.setX(MainActivity.ST.cnp.list_point.get(2).getX());
                        m_point.setY(MainActivity.ST.cnp.list_point.get(2).getY());
                        m_point.setZ(MainActivity.ST.cnp.list_point.get(2).getZ());
                        trans_point = mmConvertcm(m_point);
                        MainActivity.datainfo.editPointInfo(1, trans_point);
                        EditDate("2", trans_point, 1);
                    }
                    Log.d("##ppq7", "x : " + MainActivity.ST.cnp.list_point.get(0) + "y : " + MainActivity.ST.cnp.list_point.get(1));
                    SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                    // A new transform is in place, so the list of design indices collected so far
                    // starts over, and ST's parameters are saved to the open job.
                    Designindexlist = new ArrayList<>();
                    btn_axis_set.setEnabled(true);
                    MainActivity.ST.Param_Setting(Constants.opneJobName);
                } else {

                    SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                }



            }
        } else {

            Point3d trans_point = new Point3d();
            Point3d m_point = new Point3d();

            if (MainActivity.ST.getIsconvert()) {

                StackDataSave();
                data.add(beforepoint);
                trans_point = mmConvertcm(beforepoint);
                if (Designindex != -1) {
                    Point3d savePoint = new Point3d();
                    savePoint.setX(MainActivity.datainfo_DGN.pointlist.get(Designindex).getX());
                    savePoint.setY(MainActivity.datainfo_DGN.pointlist.get(Designindex).getY());
                    savePoint.setZ(MainActivity.datainfo_DGN.pointlist.get(Designindex).getZ());
                    String Pointname = MainActivity.datainfo_DGN.Pointname.get(Designindex);
                    MainActivity.datainfo.addPointInfo(trans_point, Pointname, savePoint);
                } else {
                    MainActivity.datainfo.addPointInfo(trans_point);
                }
                MainActivity.OriginData.addPointInfo(t_Origin);
                String appendString = MainActivity.OriginData.Pointname.get(MainActivity.OriginData.Pointname.size() - 1) + "," + t_Origin.getX() + "," + t_Origin.getY() + "," + t_Origin.getZ();
                MainActivity.ST.Param_Setting_Add(Constants.opneJobName, appendString);
                AppendFile_List(MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size() - 1), trans_point);
                Log.d("##pp2", "x : " + trans_point.x + "y : " + trans_point.y);
                SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));


            } else {

                // The 3-point path: mode 2 is passed to Stand_Set. Otherwise the rejection
                // handling matches the BasicType 0 path.
                CP = MainActivity.ST.Stand_Set(beforepoint.getX(), beforepoint.getY(), beforepoint.getZ(), MainActivity.ST.cp.size() + 1, 2, _checklevel);
                if (CP == null) {
                    new ShowMessage(MainActivity.mCtx, getActivity().getResources().getString(R.string.Benchmark_Error_message)).show();
                    ApplySet = false;
                    now_X = Double.NaN;
                    now_Y = Double.NaN;
                    now_Z = Double.NaN;
                    TextView_View(null, false);
                    if (tmp_ST.size() > 0) {
                        tmp_ST.remove(tmp_ST.size() - 1);
                        MainActivity.Beforedatainfo.pointlist.remove(MainActivity.Beforedatainfo.pointlist.size() - 1);
                    }
                    return;
                }
                data = CP;

                trans_point = mmConvertcm(beforepoint);
                m_point = new Point3d();
                m_point.setX(before_X);
                m_point.setY(before_Y);
                m_point.setZ(before_Z);
                if (Designindex != -1) {
                    Point3d savePoint = new Point3d();
                    savePoint.setX(MainActivity.datainfo_DGN.pointlist.get(Designindex).getX());
                    savePoint.setY(MainActivity.datainfo_DGN.pointlist.get(Designindex).getY());
                    savePoint.setZ(MainActivity.datainfo_DGN.pointlist.get(Designindex).getZ());
                    String Pointname = MainActivity.datainfo_DGN.Pointname.get(Designindex);
                    MainActivity.datainfo.addPointInfo(m_point, Pointname, savePoint);
                } else {
                    MainActivity.datainfo.addPointInfo(m_point);
                }

                MainActivity.OriginData.addPointInfo(t_Origin);
                AppendFile_List(MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size() - 1), m_point);
                blockSyncEventListener.commitExcelSheet();

                Log.d("##ppq8", "x : " + trans_point.x + "y : " + trans_point.y);


                // Here the first three saved points are rewritten from cnp.list_point entries 0, 1
                // and 2, in memory and in the job file as "1", "2" and "3".
                if (MainActivity.ST.getIsconvert()) {
                    m_point = new Point3d();
                    if (chb_offset.isChecked()) {
                        m_point.setX(MainActivity.ST.cnp.list_point.get(0).getX() + (Constants.offset_dx * 10.0));
                        m_point.setY(MainActivity.ST.cnp.list_point.get(0).getY() + (Constants.offset_dy * 10.0));
                        m_point.setZ(MainActivity.ST.cnp.list_point.get(0).getZ() + (Constants.offset_dz * 10.0));
                        trans_point = mmConvertcm(m_point);
                        MainActivity.datainfo.editPointInfo(0, trans_point);
                        EditDate("1", trans_point, 0);
                        m_point.setX(MainActivity.ST.cnp.list_point.get(1).getX() + (Constants.offset_dx * 10.0));
                        m_point.setY(MainActivity.ST.cnp.list_point.get(1).getY() + (Constants.offset_dy * 10.0));
                        m_point.setZ(MainActivity.ST.cnp.list_point.get(1).getZ() + (Constants.offset_dz * 10.0));
                        trans_point = mmConvertcm(m_point);
                        MainActivity.datainfo.editPointInfo(1, trans_point);
                        EditDate("2", trans_point, 1);
                        m_point.setX(MainActivity.ST.cnp.list_point.get(2).getX() + (Constants.offset_dx * 10.0));
                        m_point.setY(MainActivity.ST.cnp.list_point.get(2).getY() + (Constants.offset_dy * 10.0));
                        m_point.setZ(MainActivity.ST.cnp.list_point.get(2).getZ() + (Constants.offset_dz * 10.0));
                        trans_point = mmConvertcm(m_point);
                        MainActivity.datainfo.editPointInfo(2, trans_point);
                        EditDate("3", trans_point, 2);


                    } else {


                        m_point.setX(MainActivity.ST.cnp.list_point.get(0).getX());
                        m_point.setY(MainActivity.ST.cnp.list_point.get(0).getY());
                        m_point.setZ(MainActivity.ST.cnp.list_point.get(0).getZ());
                        trans_point = mmConvertcm(m_point);
                        MainActivity.datainfo.editPointInfo(0, trans_point);
                        EditDate("1", trans_point, 0);
                        m_point.setX(MainActivity.ST.cnp.list_point.get(1).getX());
                        m_point.setY(MainActivity.ST.cnp.list_point.get(1).getY());
                        m_point.setZ(MainActivity.ST.cnp.list_point.get(1).getZ());
                        trans_point = mmConvertcm(m_point);
                        MainActivity.datainfo.editPointInfo(1, trans_point);
                        EditDate("2", trans_point, 1);
                        m_point.setX(MainActivity.ST.cnp.list_point.get(2).getX());
                        m_point.setY(MainActivity.ST.cnp.list_point.get(2).getY());
                        m_point.setZ(MainActivity.ST.cnp.list_point.get(2).getZ());
                        trans_point = mmConvertcm(m_point);
                        MainActivity.datainfo.editPointInfo(2, trans_point);
                        EditDate("3", trans_point, 2);
                    }
                    Log.d("##datainfo", "x : " + MainActivity.ST.cnp.list_point.get(0) + "y : " + MainActivity.ST.cnp.list_point.get(1));
                    btn_axis_set.setEnabled(true);
                    SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                    MainActivity.ST.Param_Setting(Constants.opneJobName);
                } else {

                    SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                }
            }

        }
        // Every path that gets here clears the pending point and blanks the display, so the same
        // shot cannot be committed twice.
        ApplySet = false;
        now_X = Double.NaN;
        now_Y = Double.NaN;
        now_Z = Double.NaN;
        TextView_View(null, false);
    }

    /**
     * Updates the target controls for single (anything but 1) or two-target (1) mode. The checkbox
     * is set from Constants.OffsetBack.
     */
    public void SetChangelog(int trans_flag) {

        if (trans_flag == 1) {
            String txt = getResources().getString(R.string.two_indirect0) + "\n" + getResources().getString(R.string.two_indirect1);
            txt_log.setText(txt);

            btn_twotarget_cancel.setVisibility(View.VISIBLE);

            btn_target.setText(getResources().getString(R.string.target_2p));
            // setChecked fires the checkbox listener only when the state changes. Unchecking here
            // removes the last line of the log that was just set, and checking does not reopen the
            // offset screen because OffsetBack is already true.
            if(Constants.OffsetBack){
                chb_offset.setChecked(true);
            }else{
                chb_offset.setChecked(false);
            }
        } else {

            btn_twotarget_cancel.setVisibility(View.GONE);

            btn_target.setText(getResources().getString(R.string.target_1p));
            if(Constants.OffsetBack){
                chb_offset.setChecked(true);
            }else{
                chb_offset.setChecked(false);
            }

            SurveyType = 0;
            if (MainActivity.ST.getIsconvert()) {
                SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
            } else {
                SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
            }
        }
    }

    /**
     * Puts the screen back after the offset screen returns: target mode, the two-target prompt
     * chosen by indirect_value, the checkbox, and the coordinate text handed back.
     */
    public void OffsetBack(boolean _check, int target_type, String X, String Y, String Z) {
        if (target_type == 0) {
            btn_target.setText(getResources().getString(R.string.target_1p));
            if (MainActivity.ST.getIsconvert()) {
                SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
            }else{
                SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
            }
        } else {

            btn_twotarget_cancel.setVisibility(View.VISIBLE);

            btn_target.setText(getResources().getString(R.string.target_2p));

            if (Constants.indirect_value == 0) {
                String txt = getResources().getString(R.string.two_indirect0) + "\n" + getResources().getString(R.string.two_indirect1);
                txt_log.setText(txt);
            } else {
                String txt = getResources().getString(R.string.two_indirect0) + "\n" + getResources().getString(R.string.two_indirect2);
                txt_log.setText(txt);
            }
        }
        // The checkbox ends up following Constants.OffsetBack, which decides even after the _check
        // test above.
        if(!_check)
            chb_offset.setChecked(false);
        SurveyType = target_type;

        if(Constants.OffsetBack){
            chb_offset.setChecked(true);
        }else{
            chb_offset.setChecked(false);
        }

        try {
            txt_X.setText(X);
            txt_Y.setText(Y);
            txt_Z.setText(Z);

            // While ST is not converted, the current now_* point is pushed onto both stacks. If
            // tmp_ST already held entries, both stacks are replaced by a single-entry pair.
            Point3d tmp = new Point3d();
            tmp.setX(now_X);
            tmp.setY(now_Y);
            tmp.setZ(now_Z);
            if (!MainActivity.ST.getIsconvert()) {
                if (tmp_ST.size() > 0) {
                    tmp_ST = new ArrayList<Point3d>();
                    MainActivity.Beforedatainfo = new DataPointInfo();
                    tmp_ST.add(tmp);
                    MainActivity.Beforedatainfo.pointlist.add(tmp);
                } else {
                    tmp_ST.add(tmp);
                    MainActivity.Beforedatainfo.pointlist.add(tmp);
                }
            }
        } catch (Exception e) {}
    }

    /**
     * While any undo or redo transform entries exist, the whole job file is rewritten instead of
     * appended, since earlier points may have changed. A failed write is reported; the in-memory
     * lists stay updated.
     */
    public void AppendFile_List(String pointname, Point3d data) {
        try {
            if(MainActivity.MES_cm.undoTransType.size()>0 || MainActivity.MES_cm.redoTransType.size()>0){
                FileModules.writeAllData(Constants.opneJobFileDir, true);
            }else{
                FileModules.writeNextData(Constants.opneJobFileDir,pointname, data);
            }
            // The sheet is refreshed after every successful write, whether the whole file was
            // rewritten or one point was appended.
            blockSyncEventListener.commitExcelSheet();
        }catch (Exception e){
            Toast.makeText(mCtx, R.string.file_save_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rewrites the stored point at index and names it pointname in the job file, then refreshes
     * the sheet. A failed write is reported.
     */
    public void EditDate(String pointname, Point3d data, int index){
        try{
            FileModules.editData(Constants.opneJobFileDir, pointname, data, index);
            blockSyncEventListener.commitExcelSheet();
        } catch(Exception e){
            Toast.makeText(mCtx, R.string.file_save_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks before discarding a pending point. Yes discards it, then runs the action chosen by
     * Menu: 0 starts a survey, 1 opens circle-centre measuring, 2 clears the pending values and
     * shows the target list. No leaves everything as it was.
     */
    public void DialogShowMessage(final int Menu) {
        final Dialog builder = new Dialog(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_y_n_dialog, null);
        ((TextView) layout.findViewById(R.id.txt_main)).setText(R.string.apply_check_msg);
        ((TextView) layout.findViewById(R.id.tv_title)).setText(R.string.menu_Measure);

        Button yes_btn = (Button) layout.findViewById(R.id.btn_yes);
        Button no_btn = (Button) layout.findViewById(R.id.btn_no);

        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        builder.getWindow().setBackgroundDrawableResource(R.color.Transparent);
        builder.setContentView(layout);

        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.cancel();
            }
        });
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In an unconverted system the discarded point's pair of entries is popped from
                // tmp_ST and Beforedatainfo.
                if (!MainActivity.ST.getIsconvert()) {
                    if (tmp_ST.size() > 0) {
                        tmp_ST.remove(tmp_ST.size() - 1);
                        MainActivity.Beforedatainfo.pointlist.remove(MainActivity.Beforedatainfo.pointlist.size() - 1);
                    }
                }

                if (Menu == 0) {
                    Survey_Start();
                } else if (Menu == 1) {
                    MainActivity.ReplaceFragment(MeasureCircleCenterFragment.newInstance(), false, "MEASURECIRCLE", 0, R.string.circle_center);

                } else if (Menu == 2) {
                    ApplySet = false;
                    now_X = Double.NaN;
                    now_Y = Double.NaN;
                    now_Z = Double.NaN;

                    Origin_X = Double.NaN;
                    Origin_Y = Double.NaN;
                    Origin_Z = Double.NaN;
                    ShowitemListDialog();
                }
                builder.dismiss();
            }

        });

        // The dialog cannot be dismissed by back or outside touches, so one of the two buttons
        // decides.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Called once a design point is chosen for the pending shot. It records the index and level
     * flag. While measureCount is below 3 (BenchmarkType 0) or 4 (otherwise), the point is
     * committed through Coordapply; past that, the shot goes through nonApply again.
     */
    public void design_Connect(String name, int index, boolean check) {
        boolean b = check;
        _checklevel = b;
        Designindex = index;
        Designindexlist.add(index);
        onBackCheck = true;
        if (BenchmarkType == 0) {
            if (Constants.measureCount < 3) {
                Coordapply();
                // After the commit, a converted system shows the difference between the last saved
                // point and the chosen design point.
                if (MainActivity.ST.getIsconvert()) {
                    new MessageBox_Error(mCtx, 0, Designindex).show();
                }
            } else {
                nonApply();
            }
        } else {
            if (Constants.measureCount < 4) {
                Coordapply();
                if (MainActivity.ST.getIsconvert()) {
                    new MessageBox_Error(mCtx, 0, Designindex).show();
                }
            } else {
                nonApply();
            }
        }
    }

    /**
     * Adapter for the popup's single-choice list. A row's checked state comes from the ListView,
     * not from the adapter.
     */
    private class itemListAdapter extends ArrayAdapter<String> {
        ArrayList<String> mItems;

        public itemListAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            // The cast requires an ArrayList; itemArray always is one here.
            mItems = (ArrayList<String>) objects;
        }

        public int getCount() {
            return mItems.size();
        }

        public String getItem(int position) {
            return mItems.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            //ViewHolder로  뷰들을 잡아놓고 재활용한다.
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_popup_details, null);
                holder = new ViewHolder();
                holder.rdb_item = (RadioButton) convertView.findViewById(R.id.rdb_item);
                // The radio button neither takes focus nor clicks, so a tap reaches the ListView's
                // item click and onItemClick keeps the choice.
                holder.rdb_item.setFocusable(false);
                holder.rdb_item.setClickable(false);
                holder.txt_item = (TextView) convertView.findViewById(R.id.txt_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads the selection from the ListView, so the highlight and the radio button follow
            // setItemChecked calls after notifyDataSetChanged.
            boolean checked = ((ListView) parent).isItemChecked(position);
            if(checked){
                holder.rdb_item.setBackgroundColor(getActivity().getResources().getColor(R.color.list_select));
            } else {
                holder.rdb_item.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_white_selector_gray));
            }
            holder.txt_item.setText(mItems.get(position));
            holder.rdb_item.setChecked(checked);
            return convertView;
        }

        private class ViewHolder {
            RadioButton rdb_item;
            TextView txt_item;
        }
    }

    /**
     * Shared popup for both lists. Its title, the item preselected from the current button label,
     * and what OK does all depend on the fragment's type field.
     */
    public class listPopUpDlg extends Dialog implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
        public static final String TAG = "DLG";

        ListView lv_adress;
        itemListAdapter aadapter;
        TextView tv_list_title;
        ImageButton btn_close;
        RadioGroup radioGroup;
        Button btn_ok, btn_cancel;

        Context mContext;
        /**
         * Index of the selected row, or -1 when nothing is selected; OK does nothing but show a
         * toast while it is -1.
         */
        int checkidx = -1;
        String select_str = "";
        /**
         * Mode in force when the popup opened, so OK can tell that the user switched from
         * two-target back to single.
         */
        int beforeType = 0;

        public listPopUpDlg(Context context) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setCanceledOnTouchOutside(false);
            setCancelable(false);

            setContentView(R.layout.list_popup_dialog);

            InitView();
        }

        public void InitView() {
            lv_adress = (ListView) findViewById(R.id.lv_list);

            btn_ok = (Button) findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(this);
            btn_cancel = (Button) findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(this);

            tv_list_title = (TextView) findViewById(R.id.tv_list_title);

            aadapter = new itemListAdapter(getActivity(), 0, itemArray);
            lv_adress.setAdapter(aadapter);
            lv_adress.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            lv_adress.setOnItemClickListener(this);
            lv_adress.setOnItemLongClickListener(this);

            // Preselects the row whose text matches the current button label. If no label matches,
            // checkidx stays -1.
            if (type == 0) {
                tv_list_title.setText(getResources().getString(R.string.machine));

                if (btn_machine_type.getText().toString().equals(getResources().getString(R.string.trans_menu_move_non))) {
                    lv_adress.setItemChecked(0, true);
                    checkidx = 0;
                    select_str = getResources().getString(R.string.trans_menu_move_non);
                } else if (btn_machine_type.getText().toString().equals(getResources().getString(R.string.trans_menu_move2pt))) {
                    lv_adress.setItemChecked(1, true);
                    checkidx = 1;
                    select_str = getResources().getString(R.string.trans_menu_move2pt);
                } else if (btn_machine_type.getText().toString().equals(getResources().getString(R.string.trans_menu_move3pt))) {
                    lv_adress.setItemChecked(2, true);
                    checkidx = 2;
                    select_str = getResources().getString(R.string.trans_menu_move3pt);
                }
            } else {
                tv_list_title.setText(getResources().getString(R.string.target_set));
                if (btn_target.getText().toString().equals(getResources().getString(R.string.target_1p))) {
                    lv_adress.setItemChecked(0, true);
                    checkidx = 0;
                    select_str = getResources().getString(R.string.target_1p);
                } else if (btn_target.getText().toString().equals(getResources().getString(R.string.target_2p))) {
                    lv_adress.setItemChecked(1, true);
                    checkidx = 1;
                    select_str = getResources().getString(R.string.target_2p);
                }

            }
            aadapter.notifyDataSetChanged();
            beforeType=SurveyType;
        }

        @Override
        public void onClick(View view) {
            int index = view.getId();
            switch (index) {
                case R.id.btn_cancel:
                    dismiss();
                    break;
                case R.id.btn_ok:
                    if (checkidx == -1) {
                        if (type == 0) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.move_selected), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.target_selected), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (type == 0) {

                            // A 2-point move needs more than one saved point and a 3-point move
                            // more than two; for example, with 2 saved points a 3-point choice
                            // only shows the move_3 notice. Index 0 changes nothing.
                            if (checkidx == 1) {
                                if (MainActivity.datainfo.pointlist.size() > 1) {
                                    btn_machine_type.setText(select_str);
                                    MainActivity.ReplaceFragment(BlockMeasureFragment.newInstance(0), true, "BLOCKMEASURE", 0, R.string.trans_menu_move2pt);
                                } else {

                                    new ShowMessage(MainActivity.mCtx, getActivity().getResources().getString(R.string.move_2)).show();
                                }
                            } else {
                                if (checkidx == 2) {
                                    if (MainActivity.datainfo.pointlist.size() > 2) {
                                        btn_machine_type.setText(select_str);
                                        MainActivity.ReplaceFragment(BlockMeasureFragment.newInstance(1), true, "BLOCKMEASURE", 0, R.string.trans_menu_move3pt);
                                    } else {

                                        new ShowMessage(MainActivity.mCtx, getActivity().getResources().getString(R.string.move_3)).show();
                                    }
                                }
                            }
                        } else {
                            // Choosing two-target mode resets the indirect state and opens
                            // TwoTarget_Fragment. Choosing single mode after two-target also
                            // resets it and rebuilds the log.
                            SurveyType = checkidx;
                            btn_target.setText(select_str);
                            if (SurveyType == 1) {
                                indirectPP = new ArrayList<>();
                                Constants.indirect_value = 0;
                                MainActivity.ST.ResetIndirectPoint();
                                MainActivity.ReplaceFragment(TwoTarget_Fragment.newInstance(), true, "TWOTARGET", 0, R.string.basic_Measure);
                            } else {
                                if (beforeType == 1) {
                                    indirectPP = new ArrayList<>();
                                    Constants.indirect_value = 0;
                                    btn_target.setText(getResources().getString(R.string.target_1p));
                                    txt_log.setText("");
                                    MainActivity.ST.ResetIndirectPoint();
                                    btn_twotarget_cancel.setVisibility(View.GONE);
                                    ApplySet = false;
                                    if (MainActivity.ST.getIsconvert()) {
                                        SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                                    } else {
                                        SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                                    }
                                }
                            }
                        }
                        // Once any row is selected, OK closes the popup even when the move was
                        // refused for lack of points.
                        dismiss();
                    }
                    break;
            }
        }

        /**
         * Clicking toggles the tapped row and clears the others. For example, with row 1 selected,
         * tapping row 1 leaves no selection and sets checkidx to -1, while tapping row 0 selects
         * row 0.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.rdb_item);

            lv_adress.clearChoices();
            lv_adress.setItemChecked(position, !radioButton.isChecked());
            if (lv_adress.getCheckedItemCount() > 0) {
                checkidx = position;
                select_str = itemArray.get(checkidx);
            } else {
                checkidx = -1;
                select_str = "";
            }
            aadapter.notifyDataSetChanged();
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning false leaves long clicks unconsumed.
            return false;
        }
    }

    /**
     * Modal OK dialog. Type 1 shows a fixed message; any other type shows the last saved point
     * minus the design point at the given index, per axis, labelled in cm.
     */
    class MessageBox_Error extends Dialog implements View.OnClickListener {
        Button btn_yes;
        TextView tv_title, txt_main;

        int _type = 1;
        int _index = 0;

        public MessageBox_Error(Context context, int type, int drawnig_index) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(R.layout.custom_ok_dialog);
            setCanceledOnTouchOutside(false);
            setCancelable(false);

            _type = type;
            _index = drawnig_index;

            InitView();
        }

        private void InitView() {
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText("확인");

            txt_main = (TextView) findViewById(R.id.txt_main);

            if (_type == 1) {
                txt_main.setText(getResources().getString(R.string.error_message1));
            } else {
                String x = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, (MainActivity.datainfo.pointlist.get(MainActivity.datainfo.pointlist.size() - 1).getX() - MainActivity.datainfo_DGN.pointlist.get(_index).getX()));
                String y = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, (MainActivity.datainfo.pointlist.get(MainActivity.datainfo.pointlist.size() - 1).getY() - MainActivity.datainfo_DGN.pointlist.get(_index).getY()));
                String z = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, (MainActivity.datainfo.pointlist.get(MainActivity.datainfo.pointlist.size() - 1).getZ() - MainActivity.datainfo_DGN.pointlist.get(_index).getZ()));

                txt_main.setText(getResources().getString(R.string.error_message) + "\n" + "X : " + x + " cm\n" + "Y : " + y + " cm\n" + "Z : " + z + " cm");
            }

            btn_yes = (Button) findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }

        public void onClick(View v) {
            v.requestFocus();
            int id = v.getId();
            switch (id) {
                case R.id.btn_ok:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Modal OK dialog that shows the given message under the notice title.
     */
    class ShowMessage extends Dialog implements View.OnClickListener {
        Button btn_yes;
        TextView tv_title, txt_main;
        String Message = "";

        public ShowMessage(Context context, String Message) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(R.layout.custom_ok_dialog);
            setCanceledOnTouchOutside(false);
            setCancelable(false);

            this.Message = Message;

            InitView();
        }

        private void InitView() {
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(getActivity().getResources().getString(R.string.notice));

            txt_main = (TextView) findViewById(R.id.txt_main);

            txt_main.setText(Message);

            btn_yes = (Button) findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }

        public void onClick(View v) {
            v.requestFocus();
            int id = v.getId();
            switch (id) {
                case R.id.btn_ok:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Returns a new point with each coordinate divided by ten, leaving the input unchanged; for
     * example 1234.0 becomes 123.4.
     */
    public Point3d mmConvertcm(Point3d data) {
        Point3d m_data = new Point3d();
        m_data.setX(data.getX() / 10.0);
        m_data.setY(data.getY() / 10.0);
        m_data.setZ(data.getZ() / 10.0);

        return m_data;
    }

    /**
     * Shows ref's coordinates, rounded to Constants.sDigit digits and labelled in cm, in a
     * MessageBox.
     */
    public void Trans_Message(Point3d ref) {
        new MessageBox(mCtx, ref).show();
    }

    class MessageBox extends Dialog implements View.OnClickListener {
        Button btn_yes;
        TextView tv_title, txt_main;
        Point3d _value;

        public MessageBox(Context context, Point3d value) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(R.layout.custom_ok_dialog);
            setCanceledOnTouchOutside(false);
            setCancelable(false);

            _value = value;

            InitView();
        }

        private void InitView() {
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText("확인");

            txt_main = (TextView) findViewById(R.id.txt_main);

            String x = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, (_value.getX()));
            String y = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, (_value.getY()));
            String z = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, (_value.getZ()));

            txt_main.setText(getResources().getString(R.string.error_message) + "\n" + "X : " + x + " cm\n" + "Y : " + y + " cm\n" + "Z : " + z + " cm");

            btn_yes = (Button) findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }

        public void onClick(View v) {
            v.requestFocus();
            int id = v.getId();
            switch (id) {
                case R.id.btn_ok:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Takes a circle-centre result as the pending point, with origin as its raw-frame value, much
     * like nonApply's single-shot branch. It does not open the design-connect screen.
     */
    public void Circel_Center(Point3d value, Point3d origin) {
        ApplySet = true;
        Origin_X = origin.getX();
        Origin_Y = origin.getY();
        Origin_Z = origin.getZ();
        if (MainActivity.ST.getIsconvert()) {
            if (chb_offset.isChecked()) {
                now_X = value.getX() + (Constants.offset_dx * 10.0);
                now_Y = value.getY() + (Constants.offset_dy * 10.0);
                now_Z = value.getZ() + (Constants.offset_dz * 10.0);
            } else {
                now_X = value.getX();
                now_Y = value.getY();
                now_Z = value.getZ();
            }

            Point3d tmp = new Point3d();
            tmp.setX(now_X);
            tmp.setY(now_Y);
            tmp.setZ(now_Z);
            tmp = mmConvertcm(tmp);

            TextView_View(tmp, true);
        } else {

            // Without a converted system no offset is added to now_*; the offset affects only
            // before_* and the display below.
            now_X = value.getX();
            now_Y = value.getY();
            now_Z = value.getZ();
            // A first point resets stale stacks and becomes the local origin, 0 or the raw
            // offsets; later points are placed relative to the stack by Before_stand_set.
            if (MainActivity.datainfo.pointlist.size() == 0) {


                if (tmp_ST.size() > 0) {
                    tmp_ST = new ArrayList<Point3d>();
                    MainActivity.Beforedatainfo = new DataPointInfo();
                    tmp_ST.add(value);
                    MainActivity.Beforedatainfo.pointlist.add(value);
                } else {
                    tmp_ST.add(value);
                    MainActivity.Beforedatainfo.pointlist.add(value);
                }
                Point3d tmppost = new Point3d();
                if (chb_offset.isChecked()) {
                    tmppost.setX(Constants.offset_dx + 0);
                    tmppost.setY(Constants.offset_dy + 0);
                    tmppost.setZ(Constants.offset_dz + 0);

                    TextView_View(tmppost, true);
                } else {
                    tmppost.setX(0);
                    tmppost.setY(0);
                    tmppost.setZ(0);
                    TextView_View(tmppost, true);
                }
                before_X = tmppost.getX();
                before_Y = tmppost.getY();
                before_Z = tmppost.getZ();
            } else {
                tmp_ST.add(value);
                MainActivity.Beforedatainfo.pointlist.add(value);
                Point3d tmppost = MainActivity.ST.Before_stand_set(tmp_ST, BenchmarkType);
                Point3d mm_post = new Point3d();
                if (chb_offset.isChecked()) {
                    mm_post.setX(tmppost.getX() + (Constants.offset_dx * 10.0));
                    mm_post.setY(tmppost.getY() + (Constants.offset_dy * 10.0));
                    mm_post.setZ(tmppost.getZ() + (Constants.offset_dz * 10.0));
                } else {
                    mm_post.setX(tmppost.getX());
                    mm_post.setY(tmppost.getY());
                    mm_post.setZ(tmppost.getZ());
                }
                Point3d cm_post = mmConvertcm(mm_post);
                TextView_View(cm_post, true);
                before_X = cm_post.getX();
                before_Y = cm_post.getY();
                before_Z = cm_post.getZ();
            }
        }
    }

    /**
     * Drops the pending point and, in an unconverted system, the stack entry pushed for it.
     * Origin_* and ApplySet are left untouched.
     */
    public void reset_MeasurePoint() {
        now_X = Double.NaN;
        now_Y = Double.NaN;
        now_Z = Double.NaN;

        try {
            if (!MainActivity.ST.getIsconvert()) {
                if (tmp_ST.size() > 0) {
                    tmp_ST.remove(tmp_ST.size() - 1);
                    MainActivity.Beforedatainfo.pointlist.remove(MainActivity.Beforedatainfo.pointlist.size() - 1);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Modal notice for two-target steps: count 1 prompts for the second shot, count 2 shows the
     * closing error with an "mm" suffix, and any other count reports cancellation.
     */
    class targetMessage extends Dialog implements View.OnClickListener {
        Button btn_yes;
        TextView tv_title, txt_main;

        int _Count = 1;
        double _error = 0;

        public targetMessage(Context context, int count, double Error) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(R.layout.custom_ok_dialog);
            setCanceledOnTouchOutside(false);
            setCancelable(false);

            _Count = count;
            _error = Error;

            InitView();
        }

        private void InitView() {
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText("확인");

            txt_main = (TextView) findViewById(R.id.txt_main);

            if (_Count == 1) {
                txt_main.setText(getResources().getString(R.string.two_indirect));
            } else if (_Count == 2) {
                String txt_indirect = "";

                txt_indirect = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, _error);

                txt_main.setText(getResources().getString(R.string.two_indirect_error) + " " + txt_indirect + "mm");
            } else {
                txt_main.setText(getResources().getString(R.string.two_indirect_cancel));
            }

            btn_yes = (Button) findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }

        public void onClick(View v) {
            v.requestFocus();
            int id = v.getId();
            switch (id) {
                case R.id.btn_ok:
                    dismiss();
                    break;
            }
        }
    }

}
