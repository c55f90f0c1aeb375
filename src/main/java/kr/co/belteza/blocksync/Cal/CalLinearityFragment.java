/*
 * Lets the user pick or measure three points A, B and C, passes them to CalAlgorithm.GetLinearity,
 * and shows the four returned values as length, dx, dy and dz. Points come from one of three
 * sources, chosen by pointType: the measured point list, the design point list, or live
 * total-station shots. The slot being filled is held in btn_num, which the picker callback, the
 * measurement callback and the button re-enabling all read. A live shot starts in MeasureStart,
 * which sends commands over MainActivity.mBlueToothModule. The result arrives in
 * TotalStationSurveyedDataReceive, which turns angles and distance into coordinates for the active
 * slot; in two-target mode it first collects two shots in indirectPP.
 */
package kr.co.belteza.blocksync.Cal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import solleNor.SolleNor;
import solleNor.OutDouble;

import java.util.ArrayList;

import kr.co.belteza.blocksync.Algorithm.CalAlgorithm;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Common.PointListPopUpDialog;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Measure.TwoTarget_Fragment;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.BlueToothModule;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.Modules.FunctionClass;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.CF3Point;
import kr.co.belteza.blocksync.Resection.Point3d;
import kr.co.belteza.blocksync.TotalStation.TotalStationControlTool;
import kr.co.belteza.blocksync.TotalStation.TotalStationDataListener;
import kr.co.belteza.blocksync.TotalStation.TotalStationParser;

/**
 * Receives three kinds of callbacks: button clicks, the point picker's OK event, and total-station
 * survey data. All three write into the same three point slots.
 */
public class CalLinearityFragment extends Fragment implements View.OnClickListener, PointListPopUpDialog.SelectItemEventListener, TotalStationDataListener {
    public static final String TAG = "CALSTRLINE";
    /**
     * Host activity, cast in onCreate; used here only to ask for an automatic device connection.
     */
    private BlockSyncEventListener mCallBack;

    View mView;

    LinearLayout ll_measureType;
    Button btn_pointType;
    Button btn_measureType;
    TextView txt_pt1;
    TextView txt_pt2;
    TextView txt_pt3;
    Button btn_measure_pt1;
    Button btn_measure_pt2;
    Button btn_measure_pt3;
    Button btn_twotarget_cancel;

    Button btn_Cancel;
    Button btn_cal;

    TextView txt_dx;
    TextView txt_dy;
    TextView txt_dz;
    TextView txt_length;


    Button btn_pt1;
    Button btn_pt2;
    Button btn_pt3;

    /**
     * Current A, B and C points, or null while unset. The calculate button refuses to run unless
     * all three are set and pairwise unequal.
     */
    Point3d m_pt1;
    Point3d m_pt2;
    Point3d m_pt3;

    /**
     * Popups are created once per view in InitView and reused. calList is refilled with a
     * different list before each show.
     */
    PointListPopUpDialog calList;
    CalPointTypePopUpDialog calpointtype;
    CalMeasureTypePopUpDialog calmeasuretype;

    /**
     * Slot index for the next stored point: 0, 1 or 2 for A, B or C. It must be set before a
     * picker is shown or a measurement starts, because the result is routed by its value when it
     * arrives.
     */
    int btn_num;
    /**
     * Fewest points a stored list must hold before GetPointList will use it as the source.
     */
    final int minSize = 3;

    /**
     * Named points offered by the picker; rebuilt by GetPointList from the measured or design
     * data.
     */
    ArrayList<CF3Point> pointList = new ArrayList<CF3Point>();
    /**
     * Point source, per the labels set in InitView: 0 is measured points, 1 is design points, 2 is
     * real-time measurement.
     */
    int pointType = 0;
    //기본측량, 2점간접
    int measureType = 0;

    /**
     * True from MeasureStart until a result or a stop. It makes a second press of a measure button
     * stop the survey instead of starting another.
     */
    boolean isSurveying = false;

