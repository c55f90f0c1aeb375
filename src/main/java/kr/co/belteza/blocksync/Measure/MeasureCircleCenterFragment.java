/*
 * A fragment that builds a list of points measured by a Bluetooth total station, lets the user
 * select and delete them, and fits a circle through them once there are at least three. Pressing
 * measure calls Survey_Start, which sends the survey commands, or first opens device setup or an
 * automatic connect. The instrument's reply arrives in TotalStationSurveyedDataReceive, which
 * turns the angles and slope distance into X, Y, Z. Each shot goes into two index-aligned lists:
 * Originpointlist keeps the raw coordinates and pointlist keeps the shown ones, converted through
 * MainActivity.ST when that is on. Complete fits a center from each list and hands both to the
 * host through BlockSyncEventListener; Constants.SurveyStart and Constants.onBackCheck are shared
 * flags read elsewhere.
 */
package kr.co.belteza.blocksync.Measure;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import solleNor.SolleNor;
import solleNor.OutDouble;

import java.util.ArrayList;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.BlueToothModule;
import kr.co.belteza.blocksync.Modules.CustomShardPreference;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.CF3Point;
import kr.co.belteza.blocksync.Resection.MinimumZoneCircleFitting;
import kr.co.belteza.blocksync.Resection.Point3d;
import kr.co.belteza.blocksync.Setting.DeviceConfigFragment;
import kr.co.belteza.blocksync.TotalStation.TotalStationControlTool;
import kr.co.belteza.blocksync.TotalStation.TotalStationDataListener;
import kr.co.belteza.blocksync.TotalStation.TotalStationParser;

public class MeasureCircleCenterFragment extends Fragment implements View.OnClickListener, TotalStationDataListener {

    BlockSyncEventListener blockSyncEventListener;
    public static final String TAG = "MEASURECIRCLE";
    ListView lv_pointlist;
    Button btn_circlemeasure, btn_delete, btn_circlecomplete, btn_circlecancel;
    TotalStationControlTool mTotalStationControlTool;
    /**
     * Static, so every instance shares it; initView replaces it with a new object each time the
     * view is first built, and it is used only to turn angle arrays into degrees.
     */
    public static SolleNor GL;
    CirclePointListAdapter circleadapter;
    Context mCtx;
    /**
     * Raw coordinates of the latest shot, before any conversion, overwritten by each new
     * measurement.
     */
    public double now_X = Double.NaN;
    public double now_Y = Double.NaN;
    public double now_Z = Double.NaN;
    ArrayList<PointValue> pointlist;
    ArrayList<PointValue> Originpointlist;

