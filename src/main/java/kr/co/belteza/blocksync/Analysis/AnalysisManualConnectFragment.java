/*
 * Lets the user link one measured point to a design point and shows their per-axis difference
 * before the link is saved. newInstance stores the measured point's position, onCreate restores
 * it, and onCreateView builds the screen through initView, which picks the current or default
 * design point and fills the three error fields. Choosing a point in PointListPopUpDialog calls
 * back OnPopupOkButtonEvent, which updates selDEGindex and the errors. OK then writes the chosen
 * link, if one was chosen, into MainActivity.datainfo, asks the host to commit the sheet and
 * removes this fragment. All point data is read from the static MainActivity.datainfo and
 * datainfo_DGN, so both must be loaded before this screen opens.
 */
package kr.co.belteza.blocksync.Analysis;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Common.PointListPopUpDialog;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.CF3Point;
import kr.co.belteza.blocksync.Resection.Point3d;

public class AnalysisManualConnectFragment extends Fragment implements View.OnClickListener, PointListPopUpDialog.SelectItemEventListener {
    public static final String TAG ="MANUALCONNECT";
    Context context;
    View mView;
    private Button btn_OK;
    private Button btn_Cancel;
    private TextView measure_p;
    private Button btn_design_p;
    private TextView x_error;
    private TextView y_error;
    private TextView z_error;
    /**
     * Index of the design point shown on btn_design_p; OK reads it only while popupSelected is
     * true, and then it is an index into datainfo_DGN.
     */
    int selDEGindex;
    PointListPopUpDialog calList;
    /**
     * Set by newInstance and kept in the arguments Bundle, so each instance edits its own point.
     */
    private int list_index;
    /**
     * Becomes true when a design point is picked in the popup or proposed for an unlinked point;
     * only then does OK write a new link, so an already linked point that is left alone is
     * committed unchanged.
     */
    private boolean popupSelected = false;

    /**
     * Entries handed to PointListPopUpDialog, rebuilt by GetPointList.
     */
    ArrayList<CF3Point> pointList = new ArrayList<CF3Point>();
    /** The datainfo_DGN index of each entry of pointList. */
    ArrayList<Integer> pointIndex = new ArrayList<Integer>();


    /**
     * The host activity, cast in onCreate; commitExcelSheet is called on it after OK.
     */
    BlockSyncEventListener mCallback;

    public AnalysisManualConnectFragment()
    {

    }

