/*
 * Lets the user choose three points and shows the two angle values that
 * CalAlgorithm.GetAngleBy3Points returns for them. The points come from one of three sources, kept
 * in pointType: the measured point list (0), the design point list (1), or live readings from a
 * Bluetooth total station (2). Each point button or measure button first sets btn_num, and the
 * chosen or measured point is then written into m_pt1, m_pt2 or m_pt3 by that index. A live
 * reading follows this path: MeasureStart, then Survey_Start sends device commands, then
 * TotalStationSurveyedDataReceive converts the reply to x/y/z, then SetMeasurePoint stores it,
 * then MeasureComplete unlocks the UI. measureType 1 collects two readings in indirectPP before it
 * stores a point.
 */
package kr.co.belteza.blocksync.Cal;

import android.annotation.SuppressLint;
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
 * 세 점 사이 각도 계산
 */
public class CalAng3PointFragment extends Fragment implements View.OnClickListener, PointListPopUpDialog.SelectItemEventListener, TotalStationDataListener {
    public static final String TAG = "CALANG3PT";

    View mView;                     // 프래그먼트 View
    Button btn_measureType;         // 측정방법 버튼
    TextView txt_pt1;               // 1번 포인트 텍스트뷰
    Button btn_pt1;                 // 1번 포인트 버튼
    Button btn_measure_pt1;         // 1번 포인트 실시간 측량 버튼
    TextView txt_pt2;               // 2번 포인트 텍스트뷰
    Button btn_pt2;                 // 2번 포인트 버튼
    Button btn_measure_pt2;         // 2번 포인트 실시간 측량 버튼
    TextView txt_pt3;               // 3번포인트 텍스트뷰
    Button btn_pt3;                 // 3번 포인트 버튼
    Button btn_measure_pt3;         // 3번 포인트 실시간 측량 버튼
    TextView txt_acute_triangle;     // 예각
    TextView txt_obtuse_triangle;    // 둔각
    Button btn_cal;                 // 계산 버튼
    Button btn_Cancel;              // 취소 버튼

    /**
     * One dialog instance serves two purposes: picking a stored point, and showing the X/Y/Z rows
     * of a live-measured point. Its OK callback comes back to OnPopupOkButtonEvent.
     */
    PointListPopUpDialog calList;   // 측점 리스트 SearchPopUp
    /**
     * A null slot means no point has been chosen, and btn_cal then refuses to calculate.
     * GetPointList, OnPopupOkButtonEvent and SetMeasurePoint fill the slots, and a change of point
     * type clears them.
     */
    Point3d m_pt1; //1번 포인트 좌표
    Point3d m_pt2; //2번 포인트 좌표
    Point3d m_pt3; //3번 포인트 좌표

    /**
     * Static, so every instance of this fragment shares it. InitView replaces it each time the
     * view is built.
     */
    public static SolleNor GL;   // 지오 라이브러리

    /**
     * Set in onCreate by casting the host Context, so the host must implement
     * BlockSyncEventListener or onCreate throws ClassCastException.
     */
    private BlockSyncEventListener mCallBack;

    public CalAng3PointFragment() {
    }