    /**
     * Running point number used as each point's label; deleting points never lowers it, so labels
     * can skip, e.g. after deleting point 2 of 3 the next shot is labelled 4.
     */
    int count = 0;
    /**
     * Approximately pi/180, used by the three polar conversion methods; RAD_TO_DEG is its
     * reciprocal.
     */
    public static double DEG_TO_RAD = 0.017453293;
    public static double RAD_TO_DEG = 1.0 / 0.017453293;
    public static MeasureCircleCenterFragment newInstance() {

        Bundle args = new Bundle();
        MeasureCircleCenterFragment fragment = new MeasureCircleCenterFragment();
        fragment.setArguments(args);
        return fragment;


    }
    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated once and reused, so points measured earlier are kept when the
        // screen is shown again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.measure_circle_center_fragment, container, false);
            initView();
        } else {
            // A view can have only one parent, so the kept view is detached from the old container
            // before being returned; the catch also covers a view that has no parent yet.
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
            } catch (Exception e) {
            }
            Constants.onBackCheck = true;
            try {
                // Registers this fragment again as the receiver of total station data each time
                // the kept view is shown.
                SetTotalStationSurveyEvent();
            } catch (Exception e) {
            }

        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = getContext();
        // The host activity must implement BlockSyncEventListener, or this cast throws
        // ClassCastException.
        blockSyncEventListener = (BlockSyncEventListener) mCtx;
    }

    public void initView() {
        Constants.onBackCheck = true;
        btn_delete = mView.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        // Delete stays off until a point is selected, and complete stays off until more than two
        // points exist.
        btn_delete.setEnabled(false);
        btn_circlemeasure = mView.findViewById(R.id.btn_circlemeasure);
        btn_circlemeasure.setOnClickListener(this);
        btn_circlecomplete = mView.findViewById(R.id.btn_circlecomplete);
        btn_circlecomplete.setOnClickListener(this);
        btn_circlecancel = mView.findViewById(R.id.btn_circlecancel);
        btn_circlecancel.setOnClickListener(this);

        btn_circlecomplete.setEnabled(false);
        pointlist = new ArrayList<>();
        Originpointlist = new ArrayList<>();
        circleadapter = new CirclePointListAdapter(getActivity(), 0, pointlist);
        lv_pointlist = (ListView) mView.findViewById(R.id.lv_pointlist);
        lv_pointlist.setAdapter(circleadapter);
        lv_pointlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_pointlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The ListView's own checked state is cleared on every tap; the point's
                // Check_select flag is what records selection, so several points can be selected
                // even though the list is in single-choice mode.
                lv_pointlist.clearChoices();

                if (pointlist.get(i).Check_select) {
                    lv_pointlist.setItemChecked(i, false);
                    pointlist.get(i).setCheck(false);

                } else {
                    lv_pointlist.setItemChecked(i, true);
                    pointlist.get(i).setCheck(true);
                }
                // Delete is enabled only while at least one point in the list is still selected.
                btn_delete.setEnabled(false);
                for (int ci = 0; ci < pointlist.size(); ci++) {
                    if (pointlist.get(ci).Check_select) {
                        btn_delete.setEnabled(true);
                        break;
                    }
                }
                circleadapter.notifyDataSetChanged();
            }
        });

        // Rebuilt here so angle conversions in TotalStationSurveyedDataReceive have an object to
        // work with.
        GL = new SolleNor();
        try {
            SetTotalStationSurveyEvent();
        } catch (Exception e) {

        }

    }

    //토탈스테이션 리스너 설정
    public void SetTotalStationSurveyEvent() {
        mTotalStationControlTool = BlueToothModule.getTotalStationTool();
        mTotalStationControlTool.setOnTotalStationDataListener(this);
    }

    public void DeletePoint() {
        ArrayList<PointValue> copylist = new ArrayList<>();
        ArrayList<PointValue> origincopylist = new ArrayList<>();

        // Keeps unselected entries from both lists at the same index, which relies on the two
        // lists always having equal length and order; each shot adds one entry to each.
        for (int ci = 0; ci < pointlist.size(); ci++) {
            if (!pointlist.get(ci).Check_select) {
                copylist.add((pointlist.get(ci)));
                origincopylist.add((Originpointlist.get(ci)));
            }
        }
        btn_delete.setEnabled(false);
        pointlist.clear();
        Originpointlist.clear();
        // The lists are replaced by new objects, so a new adapter is needed because the old
        // adapter still holds a reference to the old pointlist.
        pointlist = new ArrayList<>(copylist);
        Originpointlist = new ArrayList<>(origincopylist);
        circleadapter = new CirclePointListAdapter(getActivity(), 0, pointlist);
        lv_pointlist.setAdapter(circleadapter);
        circleadapter.notifyDataSetChanged();
        // Three or more points are needed before the circle can be completed, e.g. deleting down
        // to two points disables complete.
        if (pointlist.size() > 2) {
            btn_circlecomplete.setEnabled(true);
        } else {
            btn_circlecomplete.setEnabled(false);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                DeletePoint();
                break;
            case R.id.btn_circlemeasure:
                // The same button toggles: while a survey is running it stops it, otherwise it
                // starts one or first gets a device connection.
                if (Constants.SurveyStart == true) {
                    Survey_Stop();
                } else {
                    if (Constants.ConnectedDevice == true) {
                        Survey_Start();
                    } else {

                        String[] con_info = {"", ""};
                        CustomShardPreference mshardpreff = new CustomShardPreference(MainActivity.mainActivity);
                        con_info[0] = mshardpreff.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_name");
                        con_info[1] = mshardpreff.getShardPreferenceToString("DEVICE CONFIG", "ble_devies_mac");


                        // With no saved device name, the user is sent to device setup instead of
                        // connecting.
                        if (con_info[0].equals("")) {
                            Constants.onBackCheck = false;
                            MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(), true, "DEVICE CONFIG", 0, R.string.com_set);
                        } else {


                            // Created on the thread running onClick, the main thread, so the
                            // dialog is built and shown there.
                            Handler Handler = new Handler();
                            Handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (MainActivity.pDlg != null) {
                                        MainActivity.pDlg.cancel();
                                        MainActivity.pDlg = null;
                                    }
                                    MainActivity.pDlg = new ProgressDialog(getContext());

                                    MainActivity.pDlg.setMessage(getResources().getString(R.string.CONNECTING));
                                    MainActivity.pDlg.setCancelable(false);
                                    // The negative button stops the Bluetooth chat service and
                                    // opens device setup; any failure there is swallowed so the
                                    // dialog is still dismissed.
                                    MainActivity.pDlg.setButton(ProgressDialog.BUTTON_NEGATIVE, "중지", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                MainActivity.mBlueToothModule.mChatService.stop();
                                                Constants.onBackCheck = false;
                                                MainActivity.ReplaceFragment(DeviceConfigFragment.newInstance(), true, "DEVICE CONFIG", 0, R.string.com_set);
                                            } catch (Exception e) {

                                            }
                                            dialog.dismiss();
                                        }
                                    });

                                    MainActivity.pDlg.show();
                                    // Connection is started after the blocking dialog is shown, so
                                    // the user cannot press the list while it runs.
                                    blockSyncEventListener.autoDeviceConnect();
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.btn_circlecancel:
                Constants.onBackCheck = false;
                getActivity().onBackPressed();
                break;
            case R.id.btn_circlecomplete:
                // The screen is closed first; the centers are then computed from this fragment's
                // lists, which are still held, and both results go to the host together.
                Constants.onBackCheck = false;
                getActivity().onBackPressed();
                if (pointlist.size() > 2)
                    blockSyncEventListener.Circel_Center(getCircleCenter(), getCircleCenter_Origin());

                break;

        }
    }

    /**
     * Adapter over the shared pointlist; it keeps the very list object it was given, so changes to
     * pointlist show after notifyDataSetChanged until pointlist is replaced by a new list.
     */
    private class CirclePointListAdapter extends ArrayAdapter<PointValue> {
        // Define array used to create view objects
        private ArrayList<PointValue> mItems = new ArrayList<PointValue>();
        public View getView(int position, View convertView, ViewGroup parent) {
            // Create the view object
            ViewHolder viewholder = null;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder only
            // when there is no view to reuse.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.measure_circle_center_item, null);

                viewholder = new ViewHolder();
                viewholder.chk_multiSelect = (CheckBox) convertView
                        .findViewById(R.id.chk_multiSelect);
                viewholder.t_No = (TextView) convertView.findViewById(R.id.t_No);
                viewholder.t_X = (TextView) convertView.findViewById(R.id.t_X);
                viewholder.t_Y = (TextView) convertView.findViewById(R.id.t_Y);
                viewholder.t_Z = (TextView) convertView.findViewById(R.id.t_Z);

                convertView.setTag(viewholder);
            }else{
                viewholder = (ViewHolder)convertView.getTag();
            }


            // Selected points are shown with the list_select color, others with a transparent
            // background, so a recycled row never keeps an old highlight.
            if (mItems.get(position).Check_select) {
                convertView.setBackgroundColor(getActivity().getResources().getColor(R.color.list_select));
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            viewholder.chk_multiSelect.setChecked(mItems.get(position).getCheck());
            viewholder.t_No.setText(mItems.get(position).getNo());
            // Each coordinate is shown divided by 10 and rounded to Constants.sDigit decimals,
            // e.g. a stored X of 12345.6 is shown from 1234.56.
            viewholder.t_X.setText((DigitModule.getdoubleRound_0_n_f(Constants.sDigit, (mItems.get(position).getX_v()) / 10.0)));
            viewholder.t_Y.setText((DigitModule.getdoubleRound_0_n_f(Constants.sDigit, (mItems.get(position).getY_v()) / 10.0)));
            viewholder.t_Z.setText((DigitModule.getdoubleRound_0_n_f(Constants.sDigit, (mItems.get(position).getZ_v()) / 10.0)));

            return convertView;

        }

        private class ViewHolder{
            CheckBox chk_multiSelect;
            TextView t_No;
            TextView t_X;
            TextView t_Y;
            TextView t_Z;
        }

        public CirclePointListAdapter(Context context, int textViewResourceId, ArrayList<PointValue> a) {
            super(context, textViewResourceId, a);
            mItems = a;
        }

        public int getCount() {
            return mItems.size();
        }

        public PointValue getItem(int position) {
            return mItems.get(position);
        }

        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0L;
        }
    }

    /**
     * One measured point: selection flag, label and X, Y, Z, all NaN until set.
     */
    public class PointValue {

        boolean Check_select = false;
        String No_set = "1";
        double X_v = Double.NaN;
        double Y_v = Double.NaN;
        double Z_v = Double.NaN;

        public PointValue() {

            Check_select = false;
            // The constructor overrides the field defaults, so a new point's label is an empty
            // string rather than "1".
            No_set = "";
            X_v = Double.NaN;
            Y_v = Double.NaN;
            Z_v = Double.NaN;
        }

        public void setNo(String No_set) {
            this.No_set = No_set;

        }

        public String getNo() {
            return No_set;
        }

        /**
         * Setters take Double; passing null throws NullPointerException when it is unboxed into
         * the double field.
         */
        public void setX_v(Double X_v) {
            this.X_v = X_v;
        }

        public Double getX_v() {
            return X_v;
        }

        public void setY_v(Double Y_v) {
            this.Y_v = Y_v;
        }

        public Double getY_v() {
            return Y_v;
        }

        public void setZ_v(Double Z_v) {
            this.Z_v = Z_v;
        }

        public Double getZ_v() {
            return Z_v;
        }

        public void setCheck(boolean Check) {
            this.Check_select = Check;
        }

        public boolean getCheck() {
            return Check_select;
        }
    }

    /**
     * Copies the shown points into a CF3Point list and fits a circle with
     * MinimumZoneCircleFitting, whose results come back through the OutDouble holders; only the
     * center is returned and the radius is discarded. The caller checks that there are more than
     * two points.
     */
    public Point3d getCircleCenter(){
        new CoordinateTransform.Point3d();
        Point3d temp_p = new Point3d();
        ArrayList<CF3Point> tempfc2dlist = new ArrayList<>();

        for(int i=0; i<pointlist.size(); i++){
            CF3Point tempp = new CF3Point();
            tempp.setName(pointlist.get(i).getNo());
            tempp.setX(pointlist.get(i).getX_v());
            tempp.setY(pointlist.get(i).getY_v());
            tempp.setZ(pointlist.get(i).getZ_v());
            tempfc2dlist.add(tempp);
        }
        MinimumZoneCircleFitting mzcfit = new MinimumZoneCircleFitting();
        OutDouble outcx = new OutDouble(0.0);
        OutDouble outcy = new OutDouble(0.0);
        OutDouble outcz = new OutDouble(0.0);
        OutDouble outcr = new OutDouble(0.0);

        mzcfit.GetCircle_3DCircle( tempfc2dlist,  outcx,  outcy,  outcz,  outcr);

        temp_p.setX(outcx.getValue());
        temp_p.setY(outcy.getValue());
        temp_p.setZ(outcz.getValue());
        return temp_p;
    }
    /**
     * Same fit as getCircleCenter but over the raw, unconverted coordinates in Originpointlist, so
     * the host gets the center in both frames.
     */
    public Point3d getCircleCenter_Origin(){
        new CoordinateTransform.Point3d();
        Point3d temp_p = new Point3d();
        ArrayList<CF3Point> tempfc2dlist = new ArrayList<>();

        for(int i=0; i<Originpointlist.size(); i++){
            CF3Point tempp = new CF3Point();
            tempp.setName(Originpointlist.get(i).getNo());
            tempp.setX(Originpointlist.get(i).getX_v());
            tempp.setY(Originpointlist.get(i).getY_v());
            tempp.setZ(Originpointlist.get(i).getZ_v());
            tempfc2dlist.add(tempp);
        }
        MinimumZoneCircleFitting mzcfit = new MinimumZoneCircleFitting();
        OutDouble outcx = new OutDouble(0.0);
        OutDouble outcy = new OutDouble(0.0);
        OutDouble outcz = new OutDouble(0.0);
        OutDouble outcr = new OutDouble(0.0);

        mzcfit.GetCircle_3DCircle( tempfc2dlist,  outcx,  outcy,  outcz,  outcr);

        temp_p.setX(outcx.getValue());
        temp_p.setY(outcy.getValue());
        temp_p.setZ(outcz.getValue());
        return temp_p;
    }

    @Override
    public void TotalStationSurveyedDataReceive(Bundle _surveyedData, int _totalStationType) {
        // Types 1 and 3 are handled the same way apart from logging; any other type adds no point
        // and leaves the measuring state unchanged.
        switch (_totalStationType) {
            case 1:
                // Horizontal and vertical angles arrive as integers, are split into degree, minute
                // and second parts, and are then joined into decimal degrees through GL.
                double[] dms_hasokkia = TotalStationParser.getAngleValuePentaxToDMSArray(_surveyedData.getInt("HA"));
                double degree_hasokkia = GL.DMSToDegree((int) dms_hasokkia[0], (int) dms_hasokkia[1], dms_hasokkia[2]);

                double[] dms_vasokkia = TotalStationParser.getAngleValuePentaxToDMSArray(_surveyedData.getInt("VA"));
                double degree_vasokkia = GL.DMSToDegree((int) dms_vasokkia[0], (int) dms_vasokkia[1], dms_vasokkia[2]);

                // Slope and horizontal distances are logged as the received integer times 0.0001
                // with an "m" suffix.
                Log.d("###sd_data_basic", String.format("%.3f", _surveyedData.getInt("SD") * 0.0001) + "m");
                Log.d("###hd_data_basic", String.format("%.3f", _surveyedData.getInt("HD") * 0.0001) + "m");
                // The vertical angle is passed as 90 minus the reading, so a reading of 90 becomes
                // 0 and gives a point with Z equal to 0.
                TotalStationSurveyedDataReceive_measure(degree_hasokkia, 90.0 - degree_vasokkia, _surveyedData.getInt("SD") * 0.0001, degree_hasokkia * Math.PI / 180.0, degree_vasokkia * Math.PI / 180.0);
                break;
            case 3:
                double[] dms_mha = TotalStationParser.getAngleValuePentaxToDMSArray(_surveyedData.getInt("HA"));
                double degree_mha = GL.DMSToDegree((int) dms_mha[0], (int) dms_mha[1], dms_mha[2]);

                double[] dms_mva = TotalStationParser.getAngleValuePentaxToDMSArray(_surveyedData.getInt("VA"));
                double degree_mva = GL.DMSToDegree((int) dms_mva[0], (int) dms_mva[1], dms_mva[2]);

                TotalStationSurveyedDataReceive_measure(degree_mha, 90.0 - degree_mva, _surveyedData.getInt("SD") * 0.0001, degree_mha * Math.PI / 180.0, degree_mva * Math.PI / 180.0);
                break;
        }
    }

    /**
     * Converts one shot to Cartesian coordinates and appends it to both lists. The distance is
     * multiplied by 1000 before conversion. A raw copy goes into Originpointlist, and the shown
     * point is converted in place when the stand is set and added to pointlist.
     */
    public void TotalStationSurveyedDataReceive_measure(double _ha, double _va, double _sd, double del_ha_r, double del_va_r) {

        // The received distance ends up as the raw integer times 0.1, e.g. an SD of 123456 gives
        // 12.3456 here and 12345.6 after this step.
        double temp_sd = _sd * 1000.0;
        double temp_x = ConvertFromPolarToCartesian_X(temp_sd, _ha, _va);
        double temp_y = ConvertFromPolarToCartesian_Y(temp_sd, _ha, _va);
        double temp_z = ConvertFromPolarToCartesian_Z(temp_sd, _ha, _va);

        count++;
        now_X = temp_x;
        now_Y = temp_y;
        now_Z = temp_z;

        PointValue cp = new PointValue();
        cp.setNo(String.valueOf(count));
        cp.setX_v(now_X);
        cp.setY_v(now_Y);
        cp.setZ_v(now_Z);
        // Originpointlist gets its own copy, so converting cp in place below leaves the raw point.
        PointValue op = new PointValue();
        op.setNo(cp.getNo());
        op.setX_v(now_X);
        op.setY_v(now_Y);
        op.setZ_v(now_Z);
        Originpointlist.add(op);
        // When MainActivity.ST has conversion on, only the shown point is converted; the raw copy
        // already added to Originpointlist is left as measured.
        if(MainActivity.ST.getIsconvert()) {
            CoordinateTransform.Point3d result_p = new CoordinateTransform.Point3d();
            result_p = MainActivity.ST.getConvertCoord(cp.getX_v(), cp.getY_v(), cp.getZ_v());
            cp.setX_v(result_p.getX());
            cp.setY_v(result_p.getY());
            cp.setZ_v(result_p.getZ());
            pointlist.add(cp);
        }else{
            pointlist.add(cp);
        }

        if (pointlist.size() > 2) {
            btn_circlecomplete.setEnabled(true);
        }
        // Clearing the flag ends the measuring state, so the next press of the measure button
        // starts a new shot instead of stopping.
        Constants.SurveyStart = false;

        circleadapter.notifyDataSetChanged();
        // Delete and cancel, locked by Survey_Start, are turned back on here; delete is enabled
        // only if a point is still selected.
        for (int ci = 0; ci < pointlist.size(); ci++) {
            if (pointlist.get(ci).Check_select) {
                btn_delete.setEnabled(true);
                break;
            }
        }
	    btn_circlemeasure.setEnabled(true);
	    btn_circlemeasure.setText(getResources().getString(R.string.measure_add));
        btn_circlecancel.setEnabled(true);
    }

    /**
     * The horizontal angle is taken as 360 minus itself before the cosine, e.g. sd 100, ha 90, va
     * 0 gives X = 100 * cos(270°), about 0.
     */
    public double ConvertFromPolarToCartesian_X(double sdistance, double del_ha, double del_va) {
        return(sdistance * Math.cos(DEG_TO_RAD * (360.0 - del_ha)) * Math.cos(DEG_TO_RAD * del_va));
    }

    /**
     * With the same input, sd 100, ha 90, va 0, Y = 100 * sin(270°) = -100, so increasing
     * horizontal angles map toward negative Y.
     */
    public double ConvertFromPolarToCartesian_Y(double sdistance, double del_ha, double del_va) {
        return(sdistance * Math.sin(DEG_TO_RAD * (360.0 - del_ha)) * Math.cos(DEG_TO_RAD * del_va));
    }

    /**
     * Height is the distance times the sine of the elevation, e.g. sd 100, va 30 gives Z = 50.
     */
    public double ConvertFromPolarToCartesian_Z(double sdistance, double del_ha, double del_va) {
        return(Math.sin(DEG_TO_RAD * del_va) * sdistance);
    }

    public void Survey_Start() {
        try {
            // The flag is set before any command is sent, so a second press while waiting goes to
            // Survey_Stop.
            Constants.SurveyStart = true;
		    btn_circlemeasure.setText(getResources().getString(R.string.measure_stop));
            // Delete, complete and cancel stay locked while a shot is pending;
            // TotalStationSurveyedDataReceive_measure or Survey_Stop turns them back on.
            btn_delete.setEnabled(false);
            btn_circlecomplete.setEnabled(false);
            btn_circlecancel.setEnabled(false);
            // For device type 1 a STOP command is sent first.
            if (Constants.TotalDeviceName == 1) {
                MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Every device type gets the init-survey command; types 4 and 5 also get the
                    // SD/VA/HA request right after it.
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
            // On failure the measuring state is cleared and the buttons are restored using the
            // same rules as Survey_Stop.
            Constants.SurveyStart = false;
            for (int i = 0; i < pointlist.size(); i++) {
                if (pointlist.get(i).Check_select) {
                    btn_delete.setEnabled(true);
                    break;
                }
            }
            if (pointlist.size() > 2) {
                btn_circlecomplete.setEnabled(true);
            }
            btn_circlecancel.setEnabled(true);
        }
    }
    public void Survey_Stop() {
        try {
            // STOP is posted to the main thread; the button state below is reset right away,
            // without waiting for it to be sent.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                   MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
                }
            });
        } catch (Exception e) {
        }
        Constants.SurveyStart = false;
        for (int i = 0; i < pointlist.size(); i++) {
            if (pointlist.get(i).Check_select) {
                btn_delete.setEnabled(true);
                break;
            }
        }

        // Complete is re-enabled only when there are more than two points, matching the rule in
        // DeletePoint and the complete handler.
        if (pointlist.size() > 2) {
            btn_circlecomplete.setEnabled(true);
        }
        btn_circlecancel.setEnabled(true);
	    btn_circlemeasure.setText(getResources().getString(R.string.measure_add));
    }

}
