/*
 * Lets the user pick three points, A, B and C, and shows the arc length that
 * CalAlgorithm.GetArcLength returns for them, formatted by DigitModule.applyDigit. The points come
 * from the measured set in MainActivity.datainfo or the design set in MainActivity.datainfo_DGN,
 * copied into pointList by GetPointList. Each point button records its slot in btn_num before
 * opening the shared point-list popup, and OnPopupOkButtonEvent then stores the chosen point in
 * that slot. The point-type popup switches between sources and clears the three picks whenever the
 * source actually changes.
 */
package kr.co.belteza.blocksync.Cal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.belteza.blocksync.Algorithm.CalAlgorithm;
import kr.co.belteza.blocksync.Common.PointListPopUpDialog;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.CF3Point;
import kr.co.belteza.blocksync.Resection.Point3d;

public class CalArcLengthFragment extends Fragment implements View.OnClickListener, PointListPopUpDialog.SelectItemEventListener{
    public static final String TAG = "CALARCLEN";
    View mView;

    LinearLayout ll_measureType;

    Button btn_measureType, btn_pointType;
    Button btn_pt1, btn_pt2, btn_pt3;
    Button btn_cal,btn_Cancel;
    TextView txt_result;

    /**
     * A point source is only used when it holds at least this many points, since the arc needs
     * three distinct ones.
     */
    final int minSize = 3;

    ArrayList<CF3Point> pointList = new ArrayList<>();
    PointListPopUpDialog calList;
    CalPointTypePopUpDialog calpointtype;
    TextView txt_pt1, txt_pt2, txt_pt3;
    /**
     * 0 reads measured points, 1 reads design points and 2 selects real-time measuring, which
     * loads no list and shows the measure-type row.
     */
    int pointType = 0;
    /**
     * Slot (0, 1 or 2) that the next popup confirmation fills; it must be set before the popup is
     * shown.
     */
    int btn_num;
    Point3d m_pt1, m_pt2, m_pt3;

