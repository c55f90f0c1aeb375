/*
 * Computes an oblateness value from four points A to D. The points come from one of three sources,
 * chosen by pointType: the measured point list (0), the design point list (1), or live
 * total-station shots over Bluetooth (2). InitView binds the controls, picks a usable source
 * through GetPointList and builds the popups. The slots m_pt1..m_pt4 are then filled either
 * through the list popup (OnPopupOkButtonEvent) or through a shot (MeasureStart, Survey_Start,
 * TotalStationSurveyedDataReceive, SetMeasurePoint). btn_num is the shared cursor that decides
 * which slot the next popup choice or shot writes to, so it must be set before either. In
 * two-target mode two shots are collected in indirectPP and combined through MainActivity.ST
 * before a point is stored.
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
 * Receives three kinds of callback: view clicks, the point popup's OK event and total-station
 * data. The data callback only arrives after SetTotalStationSurveyEvent has registered this
 * fragment.
 */
public class CalOblatenessFragment extends Fragment implements View.OnClickListener, PointListPopUpDialog.SelectItemEventListener, TotalStationDataListener {
    public static final String TAG = "CALOBLATENESS";

    /**
     * Kept across onCreateView calls, but replaced by a fresh inflate each time, so every view
     * field is bound again in InitView.
     */
    View mView;

    Button btn_Cancel, btn_cal;
    Button btn_pointType, btn_measureType;

    /**
     * Taken from the context in onCreate and used only to request autoDeviceConnect, so the host
     * must implement BlockSyncEventListener or the cast throws ClassCastException.
     */
    private BlockSyncEventListener mCallBack;

    /**
     * Smallest size a stored list needs for GetPointList to use it; a shorter list makes it fall
     * back to the next source.
     */
    final int minSize = 3;
    /**
     * Static, so shared by all instances; a new object is made on every InitView, and here it only
     * converts incoming angles from DMS to decimal degrees.
     */
    public static SolleNor GL;

    /**
     * One popup reused both for choosing a stored point and for showing a measured point's X, Y
     * and Z, so its list is reloaded before each show.
     */
    PointListPopUpDialog calList;
    CalPointTypePopUpDialog calpointtype;
    CalMeasureTypePopUpDialog calmeasuretype;

    Button btn_pt1, btn_pt2, btn_pt3, btn_pt4;
    Button btn_measure_pt1, btn_measure_pt2, btn_measure_pt3, btn_measure_pt4, btn_measure_pt5;
    TextView txt_result;
    TextView txt_pt1, txt_pt2, txt_pt3, txt_pt4, txt_pt5;
    LinearLayout ll_measureType;
    /**
     * Candidates for the point popup, rebuilt by GetPointList from the current source; entries
     * with empty names are left out.
     */
    ArrayList<CF3Point> pointList = new ArrayList<>();

    /**
     * Slots A to D passed to GetOblateness; null means not chosen or measured yet. They live on
     * the fragment, so they survive view recreation.
     */
    Point3d m_pt1, m_pt2, m_pt3, m_pt4;

    Button btn_twotarget_cancel;

    /**
     * Raw, unscaled two-target shots; a new list is made when two-target mode is entered or reset
     * and on every InitView.
     */
    ArrayList<Point3d> indirectPP;


    // 측정방식 0,1,2 중
    int pointType = 0;
    // 포인트 변경 0,1,2,3 중
    int btn_num;

    // 정반사,난반사
    int measureType = 0;

    // 측점 버튼 클릭여부 확인용  true = 측점버튼 눌림
    boolean isSurveying = false;

