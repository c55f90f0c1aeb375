/*
 * Shows a measured point (name and X/Y/Z) beside a selectable list of design points so the user
 * can pair the two. onCreate reads the arguments packed by newInstance and scales each coordinate
 * to one tenth. initView shows those values with the first design point, and tapping a row updates
 * index and the shown design coordinates. OK passes the selected design name, its index and the
 * level checkbox state to the host's listener and increments the shared measure count; Cancel
 * shows a message dialog and asks the listener to reset the measure point. Names and coordinates
 * come from MainActivity.datainfo_DGN, whose Pointname and pointlist are read at matching
 * positions.
 */
package kr.co.belteza.blocksync.Measure;

import CoordinateTransform.Point3d;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;

public class DesignConnectFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "DESIGNCONNECT";

    /**
     * Measured point coordinates, each one tenth of the value passed to newInstance, and the
     * measured point name.
     */
    double now_X,now_Y,now_Z;
    String now_pn;

    /**
     * Context captured in onCreate; it is cast to BlockSyncEventListener there, so the host must
     * implement that interface or a ClassCastException is thrown.
     */
    Context mCtx;
    BlockSyncEventListener blockSyncEventListener;
    View mView;

    Button btn_design_OK, btn_design_Cancel;
    CheckBox chb_level;

    TextView measure_p_num, measure_p_X, measure_p_Y, measure_p_Z;
    TextView design_p_X, design_p_Y, design_p_Z;
    ListView design_p_num;

    private designListAdapter mListAdapter;
    /**
     * Position of the selected design point in datainfo_DGN; it starts at 0 to match the row
     * checked in initView and is updated by the list click handler.
     */
    int index = 0;

    /**
     * Packs the measured point name and raw coordinates under the keys onCreate reads back; as
     * fragment arguments they are restored when the fragment is recreated.
     */
    public static DesignConnectFragment newInstance(String des_pn, double des_x, double des_y, double des_z) {

        Bundle b = new Bundle();
        b.putDouble("X_v", des_x);
        b.putDouble("Y_v", des_y);
        b.putDouble("Z_v", des_z);
        b.putString("name", des_pn);
        DesignConnectFragment fragment = new DesignConnectFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Each coordinate is divided by 10 before it is displayed and before MessageBox subtracts
        // the design point; for example, 1234.0 is stored as 123.4.
        now_X = getArguments().getDouble("X_v")/10;
        now_Y = getArguments().getDouble("Y_v")/10;
        now_Z = getArguments().getDouble("Z_v")/10;
        now_pn =getArguments().getString("name");

        mCtx = getContext();
        blockSyncEventListener = (BlockSyncEventListener)mCtx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On first creation the layout is inflated. If a view is left from an earlier call, it is
        // detached from its old parent and a fresh layout is inflated anyway, so initView always
        // binds to the new view. If the old view has no parent, the cast call throws, and the
        // catch just inflates again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.design_connect_fragment, container, false);
            initView();
        } else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.design_connect_fragment, container, false);
                initView();
            }catch (Exception e){
                mView = inflater.inflate(R.layout.design_connect_fragment, container, false);
                initView();
            }
        }
        return mView;
    }

    public void initView(){
        // Sets the shared back-press flag while this screen is shown; the OK and Cancel handlers
        // clear it again before calling onBackPressed.
        Constants.onBackCheck = true;

        chb_level = mView.findViewById(R.id.chb_level);
        // The level checkbox is visible only when BasicType is 0 and at least one connection was
        // already made, since measureCount grows on each OK. It starts checked whether visible or
        // not, so a hidden box still reports true to design_Connect.
        if(Constants.BasicType==0){
            if(Constants.measureCount>0)
                chb_level.setVisibility(View.VISIBLE);
            else
                chb_level.setVisibility(View.GONE);
        }else{
            chb_level.setVisibility(View.GONE);
        }
        chb_level.setChecked(true);

        btn_design_OK = mView.findViewById(R.id.btn_design_OK);
        btn_design_OK.setOnClickListener(this);

        btn_design_Cancel = mView.findViewById(R.id.btn_design_Cancel);
        btn_design_Cancel.setOnClickListener(this);

        measure_p_num = mView.findViewById(R.id.measure_p_num);
        measure_p_X = mView.findViewById(R.id.measure_p_X);
        measure_p_Y = mView.findViewById(R.id.measure_p_Y);
        measure_p_Z = mView.findViewById(R.id.measure_p_Z);

        measure_p_num.setText(now_pn);
        // All coordinates are formatted with the shared digit count Constants.sDigit.
        measure_p_X.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, now_X));
        measure_p_Y.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, now_Y));
        measure_p_Z.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, now_Z));

        design_p_X = mView.findViewById(R.id.design_p_X);
        design_p_Y = mView.findViewById(R.id.design_p_Y);
        design_p_Z = mView.findViewById(R.id.design_p_Z);

        design_p_num = mView.findViewById(R.id.design_p_num);
        // The adapter wraps datainfo_DGN.Pointname directly, so row positions line up with the
        // pointlist entries read below and in the click handler.
        mListAdapter = new designListAdapter(getActivity().getApplicationContext(), 0, MainActivity.datainfo_DGN.Pointname);
        design_p_num.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        design_p_num.setAdapter(mListAdapter);
        // Row 0 is preselected in single-choice mode, and getView paints checked rows with the
        // selection color.
        design_p_num.setItemChecked(0,true);

        // Fills the design fields from the first design point. An empty pointlist throws
        // IndexOutOfBoundsException, which is swallowed and leaves the fields as laid out.
        try {
            Point3d tempPoint = MainActivity.datainfo_DGN.pointlist.get(0);
            design_p_X.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, tempPoint.getX()));
            design_p_Y.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, tempPoint.getY()));
            design_p_Z.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, tempPoint.getZ()));

        }catch (Exception e){}

        design_p_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index_, long l) {
                // Storing the position lets onClick and MessageBox use the same design point.
                // notifyDataSetChanged redraws the rows so the highlight follows the newly checked
                // item.
                index = index_;
                Point3d tempPoint = MainActivity.datainfo_DGN.pointlist.get(index_);
                design_p_X.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, tempPoint.getX()));
                design_p_Y.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, tempPoint.getY()));
                design_p_Z.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit, tempPoint.getZ()));

                mListAdapter.notifyDataSetChanged( );
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch( v.getId() ) {
            case R.id.btn_design_OK:
                if (MainActivity.datainfo_DGN.Pointname.isEmpty()) break;
                // The flag set in initView is cleared before this screen is left through
                // onBackPressed.
                Constants.onBackCheck = false;
                getActivity( ).onBackPressed( );
                // OK does nothing with an empty design list, so index 0 is always valid here.
                blockSyncEventListener.design_Connect(MainActivity.datainfo_DGN.Pointname.get(index),index,chb_level.isChecked());
                // Counts connections made; initView reads this count to decide whether the level
                // checkbox is shown, and DesignFileFragment resets it to 0 when a job is created.
                Constants.measureCount++;

                break;
            case R.id.btn_design_Cancel:

                Constants.onBackCheck = false;
                getActivity( ).onBackPressed( );
                // The dialog is built from mCtx, captured in onCreate, rather than from the
                // fragment that has just been popped. Type 1 shows the fixed error_message1 text.
                new MessageBox(mCtx,1).show();
                blockSyncEventListener.reset_MeasurePoint();
                break;

        }
    }

    /**
     * Dialog with a single OK button that cannot be cancelled by back or outside touch. Type 1
     * shows a fixed message; any other type shows the measured point minus the selected design
     * point on each axis.
     */
    class MessageBox extends Dialog implements View.OnClickListener {
        int _type = 1;
        Button btn_yes;
        TextView txt_main;
        TextView tv_title;

        public MessageBox(Context context , int type) {

            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(R.layout.custom_ok_dialog);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            _type = type;
            InitView();
        }

        private void InitView() {
            tv_title = findViewById(R.id.tv_title);
            tv_title.setText(MainActivity.mainActivity.getString(R.string.OK));

            txt_main = findViewById(R.id.txt_main);
            if(_type==1) {
                txt_main.setText(getResources().getString(R.string.error_message1));
            }else{
                // Example: a measured X of 123.4 and a design X of 120.0 give Rx 3.4 before
                // formatting; each difference is labelled in cm.
                Point3d tempPoint = MainActivity.datainfo_DGN.pointlist.get(index);
                String Rx = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, now_X - tempPoint.getX());
                String Ry = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, now_Y - tempPoint.getY());
                String Rz = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, now_Z - tempPoint.getZ());

                txt_main.setText(getResources().getString( R.string.error_message)+"\nX : "+Rx+" cm\nY : "+Ry+" cm\nZ : "+Rz+" cm");
            }

            btn_yes = findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // 클릭 이벤트
            v.requestFocus( );
            switch (v.getId()) {
                case R.id.btn_ok:

                    dismiss();
                    break;

            }
        }
    }

    /**
     * Adapter over the design point names that highlights the checked row; mItems is the same list
     * given to the superclass and is read for the count, items and row text.
     */
    private class designListAdapter extends ArrayAdapter<String> {
        ArrayList<String> mItems;
        public designListAdapter(@NonNull Context context, int resource, @NonNull ArrayList<String> items) {
            super(context, resource, items);
            mItems = items;
        }

        private class ViewHolder {
            TextView txt_pointname;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Nullable
        @Override
        public String getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on the position, not on the id.
            return 0;
        }

        @SuppressLint("ResourceType")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            ViewHolder holder;

            // A row is inflated only when no recycled view is given, and its ViewHolder is stored
            // as the tag so later reuse skips findViewById.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.design_list_detail, null);

                holder = new ViewHolder();
                holder.txt_pointname = v.findViewById(R.id.txt_pointname);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // The parent is cast to ListView to read the checked state; the background follows
            // that state, so a redraw after a click moves the highlight.
            final ListView lv = (ListView) parent;
            boolean checkedItem = lv.isItemChecked(position);
            if(checkedItem) {
                v.setBackgroundColor(getActivity().getResources().getColor(R.color.list_select));
            }else{
                v.setBackgroundColor(Color.TRANSPARENT);
            }

            holder.txt_pointname.setText(mItems.get(position));

            return v;
        }

    }

}
