/*
 * Lets the user pick three points from either the measured or the design point list held by
 * MainActivity, type a target level (z) for each, and then move the whole list so those three
 * points reach their levels. UpdateMeasureType and the UpdatePoint methods bind the active list
 * and fill each row with a copy of the chosen point, and exceptionCheck writes the typed levels
 * into those copies. levelShift then shifts every point vertically for the first point and applies
 * two rotations, each about the line through two of the chosen points, built by Get2PointTransMod
 * from a target found by GetRotatePoint. The result replaces the shared MainActivity list and is
 * recorded with an undo entry through the host, which must implement BlockSyncEventListener.
 */
package kr.co.belteza.blocksync.Transform;

import CoordinateTransform.CommonPoint;
import CoordinateTransform.ControlPoint;
import CoordinateTransform.CoordinateTransform_2;
import CoordinateTransform.Point3d;
import CoordinateTransform.SevenParameter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Locale;

import kr.co.belteza.blocksync.Algorithm.Quaternion;
import kr.co.belteza.blocksync.Analysis.DesignListDialog;
import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.Modules.FunctionClass;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.Vector3d;

/**
 * Serves as the click listener for every button and as the listener for the selection popups,
 * which report back through OnPopupOkButtonEvent.
 */
public class TransLevelFragment extends Fragment implements View.OnClickListener, TransListPopUpDialog.SelectItemEventListener {
    public static final String TAG="LEVELSETTING";
    View mView;

    Context mCtx;
    private Button btn_OK;
    private Button btn_Cancel;
    private Button btn_des_or_mes_level;
    private Button btn_point1_level;
    private Button btn_point2_level;
    private Button btn_point3_level;


    private TextView point1_x_level;
    private TextView point1_y_level;
    private TextView point1_z_level;
    private EditText point1_z_level_edit;

    private TextView point2_x_level;
    private TextView point2_y_level;
    private TextView point2_z_level;
    private EditText point2_z_level_edit;

    private TextView point3_x_level;
    private TextView point3_y_level;
    private TextView point3_z_level;
    private EditText point3_z_level_edit;

    /**
     * True while the measured list (datainfo) is the one edited, false for the design list
     * (datainfo_DGN).
     */
    private boolean isMes=true;

    private BlockSyncEventListener mCallBack;

    /**
     * References to the active source's live point and name lists, set by UpdateMeasureType;
     * pointNames is indexed in parallel with pointList.
     */
    private ArrayList<Point3d> pointList;
    private ArrayList<String> pointNames;

    private ArrayList<String> mesDesList;

    /**
     * Copies of the selected points, so the typed target z that exceptionCheck writes into them
     * leaves the list untouched; each is null when its index is past the end of the list.
     */
    private Point3d point1;
    private Point3d point2;
    private Point3d point3;

    /**
     * Positions in pointList of the three chosen points; reset to 0, 1, 2 whenever the view is
     * built or the source changes.
     */
    private int idx1;
    private int idx2;
    private int idx3;

    /**
     * Failure detail for the toast when levelShift returns false: a label for the point being
     * moved plus the height range that GetRotatePoint found reachable.
     */
    private String ErrorText;


    public static TransLevelFragment newInstance(){
        Bundle args = new Bundle();
        TransLevelFragment fragment = new TransLevelFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = getContext();
        // The hosting context must implement BlockSyncEventListener, otherwise this cast throws
        // ClassCastException.
        mCallBack = (BlockSyncEventListener) mCtx;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Each call inflates a fresh layout; a previous view is first detached from its parent,
        // and if that throws (for example getParent() is null) the catch still inflates the
        // layout.
        if(mView == null) {
            mView = inflater.inflate(R.layout.transform_level_fragment, container, false);
        }else {
            try {
                ((ViewGroup)mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.transform_level_fragment, container, false);
            }catch(Exception e) {
                mView = inflater.inflate(R.layout.transform_level_fragment, container, false);
            }
        }

        // initView must run after inflation because it looks up every widget in mView.
        initView();
        return mView;
    }