    /**
     * Builds the fragment with an empty argument bundle; no arguments are read back.
     */
    public static CalOblatenessFragment newInstance() {
        Bundle args = new Bundle();
        CalOblatenessFragment fragment = new CalOblatenessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.calculate_oblateness_fragment, container, false);
        } else {
            try {
                ((ViewGroup) (mView.getParent())).removeView(mView);
                mView = inflater.inflate(R.layout.calculate_oblateness_fragment, container, false);
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.calculate_oblateness_fragment, container, false);
            }
        }
        InitView();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mCallBack is set here, before any view exists, because StartDeviceConnect can run during
        // the first InitView.
        super.onCreate(savedInstanceState);
        mCallBack = (BlockSyncEventListener) getContext();
    }

    /**
     * Binds the views first, then chooses the point source and builds the popups. Order matters:
     * txt_pt5 and btn_measure_pt5 are bound before GetPointList, because that call can switch
     * straight into realtime mode through TotalStationConnected and ChangeMeasureUI, which use
     * them.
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
        txt_pt4 = (TextView) mView.findViewById(R.id.txt_pt4);
        txt_result = (TextView) mView.findViewById(R.id.txt_result);
        // Each label is the point_userinput format string filled with the letter of its slot.
        txt_pt1.setText(String.format(getResources().getString(R.string.point_userinput), "A"));
        txt_pt2.setText(String.format(getResources().getString(R.string.point_userinput), "B"));
        txt_pt3.setText(String.format(getResources().getString(R.string.point_userinput), "C"));
        txt_pt4.setText(String.format(getResources().getString(R.string.point_userinput), "D"));


        //temp
        mView.findViewById(R.id.btn_temp).setVisibility(View.INVISIBLE);
        // Bound as txt_pt5 only so ChangeMeasureUI can toggle it; it is INVISIBLE or GONE in every
        // mode.
        txt_pt5 = (TextView) mView.findViewById(R.id.txt_temp1);
        txt_pt5.setText(String.format(getResources().getString(R.string.point_userinput), "B"));
        txt_pt5.setVisibility(View.INVISIBLE);

        btn_cal = (Button) mView.findViewById(R.id.btn_cal);
        btn_cal.setOnClickListener(this);
        btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);

        btn_pt1 = (Button) mView.findViewById(R.id.btn_pt1);
        btn_pt2 = (Button) mView.findViewById(R.id.btn_pt2);
        btn_pt3 = (Button) mView.findViewById(R.id.btn_pt3);
        btn_pt4 = (Button) mView.findViewById(R.id.btn_pt4);

        btn_pt1.setOnClickListener(this);
        btn_pt2.setOnClickListener(this);
        btn_pt3.setOnClickListener(this);
        btn_pt4.setOnClickListener(this);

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
        btn_measure_pt4 = (Button) mView.findViewById(R.id.btn_measure_pt4);
        btn_measure_pt4.setOnClickListener(this);
        btn_measure_pt4.setVisibility(View.GONE);
        btn_measure_pt4.setText(String.format(getResources().getString(R.string.point_userinput), "D"));

        // 포인트 버튼에 추가
        btn_measure_pt5 = (Button) mView.findViewById(R.id.btn_measure_pt5);
        // Gets no click listener; ChangeMeasureUI only ever makes it INVISIBLE or GONE.
        btn_measure_pt5.setVisibility(View.GONE);

        // 2점교회 초기화 버튼
        btn_twotarget_cancel = (Button) mView.findViewById(R.id.btn_twotarget_cancel);
        btn_twotarget_cancel.setOnClickListener(this);
        btn_twotarget_cancel.setVisibility(View.GONE);

        // Recreating the view drops any half-finished two-target shot list, while measureType
        // keeps its value.
        GL = new SolleNor();
        indirectPP = new ArrayList<>();

        // The label follows the pointType kept from an earlier view; 0 or any other value not
        // listed shows measure_p.
        btn_pointType.setText(getContext().getString(pointType == 1 ? R.string.design_p : pointType == 2 ? R.string.realtime_measure : R.string.measure_p));

        // GetPointList can itself change pointType to 1 or 2, so the checks below read the updated
        // value.
        if (pointType != 2) {
            GetPointList();
        }

        ll_measureType.setVisibility(View.GONE);
        btn_num = 0;
        // Built with the pointList that GetPointList has just filled; in realtime mode that list
        // is not rebuilt.
        calList = new PointListPopUpDialog(getContext(), pointList);
        calList.setOnPopupOkButtonEvent(this);

        // In realtime mode the measure buttons are shown and the X labels are restored from points
        // measured before the view was recreated.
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
            if (m_pt4 != null) {
                btn_pt4.setText("X :" + DigitModule.applyDigit(m_pt4.getX()));
            }
        }

        InitPointTypePopUp();
        InitMeasureTypePopUp();
        // Registers for shot data only when a device is already connected; otherwise
        // TotalStationConnected registers later.
        if (Constants.ConnectedDevice) {
            SetTotalStationSurveyEvent();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_Cancel:
                // Leaves through the activity's normal back handling.
                getActivity().onBackPressed();
                break;
            case R.id.btn_cal:
                // Runs only when all four slots are set and A, B and C differ from one another by
                // Point3d.equals; D is not compared. The points go to GetOblateness in the order
                // A, B, C, D. If any slot is missing, the hint depends on the mode: measure in
                // realtime, select otherwise.
                ArrayList<Point3d> list = new ArrayList<>();
                list.clear();
                if (m_pt1 != null && m_pt2 != null && m_pt3 != null && m_pt4 != null) {
                    if (!m_pt1.equals(m_pt2) && !m_pt1.equals(m_pt3) && !m_pt3.equals(m_pt2)) {
                        list.add(m_pt1);
                        list.add(m_pt2);
                        list.add(m_pt3);
                        list.add(m_pt4);
                        double oblateness = CalAlgorithm.GetOblateness(list);
                        txt_result.setText(DigitModule.applyDigit(oblateness));
                    } else {
                        Toast.makeText(getContext(), getContext().getString(R.string.same_point_selected), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (pointType == 2) {
                        Toast.makeText(getContext(), getContext().getString(R.string.need_measure_point), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), getContext().getString(R.string.need_select_point), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_pointType:
                // Preselects the current choice in the popup before showing it; the measure-type
                // popup below does the same.
                calpointtype.SetSelectedItem(pointType);
                calpointtype.show();
                break;
            case R.id.btn_measureType:
                calmeasuretype.SetSelectedItem(measureType);
                calmeasuretype.show();

                break;
            case R.id.btn_twotarget_cancel:
                // Abandons a half-finished two-target pair. It drops the collected shots, clears
                // the indirect points held by MainActivity.ST, returns to single-target mode,
                // shows the cancel notice (targetMessage count 3) and makes the controls usable
                // again.
                indirectPP = new ArrayList<>();
                measureType = 0;    //1타깃
                btn_measureType.setText(getResources().getString(R.string.target_1p));
                MainActivity.ST.ResetIndirectPoint();
                // 2 타겟 취소 다이얼로그
                new targetMessage(MainActivity.mCtx, 3, 0).show();

                // 1타겟으로 변경하면 2타깃 초기화버튼 숨김
                btn_twotarget_cancel.setVisibility(View.GONE);

                // 측정타입 변경버튼 다시 보여지게 함
                btn_measureType.setEnabled(true);

                // 실시간 측정 버튼 다시 보여지게함
                btn_measure_pt1.setEnabled(true);
                btn_measure_pt2.setEnabled(true);
                btn_measure_pt3.setEnabled(true);
                btn_measure_pt4.setEnabled(true);
                break;
            case R.id.btn_measure_pt1:
                // While idle, a tap starts a shot for this slot; a second tap while isSurveying
                // stops it. The label changes to stop and the other buttons are disabled before
                // the isSurveying check, and MeasureStop then restores both, so either path leaves
                // the buttons consistent.
                btn_num = 0;
                btn_measure_pt1.setText(getContext().getString(R.string.stop));
                btn_measure_pt2.setEnabled(false);
                btn_measure_pt3.setEnabled(false);
                btn_measure_pt4.setEnabled(false);
                if (isSurveying) {
                    MeasureStop();
                    return;
                }
                MeasureStart();

                break;
            case R.id.btn_measure_pt2:
                btn_num = 1;
                btn_measure_pt2.setText(getContext().getString(R.string.stop));
                btn_measure_pt1.setEnabled(false);
                btn_measure_pt3.setEnabled(false);
                btn_measure_pt4.setEnabled(false);
                if (isSurveying) {
                    MeasureStop();
                    return;
                }
                MeasureStart();

                break;
            case R.id.btn_measure_pt3:
                btn_measure_pt3.setText(getContext().getString(R.string.stop));
                btn_measure_pt2.setEnabled(false);
                btn_measure_pt1.setEnabled(false);
                btn_measure_pt4.setEnabled(false);
                // As with A and B, btn_num is set before MeasureStart or MeasureStop runs, even
                // though here it comes after the UI changes.
                btn_num = 2;
                if (isSurveying) {
                    MeasureStop();
                    return;
                }
                MeasureStart();
                break;

            case R.id.btn_measure_pt4:
                btn_measure_pt4.setText(getContext().getString(R.string.stop));
                btn_measure_pt2.setEnabled(false);
                btn_measure_pt3.setEnabled(false);
                btn_measure_pt1.setEnabled(false);
                btn_num = 3;
                if (isSurveying) {
                    MeasureStop();
                    return;
                }
                MeasureStart();
                break;
            case R.id.btn_pt1:
                // The slot is set first because both ClickPointButton and the popup's OK callback
                // read btn_num.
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
            case R.id.btn_pt4:
                btn_num = 3;
                ClickPointButton(m_pt4);
                break;
        }
    }

    /**
     * In stored-point modes (0 and 1) it reloads the shared popup with pointList, preselects pt
     * and shows it; the choice then arrives in OnPopupOkButtonEvent. In realtime mode pt is not
     * read: the point in slot btn_num goes to ShowMeasurePoint, and nothing happens if that slot
     * has not been measured yet.
     */
    private void ClickPointButton(Point3d pt) {
        if (pointType == 0 || pointType == 1) {
            // Reloaded every time because ShowMeasurePoint may have replaced the popup's list with
            // X, Y and Z rows.
            calList.UpdatePointList(pointList);
            calList.UpdateTitle(getContext().getString(R.string.select_point));
            calList.SetSelectedItem(pt);
            calList.show();
        } else {
            if (pointType == 2) {
                if (btn_num == 0) {
                    if (m_pt1 != null) {
                        ShowMeasurePoint(m_pt1);
                    }
                } else {
                    if (btn_num == 1) {
                        if (m_pt2 != null) {
                            ShowMeasurePoint(m_pt2);
                        }
                    } else {
                        if (btn_num == 2) {
                            if (m_pt3 != null) {
                                ShowMeasurePoint(m_pt3);
                            }
                        } else if (btn_num == 3) {
                            if (m_pt4 != null) {
                                ShowMeasurePoint(m_pt4);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds three popup rows labelled with the formatted X, Y and Z. Each row carries the full
     * point, so confirming any row writes the same coordinates back into the slot, with that row's
     * label as the button text.
     */
    private void ShowMeasurePoint(Point3d point) {
        if (point != null) {
            calList.UpdateTitle(getContext().getString(R.string.measure_p));
            ArrayList<CF3Point> mPointList = new ArrayList<>();
            mPointList.add(new CF3Point("X : " + DigitModule.applyDigit(point.getX()), point.getX(), point.getY(), point.getZ()));
            mPointList.add(new CF3Point("Y : " + DigitModule.applyDigit(point.getY()), point.getX(), point.getY(), point.getZ()));
            mPointList.add(new CF3Point("Z : " + DigitModule.applyDigit(point.getZ()), point.getX(), point.getY(), point.getZ()));
            calList.UpdatePointList(mPointList);
            calList.IsMeasureType(true);
            calList.show();
        }
    }

    @Override
    public void OnPopupOkButtonEvent(CF3Point point) {
        if (btn_num == 0) {
            m_pt1 = point.getPoint();
            btn_pt1.setText(point.getName());
        } else {
            if (btn_num == 1) {
                m_pt2 = point.getPoint();
                btn_pt2.setText(point.getName());
            } else {
                if (btn_num == 2) {
                    m_pt3 = point.getPoint();
                    btn_pt3.setText(point.getName());
                } else if (btn_num == 3) {
                    m_pt4 = point.getPoint();
                    btn_pt4.setText(point.getName());
                }
            }
        }
    }

    /**
     * The popup reports its choice as a display string, so it is matched against the same
     * localized resources used for the labels. Switching to design or measured points from another
     * type clears all four slots and reloads the list; picking the current type again keeps the
     * slots. Realtime is handed to StartDeviceConnect.
     */
    private void InitPointTypePopUp() {

        calpointtype = new CalPointTypePopUpDialog(getContext(), 3, true);
        calpointtype.setOnPointTypePopupOkButtonEvent(new CalPointTypePopUpDialog.SelectItemEventListener() {
            @Override
            public void OnPointTypePopupOkButtonEvent(String type) {
                if (type.equals(getContext().getString(R.string.design_p))) {
                    btn_pointType.setText(getContext().getString(R.string.design_p));
                    if (pointType != 1) {
                        m_pt1 = null;
                        m_pt2 = null;
                        m_pt3 = null;
                        m_pt4 = null;
                        btn_pt1.setText("");
                        btn_pt2.setText("");
                        btn_pt3.setText("");
                        btn_pt4.setText("");
                        pointType = 1;
                        GetPointList();
                    }
                    // Hidden in both stored-point cases, even when the type did not change.
                    ll_measureType.setVisibility(View.GONE);
                    ChangeMeasureUI(false);
                } else if (type.equals(getContext().getString(R.string.measure_p))) {
                    btn_pointType.setText(getContext().getString(R.string.measure_p));
                    if (pointType != 0) {
                        m_pt1 = null;
                        m_pt2 = null;
                        m_pt3 = null;
                        m_pt4 = null;
                        btn_pt1.setText("");
                        btn_pt2.setText("");
                        btn_pt3.setText("");
                        btn_pt4.setText("");
                        pointType = 0;
                        GetPointList();
                    }
                    ll_measureType.setVisibility(View.GONE);
                    ChangeMeasureUI(false);
                } else if (type.equals(getContext().getString(R.string.realtime_measure))) {
                    StartDeviceConnect();
                }
            }
        });
    }

    /**
     * When a device is connected, this switches at once to realtime mode through
     * TotalStationConnected. Otherwise it posts, on the calling thread's Looper, a progress dialog
     * kept in MainActivity.pDlg that cannot be cancelled by back or outside touch. The dialog's
     * negative button stops the Bluetooth chat service, ignoring any error, and dismisses it. The
     * host is then asked to connect. pointType is not changed on this path.
     */
    private void StartDeviceConnect() {
        if (Constants.ConnectedDevice) {
            TotalStationConnected();
        } else {
            new Handler().post(new Runnable() {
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
     * The label follows measureType: 1 shows target_2p, anything else target_1p. Choosing single
     * target resets the mode here. Choosing two targets does not set measureType; it opens
     * TwoTarget_Fragment through MainActivity.ReplaceFragment, and measureType becomes 1 only
     * through SetTargetType.
     */
    private void InitMeasureTypePopUp() {
        btn_measureType.setText(getContext().getString(measureType == 1 ? R.string.target_2p : R.string.target_1p));

        calmeasuretype = new CalMeasureTypePopUpDialog(getContext());
        calmeasuretype.setOnMeasureTypePopupOkButtonEvent(new CalMeasureTypePopUpDialog.SelectItemEventListener() {
            @Override
            public void OnMeasureTypePopupOkButtonEvent(int type) {
                if (type == 0) {
                    //1타깃
                    btn_measureType.setText(getContext().getString(R.string.target_1p));
                    measureType = 0;
                    // 2타겟 초기화 버튼 안보여주기
                    btn_twotarget_cancel.setVisibility(View.GONE);

                    // 실시간 측정버튼 다시 보여야 함
                    btn_measure_pt1.setEnabled(true);
                    btn_measure_pt2.setEnabled(true);
                    btn_measure_pt3.setEnabled(true);
                    btn_measure_pt4.setEnabled(true);

                } else if (type == 1) {
                    //2타깃
                    MainActivity.ReplaceFragment(TwoTarget_Fragment.newInstance(), true, "TWOTARGET", 0, R.string.basic_Measure);
                }
            }
        });
    }

    /**
     * Locks every control that could change the mode or the slots while a shot is pending, sets
     * isSurveying and sends the survey commands; onClick has already adjusted the measure buttons.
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
     * Cancels a pending shot. Device type 1 gets STOP; then every button and label is restored and
     * isSurveying is cleared. No point is stored.
     */
    private void MeasureStop() {
        if (Constants.TotalDeviceName == 1) {   //팬탁스는 측정 저장 후 측정 취소
            MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
        }

        btn_measure_pt1.setEnabled(true);
        btn_measure_pt2.setEnabled(true);
        btn_measure_pt3.setEnabled(true);
        btn_measure_pt4.setEnabled(true);

        btn_cal.setEnabled(true);
        btn_Cancel.setEnabled(true);
        btn_pointType.setEnabled(true);
        btn_measureType.setEnabled(true);
        btn_twotarget_cancel.setEnabled(true);

        btn_measure_pt1.setText(String.format(getResources().getString(R.string.point_userinput), "A"));
        btn_measure_pt2.setText(String.format(getResources().getString(R.string.point_userinput), "B"));
        btn_measure_pt3.setText(String.format(getResources().getString(R.string.point_userinput), "C"));
        btn_measure_pt4.setText(String.format(getResources().getString(R.string.point_userinput), "D"));

        isSurveying = false;
    }

    /**
     * Device type 1 gets STOP first. The survey commands are then posted to the main Looper: types
     * 4 and 5 get MESSAGE_INIT_SURVEY followed by MESSAGE_SD_VA_HA, every other type only
     * MESSAGE_INIT_SURVEY. The result comes back later through TotalStationSurveyedDataReceive.
     */
    private void Survey_Start() {

        try {
            if (Constants.TotalDeviceName == 1) {   //팬탁스는 측정 저장 후 측정 취소
                MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (Constants.TotalDeviceName == 5 || Constants.TotalDeviceName == 4) {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_SD_VA_HA);
                    } else {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                    }
                }
            });
        } catch (Exception e) {
            // The try covers only the STOP write and the posting; an exception inside the posted
            // run() happens later, outside it. On failure the UI is restored as in MeasureStop,
            // but no STOP is sent.
            e.getMessage();
            isSurveying = false;

            btn_measure_pt1.setEnabled(true);
            btn_measure_pt2.setEnabled(true);
            btn_measure_pt3.setEnabled(true);
            btn_measure_pt4.setEnabled(true);
            btn_cal.setEnabled(true);
            btn_Cancel.setEnabled(true);
            btn_pointType.setEnabled(true);
            btn_measureType.setEnabled(true);
            btn_twotarget_cancel.setEnabled(true);

            btn_measure_pt1.setText(String.format(getResources().getString(R.string.point_userinput), "A"));
            btn_measure_pt2.setText(String.format(getResources().getString(R.string.point_userinput), "B"));
            btn_measure_pt3.setText(String.format(getResources().getString(R.string.point_userinput), "C"));
            btn_measure_pt4.setText(String.format(getResources().getString(R.string.point_userinput), "D"));
        }
    }

    public void SetTotalStationSurveyEvent() {
        // Makes this fragment the receiver of shot data; onDestroy removes it.
        BlueToothModule.getTotalStationTool().setOnTotalStationDataListener(this);
    }

    /**
     * Enters realtime mode. It clears all four slots and their labels, so points picked from a
     * list do not carry over into shots, then shows the measure controls and registers for data.
     */
    public void TotalStationConnected() {
        m_pt1 = null;
        m_pt2 = null;
        m_pt3 = null;
        m_pt4 = null;
        btn_pt1.setText("");
        btn_pt2.setText("");
        btn_pt3.setText("");
        btn_pt4.setText("");

        btn_pointType.setText(getContext().getString(R.string.realtime_measure));
        pointType = 2;
        ll_measureType.setVisibility(View.VISIBLE);
        ChangeMeasureUI(true);

        SetTotalStationSurveyEvent();
    }

    @Override
    public void TotalStationSurveyedDataReceive(Bundle result_data, int result_code) {
        if (result_code == 1) {
            double[] data_ha = TotalStationParser.getAngleValuePentaxToDMSArray(result_data.getInt("HA"));
            double HA = GL.DMSToDegree((int) data_ha[0], (int) data_ha[1], data_ha[2]);
            double[] data_va = TotalStationParser.getAngleValuePentaxToDMSArray(result_data.getInt("VA"));
            double VA = GL.DMSToDegree((int) data_va[0], (int) data_va[1], data_va[2]);
            // VA is replaced by its complement, e.g. 85 becomes 5 and 90 becomes 0.
            double zVA = 90.0 - VA;
            // The raw distance is scaled by 0.0001, e.g. 123456 becomes 12.3456.
            double SD = result_data.getInt("SD") * 0.0001;
            TotalStationSurveyedDataReceive_measure(HA, zVA, SD);
        }
    }

    /**
     * Turns one shot into coordinates and either stores it or, in two-target mode, collects it. SD
     * is multiplied by 1000 before the polar to Cartesian conversion, e.g. 12.3456 becomes
     * 12345.6. The coordinates are divided by 10 when stored in a slot. If MainActivity.ST has
     * conversion on, its converted point replaces the Cartesian one first.
     */
    public void TotalStationSurveyedDataReceive_measure(double HA, double VA, double SD) {
        double diameter = SD * 1000;
        double dX = FunctionClass.ConvertFromPolarToCartesian_X(diameter, HA, VA);
        double dY = FunctionClass.ConvertFromPolarToCartesian_Y(diameter, HA, VA);
        double dZ = FunctionClass.ConvertFromPolarToCartesian_Z(diameter, HA, VA);
        if (MainActivity.ST.getIsconvert()) {
            Point3d p = new Point3d();
            p = MainActivity.ST.getConvertCoord(dX, dY, dZ);
            dX = p.getX();
            dY = p.getY();
            dZ = p.getZ();
        }

        // 측정타입 1점 > 정반사
        if (measureType == 0) {

            // Single target: the scaled point goes straight into slot btn_num.
            SetMeasurePoint(dX / 10.0, dY / 10.0, dZ / 10.0);
        }
        // 2타겟교회
        else {
            // result_p is computed from every shot but used only after the second one; the shot
            // itself is kept unscaled in indirectPP.
            Point3d sur_point = new Point3d(dX, dY, dZ);
            Point3d result_p = MainActivity.ST.getIndirect_point(sur_point, 1);

            indirectPP.add(sur_point);

            // After the second shot, the error from TwoPointSurveyError is shown in the dialog and
            // the combined point is stored in the slot. The mode then returns to single target.
            // indirectPP is not cleared here; it is renewed when two-target mode is next entered
            // or reset.
            if (indirectPP.size() == 2) {
                double result_error = MainActivity.ST.TwoPointSurveyError(indirectPP);
                // 2 타겟 메시지
                new targetMessage(MainActivity.mCtx, 2, result_error).show();

                SetMeasurePoint(result_p.getX() / 10.0, result_p.getY() / 10.0, result_p.getZ() / 10.0);

                // 1타겟으로 원복
                btn_measureType.setText(getContext().getString(R.string.target_1p));
                measureType = 0;
                // 2타겟 초기화 버튼 안보여주기
                btn_twotarget_cancel.setVisibility(View.GONE);
                // 측정타입 변경 버튼 재활성화
                btn_measureType.setEnabled(true);
            } else {
                // After the first shot nothing is stored yet; the reset button appears and the
                // user is prompted for the second target.
                if (indirectPP.size() == 1) {
                    // 2타겟  > 측점 1번 완료, 2타겟 초기화버튼 보여야함
                    btn_twotarget_cancel.setVisibility(View.VISIBLE);
                    // 2타각 1차 메시지
                    new targetMessage(MainActivity.mCtx, 1, 0).show();
                }
            }
        }

        // Runs after every handled shot, including the first shot of a two-target pair.
        MeasureComplete();
    }

    /**
     * Ends a shot. In single-target mode all four measure buttons come back. While a two-target
     * pair is still open (measureType 1 after the first shot), only the button for slot btn_num is
     * enabled, so the second shot goes to the same slot. After the second shot measureType is
     * already 0, so all four return. Other controls and labels are restored as in MeasureStop.
     */
    private void MeasureComplete() {
        isSurveying = false;
        // 1타겟 정반사
        if (measureType == 0) {
            btn_measure_pt1.setEnabled(true);
            btn_measure_pt2.setEnabled(true);
            btn_measure_pt3.setEnabled(true);
            btn_measure_pt4.setEnabled(true);
        } else {  //2타겟 난반사
            if (btn_num == 0) {
                btn_measure_pt1.setEnabled(true);
            } else {
                if (btn_num == 1) {
                    btn_measure_pt2.setEnabled(true);
                } else {
                    if (btn_num == 2) {
                        btn_measure_pt3.setEnabled(true);
                    } else if (btn_num == 3) {
                        btn_measure_pt4.setEnabled(true);
                    }
                }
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
        btn_measure_pt4.setText(String.format(getResources().getString(R.string.point_userinput), "D"));

    }

    // m_pt 에 출력하기 공통
    private void SetMeasurePoint(double dX, double dY, double dZ) {
        // Stores a new point in slot btn_num and shows only its X on that slot's button; Y and Z
        // are seen through ShowMeasurePoint.
        if (btn_num == 0) {
            m_pt1 = new Point3d(dX, dY, dZ);
            btn_pt1.setText("X :" + DigitModule.applyDigit(dX));
        } else {
            if (btn_num == 1) {
                m_pt2 = new Point3d(dX, dY, dZ);
                btn_pt2.setText("X :" + DigitModule.applyDigit(dX));
            } else {
                if (btn_num == 2) {
                    m_pt3 = new Point3d(dX, dY, dZ);
                    btn_pt3.setText("X :" + DigitModule.applyDigit(dX));
                } else if (btn_num == 3) {
                    m_pt4 = new Point3d(dX, dY, dZ);
                    btn_pt4.setText("X :" + DigitModule.applyDigit(dX));
                }
            }
        }
    }


    /**
     * nType 1 enters two-target mode with an empty shot list and clears MainActivity.ST's indirect
     * points; any other value keeps measureType and only refreshes its label. In both cases the
     * fragment is put into realtime mode without clearing the slots or registering for data, so
     * the views from InitView must already exist.
     */
    public void SetTargetType(int nType) {

        // 2타겟교회변경
        if (nType == 1) {
            btn_measureType.setText(getContext().getString(R.string.target_2p));
            measureType = 1;
            indirectPP = new ArrayList<>();
            MainActivity.ST.ResetIndirectPoint();
        } else {
            // 1타겟교회변경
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
     * Swaps between the A to D labels used with stored points and the A to D measure buttons used
     * in realtime. The fifth label and button stay hidden in both modes; INVISIBLE keeps their
     * layout space and GONE removes it.
     */
    private void ChangeMeasureUI(boolean realTime) {
        if (realTime) {
            txt_pt1.setVisibility(View.GONE);
            txt_pt2.setVisibility(View.GONE);
            txt_pt3.setVisibility(View.GONE);
            txt_pt4.setVisibility(View.GONE);

            txt_pt5.setVisibility(View.GONE);

            btn_measure_pt1.setVisibility(View.VISIBLE);
            btn_measure_pt2.setVisibility(View.VISIBLE);
            btn_measure_pt3.setVisibility(View.VISIBLE);
            btn_measure_pt4.setVisibility(View.VISIBLE);
            btn_measure_pt5.setVisibility(View.INVISIBLE);
        } else {
            txt_pt1.setVisibility(View.VISIBLE);
            txt_pt2.setVisibility(View.VISIBLE);
            txt_pt3.setVisibility(View.VISIBLE);
            txt_pt4.setVisibility(View.VISIBLE);

            txt_pt5.setVisibility(View.INVISIBLE);

            btn_measure_pt1.setVisibility(View.GONE);
            btn_measure_pt2.setVisibility(View.GONE);
            btn_measure_pt3.setVisibility(View.GONE);
            btn_measure_pt4.setVisibility(View.GONE);
            btn_measure_pt5.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses a source, fills pointList and pre-fills slots A to D with its first four entries.
     * With fewer than minSize measured points it switches to design points. If design points are
     * also short, a device connection is started and the mode becomes realtime. E.g. 2 measured
     * and 5 design points give pointType 1 and the five design points; 2 measured and 1 design
     * point give pointType 2, and pointList is not rebuilt.
     */
    private void GetPointList() {
        if (MainActivity.datainfo.pointlist.size() < minSize) {
            btn_pointType.setText(getContext().getString(R.string.design_p));
            pointType = 1;
        }

        if (MainActivity.datainfo_DGN.pointlist.size() < minSize) {
            if (MainActivity.datainfo.pointlist.size() < minSize) {
                // With a device already connected, this call has already switched to realtime and
                // cleared the slots; pointType is set to 2 here for the not-yet-connected case
                // too.
                StartDeviceConnect();
                pointType = 2;
            }
        }

        if (pointType == 0) {
            pointList.clear();
            // Pointname and pointlist are read with the same index, so pointlist must be at least
            // as long as Pointname. Unnamed entries are skipped, which moves later points to lower
            // positions in pointList.
            for (int i = 0; i < MainActivity.datainfo.Pointname.size(); i++) {
                if (!MainActivity.datainfo.Pointname.get(i).isEmpty()) {
                    pointList.add(new CF3Point(MainActivity.datainfo.Pointname.get(i), MainActivity.datainfo.pointlist.get(i).getX(),
                            MainActivity.datainfo.pointlist.get(i).getY(),
                            MainActivity.datainfo.pointlist.get(i).getZ()));
                }
            }
        } else {
            if (pointType == 1) {
                pointList.clear();
                for (int j = 0; j < MainActivity.datainfo_DGN.Pointname.size(); j++) {
                    if (!MainActivity.datainfo_DGN.Pointname.get(j).isEmpty()) {
                        pointList.add(new CF3Point(MainActivity.datainfo_DGN.Pointname.get(j), MainActivity.datainfo_DGN.pointlist.get(j).getX(),
                                MainActivity.datainfo_DGN.pointlist.get(j).getY(),
                                MainActivity.datainfo_DGN.pointlist.get(j).getZ()));
                    }
                }
            }
        }

        // Slots are filled only as far as the list reaches; with fewer than four entries the
        // remaining slots keep whatever value they had.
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

        if (pointList.size() > 3) {
            m_pt4 = pointList.get(3).getPoint();
            if (m_pt4 != null) {
                btn_pt4.setText(pointList.get(3).getName());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the total-station tool when the tool exists, so shot data stops
        // reaching this fragment once it is destroyed.
        if (BlueToothModule.getTotalStationTool() != null) {
            BlueToothModule.getTotalStationTool().removeOnTotalStationDataListener(this);
        }
        super.onDestroy();
    }


    // 2타겟 측정 안내 다이얼로그
    class targetMessage extends Dialog implements View.OnClickListener {
        Button btn_yes;
        TextView tv_title;
        TextView txt_main;
        int _Count = 1;
        double _error = 0;

        /**
         * Notice dialog that can be closed only with OK, because back and outside touches are
         * disabled. count picks the text: 1 prompts for the second target, 2 shows the error
         * followed by mm, and any other value (3 is used) reports cancellation. error is read only
         * when count is 2. requestWindowFeature has to come before setContentView, as Android
         * requires.
         */
        public targetMessage(Context context, int count, double error) {
            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawableResource(R.color.Transparent);
            this.setContentView(R.layout.custom_ok_dialog);

            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
            _Count = count;
            _error = error;
            InitView();
        }

        /**
         * Looks the views up in the dialog's own layout, so it must run after setContentView.
         */
        private void InitView() {
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(getResources().getString(R.string.two_indirect_title));

            txt_main = (TextView) findViewById(R.id.txt_main);
            if (_Count == 1) {
                txt_main.setText(getResources().getString(R.string.two_indirect));
            } else if (_Count == 2) {
                // The error is formatted by DigitModule and shown after the two_indirect_error
                // text.
                String sError = DigitModule.applyDigit(_error);
                txt_main.setText(getResources().getString(R.string.two_indirect_error) + sError + "mm");
            } else {
                txt_main.setText(getResources().getString(R.string.two_indirect_cancel));
            }

            btn_yes = (Button) findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the OK button is wired to this listener, and it simply dismisses the dialog.
            v.requestFocus();
            switch (v.getId()) {
                case R.id.btn_ok:
                    dismiss();
                    break;
            }
        }
    }
}