    /**
     * The position is stored in the arguments Bundle, so it is restored from the arguments after
     * recreation.
     */
    public static AnalysisManualConnectFragment newInstance(int position){
        Bundle args = new Bundle();
        args.putInt("list_index", position);
        AnalysisManualConnectFragment fragment = new AnalysisManualConnectFragment();
        fragment.setArguments(args);
        // Also set directly so the field holds the position even before onCreate reads the
        // arguments.
        fragment.list_index = position;
        return fragment;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        if (getArguments() != null) {
            // The current field value is the fallback when the key is absent.
            list_index = getArguments().getInt("list_index", list_index);
        }
        context = getContext();
        // The host must implement BlockSyncEventListener, otherwise this cast throws
        // ClassCastException.
        mCallback = (BlockSyncEventListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // A fresh layout is inflated on every call. A view kept from an earlier call is first
        // detached from its old parent, and if it has no parent the cast-and-remove throws, which
        // the catch absorbs before inflating anyway.
        if (mView == null) {
            mView = inflater.inflate(R.layout.analysis_manual_connect, container, false);

        } else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.analysis_manual_connect, container, false);
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.analysis_manual_connect, container, false);
            }
        }
        initView();
        return mView;
    }

    public void initView()
    {
        measure_p = (TextView)mView.findViewById(R.id.measure_p);
        x_error = (TextView)mView.findViewById(R.id.x_error);
        y_error = (TextView)mView.findViewById(R.id.y_error);
        z_error = (TextView)mView.findViewById(R.id.z_error);

        // list_index indexes datainfo's parallel lists Pointname, pointname_DGN and pointlist.
        measure_p.setText(MainActivity.datainfo.Pointname.get(list_index).toString());

        btn_design_p = (Button) mView.findViewById(R.id.btn_design_p);
        btn_design_p.setOnClickListener(this);
        double x, y, z;
        // An empty design name means the measured point is not linked yet, so the first design
        // point is proposed and marked as chosen; otherwise the linked design coordinates stored
        // in datainfo.pointlist_DGN are used.
        if(MainActivity.datainfo.pointname_DGN.get(list_index).equals("")) {
            selDEGindex = 0;
            popupSelected = true;
            btn_design_p.setText(MainActivity.datainfo_DGN.Pointname.get(0));
            x = MainActivity.datainfo.pointlist.get(list_index).x - MainActivity.datainfo_DGN.pointlist.get(0).x;
            y = MainActivity.datainfo.pointlist.get(list_index).y - MainActivity.datainfo_DGN.pointlist.get(0).y;
            z = MainActivity.datainfo.pointlist.get(list_index).z - MainActivity.datainfo_DGN.pointlist.get(0).z;
        }else {
            selDEGindex = list_index;
            btn_design_p.setText(MainActivity.datainfo.pointname_DGN.get(list_index));
            x = MainActivity.datainfo.pointlist.get(list_index).x - MainActivity.datainfo.pointlist_DGN.get(list_index).x;
            y = MainActivity.datainfo.pointlist.get(list_index).y - MainActivity.datainfo.pointlist_DGN.get(list_index).y;
            z = MainActivity.datainfo.pointlist.get(list_index).z - MainActivity.datainfo.pointlist_DGN.get(list_index).z;
        }



        // Each difference is multiplied by ten before formatting with Constants.sDigit, e.g.
        // measured x 12.345 minus design x 12.300 gives 0.045, which is formatted from 0.45.
        x_error.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, x*10));
        y_error.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, y*10));
        z_error.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, z*10));

        btn_OK = (Button) mView.findViewById(R.id.btn_OK);
        btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel);
        btn_OK.setOnClickListener(this);
        btn_Cancel.setOnClickListener(this);


        // The popup list skips design points with empty names; pointIndex maps its positions back
        // to datainfo_DGN.
        GetPointList();
        // The dialog is built once per view with the list just filled, and it reports the pick
        // through OnPopupOkButtonEvent.
        calList = new PointListPopUpDialog(getContext(), pointList);
        calList.setOnPopupOkButtonEvent(this);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_OK: {
                // Resection.Point3d, carrying a copy of the chosen design coordinates into
                // editPointInfoDGN together with the design name.
                Point3d point3d = new Point3d();
                if( popupSelected == true ) {
                    String checkedPointname =  MainActivity.datainfo_DGN.Pointname.get(selDEGindex) ;

                    point3d.setX(MainActivity.datainfo_DGN.pointlist.get(selDEGindex).x);
                    point3d.setY(MainActivity.datainfo_DGN.pointlist.get(selDEGindex).y);
                    point3d.setZ(MainActivity.datainfo_DGN.pointlist.get(selDEGindex).z);

                    MainActivity.datainfo.editPointInfoDGN(list_index, checkedPointname, point3d);
                }
                // The filter flag is cleared before the host commits the sheet.
                Constants.useFilter = false;
                mCallback.commitExcelSheet();
                MainActivity.RemoveFragment(this);
            }
            break;
            case R.id.btn_Cancel:

                // Cancel leaves through the back stack, so nothing in datainfo is changed.
                getActivity().onBackPressed();

                break;
            case R.id.btn_design_p: {
                calList.show();
            }
            break;
        }
    }
    /**
     * Keeps pointList and pointIndex parallel: position k of pointList came from datainfo_DGN
     * index pointIndex.get(k). For design names "A", "", "C", pointList holds A and C and
     * pointIndex holds 0 and 2.
     */
    private void GetPointList(){
        pointList.clear();
        pointIndex.clear();
        for (int i = 0; i < MainActivity.datainfo_DGN.Pointname.size(); i++) {
            if(!MainActivity.datainfo_DGN.Pointname.get(i).isEmpty()) {
                CF3Point p = new CF3Point(MainActivity.datainfo_DGN.Pointname.get(i), MainActivity.datainfo_DGN.pointlist.get(i).getX(), MainActivity.datainfo_DGN.pointlist.get(i).getY(), MainActivity.datainfo_DGN.pointlist.get(i).getZ());
                pointList.add(p);
                pointIndex.add(i);
            }
        }
    }
    /**
     * Called by PointListPopUpDialog with the picked entry, which must be an element of pointList
     * as matched by CF3Point.equals; with the names from the GetPointList example, picking C gives
     * position 1 and selDEGindex 2.
     */
    @Override
    public void OnPopupOkButtonEvent(CF3Point selectedPoint) {
        // The position in the filtered pointList is mapped back to its datainfo_DGN index.
        selDEGindex = pointIndex.get(pointList.indexOf(selectedPoint));


        // The errors are recomputed against the newly chosen design point in the same way initView
        // does for its default.
        double x, y, z;
         popupSelected = true;
        btn_design_p.setText(MainActivity.datainfo_DGN.Pointname.get(selDEGindex));
        x = MainActivity.datainfo.pointlist.get(list_index).x - MainActivity.datainfo_DGN.pointlist.get(selDEGindex).x;
        y = MainActivity.datainfo.pointlist.get(list_index).y - MainActivity.datainfo_DGN.pointlist.get(selDEGindex).y;
        z = MainActivity.datainfo.pointlist.get(list_index).z - MainActivity.datainfo_DGN.pointlist.get(selDEGindex).z;
        x_error.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, x*10));
        y_error.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, y*10));
        z_error.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, z*10));
    }
    /**
     * Radio-button picker over every datainfo_DGN name, including empty ones; as an inner class it
     * reads and writes the fragment's selDEGindex, list_index, btn_design_p and error fields
     * directly.
     */
    public class DEG_listpDlg extends Dialog implements  View.OnClickListener // Deg 리스트
    {
        Button btn_ok;
        Button btn_cancel;
        ListView lv_adress;
        RadioGroup rdbg;
        TextView tv_list_title;
        public static final String TAG = "DLG";


        public DEG_listpDlg(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.custom_radio_dialog);
            InitView();
        }

        public void InitView() {

            lv_adress = (ListView) findViewById(R.id.lv_list);
            btn_ok = (Button) findViewById(R.id.btn_yes);
            btn_ok.setOnClickListener(this);
            btn_cancel = (Button) findViewById(R.id.btn_no);
            btn_cancel.setOnClickListener(this);
            tv_list_title = (TextView) findViewById(R.id.tv_title);
            tv_list_title.setText(getResources().getString(R.string.design_selet));

            rdbg = findViewById(R.id.rdbg);

            // Row height of 40dp, side margins of 10dp and a top margin of 7dp, converted to
            // pixels for this display.
            int heigth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            int margin_lr = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            int margin_tb = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());

            for (int i = 0; i < MainActivity.datainfo_DGN.Pointname.size(); i++) {
                RadioButton rdbtn = new RadioButton(getActivity());
                RadioGroup.LayoutParams par = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,  // 넓이 조절
                        heigth // 높이 조절
                );
                par.setMargins(margin_lr, margin_tb, margin_lr, 0);
                rdbtn.setLayoutParams(par);
                rdbtn.setText(MainActivity.datainfo_DGN.Pointname.get(i));
                // The button id is the datainfo_DGN index, so check(selDEGindex) and checkedId map
                // straight to design points.
                rdbtn.setId(i);
                rdbtn.setButtonDrawable(null);
                rdbtn.setGravity(Gravity.CENTER);
                rdbtn.setBackgroundResource(R.drawable.radio_selector);
                rdbtn.setCompoundDrawables(null, null, null, null);
                rdbtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                rdbg.addView(rdbtn);
            }
            // ck starts at the current selection so OK without a change keeps it.
            ck = selDEGindex;
            rdbg.check(selDEGindex);
            rdbg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    ck = checkedId;
                }
            });
        }

        int ck = 0;

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.btn_yes: {
                    // Updates the selection and errors like OnPopupOkButtonEvent but leaves
                    // popupSelected as it is, so the fragment's OK writes this pick only if
                    // popupSelected was already true.
                    selDEGindex = ck;
                    btn_design_p.setText(MainActivity.datainfo_DGN.Pointname.get(selDEGindex));
                    double x, y, z;
                    x = MainActivity.datainfo.pointlist.get(list_index).x - MainActivity.datainfo_DGN.pointlist.get(selDEGindex).x;
                    y = MainActivity.datainfo.pointlist.get(list_index).y - MainActivity.datainfo_DGN.pointlist.get(selDEGindex).y;
                    z = MainActivity.datainfo.pointlist.get(list_index).z - MainActivity.datainfo_DGN.pointlist.get(selDEGindex).z;
                    x_error.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, x*10));
                    y_error.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, y*10));
                    z_error.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, z*10));
                    dismiss();
                }
                break;
                case R.id.btn_no:
                    dismiss();
                    break;
            }

        }

    }
}