    /**
     * The Bundle stays empty. All state is set on the instance after creation, not through
     * arguments.
     */
    public static CalAng3PointFragment newInstance() {
        Bundle args = new Bundle();
        CalAng3PointFragment fragment = new CalAng3PointFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both branches inflate a fresh layout. When a view from an earlier pass exists, it is
        // first detached from its old parent. The catch covers a view with no parent, where
        // getParent() returns null and the cast call throws.
        if (mView == null) {
            mView = inflater.inflate(R.layout.calculate_angle_between_threept_fragment, container, false);
        } else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.calculate_angle_between_threept_fragment, container, false);
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.calculate_angle_between_threept_fragment, container, false);
            }
        }

        //View 초기화
        InitView();
        // InitView has already bound every field, so the returned view is fully wired.
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so mCallBack is ready by the time InitView may call
        // StartDeviceConnect through GetPointList.
        mCallBack = (BlockSyncEventListener) getContext();
    }

    /**
     * 프래그먼트 View 초기화
     */
    @SuppressLint("SetTextI18n")
    private void InitView() {
        // The measure-type row starts hidden and is shown again further down only when pointType
        // is 2.
        ll_measureType = mView.findViewById(R.id.ll_measureType);
        ll_measureType.setVisibility(View.GONE);
        btn_pointType = mView.findViewById(R.id.btn_pointType);
        btn_pointType.setOnClickListener(this);
        btn_measureType = mView.findViewById(R.id.btn_measureType);
        btn_measureType.setOnClickListener(this);
        txt_pt1 = mView.findViewById(R.id.txt_pt1);
        txt_pt2 = mView.findViewById(R.id.txt_pt2);
        txt_pt3 = mView.findViewById(R.id.txt_pt3);

        // The second and third rows are labelled by formatting "B" and "C" into the
        // point_userinput string. The first row keeps the text from the layout.
        String bchar = "B";
        txt_pt2.setText(String.format(getResources().getString(R.string.point_userinput), bchar));
        String cchar = "C";
        txt_pt3.setText(String.format(getResources().getString(R.string.point_userinput), cchar));

        btn_Cancel = mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);
        txt_acute_triangle = mView.findViewById(R.id.txt_acute_triangle);
        txt_obtuse_triangle = mView.findViewById(R.id.txt_obtuse_triangle);
        btn_cal = mView.findViewById(R.id.btn_cal);
        btn_cal.setOnClickListener(this);

        btn_pt1 = mView.findViewById(R.id.btn_pt1);
        btn_pt2 = mView.findViewById(R.id.btn_pt2);
        btn_pt3 = mView.findViewById(R.id.btn_pt3);
        btn_pt1.setOnClickListener(this);
        btn_pt2.setOnClickListener(this);
        btn_pt3.setOnClickListener(this);

        btn_measure_pt1 = mView.findViewById(R.id.btn_measure_pt1);
        btn_measure_pt1.setOnClickListener(this);
        btn_measure_pt1.setVisibility(View.GONE);

        btn_measure_pt2 = mView.findViewById(R.id.btn_measure_pt2);
        btn_measure_pt2.setOnClickListener(this);
        btn_measure_pt2.setVisibility(View.GONE);
        btn_measure_pt2.setText(String.format(getResources().getString(R.string.point_userinput), "B"));

        btn_measure_pt3 = mView.findViewById(R.id.btn_measure_pt3);
        btn_measure_pt3.setOnClickListener(this);
        btn_measure_pt3.setVisibility(View.GONE);
        btn_measure_pt3.setText(String.format(getResources().getString(R.string.point_userinput), "C"));

        btn_twotarget_cancel = mView.findViewById(R.id.btn_twotarget_cancel);
        btn_twotarget_cancel.setOnClickListener(this);
        btn_twotarget_cancel.setVisibility(View.GONE);

        // indirectPP is renewed here, so a two-target sequence left half-finished is dropped
        // whenever the view is rebuilt.
        GL = new SolleNor();
        indirectPP = new ArrayList<>();

        // Maps pointType 1 to design_p, 2 to realtime_measure, and any other value, normally 0, to
        // measure_p.
        btn_pointType.setText(getContext().getString(pointType == 1 ? R.string.design_p : pointType == 2 ? R.string.realtime_measure : R.string.measure_p));

        // In live mode the points come from the instrument, so no list is loaded. GetPointList may
        // itself change pointType when the stored lists are too short.
        if (pointType != 2) {
            GetPointList();
        }

        // Resets the target slot to the first point.
        btn_num = 0;
        // Created after GetPointList, so the dialog is given a list that is already filled.
        calList = new PointListPopUpDialog(getContext(), pointList);
        calList.setOnPopupOkButtonEvent(this);

        // In live mode, previously measured slots are restored onto the point buttons, showing
        // only the X coordinate with applyDigit formatting.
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

        // Built after pointType is final. InitMeasureTypePopUp also sets btn_measureType's label
        // from measureType.
        InitPointTypePopUp();
        InitMeasureTypePopUp();

        // Registers for instrument data only if a device is already connected. Otherwise
        // TotalStationConnected registers later.
        if (Constants.ConnectedDevice) {
            SetTotalStationSurveyEvent();
        }
    }

    /**
     * Index 0, 1 or 2 of the slot that the next popup selection or live reading is written to.
     * Each point and measure button sets it before acting.
     */
    int btn_num;
    /**
     * Three points are required. GetPointList moves away from any stored list with fewer entries
     * than this.
     */
    final int minSize = 3;
    /**
     * Rows offered in the selection popup, rebuilt by GetPointList from the measured or design
     * data.
     */
    ArrayList<CF3Point> pointList = new ArrayList<>();

    /**
     * 버튼 클릭 이벤트
     */
    @Override
    public void onClick(View v) {
        // Filled by CalAlgorithm.GetAngleBy3Points. Only indexes 0 and 1 are read.
        ArrayList<OutDouble> getAngle;      //돌려받는 각도
        ArrayList<Point3d> m_InputAngle;    //입력받은 3개의 측점

        // Dispatches every click on this screen by view id.
        switch (v.getId()) {
            // Opens the point-source popup with the current pointType preselected.
            case R.id.btn_pointType:
                calpointtype.SetSelectedItem(pointType);
                calpointtype.show();
                break;
            case R.id.btn_measureType:
                calmeasuretype.SetSelectedItem(measureType);
                calmeasuretype.show();
                break;
            // Discards a pending first two-target reading and returns to single-reading mode. The
            // dialog opens with Count 3, which falls into targetMessage's cancel-text branch. All
            // three measure buttons are enabled again, because during a two-target sequence only
            // the active one was enabled.
            case R.id.btn_twotarget_cancel:
                indirectPP = new ArrayList<>();
                measureType = 0;
                btn_measureType.setText(getResources().getString(R.string.target_1p));
                MainActivity.ST.ResetIndirectPoint();
                new targetMessage(MainActivity.mCtx, 3, 0).show();
                btn_twotarget_cancel.setVisibility(View.GONE);
                btn_measureType.setEnabled(true);
                btn_measure_pt1.setEnabled(true);
                btn_measure_pt2.setEnabled(true);
                btn_measure_pt3.setEnabled(true);
                break;
            // btn_num is set before the popup opens, so the OK callback writes into the matching
            // slot.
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
            // The same button both starts and stops a reading, depending on isSurveying. The other
            // two measure buttons are disabled so that the reading can only land in this slot.
            case R.id.btn_measure_pt1:
                btn_num = 0;
                btn_measure_pt1.setText("    " + getContext().getString(R.string.stop) + "    ");
                btn_measure_pt2.setEnabled(false);
                btn_measure_pt3.setEnabled(false);
                if (isSurveying) {
                    MeasureStop();
                } else {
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
                    MeasureStart();
                }
                break;
            // Fresh lists for each calculation, so results from an earlier press never mix in.
            case R.id.btn_cal:
                getAngle = new ArrayList<>();
                m_InputAngle = new ArrayList<>();

                // All three slots must be filled. The message asks for a measurement in live mode
                // and for a selection otherwise.
                if (m_pt1 == null || m_pt2 == null || m_pt3 == null) {
                    if (pointType == 2) {
                        Toast.makeText(getContext(), getContext().getString(R.string.need_measure_point), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), getContext().getString(R.string.need_select_point), Toast.LENGTH_SHORT).show();
                    }
                    return;
                } else {
                    // Any two points equal by Point3d.equals stops the calculation before
                    // CalAlgorithm is called.
                    if (m_pt1.equals(m_pt2) || m_pt1.equals(m_pt3) || m_pt3.equals(m_pt2)) {
                        Toast.makeText(getContext(), getContext().getString(R.string.same_point_selected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The order passed is first, second, third point, matching the slot order of
                    // the buttons.
                    m_InputAngle.add(m_pt1);
                    m_InputAngle.add(m_pt2);
                    m_InputAngle.add(m_pt3);

                    CalAlgorithm.GetAngleBy3Points(m_InputAngle, getAngle);

                    // Value 0 goes to the obtuse view and value 1 to the acute view, each rounded
                    // with getdoubleRound at precision 4.
                    txt_obtuse_triangle.setText(DigitModule.getdoubleRound(4, getAngle.get(0).getValue()));
                    txt_acute_triangle.setText(DigitModule.getdoubleRound(4, getAngle.get(1).getValue()));
                }
                break;
            case R.id.btn_Cancel:
                // Leaves the screen through the activity's normal back handling.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * In list modes, opens the selection popup with pt preselected. In live mode, only displays
     * the point already measured for slot btn_num, and does nothing when that slot is empty.
     */
    private void ClickPointButton(Point3d pt) {
        if (pointType == 0 || pointType == 1) {
            calList.UpdateTitle(getContext().getString(R.string.select_point));
            calList.UpdatePointList(pointList);
            calList.SetSelectedItem(pt);
            calList.show();
        }
        //실시간 측량인 경우
        else if (pointType == 2) {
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
     * Builds three rows, each labelled with one coordinate but carrying the full x, y, z.
     * Whichever row is confirmed, OnPopupOkButtonEvent writes back the same point, with the row
     * label as the button text.
     */
    private void ShowMeasurePoint(Point3d pt) {
        if (pt != null) {
            calList.UpdateTitle(getContext().getString(R.string.measure_p));
            ArrayList<CF3Point> mpointlist = new ArrayList<>();
            mpointlist.add(new CF3Point("X : " + DigitModule.applyDigit(pt.getX()), pt.getX(), pt.getY(), pt.getZ()));
            mpointlist.add(new CF3Point("Y : " + DigitModule.applyDigit(pt.getY()), pt.getX(), pt.getY(), pt.getZ()));
            mpointlist.add(new CF3Point("Z : " + DigitModule.applyDigit(pt.getZ()), pt.getX(), pt.getY(), pt.getZ()));
            calList.UpdatePointList(mpointlist);
            calList.IsMeasureType(true);
            calList.show();
        }
    }

    /**
     * Stores the confirmed row's point in slot btn_num and shows its name. A btn_num outside 0 to
     * 2 changes nothing.
     */
    @Override
    public void OnPopupOkButtonEvent(CF3Point cpt) {
        if (btn_num == 0) {
            m_pt1 = cpt.getPoint();
            btn_pt1.setText(cpt.name);
        } else if (btn_num == 1) {
            m_pt2 = cpt.getPoint();
            btn_pt2.setText(cpt.name);
        } else if (btn_num == 2) {
            m_pt3 = cpt.getPoint();
            btn_pt3.setText(cpt.name);
        }
    }


    /**
     * Popup for choosing between design, measured and real-time point sources.
     */
    CalPointTypePopUpDialog calpointtype;

    /**
     * 측점 출력 방법 설정
     */
    private void InitPointTypePopUp() {
        // Popup selections are matched against the localized strings design_p, measure_p and
        // realtime_measure.
        calpointtype = new CalPointTypePopUpDialog(getContext(), 3, true);
        calpointtype.setOnPointTypePopupOkButtonEvent(new CalPointTypePopUpDialog.SelectItemEventListener() {
            @Override
            public void OnPointTypePopupOkButtonEvent(String pointtype) {
                // Choosing the design or measured source clears the three slots and reloads the
                // list only when the type actually changes. Picking the current type keeps the
                // chosen points. Both branches leave live mode.
                if (pointtype.equals(getContext().getString(R.string.design_p))) {
                    btn_pointType.setText(getContext().getString(R.string.design_p));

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
                } else if (pointtype.equals(getContext().getString(R.string.measure_p))) {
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
                } else if (pointtype.equals(getContext().getString(R.string.realtime_measure))) {
                    // Does not set pointType itself. TotalStationConnected switches to live mode
                    // once a device is connected.
                    StartDeviceConnect();
                }
            }
        });
    }

    /**
     * With a device already connected, switches to live mode at once. Otherwise a blocking
     * progress dialog is shown and the host is asked to connect automatically.
     */
    private void StartDeviceConnect() {
        if (Constants.ConnectedDevice) {
            TotalStationConnected();
        } else {
            Handler mHandler;
            // A Handler built without a Looper binds to the calling thread's Looper, so the dialog
            // and connect request run after the current message finishes.
            mHandler = new Handler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.pDlg = new ProgressDialog(getContext());
                    MainActivity.pDlg.setMessage(getResources().getString(R.string.CONNECTING));
                    MainActivity.pDlg.setCancelable(false);
                    // The negative button stops the Bluetooth chat service. Any exception from
                    // that call is ignored so the dialog still closes.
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

    // 측정방법
    int measureType = 0;    // 0 : 1회 측정, 1 : 미지점 정밀 측정
    /**
     * Popup for choosing single-reading or two-target measurement.
     */
    CalMeasureTypePopUpDialog calmeasuretype;

    /**
     * 측정방법 설정
     */
    private void InitMeasureTypePopUp() {
        // The label follows measureType, so a rebuilt view shows the mode that is still active.
        btn_measureType.setText(getContext().getString(measureType == 1 ? R.string.target_2p : R.string.target_1p));
        calmeasuretype = new CalMeasureTypePopUpDialog(getContext());
        calmeasuretype.setOnMeasureTypePopupOkButtonEvent(new CalMeasureTypePopUpDialog.SelectItemEventListener() {
            @Override
            public void OnMeasureTypePopupOkButtonEvent(int type) {
                // Type 0 returns to single readings and re-enables all measure buttons. Type 1
                // opens TwoTarget_Fragment instead. measureType becomes 1 only through
                // SetTargetType.
                if (type == 0) {
                    btn_measureType.setText(getContext().getString(R.string.target_1p));
                    measureType = 0;
                    btn_twotarget_cancel.setVisibility(View.GONE);
                    btn_measure_pt1.setEnabled(true);
                    btn_measure_pt2.setEnabled(true);
                    btn_measure_pt3.setEnabled(true);
                } else if (type == 1) {
                    MainActivity.ReplaceFragment(TwoTarget_Fragment.newInstance(), true, "TWOTARGET", 0, R.string.basic_Measure);
                }
            }
        });
    }

    /**
     * Row holding the measure-type button. It is visible only in live mode.
     */
    LinearLayout ll_measureType;
    Button btn_twotarget_cancel;
    Button btn_pointType;
    /**
     * True from MeasureStart until MeasureComplete, MeasureStop or Survey_Start's failure branch
     * resets it. Measure-button presses use it to decide between starting and stopping.
     */
    boolean isSurveying = false;

    @Override
    public void TotalStationSurveyedDataReceive(Bundle data, int Command) {
        // Only Command 1 is handled, and HA, VA and SD are read from the bundle as ints. Each
        // angle is split into degree, minute and second parts and converted to decimal degrees. VA
        // is stored as 90 minus that value, so a reading of 80° becomes 10° and 90° becomes 0°. SD
        // is scaled by 0.0001, so 123456 becomes 12.3456.
        if (Command == 1) {
            double HA_data = TotalStationParser.getAngleValuePentaxToDMSArray(data.getInt("HA"))[0];
            double HA_minute = TotalStationParser.getAngleValuePentaxToDMSArray(data.getInt("HA"))[1];
            double HA_second = TotalStationParser.getAngleValuePentaxToDMSArray(data.getInt("HA"))[2];
            double ha = GL.DMSToDegree((int) HA_data, (int) HA_minute, HA_second);

            double VA_data = TotalStationParser.getAngleValuePentaxToDMSArray(data.getInt("VA"))[0];
            double VA_minute = TotalStationParser.getAngleValuePentaxToDMSArray(data.getInt("VA"))[1];
            double VA_second = TotalStationParser.getAngleValuePentaxToDMSArray(data.getInt("VA"))[2];
            double va = 90 - GL.DMSToDegree((int) VA_data, (int) VA_minute, VA_second);
            double sd = data.getInt("SD") * 0.0001;
            TotalStationSurveyedDataReceive_measure(ha, va, sd);
        }
    }

    /**
     * The distance is multiplied by 1000 before the polar-to-Cartesian conversion, so 12.3456
     * enters as 12345.6. The x, y and z results are later divided by 10 before being stored: for
     * example, an x of 12345.6 is stored as 1234.56.
     */
    public void TotalStationSurveyedDataReceive_measure(double ha, double va, double sd) {
        double x = FunctionClass.ConvertFromPolarToCartesian_X(sd * 1000, ha, va);
        double y = FunctionClass.ConvertFromPolarToCartesian_Y(sd * 1000, ha, va);
        double z = FunctionClass.ConvertFromPolarToCartesian_Z(sd * 1000, ha, va);

        // When MainActivity.ST reports that conversion is on, its getConvertCoord result replaces
        // x, y and z before either measurement mode uses them.
        if (MainActivity.ST.getIsconvert()) {
            Point3d convertpt = new Point3d();
            convertpt = MainActivity.ST.getConvertCoord(x, y, z);
            x = convertpt.getX();
            y = convertpt.getY();
            z = convertpt.getZ();
        }

        // In single-reading mode, each reading is stored straight into slot btn_num.
        if (measureType == 0) {
            SetMeasurePoint(x / 10, y / 10, z / 10);
        }
        //2회 측정
        else {
            // In two-target mode, each raw reading is appended to indirectPP. getIndirect_point's
            // result is used only once the second reading arrives. That reading then shows the
            // error dialog in mm, stores the point, and returns to single-reading mode. The first
            // reading only shows the cancel button and a prompt.
            Point3d input = new Point3d(x, y, z);
            Point3d output = MainActivity.ST.getIndirect_point(input, 1);
            indirectPP.add(input);

            if (indirectPP.size() == 2) {
                double err = MainActivity.ST.TwoPointSurveyError(indirectPP);
                new targetMessage(MainActivity.mCtx, 2, err).show();
                SetMeasurePoint(output.getX() / 10, output.getY() / 10, output.getZ() / 10);
                btn_measureType.setText(getContext().getString(R.string.target_1p));
                measureType = 0;
                btn_twotarget_cancel.setVisibility(View.GONE);
                btn_measureType.setEnabled(true);
            } else if (indirectPP.size() == 1) {
                btn_twotarget_cancel.setVisibility(View.VISIBLE);
                new targetMessage(MainActivity.mCtx, 1, 0).show();
            }
        }
        // Runs after every reading. After the first two-target reading, measureType is still 1, so
        // only the active measure button is re-enabled.
        MeasureComplete();
    }

    /**
     * Unlocks the controls that MeasureStart disabled and restores the measure-button labels
     * changed to "stop". While a two-target sequence is pending, only slot btn_num's measure
     * button is re-enabled, so the second reading goes to the same slot.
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

        btn_measure_pt1.setText(getContext().getString(R.string.vertex_point));
        btn_measure_pt2.setText(String.format(getResources().getString(R.string.point_userinput), "B"));
        btn_measure_pt3.setText(String.format(getResources().getString(R.string.point_userinput), "C"));
    }

    /**
     * Makes this fragment the total station tool's data listener. onDestroy removes it again.
     */
    public void SetTotalStationSurveyEvent() {
        BlueToothModule.getTotalStationTool().setOnTotalStationDataListener(this);
    }

    /**
     * Enters live mode with all three slots cleared, shows the measure-type row and measure
     * buttons, and registers for instrument data.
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
        SetTotalStationSurveyEvent();
    }

    /**
     * Stores a live reading in slot btn_num and shows only its X value on that point button.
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
     * Raw readings of the current two-target sequence. It is cleared on cancel, by
     * SetTargetType(1) and on view initialisation. Once it reaches two entries, a point is stored.
     */
    ArrayList<Point3d> indirectPP;
    /**
     * Point source: 0 for the measured list, 1 for the design list, 2 for live total station
     * readings.
     */
    int pointType = 0;

    /**
     * Type 1 starts a new two-target sequence, clearing indirectPP and resetting MainActivity.ST's
     * indirect point. Any other type keeps measureType and only refreshes its label. Every call
     * switches the screen to live mode.
     */
    public void SetTargetType(int type) {
        if (type == 1) {
            btn_measureType.setText(getContext().getString(R.string.target_2p));
            measureType = 1;
            indirectPP = new ArrayList<>();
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
     * If the measured list has fewer than three points, the source falls back to design. If both
     * lists are that short, it falls back to live mode and starts connecting, and then neither
     * loop runs, so pointList keeps its old rows. For example, with 2 measured and 5 design
     * points, pointType becomes 1 and the design rows are loaded.
     */
    private void GetPointList() {
        if (MainActivity.datainfo.pointlist.size() < minSize) {
            btn_pointType.setText(getContext().getString(R.string.design_p));
            pointType = 1;
        }

        if (MainActivity.datainfo_DGN.pointlist.size() < minSize && MainActivity.datainfo.pointlist.size() < minSize) {
            StartDeviceConnect();
            pointType = 2;
        }

        if (pointType == 0) {
            pointList.clear();
            // Pointname and pointlist are read at the same index, so the two lists must line up.
            // Entries with an empty name are skipped, so pointList can end up shorter than the
            // source.
            for (int i = 0; i < MainActivity.datainfo.Pointname.size(); i++) {
                if (!MainActivity.datainfo.Pointname.get(i).isEmpty()) {
                    pointList.add(new CF3Point(MainActivity.datainfo.Pointname.get(i), MainActivity.datainfo.pointlist.get(i).getX(), MainActivity.datainfo.pointlist.get(i).getY()
                            , MainActivity.datainfo.pointlist.get(i).getZ()));
                }
            }
        } else if (pointType == 1) {
            pointList.clear();
            for (int i = 0; i < MainActivity.datainfo_DGN.Pointname.size(); i++) {
                if (!MainActivity.datainfo_DGN.Pointname.get(i).isEmpty()) {
                    pointList.add(new CF3Point(MainActivity.datainfo_DGN.Pointname.get(i), MainActivity.datainfo_DGN.pointlist.get(i).getX(), MainActivity.datainfo_DGN.pointlist.get(i).getY()
                            , MainActivity.datainfo_DGN.pointlist.get(i).getZ()));
                }
            }
        }

        // Prefills the slots from the first rows of pointList. With only two rows, the third slot
        // keeps whatever it held before.
        if (pointList.size() > 0) {
            m_pt1 = pointList.get(0).getPoint();
            if (m_pt1 != null)
                btn_pt1.setText(pointList.get(0).getName());
        }

        if (pointList.size() > 1) {
            m_pt2 = pointList.get(1).getPoint();
            if (m_pt2 != null)
                btn_pt2.setText(pointList.get(1).getName());
        }

        if (pointList.size() > 2) {
            m_pt3 = pointList.get(2).getPoint();
            if (m_pt3 != null)
                btn_pt3.setText(pointList.get(2).getName());
        }
    }


    /**
     * 실시간 측량 모드일때 버튼 및 텍스트뷰 변경
     */
    private void ChangeMeasureUI(boolean isMeasure) {
        // Live mode hides the row labels and shows the measure buttons. List mode does the reverse
        // and re-enables the point buttons.
        if (isMeasure) {
            //텍스트뷰 안보이게, 버튼 보이게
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

            btn_pt1.setEnabled(true);
            btn_pt2.setEnabled(true);
            btn_pt3.setEnabled(true);
        }
    }

    // ########################################################################################
    // 실시간 측량
    // ########################################################################################

    private void MeasureStart() {
        // Locks every control that could change the mode or leave the screen while a reading is
        // pending.
        btn_cal.setEnabled(false);
        btn_Cancel.setEnabled(false);
        btn_pointType.setEnabled(false);
        btn_measureType.setEnabled(false);
        btn_twotarget_cancel.setEnabled(false);

        isSurveying = true;

        Survey_Start();
    }


    private void MeasureStop() {
        // The explicit STOP command is sent only when TotalDeviceName is 1. For other devices,
        // only the local state is reset.
        if (Constants.TotalDeviceName == 1) {
            MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
        }

        isSurveying = false;
        // Restores all controls and the measure-button labels, the same as a finished reading in
        // single mode.
        btn_measure_pt1.setEnabled(true);
        btn_measure_pt2.setEnabled(true);
        btn_measure_pt3.setEnabled(true);
        btn_cal.setEnabled(true);
        btn_Cancel.setEnabled(true);
        btn_pointType.setEnabled(true);
        btn_measureType.setEnabled(true);
        btn_twotarget_cancel.setEnabled(true);

        btn_measure_pt1.setText(getContext().getString(R.string.vertex_point));
        btn_measure_pt2.setText(String.format(getResources().getString(R.string.point_userinput), "B"));
        btn_measure_pt3.setText(String.format(getResources().getString(R.string.point_userinput), "C"));
    }

    /**
     * 토탈 스테이션 측량 시작
     */
    private void Survey_Start() {
        // For device type 1, STOP is sent first so a measurement still running does not collide
        // with the new one. The start command is then posted to the main looper.
        try {
            if (Constants.TotalDeviceName == 1) {
                MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
            }

            Handler mHandler = null;
            mHandler = new Handler(Looper.getMainLooper());
            final Handler finalMHandler = mHandler;
            finalMHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Device types 4 and 5 need an explicit SD/VA/HA request after the
                    // initialisation command. All other types receive only the initialisation
                    // command.
                    if (Constants.TotalDeviceName != 5 && Constants.TotalDeviceName != 4) {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                    } else {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_SD_VA_HA);
                    }
                }
            });

        } catch (Exception e) {
            //ERROR
            isSurveying = false;
            // If the command setup throws, the controls locked by MeasureStart are unlocked again,
            // so the screen does not stay frozen.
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

    @Override
    public void onDestroy() {
        // Unregisters so the total station tool no longer calls back into a destroyed fragment.
        if (BlueToothModule.getTotalStationTool() != null) {
            BlueToothModule.getTotalStationTool().removeOnTotalStationDataListener(this);
        }
        super.onDestroy();
    }

    /**
     * Non-cancellable OK dialog for the two-target flow. Count 1 shows the first-reading prompt,
     * Count 2 shows the error value in mm, and any other Count shows the cancel message.
     */
    class targetMessage extends Dialog implements View.OnClickListener {
        TextView tv_title;
        TextView txt_main;
        Button btn_yes;
        int _Count = 1;
        double _error = 0;

        public targetMessage(Context context, int Count, double err) {
            super(context);

            // The no-title feature must be requested before setContentView, as Android requires.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(R.layout.custom_ok_dialog);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            _Count = Count;
            _error = err;

            InitView();
        }

        private void InitView() {
            tv_title = findViewById(R.id.tv_title);
            tv_title.setText(getResources().getString(R.string.two_indirect_title));

            txt_main = findViewById(R.id.txt_main);
            if (_Count == 1) {
                txt_main.setText(getResources().getString(R.string.two_indirect));
            } else if (_Count == 2) {
                // The error is formatted with applyDigit and appended after the two_indirect_error
                // text with an "mm" suffix.
                String err = DigitModule.applyDigit(_error);
                txt_main.setText(getResources().getString(R.string.two_indirect_error) + err + "mm");
            } else {
                txt_main.setText(getResources().getString(R.string.two_indirect_cancel));
            }

            btn_yes = findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The OK button only closes the dialog. The fragment's state was already updated
            // before the dialog was shown.
            view.requestFocus();
            switch (view.getId()) {
                case R.id.btn_ok:
                    dismiss();
                    break;
            }
        }
    }

}
