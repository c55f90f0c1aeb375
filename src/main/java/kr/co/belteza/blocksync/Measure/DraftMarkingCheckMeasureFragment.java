/*
 * Runs a measuring screen that takes shots from a total station over Bluetooth, first uses them to
 * build a local reference frame and then shows each later point's offset from a saved reference
 * point after rotating it by the job's draft angle. Raw shots arrive through the two listener
 * callbacks as horizontal angle, vertical angle and slope distance, are turned into Cartesian
 * millimetres and passed to nonApply or trackingNonApply. Those methods either feed the frame
 * setup or transform the point, display it and park it in now_X/now_Y/now_Z until Coordapply
 * commits it to MainActivity's point lists, the standpoint parameters and the job file. Most state
 * is static and shared through MainActivity and Constants, so newInstance must fill Constants
 * before the view is built, and points are only converted once MainActivity.ST reports
 * getIsconvert(). In two-target mode a pair of consecutive shots yields one point.
 */
package kr.co.belteza.blocksync.Measure;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import solleNor.SolleNor;

import java.util.ArrayList;
import java.util.Timer;

import kr.co.belteza.blocksync.Algorithm.Quaternion;
import kr.co.belteza.blocksync.Algorithm.StandPoint_Setting;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.File.FileModules;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.BlueToothModule;
import kr.co.belteza.blocksync.Modules.CustomShardPreference;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.Modules.FunctionClass;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.Point3d;
import kr.co.belteza.blocksync.Resection.Vector3d;
import kr.co.belteza.blocksync.Setting.DeviceConfigFragment;
import kr.co.belteza.blocksync.TotalStation.TotalStationControlTool;
import kr.co.belteza.blocksync.TotalStation.TotalStationDataListener;
import kr.co.belteza.blocksync.TotalStation.TotalStationParser;
import kr.co.belteza.blocksync.TotalStation.TotalStationTrackingDataReceiveListener;

/**
 * Fragment that is its own click, radio-check, survey-data and tracking-data listener, so every
 * button press and every device reply lands in one of its callbacks. It keeps the measuring state
 * in instance fields and the frame state in MainActivity.ST.
 */
public class DraftMarkingCheckMeasureFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TotalStationDataListener, TotalStationTrackingDataReceiveListener {

    public static final String TAG = "DRAFTMARKINGCHECK"; //차집합 검측
    View mView;
    Context mCtx;
    BlockSyncEventListener blockSyncEventListener;
    /**
     * Static and replaced on every initView; in this class it is used for its DMSToDegree
     * conversion of the decoded angles.
     */
    public static SolleNor GL;
    //레이아웃 설정변수들
    Button btn_continue_mode, btn_target_type, btn_measure, btn_coord_set, btn_Cancel, btn_twotarget_cancel;
    RadioButton rdb_std_mode, rdb_tracking_mode;
    TextView txt_basic_x, txt_basic_z, txt_measure_x, txt_measure_z, txt_dx, txt_dz, txt_log;

    /**
     * Built by InitContinueListPopup and InitTargetListPopup and shown by the two option buttons
     * in onClick.
     */
    ListPopUpDialog continuelistPopUpDlg, targetListPopupDlg;
    //measure 카운트 및 상태
    int continue_mode = 0, SurveyType = 0, indirectcount = 0;
    /**
     * Shots of the current two-target pair; when the second arrives, the list goes to
     * ST.TwoPointSurveyError for the spread between them.
     */
    ArrayList<Point3d> indirectPP;
    /**
     * Tells onClick whether the measure button should start or stop, and tells Survey_Tracking
     * which way to toggle.
     */
    boolean isSurveying = false;
    //전달받은 좌표 저장변수
    public double now_X = Double.NaN, now_Y = Double.NaN, now_Z = Double.NaN;
    /**
     * Raw Cartesian shot in millimetres before any frame conversion; Coordapply stores it in
     * OriginData and in the standpoint parameter line.
     */
    double origin_x = 0, origin_y = 0, origin_z = 0;
    /**
     * Holds the list returned by Stand_Set or ST.cp; once the frame is complete, Coordapply
     * appends each applied point here and uses the list size as the log count.
     */
    ArrayList<Point3d> data = new ArrayList<>();

    Timer tmr = null;

    /**
     * Together with the next field, the reference for the displayed offsets. Coordapply sets it
     * from the first applied converted point, initView restores it from datainfo entry 2, and only
     * its X and Z are shown.
     */
    boolean isdraftmarkingstandpointsaved = false;
    Point3d draftmarkingstandpoint = new Point3d();

    /**
     * Stores the draft angle, interval and axis type in the static Constants rather than in the
     * arguments bundle, which stays empty. A recreated instance therefore reads whatever Constants
     * hold at that moment.
     */
    public static DraftMarkingCheckMeasureFragment newInstance(String angle, double interval, int axis) {
        DraftMarkingCheckMeasureFragment fragment = new DraftMarkingCheckMeasureFragment();
        Bundle bundle = new Bundle();
        Constants.draft_angle = angle;
        Constants.draft_interval = interval;
        // An axis of -1 falls back to 0, the X-axis setup; any other value is stored unchanged.
        if (axis == -1) {
            Constants.job_axisType = 0;
        } else {
            Constants.job_axisType = axis;
        }

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = getContext();
        blockSyncEventListener = (BlockSyncEventListener) mCtx;
    }

