/*
 * Runs a basic survey screen: the user picks a machine or target mode, takes a reading with the
 * instrument reached through BlueToothModule, and confirms the resulting point into the shared job
 * data and job file. A reading arrives in TotalStationSurveyedDataReceive and is turned from
 * angles and slope distance into instrument Cartesian millimetres. nonApply then either transforms
 * it with MainActivity.ST.getConvertCoord or, before that is available, places it relative to
 * earlier points with ST.Before_stand_set, and shows the result in centimetres. The pending value
 * sits in now_*, Origin_* and before_*, with ApplySet raised, until Coordapply commits it and
 * clears them; a new reading, target change or circle measurement asks first through
 * DialogShowMessage. Most state is shared through static fields of MainActivity and Constants,
 * including the two-target counter Constants.indirect_value, which steps 0 to 1 and back to 0
 * across two readings.
 */
package kr.co.belteza.blocksync.Measure;

import android.app.Activity;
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
import kr.co.belteza.blocksync.TotalStation.TotalStationTrackingDataReceiveListener;
import kr.co.belteza.blocksync.Transform.Trans2ptFragment;
import kr.co.belteza.blocksync.Transform.Trans3ptFragment;

/**
 * Receives instrument readings through the TotalStationDataListener callbacks once
 * SetTotalStationSurveyEvent has registered this instance. Every button of its layout is handled
 * in the single onClick switch, and the tracking callback interface is implemented with a method
 * that does nothing.
 */
public class BasicMeasureFragment extends Fragment implements View.OnClickListener, TotalStationDataListener, TotalStationTrackingDataReceiveListener {
    public static final String TAG = "BASICMEASURE";
    /**
     * Approximately π/180; the polar-to-Cartesian methods multiply degree values by it, and
     * RAD_TO_DEG is computed from it as the reciprocal, so changing one changes both.
     */
    public static double DEG_TO_RAD = 0.017453293;
    public static double RAD_TO_DEG = 1 / DEG_TO_RAD;

    //입력부분
    Button btn_machine_type; // 기계방식 타입 선택
    Button btn_target; // 타겟 방식 선택
    Button btn_axis_set; // 축선직 설정
    Button btn_measure; // 측정
    Button btn_coord_set; // 좌표값적용
    Button btn_Cancel; // 종료
    Button btn_twotarget_cancel; // 2target측정 중지
    /**
     * Opens MeasureCircleCenterFragment when a device is connected; the circle result is taken in
     * through Circel_Center.
     */
    Button btn_measure_start;
    /**
     * Shows the next point name from MainActivity.datainfo, refreshed on every TextView_View call.
     */
    TextView txt_number;
    /**
     * Hold the pending point in centimetres as formatted by DigitModule.applyDigit; the offset
     * checkbox listener parses them back with Double.valueOf, and an empty txt_X counts as no
     * value.
     */
    TextView txt_X, txt_Y, txt_Z;
    /**
     * Multi-line status text built by SetLogView; when the offset checkbox is on, the offset line
     * is always appended last, which the checkbox listener relies on when it strips the final
     * line.
     */
    TextView txt_log;

    CheckBox chb_offset;
    /**
     * Rebuilt on each machine or target click and handed by reference to itemListAdapter, so the
     * list dialog must be opened after it is filled.
     */
    ArrayList<String> itemArray;
    /**
     * Read by listPopUpDlg both in InitView, to choose the title and preselected row, and on OK,
     * to decide which button and action the choice applies to.
     */
    int type = 0; // 0 이면 기계방식 1이면 타겟 방식

    /**
     * Written from the target dialog's checked index and reset to 0 by nonApply after the second
     * target, by the two-target cancel button and by SetChangelog.
     */
    int SurveyType = 0; // 장비측정 방식 0: 직접측정, 1: 간접측정

    /**
     * Created fresh at the first target in converted mode and fed the raw Origin point; the second
     * target reads the combined raw point back from it, so both calls must come from the same pair
     * of readings.
     */
    public static StandPoint_Setting onlyindirect;

    // 기준타입 0: 1점 1: 2점 2: 3점
    int BenchmarkType = 0;

    /**
     * Reassigned on every initView; being static, all instances share the one created last.
     */
    public static SolleNor GL;

    /**
     * Obtained from BlueToothModule in SetTotalStationSurveyEvent; stays null if that call throws,
     * since the exception is swallowed.
     */
    TotalStationControlTool mTotalStationControlTool;

    ArrayList<Point3d> CP;

    Context mCtx;
    View mView;
    BlockSyncEventListener blockSyncEventListener;
    /**
     * Pending point in millimetres after transform and offset; NaN means nothing to apply, and
     * Coordapply returns without effect while now_X is NaN.
     */
    public double now_X = Double.NaN, now_Y = Double.NaN, now_Z = Double.NaN; // 현재 측정값
    /**
     * Centimetre values of the pending point as shown, set by nonApply and Circel_Center in
     * unconverted mode and written into MainActivity.datainfo by Coordapply in that mode; the
     * measure button resets them to NaN before each reading.
     */
    public double before_X = Double.NaN, before_Y = Double.NaN, before_Z = Double.NaN;
    /**
     * Raw instrument Cartesian point in millimetres before any transform, stored into
     * MainActivity.OriginData on apply.
     */
    public double Origin_X = Double.NaN, Origin_Y = Double.NaN, Origin_Z = Double.NaN;

    /**
     * Aliases MainActivity.ST.cp or the list returned by Stand_Set; in converted mode Coordapply
     * appends the new point to it, so it must be non-null by then.
     */
    ArrayList<Point3d> data;
    int _MenuType = 1;
    /**
     * Collects the two target points of an indirect measurement;
     * MainActivity.ST.TwoPointSurveyError reads both once the second arrives, and each reset of
     * Constants.indirect_value also replaces this list.
     */
    ArrayList<Point3d> indirectPP; // 간접측정 x, y 담는변수
    /**
     * Local copy of MainActivity.Beforedatainfo.pointlist used while not converted; every add or
     * remove on one list is mirrored on the other so their last entries stay paired.
     */
    ArrayList<Point3d> tmp_ST;

    /**
     * True while a reading has been taken but not yet applied; starting a new reading, opening the
     * circle screen or changing the target type then asks for confirmation first, and cancelling
     * removes the last unapplied point.
     */
    boolean ApplySet = false;

    /**
     * Empty public constructor kept so the framework can re-create the fragment; values are passed
     * through newInstance arguments instead.
     */
    public BasicMeasureFragment() {

    }

