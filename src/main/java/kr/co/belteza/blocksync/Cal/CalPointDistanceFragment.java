/*
 * Lets the user pick two points and shows the distance results between them. The points come from
 * the measured or design point lists held on MainActivity, or from live total-station readings
 * received over Bluetooth. pointType (0 measured list, 1 design list, 2 realtime) decides how the
 * two point buttons behave. btn_num records which slot, m_pt1 or m_pt2, the next popup choice or
 * reading fills. In realtime mode a measure button sends start commands through
 * MainActivity.mBlueToothModule, and the reply arrives in TotalStationSurveyedDataReceive, which
 * converts it to coordinates and stores it in that slot. The calculate button passes both slots to
 * CalAlgorithm.GetDistance and writes its seven outputs into the text views.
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

import androidx.annotation.NonNull;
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
 * Acts as its own click handler, as the point-list popup's OK listener and as the total-station
 * data listener. SetTotalStationSurveyEvent registers it for readings and onDestroy removes it.
 */
public class CalPointDistanceFragment extends Fragment implements View.OnClickListener, PointListPopUpDialog.SelectItemEventListener, TotalStationDataListener{
    public static final String TAG = "CALPOINTDISTANCE";

    public static SolleNor GL;

    // region MainFragment  & Resection CallBack Listener
    private BlockSyncEventListener mCallBack;

    View mView;
    TextView txt_distance, txt_dx, txt_dy, txt_dz, txt_dxy, txt_dyz, txt_dzx, txt_pt1, txt_pt2;
    Button btn_twotarget_cancel;
    Button btn_Cancel, btn_cal, btn_pt1, btn_pt2, btn_pointType, btn_measureType, btn_measure_pt1, btn_measure_pt2;

    LinearLayout ll_measureType;

    PointListPopUpDialog calList;
    CalPointTypePopUpDialog calpointtype;
    CalMeasureTypePopUpDialog calmeasuretype;
    final int minSize = 2;
    /**
     * Candidates for the selection popup, rebuilt by GetPointList from the measured or design
     * lists; the popup is given this same list object.
     */
    ArrayList<CF3Point> pointList = new ArrayList<>();