    public void initView(){
        // Picks the source: measured if it has more than two points, otherwise design if that list
        // has more than two; if neither qualifies, isMes keeps its current value.
        if (MainActivity.datainfo.pointlist.size() > 2) {
            isMes = true;
        } else {
            if (MainActivity.datainfo_DGN.pointlist.size() > 2) {
                if (MainActivity.datainfo.pointlist.size() > 2) {
                    isMes = true;
                } else {
                    isMes = false;
                }
            }
        }

        //point1list
        point1_x_level = (TextView)mView.findViewById(R.id.point1_x_level);
        point1_y_level = (TextView)mView.findViewById(R.id.point1_y_level);
        point1_z_level = (TextView)mView.findViewById(R.id.point1_z_level);

        //point2list
        point2_x_level = (TextView)mView.findViewById(R.id.point2_x_level);
        point2_y_level = (TextView)mView.findViewById(R.id.point2_y_level);
        point2_z_level = (TextView)mView.findViewById(R.id.point2_z_level);

        //point3list
        point3_x_level = (TextView)mView.findViewById(R.id.point3_x_level);
        point3_y_level = (TextView)mView.findViewById(R.id.point3_y_level);
        point3_z_level = (TextView)mView.findViewById(R.id.point3_z_level);

        //point1list_edit
        point1_z_level_edit = (EditText)mView.findViewById(R.id.point1_z_level_edit);

        //point2list_edit
        point2_z_level_edit = (EditText)mView.findViewById(R.id.point2_z_level_edit);

        //point3list_edit
        point3_z_level_edit = (EditText)mView.findViewById(R.id.point3_z_level_edit);

        //button
        btn_point1_level = (Button) mView.findViewById(R.id.btn_point1_level);
        btn_point1_level.setOnClickListener(this);

        btn_point2_level = (Button) mView.findViewById(R.id.btn_point2_level);
        btn_point2_level.setOnClickListener(this);

        btn_point3_level = (Button) mView.findViewById(R.id.btn_point3_level);
        btn_point3_level.setOnClickListener(this);

        btn_des_or_mes_level = (Button) mView.findViewById(R.id.btn_des_or_mes_level);
        btn_des_or_mes_level.setOnClickListener(this);

        btn_OK = (Button) mView.findViewById(R.id.btn_OK);
        btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel);

        btn_OK.setOnClickListener(this);
        btn_Cancel.setOnClickListener(this);

        // A newly built view always starts with the first three points of the list selected.
        idx1=0;
        idx2=1;
        idx3=2;

        // Only sources that contain points are offered in the source popup.
        mesDesList = new ArrayList<>();
        if(MainActivity.datainfo.pointlist.size()!=0) {
            mesDesList.add(getResources().getString(R.string.measure_coord));
        }
        if(MainActivity.datainfo_DGN.pointlist.size()!=0) {
            mesDesList.add(getResources().getString(R.string.design_coord));
        }

        // Must come last, since it writes into the widgets found above and reads idx1 to idx3.
        UpdateMeasureType();
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;
            case R.id.btn_OK:
                // exceptionCheck stores the typed levels in point1 to point3, which levelShift
                // reads, so it has to run first.
                if(!exceptionCheck()){
                    break;
                }

                if (levelShift()) {
                    // For the design list, MES_DES_sync runs before the sheet is committed, and
                    // the design list dialog opens after the toast.
                    if(!isMes)
                        mCallBack.MES_DES_sync();
                    mCallBack.commitExcelSheet();
                    Toast.makeText(getContext(), getContext().getString(R.string.transcoord_comp), Toast.LENGTH_SHORT).show();

                    if(!isMes){
                        new DesignListDialog(MainActivity.mCtx,1).show();
                    }


                    getActivity().onBackPressed();
                } else {
                    // ErrorText was filled by levelShift with the point whose rotation failed and
                    // its reachable range.
                    Toast.makeText(getContext(), getString(R.string.cannot_transform) + "\n" + ErrorText, Toast.LENGTH_SHORT).show();
                    break;
                }
                break;

