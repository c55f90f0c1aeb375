/*
 * Collects four 3D points A, B, C and D and passes them to CalAlgorithm.GetAngleOfTwoLine, showing
 * the four returned values in the 3D, XY, YZ and ZX fields. Each point is either picked from the
 * main or design point lists held on MainActivity, or measured live from a Bluetooth total
 * station. The pointType field selects the source and decides which buttons are shown, while
 * btn_num records which of the four slots the next list pick or survey result fills. In live mode
 * a measure button sends survey commands through MainActivity.mBlueToothModule, and the reply
 * comes back through TotalStationSurveyedDataReceive, which converts the angles and distance to
 * Cartesian coordinates and stores them. Two-target mode gathers two shots in indirectPP before
 * one point is stored.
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
 * Fragment that handles its own clicks, list-popup picks and total-station data. InitView rebinds
 * every widget field each time the view is built, while the point slots and the two mode fields
 * survive as instance state across those rebuilds.
 */
public class CalAng2LineFragment extends Fragment implements View.OnClickListener, PointListPopUpDialog.SelectItemEventListener, TotalStationDataListener{

    public static final String TAG = "CALANG2LINE";
    View mView;
    private BlockSyncEventListener mCallBack;
    Context mCtx;

    /**
     * Smallest point-list size GetPointList accepts before it falls back to another source; four
     * matches the four slots A to D.
     */
    final int minSize = 4;

    /**
     * Choices offered by the list popup. GetPointList rebuilds this same list object in place, and
     * ClickPointButton passes it to UpdatePointList before each show.
     */
    ArrayList<CF3Point> pointList = new ArrayList<CF3Point>();
    /**
     * Static, so every instance shares it. InitView replaces it with a new SolleNor each time the
     * view is built, and the survey handler uses it for the DMS conversion.
     */
    public static SolleNor GL;

    LinearLayout ll_measureType;
    Button btn_pointType;
    Button btn_measureType;
    TextView txt_pt1;
    TextView txt_pt2;
    TextView txt_pt3;
    TextView txt_pt4;

    Button btn_measure_pt1;
    Button btn_measure_pt2;
    Button btn_measure_pt3;
    Button btn_measure_pt4;

    TextView txt_3d;
    TextView txt_xy;
    TextView txt_yz;
    TextView txt_zx;

    Button btn_cal;
    Button btn_Cancel;

    Button btn_pt1;
    Button btn_pt2;
    Button btn_pt3;
    Button btn_pt4;

    /**
     * Slots for points A to D. Null means the slot is not set, and the calculate button refuses to
     * run until all four are non-null.
     */
    Point3d m_pt1;
    Point3d m_pt2;
    Point3d m_pt3;
    Point3d m_pt4;

    int pointType = 0;	//0 : [측정점] 선택 1 : [설계점] 선택 2:[실시간 측정]
    int measureType = 0; // 0:1Target  1:2Target

    PointListPopUpDialog calList;
    CalPointTypePopUpDialog calpointtype;
    CalMeasureTypePopUpDialog calmeasuretype;

    /**
     * Index 0 to 3 of the slot that the next popup pick or survey result writes into; each point
     * or measure button sets it before starting its action.
     */
    int btn_num;
    /**
     * Raw shots gathered in two-target mode. A point is stored once the list holds two, and
     * SetTargetType(1) starts a fresh list.
     */
    ArrayList<Point3d> indirectPP;

    /**
     * Returns a fragment with an empty argument bundle; nothing in this class reads the arguments.
     */
    public static CalAng2LineFragment newInstance() {
        Bundle args = new Bundle();
        CalAng2LineFragment fragment = new CalAng2LineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view retained from an earlier creation is detached from its old parent and replaced by
        // a fresh inflation. If it has no parent, the cast call throws and the catch inflates
        // anyway, so every path ends with a new view that InitView then binds.
        if(mView == null)
            mView = inflater.inflate(R.layout.calculate_angle_between_twoline_fragment, container, false);
        else {
            try{
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.calculate_angle_between_twoline_fragment, container, false);
            }catch(Exception e){
                mView = inflater.inflate(R.layout.calculate_angle_between_twoline_fragment, container, false);
            }
        }