    /**
     * The arguments bundle stays empty; all screen state lives in fields.
     */
    public static CalPointDistanceFragment newInstance() {
        Bundle args = new Bundle();
        CalPointDistanceFragment fragment = new CalPointDistanceFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /*
     * pointType 0:측량 점 1:설계점 2:실시간 타겟측량
     */
    int pointType = 0;
    /**
     * 0 measures a single target and 1 combines two readings into one point; it returns to 0 after
     * the second reading or on cancel.
     */
    int measureType = 0;


    /**
     * True from MeasureStart until MeasureComplete or MeasureStop; it decides whether a measure
     * button press starts or stops a reading.
     */
    boolean isSurveying = false;

    int btn_num;	//0:시점선택 버튼 1:종점선택 버튼

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both branches inflate a fresh layout. The old view is first detached from its parent,
        // and if that throws (for example when it has no parent) the catch still inflates. Fields
        // such as pointType and the chosen points outlive the view, which is why InitView restores
        // the UI from them.
        if(mView == null){
            mView = inflater.inflate(R.layout.calculate_point_distance_fragment, container, false);
        }else{
            try{
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.calculate_point_distance_fragment, container, false);
            }catch(Exception e){
                mView = inflater.inflate(R.layout.calculate_point_distance_fragment, container, false);
            }
        }
        InitView();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host context must implement BlockSyncEventListener or this cast throws; the callback
        // is used here only to start automatic device connection.
        mCallBack = (BlockSyncEventListener) getContext();
    }

    /**
     * Finds every view and wires clicks, then restores the UI from the current pointType and
     * measureType. The measure buttons and the two-target cancel start hidden, and only realtime
     * mode shows the measure buttons again.
     */
    private void InitView(){
        ll_measureType = mView.findViewById(R.id.ll_measureType);

        btn_measureType = mView.findViewById(R.id.btn_measureType);
        btn_measureType.setOnClickListener(this);

        btn_pointType = mView.findViewById(R.id.btn_pointType);
        btn_pointType.setOnClickListener(this);

        btn_Cancel = mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);

        btn_cal = mView.findViewById(R.id.btn_cal);
        btn_cal.setOnClickListener(this);

        btn_pt1 = mView.findViewById(R.id.btn_pt1);
        btn_pt1.setOnClickListener(this);

        btn_pt2 = mView.findViewById(R.id.btn_pt2);
        btn_pt2.setOnClickListener(this);

        txt_distance = mView.findViewById(R.id.txt_distance);
        txt_dx = mView.findViewById(R.id.txt_dx);
        txt_dy = mView.findViewById(R.id.txt_dy);
        txt_dz = mView.findViewById(R.id.txt_dz);
        txt_dxy = mView.findViewById(R.id.txt_dxy);
        txt_dyz = mView.findViewById(R.id.txt_dyz);
        txt_dzx = mView.findViewById(R.id.txt_dzx);
        txt_pt1 = mView.findViewById(R.id.txt_pt1);
        txt_pt2 = mView.findViewById(R.id.txt_pt2);

        btn_measure_pt1 = mView.findViewById(R.id.btn_measure_pt1);
        btn_measure_pt1.setOnClickListener(this);
        btn_measure_pt1.setVisibility(View.GONE);

        btn_measure_pt2 = mView.findViewById(R.id.btn_measure_pt2);
        btn_measure_pt2.setOnClickListener(this);
        btn_measure_pt2.setVisibility(View.GONE);

        btn_twotarget_cancel = mView.findViewById(R.id.btn_twotarget_cancel);
        btn_twotarget_cancel.setOnClickListener(this);
        btn_twotarget_cancel.setVisibility(View.GONE);

        // A new SolleNor instance is assigned to the static field each time the view is built.
        // Any other user of GL sees the latest instance.
        GL = new SolleNor();
        indirectPP = new ArrayList<>();

        //Default Setting
        btn_pointType.setText(getContext().getString(pointType == 1 ? R.string.design_p : pointType == 2 ? R.string.realtime_measure : R.string.measure_p));

        // GetPointList can itself change pointType to 1 (fewer than two measured points) or to 2
        // (both lists short), so the realtime check below sees the updated value.
        if(pointType != 2){
            GetPointList();
        }
        ll_measureType.setVisibility(View.GONE);
        btn_num = 0;
        // The popup is rebuilt with each new view and shares pointList; ClickPointButton refreshes
        // its contents before every show.
        calList = new PointListPopUpDialog(getContext(), pointList);
        calList.setOnPopupOkButtonEvent(this);

        if(pointType == 2){
            ll_measureType.setVisibility(View.VISIBLE);
            ChangeMeasureUI(true);
            // Realtime points kept from an earlier view are labelled again by their X value, as
            // SetMeasurePoint labels them.
            if(m_pt1 != null)
                btn_pt1.setText("X :" + DigitModule.applyDigit(m_pt1.getPoint().getX()));
            if(m_pt2 != null)
                btn_pt2.setText("X :" + DigitModule.applyDigit(m_pt2.getPoint().getX()));
        }
        InitPointTypePopUp();
        InitMeasureTypePopUp();

        // With a device already connected, the listener is registered at once so readings reach
        // this fragment.
        if(Constants.ConnectedDevice)
           SetTotalStationSurveyEvent();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;
            case R.id.btn_cal:
                // va receives GetDistance's outputs; indexes 0 to 6 are read below, so the call
                // must fill at least seven values.
                ArrayList<OutDouble> va = new ArrayList<>();
                ArrayList<Point3d> p = new ArrayList<>();

                if(m_pt1 != null && m_pt2 != null){

                    // Point3d.equals decides sameness, so two slots holding equal coordinates stop
                    // the calculation with a toast.
                    if(m_pt1.getPoint().equals(m_pt2.getPoint())){
                        Toast.makeText(getContext(), getContext().getString(R.string.same_point_selected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    p.add(m_pt1.getPoint());
                    p.add(m_pt2.getPoint());

                    CalAlgorithm.GetDistance(p, va);
                    // Each result is multiplied by ten before formatting. Realtime readings are
                    // stored at one tenth by SetMeasurePoint (x/10), so for those points the two
                    // scalings meet.
                    txt_distance.setText(DigitModule.applyDigit(va.get(0).getValue()*10));
                    txt_dx.setText(DigitModule.applyDigit(va.get(1).getValue()*10));
                    txt_dy.setText(DigitModule.applyDigit(va.get(2).getValue()*10));
                    txt_dz.setText(DigitModule.applyDigit(va.get(3).getValue()*10));
                    txt_dxy.setText(DigitModule.applyDigit(va.get(4).getValue()*10));
                    txt_dyz.setText(DigitModule.applyDigit(va.get(5).getValue()*10));
                    txt_dzx.setText(DigitModule.applyDigit(va.get(6).getValue()*10));

                }else{
                    // The message depends on the mode: realtime asks for a measurement, and the
                    // list modes ask for a selection.
                    if(pointType == 2)
                        Toast.makeText(getContext(), getContext().getString(R.string.need_measure_point), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getContext(), getContext().getString(R.string.need_select_point), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.btn_pt1:
                // btn_num must be set before the popup opens, because OnPopupOkButtonEvent uses it
                // to choose which slot receives the pick.
                btn_num = 0;
                ClickPointButton(m_pt1);
                break;

            case R.id.btn_pt2:
                btn_num = 1;
                ClickPointButton(m_pt2);
                break;

            case R.id.btn_pointType:
                // The popup opens with the current type preselected.
                calpointtype.SetSelectedItem(pointType);
                calpointtype.show();
                break;

            case R.id.btn_measureType:
                calmeasuretype.SetSelectedItem(measureType);
                calmeasuretype.show();
                break;

            case R.id.btn_measure_pt1:
                // Locks the other measure button so only one slot is measured at a time. Pressing
                // the same button again while isSurveying stops the reading instead, and
                // MeasureStop restores both labels.
                btn_num = 0;
                btn_measure_pt2.setEnabled(false);
                btn_measure_pt1.setText(getContext().getString(R.string.stop));
                if (isSurveying){
                    MeasureStop();
                }else{
                    MeasureStart();
                }
                break;

            case R.id.btn_measure_pt2:
                btn_num = 1;
                btn_measure_pt1.setEnabled(false);
                btn_measure_pt2.setText(getContext().getString(R.string.stop));
                if (isSurveying){
                    MeasureStop();
                }else{
                    MeasureStart();
                }
                break;

            // Cancelling a two-target measurement discards the collected points, resets the shared
            // indirect-point state, returns to single-target mode and shows the cancel message.
            case R.id.btn_twotarget_cancel:
                indirectPP = new ArrayList<>();
                measureType = 0;

                btn_measureType.setText(getResources().getString(R.string.target_1p));
                MainActivity.ST.ResetIndirectPoint();
                new targetMessage(MainActivity.mCtx, 0, 0).show();
                btn_twotarget_cancel.setVisibility(View.GONE);
                btn_measureType.setEnabled(true);
                btn_measure_pt1.setEnabled(true);
                btn_measure_pt2.setEnabled(true);
                break;

            default:
                break;
        }
    }

    /**
     * In list modes this opens the selection popup with the given point preselected. In realtime
     * mode there is nothing to pick, so it shows the stored reading of the slot named by btn_num
     * and does nothing if that slot is empty. The cf3Point argument is used only in list modes.
     */
    private void ClickPointButton(CF3Point cf3Point){
        switch (pointType){
            case 0:
            case 1:
                calList.UpdatePointList(pointList);
                calList.UpdateTitle(getContext().getString(R.string.select_point));
                calList.SetSelectedItem(cf3Point);
                calList.show();
                break;
            case 2:
                if(btn_num == 0 && m_pt1 != null)
                    ShowMeasurePoint(m_pt1.getPoint());
                else if(btn_num == 1 && m_pt2 != null)
                    ShowMeasurePoint(m_pt2.getPoint());
                break;
            default:
                break;
        }
    }
    /**
     * Builds three entries whose names show X, Y and Z in turn while each carries the full
     * coordinate, and switches the popup to measure display. A null point shows nothing.
     */
    private void ShowMeasurePoint(Point3d pt){
        if (pt != null){
            calList.UpdateTitle(getContext().getString(R.string.measure_p));
            ArrayList<CF3Point> cMeaL = new ArrayList<CF3Point>();
            cMeaL.add(new CF3Point("X : " + DigitModule.applyDigit(pt.getX()), pt.getX(), pt.getY(), pt.getZ()));
            cMeaL.add(new CF3Point("Y : " + DigitModule.applyDigit(pt.getY()), pt.getX(), pt.getY(), pt.getZ()));
            cMeaL.add(new CF3Point("Z : " + DigitModule.applyDigit(pt.getZ()), pt.getX(), pt.getY(), pt.getZ()));
            calList.UpdatePointList(cMeaL);
            calList.IsMeasureType(true);
            calList.show();
        }
    }

    CF3Point m_pt1, m_pt2;
    @Override
    public void OnPopupOkButtonEvent(CF3Point p) {
        if(btn_num == 0){
            m_pt1 = p;
            btn_pt1.setText(p.name);
        }else if(btn_num == 1){
            m_pt2 = p;
            btn_pt2.setText(p.name);
        }
    }
    private void InitPointTypePopUp(){
        // The returned label is matched against the same string resources that fill the button, so
        // the popup's labels and these resources must agree.
        calpointtype = new CalPointTypePopUpDialog(getContext(), 2, true);
        calpointtype.setOnPointTypePopupOkButtonEvent(new CalPointTypePopUpDialog.SelectItemEventListener() {
            @Override
            public void OnPointTypePopupOkButtonEvent(String pType) {
                if(pType.equals(getContext().getString(R.string.measure_p))){
                    btn_pointType.setText(getContext().getString(R.string.measure_p));
                    // Only a real change of type clears both slots and reloads the list; choosing
                    // the current type again keeps the selection.
                    if(pointType != 0){
                        m_pt1 = m_pt2 = null;
                        btn_pt1.setText("");
                        btn_pt2.setText("");
                        pointType = 0;
                        GetPointList();
                    }
                    ll_measureType.setVisibility(View.GONE);
                    ChangeMeasureUI(false);

                }else if(pType.equals(getContext().getString(R.string.design_p))){
                    btn_pointType.setText(getContext().getString(R.string.design_p));
                    if(pointType != 1){
                        m_pt1 = m_pt2 = null;
                        btn_pt1.setText("");
                        btn_pt2.setText("");
                        pointType = 1;
                        GetPointList();
                    }
                    ll_measureType.setVisibility(View.GONE);
                    ChangeMeasureUI(false);

                }else if(pType.equals(getContext().getString(R.string.realtime_measure))){  //실시간 측량
                    // 블루투스 통신 연결 확인
                    StartDeviceConnect();
                }
            }
        });
    }
    /**
     * With a device already connected, this switches to realtime at once through
     * TotalStationConnected. Otherwise it shows a non-cancellable progress dialog kept in
     * MainActivity.pDlg and asks the host to connect automatically. In that path pointType is not
     * changed here.
     */
    private void StartDeviceConnect(){
        //Dlg Show
        //Device Connect process, call MainActivity Function
        if(Constants.ConnectedDevice == true)
            TotalStationConnected();
        else{
            // 기기 자동 연결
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
                                // The error is discarded and the dialog is dismissed either way.
                                e.getMessage();
                            }
                            dialog.dismiss();
                        }
                    });
                    MainActivity.pDlg.show();
                    // 기기 연결
                    mCallBack.autoDeviceConnect();
                }
            });
        }

    }
    /**
     * The button text follows measureType. Type 0 returns to single-target mode and re-enables
     * both measure buttons. Type 1 does not set measureType here but replaces this fragment with
     * TwoTarget_Fragment; SetTargetType(1) is where this class sets it to 1.
     */
    private void InitMeasureTypePopUp(){
        btn_measureType.setText(getContext().getString(measureType == 1 ? R.string.target_2p : R.string.target_1p));

        calmeasuretype = new CalMeasureTypePopUpDialog(getContext());
        calmeasuretype.setOnMeasureTypePopupOkButtonEvent(new CalMeasureTypePopUpDialog.SelectItemEventListener() {
            @Override
            public void OnMeasureTypePopupOkButtonEvent(int type) {
                if (type == 0){
                    btn_measureType.setText(getContext().getString(R.string.target_1p));
                    measureType = 0;
                    btn_measure_pt1.setEnabled(true);
                    btn_measure_pt2.setEnabled(true);
                    btn_twotarget_cancel.setVisibility(View.GONE);
                } else if (type == 1) {
                    MainActivity.ReplaceFragment(TwoTarget_Fragment.newInstance(), true, "TWOTARGET", 0, R.string.basic_Measure);
                }
            }
        });

    }
    /**
     * Switches the two slots between list entry and live measurement. Realtime hides the txt_pt
     * labels and shows the measure buttons, and list mode does the reverse and re-enables the
     * point buttons.
     */
    private void ChangeMeasureUI(boolean isRealtime){
        if(isRealtime) {    //실시간 타겟 측량 시 //
            txt_pt1.setVisibility(View.GONE);
            txt_pt2.setVisibility(View.GONE);

            btn_measure_pt1.setVisibility(View.VISIBLE);
            btn_measure_pt2.setVisibility(View.VISIBLE);
        }
        else{   // 포인트 선택시 //
            txt_pt1.setVisibility(View.VISIBLE);
            txt_pt2.setVisibility(View.VISIBLE);

            btn_measure_pt1.setVisibility(View.GONE);
            btn_measure_pt2.setVisibility(View.GONE);
            btn_pt1.setEnabled(true);
            btn_pt2.setEnabled(true);
        }
    }
    //region TotalStation
    private void MeasureStart()
    {
        //측정 시작 버튼
        btn_cal.setEnabled(false);
        // Every control that could change mode or leave the screen is disabled while a reading is
        // pending. MeasureComplete, MeasureStop or the catch in Survey_Start enables them again.
        btn_Cancel.setEnabled(false);
        btn_pointType.setEnabled(false);
        btn_measureType.setEnabled(false);
        btn_twotarget_cancel.setEnabled(false);
        isSurveying = true;

        Survey_Start();

    }
    private void MeasureStop()
    {
        // Only device type 1 is sent an explicit STOP; for other types stopping just resets the UI
        // here.
        if(Constants.TotalDeviceName == 1){
            MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
        }

        btn_measure_pt1.setEnabled(true);
        btn_measure_pt2.setEnabled(true);
        btn_cal.setEnabled(true);
        btn_Cancel.setEnabled(true);
        btn_pointType.setEnabled(true);
        btn_measureType.setEnabled(true);
        btn_twotarget_cancel.setEnabled(true);
        btn_measure_pt1.setText(getContext().getString(R.string.start_point));
        btn_measure_pt2.setText(getContext().getString(R.string.end_point));

        isSurveying = false;
    }

    /**
     * Device type 1 is sent STOP before each new start. The start command is posted to the main
     * looper, and types 4 and 5 also receive MESSAGE_SD_VA_HA after the init command. The catch
     * covers the STOP write and the post only, since the runnable runs later outside this try. On
     * a caught failure the UI is restored as MeasureStop does, but no STOP is sent.
     */
    private void Survey_Start(){
        try{
            if(Constants.TotalDeviceName == 1)
                MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (Constants.TotalDeviceName != 5 && Constants.TotalDeviceName != 4){
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                    }else{
                        // 4, 5번 기기는 101 명령어를 추가로 전송
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_SD_VA_HA);
                    }
                }
            });
        }catch (Exception e){
            e.getMessage();

            isSurveying = false;
            btn_measure_pt1.setEnabled(true);
            btn_measure_pt2.setEnabled(true);
            btn_cal.setEnabled(true);
            btn_Cancel.setEnabled(true);
            btn_pointType.setEnabled(true);
            btn_measureType.setEnabled(true);
            btn_twotarget_cancel.setEnabled(true);
            btn_measure_pt1.setText(getContext().getString(R.string.start_point));
            btn_measure_pt2.setText(getContext().getString(R.string.end_point));
        }

    }
    @Override
    public void TotalStationSurveyedDataReceive(Bundle bundle, int cmd) {
        switch (cmd){
            case 1:		//측량시작
                // Only cmd 1 is handled. VA and HA arrive as integers that TotalStationParser
                // splits into degree, minute and second parts. The vertical angle becomes an
                // elevation by subtracting it from 90, while the horizontal angle is used as is.
                double[] va_arr = TotalStationParser.getAngleValuePentaxToDMSArray(bundle.getInt("VA"));
                // 수신된 연직각을 고도각으로 변환
                double va = 90.0 - GL.DMSToDegree((int)va_arr[0], (int)va_arr[1], va_arr[2]);
                double[] ha_arr = TotalStationParser.getAngleValuePentaxToDMSArray(bundle.getInt("HA"));
                double ha = GL.DMSToDegree((int)ha_arr[0], (int)ha_arr[1], ha_arr[2]);
                // SD arrives as an integer scaled by 0.0001, and
                // TotalStationSurveyedDataReceive_measure multiplies it by 1000 again, so each
                // count is worth 0.1 in the end: 123456 becomes 12.3456 here and 12345.6 there.
                double sd = bundle.getInt("SD");
                sd = sd * 0.0001;

                TotalStationSurveyedDataReceive_measure(ha, va, sd);
                break;
            default:
                break;
        }
    }

    /**
     * Converts one polar reading (horizontal angle, elevation, slope distance) to x, y and z with
     * FunctionClass. When getIsconvert is true, getConvertCoord's result replaces them. The point
     * is then stored (single target) or collected for a two-target result, and the method ends in
     * MeasureComplete on both paths.
     */
    public void TotalStationSurveyedDataReceive_measure(double ha, double va, double sd){
        //Data Receive 시 실행
        sd = sd* 1000;  //m->mm로 변경
        double x = FunctionClass.ConvertFromPolarToCartesian_X(sd, ha, va);
        double y = FunctionClass.ConvertFromPolarToCartesian_Y(sd, ha, va);
        double z = FunctionClass.ConvertFromPolarToCartesian_Z(sd, ha, va);
        boolean isConvert = MainActivity.ST.getIsconvert();

        // 측량 선택 mm 단위로 좌표 변환 // 동일한 좌표를 가지고 있을 시 , 동일 좌표로 결과값 도출
        if(isConvert){
            Point3d convertPoint = new Point3d();
            convertPoint = MainActivity.ST.getConvertCoord(x, y, z);
            x = convertPoint.getX();
            y = convertPoint.getY();
            z = convertPoint.getZ();
        }

        // Single-target readings are stored divided by ten, for example x = 12345.6 becomes
        // 1234.56 in the slot.
        if(measureType == 0) {
            SetMeasurePoint(x/10, y/10, z/10);
        } else {
            Point3d measurePoint;
            Point3d indirectPoint;
            double error;

            measurePoint = new Point3d(x, y, z);
            // An indirect point is requested for every reading, but only the one computed with the
            // second reading is stored.
            indirectPoint = MainActivity.ST.getIndirect_point(measurePoint, 1);

            indirectPP.add(measurePoint);

            // With two readings, the error from TwoPointSurveyError is shown in mm, the indirect
            // point fills the slot (also divided by ten), and the mode drops back to single
            // target. After the first reading only the prompt and the cancel button appear.
            if(indirectPP.size() == 2) {
                error = MainActivity.ST.TwoPointSurveyError(indirectPP);
                new targetMessage(MainActivity.mCtx, 2, error).show();
                SetMeasurePoint(indirectPoint.getX()/10, indirectPoint.getY()/10, indirectPoint.getZ()/10);
                btn_measureType.setText(getContext().getString(R.string.target_1p));
                measureType = 0;
                btn_twotarget_cancel.setVisibility(View.GONE);
                btn_measureType.setEnabled(true);

            } else if(indirectPP.size() == 1){
                btn_twotarget_cancel.setVisibility(View.VISIBLE);
                new targetMessage(MainActivity.mCtx, 1, 0).show();
            }
        }
        MeasureComplete();
    }
    /**
     * While two-target mode is still active, after the first reading, only the button for btn_num
     * is re-enabled, so the other stays disabled from its click until the pair completes. The
     * second reading sets measureType to 0 before this runs, so both buttons are enabled after it.
     */
    private void MeasureComplete()
    {
        isSurveying = false;
        if(measureType == 0){
            btn_measure_pt1.setEnabled(true);
            btn_measure_pt2.setEnabled(true);
        }else{
            // 각각타겟측량 실행시 , 시준점 버튼 사용 불가능 [각각타겟측량 중 하나의 포인트 버튼만 Off]
            if(btn_num == 0){
                btn_measure_pt1.setEnabled(true);
            }else if(btn_num == 1){
                btn_measure_pt2.setEnabled(true);
            }
        }

        btn_cal.setEnabled(true);
        btn_Cancel.setEnabled(true);
        btn_pointType.setEnabled(true);
        btn_measureType.setEnabled(true);
        btn_twotarget_cancel.setEnabled(true);
        btn_measure_pt1.setText(getContext().getString(R.string.start_point));
        btn_measure_pt2.setText(getContext().getString(R.string.end_point));
    }

    /**
     * Readings are delivered to the listener set here; onDestroy removes it.
     */
    public void SetTotalStationSurveyEvent() {
        BlueToothModule.getTotalStationTool().setOnTotalStationDataListener(this);
    }

    /**
     * Switches the screen to realtime. It clears both slots, sets pointType to 2, shows the
     * measure-type row and buttons, warns with message 3 when getIsconvert is false, and registers
     * for readings.
     */
    public void TotalStationConnected() {
        //Connect 완료 시 UI변경
        m_pt1 = m_pt2 = null;
        btn_pt1.setText("");
        btn_pt2.setText("");
        btn_pointType.setText(getContext().getString(R.string.realtime_measure));
        pointType = 2;	//실시간 타기 측량
        ll_measureType.setVisibility(View.VISIBLE);
        ChangeMeasureUI(true);

        if (!MainActivity.ST.getIsconvert()){
            new targetMessage(MainActivity.mCtx, 3, 0).show();
        }

        SetTotalStationSurveyEvent();
    }
    //Indirect Point
    ArrayList<Point3d> indirectPP;
    /**
     * Creates a new CF3Point for the slot chosen by btn_num, and the button shows only its X
     * value. Any other btn_num value stores nothing.
     */
    private void SetMeasurePoint(double x, double y, double z) {

        switch(btn_num)
        {
            case 0:
            {
                m_pt1 = new CF3Point();
                m_pt1.setX(x);
                m_pt1.setY(y);
                m_pt1.setZ(z);
                btn_pt1.setText("X :" + DigitModule.applyDigit(x));
                break;
            }
            case 1:
            {
                m_pt2 = new CF3Point();
                m_pt2.setX(x);
                m_pt2.setY(y);
                m_pt2.setZ(z);
                btn_pt2.setText("X :" + DigitModule.applyDigit(x));
                break;
            }
        }
    }

    /**
     * target 1 enters two-target mode and starts a fresh pair by clearing indirectPP and calling
     * ResetIndirectPoint. Any other value only refreshes the label from measureType. In both cases
     * the screen switches to realtime mode without clearing the stored points.
     */
    public void SetTargetType(int target) {
        if (target == 1) {
            btn_measureType.setText(getContext().getString(R.string.target_2p));
            measureType = 1;
            indirectPP = new ArrayList<>();
            MainActivity.ST.ResetIndirectPoint();
        } else {
            if(measureType == 0)
                btn_measureType.setText(getContext().getString(R.string.target_1p));
            else if (measureType == 1)
                btn_measureType.setText(getContext().getString(R.string.target_2p));
        }

        btn_pointType.setText(getContext().getString(R.string.realtime_measure));
        pointType = 2;	//실시간 타기 측량
        ChangeMeasureUI(true);
    }
    //endregion
    //region Get Point List
    private void GetPointList(){
        // Fewer than two measured points switches to design points. If the design list is short
        // too, connection starts and pointType becomes 2, and then neither branch below rebuilds
        // pointList.
        if(MainActivity.datainfo.pointlist.size()<2){   // 측량점이 없을 경우 , 설계점 데이터 설정 하도록
            btn_pointType.setText(getContext().getString(R.string.design_p));
            pointType = 1;
        }

        // 측량점, 설계점 미 존재 시 , 실시간 데이터 처리
        if(MainActivity.datainfo_DGN.pointlist.size()<2 && MainActivity.datainfo.pointlist.size()<2){
            StartDeviceConnect();
            pointType = 2;
        }

        if(pointType == 0){
            pointList.clear();
            // Pointname and pointlist are read as parallel lists by index, and entries with an
            // empty name are skipped.
            for(int i=0; i<MainActivity.datainfo.Pointname.size(); i++){
                if(!MainActivity.datainfo.Pointname.get(i).isEmpty())
                pointList.add(new CF3Point(MainActivity.datainfo.Pointname.get(i), MainActivity.datainfo.pointlist.get(i).getX(),  MainActivity.datainfo.pointlist.get(i).getY(),  MainActivity.datainfo.pointlist.get(i).getZ()));
            }
        }
        else if(pointType == 1){
            pointList.clear();
            for(int i=0; i<MainActivity.datainfo_DGN.Pointname.size(); i++){
                if(!MainActivity.datainfo_DGN.Pointname.get(i).isEmpty())
                pointList.add(new CF3Point(MainActivity.datainfo_DGN.Pointname.get(i), MainActivity.datainfo_DGN.pointlist.get(i).getX(),  MainActivity.datainfo_DGN.pointlist.get(i).getY(),  MainActivity.datainfo_DGN.pointlist.get(i).getZ()));
            }
        }
        // The first two entries become the default start and end points; with a single entry only
        // the first slot is set.
        if(pointList.size()> 0){
            m_pt1 = pointList.get(0);   //Default결과 0,1
            if(m_pt1 != null)
                btn_pt1.setText(pointList.get(0).getName());
        }
        if(pointList.size()> 1){
            m_pt2 = pointList.get(1);
            if(m_pt2 != null)
                btn_pt2.setText(pointList.get(1).getName());
        }
    }


    //endregion

    @Override
    public void onDestroy() {
        // Removal is skipped when getTotalStationTool returns null.
        if (BlueToothModule.getTotalStationTool() != null)
            BlueToothModule.getTotalStationTool().removeOnTotalStationDataListener(this);
        super.onDestroy();
    }


    /**
     * A modal dialog with only an OK button whose text depends on count. 1 asks for the second
     * target, 2 shows the two-target error in mm, and 3 shows the distance warning used when
     * getIsconvert is false. Any other value shows the cancel text; 0 is passed on cancel.
     */
    class targetMessage extends Dialog implements View.OnClickListener {

        TextView tv_title, txt_main;
        Button btn_yes;
        int _Count = 1;
        double _error = 0;

        public targetMessage(@NonNull Context context, int count, double error) {
            super(context);
            // requestWindowFeature must come before setContentView, and the dialog can be closed
            // only with its OK button.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(R.layout.custom_ok_dialog);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            _Count = count;
            _error = error;
            InitView();
        }

        private void InitView() {
            tv_title = findViewById(R.id.tv_title);
            tv_title.setText(getResources().getString(R.string.two_indirect_title));
            txt_main = findViewById(R.id.txt_main);
            if (_Count == 1) {
                txt_main.setText(getResources().getString(R.string.two_indirect));
            } else if (_Count == 2) {
                String errorText = DigitModule.applyDigit(_error);
                txt_main.setText(getResources().getString(R.string.two_indirect_error) + errorText + "mm");
            } else if(_Count == 3){
                txt_main.setText(getResources().getString(R.string.cal_dist_warning));
            }else {
                txt_main.setText(getResources().getString(R.string.two_indirect_cancel));
            }


            btn_yes = findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            view.requestFocus();

            switch (view.getId()) {

                case R.id.btn_ok: {
                    dismiss();
                    break;
                }
            }
        }

    }
}