    /**
     * Packs the menu and benchmark types into arguments that onCreate reads; creating the fragment
     * any other way leaves getArguments null and onCreate fails.
     */
    public static BasicMeasureFragment newInstance(int MenuType, int BenchType) {
        Bundle args = new Bundle();
        args.putInt("MENUTYPE", MenuType);
        args.putInt("BENCHMARK", BenchType);
        BasicMeasureFragment fragment = new BasicMeasureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across view re-creation; on a later call the old view is detached from
        // its parent and a fresh one inflated, and if the detach throws, for example when there is
        // no parent, the catch inflates anyway. Both paths end in initView, so all widgets are
        // re-bound and the screen state is reset.
        if (mView == null) {
            mView = inflater.inflate(R.layout.basic_measure_fragment, container, false);
            // Without a connected device the screen either sends the user to device setup, when no
            // device name was saved, or shows a blocking connecting dialog and asks the host
            // activity to reconnect.
            if (!Constants.ConnectedDevice) {

                String[] devicedata = {"", ""};

                CustomShardPreference shardPreference = new CustomShardPreference(MainActivity.mainActivity);
                devicedata[0] = shardPreference.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_name");
                devicedata[1] = shardPreference.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_mac");
                // An empty saved name is taken as no configured device; onBackCheck is cleared
                // before the screen is replaced with DeviceConfigFragment.
                if (devicedata[0].equals("")) {
                    Constants.onBackCheck = false;
                    MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(), true, "DEVICE CONFIG", 0, R.string.com_set);
                } else {
                    // The Handler is bound to the current thread's looper, so the dialog is built
                    // after the current message completes rather than inside view creation.
                    Handler mHandler = new Handler();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.pDlg = new ProgressDialog(getContext());
                            MainActivity.pDlg.setMessage(getResources().getString(R.string.CONNECTING));
                            MainActivity.pDlg.setCancelable(false);
                            // The stop button halts the Bluetooth chat service and opens device
                            // setup; any exception there is ignored so the dialog is still
                            // dismissed.
                            MainActivity.pDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "중지", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface p1, int p2) {
                                    try {
                                        MainActivity.mBlueToothModule.mChatService.stop();
                                        Constants.onBackCheck = false;
                                        MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(), true, "DEVICE CONFIG", 0, R.string.com_set);
                                    } catch (Exception e) {
                                    }
                                    p1.dismiss();
                                }
                            });
                            MainActivity.pDlg.show();
                            // blockSyncEventListener is the host activity cast in onCreate; the
                            // connection request goes out only after the progress dialog is
                            // visible.
                            blockSyncEventListener.autoDeviceConnect();
                        }
                    });
                }
            }
            initView();

        } else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.basic_measure_fragment,
                        container, false);
                initView();
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.basic_measure_fragment,
                        container, false);
                initView();
            }
        }

        return mView;
    }

    // 기준타입 0: 1점 1: 2점 2: 3점
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so _MenuType, BenchmarkType and blockSyncEventListener are set
        // before initView uses them.
        super.onCreate(savedInstanceState);
        _MenuType = getArguments().getInt("MENUTYPE");
        BenchmarkType = getArguments().getInt("BENCHMARK");
        // Copied into the static Constants.BasicType, which Coordapply, the axis button and
        // Before_stand_set read; the latest created fragment decides the value for all of them.
        Constants.BasicType = BenchmarkType;
        mCtx = getContext();
        // Throws ClassCastException if the host context does not implement BlockSyncEventListener.
        blockSyncEventListener = (BlockSyncEventListener) mCtx;


    }


    @Override
    public void onClick(View v) {
        // Each case reads and writes fragment fields and static MainActivity and Constants state;
        // ids not listed are ignored.
        switch (v.getId()) {
            case R.id.btn_Cancel:
                try {
                    // A reading taken but not applied in unconverted mode has already pushed a
                    // point onto tmp_ST and Beforedatainfo, so it is popped here; the catch keeps
                    // a failure from blocking the back navigation below.
                    if (ApplySet && !MainActivity.ST.getIsconvert() && tmp_ST.size() > 0) {
                        tmp_ST.remove(tmp_ST.size() - 1);
                        MainActivity.Beforedatainfo.pointlist.remove(MainActivity.Beforedatainfo.pointlist.size() - 1);
                    }
                    // Leaving the screen also drops any half-finished two-target state, so a later
                    // visit starts at the first target.
                    Constants.indirect_value = 0;
                    MainActivity.ST.indirect2point = new ArrayList<>();
                } catch (Exception e) {
                }
                getActivity().onBackPressed();
                break;
            case R.id.btn_machine_type:
                type = 0; //기계방식
                // List order must stay none, two-point, three-point, because listPopUpDlg maps
                // checked index 1 and 2 to the two- and three-point block measurements.
                itemArray = new ArrayList<>();
                itemArray.add(getResources().getString(R.string.trans_menu_move_non));
                itemArray.add(getResources().getString(R.string.trans_menu_move2pt));
                itemArray.add(getResources().getString(R.string.trans_menu_move3pt));
                ShowitemListDialog();
                break;
            case R.id.btn_target:
                type = 1; //타겟방식
                // Index 0 becomes SurveyType 0 (direct) and index 1 SurveyType 1 (two targets),
                // because OK copies the checked index into SurveyType.
                itemArray = new ArrayList<>();
                itemArray.add(getResources().getString(R.string.target_1p));
                itemArray.add(getResources().getString(R.string.target_2p));

                // With a pending value, DialogShowMessage(2) discards it on yes and then opens
                // this same list.
                if (ApplySet) { // 전에 측정한 값이 있으면.
                    // 적용유무
                    DialogShowMessage(2);
                } else {
                    ShowitemListDialog();
                }
                break;
            case R.id.btn_axis_set:
                // Clears the pending reading before handing over to the transform screen, so
                // nothing taken before the axis change can be applied afterwards; BasicType 0
                // opens Trans2ptFragment, any other value Trans3ptFragment.
                ApplySet = false;
                now_X = Double.NaN;
                now_Y = Double.NaN;
                now_Z = Double.NaN;
                Origin_X = Double.NaN;
                Origin_Y = Double.NaN;
                Origin_Z = Double.NaN;

                if (Constants.BasicType == 0) {
                    MainActivity.ReplaceFragment(Trans2ptFragment.newInstance(true), false, "TRANS2PT", 0, R.string.trans_menu_2pt_trans);
                } else {
                    MainActivity.ReplaceFragment(Trans3ptFragment.newInstance(true), false, "TRANS3PT", 0, R.string.trans_menu_3pt_trans);
                }
                break;
            case R.id.btn_measure_start:
                // A circle centre cannot be taken while two-target measurement is selected; only a
                // toast is shown.
                if (SurveyType == 1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.circle_msg), Toast.LENGTH_SHORT).show();
                } else {
                    // When not connected, this branch only redirects to device setup if no device
                    // name was saved; it starts no connection attempt.
                    if (!Constants.ConnectedDevice) {
                        String[] devicedata = {"", ""};
                        CustomShardPreference shardPreference = new CustomShardPreference(MainActivity.mainActivity);
                        devicedata[0] = shardPreference.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_name");
                        devicedata[1] = shardPreference.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_mac");
                        if (devicedata[0].equals("")) {
                            MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(), true, "DEVICE CONFIG", 0, R.string.com_set);
                        }
                    } else {
                        // DialogShowMessage(1) drops the pending value and then opens the circle
                        // screen.
                        if (ApplySet) {
                            DialogShowMessage(1);
                        } else {
                            MainActivity.ReplaceFragment(MeasureCircleCenterFragment.newInstance(), false, "MEASURECIRCLE", 0, R.string.circle_center);
                        }
                    }
                }
                break;

            case R.id.btn_measure:
                // Cleared before every start or stop so before values from an earlier reading are
                // not written by a later Coordapply when the next nonApply path does not set them.
                before_X = Double.NaN;
                before_Y = Double.NaN;
                before_Z = Double.NaN;

                // SurveyStart is set by Survey_Start and cleared when a reading arrives, so a
                // second press while waiting stops the instrument instead.
                if (Constants.SurveyStart) {
                    // 측정종료
                    Survey_Stop();

                } else {
                    // 측정 시작
                    // 블루투스 연결 상태 확인

                    if (!Constants.ConnectedDevice) {
                        String[] devicedata = {"", ""};
                        CustomShardPreference shardPreference = new CustomShardPreference(MainActivity.mainActivity);
                        devicedata[0] = shardPreference.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_name");
                        devicedata[1] = shardPreference.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_mac");
                        if (devicedata[0].equals("")) {
                            MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(), true, "DEVICE CONFIG", 0, R.string.com_set);
                        } else {
                            // Same connect flow as in onCreateView, except that an existing
                            // progress dialog is cancelled first so two are never stacked.
                            Handler mHandler = new Handler();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (MainActivity.pDlg != null) {
                                        MainActivity.pDlg.cancel();
                                        MainActivity.pDlg = null;
                                    }
                                    MainActivity.pDlg = new ProgressDialog(getContext());
                                    MainActivity.pDlg.setMessage(getResources().getString(R.string.CONNECTING));
                                    MainActivity.pDlg.setCancelable(false);
                                    MainActivity.pDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "중지", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface p1, int p2) {
                                            try {
                                                MainActivity.mBlueToothModule.mChatService.stop();
                                                MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(), true, "DEVICE CONFIG", 0, R.string.com_set);
                                            } catch (Exception e) {
                                            }
                                            p1.dismiss();
                                        }
                                    });
                                    MainActivity.pDlg.show();
                                    blockSyncEventListener.autoDeviceConnect();

                                }
                            });
                        }

                    } else {
                        // DialogShowMessage(0) discards the pending value and then calls
                        // Survey_Start.
                        if (ApplySet) {
                            DialogShowMessage(0);
                        } else {
                            Survey_Start();
                        }
                    }
                }
                break;
            // While two-target mode has its first target and awaits the second, applying is
            // ignored; Coordapply runs in every other state.
            case R.id.btn_coord_set:
                //좌표 설정

                if (SurveyType == 1 && Constants.indirect_value == 1) {

                } else {
                    Coordapply();
                }

                break;
            // Undoes two-target mode entirely: the collected points, the shared counter,
            // SurveyType and the indirect points held by MainActivity.ST, then shows the cancel
            // notice (targetMessage count 3) and rebuilds the log for the current conversion
            // state.
            case R.id.btn_twotarget_cancel:
                // 2개 target 측정을 취소
                indirectPP = new ArrayList<>();
                Constants.indirect_value = 0;
                SurveyType = 0;
                btn_target.setText(getResources().getString(R.string.target_1p));
                txt_log.setText("");
                MainActivity.ST.ResetIndirectPoint();
                new targetMessage(MainActivity.mCtx, 3, 0d).show();
                btn_twotarget_cancel.setVisibility(View.GONE);
                ApplySet = false;
                if (MainActivity.ST.getIsconvert()) {
                    SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                } else {
                    SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                }
                break;
        }
    }

    /**
     * Checking opens the offset screen at most once per Constants.OffsetBack cycle; unchecking
     * strips the offset line from the log and clears the flag. Because setChecked called from code
     * also fires this listener, the OffsetBack guard keeps programmatic re-checks from reopening
     * the offset screen.
     */
    CheckBox.OnCheckedChangeListener checkBoxListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.chb_offset:
                    if (isChecked) {
                        if (!Constants.OffsetBack) {
                            Constants.OffsetBack = true;
                            Point3d point3d = new Point3d();

                            // When nothing was measured the offset screen receives a
                            // default-constructed Point3d; when a value exists but the fields are
                            // blank it receives NaN coordinates, which OffsetBack later shows as
                            // empty fields.
                            if (!Double.isNaN(now_X)) {
                                if (txt_X.getText().toString().equals("")) {
                                    point3d.setX(Double.NaN);
                                    point3d.setY(Double.NaN);
                                    point3d.setZ(Double.NaN);
                                } else {
                                    point3d.setX(Double.valueOf(txt_X.getText().toString()));
                                    point3d.setY(Double.valueOf(txt_Y.getText().toString()));
                                    point3d.setZ(Double.valueOf(txt_Z.getText().toString()));
                                }
                            }
                            MainActivity.ReplaceFragment(Offset_Measure_Fragment.newInstance(SurveyType, point3d), true, "OFFSETMEASURE", 0, R.string.basic_Measure);
                        }
                    } else {
                        // 마지막 줄(오프셋 표시)을 로그에서 제거
                        String[] array = txt_log.getText().toString().split("\n");
                        String tmp_text = "";
                        // Removes only the last line, and only when there are at least two; for
                        // example "A\nB\nC" splits into three parts and becomes "A\nB\n", while a
                        // single-line log is left untouched.
                        if (array.length > 1) {
                            for (int q = 0; q < array.length - 1; q++) {
                                tmp_text += array[q] + "\n";
                            }
                            txt_log.setText(tmp_text);
                        }
                        Constants.OffsetBack = false;
                    }

                    break;
            }

        }
    };

    /**
     * Rebinds every widget and listener on the current mView and resets per-view state;
     * onCreateView calls it each time a view is built. chb_offset and txt_log must be bound before
     * the SetLogView calls below, which read and write them, and tmp_ST is rebuilt before any
     * reading can arrive.
     */
    public void initView() {
        Constants.MenuType = 1;
        btn_machine_type = mView.findViewById(R.id.btn_machine_type);
        btn_machine_type.setOnClickListener(this);
        btn_target = mView.findViewById(R.id.btn_target);
        btn_target.setOnClickListener(this);
        btn_axis_set = mView.findViewById(R.id.btn_axis_set);
        btn_axis_set.setOnClickListener(this);
        btn_measure_start = mView.findViewById(R.id.btn_measure_start);
        btn_measure_start.setOnClickListener(this);
        btn_measure = mView.findViewById(R.id.btn_measure);
        btn_measure.setOnClickListener(this);
        btn_coord_set = mView.findViewById(R.id.btn_coord_set);
        btn_coord_set.setOnClickListener(this);
        btn_Cancel = mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);
        btn_twotarget_cancel = mView.findViewById(R.id.btn_twotarget_cancel);
        btn_twotarget_cancel.setOnClickListener(this);
        btn_twotarget_cancel.setVisibility(View.GONE);
        chb_offset = mView.findViewById(R.id.chb_offset);
        chb_offset.setOnCheckedChangeListener(checkBoxListener);
        txt_number = mView.findViewById(R.id.txt_number);
        txt_X = mView.findViewById(R.id.txt_X);
        txt_Y = mView.findViewById(R.id.txt_Y);
        txt_Z = mView.findViewById(R.id.txt_Z);
        txt_log = mView.findViewById(R.id.txt_log);

        GL = new SolleNor();

        btn_machine_type.setText(getResources().getString(R.string.trans_menu_move_non));
        btn_target.setText(getResources().getString(R.string.target_1p));

        txt_log.setText("");

        ApplySet = false;
        // A freshly built view never starts mid-measurement, and any earlier pending value is no
        // longer marked for apply.
        Constants.SurveyStart = false;
        tmp_ST = new ArrayList<>();

        try {
            // Only in unconverted mode is a copy of Beforedatainfo.pointlist kept; each point is
            // copied into a new Point3d so later edits to tmp_ST entries leave the shared list's
            // objects untouched. An exception, such as a null MainActivity.ST or Beforedatainfo,
            // leaves tmp_ST empty or partial.
            if (!MainActivity.ST.getIsconvert()) {
                for (int i = 0; i < MainActivity.Beforedatainfo.pointlist.size(); i++) {
                    double x = MainActivity.Beforedatainfo.pointlist.get(i).getX();
                    double y = MainActivity.Beforedatainfo.pointlist.get(i).getY();
                    double z = MainActivity.Beforedatainfo.pointlist.get(i).getZ();
                    Point3d point3d = new Point3d();
                    point3d.setX(x);
                    point3d.setY(y);
                    point3d.setZ(z);
                    tmp_ST.add(point3d);
                }
            }
        } catch (Exception e) {
        }

        // With no open job the number shows "1"; otherwise the next name from
        // MainActivity.datainfo.
        if (!Constants.opneJobName.equals("")) {
            txt_number.setText(MainActivity.datainfo.getNextPointName());
        } else {
            txt_number.setText("1");
        }

        // Menu type 2 builds MainActivity.ST when it is absent and binds data to
        // MainActivity.ST.cp (in the freshly built case only when cp is non-empty and not
        // converted); other menu types only write the log in its pre-axis form.
        if (_MenuType == 2) {
            // 이동시는 이동한 상태로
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
            SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
        }

        // The axis button is usable only once MainActivity.ST reports a converted state.
        if (MainActivity.ST.getIsconvert()) {
            btn_axis_set.setEnabled(true);
        } else {
            btn_axis_set.setEnabled(false);
        }


        // A failure here is swallowed, and the fragment then receives no readings.
        try {
            SetTotalStationSurveyEvent();
        } catch (Exception e) {
        }
    }

    public void SetTotalStationSurveyEvent() {
        // Registers this fragment as the data listener on the tool held by BlueToothModule, so
        // readings arrive in TotalStationSurveyedDataReceive.
        mTotalStationControlTool = BlueToothModule.getTotalStationTool();
        mTotalStationControlTool.setOnTotalStationDataListener(this);
    }

    /**
     * Locks every control except btn_measure, which becomes the stop button, then sends the start
     * commands. TotalDeviceName 1 first gets command 104; names 4 and 5 get 100 followed by 101,
     * all others 100 only. On an exception the controls are unlocked and SurveyStart is cleared.
     */
    public void Survey_Start() {
        try {
            //측정 시작하는 부분
            btn_measure.setText(getResources().getString(R.string.measure_stop));
            Constants.SurveyStart = true;
            btn_measure_start.setEnabled(false);
            btn_machine_type.setEnabled(false);
            btn_target.setEnabled(false);
            btn_axis_set.setEnabled(false);
            btn_Cancel.setEnabled(false);
            chb_offset.setEnabled(false);
            btn_coord_set.setEnabled(false);
            if (Constants.TotalDeviceName == 1) {
                MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
            }
            // Posting defers these writes until the click handling returns; the 104 write above
            // for device 1 is sent directly and therefore goes first.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (Constants.TotalDeviceName != 5 && Constants.TotalDeviceName != 4) {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                    } else {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_SD_VA_HA);
                    }
                }
            });

        } catch (Exception e) {
            e.getMessage();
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
     * Sends command 104 on the main looper and unlocks the controls at once, without waiting for
     * the instrument; a failed post is ignored.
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


        } catch (Exception e) {
        }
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
     * Skips the runnable when the fragment is no longer attached, so late callbacks do not reach a
     * missing activity.
     */
    protected void runOnActivitiesUiThread(Runnable runnable) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    //type에 따라 title이랑 item이 바뀜

    public void ShowitemListDialog() {

        // Built through runOnActivitiesUiThread, so it is dropped when detached; itemArray and
        // type must already hold the list to show. Exceptions while building are swallowed and no
        // dialog appears.
        Runnable mr = new Runnable() {
            @Override
            public void run() {
                try {
                    listPopUpDlg mlistPopUpDlg = new listPopUpDlg(getActivity());
                    mlistPopUpDlg.show();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        };

        runOnActivitiesUiThread(mr);

    }

    /**
     * Single-choice list shared by the machine and target menus; checkidx and select_str track the
     * current choice, -1 and "" meaning none, and OK acts on them according to the outer type.
     */
    public class listPopUpDlg extends Dialog implements android.widget.AdapterView.OnItemClickListener,
            android.widget.AdapterView.OnItemLongClickListener, android.view.View.OnClickListener {
        public static final String TAG = "DLG";
        Context mContext;
        itemListAdapter aadapter;

        ListView lv_adress;
        Button btn_ok;
        Button btn_cancel;
        ImageButton btn_close;
        TextView tv_list_title;

        RadioGroup radioGroup;
        int checkidx = -1;
        String select_str = "";
        /**
         * SurveyType as it was when the dialog opened, so OK can tell a switch from two targets
         * back to one and clear the indirect state.
         */
        int beforeType = 0;


        public listPopUpDlg(Context context) {
            super(context);
            // The title feature is removed before setContentView, since window features can only
            // be requested before content is set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Dialog background
            this.getWindow().setBackgroundDrawableResource(
                    R.color.Transparent);

            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
            this.setContentView(R.layout.list_popup_dialog);
            InitView();
        }

        public void InitView() {
            lv_adress = (ListView) this.findViewById(R.id.lv_list);
            btn_ok = (Button) this.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(this);
            btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(this);

            tv_list_title = (TextView) this.findViewById(R.id.tv_list_title);


            // The adapter shares itemArray itself, so the rows are whatever the outer click just
            // filled.
            aadapter = new itemListAdapter(getActivity(), 0, itemArray);
            lv_adress.setAdapter(aadapter);

            lv_adress.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            lv_adress.setOnItemClickListener(this);
            lv_adress.setOnItemLongClickListener(this);

            // The preselected row is found by comparing the button's current text with the
            // resource strings; if none match, checkidx stays -1 and OK only shows a toast.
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

            beforeType = SurveyType;
        }

        @Override
        public void onClick(View v) {

            int id = v.getId();

            switch (id) {
                case R.id.btn_ok:
                    if (checkidx == -1) {
                        if (type == 0) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.move_selected), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.target_selected), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    } else {
                        // 선택함
                        if (type == 0) {
                            // Two-point block measurement needs at least two recorded points: with
                            // pointlist size 1 the message is shown, checkidx falls back to 0, the
                            // dialog still closes and the button text stays as it was. Machine
                            // index 0 changes nothing.
                            if (checkidx == 1) { // 2점 기계방식

                                if (MainActivity.datainfo.pointlist.size() > 1) {

                                    btn_machine_type.setText(select_str);
                                    MainActivity.ReplaceFragment(BlockMeasureFragment.newInstance(0), true, "BLOCKMEASURE", 0, R.string.trans_menu_move2pt);
                                } else {
                                    checkidx = 0;
                                    // 선택한 측점이 2점이상이 되어야하는 메세지.
                                    new ShowMessage(MainActivity.mCtx, getActivity().getResources().getString(R.string.move_2)).show();
                                }
                            } else if (checkidx == 2) { // 3점 기계 방식
                                // Three-point needs at least three recorded points, so size 2 is
                                // rejected the same way.
                                if (MainActivity.datainfo.pointlist.size() > 2) {
                                    btn_machine_type.setText(select_str);
                                    MainActivity.ReplaceFragment(BlockMeasureFragment.newInstance(1), true, "BLOCKMEASURE", 0, R.string.trans_menu_move3pt);
                                } else {
                                    checkidx = 0;
                                    // 선택한 측점이 3점이 되어야하는 메세지.
                                    new ShowMessage(MainActivity.mCtx, getActivity().getResources().getString(R.string.move_3)).show();

                                }
                            }
                        } else {
                            btn_target.setText(select_str);

                            // The target index becomes SurveyType directly: 0 direct, 1 two
                            // targets.
                            SurveyType = checkidx;

                            // Entering two-target mode starts from a clean counter, point list and
                            // indirect points in MainActivity.ST before opening
                            // TwoTarget_Fragment.
                            if (SurveyType == 1) {
                                indirectPP = new ArrayList<>();
                                Constants.indirect_value = 0;
                                MainActivity.ST.ResetIndirectPoint();
                                MainActivity.ReplaceFragment(TwoTarget_Fragment.newInstance(), true, "TWOTARGET", 0, R.string.basic_Measure);
                            } else {
                                // Only when leaving two-target mode is the indirect state cleared
                                // and the log rebuilt; staying in direct mode changes nothing
                                // else.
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
                        // Reached for every valid choice, including a rejected block measurement,
                        // so the dialog always closes after OK with a selection.
                        dismiss();
                        break;
                    }
                case R.id.btn_cancel:
                    this.dismiss();
                    break;
            }


        }

        /**
         * Toggles rather than just selects: choices are cleared, then the row is set to the
         * inverse of its radio button's shown state. Example: row 1 shown checked, tap row 1, it
         * becomes unchecked, no items are checked and checkidx is -1; tapping row 0 instead checks
         * it and checkidx becomes 0.
         */
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position,
                                long arg3) {
            RadioButton single_radio = view.findViewById(R.id.rdb_item);

            lv_adress.clearChoices();
            lv_adress.setItemChecked(position, !single_radio.isChecked());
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
        public boolean onItemLongClick(AdapterView<?> adapter, View arg1,
                                       int position, long arg3) {
            // Long presses are not consumed.
            return false;
        }

    }

    /**
     * Rows draw their checked state from the ListView's own checked positions instead of a stored
     * flag, so notifyDataSetChanged after a change is enough to refresh the radio buttons.
     */
    private class itemListAdapter extends ArrayAdapter<String> {
        ArrayList<String> mItems;

        public itemListAdapter(Context context, int textViewResourceId,
                               List<String> objects) {
            super(context, textViewResourceId, objects);
            // The cast requires an ArrayList; itemArray always is one here.
            mItems = (ArrayList<String>) objects;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public String getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids carry no meaning for this list.
            return 0;
        }

        /**
         * Rows are inflated once and recycled through a ViewHolder kept in the view tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = ((LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.list_popup_details, null);
                holder = new ViewHolder();
                holder.rdb_item = (RadioButton) convertView
                        .findViewById(R.id.rdb_item);
                // The radio is made non-focusable and non-clickable so a tap reaches the list's
                // onItemClick instead of toggling the radio by itself.
                holder.rdb_item.setFocusable(false);
                holder.rdb_item.setClickable(false);

                holder.txt_item = (TextView) convertView
                        .findViewById(R.id.txt_item);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // parent is the ListView, so the cast holds for this adapter; checked rows get the
            // list_select colour, others the selector drawable.
            boolean checked = ((ListView) parent).isItemChecked(position);
            if (checked) {
                holder.rdb_item.setBackgroundColor(getActivity().getResources()
                        .getColor(R.color.list_select));
            } else {
                holder.rdb_item.setBackgroundDrawable(getActivity()
                        .getResources()
                        .getDrawable(R.drawable.btn_white_selector_gray));
            }
            holder.txt_item.setText(mItems.get(position));
            holder.rdb_item.setChecked(checked);

            return convertView;
        }

        private class ViewHolder {
            private RadioButton rdb_item;
            private TextView txt_item;
        }

    }

    /**
     * Returns a new point with each coordinate divided by 10, leaving the argument unchanged; it
     * turns millimetre values into the centimetre values shown and stored, for example 12345
     * becomes 1234.5.
     */
    public Point3d mmConvertcm(Point3d point3d) {
        Point3d returnpoint = new Point3d();
        Double x, y, z;
        x = point3d.getX() / 10;
        y = point3d.getY() / 10;
        z = point3d.getZ() / 10;
        returnpoint.setX(x);
        returnpoint.setY(y);
        returnpoint.setZ(z);
        return returnpoint;
    }

    /**
     * Only data types 1 and 3 are handled, identically apart from debug logging; other types are
     * ignored. HA and VA arrive as integers, are split into degree, minute and second by
     * TotalStationParser, and the results of GL.DMSToDegree are used as degrees. SD is scaled by
     * 0.0001, which the log prints as metres: 123450 gives 12.345.
     */
    @Override
    public void TotalStationSurveyedDataReceive(Bundle surveyDataBundle, int totalDataType) {

        if (totalDataType == 1) {
            double[] RH = TotalStationParser.getAngleValuePentaxToDMSArray(surveyDataBundle.getInt("HA"));
            double HAToDegree = GL.DMSToDegree((int) RH[0], (int) RH[1], RH[2]);

            double[] RP = TotalStationParser.getAngleValuePentaxToDMSArray(surveyDataBundle.getInt("VA"));
            double VAToDegree = GL.DMSToDegree((int) RP[0], (int) RP[1], RP[2]);

            Log.d("###sd_data_basic", String.format("%.3f", surveyDataBundle.getInt("SD") * 0.0001) + "m");
            Log.d("###hd_data_basic", String.format("%.3f", surveyDataBundle.getInt("HD") * 0.0001) + "m");

            // The second argument is 90 minus VA, so VA 90 gives 0 and VA 60 gives 30; the
            // conversion methods use that value with cosine for the horizontal part and sine for
            // height.
            TotalStationSurveyedDataReceive_measure(HAToDegree, (90 - VAToDegree), surveyDataBundle.getInt("SD") * 0.0001, HAToDegree * Math.PI / 180, VAToDegree * Math.PI / 180);
        } else if (totalDataType == 3) {
            double[] RH = TotalStationParser.getAngleValuePentaxToDMSArray(surveyDataBundle.getInt("HA"));
            double HAToDegree = GL.DMSToDegree((int) RH[0], (int) RH[1], RH[2]);

            double[] RP = TotalStationParser.getAngleValuePentaxToDMSArray(surveyDataBundle.getInt("VA"));
            double VAToDegree = GL.DMSToDegree((int) RP[0], (int) RP[1], RP[2]);

            TotalStationSurveyedDataReceive_measure(HAToDegree, (90 - VAToDegree), surveyDataBundle.getInt("SD") * 0.0001, HAToDegree * Math.PI / 180, VAToDegree * Math.PI / 180);
        }
    }

    /**
     * Tracking data is not used on this screen.
     */
    @Override
    public void onTotalStationTrackingDataReceive(Bundle surveyDataBundle) {
    }

    /**
     * Turns one reading into a pending point: clears SurveyStart, scales metres to millimetres
     * (12.345 to 12345), converts to Cartesian, stores the same raw value in now_* and Origin_*,
     * marks ApplySet and lets nonApply transform it before the controls are unlocked. btn_axis_set
     * stays locked unless nonApply enables it in converted mode.
     */
    public void TotalStationSurveyedDataReceive_measure(double horizontalAngle, double zenithAngle, double distance, double mAngleHorizontal, double mAngleZenith) {
        Constants.SurveyStart = false;

        distance = distance * 1000;
        //get x value
        double dX = ConvertFromPolarToCartesian_X(distance, horizontalAngle, zenithAngle);
        //get Y value
        double dY = ConvertFromPolarToCartesian_Y(distance, horizontalAngle, zenithAngle);
        //get Z value
        double dZ = ConvertFromPolarToCartesian_Z(distance, horizontalAngle, zenithAngle);

        now_X = dX;
        now_Y = dY;
        now_Z = dZ;
        Origin_X = dX;
        Origin_Y = dY;
        Origin_Z = dZ;

        ApplySet = true;

        nonApply();

        btn_measure_start.setEnabled(true);
        btn_measure.setEnabled(true);
        btn_machine_type.setEnabled(true);
        btn_target.setEnabled(true);
        btn_measure.setText(getResources().getString(R.string.menu_Measure));
        btn_Cancel.setEnabled(true);
        chb_offset.setEnabled(true);

        // nonApply runs first, so after the first target the counter is already 1 and the button
        // stays off; after the second target SurveyType is back to 0 and the else branch applies.
        if (SurveyType == 1) { // 2점 측정상태 있을때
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
     * Notice dialog with a single OK button; the message is fixed at construction and the dialog
     * cannot be cancelled by touch or back.
     */
    class ShowMessage extends Dialog implements android.view.View.OnClickListener {

        TextView tv_title;
        TextView txt_main;
        Button btn_yes;

        String Message = "";

        public ShowMessage(Context context, String message) {
            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Dialog background
            this.getWindow().setBackgroundDrawableResource(
                    R.color.Transparent);

            this.setContentView(R.layout.custom_ok_dialog);
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
            Message = message;

            InitView();
        }

        private void InitView() {
            tv_title = (TextView) this.findViewById(R.id.tv_title);
            tv_title.setText(getActivity().getResources().getString(R.string.notice));
            txt_main = (TextView) this.findViewById(R.id.txt_main);
            txt_main.setText(Message);
            btn_yes = (Button) this.findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            v.requestFocus();
            switch (v.getId()) {
                case R.id.btn_ok:
                    dismiss();
                    break;
            }

        }
    }

    /**
     * Shows a point formatted to Constants.sDigit places and labelled cm under the error message;
     * only Trans_Message opens it.
     */
    class MessageBox extends Dialog implements android.view.View.OnClickListener {

        TextView tv_title;
        TextView txt_main;
        Button btn_yes;
        Point3d _value;

        public MessageBox(Context context, Point3d value) {
            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Dialog background
            this.getWindow().setBackgroundDrawableResource(
                    R.color.Transparent);

            this.setContentView(R.layout.custom_ok_dialog);
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
            _value = value;
            InitView();
        }

        private void InitView() {
            tv_title = (TextView) this.findViewById(R.id.tv_title);
            tv_title.setText("확인");
            txt_main = (TextView) this.findViewById(R.id.txt_main);
            String x = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, _value.getX());
            String y = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, _value.getY());
            String z = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, _value.getZ());
            txt_main.setText(getResources()
                    .getString(R.string.error_message) + "\nX : " + x + " cm\nY : " + y + " cm\nZ : " + z + " cm");
            btn_yes = (Button) this.findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            v.requestFocus();
            switch (v.getId()) {
                case R.id.btn_ok:
                    dismiss();
                    break;
            }

        }
    }

    /**
     * Count chooses the text: 1 prompts for the second target, 2 shows the two-target error
     * formatted by DigitModule.applyDigit with mm, any other value the cancel notice, which the
     * cancel button requests with 3.
     */
    class targetMessage extends Dialog implements android.view.View.OnClickListener {

        TextView tv_title;
        TextView txt_main;
        Button btn_yes;
        int _Count = 1;
        double _error = 0d;

        public targetMessage(Context context, int Count, double error) {
            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Dialog background
            this.getWindow().setBackgroundDrawableResource(
                    R.color.Transparent);

            this.setContentView(R.layout.custom_ok_dialog);
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
            _Count = Count;
            _error = error;
            InitView();
        }

        private void InitView() {
            tv_title = (TextView) this.findViewById(R.id.tv_title);
            tv_title.setText("확인");
            txt_main = (TextView) this.findViewById(R.id.txt_main);
            if (_Count == 1) {
                txt_main.setText(getResources()
                        .getString(R.string.two_indirect));
            } else if (_Count == 2) {
                String error = DigitModule.applyDigit(_error);
                txt_main.setText(getResources()
                        .getString(R.string.two_indirect_error) + " " + error + "mm");
            } else {
                txt_main.setText(getResources()
                        .getString(R.string.two_indirect_cancel));
            }

            btn_yes = (Button) this.findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            v.requestFocus();
            switch (v.getId()) {
                case R.id.btn_ok:
                    dismiss();
                    break;
            }

        }
    }

    /**
     * 360 minus HA reverses the direction of rotation, and the elevation cosine projects onto the
     * horizontal. Example: distance 1000, HA 0, elevation 30 gives X ≈ 866; HA 90 turns into 270
     * and gives X ≈ 0.
     */
    public double ConvertFromPolarToCartesian_X(double distance, double angle_HA, double angle_VA) {
        /* X Value */
        return (distance * Math.cos(DEG_TO_RAD * (360 - angle_HA)) * Math.cos(DEG_TO_RAD * angle_VA));
    }

    /**
     * Same projection on the sine side: distance 1000, HA 90, elevation 0 gives Y ≈ -1000, and HA
     * 270 gives about +1000.
     */
    public double ConvertFromPolarToCartesian_Y(double distance, double angle_HA, double angle_VA) {
        /* Y Value */
        return (distance * Math.sin(DEG_TO_RAD * (360 - angle_HA)) * Math.cos(DEG_TO_RAD * angle_VA));
    }

    /**
     * Height depends only on the elevation: distance 1000 at elevation 30 gives Z = 500 whatever
     * HA is.
     */
    public double ConvertFromPolarToCartesian_Z(double distance, double angle_HA, double angle_VA) {
        /* Z Value */
        return (distance * Math.sin(DEG_TO_RAD * angle_VA));
    }

    /**
     * num is placed before the axis_measure text, and the offset line, when the checkbox is on, is
     * appended after the mode text so it always ends the log. Callers pass the next point name
     * parsed with Integer.valueOf, which throws if that name is not numeric.
     */
    public void SetLogView(int mode, int num) {
        // SurveyType 0: mode 0 축설정 전, 그 외 축설정 완료
        // SurveyType 1: mode 0 첫번째 타겟, 1 두번째 타겟, 그 외 2점 측정 안내
        if (SurveyType == 0) {
            if (mode == 0) {
                String txt = getResources().getString(R.string.axis_state) + getResources().getString(R.string.axis_setting) + "]"
                        + "\n" + String.valueOf(num) + getResources().getString(R.string.axis_measure); // 축설정전 부분
                txt_log.setText(txt);
            } else {
                String txt = getResources().getString(R.string.axis_state) + getResources().getString(R.string.axis_finish) + "]"
                        + "\n" + String.valueOf(num) + getResources().getString(R.string.axis_measure);
                txt_log.setText(txt);
            }
        } else {
            // 2점 측정
            if (mode == 0) {
                String txt = getResources().getString(R.string.two_indirect0) +
                        "\n" + getResources().getString(R.string.two_indirect1);
                txt_log.setText(txt);
            } else if (mode == 1) {
                String txt = getResources().getString(R.string.two_indirect0) +
                        "\n" + getResources().getString(R.string.two_indirect2);
                txt_log.setText(txt);
            } else {
                String txt = getResources().getString(R.string.two_indirect);
                txt_log.setText(txt);
            }
        }
        // Offsets are printed as stored in Constants, without the factor of 10 applied when they
        // are added to millimetre values.
        if (chb_offset.isChecked()) {
            String toffsetset = getResources().getString(R.string.offset_set) + " [dx : " + String.valueOf(Constants.offset_dx) + " dy : " + String.valueOf(Constants.offset_dy) + " dz : " + String.valueOf(Constants.offset_dz) + "]";
            txt_log.append("\n");
            txt_log.append(toffsetset);
        }


    }

    // 비적용
    public void nonApply() {
        // Places the fresh reading into display and pending state. When MainActivity.ST reports
        // converted, the raw point goes through getConvertCoord; otherwise it is positioned from
        // earlier raw points with ST.Before_stand_set over tmp_ST. Offsets are added times 10 to
        // millimetre values and unscaled to centimetre values: offset_dx 2.5 adds 25 mm to now_X,
        // which shows as 2.5 cm more.
        Point3d newpoint = new Point3d();
        newpoint.setX(now_X);
        newpoint.setY(now_Y);
        newpoint.setZ(now_Z);
        Point3d showpoint = new Point3d();
        if (MainActivity.ST.getIsconvert()) {
            // Once converted the axis can be set again, so the button is re-enabled here after
            // Survey_Start locked it.
            btn_axis_set.setEnabled(true);
            // 축선설정을 할 수 있도록 함!
            Point3d transpoint = new Point3d();
            Point3d showtranspoint = new Point3d();


            transpoint = MainActivity.ST.getConvertCoord(newpoint.getX(), newpoint.getY(), newpoint.getZ());

            // The two-target flow spans two calls keyed by Constants.indirect_value: 0 stores the
            // first point and advances to 1; 1 combines the second with it, reports the spread and
            // resets to 0.
            if (SurveyType == 1) { //2점 간접측정
                if (Constants.indirect_value == 0) {
                    // The converted point goes to MainActivity.ST while the raw Origin point goes
                    // to a new onlyindirect instance, so transformed and raw values are combined
                    // separately at the second target.
                    MainActivity.ST.getIndirect_point(transpoint, SurveyType); // 임시저장

                    onlyindirect = new StandPoint_Setting(mCtx);
                    Point3d d_point3d = new Point3d();
                    d_point3d.setX(Origin_X);
                    d_point3d.setY(Origin_Y);
                    d_point3d.setZ(Origin_Z);
                    onlyindirect.getIndirect_point(d_point3d, SurveyType); // 저장

                    new targetMessage(MainActivity.mCtx, 1, 0d).show(); // 두번째 타겟측정
                    Constants.indirect_value++;
                    indirectPP.add(transpoint);

                    showtranspoint = mmConvertcm(transpoint);
                    // Fields are blanked (isApply false) and ApplySet is cleared after the first
                    // target, since there is nothing to apply until the second target arrives.
                    TextView_View(showtranspoint.getX(), showtranspoint.getY(), showtranspoint.getZ(), false);
                    SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                    ApplySet = false;
                } else if (Constants.indirect_value == 1) {
                    Point3d mPoint = MainActivity.ST.getIndirect_point(transpoint, SurveyType); // 임시저장

                    Point3d d_point3d = new Point3d();
                    d_point3d.setX(Origin_X);
                    d_point3d.setY(Origin_Y);
                    d_point3d.setZ(Origin_Z);
                    // Origin_* are replaced by the combined raw value from onlyindirect, so
                    // OriginData records that result on apply instead of the last single reading.
                    d_point3d = onlyindirect.getIndirect_point(d_point3d, SurveyType); // 저장
                    Origin_X = d_point3d.getX();
                    Origin_Y = d_point3d.getY();
                    Origin_Z = d_point3d.getZ();

                    if (chb_offset.isChecked()) {
                        now_X = mPoint.getX() + Constants.offset_dx * 10;
                        now_Y = mPoint.getY() + Constants.offset_dy * 10;
                        now_Z = mPoint.getZ() + Constants.offset_dz * 10;
                    } else {
                        now_X = mPoint.getX();
                        now_Y = mPoint.getY();
                        now_Z = mPoint.getZ();
                    }


                    mPoint.setX(now_X);
                    mPoint.setY(now_Y);
                    mPoint.setZ(now_Z);
                    indirectPP.add(transpoint);
                    // The error shown comes from both collected points; afterwards the counter is
                    // reset and SurveyType returns to 0, so the next reading is a direct one
                    // unless the target menu is used again.
                    double error = MainActivity.ST.TwoPointSurveyError(indirectPP);
                    new targetMessage(MainActivity.mCtx, 2, error).show();
                    Constants.indirect_value = 0;
                    showpoint = mmConvertcm(mPoint);
                    TextView_View(showpoint.getX(), showpoint.getY(), showpoint.getZ(), true);
                    SurveyType = 0;
                    SetLogView(2, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                    btn_target.setText(getResources().getString(R.string.target_1p));
                    btn_twotarget_cancel.setVisibility(View.GONE);
                }
            } else {
                //직접측정.

                if (chb_offset.isChecked()) {
                    // Direct converted reading: the offset is added in millimetres before the
                    // point is shown in centimetres.
                    now_X = transpoint.getX() + Constants.offset_dx * 10;
                    now_Y = transpoint.getY() + Constants.offset_dy * 10;
                    now_Z = transpoint.getZ() + Constants.offset_dz * 10;
                } else {
                    now_X = transpoint.getX();
                    now_Y = transpoint.getY();
                    now_Z = transpoint.getZ();
                }


                transpoint.setX(now_X);
                transpoint.setY(now_Y);
                transpoint.setZ(now_Z);
                showpoint = mmConvertcm(transpoint);
                TextView_View(showpoint.getX(), showpoint.getY(), showpoint.getZ(), true);

            }

        } else {
            //현재값
            Point3d ab = new Point3d();
            // The unconverted two-target flow mirrors the converted one but keeps no onlyindirect;
            // now_* and Origin_* take the combined point from MainActivity.ST.
            if (SurveyType == 1) { //2점 간접측정
                if (Constants.indirect_value == 0) {
                    MainActivity.ST.getIndirect_point(newpoint, SurveyType); // 임시저장

                    new targetMessage(MainActivity.mCtx, 1, 0d).show(); // 두번째 타겟측정
                    Constants.indirect_value++;
                    indirectPP.add(newpoint);
                    showpoint = mmConvertcm(newpoint);
                    TextView_View(showpoint.getX(), showpoint.getY(), showpoint.getZ(), false);
                    SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                    ApplySet = false;
                } else if (Constants.indirect_value == 1) {
                    Point3d mPoint = MainActivity.ST.getIndirect_point(newpoint, SurveyType); // 임시저장
                    now_X = mPoint.getX();
                    now_Y = mPoint.getY();
                    now_Z = mPoint.getZ();
                    Origin_X = mPoint.getX();
                    Origin_Y = mPoint.getY();
                    Origin_Z = mPoint.getZ();
                    indirectPP.add(newpoint);
                    double error = MainActivity.ST.TwoPointSurveyError(indirectPP);
                    new targetMessage(MainActivity.mCtx, 2, error).show();
                    Constants.indirect_value = 0;
                    // An empty datainfo means this is the first recorded point; if tmp_ST still
                    // holds entries from an earlier unapplied reading, both lists restart with
                    // just this point.
                    if (MainActivity.datainfo.pointlist.size() == 0) {
                        if (tmp_ST.size() > 0) {
                            // 중간에 확인 눌렀을 경우, [이전 값이 초기화 됨.]
                            tmp_ST = new ArrayList<>();
                            MainActivity.Beforedatainfo = new DataPointInfo();
                            MainActivity.Beforedatainfo.pointlist.add(mPoint);
                            tmp_ST.add(mPoint);
                        } else {
                            MainActivity.Beforedatainfo.pointlist.add(mPoint);
                            tmp_ST.add(mPoint);
                        }
                    } else { // 1번이상 측정완료된 경우.
                        tmp_ST.add(mPoint);
                        MainActivity.Beforedatainfo.pointlist.add(mPoint);
                        Point3d converpoint;

                        // With earlier points present, the new point is added to both lists and
                        // MainActivity.ST.Before_stand_set computes its position from the whole of
                        // tmp_ST using BenchmarkType.
                        converpoint = MainActivity.ST.Before_stand_set(tmp_ST, BenchmarkType);

                        if (chb_offset.isChecked()) {
                            newpoint.setX(converpoint.getX() + Constants.offset_dx * 10);
                            newpoint.setY(converpoint.getY() + Constants.offset_dy * 10);
                            newpoint.setZ(converpoint.getZ() + Constants.offset_dz * 10);
                        } else {
                            newpoint.setX(converpoint.getX());
                            newpoint.setY(converpoint.getY());
                            newpoint.setZ(converpoint.getZ());
                        }

                    }

                    showpoint = mmConvertcm(newpoint);
                    // The first point always displays as 0,0,0, or as the raw offset values when
                    // the checkbox is on; before_* keep exactly what is displayed so Coordapply
                    // can record it.
                    if (MainActivity.datainfo.pointlist.size() == 0) {
                        if (chb_offset.isChecked()) {
                            TextView_View(0 + Constants.offset_dx, 0 + Constants.offset_dy, 0 + Constants.offset_dz, true);
                            before_X = 0 + Constants.offset_dx;
                            before_Y = 0 + Constants.offset_dy;
                            before_Z = 0 + Constants.offset_dz;
                        } else {
                            TextView_View(0, 0, 0, true);
                            before_X = 0;
                            before_Y = 0;
                            before_Z = 0;
                        }
                    } else {
                        TextView_View(showpoint.getX(), showpoint.getY(), showpoint.getZ(), true);
                        before_X = showpoint.getX();
                        before_Y = showpoint.getY();
                        before_Z = showpoint.getZ();
                    }
                    SurveyType = 0;
                    SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                    btn_target.setText(getResources().getString(R.string.target_1p));
                    btn_twotarget_cancel.setVisibility(View.GONE);
                }
            } else {
                // A direct unconverted reading follows the same first-point and later-point rules
                // as the second target above.
                if (MainActivity.datainfo.pointlist.size() == 0) {
                    if (tmp_ST.size() > 0) {
                        tmp_ST = new ArrayList<>();
                        MainActivity.Beforedatainfo = new DataPointInfo();
                        MainActivity.Beforedatainfo.pointlist.add(newpoint);
                        tmp_ST.add(newpoint);
                    } else {
                        MainActivity.Beforedatainfo.pointlist.add(newpoint);
                        tmp_ST.add(newpoint);
                    }

                    if (chb_offset.isChecked()) {
                        TextView_View(0 + Constants.offset_dx, 0 + Constants.offset_dy, 0 + Constants.offset_dz, true);
                        before_X = 0 + Constants.offset_dx;
                        before_Y = 0 + Constants.offset_dy;
                        before_Z = 0 + Constants.offset_dz;
                    } else {
                        TextView_View(0, 0, 0, true);
                        before_X = 0;
                        before_Y = 0;
                        before_Z = 0;
                    }


                } else {
                    // tmp_ST gets its own copy because newpoint is overwritten with the computed
                    // position a few lines below.
                    tmp_ST.add(new Point3d(newpoint.x, newpoint.y, newpoint.z));
                    MainActivity.Beforedatainfo.pointlist.add(new Point3d(newpoint.x, newpoint.y, newpoint.z));
                    Point3d converpoint;

                    converpoint = MainActivity.ST.Before_stand_set(tmp_ST, BenchmarkType);

                    if (chb_offset.isChecked()) {
                        newpoint.setX(converpoint.getX() + Constants.offset_dx * 10);
                        newpoint.setY(converpoint.getY() + Constants.offset_dy * 10);
                        newpoint.setZ(converpoint.getZ() + Constants.offset_dz * 10);
                    } else {
                        newpoint.setX(converpoint.getX());
                        newpoint.setY(converpoint.getY());
                        newpoint.setZ(converpoint.getZ());
                    }


                    showpoint = mmConvertcm(newpoint);
                    TextView_View(showpoint.getX(), showpoint.getY(), showpoint.getZ(), true);
                    before_X = showpoint.getX();
                    before_Y = showpoint.getY();
                    before_Z = showpoint.getZ();

                }
            }
        }
    }

    /**
     * Spreads MainActivity.ST.Trans_PointList over the undo and redo stacks by index: index m
     * below the undo count goes to undoInfos[m]; above it, to redoInfos counted back by m minus
     * the undo count. Example: 3 undo and 4 redo entries, m 5 gives sub_one 2 and position 4 - 2 =
     * 2. An index equal to the undo count is skipped. Coordapply calls it before appending the new
     * point.
     */
    public void StackDataSave() {
        for (int m = 0; m < MainActivity.ST.Trans_PointList.size(); m++) {
            if (m < MainActivity.MES_cm.undoInfos.size()) {
                // 이동한 값이 사용.
                MainActivity.MES_cm.undoInfos.get(m).addPointInfo(MainActivity.ST.Trans_PointList.get(m));
            } else if (m > MainActivity.MES_cm.undoInfos.size()) {
                // 삭제된 값이 사용됨.
                int position = MainActivity.MES_cm.redoInfos.size();
                int sub_one = m - MainActivity.MES_cm.undoInfos.size();
                position = position - sub_one;
                MainActivity.MES_cm.redoInfos.get(position).addPointInfo(MainActivity.ST.Trans_PointList.get(m));
            }
        }
    }

    /**
     * Commits the pending point and does nothing while now_X is NaN. In converted mode the cm
     * point is appended to datainfo and the job file, and the raw point to OriginData and ST's job
     * parameters. Otherwise Stand_Set takes the raw point: null means rejection, else before_* are
     * recorded and, once conversion becomes available, the first reference points are rewritten
     * from ST.cnp.list_point. Every path except rejection ends by clearing the pending state.
     */
    public void Coordapply() {
        if (Double.isNaN(now_X)) {

        } else {
            Point3d NewPoint3d = new Point3d();
            ArrayList<Point3d> returnPP = new ArrayList<>();

            NewPoint3d.setX(now_X);
            NewPoint3d.setY(now_Y);
            NewPoint3d.setZ(now_Z);
            Point3d OriginPoint3d = new Point3d();
            OriginPoint3d.setX(Origin_X);
            OriginPoint3d.setY(Origin_Y);
            OriginPoint3d.setZ(Origin_Z);

            // BasicType 0, 1 and any other value pass benchmark type 0, 1 and 2 to Stand_Set in
            // the branches below.
            if (Constants.BasicType == 0) { // 1점시
                if (MainActivity.ST.getIsconvert()) {

                    StackDataSave(); //스텍저장.
                    data.add(NewPoint3d);
                    Point3d showpoint3d = mmConvertcm(NewPoint3d);
                    MainActivity.datainfo.addPointInfo(showpoint3d);
                    MainActivity.OriginData.addPointInfo(OriginPoint3d);

                    // Example of the parameter line: name "5" with origin (100.0, 200.0, 3.0)
                    // gives "5,100.0,200.0,3.0"; the name is the one addPointInfo just added to
                    // OriginData.
                    String tmp_txt = MainActivity.OriginData.Pointname.get(MainActivity.OriginData.Pointname.size() - 1) +
                            "," + OriginPoint3d.getX() + "," + OriginPoint3d.getY() + "," + OriginPoint3d.getZ();
                    MainActivity.ST.Param_Setting_Add(Constants.opneJobName, tmp_txt);


                    Log.d("##pp2", "x : " + showpoint3d.x + "y : " + showpoint3d.y);
                    SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                    AppendFile_List(MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size() - 1), showpoint3d);

                } else {
                    // The fourth argument is the next reference count, for example 3 when cp holds
                    // 2 points; the fifth is this branch's benchmark type.
                    returnPP = MainActivity.ST.Stand_Set(NewPoint3d.getX(), NewPoint3d.getY(), NewPoint3d.getZ(), MainActivity.ST.cp.size() + 1, 0, true);
                    CP = returnPP;


                    // On rejection the pending point is dropped, the fields blanked and the last
                    // point pushed by nonApply or Circel_Center popped from both lists; the early
                    // return skips the final reset, leaving Origin_* as they were.
                    if (CP == null) {
                        new ShowMessage(MainActivity.mCtx, getActivity().getResources().getString(R.string.Benchmark_Error_message)).show();
                        ApplySet = false;
                        now_X = Double.NaN;
                        now_Y = Double.NaN;
                        now_Z = Double.NaN;
                        TextView_View(0, 0, 0, false);

                        if (tmp_ST.size() > 0) {
                            tmp_ST.remove(tmp_ST.size() - 1);
                            MainActivity.Beforedatainfo.pointlist.remove(MainActivity.Beforedatainfo.pointlist.size() - 1);
                        }
                        return;
                    } else {
                        data = returnPP;
                        Point3d showpoint3d = mmConvertcm(NewPoint3d);
                        Point3d beforepoint3d = new Point3d();
                        beforepoint3d.setX(before_X);
                        beforepoint3d.setY(before_Y);
                        beforepoint3d.setZ(before_Z);
                        // In unconverted mode the stored point is the before_* display value, not
                        // the transformed now_* value.
                        MainActivity.datainfo.addPointInfo(beforepoint3d);

                        MainActivity.OriginData.addPointInfo(OriginPoint3d);
                        AppendFile_List(MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size() - 1), beforepoint3d);


                        blockSyncEventListener.commitExcelSheet();

                        Log.d("##ppq6", "x : " + showpoint3d.x + "y : " + showpoint3d.y);
                        // If this apply made MainActivity.ST report converted, the earlier
                        // reference points in datainfo and the job file are rewritten from
                        // ST.cnp.list_point, with the offset added before the cm conversion, and
                        // the parameters are saved with Param_Setting.
                        if (MainActivity.ST.getIsconvert()) {
                            Point3d tmp_point = new Point3d();

                            if (chb_offset.isChecked()) {
                                // 1점
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(0).getX() + Constants.offset_dx * 10);
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(0).getY() + Constants.offset_dy * 10);
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(0).getZ() + Constants.offset_dz * 10);
                                Point3d edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(0, edit_point);
                                // EditDate writes record index 0 under name "1"; names and indices
                                // are paired 1 with 0, 2 with 1 and 3 with 2.
                                EditDate("1", edit_point, 0);

                                // 2점
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(2).getX() + Constants.offset_dx * 10);
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(2).getY() + Constants.offset_dy * 10);
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(2).getZ() + Constants.offset_dz * 10);
                                edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(1, edit_point);
                                EditDate("2", edit_point, 1);

                            } else {
                                // 1점
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(0).getX());
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(0).getY());
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(0).getZ());
                                Point3d edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(0, edit_point);
                                EditDate("1", edit_point, 0);

                                // 2점
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(2).getX());
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(2).getY());
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(2).getZ());
                                edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(1, edit_point);
                                EditDate("2", edit_point, 1);

                            }

                            Log.d("##ppq7", "x : " + MainActivity.ST.cnp.list_point.get(0) + "y : " + MainActivity.ST.cnp.list_point.get(1));
                            SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                            btn_axis_set.setEnabled(true);
                            MainActivity.ST.Param_Setting(Constants.opneJobName);

                        } else {
                            SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                        }
                    }


                }
            } else if (Constants.BasicType == 1) {//2점
                if (MainActivity.ST.getIsconvert()) {
                    StackDataSave(); //스텍저장.
                    data.add(NewPoint3d);
                    Point3d showpoint3d = mmConvertcm(NewPoint3d);

                    MainActivity.datainfo.addPointInfo(showpoint3d);
                    MainActivity.OriginData.addPointInfo(OriginPoint3d);

                    String tmp_txt = MainActivity.OriginData.Pointname.get(MainActivity.OriginData.Pointname.size() - 1) +
                            "," + OriginPoint3d.getX() + "," + OriginPoint3d.getY() + "," + OriginPoint3d.getZ();
                    MainActivity.ST.Param_Setting_Add(Constants.opneJobName, tmp_txt);

                    AppendFile_List(MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size() - 1), showpoint3d);
                    Log.d("##pp2", "x : " + showpoint3d.x + "y : " + showpoint3d.y);

                    SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                } else {
                    // Same rejection handling as the one-point branch, with benchmark type 1.
                    returnPP = MainActivity.ST.Stand_Set(NewPoint3d.getX(), NewPoint3d.getY(), NewPoint3d.getZ(), MainActivity.ST.cp.size() + 1, 1, true);
                    CP = returnPP;
                    if (CP == null) {
                        new ShowMessage(MainActivity.mCtx, getActivity().getResources().getString(R.string.Benchmark_Error_message)).show();
                        ApplySet = false;
                        now_X = Double.NaN;
                        now_Y = Double.NaN;
                        now_Z = Double.NaN;
                        TextView_View(0, 0, 0, false);
                        // 이전에 측정한 값 제거 (스텍)
                        if (tmp_ST.size() > 0) {
                            tmp_ST.remove(tmp_ST.size() - 1);
                            MainActivity.Beforedatainfo.pointlist.remove(MainActivity.Beforedatainfo.pointlist.size() - 1);
                        }
                        return;
                    } else {
                        data = returnPP;
                        Point3d showpoint3d = mmConvertcm(NewPoint3d);
                        Point3d beforepoint3d = new Point3d();
                        beforepoint3d.setX(before_X);
                        beforepoint3d.setY(before_Y);
                        beforepoint3d.setZ(before_Z);
                        MainActivity.datainfo.addPointInfo(beforepoint3d);
                        MainActivity.OriginData.addPointInfo(OriginPoint3d);
                        AppendFile_List(MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size() - 1), beforepoint3d);

                        blockSyncEventListener.commitExcelSheet();
                        Log.d("##ppq8", "x : " + showpoint3d.x + "y : " + showpoint3d.y);
                        if (MainActivity.ST.getIsconvert()) {

                            if (chb_offset.isChecked()) {


                                Point3d tmp_point = new Point3d();
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(0).getX() + Constants.offset_dx * 10);
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(0).getY() + Constants.offset_dy * 10);
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(0).getZ() + Constants.offset_dz * 10);
                                Point3d edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(0, edit_point);
                                EditDate("1", edit_point, 0);

                                // 2점
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(1).getX() + Constants.offset_dx * 10);
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(1).getY() + Constants.offset_dy * 10);
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(1).getZ() + Constants.offset_dz * 10);
                                edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(1, edit_point);
                                EditDate("2", edit_point, 1);

                                // 3점
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(2).getX() + Constants.offset_dx * 10);
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(2).getY() + Constants.offset_dy * 10);
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(2).getZ() + Constants.offset_dz * 10);
                                edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(2, edit_point);
                                EditDate("3", edit_point, 2);
                            } else {
                                Point3d tmp_point = new Point3d();
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(0).getX());
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(0).getY());
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(0).getZ());
                                Point3d edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(0, edit_point);
                                EditDate("1", edit_point, 0);

                                // 2점
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(1).getX());
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(1).getY());
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(1).getZ());
                                edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(1, edit_point);
                                EditDate("2", edit_point, 1);

                                // 3점
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(2).getX());
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(2).getY());
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(2).getZ());
                                edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(2, edit_point);
                                EditDate("3", edit_point, 2);
                            }
                            Log.d("##datainfo", "x : " + MainActivity.ST.cnp.list_point.get(0) + "y : " + MainActivity.ST.cnp.list_point.get(1));
                            SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                            btn_axis_set.setEnabled(true);
                            MainActivity.ST.Param_Setting(Constants.opneJobName);

                        } else {
                            SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                        }
                    }
                }
            } else {
                if (MainActivity.ST.getIsconvert()) {
                    StackDataSave(); //스텍저장.
                    data.add(NewPoint3d);
                    Point3d showpoint3d = mmConvertcm(NewPoint3d);
                    MainActivity.datainfo.addPointInfo(showpoint3d);
                    MainActivity.OriginData.addPointInfo(OriginPoint3d);

                    String tmp_txt = MainActivity.OriginData.Pointname.get(MainActivity.OriginData.Pointname.size() - 1) +
                            "," + OriginPoint3d.getX() + "," + OriginPoint3d.getY() + "," + OriginPoint3d.getZ();
                    MainActivity.ST.Param_Setting_Add(Constants.opneJobName, tmp_txt);

                    Log.d("##pp2", "x : " + showpoint3d.x + "y : " + showpoint3d.y);
                    SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                    AppendFile_List(MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size() - 1), showpoint3d);

                } else {
                    // Same flow as the other branches, with benchmark type 2.
                    returnPP = MainActivity.ST.Stand_Set(NewPoint3d.getX(), NewPoint3d.getY(), NewPoint3d.getZ(), MainActivity.ST.cp.size() + 1, 2, true);
                    CP = returnPP;
                    if (CP == null) {
                        new ShowMessage(MainActivity.mCtx, getActivity().getResources().getString(R.string.Benchmark_Error_message)).show();
                        ApplySet = false;
                        now_X = Double.NaN;
                        now_Y = Double.NaN;
                        now_Z = Double.NaN;
                        TextView_View(0, 0, 0, false);
                        if (tmp_ST.size() > 0) {
                            tmp_ST.remove(tmp_ST.size() - 1);
                            MainActivity.Beforedatainfo.pointlist.remove(MainActivity.Beforedatainfo.pointlist.size() - 1);
                        }
                        return;
                    } else {
                        data = returnPP;
                        Point3d showpoint3d = mmConvertcm(NewPoint3d);
                        Point3d beforepoint3d = new Point3d();
                        beforepoint3d.setX(before_X);
                        beforepoint3d.setY(before_Y);
                        beforepoint3d.setZ(before_Z);
                        MainActivity.datainfo.addPointInfo(beforepoint3d);
                        MainActivity.OriginData.addPointInfo(OriginPoint3d);
                        AppendFile_List(MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size() - 1), beforepoint3d);

                        blockSyncEventListener.commitExcelSheet();
                        Log.d("##ppq8", "x : " + showpoint3d.x + "y : " + showpoint3d.y);
                        if (MainActivity.ST.getIsconvert()) {

                            if (chb_offset.isChecked()) {

                                Point3d tmp_point = new Point3d();
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(0).getX() + Constants.offset_dx * 10);
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(0).getY() + Constants.offset_dy * 10);
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(0).getZ() + Constants.offset_dz * 10);
                                Point3d edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(0, edit_point);
                                EditDate("1", edit_point, 0);

                                // 2점
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(1).getX() + Constants.offset_dx * 10);
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(1).getY() + Constants.offset_dy * 10);
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(1).getZ() + Constants.offset_dz * 10);
                                edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(1, edit_point);
                                EditDate("2", edit_point, 1);

                                // 3점
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(2).getX() + Constants.offset_dx * 10);
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(2).getY() + Constants.offset_dy * 10);
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(2).getZ() + Constants.offset_dz * 10);
                                edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(2, edit_point);
                                EditDate("3", edit_point, 2);
                            } else {

                                Point3d tmp_point = new Point3d();
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(0).getX());
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(0).getY());
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(0).getZ());
                                Point3d edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(0, edit_point);
                                EditDate("1", edit_point, 0);

                                // 2점
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(1).getX());
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(1).getY());
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(1).getZ());
                                edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(1, edit_point);
                                EditDate("2", edit_point, 1);

                                // 3점
                                tmp_point.setX(MainActivity.ST.cnp.list_point.get(2).getX());
                                tmp_point.setY(MainActivity.ST.cnp.list_point.get(2).getY());
                                tmp_point.setZ(MainActivity.ST.cnp.list_point.get(2).getZ());
                                edit_point = mmConvertcm(tmp_point);
                                MainActivity.datainfo.editPointInfo(2, edit_point);
                                EditDate("3", edit_point, 2);
                            }
                            Log.d("##datainfo", "x : " + MainActivity.ST.cnp.list_point.get(0) + "y : " + MainActivity.ST.cnp.list_point.get(1));
                            SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                            btn_axis_set.setEnabled(true);
                            MainActivity.ST.Param_Setting(Constants.opneJobName);

                        } else {
                            SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
                        }
                    }
                }
            }

            // Clears the pending point and blanks the fields so the next apply needs a fresh
            // reading.
            ApplySet = false;
            now_X = Double.NaN;
            now_Y = Double.NaN;
            now_Z = Double.NaN;
            Origin_X = Double.NaN;
            Origin_Y = Double.NaN;
            Origin_Z = Double.NaN;
            TextView_View(0, 0, 0, false);
        }
    }

    /**
     * Mode 1 shows the two-target prompt and cancel button; any other mode returns to one target,
     * SurveyType 0 and the log for the current conversion state. The checkbox is set from
     * Constants.OffsetBack, which fires checkBoxListener when the state changes; its OffsetBack
     * guard keeps a re-check from reopening the offset screen.
     */
    public void SetChangelog(int mode) {
        if (mode == 1) {
            String txt = getResources().getString(R.string.two_indirect0) +
                    "\n" + getResources().getString(R.string.two_indirect1);
            txt_log.setText(txt);
            btn_twotarget_cancel.setVisibility(View.VISIBLE);
            btn_target.setText(getResources().getString(R.string.target_2p));
            if (Constants.OffsetBack) {
                chb_offset.setChecked(true);
            } else {
                chb_offset.setChecked(false);
            }
        } else {
            btn_twotarget_cancel.setVisibility(View.GONE);
            btn_target.setText(getResources().getString(R.string.target_1p));
            if (Constants.OffsetBack) {
                chb_offset.setChecked(true);
            } else {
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

    // 오프셋 돌아 왔을때
    public void OffsetBack(boolean isOffset, int SurveyType_, Point3d cpoint3d) {

        // Restores the screen after the offset screen, using the SurveyType it was opened with; in
        // two-target mode the log shows the first- or second-target prompt according to
        // Constants.indirect_value.
        if (SurveyType_ == 0) {
            // 1점
            btn_target.setText(getResources().getString(R.string.target_1p));
            if (MainActivity.ST.getIsconvert()) {
                SetLogView(1, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
            } else {
                SetLogView(0, Integer.valueOf(MainActivity.datainfo.getNextPointName()));
            }
        } else {
            // 2점
            btn_twotarget_cancel.setVisibility(View.VISIBLE);
            btn_target.setText(getResources().getString(R.string.target_2p));

            if (Constants.indirect_value == 0) {
                String txt = getResources().getString(R.string.two_indirect0) +
                        "\n" + getResources().getString(R.string.two_indirect1);
                txt_log.setText(txt);
            } else {
                String txt = getResources().getString(R.string.two_indirect0) +
                        "\n" + getResources().getString(R.string.two_indirect2);
                txt_log.setText(txt);
            }
        }

        if (!isOffset) {
            chb_offset.setChecked(false);
        }

        SurveyType = SurveyType_;
        // The final checkbox state follows Constants.OffsetBack; the listener this triggers sees
        // the same flag and so does not reopen the offset screen.
        if (Constants.OffsetBack) {
            chb_offset.setChecked(true);
        } else {
            chb_offset.setChecked(false);
        }
        try {
            // NaN coordinates mean nothing had been measured, so the fields are cleared; otherwise
            // the values are shown as plain String.valueOf text.
            if (Double.isNaN(cpoint3d.getX())) {
                txt_X.setText("");
                txt_Y.setText("");
                txt_Z.setText("");
            } else {
                txt_X.setText(String.valueOf(cpoint3d.getX()));
                txt_Y.setText(String.valueOf(cpoint3d.getY()));
                txt_Z.setText(String.valueOf(cpoint3d.getZ()));
            }
            Point3d newpoint = new Point3d();
            newpoint.setX(now_X);
            newpoint.setY(now_Y);
            newpoint.setZ(now_Z);
            // In unconverted mode the pending now_* point is pushed onto tmp_ST and
            // Beforedatainfo, restarting both when tmp_ST already has entries; a null cpoint3d or
            // other failure is swallowed.
            if (!MainActivity.ST.getIsconvert()) {
                if (tmp_ST.size() > 0) {
                    tmp_ST = new ArrayList<>();
                    MainActivity.Beforedatainfo = new DataPointInfo();
                    tmp_ST.add(newpoint);
                    MainActivity.Beforedatainfo.pointlist.add(newpoint);


                } else {
                    tmp_ST.add(newpoint);
                    MainActivity.Beforedatainfo.pointlist.add(newpoint);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Rewrites the whole job file when the undo or redo type stacks hold anything, otherwise
     * appends one record, then has the host refresh its sheet; a failed write is reported.
     */
    public void AppendFile_List(String title, Point3d value) {
        try {
            if (MainActivity.MES_cm.undoTransType.size() > 0 || MainActivity.MES_cm.redoTransType.size() > 0) { // undo 추가 부분.
                FileModules.writeAllData(Constants.opneJobFileDir, true);
            } else {
                FileModules.writeNextData(Constants.opneJobFileDir, title, value);
            }
            blockSyncEventListener.commitExcelSheet();
        } catch (Exception e) {
            Toast.makeText(mCtx, R.string.file_save_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces record i under title in the job file and has the host refresh its sheet; a failed
     * write is reported.
     */
    public void EditDate(String title, Point3d value, int i) {
        try {
            FileModules.editData(Constants.opneJobFileDir, title, value, i);
            blockSyncEventListener.commitExcelSheet();
        } catch (Exception e) {
            Toast.makeText(mCtx, R.string.file_save_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirms discarding a pending value before the action chosen by Menu: 0 starts a reading, 1
     * opens the circle screen, 2 clears the pending point and reopens the target list. The dialog
     * cannot be cancelled except through its no button.
     */
    public void DialogShowMessage(int Menu) {

        final Dialog dialog = new Dialog(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.custom_y_n_dialog, null);
        TextView txt_main = v.findViewById(R.id.txt_main);
        txt_main.setText(R.string.apply_check_msg);

        TextView tv_title = v.findViewById(R.id.tv_title);
        tv_title.setText(R.string.menu_Measure);

        Button btn_yes = v.findViewById(R.id.btn_yes);
        Button btn_no = v.findViewById(R.id.btn_no);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Dialog background
        dialog.getWindow().setBackgroundDrawableResource(
                R.color.Transparent);
        dialog.setContentView(v);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Yes first pops the unapplied point that nonApply or Circel_Center pushed in
                // unconverted mode, keeping tmp_ST and Beforedatainfo paired.
                if (!MainActivity.ST.getIsconvert() && tmp_ST.size() > 0) {
                    tmp_ST.remove(tmp_ST.size() - 1);
                    MainActivity.Beforedatainfo.pointlist.remove(MainActivity.Beforedatainfo.pointlist.size() - 1);
                }

                if (Menu == 0) {
                    // Menu 0 leaves ApplySet raised; the next reading overwrites all pending
                    // values in TotalStationSurveyedDataReceive_measure.
                    Survey_Start();
                } else if (Menu == 1) {
                    ApplySet = false;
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
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Posts to the UI thread, so callers on other threads can use it; the point number is always
     * refreshed, and isApply false blanks the coordinates instead of showing the arguments.
     */
    public void TextView_View(double num, double numb, double numc, boolean isApply) {
        runOnActivitiesUiThread(new Runnable() {
            @Override
            public void run() {
                txt_number.setText(MainActivity.datainfo.getNextPointName());
                if (isApply) {
                    txt_X.setText(DigitModule.applyDigit(num));
                    txt_Y.setText(DigitModule.applyDigit(numb));
                    txt_Z.setText(DigitModule.applyDigit(numc));
                } else {
                    txt_X.setText("");
                    txt_Y.setText("");
                    txt_Z.setText("");
                }
            }
        });
    }

    /**
     * Shows MessageBox with end_pp; its values are printed as given and labelled cm.
     */
    public void Trans_Message(Point3d end_pp) {
        new MessageBox(mCtx, end_pp).show();
    }


    /**
     * realcenterpoint becomes the raw Origin_* and centerPoint the pending point, with ApplySet
     * raised so Coordapply can commit it. In converted mode the offset is added in millimetres and
     * the point shown in centimetres; otherwise now_* take centerPoint without offset.
     */
    public void Circel_Center(Point3d centerPoint, Point3d realcenterpoint) {
        ApplySet = true;

        Origin_X = realcenterpoint.getX();
        Origin_Y = realcenterpoint.getY();
        Origin_Z = realcenterpoint.getZ();

        if (MainActivity.ST.getIsconvert()) {
            if (chb_offset.isChecked()) {
                now_X = centerPoint.getX() + Constants.offset_dx * 10;
                now_Y = centerPoint.getY() + Constants.offset_dy * 10;
                now_Z = centerPoint.getZ() + Constants.offset_dz * 10;
            } else {
                now_X = centerPoint.getX();
                now_Y = centerPoint.getY();
                now_Z = centerPoint.getZ();
            }

            Point3d newpoint = new Point3d();
            newpoint.setX(now_X);
            newpoint.setY(now_Y);
            newpoint.setZ(now_Z);
            Point3d show_point3d = mmConvertcm(newpoint);
            TextView_View(show_point3d.getX(), show_point3d.getY(), show_point3d.getZ(), true);
        } else {
            now_X = centerPoint.getX();
            now_Y = centerPoint.getY();
            now_Z = centerPoint.getZ();
            // The first point resets the lists and displays zeros, or the raw offsets; later
            // points are positioned by MainActivity.ST.Before_stand_set over tmp_ST, as in
            // nonApply.
            if (MainActivity.datainfo.pointlist.size() == 0) {


                if (tmp_ST.size() > 0) {
                    // 중간에 확인 눌렀을 경우, [이전 값이 초기화 됨.]
                    tmp_ST = new ArrayList<>();
                    MainActivity.Beforedatainfo = new DataPointInfo();
                    tmp_ST.add(centerPoint);
                    MainActivity.Beforedatainfo.pointlist.add(centerPoint);
                } else {
                    tmp_ST.add(centerPoint);
                    MainActivity.Beforedatainfo.pointlist.add(centerPoint);
                }
                if (chb_offset.isChecked()) {
                    TextView_View(0 + Constants.offset_dx, 0 + Constants.offset_dy, 0 + Constants.offset_dz, true);
                    before_X = 0 + Constants.offset_dx;
                    before_Y = 0 + Constants.offset_dy;
                    before_Z = 0 + Constants.offset_dz;
                } else {
                    TextView_View(0, 0, 0, true);
                    before_X = 0;
                    before_Y = 0;
                    before_Z = 0;
                }
            } else {
                MainActivity.Beforedatainfo.pointlist.add(centerPoint);
                tmp_ST.add(centerPoint);
                Point3d converpoint;

                converpoint = MainActivity.ST.Before_stand_set(tmp_ST, BenchmarkType);

                Point3d newpoint = new Point3d();
                if (chb_offset.isChecked()) {
                    newpoint.setX(converpoint.getX() + Constants.offset_dx * 10);
                    newpoint.setY(converpoint.getY() + Constants.offset_dy * 10);
                    newpoint.setZ(converpoint.getZ() + Constants.offset_dz * 10);
                } else {
                    newpoint.setX(converpoint.getX());
                    newpoint.setY(converpoint.getY());
                    newpoint.setZ(converpoint.getZ());
                }

                Point3d showpoint = mmConvertcm(newpoint);
                TextView_View(showpoint.getX(), showpoint.getY(), showpoint.getZ(), true);
                before_X = showpoint.getX();
                before_Y = showpoint.getY();
                before_Z = showpoint.getZ();
            }
        }
    }

    /**
     * Positions by point count. 0 gives the origin. 1 gives, for BasicType 0, the horizontal
     * distance and height difference, otherwise the 3D distance along X. 2 takes the X difference
     * with the sign of the second recorded point's X difference and puts the remaining leg of the
     * 3D distance into Y (BasicType 1) or Z (BasicType 2). Sign example: before.x 0, mpoint.x -3,
     * pointlist[1].x 5 gives product -15, so offsetdx becomes 3. Any other BasicType in case 2
     * continues into default and returns null.
     */
    public Point3d Before_stand_set(int statecount, Point3d mpoint, Point3d beforepoint) {

        switch (statecount) {
            case 0: // 1측점
                return new Point3d(0, 0, 0);

            case 1: // 2측점

                if (Constants.BasicType == 0) { // 1점 베이직점일때
                    return new Point3d(mpoint.Get2dDistance(beforepoint), 0, mpoint.z - beforepoint.z);
                } else {
                    return new Point3d(mpoint.GetDistance(beforepoint), 0, 0);
                }
            case 2: // 3측점
                double offsetdx = mpoint.x - beforepoint.x;
                if ((MainActivity.datainfo.pointlist.get(1).x - beforepoint.x) * offsetdx < 0) {
                    offsetdx *= -1;
                }
                double offsetdy = mpoint.GetDistance(beforepoint);
                offsetdy = Math.sqrt(offsetdy * offsetdy - offsetdx * offsetdx);

                if (Constants.BasicType == 1) { // 2점시 베이직 점일때
                    return new Point3d(offsetdx, offsetdy, 0);
                } else if (Constants.BasicType == 2) { // 3점 베이직 점일때
                    return new Point3d(offsetdx, 0, offsetdy);
                }

            default:
                return null;
        }
    }
}