            case R.id.btn_des_or_mes_level:

                TransListPopUpDialog des_or_mes = new TransListPopUpDialog(getContext(),btn_des_or_mes_level,mesDesList);
                des_or_mes.setOnPopupOkButtonEvent(this);

                // Preselects the entry for the current source so the popup shows the active
                // choice.
                if(isMes) {
                    des_or_mes.SetSelectedItem(getResources().getString(R.string.measure_coord));
                }else{
                    des_or_mes.SetSelectedItem(getResources().getString(R.string.design_coord));
                }

                des_or_mes.UpdateTitle(getContext().getString(R.string.choose));
                des_or_mes.show();
                break;

            case R.id.btn_point1_level:
                TransListPopUpDialog point1 = new TransListPopUpDialog(getContext(),btn_point1_level,pointNames);
                point1.setOnPopupOkButtonEvent(this);
                point1.UpdateTitle(getContext().getString(R.string.select_point));
                // The index can be past the end of pointNames when the list is short, in which
                // case no item is preselected.
                if (idx1 < pointNames.size())
                    point1.SetSelectedItem(pointNames.get(idx1));
                point1.show();
                break;

            case R.id.btn_point2_level:
                TransListPopUpDialog point2 = new TransListPopUpDialog(getContext(),btn_point2_level,pointNames);
                point2.setOnPopupOkButtonEvent(this);
                point2.UpdateTitle(getContext().getString(R.string.select_point));
                if (idx2 < pointNames.size())
                    point2.SetSelectedItem(pointNames.get(idx2));
                point2.show();
                break;