    public CalLinearityFragment() {
    }

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static CalLinearityFragment newInstance() {
        Bundle args = new Bundle();

        CalLinearityFragment fragment = new CalLinearityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A view kept from an earlier call is detached from its old parent, and then a fresh layout is
     * inflated either way. If the view has no parent, getParent returns null and removeView
     * throws. The catch still inflates a new layout, so InitView always binds to a new view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.calculate_linearity_fragment, container, false);
        } else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.calculate_linearity_fragment, container, false);
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.calculate_linearity_fragment, container, false);
            }
        }
        InitView();
        return mView;

    }

    /**
     * Throws ClassCastException if the host context does not implement BlockSyncEventListener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallBack = (BlockSyncEventListener) getContext();
    }

    /**
     * Binds every view and rebuilds the popups on each view creation. Fields such as pointType,
     * measureType and the three points are kept, so a recreated view resumes the previous state.
     */
    private void InitView() {
        ll_measureType = (LinearLayout) mView.findViewById(R.id.ll_measureType);
        ll_measureType.setVisibility(View.GONE);
        btn_pointType = (Button) mView.findViewById(R.id.btn_pointType);
        btn_pointType.setOnClickListener(this);
        btn_measureType = (Button) mView.findViewById(R.id.btn_measureType);
        btn_measureType.setOnClickListener(this);
        txt_pt1 = (TextView) mView.findViewById(R.id.txt_pt1);
        txt_pt2 = (TextView) mView.findViewById(R.id.txt_pt2);
        txt_pt3 = (TextView) mView.findViewById(R.id.txt_pt3);
        txt_pt1.setText(String.format(getResources().getString(R.string.point_userinput), "A"));
        txt_pt2.setText(String.format(getResources().getString(R.string.point_userinput), "B"));
        txt_pt3.setText(String.format(getResources().getString(R.string.point_userinput), "C"));
        btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);
        btn_cal = (Button) mView.findViewById(R.id.btn_cal);
        btn_cal.setOnClickListener(this);
        txt_dx = (TextView) mView.findViewById(R.id.txt_dx);

        txt_dy = (TextView) mView.findViewById(R.id.txt_dy);

        txt_dz = (TextView) mView.findViewById(R.id.txt_dz);

        txt_length = (TextView) mView.findViewById(R.id.txt_length);

        btn_pt1 = (Button) mView.findViewById(R.id.btn_pt1);
        btn_pt2 = (Button) mView.findViewById(R.id.btn_pt2);
        btn_pt3 = (Button) mView.findViewById(R.id.btn_pt3);

        btn_pt1.setOnClickListener(this);
        btn_pt2.setOnClickListener(this);
        btn_pt3.setOnClickListener(this);

        btn_measure_pt1 = (Button) mView.findViewById(R.id.btn_measure_pt1);
        btn_measure_pt1.setOnClickListener(this);
        btn_measure_pt1.setVisibility(View.GONE);
        btn_measure_pt1.setText(String.format(getResources().getString(R.string.point_userinput), "A"));
        btn_measure_pt2 = (Button) mView.findViewById(R.id.btn_measure_pt2);
        btn_measure_pt2.setOnClickListener(this);
        btn_measure_pt2.setVisibility(View.GONE);
        btn_measure_pt2.setText(String.format(getResources().getString(R.string.point_userinput), "B"));
        btn_measure_pt3 = (Button) mView.findViewById(R.id.btn_measure_pt3);
        btn_measure_pt3.setOnClickListener(this);
        btn_measure_pt3.setVisibility(View.GONE);
        btn_measure_pt3.setText(String.format(getResources().getString(R.string.point_userinput), "C"));
        btn_twotarget_cancel = (Button) mView.findViewById(R.id.btn_twotarget_cancel);
        btn_twotarget_cancel.setOnClickListener(this);
        btn_twotarget_cancel.setVisibility(View.GONE);

        // GL and indirectPP must exist before GetPointList runs. That call may switch to real-time
        // mode, and a survey callback can then use both.
        GL = new SolleNor();
        indirectPP = new ArrayList<Point3d>();
        // Maps pointType to its label: 1 is design, 2 is real time, and anything else is measured.
        btn_pointType.setText(getContext().getString(pointType == 1 ? R.string.design_p : pointType == 2 ? R.string.realtime_measure : R.string.measure_p));
        // In real-time mode the points come from the device, so the stored lists are not reloaded.
        // GetPointList may itself change pointType to 1 or 2.
        if (pointType != 2) GetPointList();
        ll_measureType.setVisibility(View.GONE);
        btn_num = 0;
        // Created after GetPointList, so the picker starts with the freshly loaded list.
        calList = new PointListPopUpDialog(getContext(), pointList);
        calList.setOnPopupOkButtonEvent(this);
        // Restores the real-time UI after view recreation. Buttons of already-measured slots show
        // only their X coordinate, the same format SetMeasurePoint uses.
        if (pointType == 2) {
            ll_measureType.setVisibility(View.VISIBLE);
            ChangeMeasureUI(true);
            if (m_pt1 != null) {
                btn_pt1.setText("X :" + DigitModule.applyDigit(m_pt1.getX()));
            }
            if (m_pt2 != null) {
                btn_pt2.setText("X :" + DigitModule.applyDigit(m_pt2.getX()));
            }
            if (m_pt3 != null) {
                btn_pt3.setText("X :" + DigitModule.applyDigit(m_pt3.getX()));
            }
        }
        InitPointTypePopUp();

        InitMeasureTypePopUp();

        // Re-registers this instance as the data listener whenever a device is already connected,
        // because the view was rebuilt.
        if (Constants.ConnectedDevice) {
            SetTotalStationSurveyEvent();
        }
    }

    /**
     * The three measure buttons share one pattern. Each sets btn_num, relabels itself as stop and
     * disables the other two, then starts or stops depending on isSurveying. MeasureStop and
     * MeasureComplete restore the labels.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancels a two-target measurement in progress. It clears the collected shots and the
            // indirect state, returns to single-target mode, and shows the cancel message.
            case R.id.btn_twotarget_cancel:
                indirectPP = new ArrayList<Point3d>();
                measureType = 0;
                btn_measureType.setText(getResources().getString(R.string.target_1p));
                MainActivity.ST.ResetIndirectPoint();
                targetMessage twoindirect = new targetMessage(MainActivity.mCtx, 0, 0);
                twoindirect.show();
                btn_twotarget_cancel.setVisibility(View.GONE);
                btn_measureType.setEnabled(true);
                btn_measure_pt1.setEnabled(true);
                btn_measure_pt2.setEnabled(true);
                btn_measure_pt3.setEnabled(true);
                break;
            case R.id.btn_measureType:
                calmeasuretype.SetSelectedItem(measureType);
                calmeasuretype.show();
                break;
            // Leaves the screen through the activity's back handling.
            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;
            // The slot index must be set before the picker opens, because OnPopupOkButtonEvent
            // uses it to decide which point the choice replaces.
            case R.id.btn_pt1:
                btn_num = 0;
                ClickPointButton(m_pt1);
                break;
            case R.id.btn_pt2:
                btn_num = 1;
                ClickPointButton(m_pt2);
                break;
            case R.id.btn_pt3:
                btn_num = 2;
                ClickPointButton(m_pt3);
                break;
            // GetLinearity fills lineardata, and its first four entries are shown in the order
            // length, dx, dy, dz. Fewer than four entries would throw at the get calls.
            case R.id.btn_cal:
                ArrayList<OutDouble> lineardata = new ArrayList<OutDouble>();
                ArrayList<Point3d> ptlist = new ArrayList<Point3d>();
                // The message depends on the mode: real time asks for a measurement, while the
                // list modes ask for a selection.
                if (m_pt1 == null || m_pt2 == null || m_pt3 == null) {
                    if (pointType == 2) {
                        Toast.makeText(getContext(), getContext().getString(R.string.need_measure_point), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), getContext().getString(R.string.need_select_point), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Uses Point3d.equals on each of the three pairs. The break leaves the switch
                    // without calculating, so the previous results stay on screen.
                    if (m_pt1.equals(m_pt2) || m_pt1.equals(m_pt3) || m_pt3.equals(m_pt2)) {
                        //선택한 포인트 중 같은 포인트가 있습니다.
                        Toast.makeText(getContext(), getContext().getString(R.string.same_point_selected), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    ptlist.add(m_pt1);
                    ptlist.add(m_pt2);
                    ptlist.add(m_pt3);

                    CalAlgorithm.GetLinearity(ptlist, lineardata);

                    txt_length.setText(DigitModule.applyDigit(lineardata.get(0).getValue()));
                    txt_dx.setText(DigitModule.applyDigit(lineardata.get(1).getValue()));
                    txt_dy.setText(DigitModule.applyDigit(lineardata.get(2).getValue()));
                    txt_dz.setText(DigitModule.applyDigit(lineardata.get(3).getValue()));
                }
                break;
            case R.id.btn_pointType:
                calpointtype.SetSelectedItem(pointType);
                calpointtype.show();
                break;
            case R.id.btn_measure_pt1:
                btn_num = 0;
                btn_measure_pt1.setText(getContext().getString(R.string.stop));
                btn_measure_pt2.setEnabled(false);
                btn_measure_pt3.setEnabled(false);
                // The same button toggles. While a survey is running the press stops it, but the
                // label is set to stop first either way, and MeasureStop then resets it.
                if (isSurveying) {
                    MeasureStop();
                } else {
                    //Measure One Point
                    MeasureStart();
                }
                break;
            case R.id.btn_measure_pt2:
                btn_num = 1;
                btn_measure_pt2.setText(getContext().getString(R.string.stop));
                btn_measure_pt1.setEnabled(false);
                btn_measure_pt3.setEnabled(false);
                if (isSurveying) {
                    MeasureStop();
                } else {
                    //Measure One Point
                    MeasureStart();
                }
                break;
            case R.id.btn_measure_pt3:
                btn_num = 2;
                btn_measure_pt3.setText(getContext().getString(R.string.stop));
                btn_measure_pt1.setEnabled(false);
                btn_measure_pt2.setEnabled(false);
                if (isSurveying) {
                    MeasureStop();
                } else {
                    //Measure One Point
                    MeasureStart();
                }
                break;
        }
    }

    /**
     * In list modes the picker shows pointList with the slot's current point preselected. In
     * real-time mode the picker only lists the coordinates of an already-measured point, and an
     * empty slot does nothing.
     */
    private void ClickPointButton(Point3d pt) {
        if (pointType == 0 || pointType == 1) {
            calList.UpdatePointList(pointList);
            calList.UpdateTitle(getContext().getString(R.string.select_point));
            calList.SetSelectedItem(pt);
            calList.show();
        } else if (pointType == 2) {
            // The branch chooses by btn_num, which onClick set to match the pt argument just
            // before the call.
            if (btn_num == 0) {
                if (m_pt1 != null) {
                    ShowMeasurePoint(m_pt1);
                }
            } else if (btn_num == 1) {
                if (m_pt2 != null) {
                    ShowMeasurePoint(m_pt2);
                }
            } else if (btn_num == 2) {
                if (m_pt3 != null) {
                    ShowMeasurePoint(m_pt3);
                }
            }
        }
    }

    /**
     * Each of the three rows carries the point's full X, Y and Z, so whichever row the user
     * confirms, OnPopupOkButtonEvent stores the same coordinates with that row's label.
     */
    private void ShowMeasurePoint(Point3d pt) {
        if (pt == null) {
            return;
        }
        calList.UpdateTitle(getContext().getString(R.string.measure_p));
        ArrayList<CF3Point> list = new ArrayList<CF3Point>();
        list.add(new CF3Point("X : " + DigitModule.applyDigit(pt.getX()), pt.getX(), pt.getY(), pt.getZ()));
        list.add(new CF3Point("Y : " + DigitModule.applyDigit(pt.getY()), pt.getX(), pt.getY(), pt.getZ()));
        list.add(new CF3Point("Z : " + DigitModule.applyDigit(pt.getZ()), pt.getX(), pt.getY(), pt.getZ()));
        calList.UpdatePointList(list);
        calList.IsMeasureType(true);
        calList.show();
    }

    /**
     * Picker confirmation stores the chosen point in the slot named by btn_num and shows its name
     * on that slot's button.
     */
    @Override
    public void OnPopupOkButtonEvent(CF3Point cf3) {
        if (btn_num == 0) {
            m_pt1 = cf3.getPoint();

            btn_pt1.setText(cf3.name);
        } else if (btn_num == 1) {
            m_pt2 = cf3.getPoint();

            btn_pt2.setText(cf3.name);
        } else if (btn_num == 2) {
            m_pt3 = cf3.getPoint();

            btn_pt3.setText(cf3.name);
        }
    }

    /**
     * Picking design or measured clears the points and reloads the list only when the type
     * actually changes. Picking real time does not change pointType here; that happens in
     * TotalStationConnected once a device is ready.
     */
    private void InitPointTypePopUp() {
        calpointtype = new CalPointTypePopUpDialog(getContext(), 3, true);
        calpointtype.setOnPointTypePopupOkButtonEvent(new CalPointTypePopUpDialog.SelectItemEventListener() {
            @Override
            public void OnPointTypePopupOkButtonEvent(String pointTypeName) {

                if (pointTypeName.equals(getContext().getString(R.string.design_p))) {
                    btn_pointType.setText(getContext().getString(R.string.design_p));
                    // Selecting the type already active keeps the current points and only hides
                    // the measure controls.
                    if (pointType != 1) {
                        m_pt1 = null;
                        m_pt2 = null;
                        m_pt3 = null;
                        btn_pt1.setText("");
                        btn_pt2.setText("");
                        btn_pt3.setText("");
                        pointType = 1;
                        GetPointList();
                    }
                    ll_measureType.setVisibility(View.GONE);
                    ChangeMeasureUI(false);
                } else if (pointTypeName.equals(getContext().getString(R.string.measure_p))) {
                    btn_pointType.setText(getContext().getString(R.string.measure_p));
                    if (pointType != 0) {
                        m_pt1 = null;
                        m_pt2 = null;
                        m_pt3 = null;
                        btn_pt1.setText("");
                        btn_pt2.setText("");
                        btn_pt3.setText("");
                        pointType = 0;
                        GetPointList();
                    }
                    ll_measureType.setVisibility(View.GONE);
                    ChangeMeasureUI(false);
                } else if (pointTypeName.equals(getContext().getString(R.string.realtime_measure))) {
                    // Defers the switch to real-time mode until a connection exists.
                    StartDeviceConnect();
                }
            }
        });
    }

    /**
     * With a device already connected, the switch happens immediately. Otherwise a progress dialog
     * is shown and the host is asked to connect automatically.
     */
    private void StartDeviceConnect() {
        if (Constants.ConnectedDevice) {
            TotalStationConnected();
        } else {
            // A Handler built without a Looper uses the current thread's looper, so the dialog is
            // shown on a later pass of that thread's message loop.
            final Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.pDlg = new ProgressDialog(getContext());
                    MainActivity.pDlg.setMessage(getResources().getString(R.string.CONNECTING));
                    MainActivity.pDlg.setCancelable(false);
                    // The negative button stops the Bluetooth chat service and ignores any
                    // exception, for example when the module or service has not been created yet.
                    MainActivity.pDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "중지", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                MainActivity.mBlueToothModule.mChatService.stop();
                            } catch (Exception e) {

                            }
                            dialog.dismiss();
                        }
                    });
                    MainActivity.pDlg.show();
                    mCallBack.autoDeviceConnect();
                }
            });
        }
    }

    /**
     * The button label is restored from measureType, so a recreated view shows the mode that was
     * active before.
     */
    private void InitMeasureTypePopUp() {
        btn_measureType.setText(getContext().getString(measureType == 1 ? R.string.target_2p : R.string.target_1p));
        calmeasuretype = new CalMeasureTypePopUpDialog(getContext());
        calmeasuretype.setOnMeasureTypePopupOkButtonEvent(new CalMeasureTypePopUpDialog.SelectItemEventListener() {
            @Override
            public void OnMeasureTypePopupOkButtonEvent(int measureIndex) {
                // Index 0 returns to single-target mode and re-enables all three measure buttons.
                // Index 1 replaces this screen with the two-target fragment rather than switching
                // modes here.
                if (measureIndex == 0) {
                    //1점간접측량
                    btn_measureType.setText(getContext().getString(R.string.target_1p));
                    measureType = 0;
                    btn_twotarget_cancel.setVisibility(View.GONE);
                    btn_measure_pt1.setEnabled(true);
                    btn_measure_pt2.setEnabled(true);
                    btn_measure_pt3.setEnabled(true);
                } else if (measureIndex == 1) {
                    //2점간접측량
                    MainActivity.ReplaceFragment(TwoTarget_Fragment.newInstance(), true, "TWOTARGET", 0, R.string.basic_Measure);
                }
            }
        });
    }

    /**
     * Locks every control except the measure buttons while a shot is pending. MeasureComplete,
     * MeasureStop or the failure path in Survey_Start unlocks them.
     */
    private void MeasureStart() {
        btn_cal.setEnabled(false);
        btn_Cancel.setEnabled(false);
        btn_pointType.setEnabled(false);
        btn_measureType.setEnabled(false);
        btn_twotarget_cancel.setEnabled(false);
        isSurveying = true;
        Survey_Start();
    }

    /**
     * The STOP command is sent only for device type 1. For other types the UI is reset, but
     * nothing is sent to the instrument.
     */
    private void MeasureStop() {
        if (Constants.TotalDeviceName == 1) {
            MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
        }
        //측량중단
        isSurveying = false;
        btn_measure_pt1.setEnabled(true);
        btn_measure_pt2.setEnabled(true);
        btn_measure_pt3.setEnabled(true);
        btn_cal.setEnabled(true);
        btn_Cancel.setEnabled(true);
        btn_pointType.setEnabled(true);
        btn_measureType.setEnabled(true);
        btn_twotarget_cancel.setEnabled(true);
        btn_measure_pt1.setText(String.format(getResources().getString(R.string.point_userinput), "A"));
        btn_measure_pt2.setText(String.format(getResources().getString(R.string.point_userinput), "B"));
        btn_measure_pt3.setText(String.format(getResources().getString(R.string.point_userinput), "C"));
    }

    /**
     * For device type 1, a STOP is sent before the new request.
     */
    private void Survey_Start() {
        try {
            if (Constants.TotalDeviceName == 1) {
                MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
            }
            // The try covers only the STOP write and the queuing of this runnable. The runnable
            // runs later on the main thread, outside the try, so its exceptions do not reach the
            // catch below.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 측정값을 요청하는 부분
                    if (Constants.TotalDeviceName == 5 || Constants.TotalDeviceName == 4) {
                        // Device types 4 and 5 get an extra request after the initial survey
                        // command; all other types get only the initial one.
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_SD_VA_HA);
                    } else {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                    }
                }
            });
        } catch (Exception e) {
            // Undoes MeasureStart so the user can retry. The measure button labels are not reset
            // here.
            e.getMessage();
            isSurveying = false;
            btn_measure_pt1.setEnabled(true);
            btn_measure_pt2.setEnabled(true);
            btn_measure_pt3.setEnabled(true);
            btn_cal.setEnabled(true);
            btn_Cancel.setEnabled(true);
            btn_pointType.setEnabled(true);
            btn_measureType.setEnabled(true);
            btn_twotarget_cancel.setEnabled(true);
        }
    }

    /**
     * Makes this fragment the receiver of survey data; onDestroy removes it again.
     */
    public void SetTotalStationSurveyEvent() {
        BlueToothModule.getTotalStationTool().setOnTotalStationDataListener(this);
    }

    /**
     * Enters real-time mode. It clears all three points, because points from a stored list must
     * not be mixed with measured ones.
     */
    public void TotalStationConnected() {
        m_pt1 = null;
        m_pt2 = null;
        m_pt3 = null;
        btn_pt1.setText("");
        btn_pt2.setText("");
        btn_pt3.setText("");
        btn_pointType.setText(getContext().getString(R.string.realtime_measure));
        pointType = 2;
        ll_measureType.setVisibility(View.VISIBLE);
        ChangeMeasureUI(true);
        // When the instrument has no coordinate conversion set up, shows the distance warning
        // (dialog code 3) before measuring starts.
        if (!MainActivity.ST.getIsconvert()) {
            targetMessage twoindirect = new targetMessage(MainActivity.mCtx, 3, 0);
            twoindirect.show();
        }
        SetTotalStationSurveyEvent();
    }

    /**
     * Acts only on data from device type 1; other device types produce no point here. The vertical
     * value handed on is 90 minus the decoded angle, so a decoded 80 degrees becomes 10.0. The raw
     * SD is scaled by 0.0001, so 12345 becomes 1.2345.
     */
    @Override
    public void TotalStationSurveyedDataReceive(Bundle bundle, int TotalDeviceName) {
        double dRoration = 0.0;
        double dRoration2 = 0.0;
        if (TotalDeviceName == 1) {
            double[] ha = TotalStationParser.getAngleValuePentaxToDMSArray(bundle.getInt("HA"));
            double[] va = TotalStationParser.getAngleValuePentaxToDMSArray(bundle.getInt("VA"));
            dRoration = GL.DMSToDegree((int) ha[0], (int) ha[1], ha[2]);
            dRoration2 = 90.0 - GL.DMSToDegree((int) va[0], (int) va[1], va[2]);
            TotalStationSurveyedDataReceive_measure(dRoration, dRoration2, bundle.getInt("SD") * 0.0001);
        }
    }

    /**
     * The conversions receive the distance multiplied by 1000, so 1.2345 is passed as 1234.5. The
     * result may be remapped by MainActivity.ST. In single-target mode it is stored divided by 10.
     * In two-target mode it is collected first. Either way MeasureComplete then unlocks the UI.
     */
    public void TotalStationSurveyedDataReceive_measure(double horizontalAngle, double verticalAngle, double distance) {
        // 좌표 계산
        double z = 0;
        double x = FunctionClass.ConvertFromPolarToCartesian_X(distance * 1000, horizontalAngle, verticalAngle);
        double y = FunctionClass.ConvertFromPolarToCartesian_Y(distance * 1000, horizontalAngle, verticalAngle);
        z = FunctionClass.ConvertFromPolarToCartesian_Z(distance * 1000, horizontalAngle, verticalAngle);
        // When conversion is enabled, all three coordinates are replaced by the converted point
        // before any mode-specific handling.
        if (MainActivity.ST.getIsconvert()) {
            Point3d pt_temp = new Point3d();
            pt_temp = MainActivity.ST.getConvertCoord(x, y, z);
            x = pt_temp.getX();
            y = pt_temp.getY();
            z = pt_temp.getZ();
        }
        if (measureType == 0) {
            SetMeasurePoint(x / 10.0, y / 10.0, z / 10.0);
        } else {
            //간접 타겟 2점 측량
            Point3d pt = new Point3d(x, y, z);
            // Each shot's computed point is taken from ST, but only the one computed on the second
            // shot is stored.
            Point3d show_pt = MainActivity.ST.getIndirect_point(pt, 1);
            indirectPP.add(pt);
            // On the second shot the error from the two raw shots is shown. The point is stored in
            // the current slot, and the mode falls back to single target, so the next shot is
            // stored directly.
            if (indirectPP.size() == 2) {
                double err = MainActivity.ST.TwoPointSurveyError(indirectPP);
                targetMessage twoindirect = new targetMessage(MainActivity.mCtx, 2, err);
                twoindirect.show();
                SetMeasurePoint(show_pt.getX() / 10.0, show_pt.getY() / 10.0, show_pt.getZ() / 10.0);
                btn_measureType.setText(getContext().getString(R.string.target_1p));
                measureType = 0;
                btn_twotarget_cancel.setVisibility(View.GONE);
                btn_measureType.setEnabled(true);
            } else if (indirectPP.size() == 1) {
                // After the first of two shots only the prompt is shown. No point is stored yet,
                // and the cancel button becomes available.
                btn_twotarget_cancel.setVisibility(View.VISIBLE);
                targetMessage twoindirect = new targetMessage(MainActivity.mCtx, 1, 0.0);
                twoindirect.show();
            }
        }
        // Runs for every received shot, including the first of a two-shot pair.
        MeasureComplete();
    }

    /**
     * In two-target mode only the active slot's measure button is re-enabled. The other two stay
     * disabled from the click, so the second shot lands in the same slot. When the pair completes,
     * measureType is already 0, so all three come back.
     */
    private void MeasureComplete() {
        isSurveying = false;
        if (measureType == 0) {
            btn_measure_pt1.setEnabled(true);
            btn_measure_pt2.setEnabled(true);
            btn_measure_pt3.setEnabled(true);
        } else {
            if (btn_num == 0) {
                btn_measure_pt1.setEnabled(true);
            } else if (btn_num == 1) {
                btn_measure_pt2.setEnabled(true);
            } else if (btn_num == 2) {
                btn_measure_pt3.setEnabled(true);
            }
        }
        btn_cal.setEnabled(true);
        btn_Cancel.setEnabled(true);
        btn_pointType.setEnabled(true);
        btn_measureType.setEnabled(true);
        btn_twotarget_cancel.setEnabled(true);
        btn_measure_pt1.setText(String.format(getResources().getString(R.string.point_userinput), "A"));
        btn_measure_pt2.setText(String.format(getResources().getString(R.string.point_userinput), "B"));
        btn_measure_pt3.setText(String.format(getResources().getString(R.string.point_userinput), "C"));
    }

    /**
     * Writes the point into the slot chosen by btn_num; any other value stores nothing. The button
     * shows only the X coordinate.
     */
    private void SetMeasurePoint(double x, double y, double z) {
        if (btn_num == 0) {
            m_pt1 = new Point3d(x, y, z);
            btn_pt1.setText("X :" + DigitModule.applyDigit(x));
        } else if (btn_num == 1) {
            m_pt2 = new Point3d(x, y, z);
            btn_pt2.setText("X :" + DigitModule.applyDigit(x));
        } else if (btn_num == 2) {
            m_pt3 = new Point3d(x, y, z);
            btn_pt3.setText("X :" + DigitModule.applyDigit(x));
        }
    }

    /**
     * Index 1 starts a fresh two-target sequence by discarding any collected shots in this
     * fragment and in ST. Any other index keeps the current mode and only relabels it. Either way
     * the fragment is put into real-time mode.
     */
    public void SetTargetType(int index) {
        if (index == 1) {
            btn_measureType.setText(getContext().getString(R.string.target_2p));
            measureType = index;
            indirectPP = new ArrayList<Point3d>();
            MainActivity.ST.ResetIndirectPoint();
        } else {
            if (measureType == 0) {
                btn_measureType.setText(getContext().getString(R.string.target_1p));
            } else if (measureType == 1) {
                btn_measureType.setText(getContext().getString(R.string.target_2p));
            }
        }
        btn_pointType.setText(getContext().getString(R.string.realtime_measure));
        pointType = 2;
        ChangeMeasureUI(true);
    }

    /**
     * True shows the measure buttons in place of the fixed point labels; false reverses the swap.
     */
    private void ChangeMeasureUI(boolean isSurvey) {
        if (isSurvey) {
            txt_pt1.setVisibility(View.GONE);
            txt_pt2.setVisibility(View.GONE);
            txt_pt3.setVisibility(View.GONE);
            btn_measure_pt1.setVisibility(View.VISIBLE);
            btn_measure_pt2.setVisibility(View.VISIBLE);
            btn_measure_pt3.setVisibility(View.VISIBLE);
        } else {
            txt_pt1.setVisibility(View.VISIBLE);
            txt_pt2.setVisibility(View.VISIBLE);
            txt_pt3.setVisibility(View.VISIBLE);
            btn_measure_pt1.setVisibility(View.GONE);
            btn_measure_pt2.setVisibility(View.GONE);
            btn_measure_pt3.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back from measured to design points when fewer than three measured points exist. It
     * falls back to a live connection when both lists are short. Names that are empty are skipped.
     * Up to the first three entries then fill A, B and C.
     */
    private void GetPointList() {
        //최소 3점이 필요한데 실시간 또는 설계 포인트가 없으면 해당 타입으로 변경함
        if (MainActivity.datainfo.pointlist.size() < minSize) {
            //측량 포인트 개수가 부족해 설계 포인트로 변경합니다.
            btn_pointType.setText(getContext().getString(R.string.design_p));
            pointType = 1;
        }
        // Real-time mode is entered only when both lists are short; a short measured list alone
        // was already handled above.
        if (MainActivity.datainfo_DGN.pointlist.size() < minSize && MainActivity.datainfo.pointlist.size() < minSize) {
            //설계 포인트 개수가 부족해 실시간 측량으로 변경합니다.
            StartDeviceConnect();
            pointType = 2;
        }
        // The names and points lists are read by the same index, so each entry pairs a name with
        // its point.
        if (pointType == 0) {
            pointList.clear();
            for (int i = 0; i < MainActivity.datainfo.Pointname.size(); i++) {
                if (!MainActivity.datainfo.Pointname.get(i).isEmpty()) {
                    pointList.add(new CF3Point(MainActivity.datainfo.Pointname.get(i), MainActivity.datainfo.pointlist.get(i).getX(), MainActivity.datainfo.pointlist.get(i).getY(), MainActivity.datainfo.pointlist.get(i).getZ()));
                }
            }
        } else if (pointType == 1) {
            pointList.clear();
            for (int i = 0; i < MainActivity.datainfo_DGN.Pointname.size(); i++) {
                if (!MainActivity.datainfo_DGN.Pointname.get(i).isEmpty()) {
                    pointList.add(new CF3Point(MainActivity.datainfo_DGN.Pointname.get(i), MainActivity.datainfo_DGN.pointlist.get(i).getX(), MainActivity.datainfo_DGN.pointlist.get(i).getY(), MainActivity.datainfo_DGN.pointlist.get(i).getZ()));
                }
            }
        }
        // Slots beyond the list's size keep their previous values. With two usable points, for
        // example, C is left unchanged.
        if (pointList.size() > 0) {
            m_pt1 = pointList.get(0).getPoint();
            if (m_pt1 != null) {
                btn_pt1.setText(pointList.get(0).getName());
            }
        }
        if (pointList.size() > 1) {
            m_pt2 = pointList.get(1).getPoint();
            if (m_pt2 != null) {
                btn_pt2.setText(pointList.get(1).getName());
            }
        }
        if (pointList.size() > 2) {
            m_pt3 = pointList.get(2).getPoint();
            if (m_pt3 != null) {
                btn_pt3.setText(pointList.get(2).getName());
            }
        }

    }

    /**
     * Shared converter from degree-minute-second parts to decimal degrees, used for the received
     * angles.
     */
    public static SolleNor GL;
    /**
     * Raw shots collected in two-target mode. It is reset on cancel and when SetTargetType(1)
     * starts a new sequence.
     */
    ArrayList<Point3d> indirectPP;

    /**
     * Modal message for the two-target and distance-warning flows. It can only be closed with its
     * OK button.
     */
    class targetMessage extends Dialog implements View.OnClickListener {
        TextView tv_title;
        TextView txt_main;
        Button btn_yes;
        //1일경우 간접타겟 두번째 점대기
        //2일경우 간접타겟 측량완료
        //3일경우 거리 경고 표시, 그 외 간접타겟 취소표시
        int _Count = 1;
        //_Count 가 2인경우 오차값
        double _error = 0;

        /**
         * The window setup must come before setContentView, because requestWindowFeature is not
         * allowed after content is added.
         */
        public targetMessage(Context context, int Count, double err) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(R.layout.custom_ok_dialog);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            _Count = Count;
            _error = err;
            InitView();
        }

        /**
         * The title is the same for every code; only the body text depends on _Count.
         */
        private void InitView() {
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(getResources().getString(R.string.two_indirect_title));
            txt_main = (TextView) findViewById(R.id.txt_main);
            // Code 0 is used for a cancelled two-target measurement and falls through to the
            // cancel text, as does any other unlisted code.
            if (_Count == 1) {
                txt_main.setText(getResources().getString(R.string.two_indirect));
            } else if (_Count == 2) {
                String err_ok = DigitModule.applyDigit(_error);
                txt_main.setText(getResources().getString(R.string.two_indirect_error) + err_ok + "mm");
            } else if (_Count == 3) {
                txt_main.setText(getResources().getString(R.string.cal_dist_warning));
            } else {
                txt_main.setText(getResources().getString(R.string.two_indirect_cancel));
            }
            btn_yes = (Button) findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }


        /**
         * The OK button is the only way to close the dialog, since cancelling and outside touches
         * are turned off.
         */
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
     * Removes this fragment as the data listener so the tool no longer calls back into a destroyed
     * fragment; the null check covers the case where no tool exists.
     */
    @Override
    public void onDestroy() {
        if (BlueToothModule.getTotalStationTool() != null) {
            BlueToothModule.getTotalStationTool().removeOnTotalStationDataListener(this);
        }
        super.onDestroy();
    }
}