    public static CalArcLengthFragment newInstance() {
        Bundle args = new Bundle();
        CalArcLengthFragment fragment = new CalArcLengthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A retained view is detached from its old parent before a fresh one is inflated; if it
        // has no parent the removal throws and the catch still inflates, so InitView always binds
        // a new layout.
        if(mView == null) {
            mView = inflater.inflate(R.layout.calculate_length_of_arc_fragment, container, false);}
        else if (mView != null){
            try {
                ((ViewGroup)mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.calculate_length_of_arc_fragment, container, false);
            }catch (Exception e){
                mView = inflater.inflate(R.layout.calculate_length_of_arc_fragment, container, false);
            }
        }
        InitView();

        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void InitView(){
        ll_measureType = (LinearLayout)mView.findViewById(R.id.ll_measureType);
        ll_measureType.setVisibility(View.GONE);

        btn_pointType = (Button)mView.findViewById(R.id.btn_pointType);
        btn_pointType.setOnClickListener(this);

        btn_measureType = (Button)mView.findViewById(R.id.btn_measureType);
        btn_measureType.setOnClickListener(this);

        txt_pt1 = (TextView) mView.findViewById(R.id.txt_pt1);
        txt_pt2 = (TextView) mView.findViewById(R.id.txt_pt2);
        txt_pt3 = (TextView) mView.findViewById(R.id.txt_pt3);
        txt_pt1.setText(String.format(getResources().getString(R.string.point_userinput),"A"));
        txt_pt2.setText(String.format(getResources().getString(R.string.point_userinput),"B"));
        txt_pt3.setText(String.format(getResources().getString(R.string.point_userinput),"C"));

        btn_Cancel = (Button)mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);

        btn_cal = (Button)mView.findViewById(R.id.btn_cal);
        btn_cal.setOnClickListener(this);

        btn_pt1 = (Button)mView.findViewById(R.id.btn_pt1);
        btn_pt2 = (Button)mView.findViewById(R.id.btn_pt2);
        btn_pt3 = (Button)mView.findViewById(R.id.btn_pt3);
        btn_pt1.setOnClickListener(this);
        btn_pt2.setOnClickListener(this);
        btn_pt3.setOnClickListener(this);

        txt_result = (TextView)mView.findViewById(R.id.txt_result);

        // The type is reset to measured on every view build, and GetPointList may then fall back
        // to design or real-time.
        btn_pointType.setText(getContext().getString(R.string.measure_p));
        pointType = 0;
        GetPointList();
        ll_measureType.setVisibility(View.GONE);

        btn_num = 0;
        // The popup is built on the same pointList object, and ClickPointButton refreshes it with
        // UpdatePointList before each show.
        calList = new PointListPopUpDialog(getContext(),pointList);
        calList.setOnPopupOkButtonEvent(this);

        InitPointTypePopUp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;
            case R.id.btn_cal:
                ArrayList<Point3d> list = new ArrayList<>();
                list.clear();
                // All three slots must be filled; a source with fewer than three named points
                // leaves later slots empty.
                if(m_pt1 == null || m_pt2 == null || m_pt3 == null){
                    Toast.makeText(getContext(), getContext().getString(R.string.need_select_point), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Any pair that Point3d.equals reports as the same is rejected.
                if(m_pt1.equals(m_pt2) || m_pt1.equals(m_pt3) || m_pt3.equals(m_pt2)){
                    Toast.makeText(getContext(), getContext().getString(R.string.same_point_selected), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Points are passed in A, B, C order, matching the on-screen labels.
                list.add(m_pt1);
                list.add(m_pt2);
                list.add(m_pt3);

                double len = CalAlgorithm.GetArcLength(list);
                txt_result.setText(DigitModule.applyDigit(len));

                break;
            case R.id.btn_pt1:
                btn_num=0;
                ClickPointButton(m_pt1);
                break;

            case R.id.btn_pt2:
                btn_num=1;
                ClickPointButton(m_pt2);
                break;

            case R.id.btn_pt3:
                btn_num=2;
                ClickPointButton(m_pt3);
                break;

            case R.id.btn_pointType:
                calpointtype.SetSelectedItem(pointType);
                calpointtype.show();
                break;

            default:
                break;
        }
    }

    private void ClickPointButton(Point3d point){
        // Measured and design types share one popup because pointList already holds whichever
        // source is active; the current point is preselected. Type 2 opens no list.
        switch (pointType){
            case 0:
            case 1:
                calList.UpdatePointList(pointList);
                calList.SetSelectedItem(point);
                calList.show();
                break;

            case 2:
                Toast.makeText(getContext(), "실시간 측정 구현 중",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void OnPopupOkButtonEvent(CF3Point selectPoint) {
        // Fills the slot chosen by the last point button; any btn_num outside 0 to 2 changes
        // nothing.
        if(btn_num == 0) {
            m_pt1 = selectPoint.getPoint();
            btn_pt1.setText(selectPoint.getName());
        }
        else if(btn_num == 1){
            m_pt2 = selectPoint.getPoint();
            btn_pt2.setText(selectPoint.getName());
        }
        else if(btn_num == 2){
            m_pt3 = selectPoint.getPoint();
            btn_pt3.setText(selectPoint.getName());
        }
    }

    private void InitPointTypePopUp() {
        calpointtype = new CalPointTypePopUpDialog(getContext(),3,false);
        calpointtype.setOnPointTypePopupOkButtonEvent(new CalPointTypePopUpDialog.SelectItemEventListener() {
            @Override
            public void OnPointTypePopupOkButtonEvent(String type) {
                if (type.equals(getContext().getString(R.string.design_p))) {
                    btn_pointType.setText(getContext().getString(R.string.design_p));
                    // Picks are cleared and the list reloaded only when the type really changes,
                    // so choosing the current type again keeps the selections.
                    if (pointType != 1) {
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

                }
                else if (type.equals(getContext().getString(R.string.measure_p))){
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
                }
                else if(type.equals(getContext().getString(R.string.realtime_measure))){
                    btn_pointType.setText(getContext().getString(R.string.realtime_measure));
                    // Switching to real-time neither clears the picks nor reloads pointList.
                    pointType=2;
                    ll_measureType.setVisibility(View.VISIBLE);
                }


            }
        });
    }

    /**
     * The fallbacks are applied in order, so the second can override the first. For example, 2
     * measured and 5 design points give type 1, while 2 measured and 1 design give type 2. The
     * first test looks only at the measured count, so picking measured with too few points lands
     * on design.
     */
    private void GetPointList(){
        //측정점이 3개 미만이면 설계점으로 설정
        if(MainActivity.datainfo.pointlist.size() < minSize){
            btn_pointType.setText(getContext().getString(R.string.design_p));
            pointType=1;
        }
        //설계점과 측정점이 모두 3개 미만이면 실시간 측정으로 설정
        if(MainActivity.datainfo_DGN.pointlist.size() < minSize && MainActivity.datainfo.pointlist.size() < minSize) {
            btn_pointType.setText(getContext().getString(R.string.realtime_measure));
            pointType=2;
        }


        // Pointname and pointlist are read at the same index, so they must be parallel lists.
        // Entries with an empty name are skipped and never offered.
        if(pointType==0) {
            pointList.clear();
            for(int i=0; i < MainActivity.datainfo.Pointname.size(); i++)
            {
                if(!MainActivity.datainfo.Pointname.get(i).isEmpty())
                    pointList.add(new CF3Point(MainActivity.datainfo.Pointname.get(i)
                            ,MainActivity.datainfo.pointlist.get(i).getX()
                            ,MainActivity.datainfo.pointlist.get(i).getY()
                            ,MainActivity.datainfo.pointlist.get(i).getZ()));
            }
        }
        else if(pointType==1){
            pointList.clear();
            for(int i=0; i < MainActivity.datainfo_DGN.Pointname.size(); i++)
            {
                if(!MainActivity.datainfo_DGN.Pointname.get(i).isEmpty())
                    pointList.add(new CF3Point(MainActivity.datainfo_DGN.Pointname.get(i)
                            ,MainActivity.datainfo_DGN.pointlist.get(i).getX()
                            ,MainActivity.datainfo_DGN.pointlist.get(i).getY()
                            ,MainActivity.datainfo_DGN.pointlist.get(i).getZ()));
            }
        }
        // The first three listed points are put into A, B and C in order. For type 2 the list is
        // not reloaded, so whatever it held before is used.
        if(pointList.size() > 0) {
            m_pt1 = pointList.get(0).getPoint();
            if(m_pt1 != null) btn_pt1.setText(pointList.get(0).getName());
        }
        if(pointList.size() > 1) {
            m_pt2 = pointList.get(1).getPoint();
            if(m_pt2 != null) btn_pt2.setText(pointList.get(1).getName());
        }
        if(pointList.size() > 2) {
            m_pt3 = pointList.get(2).getPoint();
            if(m_pt3 != null) btn_pt3.setText(pointList.get(2).getName());
        }

    }
}
