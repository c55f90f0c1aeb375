/*
 * Lists every measured point from MainActivity.datainfo with a checkbox, lets the user toggle
 * rows, and fits a circle to the checked ones. CalCircleData copies the checked rows into CF3Point
 * objects and runs MinimumZoneCircleFitting.GetCircle_3DCircle, which returns the centre and
 * radius through OutDouble holders. It then hands them to the host activity through
 * BlockSyncEventListener. Check state lives both in each PointValue and in the ListView's checked
 * positions: the adapter draws the checkbox from the first and the row background from the second.
 */
package kr.co.belteza.blocksync.Cal;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import solleNor.OutDouble;

import java.util.ArrayList;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.CF3Point;
import kr.co.belteza.blocksync.Resection.MinimumZoneCircleFitting;
import kr.co.belteza.blocksync.Resection.Point3d;

public class CalCenterCircleBestfitFragment extends Fragment implements View.OnClickListener{
    public static final String TAG = "CALCIRCLEBESTFIT";
    View mView;
    Button btn_cal,btn_initialize,btn_Cancel;
    private Context mCtx;
    CirclePointListAdapter circleadapter;
    ListView lv_pointlist;
    /**
     * Built once and kept across view rebuilds, so the checked rows survive returning to the
     * screen.
     */
    ArrayList<PointValue> pointList;
    private BlockSyncEventListener mCallBack; // 콜백

    public static CalCenterCircleBestfitFragment newInstance() {
        Bundle args = new Bundle();
        CalCenterCircleBestfitFragment fragment = new CalCenterCircleBestfitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(mView == null) {
            mView = inflater.inflate(R.layout.calculate_bestfit_circle_fragment, container, false);}
        else if (mView != null){
            try {
                ((ViewGroup)mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.calculate_bestfit_circle_fragment, container, false);
            }catch (Exception e){
                mView = inflater.inflate(R.layout.calculate_bestfit_circle_fragment, container, false);
            }
        }
        InitView();

        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = getContext();
        // The host activity must implement BlockSyncEventListener, or this cast throws a
        // ClassCastException when the fragment is created.
        mCallBack = (BlockSyncEventListener)mCtx;
    }

    private void InitView(){
        btn_cal = (Button) mView.findViewById(R.id.btn_cal);
        btn_cal.setOnClickListener(this);

        btn_initialize = (Button) mView.findViewById(R.id.btn_initialize);
        btn_initialize.setOnClickListener(this);

        btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);


        // The first call makes sure pointList exists before the adapter wraps it. The second call,
        // made after setAdapter, copies saved checks into the ListView when the list already
        // existed.
        GetPointList();
        circleadapter = new CirclePointListAdapter(getActivity(), 0, pointList );
        lv_pointlist = (ListView) mView.findViewById(R.id.lv_pointlist);
        lv_pointlist.setAdapter(circleadapter);
        lv_pointlist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        GetPointList();

        lv_pointlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the model flag and the ListView check together so they stay in step.
                // notifyDataSetChanged then redraws the checkbox and the background.
                if(pointList.get(position).Check_select) {
                    lv_pointlist.setItemChecked(position, false);
                    pointList.get(position).setCheck(false);
                }
                else {
                    lv_pointlist.setItemChecked(position, true);
                    pointList.get(position).setCheck(true);
                }
                circleadapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;

            case R.id.btn_cal:
                CalCircleData();
                break;

            case R.id.btn_initialize:
                // clearChoices resets the ListView side and the loop resets the model side; both
                // are needed because the adapter reads each.
                lv_pointlist.clearChoices();
                for (int i=0;i<pointList.size();i++){
                    pointList.get(i).setCheck(false);
                }
                circleadapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Only an empty selection is stopped here; any non-zero number of checked points goes to the
     * fitter.
     */
    public void CalCircleData(){
        ArrayList<CF3Point> list = new ArrayList();
        for(int i=0;i<pointList.size();i++){
            if(pointList.get(i).getCheck()==true){
                CF3Point point = new CF3Point();
                point.setName(pointList.get(i).getNo());
                point.setX(pointList.get(i).getX_v());
                point.setY(pointList.get(i).getY_v());
                point.setZ(pointList.get(i).getZ_v());
                list.add(point);
            }
        }

        if(list.size() == 0){
            Toast.makeText(getContext(), getContext().getString(R.string.need_select_point), Toast.LENGTH_SHORT).show();
            return;
        }

        Point3d center = new Point3d();
        MinimumZoneCircleFitting m_cal = new MinimumZoneCircleFitting();
        // The fitter writes its results into these holders; their starting value of 0 is what
        // remains if it assigns nothing.
        OutDouble coex=new OutDouble(0);
        OutDouble coey=new OutDouble(0);
        OutDouble coez=new OutDouble(0);
        OutDouble raduis=new OutDouble(0);
        m_cal.GetCircle_3DCircle(list,coex,coey,coez,raduis);
        center.setX(coex.getValue());
        center.setY(coey.getValue());
        center.setZ(coez.getValue());
        // The callback receives the centre, the radius and the exact points used, so the host can
        // show or store them together.
        mCallBack.CalculateCenterCircle(center,raduis.getValue(),list);

    }

