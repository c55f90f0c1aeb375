/*
 * Shows the result of a best-fit circle (centre coordinates, radius and the points it was fitted
 * to) and lets the user store the centre as a new point. newInstance puts the result in static
 * fields, and InitView reads them when the view is built, so newInstance must run before the
 * fragment is shown. Saving parses the displayed centre text back into numbers, adds the point to
 * MainActivity.datainfo and writes it to the open job file through AppendFile_List. If that write
 * did not fail, a dialog opens whose OK or cancel tells the host through
 * BlockSyncEventListener.SavedCenterCircle.
 */
package kr.co.belteza.blocksync.Cal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.File.FileModules;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.CF3Point;
import kr.co.belteza.blocksync.Resection.Point3d;

public class CalCenterCircleBestfitResultFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "CALCIRCLERESULT";
    View mView;
    Button btn_Cancel, btn_save;
    ListView lv_pointlist;
    CirclePointListAdapter circleAdapter;
    Context mCtx;

    TextView txt_center_x;
    TextView txt_center_y;
    TextView txt_center_z;
    TextView txt_radius;

    /**
     * The result is held in static fields, not in the arguments bundle, so every instance shares
     * it and the latest newInstance call wins.
     */
    static Point3d m_centerPt;
    static ArrayList<CF3Point> m_points;
    static double m_radius;
    BlockSyncEventListener mCallBack;
    /**
     * Set by AppendFile_List and read by onClick straight after that call, to decide whether the
     * saved-point dialog is shown.
     */
    boolean mAppendFailed;

    /**
     * The bundle stays empty; the values go only into the static fields above.
     */
    public static CalCenterCircleBestfitResultFragment newInstance(Point3d center, double radius, ArrayList<CF3Point> points) {
        m_centerPt = center;
        m_points = points;
        m_radius = radius;

        Bundle bundle = new Bundle();
        CalCenterCircleBestfitResultFragment calculateFragment = new CalCenterCircleBestfitResultFragment();
        calculateFragment.setArguments(bundle);
        return calculateFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call inflates a fresh layout. A view kept from an earlier call is first detached
        // from its old parent. If that throws (for example when getParent is null), the catch
        // inflates anyway.
        if (mView == null) {
            mView = inflater.inflate(R.layout.calculate_bestfit_circle_result_fragment, container, false);
        } else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.calculate_bestfit_circle_result_fragment, container, false);
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.calculate_bestfit_circle_result_fragment, container, false);
            }
        }
        InitView();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = getContext();
        // The host context must implement BlockSyncEventListener, or this cast throws
        // ClassCastException when the fragment is created.
        mCallBack = (BlockSyncEventListener) mCtx;
    }

    private void InitView() {
        btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);

        btn_save = (Button) mView.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        txt_center_x = (TextView) mView.findViewById(R.id.txt_center_x);
        txt_center_y = (TextView) mView.findViewById(R.id.txt_center_y);
        txt_center_z = (TextView) mView.findViewById(R.id.txt_center_z);
        txt_radius = (TextView) mView.findViewById(R.id.txt_radius);

        // Without a centre, the three coordinate fields keep whatever text the layout gives them.
        if(m_centerPt != null) {
            txt_center_x.setText(DigitModule.applyDigit(m_centerPt.getX()));
            txt_center_y.setText(DigitModule.applyDigit(m_centerPt.getY()));
            txt_center_z.setText(DigitModule.applyDigit(m_centerPt.getZ()));
        }

        // A NaN radius leaves the radius field untouched.
        if(Double.isNaN(m_radius) ==  false){
            txt_radius.setText(DigitModule.applyDigit(m_radius));
        }

        // A null m_points (lost with the process) is shown as an empty list, because the adapter's
        // getCount calls size() on it.
        circleAdapter = new CirclePointListAdapter(getActivity(), 0, m_points != null ? m_points : new ArrayList<CF3Point>());
        lv_pointlist = (ListView) mView.findViewById(R.id.lv_pointlist);
        lv_pointlist.setAdapter(circleAdapter);
        lv_pointlist.setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // The check reads the displayed text, not the stored Point3d. It refuses to save
                // when any coordinate reads as the literal text NaN.
                if(!txt_center_x.getText().toString().equals("NaN") && !txt_center_y.getText().toString().equals("NaN") && !txt_center_z.getText().toString().equals("NaN")){
                    // The saved point is rebuilt from the formatted text, so it carries only the
                    // precision that DigitModule.applyDigit displayed, not the full double held in
                    // m_centerPt.
                    Point3d resultPoint = new Point3d(Double.parseDouble(txt_center_x.getText().toString()),Double.parseDouble(txt_center_y.getText().toString()),Double.parseDouble(txt_center_z.getText().toString()));
                    MainActivity.datainfo.addPointInfo(resultPoint);
                    // The point is already in datainfo before the file write, and the name written
                    // with it is the last entry of Pointname.
                    AppendFile_List(MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size()-1),resultPoint);
                    // A failed write already showed its own message inside AppendFile_List, so the
                    // confirmation dialog is skipped.
                    if (!mAppendFailed) PopupSavedCenterCircle();
                }else{
                    Toast.makeText(getContext(), getContext().getString(R.string.err_msg9),Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_Cancel:
                // Cancel leaves through the activity's back handling without storing anything.
                getActivity().onBackPressed();
                break;
        }
    }

    private void PopupSavedCenterCircle() {
        targetMessage drawTypeDialog = new targetMessage(getContext());
        drawTypeDialog.show();
    }

    /**
     * Confirmation that back and outside touches cannot close. The host hears of the save only
     * through OK or an explicit cancel().
     */
    class targetMessage extends Dialog implements android.view.View.OnClickListener {
        Button btn_yes;
        TextView tv_title;
        TextView txt_main;

        public targetMessage(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(R.layout.custom_ok_dialog);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            InitView();
        }

        private void InitView() {
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText("확인");
            txt_main = (TextView) findViewById(R.id.txt_main);
            // The last Pointname entry must be integer text. The round trip through Integer also
            // drops leading zeros, so "007" is shown as "7".
            String addedPoint = Integer.toString(Integer.parseInt(MainActivity.datainfo.Pointname
                    .get(MainActivity.datainfo.Pointname.size() - 1)));
            txt_main.setText("포인트 " + addedPoint + " 저장완료.");
            btn_yes = (Button) findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }

        public void onClick(View v) {
            v.requestFocus();
            switch (v.getId()) {
                case R.id.btn_ok:
                    // The host is told before the dialog closes.
                    mCallBack.SavedCenterCircle();
                    this.dismiss();
                    break;
            }
        }

        @Override
        public void cancel() {
            mCallBack.SavedCenterCircle();
            super.cancel();
        }
    }



    /**
     * Lists the fitted points read-only: each row shows the point's name and its X, Y and Z values
     * rounded to Constants.sDigit places.
     */
    private class CirclePointListAdapter extends ArrayAdapter<CF3Point> {
        ArrayList<CF3Point> mItems;

        public CirclePointListAdapter(Context context, int textViewResourceId, ArrayList<CF3Point> list) {
            super(context, textViewResourceId, list);
            mItems = list;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public CF3Point getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.measure_circle_center_item, null);
                holder = new ViewHolder();
                holder.chk_multiSelect = (CheckBox) convertView.findViewById(R.id.chk_multiSelect);

                holder.t_No = (TextView) convertView.findViewById(R.id.t_No);
                holder.t_X = (TextView) convertView.findViewById(R.id.t_X);
                holder.t_Y = (TextView) convertView.findViewById(R.id.t_Y);
                holder.t_Z = (TextView) convertView.findViewById(R.id.t_Z);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The background follows the ListView's checked state, so a reused row is reset to
            // transparent when its new item is unchecked.
            boolean checked = ((ListView) parent).isItemChecked(position);
            if (checked) {
                convertView.setBackgroundColor(getActivity().getResources().getColor(R.color.list_select));
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            holder.t_No.setText(mItems.get(position).getName());
            holder.t_X.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, mItems.get(position).getX()));
            holder.t_Y.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, mItems.get(position).getY()));
            holder.t_Z.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, mItems.get(position).getZ()));
            return convertView;
        }

        private class ViewHolder {
            CheckBox chk_multiSelect;
            TextView t_No;
            TextView t_X, t_Y, t_Z;
        }
    }

    /**
     * Writes the new point to the open job file, then asks the host to commit the sheet. Any
     * exception is reported to the user with a short message.
     */
    public void AppendFile_List(String sRecodeNum, Point3d addPoint) {
        try {
            // Pending undo/redo history means the file must be rewritten in full
            if ((MainActivity.MES_cm.undoTransType.size() > 0) || (MainActivity.MES_cm.redoTransType.size() > 0)) {
                FileModules.writeAllData(Constants.opneJobFileDir, true);
            } else {
                FileModules.writeNextData(Constants.opneJobFileDir, sRecodeNum, addPoint);
            }
            // The host commits its sheet only after the file write returned. An exception from
            // either step lands in the catch, sets the flag and shows a short message.
            mCallBack.commitExcelSheet();
            mAppendFailed = false;
        } catch (Exception e) {
            mAppendFailed = true;
            Toast.makeText(getContext(), getContext().getString(R.string.cal_point_save_failed), Toast.LENGTH_SHORT).show();
        }
    }

}
