/*
 * Lets the user choose three points A, B and C, fits a circle through them and shows its center X,
 * Y and Z. The points come from one of two stored point lists, or in real-time mode from
 * total-station shots that arrive through a listener and are turned from polar into Cartesian
 * coordinates. The fields m_pt1 to m_pt3 hold the chosen points, and btn_num decides which of them
 * a popup result or an incoming shot fills. Each point or measure button must therefore set
 * btn_num before it opens a popup or starts a survey. pointType picks the source and measureType
 * picks one-shot or two-shot measuring; in two-shot mode two successive shots go through
 * MainActivity.ST before one point is stored.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import solleNor.SolleNor;
import solleNor.OutDouble;

import java.util.ArrayList;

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
import kr.co.belteza.blocksync.Resection.MinimumZoneCircleFitting;
import kr.co.belteza.blocksync.Resection.Point3d;
import kr.co.belteza.blocksync.TotalStation.TotalStationControlTool;
import kr.co.belteza.blocksync.TotalStation.TotalStationDataListener;
import kr.co.belteza.blocksync.TotalStation.TotalStationParser;

public class CalCenterCircleFragment extends Fragment implements View.OnClickListener
        , PointListPopUpDialog.SelectItemEventListener, TotalStationDataListener {
    public static final String TAG = "CALCIRCLE";
    /**
     * Fewest entries a stored list needs before GetPointList will use it; its offsets also set how
     * many of the three slots GetPointList fills.
     */
    final int minSize = 3;
    View mView;
    Button btn_pt1;
    Button btn_pt2;
    Button btn_pt3;
    TextView txt_pt1;
    TextView txt_pt2;
    TextView txt_pt3;
    Button btn_cal;
    Button btn_Cancel;
    Button btn_measureType;
    Button btn_measure_pt1;
    Button btn_measure_pt2;
    Button btn_measure_pt3;
    Button btn_twotarget_cancel;
    Point3d m_pt1;
    Point3d m_pt2;
    Point3d m_pt3;
    LinearLayout ll_measureType;
    TextView txt_x;
    TextView txt_y;
    TextView txt_z;
    /**
     * Slot index (0 for A, 1 for B, 2 for C) that OnPopupOkButtonEvent and SetMeasurePoint write
     * into; every point or measure button sets it first.
     */
    int btn_num;
    /**
     * Shared static instance, rebuilt on every InitView; TotalStationSurveyedDataReceive uses it
     * to turn degree, minute and second parts into decimal degrees.
     */
    public static SolleNor GL;
    /**
     * Raw shots collected in two-target mode; it is emptied whenever a new two-target run starts
     * or is cancelled, and a second entry completes the run.
     */
    ArrayList<Point3d> indirectPP;
    private BlockSyncEventListener mCallBack;
    Button btn_pointType;
    // 포인트 타입 설정(기준점이나 측량점)
    PointListPopUpDialog calList;
    CalPointTypePopUpDialog calpointtype;
    // 측정 타입(1타겟/2타겟) 설정용 팝업
    CalMeasureTypePopUpDialog calmeasuretype;
    /**
     * Named points of the active stored list; GetPointList refills it, and the point popup shows
     * it whenever a list source is active.
     */
    ArrayList<CF3Point> pointList = new ArrayList<CF3Point>();
    /**
     * Source of the three points: 0 is the list in MainActivity.datainfo, 1 the list in
     * MainActivity.datainfo_DGN, and 2 real-time shots from the total station.
     */
    int pointType = 0;
    // 0 : 계획고, 1 : 설계고
    int measureType = 0;
    /**
     * Set to true by MeasureStart, and back to false when a shot is handled or the survey command
     * fails to start.
     */
    boolean isSurveying = false;
    public CalCenterCircleFragment() {
    }

    public static CalCenterCircleFragment newInstance() {
        Bundle args = new Bundle();
        CalCenterCircleFragment fragment = new CalCenterCircleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The fragment instance and its point fields outlive the view, so a fresh layout is inflated
     * each time. A view left over from earlier is first detached from its old parent. If it has no
     * parent, the cast on a null parent throws, and the catch inflates anyway.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(mView == null){
            mView = inflater.inflate(R.layout.calculate_center_of_circle_fragment, container, false);
        }else {
            try{
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.calculate_center_of_circle_fragment, container, false);
            }catch (Exception e){
                mView = inflater.inflate(R.layout.calculate_center_of_circle_fragment, container, false);
            }
        }
        InitView();
        return mView;
    }

    /**
     * The host context is cast to BlockSyncEventListener, so the hosting activity must implement
     * it; otherwise this throws ClassCastException.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            mCallBack = (BlockSyncEventListener) getContext();
    }

    /**
     * Binds all widgets and restores the UI from the surviving fields. The order matters:
     * GetPointList may change pointType and fill pointList before the point popup is built on that
     * list, and the popups are created only after the buttons exist. When a list source is active,
     * every rebuild reloads the list and replaces A, B and C with its first entries.
     */
    private void InitView(){
        ll_measureType = mView.findViewById(R.id.ll_measureType);
        ll_measureType.setVisibility(View.GONE);
        txt_pt1 = mView.findViewById(R.id.txt_pt1);
        txt_pt2 = mView.findViewById(R.id.txt_pt2);
        txt_pt3 = mView.findViewById(R.id.txt_pt3);
        txt_pt1.setText(String.format(getResources().getString(R.string.point_userinput),"A"));
        txt_pt2.setText(String.format(getResources().getString(R.string.point_userinput),"B"));
        txt_pt3.setText(String.format(getResources().getString(R.string.point_userinput),"C"));
        txt_x = mView.findViewById(R.id.txt_x);
        txt_y = mView.findViewById(R.id.txt_y);
        txt_z = mView.findViewById(R.id.txt_z);


        btn_pointType = mView.findViewById(R.id.btn_pointType);
        btn_pointType.setOnClickListener(this);
        btn_measureType = mView.findViewById(R.id.btn_measureType);
        btn_measureType.setOnClickListener(this);
        btn_cal =  mView.findViewById(R.id.btn_cal);
        btn_cal.setOnClickListener(this);
        btn_Cancel =  mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);
        btn_pt1 = mView.findViewById(R.id.btn_pt1);
        btn_pt2 = mView.findViewById(R.id.btn_pt2);
        btn_pt3 = mView.findViewById(R.id.btn_pt3);
        btn_pt1.setOnClickListener(this);
        btn_pt2.setOnClickListener(this);
        btn_pt3.setOnClickListener(this);

        btn_measure_pt1 = mView.findViewById(R.id.btn_measure_pt1);
        btn_measure_pt1.setOnClickListener(this);
        btn_measure_pt1.setVisibility(View.GONE);
        btn_measure_pt1.setText(String.format(getResources().getString(R.string.point_userinput),"A"));
        btn_measure_pt2 = mView.findViewById(R.id.btn_measure_pt2);
        btn_measure_pt2.setOnClickListener(this);
        btn_measure_pt2.setVisibility(View.GONE);
        btn_measure_pt2.setText(String.format(getResources().getString(R.string.point_userinput),"B"));
        btn_measure_pt3 = mView.findViewById(R.id.btn_measure_pt3);
        btn_measure_pt3.setOnClickListener(this);
        btn_measure_pt3.setVisibility(View.GONE);
        btn_measure_pt3.setText(String.format(getResources().getString(R.string.point_userinput),"C"));

        btn_twotarget_cancel = mView.findViewById(R.id.btn_twotarget_cancel);
        btn_twotarget_cancel.setOnClickListener(this);
        btn_twotarget_cancel.setVisibility(View.GONE);

        GL = new SolleNor();
        indirectPP = new ArrayList<>();
        // The label follows pointType: 1 shows the design label, 2 the real-time label, and any
        // other value the measured label.
        btn_pointType.setText(getContext().getString(pointType == 1 ? R.string.design_p : pointType == 2 ? R.string.realtime_measure : R.string.measure_p));

        if(pointType != 2){
            GetPointList();
        }

        ll_measureType.setVisibility(View.GONE);
        btn_num = 0;
        calList = new PointListPopUpDialog(getContext(),pointList);
        calList.setOnPopupOkButtonEvent(this);

        // A rebuilt view in realtime mode redraws the labels for A, B and C.
        if(pointType == 2){
            ll_measureType.setVisibility(View.VISIBLE);
            ChangeMeasureUI(true);
            if(this.m_pt1!= null){
                btn_pt1.setText("X :" +DigitModule.applyDigit(this.m_pt1.getX()));
            }
            if(m_pt2!= null){
                btn_pt2.setText("X :" +DigitModule.applyDigit(this.m_pt2.getX()));
            }
            if(m_pt3!= null){
                btn_pt3.setText("X :" +DigitModule.applyDigit(this.m_pt3.getX()));
            }
        }

        InitPointTypePopUp();
        InitMeasureTypePopUp();

        // When a device is already connected, this fragment becomes the receiver of survey data,
        // so shots reach TotalStationSurveyedDataReceive.
        if(Constants.ConnectedDevice)
            SetTotalStationSurveyEvent();
    }

    /**
     * Dispatches every button; the point and measure buttons differ only in the btn_num value they
     * set before they act.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_cal:
                ArrayList<Point3d> Calpoint = new ArrayList<>();
                Calpoint.clear();
                Point3d p1 = null;
                Point3d p2 = null;
                Point3d p3 = null;

                // All three slots must be filled; otherwise a toast appears and no center is
                // computed.
                if(m_pt1 != null && m_pt2 != null && m_pt3 != null){
                    p1 = m_pt1;
                    p2 = m_pt2;
                    p3 = m_pt3;
                }else{
                    Toast.makeText(getContext(),getContext().getString(R.string.need_select_point),Toast.LENGTH_SHORT).show();
                    break;
                }

                // The three points must differ pairwise as judged by Point3d.equals, because a
                // circle cannot be fitted when two of them coincide.
                if(!p1.equals(p2) && !p1.equals(p3) && !p3.equals(p2)){
                    Calpoint.add(p1);
                    Calpoint.add(p2);
                    Calpoint.add(p3);
                }else{
                    Toast.makeText(getContext(),getContext().getString(R.string.same_point_selected),Toast.LENGTH_SHORT).show();
                    return;
                }

                // The fitter writes its results into these holders; each starts at 0 and is read
                // back after the call.
                OutDouble midX = new OutDouble(0);
                OutDouble midY = new OutDouble(0);
                OutDouble midZ = new OutDouble(0);
                OutDouble midR = new OutDouble(0);

                MinimumZoneCircleFitting MZCF=new MinimumZoneCircleFitting();
                // Only the center is shown below, each coordinate formatted by
                // DigitModule.applyDigit; the radius holder is filled as well.
                MZCF.GetCircle_3DCircle2(Calpoint,midX,midY,midZ,midR);

                txt_x.setText(DigitModule.applyDigit(midX.getValue()));
                txt_y.setText(DigitModule.applyDigit(midY.getValue()));
                txt_z.setText(DigitModule.applyDigit(midZ.getValue()));

                break;
            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;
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
            case R.id.btn_measure_pt1:
                btn_num = 0;
                MeasureStart();
                break;
            case R.id.btn_measure_pt2:
                btn_num = 1;
                MeasureStart();
                break;
            case R.id.btn_measure_pt3:
                btn_num = 2;
                MeasureStart();
                break;
            case R.id.btn_pointType:
                calpointtype.SetSelectedItem(this.pointType);
                calpointtype.show();
                break;
            case R.id.btn_measureType:
                calmeasuretype.SetSelectedItem(this.measureType);
                calmeasuretype.show();
                break;
            // Abandons a half-finished two-target run: the collected shots and the state in
            // MainActivity.ST are cleared, one-target mode comes back, and a message dialog with
            // count 3 shows the cancel text.
            case R.id.btn_twotarget_cancel:
                indirectPP = new ArrayList<>();
                measureType = 0;
                btn_measureType.setText(getResources().getString(R.string.target_1p));
                MainActivity.ST.ResetIndirectPoint();
                targetMessage target = new targetMessage(MainActivity.mCtx,3,0);
                target.show();
                btn_twotarget_cancel.setVisibility(View.GONE);
                btn_measureType.setEnabled(true);
                break;
        }
    }

    /**
     * For the list sources the shared popup is refilled with pointList and its title reset every
     * time, because ShowMeasurePoint may have replaced both. The current point is preselected. In
     * real-time mode the popup only shows the stored shot of the slot picked by btn_num; the
     * parameter is not used then.
     */
    private void ClickPointButton(Point3d daf_point){
        if(pointType == 0 || pointType == 1){
            // 계획고 or 설계고 팝업 출력
            calList.UpdatePointList(pointList);
            calList.UpdateTitle(getContext().getString(R.string.select_point));
            calList.SetSelectedItem(daf_point);
            calList.show();
        }else if(pointType == 2){
            if(btn_num == 0){
                ShowMeasurePoint(m_pt1);
            }else if(btn_num == 1){
                ShowMeasurePoint(m_pt2);
            }else if(btn_num == 2){
                ShowMeasurePoint(m_pt3);
            }
        }
    }

    /**
     * Builds three rows labelled X, Y and Z, each carrying the full coordinates. Confirming any
     * row therefore stores the same point again, but the point button then shows that row's label,
     * for example "Y : 12.3". Nothing is shown when the slot is empty.
     */
    private void ShowMeasurePoint(Point3d pt){
        if(pt != null){
            calList.UpdateTitle(getContext().getString(R.string.measure_p));
            ArrayList<CF3Point> listPoint = new ArrayList<>();
            listPoint.add(new CF3Point("X : "+DigitModule.applyDigit(pt.getX()),pt.getX(),pt.getY(),pt.getZ()));
            listPoint.add(new CF3Point("Y : "+DigitModule.applyDigit(pt.getY()),pt.getX(),pt.getY(),pt.getZ()));
            listPoint.add(new CF3Point("Z : "+DigitModule.applyDigit(pt.getZ()),pt.getX(),pt.getY(),pt.getZ()));
            calList.UpdatePointList(listPoint);
            calList.show();
        }
    }

    /**
     * Stores the confirmed entry in the slot chosen by btn_num and shows its name on the matching
     * point button.
     */
    @Override
    public void OnPopupOkButtonEvent(CF3Point pt) {
        if(btn_num == 0){
            m_pt1 = pt.getPoint();
            btn_pt1.setText(pt.name);
        }else if(btn_num == 1){
            m_pt2 = pt.getPoint();
            btn_pt2.setText(pt.name);
        }else if(btn_num == 2){
            m_pt3 = pt.getPoint();
            btn_pt3.setText(pt.name);
        }
    }
    /**
     * The selected item is matched by comparing its text with the localized strings. Switching to
     * a different list source clears A, B and C before the reload, so points from the old source
     * never mix with the new one. GetPointList may still move pointType on when the new list is
     * too short.
     */
    private void InitPointTypePopUp() {
        calpointtype = new CalPointTypePopUpDialog(getContext(),3,true);
        calpointtype.setOnPointTypePopupOkButtonEvent(new CalPointTypePopUpDialog.SelectItemEventListener() {
            @Override
            public void OnPointTypePopupOkButtonEvent(String itemname) {

                if(itemname.equals(getContext().getString(R.string.design_p))){
                    btn_pointType.setText(getContext().getString(R.string.design_p));

                    if(pointType != 1){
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
                }else if(itemname.equals(getContext().getString(R.string.measure_p))){
                    btn_pointType.setText(getContext().getString(R.string.measure_p));

                    if(pointType != 0){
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
                }else if(itemname.equals(getContext().getString(R.string.realtime_measure))){
                    // pointType 을 실시간 측량점(2) 로 변경한다.
                    // Ble 연결이 되어 있다면 해당 화면에 머물러있음
                    // 연결이 되어 있지 않다면 연결을 시작한다.
                    if(Constants.ConnectedDevice){
                        // When a device is already connected, real-time mode is entered at once
                        // and this fragment takes over the survey listener.
                        btn_pointType.setText(getContext().getString(R.string.realtime_measure));
                        pointType = 2;
                        ll_measureType.setVisibility(View.VISIBLE);
                        ChangeMeasureUI(true);
                        SetTotalStationSurveyEvent();
                    } else{
                        // When no device is connected, pointType stays unchanged here. A modal
                        // progress dialog is shown while the host is asked to connect. Its stop
                        // button stops the Bluetooth chat service, ignores any error from that,
                        // and closes the dialog.
                        Handler mHandler = new Handler();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.pDlg = new ProgressDialog(getContext());
                                MainActivity.pDlg.setMessage(getResources().getString(R.string.CONNECTING));
                                MainActivity.pDlg.setCancelable(false);
                                MainActivity.pDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "중지",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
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
            }
        });
    }
    /**
     * Choosing one target resets measureType to 0 at once. Choosing two targets only opens
     * TwoTarget_Fragment; within this class measureType becomes 1 only through SetTargetType(1).
     */
    private void InitMeasureTypePopUp() {
        btn_measureType.setText(getContext().getString(measureType == 1 ? R.string.target_2p : R.string.target_1p));
        calmeasuretype = new CalMeasureTypePopUpDialog(getContext());
        calmeasuretype.setOnMeasureTypePopupOkButtonEvent(new CalMeasureTypePopUpDialog.SelectItemEventListener() {
            @Override
            public void OnMeasureTypePopupOkButtonEvent(int type) {

                if(type == 0){
                    // 1타겟
                    btn_measureType.setText(getContext().getString(R.string.target_1p));
                    measureType = 0;
                }else if(type == 1){
                    // 2타겟
                    MainActivity.ReplaceFragment(TwoTarget_Fragment.newInstance(), true, "TWOTARGET", 0, R.string.basic_Measure);
                }
            }
        });
    }
    //region 실시간 측량 포인트채택(PointType=2) 처리
    private void MeasureStart(){
        // Every control is disabled so that a second shot cannot be requested and the slot in
        // btn_num cannot change while a survey is running. They are enabled again only when a shot
        // is handled or the start fails.
        btn_measure_pt1.setEnabled(false);
        btn_measure_pt2.setEnabled(false);
        btn_measure_pt3.setEnabled(false);
        btn_cal.setEnabled(false);
        btn_Cancel.setEnabled(false);
        btn_pointType.setEnabled(false);
        btn_measureType.setEnabled(false);
        btn_twotarget_cancel.setEnabled(false);

        isSurveying = true;
        Survey_Start();
    }

    /**
     * Device code 1 first gets a STOP command, written on the calling thread. The survey commands
     * are then posted to the main looper; device codes 4 and 5 get both the init and the SD/VA/HA
     * command, and all others get only the init command. The catch covers the STOP write and the
     * posting, and it restores the controls.
     */
    private void Survey_Start() {
        try {
            if (Constants.TotalDeviceName == 1) {
                MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (Constants.TotalDeviceName == 5 || Constants.TotalDeviceName == 4) {
                        // 해당 기종은 100, 101 두 명령을 모두 보냄
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_SD_VA_HA);
                    } else
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                }
            });
        }catch (Exception ex){
            ex.getMessage();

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
     * Registers this fragment as the single receiver of parsed total-station data; onDestroy
     * removes it again.
     */
    public void SetTotalStationSurveyEvent() {
        // 토탈스테이션측량 수신시 이 Fragment에서 처리되도록 설정
        // 각각의 Fragment에서 설정하고, 데이터는 TotalStationParser를 거쳐서 리턴받음.

        BlueToothModule.getTotalStationTool().setOnTotalStationDataListener(this);
    }

    /**
     * Connecting switches to real-time mode and clears the points picked from a list.
     */
    public void TotalStationConnected() {
        // Switching to real-time mode clears the stored points and their labels, so no point from
        // a list stays among the measured ones.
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
     * Only messages with msgn 1 are handled. HA and VA arrive as raw integers and pass through the
     * parser into degree, minute and second parts, then GL turns them into decimal degrees. SD is
     * scaled by 0.0001, so a raw 12345 becomes 1.2345. The vertical angle is passed on as 90 minus
     * its value, so 85 degrees arrives as 5.
     */
    @Override
    public void TotalStationSurveyedDataReceive(Bundle pBundle, int msgn) {
        if(msgn == 1){
            int HA_off = pBundle.getInt("HA");
            double[] vals = TotalStationParser.getAngleValuePentaxToDMSArray(HA_off);
            double HA = GL.DMSToDegree((int)vals[0],(int)vals[1],vals[2]);

            vals = TotalStationParser.getAngleValuePentaxToDMSArray(pBundle.getInt("VA"));
            double VA = GL.DMSToDegree((int)vals[0],(int)vals[1],vals[2]);

            double SD = pBundle.getInt("SD") * 0.0001;
            TotalStationSurveyedDataReceive_measure(HA, 90 - VA, SD);
        }
    }

    /**
     * Converts one shot to Cartesian X, Y and Z, optionally maps it through the station set up in
     * MainActivity.ST, and either stores it or adds it to the two-target run. Every stored value
     * is divided by 10; a distance of 1.2345 becomes 1234.5 after the scaling below and 123.45 at
     * storage, with the angles applied in between. The controls locked by MeasureStart are always
     * enabled again at the end.
     */
    public void TotalStationSurveyedDataReceive_measure(double HA, double VA, double SD) {
        double X, Y, Z;
        // 단위를 M->MM
        SD = SD * 1000.0;

        X = FunctionClass.ConvertFromPolarToCartesian_X(SD, HA, VA);
        Y = FunctionClass.ConvertFromPolarToCartesian_Y(SD, HA, VA);
        Z = FunctionClass.ConvertFromPolarToCartesian_Z(SD, HA, VA);

        // With a station set up, the shot is converted into the block frame before it is stored.
        if(MainActivity.ST.getIsconvert()){
            Point3d convertPoint = MainActivity.ST.getConvertCoord(X, Y, Z);
            X = convertPoint.getX();
            Y = convertPoint.getY();
            Z = convertPoint.getZ();
        }

        // In one-target mode the shot is stored at once in the slot chosen by btn_num.
        if(measureType == 0){
            SetMeasurePoint(X / 10.0,Y / 10.0,Z / 10.0);
        }else{
            Point3d pp = new Point3d(X,Y,Z);   // 스테이션 상에서 측정되는 값이 3축 값
            // MainActivity.ST is given each shot of a two-target run. Only the value returned for
            // the second shot is stored.
            Point3d point = MainActivity.ST.getIndirect_point(pp, 1);

            indirectPP.add(pp);
            // The second shot completes the run: the two-shot error is shown in a count 2 dialog,
            // the point goes into the slot of the measure button pressed last, and the mode falls
            // back to one target.
            if(indirectPP.size() == 2){
                double pointerror = MainActivity.ST.TwoPointSurveyError(indirectPP);
                targetMessage target = new targetMessage(MainActivity.mCtx,2,pointerror);
                target.show();

                SetMeasurePoint(point.getX()/10.0,point.getY()/10.0,point.getZ()/10.0);

                btn_measureType.setText(getContext().getString(R.string.target_1p));
                measureType = 0;
                btn_twotarget_cancel.setVisibility(View.GONE);
                btn_measureType.setEnabled(true);

            }else{
                // After the first shot the cancel button appears, and a count 1 dialog asks for
                // the second shot.
                if(indirectPP.size() == 1){
                    btn_twotarget_cancel.setVisibility(View.VISIBLE);
                    targetMessage target = new targetMessage(MainActivity.mCtx,1,0.0);
                    target.show();
                }
            }
        }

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

    /**
     * Writes a point into the slot chosen by btn_num and labels its button with the formatted X
     * only. A btn_num outside 0 to 2 changes nothing.
     */
    private void SetMeasurePoint(double pt_x, double pt_y, double pt_z){

        switch (btn_num){
            case 0:
                m_pt1 = new Point3d(pt_x,pt_y,pt_z);
                btn_pt1.setText("X :" +DigitModule.applyDigit(pt_x));
                break;
            case 1:
                m_pt2 = new Point3d(pt_x,pt_y,pt_z);
                btn_pt2.setText("X :" +DigitModule.applyDigit(pt_x));
                break;
            case 2:
                m_pt3 = new Point3d(pt_x,pt_y,pt_z);
                btn_pt3.setText("X :" +DigitModule.applyDigit(pt_x));
                break;
        }
    }
    /**
     * Type 1 starts a new two-target run with no collected shots and a reset station state. Any
     * other type keeps measureType and only redraws its label. Both paths switch the source to
     * real-time measuring.
     */
    public void SetTargetType(int type){
        if(type == 1){
            btn_measureType.setText(getContext().getString(R.string.target_2p));
            measureType = 1;
            indirectPP = new ArrayList<>();
            MainActivity.ST.ResetIndirectPoint();
        }else{
            if(measureType == 0){
                btn_measureType.setText(getContext().getString(R.string.target_1p));
            }else if(measureType == 1){
                btn_measureType.setText(getContext().getString(R.string.target_2p));
            }
        }
        btn_pointType.setText(getContext().getString(R.string.realtime_measure));
        pointType = 2;
        ChangeMeasureUI(true);
    }

    /**
     * true swaps the A, B and C text labels for the measure buttons, which trigger shots; false
     * brings the labels back.
     */
    private void ChangeMeasureUI(boolean bool){

        if(bool){
            txt_pt1.setVisibility(View.GONE);
            txt_pt2.setVisibility(View.GONE);
            txt_pt3.setVisibility(View.GONE);
            btn_measure_pt1.setVisibility(View.VISIBLE);
            btn_measure_pt2.setVisibility(View.VISIBLE);
            btn_measure_pt3.setVisibility(View.VISIBLE);
        }else{
            txt_pt1.setVisibility(View.VISIBLE);
            txt_pt2.setVisibility(View.VISIBLE);
            txt_pt3.setVisibility(View.VISIBLE);
            btn_measure_pt1.setVisibility(View.GONE);
            btn_measure_pt2.setVisibility(View.GONE);
            btn_measure_pt3.setVisibility(View.GONE);
        }
    }

    private static final int PT_1 = 0;
    private static final int PT_2 = 1;
    private static final int PT_3 = 2;

    /**
     * A short list moves the source on: fewer than 3 entries in datainfo switches to the design
     * list, and if that list is short too, to real-time. This holds even when the measured list
     * was selected. Entries with an empty name are skipped. The first three remaining entries then
     * fill A, B and C in order, so with only 2 entries A and B are set and C keeps its earlier
     * value.
     */
    private void GetPointList(){

        if(MainActivity.datainfo.pointlist.size() < minSize){
            btn_pointType.setText(getContext().getString(R.string.design_p));
            pointType = 1;
        }
        if(MainActivity.datainfo_DGN.pointlist.size() < minSize && MainActivity.datainfo.pointlist.size() < minSize){
            btn_pointType.setText(getContext().getString(R.string.realtime_measure));
            pointType = 2;
        }


        if(pointType ==0){
            pointList.clear();
            for(int i = 0; i < MainActivity.datainfo.Pointname.size(); i++){
                if(!MainActivity.datainfo.Pointname.get(i).isEmpty()){
                    pointList.add(new CF3Point(MainActivity.datainfo.Pointname.get(i), MainActivity.datainfo.pointlist.get(i).getX(), MainActivity.datainfo.pointlist.get(i).getY(), MainActivity.datainfo.pointlist.get(i).getZ()));
                }
            }
        }else if(pointType == 1){
            pointList.clear();
            for(int i = 0; i < MainActivity.datainfo_DGN.Pointname.size(); i++){
                if(!MainActivity.datainfo_DGN.Pointname.get(i).isEmpty()){
                    pointList.add(new CF3Point(MainActivity.datainfo_DGN.Pointname.get(i), MainActivity.datainfo_DGN.pointlist.get(i).getX(),
                            MainActivity.datainfo_DGN.pointlist.get(i).getY(), MainActivity.datainfo_DGN.pointlist.get(i).getZ()));
                }
            }
        }

        // minSize minus 3, minus 2 and minus 1 give 0, 1 and 2, so each slot is filled only when
        // its index exists in pointList.
        if(pointList.size() > minSize -3){
            m_pt1 = pointList.get(PT_1).getPoint();
            if(m_pt1 != null)
                btn_pt1.setText(pointList.get(PT_1).getName());
        }

        if(pointList.size() > minSize -2){
            m_pt2 = pointList.get(PT_2).getPoint();
            if(m_pt2 != null)
                btn_pt2.setText(pointList.get(PT_2).getName());
        }

        if(pointList.size() > minSize -1){
            m_pt3 = pointList.get(PT_3).getPoint();
            if(m_pt3 != null)
                btn_pt3.setText(pointList.get(PT_3).getName());
        }
    }
    //endregion

    @Override
    public void onDestroy() {
        // The tool can be missing when no device was ever set up, so the listener is removed only
        // when the tool exists.
        if (BlueToothModule.getTotalStationTool() != null) {
            BlueToothModule.getTotalStationTool().removeOnTotalStationDataListener(this);
        }
        super.onDestroy();
    }
    /**
     * Modal message for the two-target run that cannot be cancelled by touching outside or
     * pressing back. Count 1 asks for the second shot, count 2 shows the two-shot error in mm, and
     * any other count, such as 3, shows the cancel text.
     */
    class targetMessage extends Dialog implements View.OnClickListener {
        //안내메시지
        TextView txt_main;
        TextView tv_title;
        Button btn_yes;
        int _Count = 1;
        double _error= 0;
        public targetMessage(Context context, int count, double error) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(R.layout.custom_ok_dialog);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            _Count = count;
            _error = error;
            InitView();
        }

        /**
         * The text depends on _Count, so the constructor stores count and error before it calls
         * this method.
         */
        private void InitView(){
            tv_title = (TextView) this.findViewById(R.id.tv_title);
            tv_title.setText("확인");
            txt_main = (TextView)this.findViewById(R.id.txt_main);

            if(_Count == 1)
                txt_main.setText(getResources().getString(R.string.two_indirect));
            else if(_Count == 2){
                String dis = DigitModule.applyDigit(_error);
                txt_main.setText(getResources().getString(R.string.two_indirect_error) + dis + "mm");
            }
            else
                txt_main.setText(getResources().getString(R.string.two_indirect_cancel));

            btn_yes = (Button)this.findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }

        /**
         * The only button closes the dialog and nothing else.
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
}