    /**
     * Public no-argument constructor that the Android fragment manager needs to recreate the
     * fragment.
     */
    public DraftMarkingCheckMeasureFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.draft_marking_check_measure_fragment, container, false);
            initView();
        } else {
            // An older view is detached from its former parent first. If that fails (for example
            // getParent() returns null), the catch block just inflates anew.
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.draft_marking_check_measure_fragment, container, false);
                initView();
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.draft_marking_check_measure_fragment, container, false);
                initView();
            }
        }

        return mView;
    }

    /**
     * Finds and wires every widget, sets the starting enable states, rebuilds or restores the
     * reference frame, shows the prompt for the next setup step and then either registers the data
     * listeners or starts an auto-connect. It must run after mView is inflated because every
     * lookup goes through mView.
     */
    public void initView() {
        Constants.MenuType = 5;
        btn_continue_mode = (Button) mView.findViewById(R.id.btn_continue_mode); //연속측정 설정 팝업버튼
        btn_continue_mode.setOnClickListener(this);
        btn_target_type = (Button) mView.findViewById(R.id.btn_target_type); //타켓 모드 팝업버튼
        btn_target_type.setOnClickListener(this);
        btn_measure = (Button) mView.findViewById(R.id.btn_measure);
        btn_measure.setOnClickListener(this);
        btn_coord_set = (Button) mView.findViewById(R.id.btn_coord_set);
        btn_coord_set.setOnClickListener(this);
        btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);
        btn_twotarget_cancel = (Button) mView.findViewById(R.id.btn_twotarget_cancel);
        btn_twotarget_cancel.setOnClickListener(this);
        rdb_std_mode = (RadioButton) mView.findViewById(R.id.rdb_std_mode);
        rdb_std_mode.setOnCheckedChangeListener(this);
        rdb_tracking_mode = (RadioButton) mView.findViewById(R.id.rdb_tracking_mode);
        rdb_tracking_mode.setOnCheckedChangeListener(this);
        txt_basic_x = (TextView) mView.findViewById(R.id.txt_basic_x);
        txt_basic_z = (TextView) mView.findViewById(R.id.txt_basic_z);
        txt_measure_x = (TextView) mView.findViewById(R.id.txt_measure_x);
        txt_measure_z = (TextView) mView.findViewById(R.id.txt_measure_z);
        txt_dx = (TextView) mView.findViewById(R.id.txt_dx);
        txt_dz = (TextView) mView.findViewById(R.id.txt_dz);
        txt_log = (TextView) mView.findViewById(R.id.txt_log);

        // Standard (single-shot) mode is the default; tracking stays disabled until the frame is
        // complete and a reference point exists.
        rdb_std_mode.setChecked(true);
        GL = new SolleNor();
        indirectPP = new ArrayList<>();

        rdb_tracking_mode.setEnabled(false);
        btn_continue_mode.setEnabled(false);
        btn_continue_mode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Apply stays off until a shot has produced a value in now_X/now_Y/now_Z.
        btn_coord_set.setEnabled(false);
        btn_twotarget_cancel.setVisibility(View.GONE);

        //저장된 기준점이 2개 미만이면 원본 좌표로 기준점을 다시 설정
        if (MainActivity.datainfo.pointlist.size() < 2) {
            // With fewer than two saved points the frame is rebuilt from scratch: ST is reset,
            // marked unconverted and fed every raw point kept in OriginData.
            if (MainActivity.ST == null) {
                MainActivity.ST = new StandPoint_Setting(MainActivity.mCtx);
            }
            MainActivity.ST.Reset();
            MainActivity.ST.Isconvert = false;
            // Each origin point goes to Stand_Set with index cp.size()+1, so the indices run 1, 2,
            // 3 in order. The axis type picks the argument 0 or 4, and data keeps the list
            // returned by the last call.
            for (int i = 0; i < MainActivity.OriginData.pointlist.size(); i++) {
                Point3d std_p = new Point3d(MainActivity.OriginData.pointlist.get(i).getX(), MainActivity.OriginData.pointlist.get(i).getY(), MainActivity.OriginData.pointlist.get(i).getZ());
                if (Constants.job_axisType == 0) { //job_axisType이 0이면 X축 1이면 y축
                    data = MainActivity.ST.Stand_Set(std_p.getX(), std_p.getY(), std_p.getZ(), MainActivity.ST.cp.size() + 1, 0, true);
                } else {
                    data = MainActivity.ST.Stand_Set(std_p.getX(), std_p.getY(), std_p.getZ(), MainActivity.ST.cp.size() + 1, 4, true);       //기준점 설정하기
                }
            }
        }

        //기준선 설정에 대한 초기 좌표 등록 확인
        if (MainActivity.ST == null) {
            // A newly created ST has no reference points, so the log and prompt start at step 0.
            MainActivity.ST = new StandPoint_Setting(MainActivity.mCtx);
            SetLogView(0, MainActivity.datainfo.pointlist.size() + 1, null); //0 : 하나도 기준좌표를 세팅하지 안았을때
            basicProcessMessage m0 = new basicProcessMessage(MainActivity.mCtx, 0);
            m0.show();
        } else {
            // A converted frame with exactly two saved points still needs the third point.
            // Otherwise datainfo entry 2 is restored as the draft reference and tracking is
            // allowed; the log shows the last saved point.
            if (MainActivity.ST.getIsconvert()) {
                if (MainActivity.datainfo.pointlist.size() == 2) {
                    SetLogView(2, MainActivity.datainfo.pointlist.size() + 1, null); //X축 2개 설정, Y축 1개 설정 상태일때(1overline)
                    basicProcessMessage m2 = new basicProcessMessage(MainActivity.mCtx, 2);
                    m2.show();
                } else {
                    data = MainActivity.ST.cp;
                    draftmarkingstandpoint.setX(MainActivity.datainfo.pointlist.get(2).getX());
                    draftmarkingstandpoint.setY(MainActivity.datainfo.pointlist.get(2).getY());
                    isdraftmarkingstandpointsaved = true;
                    rdb_tracking_mode.setEnabled(true);
                    SetLogView(3, MainActivity.datainfo.pointlist.size(), MainActivity.datainfo.pointlist.get(MainActivity.datainfo.pointlist.size() - 1));
                }
            } else {
                // For an unconverted frame, the number of reference points already in ST.cp (1, 2
                // or other) selects the log step and prompt for the next point.
                data = MainActivity.ST.cp;
                if (MainActivity.ST.cp.size() == 1) {
                    SetLogView(1, MainActivity.datainfo.pointlist.size() + 1, null); //X축 2개중 1개 설정상태일때
                    basicProcessMessage m1 = new basicProcessMessage(MainActivity.mCtx, 1);
                    m1.show();
                } else if (MainActivity.ST.cp.size() == 2) {
                    SetLogView(2, MainActivity.datainfo.pointlist.size() + 1, null); //X축 2개 설정, Y축 1개 설정 상태일때(1overline)
                    basicProcessMessage m2 = new basicProcessMessage(MainActivity.mCtx, 2);
                    m2.show();
                } else {
                    SetLogView(0, MainActivity.datainfo.pointlist.size() + 1, null); //0 : 하나도 기준좌표를 세팅하지 안았을때
                    basicProcessMessage m0 = new basicProcessMessage(MainActivity.mCtx, 0);
                    m0.show();
                }
            }
        }

        // The popups are rebuilt on every initView because the widgets they update were just
        // looked up again.
        InitContinueListPopup();
        InitTargetListPopup();

        // When already connected, only the listeners need registering. Otherwise a blocking
        // progress dialog is shown and the host starts the connection; TotalStationConnected
        // completes the hookup once it succeeds.
        if (Constants.ConnectedDevice) {
            SetTotalStationSurveyEvent();
        } else { //ble 장치 자동 연결
            // Handler() binds to the looper of the calling thread, here the main thread, so the
            // dialog is shown after initView returns.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    MainActivity.pDlg = new ProgressDialog(mCtx);
                    MainActivity.pDlg.setMessage(getResources().getString(R.string.CONNECTING));
                    MainActivity.pDlg.setCancelable(false); // 이걸 추가함으로 돌아가는 이미지 밖에 다른부분을 터치해도 넘어가지않는다.
                    // The stop button tries to halt the Bluetooth service, ignores any failure
                    // there and closes the dialog.
                    MainActivity.pDlg.setButton(ProgressDialog.BUTTON_NEGATIVE, "중지", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                MainActivity.mBlueToothModule.mChatService.stop();
                            } catch (Exception e) {
                            }
                            dialogInterface.dismiss();
                        }
                    });
                    MainActivity.pDlg.show();
                    blockSyncEventListener.autoDeviceConnect();
                }
            });
        }

    }

    /**
     * Entry point after a device connects; it does the same listener registration that initView
     * does when a device is already connected.
     */
    public void TotalStationConnected() {
        SetTotalStationSurveyEvent();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The measure button first checks the connection,
        // then toggles between MeasureStart and MeasureStop on isSurveying.
        switch (v.getId()) {
            case R.id.btn_continue_mode:
                continuelistPopUpDlg.show();
                break;
            case R.id.btn_target_type:
                targetListPopupDlg.show();
                break;
            case R.id.btn_measure:
                // Without a connection no shot is taken: with no saved device name the device
                // settings screen opens, otherwise an auto-connect with a cancelable progress
                // dialog starts.
                if (!Constants.ConnectedDevice) { //BLE 연결상태에 따른 예외처리
                    String[] deviceinfo = {"", ""};
                    CustomShardPreference CS = new CustomShardPreference(MainActivity.mainActivity);
                    deviceinfo[0] = CS.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_name");
                    deviceinfo[1] = CS.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_mac");
                    // CustomShardPreference returns the stored name; an empty one means no device
                    // was ever configured.
                    if (deviceinfo[0].equals("")) {
                        MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(), true, "DEVICE CONFIG", 0, R.string.com_set);
                    } else {
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            public void run() {
                                MainActivity.pDlg = new ProgressDialog(getContext());
                                MainActivity.pDlg.setMessage(getResources().getString(R.string.CONNECTING));
                                MainActivity.pDlg.setCancelable(false); // 이걸 추가함으로 돌아가는 이미지 밖에 다른부분을 터치해도 넘어가지않는다.
                                // Here stopping the connection attempt also opens the device
                                // settings screen so the user can choose another device.
                                MainActivity.pDlg.setButton(ProgressDialog.BUTTON_NEGATIVE, "중지", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        try {
                                            MainActivity.mBlueToothModule.mChatService.stop();
                                            MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(), true, "DEVICE CONFIG", 0, R.string.com_set);
                                        } catch (Exception e) {
                                        }
                                        dialogInterface.dismiss();
                                    }
                                });
                                MainActivity.pDlg.show();
                                blockSyncEventListener.autoDeviceConnect();
                            }
                        });
                    }
                    // This break leaves the switch, so the measuring code below runs only while
                    // connected.
                    break;
                }
                btn_measure.setText(getContext().getString(R.string.stop));
                // isSurveying decides the direction of the toggle; MeasureStop sets the label back
                // to the measure text.
                if (isSurveying) {
                    MeasureStop();
                } else {
                    MeasureStart();
                }
                break;
            case R.id.btn_coord_set:
                Coordapply();
                break;
            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;
            case R.id.btn_twotarget_cancel:
                // Drops a half-finished pair: clears the collected shots and the count, returns to
                // one-target mode, clears ST's indirect point and shows cancel message 3. Tracking
                // is re-enabled only if the frame is already converted.
                indirectPP = new ArrayList<>();
                indirectcount = 0;
                SurveyType = 0;
                btn_target_type.setText(getResources().getString(R.string.target_1p));
                txt_log.setText("");
                MainActivity.ST.ResetIndirectPoint();
                targetMessage t3 = new targetMessage(MainActivity.mCtx, 3, 0.0);
                t3.show();
                btn_twotarget_cancel.setVisibility(View.GONE);
                btn_target_type.setEnabled(true);
                if (MainActivity.ST.getIsconvert()) {
                    rdb_tracking_mode.setEnabled(true);
                }
                break;
        }
    }

    /**
     * Registers this fragment for both single-shot and tracking replies on the shared tool from
     * BlueToothModule, replacing whichever listeners were registered there before.
     */
    public void SetTotalStationSurveyEvent() {
        TotalStationControlTool ST = BlueToothModule.getTotalStationTool();
        ST.setOnTotalStationDataListener(this);
        ST.setOnTotalStationTrackingDataListener(this);
    }

    /**
     * Starts with the continuous-mode button disabled and without its icon; onCheckedChanged
     * enables it when tracking mode is chosen.
     */
    private void InitContinueListPopup() {
        btn_continue_mode.setEnabled(false);
        btn_continue_mode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        continuelistPopUpDlg = new ListPopUpDialog(getContext());
        ArrayList<String> dlgItems = new ArrayList<>();
        dlgItems.add(getResources().getString(R.string.measure_mode));
        dlgItems.add(getResources().getString(R.string.measure_mode2));
        dlgItems.add(getResources().getString(R.string.measure_mode3));
        continuelistPopUpDlg.setListItem(dlgItems);
        continuelistPopUpDlg.setTitle(getResources().getString(R.string.continuity_m));
        continuelistPopUpDlg.setOnListPopupOkButtonEvent(new ListPopUpDialog.SelectItemEventListener() {
            @Override
            public void OnListPopupOkButtonEvent(int position) {
                // List positions 0, 1 and 2 map to continue_mode 0, 1 and 2 and copy the matching
                // label onto the button.
                if (position == 0) {
                    btn_continue_mode.setText(getResources().getString(R.string.measure_mode));
                    continue_mode = 0;
                } else if (position == 1) {
                    btn_continue_mode.setText(getResources().getString(R.string.measure_mode2));
                    continue_mode = 1;
                } else if (position == 2) {
                    btn_continue_mode.setText(getResources().getString(R.string.measure_mode3));
                    continue_mode = 2;
                }
            }
        });
    }

    /**
     * Builds the target popup with one-target and two-target entries and resets the button label
     * to one target.
     */
    private void InitTargetListPopup() {
        btn_target_type.setText(getResources().getString(R.string.target_1p));
        targetListPopupDlg = new ListPopUpDialog(getContext());
        ArrayList<String> dlgItems1 = new ArrayList<>();
        dlgItems1.add(getResources().getString(R.string.target_1p));
        dlgItems1.add(getResources().getString(R.string.target_2p));
        targetListPopupDlg.setListItem(dlgItems1);
        targetListPopupDlg.setOnListPopupOkButtonEvent(new ListPopUpDialog.SelectItemEventListener() {
            @Override
            public void OnListPopupOkButtonEvent(int position) {
                // Choosing one target discards any partial pair and redraws the log for the
                // current setup step: step 3 with the last saved point once converted, otherwise
                // step 0, 1 or 2 from ST.cp.size().
                if (position == 0) {
                    indirectPP = new ArrayList<>();
                    indirectcount = 0;
                    MainActivity.ST.ResetIndirectPoint();
                    SurveyType = 0;
                    btn_target_type.setText(getResources().getString(R.string.target_1p));
                    txt_log.setText("");
                    MainActivity.ST.ResetIndirectPoint();
                    btn_twotarget_cancel.setVisibility(View.GONE);
                    if (MainActivity.ST.getIsconvert()) {
                        SetLogView(3, MainActivity.datainfo.pointlist.size(), MainActivity.datainfo.pointlist.get(MainActivity.datainfo.pointlist.size() - 1));
                    } else {
                        if (MainActivity.ST.cp.size() == 1) {
                            SetLogView(1, MainActivity.datainfo.pointlist.size() + 1, null); //X축 2개중 1개 설정상태일때
                        } else if (MainActivity.ST.cp.size() == 2) {
                            SetLogView(2, MainActivity.datainfo.pointlist.size() + 1, null); //X축 2개 설정, Y축 1개 설정 상태일때(1overline)
                        } else {
                            SetLogView(0, MainActivity.datainfo.pointlist.size() + 1, null); //0 : 하나도 기준좌표를 세팅하지 안았을때
                        }
                    }
                } else if (position == 1) {
                    // Choosing two targets starts an empty pair, clears ST's indirect point and
                    // moves to TwoTarget_Fragment; SurveyType 1 is what makes nonApply collect
                    // shots in pairs.
                    btn_target_type.setText(getResources().getString(R.string.target_2p));
                    SurveyType = 1;
                    indirectPP = new ArrayList<>();
                    indirectcount = 0;
                    MainActivity.ST.ResetIndirectPoint();
                    MainActivity.ReplaceFragment(TwoTarget_Fragment.newInstance(), true, "TWOTARGET", 0, R.string.basic_Measure);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two radio buttons are kept exclusive by hand: checking one unchecks the other.
        // Standard mode enables the target button and disables continuous mode; tracking mode does
        // the opposite.
        switch (buttonView.getId()) {
            case R.id.rdb_std_mode:
                if (rdb_std_mode.isChecked()) {
                    rdb_tracking_mode.setChecked(false);
                    btn_continue_mode.setText("");
                    btn_continue_mode.setEnabled(false);
                    // The option icon is loaded here but set on the target button, while the
                    // continuous-mode button loses its icon.
                    Drawable img_continue_mode = getContext().getDrawable(R.drawable.btn_option);
                    btn_continue_mode.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    btn_target_type.setEnabled(true);
                    btn_target_type.setCompoundDrawablesWithIntrinsicBounds(null, null, img_continue_mode, null);
                }
                break;
            case R.id.rdb_tracking_mode:
                if (rdb_tracking_mode.isChecked()) {
                    rdb_std_mode.setChecked(false);
                    btn_continue_mode.setEnabled(true);
                    btn_continue_mode.setText(getContext().getString(R.string.measure_mode));
                    Drawable img_continue_mode = getContext().getDrawable(R.drawable.btn_option);
                    btn_continue_mode.setCompoundDrawablesWithIntrinsicBounds(null, null, img_continue_mode, null);

                    btn_target_type.setEnabled(false);
                    btn_target_type.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                break;
        }
    }

    /**
     * Locks the controls that could change state while a shot is pending; the reply handler or
     * MeasureStop unlocks them.
     */
    private void MeasureStart() {
        btn_Cancel.setEnabled(false);
        btn_target_type.setEnabled(false);
        btn_coord_set.setEnabled(false);
        btn_twotarget_cancel.setEnabled(false);
        btn_continue_mode.setEnabled(false);
        // Standard mode sends a single-shot request. Tracking mode forces one target (SurveyType
        // 0) because trackingNonApply has no pair handling.
        if (rdb_std_mode.isChecked()) {
            btn_coord_set.setEnabled(false);
            StdModeStart();
        } else if (rdb_tracking_mode.isChecked()) {
            btn_target_type.setEnabled(false);
            btn_target_type.setText(getContext().getString(R.string.target_1p));
            btn_measure.setText(getContext().getString(R.string.stop));
            SurveyType = 0;
            TrackingModeStart();
        }
    }

    /**
     * Sends STOP only for device type 1, the same type for which Survey_Tracking starts tracking,
     * then restores the idle UI and clears isSurveying.
     */
    private void MeasureStop() {
        if (Constants.TotalDeviceName == 1) {
            MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
        }
        btn_measure.setEnabled(true);
        btn_Cancel.setEnabled(true);
        btn_target_type.setEnabled(true);
        btn_twotarget_cancel.setEnabled(true);
        btn_continue_mode.setEnabled(true);
        btn_measure.setText(getContext().getString(R.string.menu_Measure));
        isSurveying = false;
    }

    /**
     * Marks the survey as running before the request, so a second press of the measure button
     * stops it.
     */
    private void StdModeStart() {
        isSurveying = true;
        Survey_Start();
    }

    /**
     * Tracking starts only once the frame is converted; otherwise the press changes nothing in the
     * device state.
     */
    private void TrackingModeStart() {
        int mode = continue_mode;
        if (MainActivity.ST.getIsconvert()) {
            Survey_Tracking();
        }
    }

    /**
     * Requests one measurement. For device type 1 any running job is stopped first; the request
     * itself is posted to the main looper, so it is sent after the current call returns.
     */
    public void Survey_Start() {
        try {
            if (Constants.TotalDeviceName == 1) {
                MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Device types 4 and 5 receive a second command after the init command; every
                    // other type receives only the init command.
                    if (Constants.TotalDeviceName == 5 || Constants.TotalDeviceName == 4) {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_SD_VA_HA);
                    } else {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                    }
                }
            });
        } catch (Exception e) {
            // If sending throws, the UI returns to idle so the user can try again; the message is
            // not shown.
            String Message = e.getMessage();
            isSurveying = false;
            btn_measure.setEnabled(true);
            btn_measure.setText(getContext().getString(R.string.menu_Measure));
            btn_Cancel.setEnabled(true);
            btn_target_type.setEnabled(true);
            btn_twotarget_cancel.setEnabled(true);
            btn_continue_mode.setEnabled(true);
        }
    }

    /**
     * Toggles continuous tracking for device type 1 only: a running session is stopped and the
     * controls are released, an idle one is started with rdb_std_mode locked.
     */
    public void Survey_Tracking() {
        try {
            if (Constants.TotalDeviceName == 1) {
                if (isSurveying) {
                    MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
                    isSurveying = false;
                    btn_measure.setText(getContext().getString(R.string.menu_Measure));
                    btn_continue_mode.setEnabled(true);
                    rdb_std_mode.setEnabled(true);
                    btn_Cancel.setEnabled(true);
                } else {
                    isSurveying = true;
                    rdb_std_mode.setEnabled(false);
                    MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.TRACKING);
                }
            }

        } catch (Exception e) {
            String Message = e.getMessage();
            isSurveying = false;
            btn_measure.setEnabled(true);
            btn_measure.setText(getContext().getString(R.string.menu_Measure));
            btn_Cancel.setEnabled(true);
            btn_target_type.setEnabled(true);
            btn_twotarget_cancel.setEnabled(true);
            btn_continue_mode.setEnabled(true);

        }
    }

    @Override
    public void TotalStationSurveyedDataReceive(Bundle bundle, int type) {
        if (type == 1) {

            int horizontal_Angle = bundle.getInt("HA");
            // The parser gives a degree, minute, second array; DMSToDegree folds it into decimal
            // degrees, e.g. {45, 30, 0} gives 45.5.
            double[] h_angleArray = TotalStationParser.getAngleValuePentaxToDMSArray(horizontal_Angle);
            double h_angle = GL.DMSToDegree((int) h_angleArray[0], (int) h_angleArray[1], h_angleArray[2]);

            int vertical_angle = bundle.getInt("VA");
            double[] v_angleArray = TotalStationParser.getAngleValuePentaxToDMSArray(vertical_angle);
            // The vertical angle is taken from 90 degrees, so a decoded 85.0 becomes 5.0 before
            // the polar conversion.
            double v_angle = 90 - GL.DMSToDegree((int) v_angleArray[0], (int) v_angleArray[1], v_angleArray[2]);

            int sd = bundle.getInt("SD");
            // The raw distance is scaled by 0.0001, e.g. 123456 becomes 12.3456, the value named
            // in metres here.
            double sd_meterUnit = sd * 0.0001;
            TotalStationSurveyedDataReceive_measure(h_angle, v_angle, sd_meterUnit);
        }
    }

    public void TotalStationSurveyedDataReceive_measure(double h_angle, double v_angle, double sd_meterUnit) {
        // The distance is scaled by 1000, so 12.3456 becomes 12345.6, the millimetre scale
        // mmConvertcm later divides by 10. The local names shift one letter: measure_x is the
        // distance and measure_y, measure_z and measure_height hold the X, Y and Z results.
        double measure_x = sd_meterUnit * 1000;
        double measure_y = FunctionClass.ConvertFromPolarToCartesian_X(measure_x, h_angle, v_angle);
        double measure_z = FunctionClass.ConvertFromPolarToCartesian_Y(measure_x, h_angle, v_angle);
        double measure_height = FunctionClass.ConvertFromPolarToCartesian_Z(measure_x, h_angle, v_angle);
        // The unconverted shot is kept for Coordapply, which saves it as the raw point of the job.
        origin_x = measure_y;
        origin_y = measure_z;
        origin_z = measure_height;
        // A single shot ends the survey, so the UI is returned to idle after the point is
        // processed; continuous mode is re-enabled only in tracking mode.
        isSurveying = false;
        nonApply(measure_y, measure_z, measure_height);
        btn_measure.setText(getContext().getString(R.string.menu_Measure));
        btn_Cancel.setEnabled(true);
        btn_target_type.setEnabled(true);
        btn_twotarget_cancel.setEnabled(true);
        if (rdb_tracking_mode.isChecked()) {
            btn_continue_mode.setEnabled(true);
        }
    }

    /**
     * Same conversion as the single-shot path, but the survey stays running and no controls are
     * unlocked because tracking delivers a stream of points.
     */
    public void TotalStationTrackingDataReceive_measure(double h_angle, double v_angle, double sd_meterUnit) {
        double measure_x = sd_meterUnit * 1000;
        double measure_y = FunctionClass.ConvertFromPolarToCartesian_X(measure_x, h_angle, v_angle);
        double measure_z = FunctionClass.ConvertFromPolarToCartesian_Y(measure_x, h_angle, v_angle);
        double measure_height = FunctionClass.ConvertFromPolarToCartesian_Z(measure_x, h_angle, v_angle);
        origin_x = measure_y;
        origin_y = measure_z;
        origin_z = measure_height;
        trackingNonApply(measure_y, measure_z, measure_height);
    }

    /**
     * Tracking counterpart of nonApply's one-target branch: it does nothing until the frame is
     * converted, then runs each point through the same chain and updates the display on every
     * update.
     */
    public void trackingNonApply(double measure_x, double measure_y, double measure_z){
        Point3d me_p = new Point3d();
        Point3d cal_p = new Point3d();
        Point3d me_cm = new Point3d();
        me_p.setX(measure_x);
        me_p.setY(measure_y);
        me_p.setZ(measure_z);
        if (MainActivity.ST.getIsconvert()) {
            cal_p = new Point3d();
            // The order matters: seven-parameter frame conversion, then the draft rotation, then
            // the translation from getConvertCoord_SetTrans; the display and now_* use the result
            // of the last step.
            cal_p = MainActivity.ST.getConvertCoord_OnlyCalSevenParam(me_p.getX(), me_p.getY(), me_p.getZ()); //7 파라미터
            Point3d trans_p = draftXCal(cal_p);//차집합검측 계산법용
            trans_p = MainActivity.ST.getConvertCoord_SetTrans(trans_p); //평행이동한 좌표
            // Only the displayed copy is in centimetres; now_* below keeps millimetres because
            // Coordapply converts on its own.
            me_cm = mmConvertcm(trans_p);

            if (isdraftmarkingstandpointsaved == true) {
                TextView_View(draftmarkingstandpoint.getX(), draftmarkingstandpoint.getZ(), me_cm.getX(), me_cm.getZ());
            } else {
                // With no reference yet, the measured X is also used as the base and the base Z is
                // 0, so dx shows 0 and dz shows the measured Z. For example, a point at X 50.0, Z
                // 3.2 shows dx 0 and dz 3.2.
                TextView_View(me_cm.getX(), 0, me_cm.getX(), me_cm.getZ());
            }

            // Any processed tracking point makes the current value available to Coordapply.
            if (!btn_coord_set.isEnabled()) {
                btn_coord_set.setEnabled(true);
            }

            now_X = trans_p.getX();
            now_Y = trans_p.getY();
            now_Z = trans_p.getZ();
        }
    }

    /**
     * Routes one measured point (millimetres) by frame state and target mode. Once converted, it
     * transforms and displays the point or collects a two-target pair. Before that, it stores the
     * raw point for setup, and a one-target shot opens the apply dialog at once.
     */
    public void nonApply(double measure_x, double measure_y, double measure_z) {
        Point3d me_p = new Point3d();
        Point3d cal_p = new Point3d();
        Point3d trans_p = new Point3d();
        Point3d me_cm = new Point3d();
        me_p.setX(measure_x);
        me_p.setY(measure_y);
        me_p.setZ(measure_z);
        if (MainActivity.ST.getIsconvert()) {
            cal_p = new Point3d();
            Point3d cal_p1 = new Point3d();
            // Every shot is first moved into the job frame, whether or not it completes a point.
            cal_p = MainActivity.ST.getConvertCoord_OnlyCalSevenParam(me_p.getX(), me_p.getY(), me_p.getZ()); //7 파라미터
            if (SurveyType == 1) {
                // First shot of a pair: ST receives it through getIndirect_point, the user is told
                // to take the second shot, and the log is redrawn for the current ST.cp.size().
                if (indirectcount == 0) {
                    cal_p1 = MainActivity.ST.getIndirect_point(cal_p, SurveyType);
                    targetMessage t1 = new targetMessage(MainActivity.mCtx, 1, 0.0);
                    t1.show();
                    indirectcount++;
                    // Both entries passed to TwoPointSurveyError are the transformed cal_p, so
                    // the two shots are compared in the same frame.
                    indirectPP.add(cal_p);
                    if (MainActivity.ST.cp.size() == 0) {
                        SetLogView(0, MainActivity.datainfo.pointlist.size() + 1, null);
                    } else if (MainActivity.ST.cp.size() == 1) {
                        SetLogView(1, MainActivity.datainfo.pointlist.size() + 1, null);
                    } else if (MainActivity.ST.cp.size() == 2) {
                        SetLogView(2, MainActivity.datainfo.pointlist.size() + 1, null);
                    } else if (MainActivity.ST.cp.size() == 3) {
                        SetLogView(3, MainActivity.datainfo.pointlist.size() + 1, null);
                    }
                } else if (indirectcount == 1) {
                    // Second shot of a pair: ST returns the derived point, the spread between the
                    // two shots is shown in message 2, and the pair is cleared so the next press
                    // starts a new one.
                    cal_p1 = MainActivity.ST.getIndirect_point(cal_p, SurveyType);
                    indirectPP.add(cal_p);
                    double error = MainActivity.ST.TwoPointSurveyError(indirectPP);
                    targetMessage t2 = new targetMessage(MainActivity.mCtx, 2, error);
                    t2.show();
                    indirectcount = 0;
                    indirectPP.clear();
                    // The derived point gets the same rotation and translation as a one-target
                    // point before it is shown and kept in now_*.
                    Point3d draft_p = draftXCal(cal_p1);
                    trans_p = MainActivity.ST.getConvertCoord_SetTrans(draft_p); //평행이동한 좌표
                    if (isdraftmarkingstandpointsaved == true) {
                        me_cm = mmConvertcm(trans_p);
                        TextView_View(draftmarkingstandpoint.getX(), draftmarkingstandpoint.getZ(), me_cm.getX(), me_cm.getZ());
                    } else {
                        me_cm = mmConvertcm(trans_p);
                        TextView_View(me_cm.getX(), 0, me_cm.getX(), me_cm.getZ());
                    }

                    now_X = trans_p.getX();
                    now_Y = trans_p.getY();
                    now_Z = trans_p.getZ();

                    if (MainActivity.ST.cp.size() == 0) {
                        // SurveyType is still 1 here, so SetLogView takes its two-target branch;
                        // with indirectcount back at 0 and a non-null point, it prints the count
                        // and the coordinates. The step it is passed is one more than
                        // ST.cp.size().
                        SetLogView(1, MainActivity.datainfo.pointlist.size() + 1, mmConvertcm(cal_p1));
                    } else if (MainActivity.ST.cp.size() == 1) {
                        SetLogView(2, MainActivity.datainfo.pointlist.size() + 1, mmConvertcm(cal_p1));
                    }
                    // The mode drops back to one target after each completed pair; applying the
                    // result is offered from message 2's OK button.
                    SurveyType = 0;
                    btn_target_type.setText(getResources().getString(R.string.target_1p));
                    btn_twotarget_cancel.setVisibility(View.GONE);
                    btn_coord_set.setEnabled(true);
                    btn_target_type.setEnabled(true);
                }
            } else {
                // One-target shot: rotated by the draft angle, translated and shown. Applying
                // waits for the apply button rather than a dialog.
                cal_p1 = draftXCal(cal_p);
                trans_p = MainActivity.ST.getConvertCoord_SetTrans(cal_p1); //평행이동한 좌표
                me_cm = mmConvertcm(trans_p);
                if (isdraftmarkingstandpointsaved == true) {
                    TextView_View(draftmarkingstandpoint.getX(), draftmarkingstandpoint.getZ(), me_cm.getX(), me_cm.getZ());
                } else {
                    TextView_View(me_cm.getX(), 0, me_cm.getX(), me_cm.getZ());
                }

                now_X = trans_p.getX();
                now_Y = trans_p.getY();
                now_Z = trans_p.getZ();
                btn_coord_set.setEnabled(true);
            }
        } else {

            // Unconverted frame: the raw millimetre shot is what Stand_Set will receive in
            // Coordapply.
            Point3d cal_p1 = new Point3d();
            if (SurveyType == 1) {
                // getIndirect_point is called for every shot of the pair; only the value returned
                // with the second shot becomes now_*.
                cal_p1 = MainActivity.ST.getIndirect_point(me_p, SurveyType);
                if (indirectcount == 0) {
                    indirectcount++;
                    indirectPP.add(me_p);
                    targetMessage t1 = new targetMessage(MainActivity.mCtx, 1, 0.0);
                    t1.show();
                    if (MainActivity.ST.cp.size() == 0) {
                        SetLogView(0, MainActivity.datainfo.pointlist.size() + 1, null);
                    } else if (MainActivity.ST.cp.size() == 1) {
                        SetLogView(1, MainActivity.datainfo.pointlist.size() + 1, null);
                    }
                } else if (indirectcount == 1) {
                    indirectPP.add(me_p);
                    // The two raw shots are compared as measured, since no frame conversion exists
                    // yet.
                    double error = MainActivity.ST.TwoPointSurveyError(indirectPP);
                    targetMessage t2 = new targetMessage(MainActivity.mCtx, 2, error);
                    t2.show();
                    indirectcount = 0;
                    now_X = cal_p1.getX();
                    now_Y = cal_p1.getY();
                    now_Z = cal_p1.getZ();
                    // SurveyType is cleared before the log is redrawn, so SetLogView uses its
                    // one-target branch for this message.
                    SurveyType = 0;
                    if (MainActivity.ST.cp.size() == 0) {
                        SetLogView(0, MainActivity.datainfo.pointlist.size() + 1, mmConvertcm(cal_p1));
                    } else if (MainActivity.ST.cp.size() == 1) {
                        SetLogView(1, MainActivity.datainfo.pointlist.size() + 1, mmConvertcm(cal_p1));
                    }
                    btn_target_type.setText(getResources().getString(R.string.target_1p));
                    btn_twotarget_cancel.setVisibility(View.GONE);
                    btn_target_type.setEnabled(true);
                    btn_coord_set.setEnabled(true);
                }
            }
            else {
                // The raw shot becomes the candidate reference point, and the apply dialog opens
                // at once so the setup can advance.
                now_X = me_p.getX();
                now_Y = me_p.getY();
                now_Z = me_p.getZ();
                btn_coord_set.setEnabled(true);
                CoordApplyPopup();
            }
        }
    }

    /**
     * Yes in this dialog calls Coordapply with the current now_* and origin_* values.
     */
    private void CoordApplyPopup() {
        CoordApplyDialog d = new CoordApplyDialog(getContext());
        d.show();
    }

    /**
     * Adds each entry of ST.Trans_PointList to the matching undo or redo record in MES_cm. Entries
     * below the undo count map one to one; higher indices count back from the end of the redo
     * list. For example, with 3 undo and 2 redo records and 6 entries, entries 0 to 2 go to undo 0
     * to 2, entry 4 to redo 1 and entry 5 to redo 0, while entry 3 matches neither branch.
     */
    public void StackDataSave() {

        for (int i = 0; i < MainActivity.ST.Trans_PointList.size(); i++) {
            if (i < MainActivity.MES_cm.undoInfos.size()) {
                MainActivity.MES_cm.undoInfos.get(i).addPointInfo(MainActivity.ST.Trans_PointList.get(i));
            } else if (i > MainActivity.MES_cm.undoInfos.size()) {
                MainActivity.MES_cm.redoInfos.get(MainActivity.MES_cm.redoInfos.size() - (i - MainActivity.MES_cm.undoInfos.size())).addPointInfo(MainActivity.ST.Trans_PointList.get(i));
            }
        }
    }

    /**
     * Commits the last processed point. A converted frame adds it as a checked point and may make
     * it the draft reference. An unconverted frame feeds it to Stand_Set as the next reference
     * point and, when that completes the frame, rewrites the first two stored points. Every path
     * that does not return early appends a line to the job file and disables apply.
     */
    public void Coordapply() {
        Point3d me_p = new Point3d();
        Point3d or_p = new Point3d();
        me_p.setX(now_X);
        me_p.setY(now_Y);
        me_p.setZ(now_Z);
        or_p.setX(origin_x);
        or_p.setY(origin_y);
        or_p.setZ(origin_z);
        // Before any shot, now_* are still NaN and nothing is written; the check comes after the
        // points are built but before any list or file is touched.
        if (Double.isNaN(now_X) || Double.isNaN(now_Y) || Double.isNaN(now_Z)) {
            Toast.makeText(getContext(), "측정 데이터 오류 발생", Toast.LENGTH_SHORT).show();
            return;
        }
        // Axis types 0 and 1 follow the same steps. They differ in the Stand_Set argument (0 or
        // 4), the log count in some calls, and type 1 resetting continue_mode when the frame
        // completes.
        if (Constants.job_axisType == 0) {
            if (MainActivity.ST.getIsconvert()) {
                // Undo and redo records are updated before the new point is added to data and
                // datainfo.
                StackDataSave();
                data.add(me_p);
                // datainfo and the display hold centimetres, e.g. 12345.6 mm is stored as 1234.56.
                me_p = mmConvertcm(me_p);
                MainActivity.datainfo.addPointInfo(me_p);

                // Only the job's first applied check point sets the reference; initView restores it
                // on a reopened screen. Later points are compared against it.
                if (isdraftmarkingstandpointsaved == false) {
                    draftmarkingstandpoint.setX(me_p.getX());
                    draftmarkingstandpoint.setY(me_p.getY());
                    draftmarkingstandpoint.setZ(0);

                    isdraftmarkingstandpointsaved = true;
                }

                MainActivity.OriginData.addPointInfo(or_p);
                // The parameter line is the OriginData name at the end of Pointname after the add,
                // then the raw X, Y and Z, joined by commas, and it is appended to the job's
                // standpoint settings.
                StringBuilder sb_param = new StringBuilder();
                sb_param.append(MainActivity.OriginData.Pointname.get(MainActivity.OriginData.Pointname.size() - 1)).append(",").append(or_p.getX()).append(",").append(or_p.getY()).append(",").append(or_p.getZ());
                MainActivity.ST.Param_Setting_Add(Constants.opneJobName, sb_param.toString());
                // The log count is data.size() after the add, so it numbers the point just
                // applied.
                SetLogView(3, data.size(), me_p);

                // Redraws the offsets at once against the reference, which may have just been set
                // from this very point.
                TextView_View(draftmarkingstandpoint.getX(), draftmarkingstandpoint.getZ(), me_p.getX(), me_p.getZ());

                // A converted frame with a reference is the condition for tracking mode.
                rdb_tracking_mode.setEnabled(true);
            } else {
                // The next reference index is ST.cp.size()+1. A null return means ST rejected the
                // point, so the method stops before OriginData or the file are touched.
                data = MainActivity.ST.Stand_Set(me_p.getX(), me_p.getY(), me_p.getZ(), MainActivity.ST.cp.size() + 1, 0, true);
                if (data == null) {
                    Toast.makeText(getContext(), "기준점 설정 에러 발생", Toast.LENGTH_SHORT).show();
                    return;
                }
                me_p = mmConvertcm(me_p);
                if (MainActivity.ST.cp.size() == 1) { //첫번재좌표 기준좌표로 측정하고 x축을 0으로 해야 하기 때문에
                    MainActivity.datainfo.addPointInfo(new Point3d(0.0, 0.0, 0.0));
                } else {
                    MainActivity.datainfo.addPointInfo(me_p);
                }

                // OriginData keeps the raw millimetre shot for every reference point, which is
                // what initView replays to rebuild the frame.
                MainActivity.OriginData.addPointInfo(or_p);
                // After the first reference point the user is prompted for the second; after the
                // second, if ST reports the frame converted, the stored points are rewritten and
                // the third-point prompt follows.
                if (MainActivity.ST.cp.size() == 1) {
                    basicProcessMessage m1 = new basicProcessMessage(MainActivity.mCtx, 1);
                    m1.show();
                    SetLogView(1, data.size(), null);
                } else if (MainActivity.ST.cp.size() == 2) {
                    SetLogView(2, MainActivity.datainfo.pointlist.size(), null);
                    // When the second point completes the transform, entries 0 and 1 of datainfo
                    // are overwritten with converted points from cnp index 0 and 2 (the measured
                    // axis point), for either axis type. Entry 0 is rewritten in the file; entry 1
                    // is appended below from me_p, which datainfo holds, so editPointInfo has just
                    // copied the cm values into it.
                    if (MainActivity.ST.getIsconvert()) {
                        Point3d edit_p = new Point3d();
                        me_p.setX(MainActivity.ST.cnp.list_point.get(0).getX());
                        me_p.setY(MainActivity.ST.cnp.list_point.get(0).getY());
                        me_p.setZ(MainActivity.ST.cnp.list_point.get(0).getZ());
                        edit_p = mmConvertcm(me_p);
                        MainActivity.datainfo.editPointInfo(0, edit_p);
                        EditFile_List(MainActivity.datainfo.Pointname.get(0), edit_p, 0);

                        me_p.setX(MainActivity.ST.cnp.list_point.get(2).getX());
                        me_p.setY(MainActivity.ST.cnp.list_point.get(2).getY());
                        me_p.setZ(MainActivity.ST.cnp.list_point.get(2).getZ());
                        edit_p = mmConvertcm(me_p);
                        MainActivity.datainfo.editPointInfo(1, edit_p);

                        basicProcessMessage m2 = new basicProcessMessage(MainActivity.mCtx, 2);
                        m2.show();
                        // The complete standpoint setup is saved under the open job name, which
                        // initView can restore on a later visit.
                        MainActivity.ST.Param_Setting(Constants.opneJobName);
                    }
                }
            }
        } else if (Constants.job_axisType == 1) {
            // Y-axis job: same flow as the X-axis branch above, with Stand_Set argument 4.
            if (MainActivity.ST.getIsconvert()) {
                StackDataSave();
                data.add(me_p);
                me_p = mmConvertcm(me_p);
                MainActivity.datainfo.addPointInfo(me_p);

                if (isdraftmarkingstandpointsaved == false) {
                    draftmarkingstandpoint.setX(me_p.getX());
                    draftmarkingstandpoint.setY(me_p.getY());
                    draftmarkingstandpoint.setZ(0);

                    isdraftmarkingstandpointsaved = true;
                }

                MainActivity.OriginData.addPointInfo(or_p);
                StringBuilder sb_param = new StringBuilder();
                sb_param.append(MainActivity.OriginData.Pointname.get(MainActivity.OriginData.Pointname.size() - 1)).append(",").append(or_p.getX()).append(",").append(or_p.getY()).append(",").append(or_p.getZ());
                MainActivity.ST.Param_Setting_Add(Constants.opneJobName, sb_param.toString());
                SetLogView(3, MainActivity.datainfo.pointlist.size(), me_p);

                TextView_View(draftmarkingstandpoint.getX(), draftmarkingstandpoint.getZ(), me_p.getX(), me_p.getZ());
                rdb_tracking_mode.setEnabled(true);
            } else {
                // Here the point is converted to centimetres before the null check; the early
                // return makes that unused on failure.
                data = MainActivity.ST.Stand_Set(me_p.getX(), me_p.getY(), me_p.getZ(), MainActivity.ST.cp.size() + 1, 4, true);    //기준점 설정하기
                me_p = mmConvertcm(me_p);
                if (data == null) {
                    Toast.makeText(getContext(), "기준점 설정 에러 발생", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (MainActivity.ST.cp.size() == 1) {
                    MainActivity.datainfo.addPointInfo(new Point3d(0.0, 0.0, 0.0));
                } else {
                    MainActivity.datainfo.addPointInfo(me_p);
                }
                MainActivity.OriginData.addPointInfo(or_p);
                if (MainActivity.ST.cp.size() == 1) {
                    basicProcessMessage m1 = new basicProcessMessage(MainActivity.mCtx, 1);
                    m1.show();
                    SetLogView(1, data.size(), null);
                } else if (MainActivity.ST.cp.size() == 2) {
                    SetLogView(2, data.size(), null);
                    if (MainActivity.ST.getIsconvert()) {
                        Point3d edit_p = new Point3d();
                        me_p.setX(MainActivity.ST.cnp.list_point.get(0).getX());
                        me_p.setY(MainActivity.ST.cnp.list_point.get(0).getY());
                        me_p.setZ(MainActivity.ST.cnp.list_point.get(0).getZ());
                        edit_p = mmConvertcm(me_p);
                        MainActivity.datainfo.editPointInfo(0, edit_p);

                        EditFile_List(MainActivity.datainfo.Pointname.get(0), edit_p, 0);

                        me_p.setX(MainActivity.ST.cnp.list_point.get(2).getX());
                        me_p.setY(MainActivity.ST.cnp.list_point.get(2).getY());
                        me_p.setZ(MainActivity.ST.cnp.list_point.get(2).getZ());
                        edit_p = mmConvertcm(me_p);
                        MainActivity.datainfo.editPointInfo(1, edit_p);

                        // Completing the frame in a Y-axis job also resets the stored continuous
                        // mode to its first option.
                        continue_mode = 0;

                        basicProcessMessage m2 = new basicProcessMessage(MainActivity.mCtx, 2);
                        m2.show();
                        MainActivity.ST.Param_Setting(Constants.opneJobName);
                    }
                }
            }
        }
        // Appends me_p under the last datainfo name to the open job file and commits the
        // spreadsheet; a failure only shows a toast.
        AppendFile_List(MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size() - 1), me_p);
        // Apply stays off until nonApply or trackingNonApply produces another value, so one shot
        // is not committed twice through this button.
        btn_coord_set.setEnabled(false);
    }

    /**
     * Posts the four values and their differences to the UI thread, because tracking data may
     * arrive off the main thread. dx is measure minus basic, e.g. basic 10.0 and measured 12.5
     * show dx 2.5.
     */
    private void TextView_View(final double basic_x, final double basic_z, final double measure_x, final double measure_z) {
        runOnActivitiesUiThread(new Runnable() {
            @Override
            public void run() {
                txt_basic_x.setText(DigitModule.applyDigit(basic_x));
                txt_basic_z.setText(DigitModule.applyDigit(basic_z));
                txt_measure_x.setText(DigitModule.applyDigit(measure_x));
                txt_measure_z.setText(DigitModule.applyDigit(measure_z));
                double dx = measure_x - basic_x;
                double dz = measure_z - basic_z;
                txt_dx.setText(DigitModule.applyDigit(dx));
                txt_dz.setText(DigitModule.applyDigit(dz));
            }
        });
    }

    /**
     * When the fragment is detached, getActivity() is null and the update is dropped instead of
     * throwing.
     */
    protected void runOnActivitiesUiThread(Runnable r) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(r);
        }
    }

    @Override
    public void onTotalStationTrackingDataReceive(Bundle bundle) {
        int horizontal_Angle = bundle.getInt("HA");
        double[] h_angleArray = TotalStationParser.getAngleValuePentaxToDMSArray(horizontal_Angle);
        double h_angle = GL.DMSToDegree((int) h_angleArray[0], (int) h_angleArray[1], h_angleArray[2]);

        int vertical_angle = bundle.getInt("VA");
        double[] v_angleArray = TotalStationParser.getAngleValuePentaxToDMSArray(vertical_angle);
        double v_angle = 90 - GL.DMSToDegree((int) v_angleArray[0], (int) v_angleArray[1], v_angleArray[2]);

        int sd = bundle.getInt("SD");
        double sd_meterUnit = sd * 0.0001;

        int hd = bundle.getInt("HD");
        double hd_meterUnit = hd * 0.0001;
        Log.d("###sd_data_basic", String.format("%.3f", sd_meterUnit) + "m");
        Log.d("###hd_data_basic", String.format("%.3f", hd_meterUnit) + "m");

        TotalStationTrackingDataReceive_measure(h_angle, v_angle, sd_meterUnit);
    }

    /**
     * Copies the X, Y and Z of the CoordinateTransform point into this package's Point3d and
     * forwards to the main overload.
     */
    public void SetLogView(int type, int data_count, CoordinateTransform.Point3d pp) {
        Point3d p = new Point3d();
        p.setX(pp.getX());
        p.setY(pp.getY());
        p.setZ(pp.getZ());
        SetLogView(type, data_count, p);
    }

    /**
     * Rebuilds the whole log text for a setup step: type 0 to 2 are the three reference points and
     * 3 is a complete frame. The first line shows the draft angle or slope and interval, then an
     * axis line whose X or Y wording comes from Constants.job_axisType. When SurveyType is neither
     * 0 nor 1, the text is built but not set.
     */
    public void SetLogView(int type, int data_count, Point3d pp) {
        StringBuilder sb = new StringBuilder();
        // A slash in the draft angle means a ratio such as "1/10", so the tangent heading is used;
        // a plain number uses the angle heading.
        if (Constants.draft_angle.contains("/")) {
            sb.append(getResources().getString(R.string.tangent_state)).append(Constants.draft_angle).append(", ").append(getResources().getString(R.string.draft_spacing)).append(Constants.draft_interval).append("M]").append(System.getProperty("line.separator"));
        } else {
            sb.append(getResources().getString(R.string.angle_state)).append(Constants.draft_angle).append(", ").append(getResources().getString(R.string.draft_spacing)).append(Constants.draft_interval).append("M]").append(System.getProperty("line.separator"));
        }
        // One-target layout: steps 0 to 2 add the matching explanation for the next reference
        // point. Step 3 prints the count and the point only when one is given.
        if (SurveyType == 0) {
            //현재 설정된 타켓모드에 따른 상태 표시(1point or 2point)
            sb.append(getResources().getString(R.string.axis_state));
            if (type == 0) {
                if (Constants.job_axisType == 0) {
                    sb.append(getResources().getString(R.string.axis_x_setting));
                } else if (Constants.job_axisType == 1) {
                    sb.append(getResources().getString(R.string.axis_y_setting));
                }
                sb.append("]").append(System.getProperty("line.separator")).append(getResources().getString(R.string.axis_setting_explain1));
            } else if (type == 1) {
                if (Constants.job_axisType == 0) {
                    sb.append(getResources().getString(R.string.axis_x_setting));
                } else if (Constants.job_axisType == 1) {
                    sb.append(getResources().getString(R.string.axis_y_setting));
                }
                sb.append("]").append(System.getProperty("line.separator")).append(getResources().getString(R.string.axis_setting_explain2));
            } else if (type == 2) {
                if (Constants.job_axisType == 0) {
                    sb.append(getResources().getString(R.string.axis_x_setting_comp));
                } else if (Constants.job_axisType == 1) {
                    sb.append(getResources().getString(R.string.axis_y_setting_comp));
                }
                sb.append("]").append(System.getProperty("line.separator")).append(getResources().getString(R.string.axis_setting_explain3));
            } else if (type == 3) {
                if (Constants.job_axisType == 0) {
                    sb.append(getResources().getString(R.string.axis_x_setting_comp));
                } else if (Constants.job_axisType == 1) {
                    sb.append(getResources().getString(R.string.axis_y_setting_comp));
                }
                sb.append("]").append(System.getProperty("line.separator"));
                if (pp != null) {
                    sb.append(System.getProperty("line.separator")).append(data_count).append(getResources().getString(R.string.measure_comp_msg)).append(System.getProperty("line.separator"));
                    sb.append("X : ").append(DigitModule.applyDigit(pp.getX())).append(System.getProperty("line.separator"));
                    sb.append("Y : ").append(DigitModule.applyDigit(pp.getY())).append(System.getProperty("line.separator"));
                    sb.append("Z : ").append(DigitModule.applyDigit(pp.getZ()));
                }
            }
            txt_log.setText(sb.toString());
        } else if (SurveyType == 1) {
            sb.append(getResources().getString(R.string.axis_state));
            if (type == 0) {
                if (Constants.job_axisType == 0) {
                    sb.append(getResources().getString(R.string.axis_x_setting));
                } else if (Constants.job_axisType == 1) {
                    sb.append(getResources().getString(R.string.axis_y_setting));
                }
                sb.append("]").append(System.getProperty("line.separator"));
            } else if (type == 1) {
                if (Constants.job_axisType == 0) {
                    sb.append(getResources().getString(R.string.axis_x_setting));
                } else if (Constants.job_axisType == 1) {
                    sb.append(getResources().getString(R.string.axis_y_setting));
                }
                sb.append("]").append(System.getProperty("line.separator"));
            } else if (type == 2) {
                if (Constants.job_axisType == 0) {
                    sb.append(getResources().getString(R.string.axis_x_setting_comp));
                } else if (Constants.job_axisType == 1) {
                    sb.append(getResources().getString(R.string.axis_y_setting_comp));
                }
                sb.append("]").append(System.getProperty("line.separator"));
            } else if (type == 3) {
                if (Constants.job_axisType == 0) {
                    sb.append(getResources().getString(R.string.axis_x_setting_comp));
                } else if (Constants.job_axisType == 1) {
                    sb.append(getResources().getString(R.string.axis_y_setting_comp));
                }
                sb.append("]").append(System.getProperty("line.separator"));
            }
            // Before the first shot of a pair, with no result to show, the text asks for the first
            // shot; after one shot, for the second; a finished pair (count 0 with a point) shows
            // the count and coordinates.
            if ((indirectcount == 0) && (pp == null)) {
                sb.append(getResources().getString(R.string.two_indirect0)).append("\n").append(getResources().getString(R.string.two_indirect1));
            } else if (indirectcount == 1) {
                sb.append(getResources().getString(R.string.two_indirect0)).append("\n").append(getResources().getString(R.string.two_indirect2));
            } else if ((indirectcount == 0) && (pp != null)) {
                if (pp != null) {
                    sb.append(data_count).append(getResources().getString(R.string.measure_comp_msg)).append(System.getProperty("line.separator"));
                    sb.append("X : ").append(DigitModule.applyDigit(pp.getX())).append(System.getProperty("line.separator"));
                    sb.append("Y : ").append(DigitModule.applyDigit(pp.getY())).append(System.getProperty("line.separator"));
                    sb.append("Z : ").append(DigitModule.applyDigit(pp.getZ()));
                }
            }
            txt_log.setText(sb.toString());
        }
    }

    /**
     * Updates the target button, the cancel button and the log to match a target mode chosen
     * elsewhere. Type 1 shows two-target mode and locks tracking; any other value returns to one
     * target and clears SurveyType.
     */
    public void SetChangelog(int type) {
        // This branch does not set SurveyType itself; the log layout follows whatever SurveyType
        // already holds.
        if (type == 1) {   //2point Site
            if (MainActivity.ST.getIsconvert()) {
                SetLogView(3, MainActivity.datainfo.pointlist.size(), null);
            } else {
                if (MainActivity.ST.cp.size() == 1) {
                    SetLogView(1, MainActivity.datainfo.pointlist.size() + 1, null);
                } else if (MainActivity.ST.cp.size() == 2) {
                    SetLogView(2, MainActivity.datainfo.pointlist.size() + 1, null);
                } else {
                    SetLogView(0, MainActivity.datainfo.pointlist.size() + 1, null);
                }
            }
            btn_twotarget_cancel.setVisibility(View.VISIBLE);
            btn_target_type.setText(getResources().getString(R.string.target_2p));
            rdb_tracking_mode.setEnabled(false);
        } else {
            btn_twotarget_cancel.setVisibility(View.GONE);
            btn_target_type.setText(getResources().getString(R.string.target_1p));
            SurveyType = 0;
            if (MainActivity.ST.getIsconvert()) {
                SetLogView(3, MainActivity.datainfo.pointlist.size(), null);
            } else {
                if (MainActivity.ST.cp.size() == 1) {
                    SetLogView(1, MainActivity.datainfo.pointlist.size() + 1, null);
                } else if (MainActivity.ST.cp.size() == 2) {
                    SetLogView(2, MainActivity.datainfo.pointlist.size() + 1, null);
                } else {
                    SetLogView(0, MainActivity.datainfo.pointlist.size() + 1, null);
                }
            }
        }
    }

    /**
     * Appends the point under the given name to the open job file and then commits the spreadsheet
     * through the host. A failure in either step shows the same save-failed toast.
     */
    public void AppendFile_List(String line_number, Point3d p) {
        try {
            FileModules.writeNextData(Constants.opneJobFileDir, line_number, p);
            blockSyncEventListener.commitExcelSheet();
        } catch (Exception e) {
            Toast.makeText(mCtx, R.string.file_save_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rewrites the stored point at the given index under the given name, with the same commit and
     * error handling as AppendFile_List.
     */
    public void EditFile_List(String line_number, Point3d p, int index) {
        try {
            FileModules.editData(Constants.opneJobFileDir, line_number, p, index);
            blockSyncEventListener.commitExcelSheet();
        } catch (Exception e) {
            Toast.makeText(mCtx, R.string.file_save_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rotates a point by the job's draft angle about the axis (0, 1, 0) using Quaternion.rotate
     * and returns the rotated xyz as a new point. A string that does not parse as a number makes
     * Double.parseDouble throw NumberFormatException.
     */
    public Point3d draftXCal(Point3d cal_p) {
        double angle;
        // A ratio "a/b" becomes atan2(a, b), e.g. "1/10" gives about 0.0997 rad (5.71 degrees);
        // only the first two parts of the split are read.
        if (Constants.draft_angle.contains("/")) {
            double angle1 = Double.parseDouble(Constants.draft_angle.split("/")[0]);
            double angle2 = Double.parseDouble(Constants.draft_angle.split("/")[1]);
            angle = Math.atan2(angle1, angle2);
        } else {
            // A plain value is read as degrees and turned into radians, e.g. "5" gives about
            // 0.0873 rad.
            angle = Double.parseDouble(Constants.draft_angle) * Math.PI / 180.0;
        }

        Quaternion q1 = new Quaternion(new Vector3d(0, 1.0, 0), angle);
        Vector3d p1 = new Vector3d(cal_p.getX(), cal_p.getY(), cal_p.getZ());
        Quaternion p2 = new Quaternion(p1);
        Quaternion rotate_p2 = Quaternion.rotate(p2, q1);
        Vector3d rotate_v = rotate_p2.xyz();
        Point3d revert_p = new Point3d();
        revert_p = new Point3d(rotate_v.x, rotate_v.y, rotate_v.z);
        return revert_p;
    }

    /**
     * Divides each coordinate by 10 into a new point, leaving the input unchanged; e.g. 1234.5
     * becomes 123.45.
     */
    public Point3d mmConvertcm(Point3d p) {
        Point3d cm_p = new Point3d();
        cm_p.setX(p.getX() / 10.0);
        cm_p.setY(p.getY() / 10.0);
        cm_p.setZ(p.getZ() / 10.0);
        return cm_p;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Yes/no confirmation built on the custom_dialog layout; it can only be closed with its
     * buttons because outside touches and back are disabled.
     */
    class CoordApplyDialog extends Dialog implements View.OnClickListener {

        TextView tv_title, txt_main;
        Button btn_yes, btn_no;
        Context mCtx;

        public CoordApplyDialog(Context context) {
            super(context);
            mCtx = context;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(R.layout.custom_dialog);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            InitView();
        }

        private void InitView() {
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(MainActivity.mainActivity.getString(R.string.OK));
            txt_main = (TextView) findViewById(R.id.txt_main);
            txt_main.setText(mCtx.getString(R.string.coord_apply_msg));
            btn_yes = (Button) findViewById(R.id.btn_yes);
            btn_yes.setText(getContext().getString(R.string.yes));
            btn_yes.setOnClickListener(this);
            btn_no = (Button) findViewById(R.id.btn_no);
            btn_no.setText(getContext().getString(R.string.no));
            btn_no.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            v.requestFocus();
            switch (v.getId()) {
                // Yes applies the current point through the outer fragment's Coordapply before
                // closing, so it uses now_* as they stand at the moment of the press.
                case R.id.btn_yes:
                    Coordapply();
                    dismiss();
                    break;
                case R.id.btn_no:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * OK-only message for two-target mode: type 1 asks for the second shot, type 2 shows the
     * pair's error with two digits applied and a "mm" suffix, and type 3 confirms a cancel.
     */
    class targetMessage extends Dialog implements View.OnClickListener {
        TextView tv_title, txt_main;
        Button btn_yes;
        int _Count = 1;
        double _error = 0.0;

        public targetMessage(Context context, int type, double error) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(R.layout.custom_ok_dialog);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            _Count = type;
            _error = error;
            InitView();
        }

        private void InitView() {
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText("확인");
            txt_main = (TextView) findViewById(R.id.txt_main);
            if (_Count == 1) {
                txt_main.setText(getResources().getString(R.string.two_indirect));
            } else if (_Count == 2) {
                String str_error = DigitModule.applyDigit(_error);
                txt_main.setText(getResources().getString(R.string.two_indirect_error) + str_error + "mm");
            } else if (_Count == 3) {
                txt_main.setText(getResources().getString(R.string.two_indirect_cancel));
            }
            btn_yes = (Button) findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            v.requestFocus();
            switch (v.getId()) {
                case R.id.btn_ok:
                    // After the error message, OK goes straight to the apply dialog, so a finished
                    // pair can be committed at once.
                    if (_Count == 2) {
                        CoordApplyPopup();
                    }
                    dismiss();
                    break;
            }
        }
    }

    /**
     * OK-only prompt for the next reference point; types 0 and 1 choose the X-axis or Y-axis
     * wording from Constants.job_axisType, and type 2 uses one text for both axes.
     */
    class basicProcessMessage extends Dialog implements View.OnClickListener {
        TextView tv_title, txt_main;
        Button btn_yes;
        int _Count = 1;

        public basicProcessMessage(Context context, int type) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(R.layout.custom_ok_dialog);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            _Count = type;
            InitView();
        }

        private void InitView() {
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText("확인");
            txt_main = (TextView) findViewById(R.id.txt_main);
            if (_Count == 0) { //첫번째 기준좌표 세팅 메세지
                if (Constants.job_axisType == 0) {
                    txt_main.setText(getResources().getString(R.string.basic_measure_msg1));
                } else {
                    txt_main.setText(getResources().getString(R.string.basic_measure_msg4));
                }
            } else if (_Count == 1) { //두번째 기준좌표 세팅 메세지
                if (Constants.job_axisType == 0) {
                    txt_main.setText(getResources().getString(R.string.basic_measure_msg2));
                } else {
                    txt_main.setText(getResources().getString(R.string.basic_measure_msg5));
                }
            } else if (_Count == 2) { //세번째 기준좌표 세팅 메세지
                txt_main.setText(getResources().getString(R.string.basic_measure_msg3));
            }
            btn_yes = (Button) findViewById(R.id.btn_ok);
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
}
