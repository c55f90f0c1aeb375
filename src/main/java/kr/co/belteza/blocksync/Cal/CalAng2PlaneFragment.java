/*
 * Collects four 3D points, labelled A to D, passes them to CalAlgorithm.GetAngleOfTwoPlane, and
 * shows the first two returned values rounded to four digits. The points come from one of three
 * sources, chosen by pointType: the measured list in MainActivity.datainfo (0), the design list in
 * MainActivity.datainfo_DGN (1), or live total-station shots (2). For the two lists, a
 * PointListPopUpDialog fills the slot picked by btn_num through OnPopupOkButtonEvent. For live
 * shots, a measure button sends survey commands over Bluetooth, and
 * TotalStationSurveyedDataReceive turns the returned polar reading into a point stored in that
 * same slot. In two-target mode (measureType 1), two shots are gathered in indirectPP before any
 * point is stored. The fragment only receives readings while it is registered as the total-station
 * data listener, and it unregisters in onDestroy.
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
 * Acts as its own click handler, as the receiver for selections from the point-list popup, and as
 * the sink for total-station readings, so every one of these events lands in the methods below.
 */
public class CalAng2PlaneFragment extends Fragment implements View.OnClickListener, PointListPopUpDialog.SelectItemEventListener, TotalStationDataListener {

    /**
     * Kept as a field across view recreation, but onCreateView inflates a fresh layout every time,
     * so InitView always binds new widgets.
     */
    View mView;

    TextView txt_obtuse_triangle, txt_acute_triangle;
    TextView txt_pt1, txt_pt2, txt_pt3, txt_pt4;
    Button btn_Cancel, btn_cal;

    /**
     * The four input slots A to D. Null means the slot is not filled yet. The calculate button
     * requires all four to be non-null and pairwise unequal.
     */
    Point3d m_pt1, m_pt2, m_pt3, m_pt4;
    Button btn_pt1, btn_pt2, btn_pt3, btn_pt4, btn_pointType, btn_measureType;
    Button btn_measure_pt1,btn_measure_pt2,btn_measure_pt3,btn_measure_pt4;
    PointListPopUpDialog calList;

    /**
     * Index 0 to 3 of the slot being edited. onClick sets it before a popup opens or a shot
     * starts, and it is read again when the selection or reading comes back, so the slot filled is
     * the one most recently set.
     */
    int btn_num;
    /**
     * Four points are needed to fill every slot, so GetPointList treats a source list with fewer
     * entries than this as unusable and falls back to another source.
     */
    final int minSize = 4;

    private BlockSyncEventListener mCallBack;
    /**
     * Static, and replaced with a new instance on every InitView. Here it is used only to convert
     * degree-minute-second triples into decimal degrees.
     */
    public static SolleNor GL;
    CalMeasureTypePopUpDialog calmeasuretype;