    //중심원 산출 PointList 생성
    private void GetPointList()
    {
        // Unlike the arc screen, this keeps rows with empty names. Pointname and pointlist are
        // read at the same index, so they must be parallel.
        if(pointList == null)
        {
            pointList = new ArrayList<>();
            for(int i=0; i < MainActivity.datainfo.Pointname.size(); i++)
            {
                pointList.add(new PointValue(MainActivity.datainfo.Pointname.get(i)
                        ,MainActivity.datainfo.pointlist.get(i).getX()
                        ,MainActivity.datainfo.pointlist.get(i).getY()
                        ,MainActivity.datainfo.pointlist.get(i).getZ()));
            }
        }
        else
        {
            for(int i=0; i < pointList.size(); i++)
            {
                if(pointList.get(i).getCheck())
                    lv_pointlist.setItemChecked(i, true);
            }
        }
    }


    //circle center data
    public class PointValue
    {
        /**
         * NaN marks a coordinate that was never set. The no-argument constructor overrides the
         * default name of "1" with an empty string.
         */
        boolean Check_select = false;//checkbox state
        String No_set = "1";
        double X_v = Double.NaN;
        double Y_v = Double.NaN;
        double Z_v = Double.NaN;
        //construct
        public PointValue()
        {
            Check_select = false;
            No_set = "";
            X_v = Double.NaN;
            Y_v = Double.NaN;
            Z_v = Double.NaN;
        }//construct

        public PointValue(String NO, double Xv, double Yv, double Zv )
        {
            Check_select = false;
            No_set = NO;
            X_v = Xv;
            Y_v = Yv;
            Z_v = Zv;
        }

        public  void setNo(String s)
        {
            No_set = s;
        }
        public String getNo()
        {
            return No_set;
        }
        /**
         * The coordinate getters box to Double, and CalCircleData unboxes them into CF3Point.
         */
        public Double getX_v() {
            return X_v;
        }
        public Double getY_v() {return Y_v;}
        public Double getZ_v() {
            return Z_v;
        }
        public void setCheck(boolean check)
        {
            Check_select = check;
        }
        public boolean getCheck()
        {
            return Check_select;
        }
    }

    //CirclePointListAdapter
    private class CirclePointListAdapter extends ArrayAdapter<PointValue> {

        //아이템을 세트로 담기 위한 어레이

        ArrayList<PointValue> mItems;


        /**
         * The resource id is not used for drawing, because getView inflates its own row layout.
         */
        public CirclePointListAdapter(Context context, int textViewResourceId, ArrayList<PointValue> objects)

        {
            super(context, textViewResourceId, objects);

            this.mItems = objects;

        }



        @Override

        public int getCount() {

            return mItems.size();

        }



        @Override

        public PointValue getItem(int position) {

            return mItems.get(position);

        }



        @Override

        public long getItemId(int position) {

            // Every row reports id 0, so row identity rests on position alone.
            return 0;

        }



        @Override

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // Each row view is inflated once; its child views are cached in a ViewHolder stored as
            // the tag and reused when the view is recycled.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.calculate_circle_center_item, null);


                //각 리스트에 뿌려줄 아이템을 받아오는데 holder를 사용

                holder = new ViewHolder();

                holder.chk_multiSelect = (CheckBox) convertView.findViewById(R.id.chk_multiSelect);

                holder.t_Name = (TextView) convertView.findViewById(R.id.t_Name);

                holder.t_No = (TextView) convertView.findViewById(R.id.t_No);

                holder.t_X = (TextView) convertView.findViewById(R.id.t_X);
                holder.t_Y = (TextView) convertView.findViewById(R.id.t_Y);
                holder.t_Z = (TextView) convertView.findViewById(R.id.t_Z);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }



            // Assumes the adapter is attached to a ListView; the highlight follows the ListView's
            // checked state, not PointValue.
            ListView lv = (ListView)parent;


            if(lv.isItemChecked(position))
            {
                convertView.setBackgroundColor(getActivity().getResources().getColor(R.color.list_select));
            }
            else  convertView.setBackgroundColor(Color.TRANSPARENT);

            holder.chk_multiSelect.setChecked(mItems.get(position).getCheck());
            // Shows a 1-based row number, so position 0 shows "1". The name column shows the point
            // name returned by getNo.
            holder.t_No.setText(Integer.toString(position+1));
            holder.t_Name.setText(mItems.get(position).getNo());
            // Coordinates are rounded to the shared digit setting in Constants.sDigit.
            holder.t_X.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit,mItems.get(position).getX_v()));
            holder.t_Y.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit,mItems.get(position).getY_v()));
            holder.t_Z.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit,mItems.get(position).getZ_v()));

            return convertView;

        }



        private class ViewHolder {

            CheckBox chk_multiSelect;

            TextView t_Name;

            TextView t_No;

            TextView t_X;
            TextView t_Y;
            TextView t_Z;

        }

    }
}
