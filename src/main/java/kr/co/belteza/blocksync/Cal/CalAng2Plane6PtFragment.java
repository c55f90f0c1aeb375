/*
 * Lets the user pick six 3D points, three per plane, from the measured or the design point set,
 * and shows the angle between the two planes. onCreateView inflates the layout, and InitView binds
 * the widgets, loads points through GetPointList and builds the point picker and the type popup. A
 * point button records its slot in btn_num and opens the picker, and OnPopupOkButtonEvent stores
 * the choice in that slot. Changing the point type clears all slots and reloads. The calculate
 * button checks the six points and passes them to CalAlgorithm.GetAngleOfTwoPlaneBy6pt.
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

import solleNor.OutDouble;

import java.util.ArrayList;

import kr.co.belteza.blocksync.Algorithm.CalAlgorithm;
import kr.co.belteza.blocksync.Common.PointListPopUpDialog;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.CF3Point;
import kr.co.belteza.blocksync.Resection.Point3d;

public class CalAng2Plane6PtFragment extends Fragment implements View.OnClickListener, PointListPopUpDialog.SelectItemEventListener {

    /**
     * A source set must hold at least this many points for GetPointList to keep it selected; the
     * measured and design set sizes are compared against it.
     */
    final int minSize = 6;
    /**
     * 2면체 계산
     */
    public static final String TAG = "CALANG2PLANE6PT";
    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads it back.
     */
    public static CalAng2Plane6PtFragment newInstance(){
        Bundle args = new Bundle();

        CalAng2Plane6PtFragment fragment = new CalAng2Plane6PtFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Kept across onCreateView calls, which is why onCreateView checks it before inflating.
     */
    View mView;

    LinearLayout ll_measureType; // 측정 / 설계 점 선택부분

    Button btn_pointType; // 측정 설계 버튼
    Button btn_measureType; // 장비/휴대폰 버튼

    TextView txt_a1;
    TextView txt_a2;
    TextView txt_b1;
    TextView txt_b2;
    TextView txt_c1;
    TextView txt_c2;

    Button btn_Cancel;
    Button btn_cal;

    Button btn_pt1, btn_pt2, btn_pt3, btn_pt4, btn_pt5, btn_pt6;

    /**
     * Selected point per slot: m_pt1 to m_pt3 define the first plane and m_pt4 to m_pt6 the
     * second. Null means unset, and any null slot blocks calculation.
     */
    Point3d m_pt1, m_pt2, m_pt3, m_pt4, m_pt5, m_pt6;

    TextView txt_acute_triangle; //  예각 삼각형
    TextView txt_obtuse_triangle; //  둔각 삼각형


    /**
     * Points offered in the picker, rebuilt by GetPointList from the set that pointType names; the
     * picker is handed it again on every open.
     */
    ArrayList<CF3Point> pointList = new ArrayList<>();
    /**
     * 0: 측정점, 1: 설계점, 2: 실시간 측정
     */
    int pointType = 0;
    PointListPopUpDialog calList;
    CalPointTypePopUpDialog calpointtype;
    /**
     * Index 0 to 5 of the point button that last opened the picker; OnPopupOkButtonEvent reads it
     * to decide which slot the picked point fills.
     */
    int btn_num;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A fresh layout is inflated on every path. An existing view is first detached from its
        // old parent; if it has no parent, removeView is called on null and throws, and the catch
        // inflates instead.
        if(mView == null) {
            mView = inflater.inflate(R.layout.calculate_angle_between_2plane_6pt_fragment, container, false);
        } else {
            try {

                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.calculate_angle_between_2plane_6pt_fragment, container, false);

            } catch (Exception e) {

                mView = inflater.inflate(R.layout.calculate_angle_between_2plane_6pt_fragment, container, false);
            }
        }

        InitView(); // 초기화

        return mView;
    }

    /**
     * Binds the widgets and sets the label for the current pointType. GetPointList may then change that
     * label and pointType depending on list sizes. The dialogs are created after the list is
     * loaded so the popup starts with the current points.
     */
    private void InitView() {
        ll_measureType = mView.findViewById(R.id.ll_measureType);
        ll_measureType.setVisibility(View.GONE);
        btn_pointType = mView.findViewById(R.id.btn_pointType);
        btn_pointType.setOnClickListener(this);
        btn_measureType = mView.findViewById(R.id.btn_measureType);
        btn_measureType.setOnClickListener(this);

        txt_a1 = mView.findViewById(R.id.txt_a1);
        txt_a2 = mView.findViewById(R.id.txt_a2);
        txt_b1 = mView.findViewById(R.id.txt_b1);
        txt_b2 = mView.findViewById(R.id.txt_b2);
        txt_c1 = mView.findViewById(R.id.txt_c1);
        txt_c2 = mView.findViewById(R.id.txt_c2);

        txt_a1.setText(String.format(getResources().getString(R.string.point_userinput), "A1"));
        txt_a2.setText(String.format(getResources().getString(R.string.point_userinput), "A2"));
        txt_b1.setText(String.format(getResources().getString(R.string.point_userinput), "B1"));
        txt_b2.setText(String.format(getResources().getString(R.string.point_userinput), "B2"));
        txt_c1.setText(String.format(getResources().getString(R.string.point_userinput), "C1"));
        txt_c2.setText(String.format(getResources().getString(R.string.point_userinput), "C2"));

        btn_Cancel = mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);
        btn_cal = mView.findViewById(R.id.btn_cal);
        btn_cal.setOnClickListener(this);

        btn_pt1 = mView.findViewById(R.id.btn_pt1);
        btn_pt2 = mView.findViewById(R.id.btn_pt2);
        btn_pt3 = mView.findViewById(R.id.btn_pt3);
        btn_pt4 = mView.findViewById(R.id.btn_pt4);
        btn_pt5 = mView.findViewById(R.id.btn_pt5);
        btn_pt6 = mView.findViewById(R.id.btn_pt6);

        btn_pt1.setOnClickListener(this);
        btn_pt2.setOnClickListener(this);
        btn_pt3.setOnClickListener(this);
        btn_pt4.setOnClickListener(this);
        btn_pt5.setOnClickListener(this);
        btn_pt6.setOnClickListener(this);

        txt_acute_triangle = mView.findViewById(R.id.txt_acute_triangle);
        txt_obtuse_triangle = mView.findViewById(R.id.txt_obtuse_triangle);

        // Labels the button for the current pointType before GetPointList, which may overwrite
        // both the label and pointType when a set has fewer than minSize points.
        btn_pointType.setText(getContext().getString(pointType == 1 ? R.string.design_p : pointType == 2 ? R.string.realtime_measure : R.string.measure_p));

        GetPointList();

        btn_num = 0;
        // Built after GetPointList so the picker starts with the loaded points.
        calList = new PointListPopUpDialog(getContext(), pointList);
        calList.setOnPopupOkButtonEvent(this);

        InitPointTypePopUp();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_pointType:
                // Preselects the current type so the popup opens on it.
                calpointtype.SetSelectedItem(pointType);
                calpointtype.show();
                break;

            case R.id.btn_pt1: // pt1
                // The slot index is set before the picker opens because the OK callback arrives
                // later and reads it.
                btn_num = 0;
                ClickPointButton(m_pt1);

                break;
            case R.id.btn_pt2: // pt2
                btn_num = 1;
                ClickPointButton(m_pt2);

                break;
            case R.id.btn_pt3: // pt3
                btn_num = 2;
                ClickPointButton(m_pt3);

                break;
            case R.id.btn_pt4: // pt4
                btn_num = 3;
                ClickPointButton(m_pt4);

                break;
            case R.id.btn_pt5: // pt5
                btn_num = 4;
                ClickPointButton(m_pt5);

                break;
            case R.id.btn_pt6: // pt6
                btn_num = 5;
                ClickPointButton(m_pt6);

                break;

            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;

            case R.id.btn_cal: // 계산버튼 클릭
                ArrayList<OutDouble> result = new ArrayList<>();
                ArrayList<Point3d> listpoint = new ArrayList<Point3d>();

                // All six slots must be filled; otherwise execution falls through to the toast
                // saying points must be selected.
                if( m_pt1 != null && m_pt2 != null && m_pt3 != null && m_pt4 != null && m_pt5 != null && m_pt6 != null){

                    // A repeated point within a triple leaves fewer than three distinct points,
                    // which cannot fix a plane, so each triple is checked separately and the
                    // method returns with its own message.
                    if(m_pt1.equals(m_pt2) || m_pt1.equals(m_pt3) || m_pt2.equals(m_pt3) ){
                        Toast.makeText(getContext(), getContext().getString(R.string.plane6pterr1), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(m_pt4.equals(m_pt5) || m_pt4.equals(m_pt6) || m_pt5.equals(m_pt6) ){
                        Toast.makeText(getContext(), getContext().getString(R.string.plane6pterr2), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Order matters: the first three entries form one plane and the last three the
                    // other, matching the duplicate checks above.
                    listpoint.add(m_pt1);
                    listpoint.add(m_pt2);
                    listpoint.add(m_pt3);
                    listpoint.add(m_pt4);
                    listpoint.add(m_pt5);
                    listpoint.add(m_pt6);

                    CalAlgorithm.GetAngleOfTwoPlaneBy6pt(listpoint, result);


                    // The algorithm fills result; entry 0 is shown in the obtuse field and entry 1
                    // in the acute field, each rounded by DigitModule with precision 4.
                    txt_obtuse_triangle.setText(DigitModule.getdoubleRound(4, result.get(0).getValue()));
                    txt_acute_triangle.setText(DigitModule.getdoubleRound(4, result.get(1).getValue()));
                    return;
                }
                Toast.makeText(getContext(), getContext().getString(R.string.need_select_point), Toast.LENGTH_SHORT).show();
                break;
        }
    }



    /**
     * For types 0 and 1 it refreshes the picker with the current pointList and preselects pt,
     * which may be null for an empty slot; type 2 shows only a toast and no picker.
     */
    private void ClickPointButton(Point3d pt){
        switch(pointType){ // 포인트 리스트 타입에 따라서 포인트 리스트를 보여줍니다.
            case 0:
            case 1:
                calList.UpdatePointList(pointList);
                calList.SetSelectedItem(pt);
                calList.show();
                break;
            case 2:
                Toast.makeText(getContext(), "실시간 측정 구현 중", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * 포인트 리스트 팝업창의 값을 받아옵니다.
     * 받아온 값을 클릭한 버튼번호에 따라서 멤버변수에 저장하고 버튼에 표시합니다.
     */
    @Override
    public void OnPopupOkButtonEvent(CF3Point selectedItem) {
        // Stores both the point and its name on the matching button; a btn_num outside 0 to 5
        // changes nothing.
        if( btn_num == 0){
            m_pt1 = selectedItem.getPoint();
            btn_pt1.setText(selectedItem.getName());
        }else if( btn_num == 1){
            m_pt2 = selectedItem.getPoint();
            btn_pt2.setText(selectedItem.getName());
        }else if( btn_num == 2){
            m_pt3 = selectedItem.getPoint();
            btn_pt3.setText(selectedItem.getName());
        }else if( btn_num == 3){
            m_pt4 = selectedItem.getPoint();
            btn_pt4.setText(selectedItem.getName());
        }else if( btn_num == 4){
            m_pt5 = selectedItem.getPoint();
            btn_pt5.setText(selectedItem.getName());
        }else if( btn_num == 5){
            m_pt6 = selectedItem.getPoint();
            btn_pt6.setText(selectedItem.getName());
        }
    }



    /**
     * pt type 선택 팝업 버튼 및 이벤트 처리
     */
    private void InitPointTypePopUp(){
        calpointtype = new CalPointTypePopUpDialog(getContext(), 6, false); // 캘포인트타입 팝업창
        calpointtype.setOnPointTypePopupOkButtonEvent(new CalPointTypePopUpDialog.SelectItemEventListener() {

            @Override
            public void OnPointTypePopupOkButtonEvent(String selectedItem) {
                // Choosing the type already active skips the reset, so existing selections
                // survive. Only the design and measure strings are handled, and any other
                // selection does nothing.
                if(selectedItem.equals(getContext().getString(R.string.design_p))){
                    btn_pointType.setText(getContext().getString(R.string.design_p));

                    if(pointType != 1){ // 지난번 선택한 pointtype 과 다르면 초기화시키고 현재 선택한 pointtype 으로 변경
                        m_pt1 = null; m_pt2 = null; m_pt3 = null;  m_pt4 = null; m_pt5 = null; m_pt6= null;

                        btn_pt1.setText("");    btn_pt2.setText("");    btn_pt3.setText("");
                        btn_pt4.setText("");    btn_pt5.setText("");    btn_pt6.setText("");

                        // Set before GetPointList, which reads it to pick the source and may still
                        // change it if the sets are too small.
                        pointType = 1;
                        GetPointList();
                    }
                    ll_measureType.setVisibility(View.GONE);


                }else if(selectedItem.equals(getContext().getString(R.string.measure_p))){
                    btn_pointType.setText(getContext().getString(R.string.measure_p));

                    if(pointType != 0){
                        m_pt1 = null; m_pt2 = null; m_pt3 = null;  m_pt4 = null; m_pt5 = null; m_pt6= null;

                        btn_pt1.setText("");    btn_pt2.setText("");    btn_pt3.setText("");
                        btn_pt4.setText("");    btn_pt5.setText("");    btn_pt6.setText("");
                        // Example: choosing the measured set when it holds 4 points sets pointType
                        // to 0, but GetPointList then switches it to 1, or to 2 if the design set
                        // also has fewer than 6, and relabels the button.
                        pointType = 0;

                        GetPointList();
                    }
                    ll_measureType.setVisibility(View.GONE);
                }
            }
        });
    }

    private void GetPointList(){
        if(MainActivity.datainfo.pointlist.size() < minSize ){
            btn_pointType.setText(getContext().getString(R.string.design_p));
            pointType = 1;
        }
        // The measured set falls back to the design set when it has fewer than minSize points, and
        // both fall back to real-time measurement when neither has enough; the second check runs
        // after the first, so it wins.
        if(MainActivity.datainfo_DGN.pointlist.size() < minSize && MainActivity.datainfo.pointlist.size() < minSize){
            btn_pointType.setText(getContext().getString(R.string.realtime_measure));
            pointType = 2;
        }
        // Type 2 matches no case, so pointList keeps its previous contents.
        switch(pointType){
            case 0:
                pointList.clear();
                for (int i = 0; i < MainActivity.datainfo.Pointname.size(); i++) {
                    // Entries with an empty name are skipped, so pointList can be shorter than the
                    // source, and a source index need not equal the pointList index.
                    if (!MainActivity.datainfo.Pointname.get(i).isEmpty()) {
                        pointList.add(new CF3Point(MainActivity.datainfo.Pointname.get(i),MainActivity.datainfo.pointlist.get(i).getX(),MainActivity.datainfo.pointlist.get(i).getY(),MainActivity.datainfo.pointlist.get(i).getZ()));

                    }
                }
                break;

            case 1:
                pointList.clear();
                for (int i = 0; i < MainActivity.datainfo_DGN.Pointname.size(); i++) {
                    if (!MainActivity.datainfo_DGN.Pointname.get(i).isEmpty()) {
                        pointList.add(new CF3Point(MainActivity.datainfo_DGN.Pointname.get(i),MainActivity.datainfo_DGN.pointlist.get(i).getX(),MainActivity.datainfo_DGN.pointlist.get(i).getY(),MainActivity.datainfo_DGN.pointlist.get(i).getZ()));
                    }
                }
                break;
        }

        // Prefills the slots from the first six list entries in order. A slot beyond the list size
        // keeps its current value, which is null after a type change. Example: with four named
        // points, slots 1 to 4 are filled and slots 5 and 6 stay empty.
        if( pointList.size() > 0 ){ m_pt1 = pointList.get(0).getPoint(); if( m_pt1 != null ){ btn_pt1.setText(pointList.get(0).getName()); } }
        if( pointList.size() > 1 ){ m_pt2 = pointList.get(1).getPoint(); if( m_pt2 != null ){ btn_pt2.setText(pointList.get(1).getName()); } }
        if( pointList.size() > 2 ){ m_pt3 = pointList.get(2).getPoint(); if( m_pt3 != null ){ btn_pt3.setText(pointList.get(2).getName()); } }

        if( pointList.size() > 3 ){ m_pt4 = pointList.get(3).getPoint(); if( m_pt4 != null ){ btn_pt4.setText(pointList.get(3).getName()); } }
        if( pointList.size() > 4 ){ m_pt5 = pointList.get(4).getPoint(); if( m_pt5 != null ){ btn_pt5.setText(pointList.get(4).getName()); } }
        if( pointList.size() > 5 ){ m_pt6 = pointList.get(5).getPoint(); if( m_pt6 != null ){ btn_pt6.setText(pointList.get(5).getName()); } }

    }
}