    public static final String TAG = "CALANG2PLANE";
    /**
     * Attaches an empty arguments bundle; all state is set up later in InitView.
     */
    public static CalAng2PlaneFragment newInstance() {
        Bundle args = new Bundle();
        CalAng2PlaneFragment fragment = new CalAng2PlaneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If an earlier view exists, it is detached from its old container. When it has no parent,
     * getParent() returns null and the resulting exception is caught. Both branches inflate a new
     * layout, so widgets are always fresh while fields such as the points, pointType and
     * measureType carry over.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.calculate_angle_between_2plane_fragment, container, false);
        } else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.calculate_angle_between_2plane_fragment, container, false);
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.calculate_angle_between_2plane_fragment, container, false);
            }
        }

        InitView();

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host Activity must implement BlockSyncEventListener or this cast throws. The
        // listener is used later by StartDeviceConnect to request autoDeviceConnect.
        mCallBack = (BlockSyncEventListener) getContext();
    }

    /**
     * Binds every widget, sets the default A to D labels, and restores the mode held in pointType
     * and measureType. GetPointList runs before calList is built, so the popup starts with the
     * current list, and both type popups are created afterwards.
     */
    private void InitView() {

        // The measure-type row is hidden by default and is shown only in real-time mode.
        ll_measureType = mView.findViewById(R.id.ll_measureType);
        ll_measureType.setVisibility(View.GONE);

        btn_pointType = mView.findViewById(R.id.btn_pointType);
        btn_pointType.setOnClickListener(this);
        btn_measureType = mView.findViewById(R.id.btn_measureType);
        btn_measureType.setOnClickListener(this);

        txt_pt1 = mView.findViewById(R.id.txt_pt1);
        txt_pt2 = mView.findViewById(R.id.txt_pt2);
        txt_pt3 = mView.findViewById(R.id.txt_pt3);
        txt_pt4 = mView.findViewById(R.id.txt_pt4);
        txt_pt1.setText(String.format(getResources().getString(R.string.point_userinput),"A"));
        txt_pt2.setText(String.format(getResources().getString(R.string.point_userinput),"B"));
        txt_pt3.setText(String.format(getResources().getString(R.string.point_userinput),"C"));
        txt_pt4.setText(String.format(getResources().getString(R.string.point_userinput),"D"));

        btn_Cancel = mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);
        btn_cal = mView.findViewById(R.id.btn_cal);
        btn_cal.setOnClickListener(this);

        btn_pt1 = mView.findViewById(R.id.btn_pt1);
        btn_pt2 = mView.findViewById(R.id.btn_pt2);
        btn_pt3 = mView.findViewById(R.id.btn_pt3);
        btn_pt4 = mView.findViewById(R.id.btn_pt4);
        btn_pt1.setOnClickListener(this);
        btn_pt2.setOnClickListener(this);
        btn_pt3.setOnClickListener(this);
        btn_pt4.setOnClickListener(this);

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

        btn_measure_pt4 = mView.findViewById(R.id.btn_measure_pt4);
        btn_measure_pt4.setOnClickListener(this);
        btn_measure_pt4.setVisibility(View.GONE);
        btn_measure_pt4.setText(String.format(getResources().getString(R.string.point_userinput),"D"));

        // Hidden until the first shot of a two-target pair has been taken.
        btn_twotarget_cancel = mView.findViewById(R.id.btn_twotarget_cancel);
        btn_twotarget_cancel.setOnClickListener(this);
        btn_twotarget_cancel.setVisibility(View.GONE);


        txt_acute_triangle = mView.findViewById(R.id.txt_acute_triangle);
        txt_obtuse_triangle = mView.findViewById(R.id.txt_obtuse_triangle);
        // A new converter and an empty indirectPP on each view creation, so any first shot of a
        // pending two-target pair is discarded here.
        GL = new SolleNor();
        indirectPP = new ArrayList<>();

        // The label follows pointType: 1 shows design, 2 shows real-time, and any other value
        // shows measured.
        btn_pointType.setText(getContext().getString(pointType == 1 ? R.string.design_p : pointType == 2 ? R.string.realtime_measure : R.string.measure_p));
        // In live mode the list is not reloaded, so previously measured points stay in their slots
        // and their X values are written back to the buttons below.
        if (pointType != 2) {
            GetPointList();
        }

        btn_num = 0;
        // The dialog is given the same pointList object that GetPointList fills.
        calList = new PointListPopUpDialog(getContext(), pointList);
        calList.setOnPopupOkButtonEvent(this);

        if(pointType==2)
        {
            ll_measureType.setVisibility(View.VISIBLE);
            ChangeMeasureUI(true);
            if(m_pt1!=null) btn_pt1.setText("X :" + DigitModule.applyDigit(m_pt1.getX()));
            if(m_pt2!=null) btn_pt2.setText("X :" + DigitModule.applyDigit(m_pt2.getX()));
            if(m_pt3!=null) btn_pt3.setText("X :" + DigitModule.applyDigit(m_pt3.getX()));
            if(m_pt4!=null) btn_pt4.setText("X :" + DigitModule.applyDigit(m_pt4.getX()));
        }

        InitPointTypePopUp();
        InitMeasureTypePopUp();

        // When a device is already connected, the listener is registered at once. Otherwise
        // registration happens later in TotalStationConnected.
        if (Constants.ConnectedDevice) {
            SetTotalStationSurveyEvent();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

            // The pressed button is relabelled as stop and the other three are locked. isSurveying
            // decides whether this press starts a shot or cancels the pending one. On cancel,
            // MeasureStop restores the label that was just changed to stop.
            case R.id.btn_measure_pt1:
                btn_num = 0;
                btn_measure_pt1.setText(getContext().getString(R.string.stop));
                btn_measure_pt2.setEnabled(false);
                btn_measure_pt3.setEnabled(false);
                btn_measure_pt4.setEnabled(false);
                if(isSurveying)
                {
                    MeasureStop();
                }
                else
                {
                    MeasureStart();
                }
                break;

            case R.id.btn_measure_pt2:
                btn_num = 1;
                btn_measure_pt2.setText(getContext().getString(R.string.stop));
                btn_measure_pt1.setEnabled(false);
                btn_measure_pt3.setEnabled(false);
                btn_measure_pt4.setEnabled(false);
                if(isSurveying)
                {
                    MeasureStop();
                }
                else
                {
                    MeasureStart();
                }
                break;

            case R.id.btn_measure_pt3:
                btn_num = 2;
                btn_measure_pt3.setText(getContext().getString(R.string.stop));
                btn_measure_pt1.setEnabled(false);
                btn_measure_pt2.setEnabled(false);
                btn_measure_pt4.setEnabled(false);
                if(isSurveying)
                {
                    MeasureStop();
                }
                else
                {
                    MeasureStart();
                }
                break;

            case R.id.btn_measure_pt4:
                btn_num = 3;
                btn_measure_pt4.setText(getContext().getString(R.string.stop));
                btn_measure_pt1.setEnabled(false);
                btn_measure_pt2.setEnabled(false);
                btn_measure_pt3.setEnabled(false);
                if(isSurveying)
                {
                    MeasureStop();
                }
                else
                {
                    MeasureStart();
                }
                break;

            case R.id.btn_pointType:
                // Both type dialogs open with the current value preselected.
                calpointtype.SetSelectedItem(pointType);
                calpointtype.show();
                break;

            case R.id.btn_measureType:
                calmeasuretype.SetSelectedItem(measureType);
                calmeasuretype.show();
                break;

            // Drops the first shot of a two-target pair, resets the indirect point held by
            // MainActivity.ST, returns to single-target mode, and shows the message dialog with
            // count 3, which displays the cancel text.
            case R.id.btn_twotarget_cancel:
                indirectPP = new ArrayList<>();
                measureType = 0;
                btn_measureType.setText(getResources().getString(R.string.target_1p));
                MainActivity.ST.ResetIndirectPoint();
                targetMessage message = new targetMessage(MainActivity.mCtx,3,0);
                message.show();

                btn_twotarget_cancel.setVisibility(View.GONE);
                btn_measureType.setEnabled(true);
                btn_measure_pt1.setEnabled(true);
                btn_measure_pt2.setEnabled(true);
                btn_measure_pt3.setEnabled(true);
                btn_measure_pt4.setEnabled(true);
                break;

            case R.id.btn_cal:
                // The algorithm fills this list as an output argument. The code below reads index
                // 0 into the obtuse view and index 1 into the acute view.
                ArrayList<OutDouble> angleList = new ArrayList<OutDouble>();

                ArrayList<Point3d> pointlist = new ArrayList<Point3d>();

                // In live mode the toast asks for measurement; with either list it asks for a
                // selection.
                if (m_pt1 == null || m_pt2 == null ||m_pt3 == null || m_pt4 == null) {
                    if(pointType == 2)
                        Toast.makeText(getContext(), getContext().getString(R.string.need_measure_point),Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getContext(), getContext().getString(R.string.need_select_point),Toast.LENGTH_SHORT).show();
                } else {
                    // These six comparisons cover every pair among the four points, using
                    // Point3d.equals.
                    if (m_pt1.equals(m_pt2) || m_pt1.equals(m_pt3)  || m_pt1.equals(m_pt4) || m_pt2.equals(m_pt3) || m_pt2.equals(m_pt4) || m_pt3.equals(m_pt4)) {
                        Toast.makeText(getContext(), getContext().getString(R.string.same_point_selected), Toast.LENGTH_SHORT).show();
                    } else {

                        pointlist.add(m_pt1);
                        pointlist.add(m_pt2);
                        pointlist.add(m_pt3);
                        pointlist.add(m_pt4);

                        CalAlgorithm.GetAngleOfTwoPlane(pointlist, angleList);
                        // Each value is rounded to four digits by DigitModule.getdoubleRound
                        // before it is shown.
                        txt_obtuse_triangle.setText(DigitModule.getdoubleRound(4,angleList.get(0).getValue()));
                        txt_acute_triangle.setText(DigitModule.getdoubleRound(4,angleList.get(1).getValue()));
                   }
                }
                break;

            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * With the lists (types 0 and 1), the shared pointList is pushed back into the dialog first,
     * because ShowMeasurePoint may have replaced the dialog's list. In live mode the slot is
     * chosen from btn_num, and an empty slot opens nothing.
     */
    private void ClickPointButton(Point3d m_pt) {

        if(pointType == 0 || pointType == 1 )
        {
            calList.UpdatePointList(pointList);
            calList.SetSelectedItem(m_pt);
            calList.UpdateTitle(getContext().getString(R.string.select_point));
            calList.show();
        }
        else if (pointType == 2)
        {
            if(btn_num == 0)
            {
                if(m_pt1 != null) ShowMeasurePoint(m_pt1);
            }
            else if(btn_num == 1)
            {
                if(m_pt2 != null) ShowMeasurePoint(m_pt2);
            }
            else if(btn_num == 2)
            {
                if(m_pt3 != null) ShowMeasurePoint(m_pt3);
            }
            else if(btn_num == 3)
            {
                if(m_pt4 != null) ShowMeasurePoint(m_pt4);
            }
        }
    }

    /**
     * Shows a three-row list labelled X, Y and Z with the formatted value of each axis. Each row
     * carries the full coordinates, so a confirmed row holds the whole point. This replaces the
     * dialog's list until ClickPointButton restores it.
     */
    private void ShowMeasurePoint(Point3d point3d) {
        if(point3d != null)
        {
            calList.UpdateTitle(getContext().getString(R.string.measure_p));
            ArrayList<CF3Point> pointlist = new ArrayList<>();
            pointlist.add(new CF3Point("X : "+DigitModule.applyDigit(point3d.getX()), point3d.getX(), point3d.getY(), point3d.getZ()));
            pointlist.add(new CF3Point("Y : "+DigitModule.applyDigit(point3d.getY()), point3d.getX(), point3d.getY(), point3d.getZ()));
            pointlist.add(new CF3Point("Z : "+DigitModule.applyDigit(point3d.getZ()), point3d.getX(), point3d.getY(), point3d.getZ()));
            calList.UpdatePointList(pointlist);
            calList.IsMeasureType(true);
            calList.show();
        }
    }

    /**
     * Stores the confirmed point and its name in the slot given by btn_num. A value outside 0 to 3
     * changes nothing.
     */
    @Override
    public void OnPopupOkButtonEvent(CF3Point point) {

        if (btn_num == 0)
        {
            m_pt1 = point.getPoint();
            btn_pt1.setText(point.name);
        }
        else if (btn_num == 1)
        {
            m_pt2 = point.getPoint();
            btn_pt2.setText(point.name);
        }
        else if (btn_num == 2)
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
    /**
     * Created in InitPointTypePopUp and shown from the point-type button.
     */
    CalPointTypePopUpDialog calpointtype;
    /**
     * Raw shots of the current two-target pair. It is reset whenever two-target mode begins, on
     * cancel, and on view creation.
     */
    ArrayList<Point3d> indirectPP;
    LinearLayout ll_measureType;

    /**
     * 0 means the measured list, 1 the design list, 2 live total-station measurement.
     */
    int pointType = 0;
    /**
     * Shared with calList. GetPointList clears and refills it in place, so the dialog's reference
     * stays valid.
     */
    ArrayList<CF3Point> pointList = new ArrayList<>();

    /**
     * Builds the point-type dialog. Its listener matches the chosen text against the three
     * resource strings to decide the new source.
     */
    private void InitPointTypePopUp() {
        calpointtype = new CalPointTypePopUpDialog(getContext(), 4, true);

        /*오버라이드 한번만 하면 계속 지원*/
        calpointtype.setOnPointTypePopupOkButtonEvent(new CalPointTypePopUpDialog.SelectItemEventListener() {
            @Override
            public void OnPointTypePopupOkButtonEvent(String strPointType) {

                if(strPointType.equals(getContext().getString(R.string.design_p)))
                {
                    btn_pointType.setText(getContext().getString(R.string.design_p));

                    // Slots are cleared only when the type actually changes, so picking the
                    // current type again keeps the chosen points.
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
                        // GetPointList may move pointType away from 1 again if the design list is
                        // too short, and then refills the slots from the first entries of the new
                        // list.
                        GetPointList();
                    }
                    ll_measureType.setVisibility(View.GONE);
                    ChangeMeasureUI(false);
                }
                else if (strPointType.equals(getContext().getString(R.string.measure_p)))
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

                        // If the measured list has fewer than four points, GetPointList switches
                        // this to design or live mode instead.
                        pointType = 0;
                        GetPointList();
                    }
                    ll_measureType.setVisibility(View.GONE);
                    ChangeMeasureUI(false);
                }
                else if (strPointType.equals(getContext().getString(R.string.realtime_measure)))
                {
                    // The switch to real-time mode, including clearing the slots, happens in
                    // TotalStationConnected, which is called directly when a device is already
                    // connected.
                    StartDeviceConnect();
                }
            }
        });
    }

    /**
     * When already connected, switches to live mode at once. Otherwise it shows a progress dialog
     * and asks the host to connect, leaving pointType unchanged here.
     */
    private void StartDeviceConnect() {
        if (Constants.ConnectedDevice)
            TotalStationConnected();
        else {
            // The no-argument Handler uses the calling thread's looper, so the dialog is built
            // after the current callback returns.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    MainActivity.pDlg = new ProgressDialog(getContext());
                    MainActivity.pDlg.setMessage(getResources().getString(R.string.CONNECTING));
                    MainActivity.pDlg.setCancelable(false);
                    // The negative button stops the Bluetooth chat service, ignoring any exception
                    // from that call, and dismisses the dialog in every case. The dialog cannot be
                    // cancelled any other way.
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

                    // The connection request is made only after the progress dialog is visible.
                    mCallBack.autoDeviceConnect();

                }

            });
        }
    }


    private void InitMeasureTypePopUp() {
        // The label shows 2-target only when measureType is 1; every other value shows 1-target.
        btn_measureType.setText(getContext().getString(measureType == 1 ? R.string.target_2p : R.string.target_1p));
        calmeasuretype = new CalMeasureTypePopUpDialog(getContext());

        /*오버라이드 한번만 하면 계속 지원*/
        calmeasuretype.setOnMeasureTypePopupOkButtonEvent(new CalMeasureTypePopUpDialog.SelectItemEventListener() {
            @Override
            public void OnMeasureTypePopupOkButtonEvent(int which) {

                // Choosing single-target hides the pair-cancel button and unlocks all four measure
                // buttons.
                if(which == 0)
                {
                    btn_measureType.setText(getContext().getString(R.string.target_1p));
                    measureType = 0;
                    btn_twotarget_cancel.setVisibility(View.GONE);

                    btn_measure_pt1.setEnabled(true);
                    btn_measure_pt2.setEnabled(true);
                    btn_measure_pt3.setEnabled(true);
                    btn_measure_pt4.setEnabled(true);
                }
                else if (which == 1)
                {
                    // Choosing two-target does not set measureType here; it opens
                    // TwoTarget_Fragment instead. measureType becomes 1 only through
                    // SetTargetType.
                    Fragment newFragment = TwoTarget_Fragment.newInstance();
                    MainActivity.ReplaceFragment(newFragment, true, "TWOTARGET", 0, R.string.basic_Measure);
                }
            }
        });
    }

    /**
     * Picks a usable source and refills pointList from it. For example, with 2 measured points and
     * 10 design points it switches to design. With fewer than four in both lists it starts a
     * device connection and sets live mode, leaving pointList as it was.
     */
    private void GetPointList() {

        if (MainActivity.datainfo.pointlist.size() < minSize)
        {
            btn_pointType.setText(getContext().getString(R.string.design_p));
            pointType = 1;
        }

        if (MainActivity.datainfo_DGN.pointlist.size() < minSize && MainActivity.datainfo.pointlist.size() < minSize)
        {
            StartDeviceConnect();
            pointType = 2;
        }

        if(pointType == 0)
        {
            // Entries with empty names are skipped, so an index in pointList may not match the
            // same index in the source lists.
            pointList.clear();
            for (int i = 0; i < MainActivity.datainfo.Pointname.size(); i++) {
                if (!MainActivity.datainfo.Pointname.get(i).isEmpty()) {
                    pointList.add(new CF3Point(MainActivity.datainfo.Pointname.get(i), MainActivity.datainfo.pointlist.get(i).getX(), MainActivity.datainfo.pointlist.get(i).getY(), MainActivity.datainfo.pointlist.get(i).getZ()));
                }
            }
        }
        else if(pointType == 1)
        {
            pointList.clear();
            for (int i = 0; i < MainActivity.datainfo_DGN.Pointname.size(); i++) {
                if (!MainActivity.datainfo_DGN.Pointname.get(i).isEmpty()) {
                    pointList.add(new CF3Point(MainActivity.datainfo_DGN.Pointname.get(i), MainActivity.datainfo_DGN.pointlist.get(i).getX(), MainActivity.datainfo_DGN.pointlist.get(i).getY(), MainActivity.datainfo_DGN.pointlist.get(i).getZ()));
                }
            }
        }

        // Defaults the slots to the first four list entries. With fewer than four entries, the
        // remaining slots keep their previous values.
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

    /**
     * Only message type 1, a polar reading, is handled; any other value of what is ignored.
     */
    @Override
    public void TotalStationSurveyedDataReceive(Bundle bundle, int what) {

        double SD;

        if (what == 1)// Polar Data
        {
            // The horizontal angle arrives as an integer, is split into a degree, minute and
            // second array, and is then converted to decimal degrees.
            double[] pentaxHaTemparr_ = TotalStationParser.getAngleValuePentaxToDMSArray(bundle.getInt("HA"));
            double b = GL.DMSToDegree((int) pentaxHaTemparr_[0], (int) pentaxHaTemparr_[1], pentaxHaTemparr_[2]);
            double[] pentaxVaTemparr_ = TotalStationParser.getAngleValuePentaxToDMSArray(bundle.getInt("VA"));
            // The vertical value passed on is 90 minus the reading in degrees. For example, a
            // reading of 80 degrees gives 10.
            double a = 90 - GL.DMSToDegree((int) pentaxVaTemparr_[0], (int) pentaxVaTemparr_[1], pentaxVaTemparr_[2]);
            // The raw integer is scaled by 0.0001. For example, 12345 becomes 1.2345.
            SD = bundle.getInt("SD") * 0.0001;
            TotalStationSurveyedDataReceive_measure(b, a, SD);
        }

    }

    /**
     * Public, so it can also be fed angles in degrees and a distance directly. It turns one shot
     * into a point and then always finishes the measurement state through MeasureComplete.
     */
    public void TotalStationSurveyedDataReceive_measure(double HA,double VA,double SD)
    {

        // The distance is scaled up by 1000 here, and the coordinates are divided by 10 when
        // stored. For example, SD 1.2345 gives a distance of 1234.5, and a computed x of 1000 is
        // stored as 100.
        double distance = SD * 1000;

        double x = FunctionClass.ConvertFromPolarToCartesian_X(distance, HA, VA);
        double y = FunctionClass.ConvertFromPolarToCartesian_Y( distance, HA, VA);
        double z = FunctionClass.ConvertFromPolarToCartesian_Z( distance, HA, VA);

        // When MainActivity.ST reports that conversion is on, the Cartesian coordinates are
        // replaced by its converted point.
        if(MainActivity.ST.getIsconvert())
        {
            Point3d pp = new Point3d();
            pp = MainActivity.ST.getConvertCoord(x,y,z);
            x = pp.getX();
            y = pp.getY();
            z = pp.getZ();
        }

        if(measureType == 0) {
            SetMeasurePoint(x / 10, y / 10, z / 10);
        }
        else
        {
            // Each raw shot goes to MainActivity.ST.getIndirect_point, but the returned point is
            // used only once the second shot arrives.
            Point3d ppp = new Point3d(x,y,z);
            Point3d pt = MainActivity.ST.getIndirect_point(ppp, 1);

            indirectPP.add(ppp);

            // On the second shot, the error computed from both shots is shown in millimetres, the
            // indirect point is stored in the slot, and the mode returns to single-target, so
            // MeasureComplete unlocks all four buttons.
            if(indirectPP.size() == 2)
            {
                double errorValue = MainActivity.ST.TwoPointSurveyError(indirectPP);
                targetMessage message = new targetMessage(MainActivity.mCtx,2,errorValue);
                message.show();

                SetMeasurePoint(pt.getX()/10, pt.getY()/10, pt.getZ()/10);

                btn_measureType.setText(getContext().getString(R.string.target_1p));
                measureType = 0;

                btn_twotarget_cancel.setVisibility(View.GONE);
                btn_measureType.setEnabled(true);
            }
            else if(indirectPP.size() == 1)
            {
                btn_twotarget_cancel.setVisibility(View.VISIBLE);
                targetMessage message = new targetMessage(MainActivity.mCtx,1, 0);
                message.show();
            }
        }

        MeasureComplete();
    }

    /**
     * Ends a shot. In single-target mode all four measure buttons are unlocked. Between the two
     * shots of a pair, only the button for btn_num is unlocked, so the second target is measured
     * for the same slot.
     */
    private void MeasureComplete() {

        isSurveying = false;
        if(measureType == 0){
            btn_measure_pt1.setEnabled(true);
            btn_measure_pt2.setEnabled(true);
            btn_measure_pt3.setEnabled(true);
            btn_measure_pt4.setEnabled(true);
        }
        else {
            if(btn_num == 0) {
                btn_measure_pt1.setEnabled(true);
            }
            else if(btn_num == 1){
                btn_measure_pt2.setEnabled(true);
            }
            else if(btn_num == 2){
                btn_measure_pt3.setEnabled(true);
            }
            else if(btn_num == 3){
                btn_measure_pt4.setEnabled(true);
            }
        }

        btn_cal.setEnabled(true);
        btn_Cancel.setEnabled(true);
        btn_pointType.setEnabled(true);
        btn_measureType.setEnabled(true);
        btn_twotarget_cancel.setEnabled(true);

        // Restores the A to D labels, replacing the stop text set when the shot began.
        btn_measure_pt1.setText(String.format(getResources().getString(R.string.point_userinput),"A"));
        btn_measure_pt2.setText(String.format(getResources().getString(R.string.point_userinput),"B"));
        btn_measure_pt3.setText(String.format(getResources().getString(R.string.point_userinput),"C"));
        btn_measure_pt4.setText(String.format(getResources().getString(R.string.point_userinput),"D"));
    }

    /**
     * From here on, readings from the total-station tool are delivered to
     * TotalStationSurveyedDataReceive on this fragment.
     */
    public void SetTotalStationSurveyEvent() {
        BlueToothModule.getTotalStationTool().setOnTotalStationDataListener(this);
    }

    /**
     * Enters live mode with all four slots empty and starts listening for readings.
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

    /**
     * Creates a new point in the slot chosen by btn_num. The button shows only the X value.
     */
    private void SetMeasurePoint(double x, double y, double z) {
        if(btn_num == 0)
        {
            m_pt1 = new Point3d(x,y,z);
            btn_pt1.setText("X :" + DigitModule.applyDigit(x));
        }
        else if(btn_num == 1)
        {
            m_pt2 = new Point3d(x,y,z);
            btn_pt2.setText("X :" + DigitModule.applyDigit(x));
        }
        else if(btn_num == 2)
        {
            m_pt3 = new Point3d(x,y,z);
            btn_pt3.setText("X :" + DigitModule.applyDigit(x));
        }
        else if(btn_num == 3)
        {
            m_pt4 = new Point3d(x,y,z);
            btn_pt4.setText("X :" + DigitModule.applyDigit(x));
        }
    }

    /**
     * 0 means one shot per point; 1 means a two-shot indirect pair.
     */
    int measureType = 0;
    /**
     * True from MeasureStart until a reading completes, a stop is pressed, or starting fails. It
     * makes a second press on a measure button act as stop.
     */
    boolean isSurveying = false;
    /**
     * Public entry for choosing the target type. A value of 1 starts two-target mode with an empty
     * shot list and resets the indirect point in MainActivity.ST. Any other value only relabels
     * the button from the current measureType. Every call switches to live mode without clearing
     * the slots.
     */
    public void SetTargetType(int targetType) {
        if(targetType == 1) {
            btn_measureType.setText(getContext().getString(R.string.target_2p));
            measureType = 1;
            indirectPP = new ArrayList<>();
            MainActivity.ST.ResetIndirectPoint();
        }
        else
        {
            if(measureType == 0)
                btn_measureType.setText(getContext().getString(R.string.target_1p));
            else if (measureType == 1)
                btn_measureType.setText(getContext().getString(R.string.target_2p));
        }
        btn_pointType.setText(getContext().getString(R.string.realtime_measure));

        pointType = 2;
        ChangeMeasureUI(true);
    }

    /**
     * true hides the static A to D labels and shows the measure buttons; false does the reverse
     * and also re-enables the point buttons.
     */
    private void ChangeMeasureUI(boolean flag) {

        if(flag)
        {
            txt_pt1.setVisibility(View.GONE);
            txt_pt2.setVisibility(View.GONE);
            txt_pt3.setVisibility(View.GONE);
            txt_pt4.setVisibility(View.GONE);
            btn_measure_pt1.setVisibility(View.VISIBLE);
            btn_measure_pt2.setVisibility(View.VISIBLE);
            btn_measure_pt3.setVisibility(View.VISIBLE);
            btn_measure_pt4.setVisibility(View.VISIBLE);
        }
        else
        {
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

    Button btn_twotarget_cancel;

    /**
     * onClick has already locked the other three measure buttons. This locks the remaining
     * controls so the mode and points cannot change while a shot is pending.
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
     * A STOP command is sent only when Constants.TotalDeviceName is 1. Every control and label is
     * restored either way.
     */
    private void MeasureStop() {
        if(Constants.TotalDeviceName == 1)
            MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);

        btn_measure_pt1.setEnabled(true);
        btn_measure_pt2.setEnabled(true);
        btn_measure_pt3.setEnabled(true);
        btn_measure_pt4.setEnabled(true);
        btn_cal.setEnabled(true);
        btn_Cancel.setEnabled(true);
        btn_pointType.setEnabled(true);
        btn_measureType.setEnabled(true);
        btn_twotarget_cancel.setEnabled(true);

        btn_measure_pt1.setText(String.format(getResources().getString(R.string.point_userinput),"A"));
        btn_measure_pt2.setText(String.format(getResources().getString(R.string.point_userinput),"B"));
        btn_measure_pt3.setText(String.format(getResources().getString(R.string.point_userinput),"C"));
        btn_measure_pt4.setText(String.format(getResources().getString(R.string.point_userinput),"D"));

        isSurveying = false;
    }

    /**
     * For device type 1, STOP is sent before the new survey starts. The survey commands are then
     * posted to the main looper. Device types 4 and 5 also get MESSAGE_SD_VA_HA after the init
     * command.
     */
    private void Survey_Start() {
        try {
            if (Constants.TotalDeviceName == 1)
                MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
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
        }
        catch (Exception e) {
            String err = e.getMessage();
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
        }
    }

    /**
     * Message dialog for two-target mode. Count 1 asks for the second target, count 2 reports the
     * error value, and any other count shows the cancel text.
     */
    class targetMessage extends Dialog implements View.OnClickListener {

        Button btn_yes;

        TextView tv_title;
        TextView txt_main;

        int _Count = 1;
        double _error = 0;

        public targetMessage(Context context, int Count, double error) {
            super(context);

            // The title feature must be requested before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);//흰색 배경을 놓애기 위해

            setContentView(R.layout.custom_ok_dialog);

            // Neither an outside touch nor the back key closes it, so the OK button is the only
            // way out.
            setCanceledOnTouchOutside(false);
            setCancelable(false);

            _Count = Count;
            _error = error;

            InitView();
        }

        private void InitView() {

            tv_title = findViewById(R.id.tv_title);
            tv_title.setText(getResources().getString(R.string.two_indirect_title));

            String errorText;
            txt_main = findViewById(R.id.txt_main);
            if(_Count == 1){
                txt_main.setText(getResources().getString(R.string.two_indirect));
            }
            else if(_Count == 2){
                errorText = DigitModule.applyDigit(_error);
                // The error is formatted with DigitModule.applyDigit and followed by a fixed mm
                // suffix.
                txt_main.setText(getResources().getString(R.string.two_indirect_error) + errorText + "mm");
            }
            else{
                txt_main.setText(getResources().getString(R.string.two_indirect_cancel));
            }

            btn_yes = findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            view.requestFocus();
            switch (view.getId()){
                case R.id.btn_ok:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Unregisters this fragment so the tool stops delivering readings to it. The null check skips
     * this step when no tool exists.
     */
    @Override
    public void onDestroy() {
        if (BlueToothModule.getTotalStationTool() != null) {
            BlueToothModule.getTotalStationTool().removeOnTotalStationDataListener(this);
        }
        super.onDestroy();
    }
}