        InitView();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        // The host context must implement BlockSyncEventListener, or this cast throws; mCallBack
        // is used later to ask the host to connect a device.
        mCallBack = (BlockSyncEventListener) getContext();
        mCtx = getContext();
    }

    /**
     * Binds every widget of the newly inflated view, restores labels for the current pointType and
     * slots, and creates the three popups. It runs on each onCreateView, so the dialogs and GL are
     * rebuilt each time.
     */
    private void InitView()
    {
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

        txt_pt1.setText(String.format(getResources().getString(R.string.point_userinput), "A"));
        txt_pt2.setText(String.format(getResources().getString(R.string.point_userinput), "B"));
        txt_pt3.setText(String.format(getResources().getString(R.string.point_userinput), "C"));
        txt_pt4.setText(String.format(getResources().getString(R.string.point_userinput), "D"));

        txt_3d = (TextView) mView.findViewById(R.id.txt_3d);
        txt_xy = (TextView) mView.findViewById(R.id.txt_xy);
        txt_yz = (TextView) mView.findViewById(R.id.txt_yz);
        txt_zx = (TextView) mView.findViewById(R.id.txt_zx);

        btn_cal = (Button) mView.findViewById(R.id.btn_cal);
        btn_cal.setOnClickListener(this);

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
        btn_measure_pt1.setText(String.format(getResources().getString(R.string.point_userinput), "A"));
        btn_measure_pt1.setVisibility(View.GONE);

        btn_measure_pt2 = (Button) mView.findViewById(R.id.btn_measure_pt2);
        btn_measure_pt2.setOnClickListener(this);
        btn_measure_pt2.setText(String.format(getResources().getString(R.string.point_userinput), "B"));
        btn_measure_pt2.setVisibility(View.GONE);

        btn_measure_pt3 = (Button) mView.findViewById(R.id.btn_measure_pt3);
        btn_measure_pt3.setOnClickListener(this);
        btn_measure_pt3.setText(String.format(getResources().getString(R.string.point_userinput), "C"));
        btn_measure_pt3.setVisibility(View.GONE);

        btn_measure_pt4 = (Button) mView.findViewById(R.id.btn_measure_pt4);
        btn_measure_pt4.setOnClickListener(this);
        btn_measure_pt4.setVisibility(View.GONE);
        btn_measure_pt4.setText(String.format(getResources().getString(R.string.point_userinput), "D"));

        btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);

        GL = new SolleNor();

        // Reset on every view build, so a half-finished two-target pair is dropped when the view
        // is recreated.
        indirectPP = new ArrayList<>();

        // Label choice: 1 gives the design label, 2 the real-time label, and any other value the
        // measured-point label.
        btn_pointType.setText(getContext().getString(pointType == 1 ? R.string.design_p : pointType == 2 ? R.string.realtime_measure : R.string.measure_p));
        // In the list modes the list is reloaded. This may also change pointType and overwrite the
        // slots with the first four list points.
        if(pointType != 2){
            GetPointList();
        }

        ll_measureType.setVisibility(View.GONE);
        btn_num = 0;
        // The popup is built over pointList only after GetPointList has filled it.
        calList = new PointListPopUpDialog(getContext(), pointList);
        calList.setOnPopupOkButtonEvent(this);

        // In live mode the slots keep their measured points across view rebuilds, so each set
        // slot's X value is written back to its button here.
        if(pointType == 2)
        {
            ll_measureType.setVisibility(View.VISIBLE);
            ChangeMeasureUI(true);
            if(m_pt1 != null)
            {
                btn_pt1.setText("X :" + DigitModule.applyDigit(m_pt1.getX()));
            }
            if(m_pt2 != null)
            {
                btn_pt2.setText("X :" + DigitModule.applyDigit(m_pt2.getX()));
            }
            if(m_pt3 != null)
            {
                btn_pt3.setText("X :" + DigitModule.applyDigit(m_pt3.getX()));
            }
            if(m_pt4 != null)
            {
                btn_pt4.setText("X :" + DigitModule.applyDigit(m_pt4.getX()));
            }
        }

        InitPointTypePopUp();
        InitMeasureTypePopUp();

        // Registers for survey data only when a device is already connected. The real-time branch
        // of the point-type popup and TotalStationConnected also register it.
        if(Constants.ConnectedDevice){
            SetTotalStationSurveyEvent();
        }
    }

    @Override
    public void onClick(View v) {
        int btnName = v.getId();

        switch(btnName)
        {
            case R.id.btn_cal:
                // GetAngleOfTwoLine fills dbAngles; the four entries are read in the order 3D, XY,
                // YZ, ZX.
                ArrayList<OutDouble> dbAngles = new ArrayList<OutDouble>();
                ArrayList<Point3d> arrList = new ArrayList<Point3d>();

                // Both checks return before the algorithm runs: all four slots must be set, and
                // each line needs two distinct endpoints under Point3d.equals (A not equal to B, C
                // not equal to D). A may still equal C.
                if(m_pt1 == null || m_pt2 == null || m_pt3 == null || m_pt4 == null)
                {
                    Toast.makeText(getContext(), getContext().getString(R.string.need_select_point), Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(m_pt1.equals(m_pt2) || m_pt3.equals(m_pt4))
                {
                    Toast.makeText(getContext(), getContext().getString(R.string.same_point_selected), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Added in the order A, B, C, D, matching the A-B and C-D pairs checked above.
                arrList.add(m_pt1);
                arrList.add(m_pt2);
                arrList.add(m_pt3);
                arrList.add(m_pt4);

                CalAlgorithm.GetAngleOfTwoLine(arrList, dbAngles);
                // Each value is formatted by DigitModule.getdoubleRound with 4 as its first
                // argument. Indexes 0 to 3 must all have been filled by the call above, or get
                // throws IndexOutOfBoundsException.
                txt_3d.setText(DigitModule.getdoubleRound(4, dbAngles.get(0).getValue()));
                txt_xy.setText(DigitModule.getdoubleRound(4, dbAngles.get(1).getValue()));
                txt_yz.setText(DigitModule.getdoubleRound(4, dbAngles.get(2).getValue()));
                txt_zx.setText(DigitModule.getdoubleRound(4, dbAngles.get(3).getValue()));
                break;
            // Each list button records its slot, then opens the picker with that slot's current
            // point preselected.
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
            case R.id.btn_pt4:
                btn_num = 3;
                ClickPointButton(m_pt4);
                break;
            // Each measure button records its slot and disables the other three. MeasureStart then
            // disables all of them, along with the mode and action buttons, until the reading is
            // handled.
            case R.id.btn_measure_pt1: //실시간 측정 A버튼
                btn_num = 0;
                btn_measure_pt2.setEnabled(false);
                btn_measure_pt3.setEnabled(false);
                btn_measure_pt4.setEnabled(false);
                MeasureStart();
                break;
            case R.id.btn_measure_pt2: // 실시간 측정 B버튼
                btn_num = 1;
                btn_measure_pt1.setEnabled(false);
                btn_measure_pt3.setEnabled(false);
                btn_measure_pt4.setEnabled(false);
                MeasureStart();
                break;
            case R.id.btn_measure_pt3: // 실시간 측정 C버튼
                btn_num = 2;
                btn_measure_pt1.setEnabled(false);
                btn_measure_pt2.setEnabled(false);
                btn_measure_pt4.setEnabled(false);
                MeasureStart();
                break;
            case R.id.btn_measure_pt4: // 실시간 측정 D버튼  
                btn_num = 3;
                btn_measure_pt1.setEnabled(false);
                btn_measure_pt3.setEnabled(false);
                btn_measure_pt2.setEnabled(false);
                MeasureStart();
                break;
            // Cancel defers to the activity's back handling.
            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;
            // Each popup is preselected with the current mode so it opens on the active choice.
            case R.id.btn_pointType:
                calpointtype.SetSelectedItem(pointType);
                calpointtype.show();
                break;
            case R.id.btn_measureType:
                calmeasuretype.SetSelectedItem(measureType);
                calmeasuretype.show();
                break;
        }
    }

    /**
     * In the list modes the popup gets the current list and the slot's point before showing. In
     * real-time mode ChangeMeasureUI(true) disables the list buttons, and the toast branch only
     * shows a notice without setting a point.
     */
    private void ClickPointButton(Point3d point){
        //pointType [측정점] 선택 1 : [설계점] 선택 2:[실시간 측정]
        if(pointType == 0 || pointType == 1){
            calList.UpdatePointList(pointList);
            calList.SetSelectedItem(point);
            calList.show();
        }
        else if(pointType == 2){
            Toast.makeText(getContext(), "실시간 측정 구현 중", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnPopupOkButtonEvent(CF3Point point) {
        if(btn_num == 0)
        {
            m_pt1 = point.getPoint();
            btn_pt1.setText(point.name);
        }
        else if(btn_num == 1)
        {
            m_pt2 = point.getPoint();
            btn_pt2.setText(point.name);
        }
        else if(btn_num == 2)
        {
            m_pt3 = point.getPoint();
            btn_pt3.setText(point.name);
        }
        else if(btn_num == 3)
        {
            m_pt4 = point.getPoint();
            btn_pt4.setText(point.name);
        }
    }

    private void InitPointTypePopUp()
    {
        // The popup is built with 4 and true as arguments. Choices are matched by comparing the
        // returned text with localized strings, so the dialog's labels must equal these resources.
        calpointtype = new CalPointTypePopUpDialog(getContext(), 4, true);
        calpointtype.setOnPointTypePopupOkButtonEvent(new CalPointTypePopUpDialog.SelectItemEventListener() {
            @Override
            public void OnPointTypePopupOkButtonEvent(String item) {
                if(item.equals(getContext().getString(R.string.design_p)))
                {
                    btn_pointType.setText(getContext().getString(R.string.design_p));
                    // Slots are cleared only when the source actually changes, so re-picking the
                    // active source keeps the current points. GetPointList then refills the first
                    // four and may switch pointType again if a list has fewer than minSize
                    // entries.
                    if(pointType != 1)
                    {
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
                    ll_measureType.setVisibility(View.GONE);
                    ChangeMeasureUI(false);
                }
                else if(item.equals(getContext().getString(R.string.measure_p)))
                {
                    btn_pointType.setText(getContext().getString(R.string.measure_p));
                    if(pointType != 0)
                    {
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
                }
                else if(item.equals(getContext().getString(R.string.realtime_measure)))
                {
                    // With a connected device, real-time mode is entered at once. Unlike the list
                    // branches, this leaves the slots as they are.
                    if(Constants.ConnectedDevice){
                        btn_pointType.setText(getContext().getString(R.string.realtime_measure));
                        pointType = 2;
                        ll_measureType.setVisibility(View.VISIBLE);
                        ChangeMeasureUI(true);
                        SetTotalStationSurveyEvent();
                    }else{
                        //연결설정
                        new Handler().post(new Runnable()
                        {
                            public void run()
                            {
                                MainActivity.pDlg = new ProgressDialog(mCtx);
                                MainActivity.pDlg.setMessage(getResources().getString(R.string.CONNECTING));
                                MainActivity.pDlg.setCancelable(false);
                                // The stop button tries to stop the Bluetooth chat service. Any
                                // exception from that call is swallowed, so the dialog is
                                // dismissed either way.
                                MainActivity.pDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "중지", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        try
                                        {
                                            MainActivity.mBlueToothModule.mChatService.stop();
                                        }
                                        catch (Exception e)
                                        {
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
            }
        });
    }

    private void InitMeasureTypePopUp(){
        // The label follows measureType, so a rebuilt view shows the kept mode.
        btn_measureType.setText(getContext().getString(measureType == 1 ? R.string.target_2p : R.string.target_1p));
        calmeasuretype = new CalMeasureTypePopUpDialog(getContext());
        calmeasuretype.setOnMeasureTypePopupOkButtonEvent(new CalMeasureTypePopUpDialog.SelectItemEventListener() {

            @Override
            public void OnMeasureTypePopupOkButtonEvent(int index) {
                // Index 0 returns to single-target mode at once. Index 1 does not set measureType
                // here; it replaces this screen with TwoTarget_Fragment, and SetTargetType(1) is
                // what switches to two-target mode.
                if(index == 0)
                {
                    btn_measureType.setText(getContext().getString(R.string.target_1p));
                    measureType = 0;
                }
                else if(index == 1)
                {
                    MainActivity.ReplaceFragment(TwoTarget_Fragment.newInstance(), true,"TWOTARGET",0, R.string.basic_Measure);
                }
            }
        });
    }

    /**
     * Registers this fragment as the listener on the shared total station tool; onDestroy removes
     * it.
     */
    public void SetTotalStationSurveyEvent(){
        BlueToothModule.getTotalStationTool().setOnTotalStationDataListener(this);
    }

    /**
     * Connecting switches to real-time mode and clears the points picked from a list.
     */
    public void TotalStationConnected() {
        // Clearing here also drops points measured earlier in real-time mode. The listener is
        // registered again so survey replies reach this fragment.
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

    /**
     * Type 1 enters two-target mode with an empty shot list and calls ResetIndirectPoint on
     * MainActivity.ST; any other type keeps measureType and only refreshes its label. Either way
     * the screen is put into real-time mode with the measure buttons shown.
     */
    public void SetTargetType(int type)
    {
        if(type == 1)
        {
            btn_measureType.setText(getContext().getString(R.string.target_2p));
            measureType = 1;
            indirectPP = new ArrayList<>();
            MainActivity.ST.ResetIndirectPoint();
        }
        else
        {
            if(measureType == 0)
            {
                btn_measureType.setText(getContext().getString(R.string.target_1p));
            }
            else if(measureType == 1)
            {
                btn_measureType.setText(getContext().getString(R.string.target_2p));
            }
        }

        btn_pointType.setText(getContext().getString(R.string.realtime_measure));
        pointType = 2;
        ChangeMeasureUI(true);
    }

    /**
     * True hides the A to D captions, shows and enables the four measure buttons, and disables the
     * list buttons so they only display the measured X. False does the reverse and hides the
     * measure buttons. ll_measureType is left to the callers.
     */
    private void ChangeMeasureUI(boolean bMeasure){
        if(bMeasure){
            txt_pt1.setVisibility(View.GONE);
            txt_pt2.setVisibility(View.GONE);
            txt_pt3.setVisibility(View.GONE);
            txt_pt4.setVisibility(View.GONE);

            btn_measure_pt1.setVisibility(View.VISIBLE);
            btn_measure_pt2.setVisibility(View.VISIBLE);
            btn_measure_pt3.setVisibility(View.VISIBLE);
            btn_measure_pt4.setVisibility(View.VISIBLE);

            btn_measure_pt1.setEnabled(true);
            btn_measure_pt2.setEnabled(true);
            btn_measure_pt3.setEnabled(true);
            btn_measure_pt4.setEnabled(true);

            btn_pt1.setEnabled(false);
            btn_pt2.setEnabled(false);
            btn_pt3.setEnabled(false);
            btn_pt4.setEnabled(false);
        }else{
            txt_pt1.setVisibility(View.VISIBLE);
            txt_pt2.setVisibility(View.VISIBLE);
            txt_pt3.setVisibility(View.VISIBLE);
            txt_pt4.setVisibility(View.VISIBLE);

            btn_measure_pt1.setVisibility(View.GONE);
            btn_measure_pt2.setVisibility(View.GONE);
            btn_measure_pt3.setVisibility(View.GONE);
            btn_measure_pt4.setVisibility(View.GONE);

            btn_pt1.setEnabled(true);
            btn_pt2.setEnabled(true);
            btn_pt3.setEnabled(true);
            btn_pt4.setEnabled(true);
        }
    }

    /**
     * Set by MeasureStart while a survey is pending; the result handler or a failed start clears
     * it.
     */
    boolean isSurveying = false;
    /**
     * Locks every control so no other slot, mode change, calculation or cancel can interleave with
     * the pending survey. Only TotalStationSurveyedDataReceive_measure or the catch in
     * Survey_Start re-enables them.
     */
    private void MeasureStart(){
        btn_measure_pt1.setEnabled(false);
        btn_measure_pt2.setEnabled(false);
        btn_measure_pt3.setEnabled(false);
        btn_measure_pt4.setEnabled(false);

        btn_cal.setEnabled(false);
        btn_Cancel.setEnabled(false);
        btn_pointType.setEnabled(false);
        btn_measureType.setEnabled(false);

        isSurveying = true;
        Survey_Start();
    }

    private void Survey_Start(){
        try
        {
            // For device type 1, a STOP command is written first, synchronously on the calling
            // thread.
            if(Constants.TotalDeviceName == 1)
            {
                MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
            }

            // The start commands are posted to the main looper, so they are sent after the current
            // click handling returns.
            Handler mm_handler = new Handler(Looper.getMainLooper());
            mm_handler.post(new Runnable() {
                @Override
                public void run() {
                    // device types 4 and 5 need an extra command after the start command
                    if (Constants.TotalDeviceName == 5 || Constants.TotalDeviceName == 4)
                    {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_SD_VA_HA);
                    } else {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                    }
                }
            });
        }
        catch(Exception ex){
            // On a failure in the STOP write or the post call, the lock taken by MeasureStart is
            // undone so the user can retry.
            String strEx = ex.getMessage();
            isSurveying = false;
            btn_measure_pt1.setEnabled(true);
            btn_measure_pt2.setEnabled(true);
            btn_measure_pt3.setEnabled(true);
            btn_measure_pt4.setEnabled(true);

            btn_cal.setEnabled(true);
            btn_Cancel.setEnabled(true);
            btn_pointType.setEnabled(true);
            btn_measureType.setEnabled(true);
        }
    }

    @Override
    public void TotalStationSurveyedDataReceive(Bundle bData, int cmd) {
        // Only cmd 1 is handled; HA, VA and SD are read from the Bundle as ints.
        if(cmd == 1){
            double ha, va, sd;
            // Raw HA is in the instrument's packed angle format; it is unpacked to degrees,
            // minutes and seconds before SolleNor turns it into decimal degrees.
            double[] haDms = TotalStationParser.getAngleValuePentaxToDMSArray(bData.getInt("HA"));
            ha = GL.DMSToDegree((int) haDms[0], (int) haDms[1], haDms[2]);

            double[] vaDms = TotalStationParser.getAngleValuePentaxToDMSArray(bData.getInt("VA"));
            // Subtracted from 90: if DMSToDegree returns 85.5 for 85°30'00", va is 4.5; a reading
            // of exactly 90° gives 0.
            va = 90 - GL.DMSToDegree((int) vaDms[0], (int) vaDms[1], vaDms[2]);

            // Scaled by 0.0001, so a raw SD of 123456 becomes 12.3456.
            sd = (double)bData.getInt("SD") * 0.0001;

            TotalStationSurveyedDataReceive_measure(ha, va, sd);
        }
    }

    public void TotalStationSurveyedDataReceive_measure(double ha, double va, double sd){
        double x = 0.0;
        double y = 0.0;
        double z = 0.0;
        // Multiplied by 1000 before the polar conversion: 12.3456 becomes 12345.6. Together with
        // the earlier scaling, the raw integer is divided by 10 overall.
        sd = sd * 1000;

        x = FunctionClass.ConvertFromPolarToCartesian_X(sd, ha, va);
        y = FunctionClass.ConvertFromPolarToCartesian_Y(sd, ha, va);
        z = FunctionClass.ConvertFromPolarToCartesian_Z(sd, ha, va);

        // Single target: coordinates are divided by 10 before storage, so a converted x of 12345.6
        // is stored as 1234.56.
        if(measureType == 0) // 1target
        {
            SetMeasurePoint(x / 10, y / 10, z / 10);
        }
        else { //2target
            // Two-target: the undivided shot is appended. iPoint is computed from each shot with
            // argument 1, but it is used only when the second shot completes the pair.
            Point3d pt = new Point3d(x, y, z);
            Point3d iPoint = MainActivity.ST.getIndirect_point(pt, 1);
            indirectPP.add(pt);

            // On the second shot the pair error is shown in a dialog, iPoint is stored divided by
            // 10, and the mode returns to single-target. The first shot only shows the prompt
            // dialog. With more than two entries, neither branch runs and nothing is stored.
            if(indirectPP.size() == 2)
            {
                double error = MainActivity.ST.TwoPointSurveyError(indirectPP);
                new targetMessage(MainActivity.mCtx,2, error).show();
                SetMeasurePoint(iPoint.getX()/10, iPoint.getY()/10, iPoint.getZ()/10);
                btn_measureType.setText(getContext().getString(R.string.target_1p));
                measureType = 0;
            }
            else if(indirectPP.size() == 1)
            {
                new targetMessage(MainActivity.mCtx,1, 0).show();
            }
        }
        // Reached for every handled reply, including the first of two shots, so the user can
        // trigger the second shot.
        isSurveying = false;
        btn_measure_pt1.setEnabled(true);
        btn_measure_pt2.setEnabled(true);
        btn_measure_pt3.setEnabled(true);
        btn_measure_pt4.setEnabled(true);

        btn_cal.setEnabled(true);
        btn_Cancel.setEnabled(true);
        btn_pointType.setEnabled(true);
        btn_measureType.setEnabled(true);
    }

    /**
     * Stores a new point in slot btn_num and shows only its X on the list button, through
     * DigitModule.applyDigit. A btn_num outside 0 to 3 is ignored.
     */
    private void SetMeasurePoint(double x, double y, double z)
    {
        if(btn_num == 0) //A버튼
        {
            m_pt1 = new Point3d(x, y, z);
            btn_pt1.setText("X :" + DigitModule.applyDigit(x));
        }
        else if(btn_num == 1) //B버튼
        {
            m_pt2 = new Point3d(x, y, z);
            btn_pt2.setText("X :" + DigitModule.applyDigit(x));
        }
        else if(btn_num == 2) //C버튼
        {
            m_pt3 = new Point3d(x, y, z);
            btn_pt3.setText("X :" + DigitModule.applyDigit(x));
        }
        else if(btn_num == 3) //D버튼
        {
            m_pt4 = new Point3d(x, y, z);
            btn_pt4.setText("X :" + DigitModule.applyDigit(x));
        }
    }

    private void GetPointList(){
        // Source fallback: a main list under minSize switches to design, and both under minSize
        // switches to real-time. For example, main 3 and design 10 uses the design list; main 3
        // and design 2 gives real-time, and pointList is not rebuilt. This overrides an explicit
        // choice of measured points.
        if(MainActivity.datainfo.pointlist.size() < minSize)
        {
            btn_pointType.setText(getContext().getString(R.string.design_p));
            pointType = 1;
        }
        if(MainActivity.datainfo_DGN.pointlist.size() < minSize && MainActivity.datainfo.pointlist.size() < minSize)
        {
            btn_pointType.setText(getContext().getString(R.string.realtime_measure));
            pointType = 2;
        }

        if(pointType == 0) // main list
        {
            pointList.clear();
            // Names and coordinates are read by the same index, so Pointname and pointlist must be
            // parallel. Entries with an empty name are skipped, which can leave pointList with
            // fewer than four points even after the minSize check passed.
            for(int i = 0 ; i < MainActivity.datainfo.Pointname.size() ; i++)
            {
                if(!MainActivity.datainfo.Pointname.get(i).isEmpty())
                {
                    pointList.add(new CF3Point(MainActivity.datainfo.Pointname.get(i),
                            MainActivity.datainfo.pointlist.get(i).getX(),
                            MainActivity.datainfo.pointlist.get(i).getY(),
                            MainActivity.datainfo.pointlist.get(i).getZ()));
                }
            }
        }
        else if(pointType == 1) // design list
        {
            pointList.clear();
            for(int i = 0 ; i < MainActivity.datainfo_DGN.Pointname.size() ; i++)
            {
                if(!MainActivity.datainfo_DGN.Pointname.get(i).isEmpty())
                {
                    pointList.add(new CF3Point(MainActivity.datainfo_DGN.Pointname.get(i),
                            MainActivity.datainfo_DGN.pointlist.get(i).getX(),
                            MainActivity.datainfo_DGN.pointlist.get(i).getY(),
                            MainActivity.datainfo_DGN.pointlist.get(i).getZ()));
                }
            }
        }

        // Prefills slots A to D from the first four entries in list order. Slots beyond the list
        // size keep their earlier values.
        if(pointList.size() > 0) {
            m_pt1 = pointList.get(0).getPoint();
            if(m_pt1 != null)
            {
                btn_pt1.setText(pointList.get(0).getName());
            }
        }
        if(pointList.size() > 1) {
            m_pt2 = pointList.get(1).getPoint();
            if(m_pt2 != null)
            {
                btn_pt2.setText(pointList.get(1).getName());
            }
        }
        if(pointList.size() > 2) {
            m_pt3 = pointList.get(2).getPoint();
            if(m_pt3 != null)
            {
                btn_pt3.setText(pointList.get(2).getName());
            }
        }
        if(pointList.size() > 3) {
            m_pt4 = pointList.get(3).getPoint();
            if(m_pt4 != null)
            {
                btn_pt4.setText(pointList.get(3).getName());
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // The listener is removed before the super call, and only when the tool exists, so later
        // survey replies no longer reach this fragment.
        if(BlueToothModule.getTotalStationTool() != null)
        {
            BlueToothModule.getTotalStationTool().removeOnTotalStationDataListener(this);
        }
        super.onDestroy();
        // The popups are created in InitView, so this relies on the view having been built at
        // least once.
        calList.dismiss();
        calpointtype.dismiss();
        calmeasuretype.dismiss();
        calList = null;
        calpointtype = null;
        calmeasuretype = null;
    }

    /**
     * Non-cancelable OK dialog that reports two-target progress. Count 1 shows the two_indirect
     * text, count 2 shows the two_indirect_error text followed by the error through
     * DigitModule.applyDigit and "mm", and any other count shows the two_indirect_cancel text.
     */
    class targetMessage extends Dialog implements View.OnClickListener
    {
        TextView tv_title;
        TextView txt_main;

        Button btn_yes;
        int _Count = 1;
        double _error = 0.0;

        public targetMessage(Context context, int count, double err) {
            super(context);

            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawableResource(R.color.Transparent);
            // The content is set before InitView so that findViewById resolves against
            // custom_ok_dialog. Back and outside touches are disabled, so only OK closes the
            // dialog.
            this.setContentView(R.layout.custom_ok_dialog);
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
            _Count = count;
            _error = err;
            InitView();
        }

        private void InitView()
        {
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText("확인");

            txt_main = (TextView) findViewById(R.id.txt_main);
            if(_Count == 1)
            {
                txt_main.setText(CalAng2LineFragment.this.getResources().getString(R.string.two_indirect));
            }else if(_Count == 2)
            {
                String str = DigitModule.applyDigit(_error);
                txt_main.setText(CalAng2LineFragment.this.getResources().getString(R.string.two_indirect_error) + str  + "mm");
            }
            else{
                txt_main.setText(CalAng2LineFragment.this.getResources().getString(R.string.two_indirect_cancel));
            }

            btn_yes = (Button) findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the OK button is handled; it dismisses the dialog.
            view.requestFocus();

            switch (view.getId())
            {
                case R.id.btn_ok:
                    this.dismiss();
            }
        }

    }
}