            case R.id.btn_point3_level:
                TransListPopUpDialog point3 = new TransListPopUpDialog(getContext(),btn_point3_level,pointNames);
                point3.setOnPopupOkButtonEvent(this);
                point3.UpdateTitle(getContext().getString(R.string.select_point));
                if (idx3 < pointNames.size())
                    point3.SetSelectedItem(pointNames.get(idx3));
                point3.show();
                break;


        }
    }

    private boolean exceptionCheck() {
        // Checks run in this order (duplicates, list size, range), so point1 to point3 are only
        // written after every index is known to lie inside the list.
        if (idx1 == idx2 || idx1 == idx3 || idx2 == idx3) {
            Toast.makeText(getContext(), getContext().getString(R.string.same_point_selected), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (pointList.size() < 3) {
            Toast.makeText(getContext(), getContext().getString(R.string.need3pts), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (pointList.size() <= idx1 || pointList.size() <= idx2 || pointList.size() <= idx3) {
            Toast.makeText(getContext(), getContext().getString(R.string.coord_failed), Toast.LENGTH_SHORT).show();
            return false;
        }

        // If reading any of the three fields throws, the check fails before any target is stored.
        double point1Level = 0, point2Level = 0, point3Level = 0;
        try {
            point1Level = FunctionClass.GetEditTextToDouble(mCtx, point1_z_level_edit);
            point2Level = FunctionClass.GetEditTextToDouble(mCtx, point2_z_level_edit);
            point3Level = FunctionClass.GetEditTextToDouble(mCtx, point3_z_level_edit);
        } catch (Exception e) {
            Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only the copies receive the targets; pointList still holds the current levels, which
        // levelShift compares against.
        point1.z = point1Level;
        point2.z = point2Level;
        point3.z = point3Level;
        return true;
    }

    private boolean levelShift(){
        CommonPoint startP = new CommonPoint();
        ControlPoint destP = new ControlPoint();
        CoordinateTransform_2 CTF = new CoordinateTransform_2();
        SevenParameter sevenTotal = new SevenParameter();
        // Shallow copy of the list; the shift loop below replaces each entry with a clone, so the
        // Point3d objects of the live list are not altered by the moves.
        ArrayList<Point3d> tmpList = (ArrayList<Point3d>) pointList.clone();
        // Built before any change and handed to the undo entry in both exit paths.
        DataPointInfo dp_info = FunctionClass.deepCopy(new DataPointInfo(), isMes);

        double deltaZ = 0;

        // Tolerance 0.01: when every chosen point is already that close to its target, the copied
        // list is stored unchanged and an undo entry with an empty SevenParameter and link text
        // "0" is added.
        if (Math.abs(tmpList.get(idx1).z - point1.z) < 0.01 && Math.abs(tmpList.get(idx2).z - point2.z) < 0.01 && Math.abs(tmpList.get(idx3).z - point3.z) < 0.01) {
            if (isMes) {
                MainActivity.datainfo.pointlist = tmpList;
                MainActivity.MES_cm.addUndo(sevenTotal, true, dp_info,"0");
            } else {
                MainActivity.datainfo_DGN.pointlist = tmpList;
                MainActivity.DES_cm.addUndo(sevenTotal, true, dp_info,"0");
            }
            return true;
        }

        // Link text: 4 followed by x, y, current z and target z for each of the three points with
        // six decimals, e.g. a point (1,2,3) with target 4 contributes
        // 1.000000,2.000000,3.000000,4.000000.
        String linkStr = String.format(Locale.KOREA,"4,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f",tmpList.get(idx1).x,tmpList.get(idx1).y,tmpList.get(idx1).z,point1.z,tmpList.get(idx2).x,tmpList.get(idx2).y,tmpList.get(idx2).z,
                point2.z,tmpList.get(idx3).x,tmpList.get(idx3).y,tmpList.get(idx3).z,point3.z);

        // destP keeps the three points as they were before any move; it is the second point set
        // for the total fit below.
        destP.Add_Point("",tmpList.get(idx1).clone());
        destP.Add_Point("",tmpList.get(idx2).clone());
        destP.Add_Point("",tmpList.get(idx3).clone());


        // Vertical offset for the first point, e.g. z 10.20 with target 10.50 gives 0.30, which is
        // added to every point.
        deltaZ = (point1.z - tmpList.get(idx1).z);

        // shift every point so that the first point reaches its target level
        for(int i=0;i<tmpList.size();i++){
            Point3d tmpPoint = tmpList.get(i).clone();
            tmpPoint.z = tmpPoint.z+ deltaZ;

            tmpList.set(i,tmpPoint);
        }
        SevenParameter sevenFirst;
        SevenParameter sevenSecond;

        // Stage 1: the axis runs through points 1 and 3, so the fit pairs them with themselves and
        // only point 2 is lifted; point 1 therefore keeps the level reached by the shift.
        ErrorText = "점2: ";
        Point3d left1point = tmpList.get(idx1).clone();
        Point3d mid1point = tmpList.get(idx2).clone();
        Point3d right1point = tmpList.get(idx3).clone();
        // delta1 is measured after the vertical shift, e.g. point 2 at 5.30 after the shift with
        // target 5.00 gives -0.30.
        double delta1 = point2.z - mid1point.z;

        sevenFirst = new SevenParameter();
        if(Get2PointTransMod(left1point,right1point,mid1point,delta1,sevenFirst)){

            for(int i=0;i<tmpList.size();i++){
               CTF.CalCoordinateTransformVal(sevenFirst,tmpList.get(i));
            }
        }else{
            return false;
        }

        // Stage 2: the axis runs through points 1 and 2, which now sit at their targets, and point
        // 3 is lifted by delta2 measured after both earlier moves.
        ErrorText = "점3: ";
        Point3d left2point = tmpList.get(idx1).clone();
        Point3d mid2point = tmpList.get(idx2).clone();
        Point3d right2point = tmpList.get(idx3).clone();
        double delta2 = point3.z - right2point.z;

        sevenSecond = new SevenParameter();
        if(Get2PointTransMod(left2point,mid2point,right2point, delta2, sevenSecond)){
            for(int i=0;i<tmpList.size();i++){
                CTF.CalCoordinateTransformVal(sevenSecond,tmpList.get(i));
            }
        }else{
            return false;
        }

        // startP holds the three points after all moves; with destP it yields sevenTotal, the
        // single transform recorded in the undo entry.
        startP.Add_Point("",tmpList.get(idx1).clone());
        startP.Add_Point("",tmpList.get(idx2).clone());
        startP.Add_Point("",tmpList.get(idx3).clone());


        CTF.Get_SevenParameter(startP,destP,sevenTotal);
        CTF.CoordinateTransformation(sevenTotal,startP,destP);

        // The shared list field is replaced by tmpList; pointList in this fragment still refers to
        // the old list object.
        if (isMes) {
            MainActivity.datainfo.pointlist = tmpList;
            MainActivity.MES_cm.addUndo(sevenTotal, true, dp_info,linkStr);
        } else {
            MainActivity.datainfo_DGN.pointlist = tmpList;
            MainActivity.DES_cm.addUndo(sevenTotal, true, dp_info,linkStr);
        }

        return true;

    }

    /**
     * Fits a seven-parameter transform, filled into sevenParam, that keeps sp_pt and ep_pt in
     * place and moves sup_pt to the point from GetRotatePoint. Returns false when no such point
     * exists (target outside the reachable range) or when any step throws.
     */
    protected boolean Get2PointTransMod(Point3d sp_pt, Point3d ep_pt, Point3d sup_pt, double z_plus, SevenParameter sevenParam) {
        try {
            CoordinateTransform_2 CTF = new CoordinateTransform_2();
            CommonPoint sP = new CommonPoint();
            ControlPoint dP = new ControlPoint();

            // sP and dP share the sp_pt and ep_pt objects, so the fit pairs each of them with
            // itself.
            sP.Add_Point("",sp_pt);
            sP.Add_Point("",ep_pt);
            sP.Add_Point("",sup_pt);

            Point3d r_pt = GetRotatePoint(sp_pt, ep_pt, sup_pt, z_plus);

            if(r_pt == null){
                return false;
            }


            dP.Add_Point("",sp_pt);
            dP.Add_Point("",ep_pt);
            dP.Add_Point("",r_pt);

            CTF.Get_SevenParameter(sP, dP, sevenParam);

            CTF.CoordinateTransformation(sevenParam,sP,dP);
        }catch (Exception e){
            e.toString();
            sevenParam =new SevenParameter();
            return false;
        }

        return true;
    }

    /**
     * Finds where supply_pt lands when turned about the line pt1 to pt2 so its z changes by
     * z_plus: the result keeps distance r from the foot countP and lies in the plane through
     * countP perpendicular to the line. Returns null when no such point exists, and appends the
     * reachable height range to ErrorText along the way.
     */
    public Point3d GetRotatePoint(Point3d pt1, Point3d pt2, Point3d supply_pt, double z_plus) {

        // countP is the foot of the perpendicular from supply_pt to the axis, and r is the radius
        // of its circle of rotation.
        Point3d countP = GetNearestPoint(pt1, pt2, supply_pt);
        double r = countP.GetDistance(supply_pt);

        Vector3d v_12 = new Vector3d(pt2.getX() - pt1.getX(), pt2.getY() - pt1.getY(), pt2.getZ() - pt1.getZ());
        double v_12_scale = v_12.GetLength();
        Vector3d v_12_scaled_unit = v_12.multiply(1 / v_12_scale);
        // The cross product of the unit axis with the z axis is horizontal and perpendicular to
        // the axis.
        Vector3d v_vertical = v_12_scaled_unit.crossProduct(new Vector3d(0, 0, 1));


        Quaternion rotatedQuaternion = new Quaternion(v_12_scaled_unit);
        Quaternion vertical_90Quaternion = new Quaternion(v_vertical, Math.PI/2);
        Quaternion vertical_M90Quaternion = new Quaternion(v_vertical, -Math.PI/2);

        Quaternion resultingQuat90 = Quaternion.rotate(rotatedQuaternion,vertical_90Quaternion);
        Vector3d v_up_90_scaled_location = resultingQuat90.xyz().multiply(r);

        Quaternion resultingQuatM90 = Quaternion.rotate(rotatedQuaternion,vertical_M90Quaternion);
        Vector3d v_up_M90_scaled_location = resultingQuatM90.xyz().multiply(r);

        // The two quaternion results scaled by r supply z offsets whose larger and smaller values,
        // added to countP.z, form the range text; they do not affect the returned point.
        double maxHeight = countP.getZ() + Math.max(v_up_90_scaled_location.z, v_up_M90_scaled_location.z);
        double minHeight = countP.getZ() + Math.min(v_up_90_scaled_location.z, v_up_M90_scaled_location.z);

        ErrorText += String.format("범위: %.2f ~ %.2f", minHeight, maxHeight);

        // v_sp_ep is the axis direction d (pt1 minus pt2), and v_cp_sup is the present offset of
        // supply_pt from countP.
        Vector3d v_sp_ep = new Vector3d(pt1.x-pt2.x, pt1.y - pt2.y, pt1.z-pt2.z);
        Vector3d v_cp_sup = new Vector3d(-countP.x + supply_pt.x, -countP.y + supply_pt.y, -countP.z + supply_pt.z);

        // Required z offset of the new point from countP: its present offset plus z_plus, e.g. 0.5
        // above the foot with z_plus 0.2 gives 0.7.
        double dz = (supply_pt.z-countP.z) + z_plus;

        if(v_sp_ep.x == 0 && v_sp_ep.y == 0 && v_sp_ep.z == 0){
            return null;
        }
        double rz;//z
        // The unknown offset (X, Y, dz) must satisfy d·offset = 0 and X² + Y² + dz² = r². With d.x
        // not 0, X = -(Y·d.y + dz·d.z)/d.x, and substituting gives a·Y² + b·Y + c = 0 with the
        // coefficients below; a is at least 1, so the root formula never divides by zero.
        if(v_sp_ep.x != 0) {
            double a = (((v_sp_ep.y / v_sp_ep.x) * (v_sp_ep.y / v_sp_ep.x)) + 1);
            double b = ((2 * (dz) * (v_sp_ep.y) * (v_sp_ep.z)) / (v_sp_ep.x * v_sp_ep.x));
            double c = (((dz) * (dz)) * (1 + ((v_sp_ep.z / v_sp_ep.x) * (v_sp_ep.z / v_sp_ep.x)))) - (r * r);

            // Example: axis along x (d = (1,0,0)), r = 1, dz = 0.6 gives a = 1, b = 0, c = -0.64,
            // so Y is 0.8 or -0.8 and X is 0.
            double y1 = GetQuadraticFunction(a,b,c,0);
            double z1 = (-y1 * (v_sp_ep.y) / (v_sp_ep.x)) - ((v_sp_ep.z * dz) / (v_sp_ep.x));
            // A negative discriminant gives NaN, meaning the target height lies outside the
            // circle; the length test also rejects a root whose offset falls short of r by more
            // than 0.01.
            if(Double.isNaN(y1) || ((y1*y1) + (z1*z1) + (dz*dz)) < (r*r)-0.01 ){
                return null;
            }
            double y2 = GetQuadraticFunction(a,b,c,1);
            double z2 = (-y2 * (v_sp_ep.y) / (v_sp_ep.x)) - ((v_sp_ep.z * dz) / (v_sp_ep.x));

            // y1 and y2 are the Y offsets (the roots) and z1 and z2 the X offsets that follow.
            Vector3d v_cp1 = new Vector3d(z1,y1,dz);
            Vector3d v_cp2 = new Vector3d(z2,y2,dz);

            // pick the solution closer in direction to the supply point
            if(v_cp_sup.GetAngle(v_cp1)<v_cp_sup.GetAngle(v_cp2)){
                return countP.add(new Point3d(z1,y1,dz));
            }else{
                return countP.add(new Point3d(z2,y2,dz));
            }

        }else{
            // With d.x = 0 the perpendicular condition alone fixes Y = -dz·d.z/d.y, and X follows
            // from the radius. For a vertical axis d.y is also 0, so rz becomes infinite (abs_x
            // then negative) or NaN when dz is 0, and both cases end in null below.
            rz = -dz * (v_sp_ep.z) / (v_sp_ep.y);
            double abs_x = (r * r) - (rz * rz) - (dz * dz);

            Point3d new1Point = null;

            // Negative means Y and the required z offset together already exceed the radius, so
            // the target cannot be reached.
            if(abs_x < 0 ){
                return null;
            }

            // The X offset keeps the side of the point's present offset from the foot countP.
            double rx = Math.copySign(Math.sqrt(abs_x), v_cp_sup.x);
            if(Double.isNaN(rx) || Double.isNaN(rz) || Double.isNaN(dz)){
               return null;
            }

            new1Point = countP.add(new Point3d(rx, rz, dz));
            return new1Point;
        }
    }




    /**
     * Returns the root with +sqrt for state 0 and with -sqrt for any other state, or NaN when the
     * discriminant is negative; a = 0 would divide by zero.
     */
    public double GetQuadraticFunction(double a, double b, double c, int state){
        double result;
        double determinant = (b*b) - (4 * a * c);

        if(determinant < 0){
            return Double.NaN;
        }

        if(state ==0){
            result = (-b + Math.sqrt(determinant))/(2*a);
        }else{
            result = (-b - Math.sqrt(determinant))/(2*a);
        }
        return result;
    }

    /**
     * Returns the projection of up_pt onto the line through sp_pt and ep_pt. For example, sp
     * (0,0,0), ep (10,0,0) and up (3,4,0) give (3,0,0). When up_pt equals sp_pt, or when the
     * line has zero length, up_pt is returned.
     */
    public Point3d GetNearestPoint(Point3d sp_pt, Point3d ep_pt, Point3d up_pt){

        // v_sp_up runs from sp_pt to up_pt and v_sp_ep from ep_pt to sp_pt; the projection below
        // gives the same foot for either orientation of the line.
        Point3d tmp_pt= up_pt.subtract(sp_pt);
        double dx = tmp_pt.getX();
        double dy = tmp_pt.getY();
        double dz = tmp_pt.getZ();


        Vector3d v_sp_up =  new Vector3d(dx,dy,dz);
        Vector3d v_sp_ep = new Vector3d(sp_pt.x-ep_pt.x, sp_pt.y - ep_pt.y, sp_pt.z-ep_pt.z);

        Point3d cp = null;

        // Both length checks keep the cosine below from dividing by zero; these early returns hand
        // back the up_pt object itself.
        if(v_sp_up.GetLength() == 0){
            return up_pt;
        }
        if(v_sp_ep.GetLength() == 0){
            return up_pt;
        }

        // Trace for the documented example: v_sp_ep = (-10,0,0), length of v_sp_up = 5, cos =
        // -30/50 = -0.6, scale = 5·(-0.6)/10 = -0.3, and -0.3·(-10,0,0) = (3,0,0).
        double cos_sita = v_sp_up.innerProduct(v_sp_ep) / (v_sp_up.GetLength() * v_sp_ep.GetLength());

        Vector3d v_sp_reverProject = v_sp_ep.multiply((v_sp_up.GetLength() * cos_sita)/v_sp_ep.GetLength());
        double x_cp = v_sp_reverProject.x + sp_pt.x;
        double y_cp = v_sp_reverProject.y + sp_pt.y;
        double z_cp = v_sp_reverProject.z + sp_pt.z;

        cp = new Point3d(x_cp,y_cp,z_cp);
        return cp;
    }

    /**
     * Rebinds pointList and pointNames to the chosen source's live lists, labels the source
     * button, and refreshes all three rows with the current indices.
     */
    private void UpdateMeasureType() {
        if(isMes){
            pointList =MainActivity.datainfo.pointlist;
            pointNames = MainActivity.datainfo.Pointname;

            btn_des_or_mes_level.setText(getResources().getString(R.string.measure_coord));
        }else{
            pointList =MainActivity.datainfo_DGN.pointlist;
            pointNames = MainActivity.datainfo_DGN.Pointname;

            btn_des_or_mes_level.setText(getResources().getString(R.string.design_coord));
        }

        UpdatePoint1();
        UpdatePoint2();
        UpdatePoint3();
    }

    /**
     * Clears the row first so an index past the end leaves it blank with point1 null; otherwise
     * shows the coordinates and prefills the editable target with the current z. pointNames must
     * be at least as long as pointList.
     */
    private void UpdatePoint1() {
        point1_x_level.setText("");
        point1_y_level.setText("");
        point1_z_level.setText("");
        point1_z_level_edit.setText("");
        btn_point1_level.setText("");

        point1 = null;

        if (pointList.size() > idx1) {
            // A new Point3d, so later target edits do not reach the list.
            point1 = new Point3d(pointList.get(idx1).x, pointList.get(idx1).y, pointList.get(idx1).z);
            btn_point1_level.setText(pointNames.get(idx1));
        }

        if(point1 != null){
            point1_x_level.setText(DigitModule.applyDigit(point1.x));
            point1_y_level.setText(DigitModule.applyDigit(point1.y));
            point1_z_level.setText(DigitModule.applyDigit(point1.z));
            point1_z_level_edit.setText(DigitModule.applyDigit(point1.z));
        }


    }

    /**
     * Same steps as UpdatePoint1, for the second row and idx2.
     */
    private void UpdatePoint2() {
        point2_x_level.setText("");
        point2_y_level.setText("");
        point2_z_level.setText("");
        point2_z_level_edit.setText("");
        btn_point2_level.setText("");

        point2 = null;
        if (pointList.size() > idx2) {
            point2 = new Point3d(pointList.get(idx2).x, pointList.get(idx2).y, pointList.get(idx2).z);
            btn_point2_level.setText(pointNames.get(idx2));
        }

        if(point2 != null){
            point2_x_level.setText(DigitModule.applyDigit(point2.x));
            point2_y_level.setText(DigitModule.applyDigit(point2.y));
            point2_z_level.setText(DigitModule.applyDigit(point2.z));
            point2_z_level_edit.setText(DigitModule.applyDigit(point2.z));
        }

    }

    /**
     * Same steps as UpdatePoint1, for the third row and idx3.
     */
    private void UpdatePoint3() {
        point3_x_level.setText("");
        point3_y_level.setText("");
        point3_z_level.setText("");
        point3_z_level_edit.setText("");
        btn_point3_level.setText("");

        point3 = null;
        if (pointList.size() > idx3) {
            point3 = new Point3d(pointList.get(idx3).x, pointList.get(idx3).y, pointList.get(idx3).z);
            btn_point3_level.setText(pointNames.get(idx3));
        }

        if(point3 != null){
            point3_x_level.setText(DigitModule.applyDigit(point3.x));
            point3_y_level.setText(DigitModule.applyDigit(point3.y));
            point3_z_level.setText(DigitModule.applyDigit(point3.z));
            point3_z_level_edit.setText(DigitModule.applyDigit(point3.z));
        }

    }

    /**
     * v is the button that opened the popup; for the point buttons idx is stored directly as the
     * new index into pointList and that row is refreshed.
     */
    @Override
    public void OnPopupOkButtonEvent(View v, String selectedItem, int idx) {
        switch (v.getId()) {
            case R.id.btn_point1_level:
                idx1 = idx;
                UpdatePoint1();
                break;

            case R.id.btn_point2_level:
                idx2 = idx;
                UpdatePoint2();
                break;

            case R.id.btn_point3_level:
                idx3 = idx;
                UpdatePoint3();
                break;

            case R.id.btn_des_or_mes_level:
                // Indices return to 0, 1, 2 only when the source actually changes; picking the
                // current source again keeps them, and UpdateMeasureType refreshes every row
                // either way.
                if(selectedItem.equals(getString(R.string.design_coord))){
                    if(isMes) {
                        idx1=0;
                        idx2=1;
                        idx3=2;
                    }
                    isMes = false;
                }else if(selectedItem.equals(getString(R.string.measure_coord))){
                    if(!isMes) {
                        idx1=0;
                        idx2=1;
                        idx3=2;
                    }
                    isMes = true;
                }
                UpdateMeasureType();
                break;
        }
    }
}
