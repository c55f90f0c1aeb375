/*
 * Android fragment that moves every point of either the measure or the design point list with a
 * rigid transform fixed by three chosen points. The user picks a source origin and two axis points
 * from the active list, and a target origin and two target axes, each a preset X, Y or Z direction
 * or, in measure mode, a design point. Each pick returns through OnPopupOkButtonEvent, which
 * stores an index and calls the matching Update method to refresh the shown fields. On OK,
 * exceptionCheck validates the indices and reads the target coordinates back from the edit fields.
 * axisTransByThree then builds three matched point pairs, derives seven parameters, rewrites the
 * shared point list in place and records an undo entry, after which the host activity is asked to
 * sync and commit.
 */
package kr.co.belteza.blocksync.Transform;

import CoordinateTransform.CommonPoint;
import CoordinateTransform.ControlPoint;
import CoordinateTransform.CoordinateTransform_2;
import CoordinateTransform.Point3d;
import CoordinateTransform.SevenParameter;
import CoordinateTransform.Vector3d;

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

import kr.co.belteza.blocksync.Analysis.DesignListDialog;
import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.Modules.FunctionClass;
import kr.co.belteza.blocksync.R;

/**
 * Both click and popup-selection callbacks live here: each button opens a TransListPopUpDialog
 * with this fragment as listener, and the chosen row comes back to OnPopupOkButtonEvent keyed by
 * the id of the button that opened it.
 */
public class Trans3ptFragment extends Fragment implements View.OnClickListener, TransListPopUpDialog.SelectItemEventListener {

    public static final String TAG = "TRANS3PT";

    /**
     * Set in onCreate and used by exceptionCheck when parsing the edit fields.
     */
    Context mCtx;
    /**
     * Kept across onCreateView calls, which is why that method detaches it from any old parent.
     */
    View mView;

    /**
     * True takes source points from MainActivity.datainfo, false from datainfo_DGN; it also picks
     * the undo manager and whether OK calls MES_DES_sync first.
     */
    private boolean isMes = false; // Mesure or Design
    /**
     * Indices into pointList and pointNames, read with the same index; OK proceeds only when all
     * three differ and are below the list size.
     */
    private int idxOrigin = 0, idxAxis1 = 1, idxAxis2 = 2; // Current selected measure coord index -> defalt value : 0(original)
    /**
     * idxnewOrigin indexes originList (0 is the origin preset, n is design point n-1); idxnewAxis1
     * and idxnewAxis2 index axisList (0 to 2 are the X, Y, Z presets, n of 3 or more is design
     * point n-3).
     */
    private int idxnewOrigin = 0, idxnewAxis1 = 0, idxnewAxis2 = 1, XorYorZ_1 = 0, XorYorZ_2 = 1; // Current selected design coord index -> default value : 0(original)
    /**
     * error is created as (0,0,0) in initView and passed to sendError on OK in menu mode; origin,
     * axis1 and axis2 are display copies left null when their index is out of range.
     */
    private Point3d error, origin, axis1, axis2;
    /**
     * Filled by the UpdateTarget methods for display, then replaced by exceptionCheck from the
     * edit fields, so values typed by the user win over the selection.
     */
    private Point3d newOrigin, newAxis1, newAxis2;


    private TextView originX_3pt, originY_3pt, originZ_3pt;
    private TextView axis1X_3pt, axis1Y_3pt, axis1Z_3pt;
    private TextView axis2X_3pt, axis2Y_3pt, axis2Z_3pt;

    private EditText originX_3pt_edit, originY_3pt_edit, originZ_3pt_edit;
    private EditText axis1X_3pt_edit, axis1Y_3pt_edit, axis1Z_3pt_edit;
    private EditText axis2X_3pt_edit, axis2Y_3pt_edit, axis2Z_3pt_edit;

    private Button btn_origin_3pt, btn_axis1_3pt, btn_axis2_3pt;
    private Button btn_origin_3pt_edit, btn_XorYorZ_1_3pt, btn_XorYorZ_2_3pt;

    private Button btn_des_or_mes_3pt;
    private Button btn_OK, btn_Cancel;

    /**
     * pointList and pointNames hold references to the MainActivity lists, so the set calls in
     * axisTransByThree change the app-wide point data directly.
     */
    private ArrayList<Point3d> pointList;
    /**
     * Labels for the target popups; their fixed entries come first so list positions map onto
     * design point indices by a constant offset.
     */
    private ArrayList<String> originList, axisList;
    /**
     * Holds only the modes whose list has more than two points, so the mode popup offers nothing
     * that could not be transformed.
     */
    private ArrayList<String> pointNames, mesDesList;
    private BlockSyncEventListener mCallBack;
    /**
     * True makes OK close the screen and send the error point; false shows a completion toast
     * instead.
     */
    public boolean menuType = false;

    /**
     * sevenParameter is refilled on each OK; cmp and cnp are replaced at the start of every
     * axisTransByThree call.
     */
    private SevenParameter sevenParameter;
    private CoordinateTransform_2 CT;
    private CommonPoint cmp;
    private ControlPoint cnp;

    /**
     * Stores the flag under "MENUTYPE"; onCreate reads getArguments without a null check, so the
     * fragment is expected to be built through this method.
     */
    public static Trans3ptFragment newInstance(boolean menutype) {
        Bundle args = new Bundle();
        args.putBoolean("MENUTYPE", menutype);

        Trans3ptFragment fragment = new Trans3ptFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuType = getArguments().getBoolean("MENUTYPE");

        mCtx = getContext();
        // The host must implement BlockSyncEventListener, otherwise this cast throws
        // ClassCastException.
        mCallBack = (BlockSyncEventListener) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A kept view is detached from its old parent before reuse; a null parent makes the
        // cast-and-call throw, which the catch absorbs. Every path inflates a fresh layout, so
        // initView rebinds every widget.
        if (mView == null) {
            mView = inflater.inflate(R.layout.transform_3pt_fragment, container, false);
        } else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.transform_3pt_fragment, container, false);
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.transform_3pt_fragment, container, false);
            }

        }
        // Must run before returning, since it binds the widgets and fills all fields of the new
        // layout.
        initView();
        return mView;
    }

    public void initView() {
        // Select design or measure coordinate by passing datainfo class size -- datainfo : measure / datainfo_DGN : design

        if (MainActivity.datainfo.pointlist.size() > 2){ // Active coordinate to measure coordinate
            // Three points are the minimum for the transform, hence the size > 2 tests. Measure
            // mode wins whenever the measure list has three or more points; if neither list has
            // three, no branch assigns and isMes keeps its current value, false on a new fragment.
            isMes = true;
        }
        else if (MainActivity.datainfo_DGN.pointlist.size() > 2 && MainActivity.datainfo.pointlist.size() <= 2){
            if (MainActivity.datainfo.pointlist.size() < 3){ // Active coordinate to design coordinate
                isMes = false;
            }
        }


        // Measure coordinate TextView
        originX_3pt = mView.findViewById(R.id.originX_3pt);
        originY_3pt = mView.findViewById(R.id.originY_3pt);
        originZ_3pt = mView.findViewById(R.id.originZ_3pt);

        axis1X_3pt = mView.findViewById(R.id.axis1X_3pt);
        axis1Y_3pt = mView.findViewById(R.id.axis1Y_3pt);
        axis1Z_3pt = mView.findViewById(R.id.axis1Z_3pt);

        axis2X_3pt = mView.findViewById(R.id.axis2X_3pt);
        axis2Y_3pt = mView.findViewById(R.id.axis2Y_3pt);
        axis2Z_3pt = mView.findViewById(R.id.axis2Z_3pt);

        // Design coordinate EditText
        originX_3pt_edit = mView.findViewById(R.id.originX_3pt_edit);
        originY_3pt_edit = mView.findViewById(R.id.originY_3pt_edit);
        originZ_3pt_edit = mView.findViewById(R.id.originZ_3pt_edit);

        axis1X_3pt_edit = mView.findViewById(R.id.axis1X_3pt_edit);
        axis1Y_3pt_edit = mView.findViewById(R.id.axis1Y_3pt_edit);
        axis1Z_3pt_edit = mView.findViewById(R.id.axis1Z_3pt_edit);

        axis2X_3pt_edit = mView.findViewById(R.id.axis2X_3pt_edit);
        axis2Y_3pt_edit = mView.findViewById(R.id.axis2Y_3pt_edit);
        axis2Z_3pt_edit = mView.findViewById(R.id.axis2Z_3pt_edit);


        // Measure coordinate Button
        btn_origin_3pt = mView.findViewById(R.id.btn_origin_3pt);
        // Every button shares this fragment as listener; onClick tells them apart by view id.
        btn_origin_3pt.setOnClickListener(this);

        btn_axis1_3pt = mView.findViewById(R.id.btn_axis1_3pt);
        btn_axis1_3pt.setOnClickListener(this);

        btn_axis2_3pt = mView.findViewById(R.id.btn_axis2_3pt);
        btn_axis2_3pt.setOnClickListener(this);

        // Design coordinate Button
        btn_origin_3pt_edit = mView.findViewById(R.id.btn_origin_3pt_edit);
        btn_origin_3pt_edit.setOnClickListener(this);

        btn_XorYorZ_1_3pt = mView.findViewById(R.id.btn_XorYorZ_1_3pt);
        btn_XorYorZ_1_3pt.setOnClickListener(this);

        btn_XorYorZ_2_3pt = mView.findViewById(R.id.btn_XorYorZ_2_3pt);
        btn_XorYorZ_2_3pt.setOnClickListener(this);

        // TextView change to design or measure string
        btn_des_or_mes_3pt = mView.findViewById(R.id.btn_des_or_mes_3pt);
        btn_des_or_mes_3pt.setOnClickListener(this);

        // OK, Cancel button
        btn_OK = mView.findViewById(R.id.btn_OK);
        btn_Cancel = mView.findViewById(R.id.btn_Cancel);
        btn_OK.setOnClickListener(this);
        btn_Cancel.setOnClickListener(this);

        // These labels match the default target indices, 0 (X) and 1 (Y); UpdateMeasureType sets
        // them again from the lists.
        btn_XorYorZ_1_3pt.setText(getResources().getString(R.string.X_axis));
        btn_XorYorZ_2_3pt.setText(getResources().getString(R.string.Y_axis));
        btn_origin_3pt_edit.setText(getString(R.string.origin));


        // Stays at zero here and is what sendError reports.
        error = new Point3d(0, 0, 0);
        // Placeholders; UpdateMeasureType replaces them through the UpdateTarget methods.
        newOrigin = new Point3d();
        newAxis1 = new Point3d();
        newAxis2 = new Point3d();

        // List init
        originList = new ArrayList<>();
        // Position 0 is the origin preset, so design names appended below sit at position n for
        // design point n-1.
        originList.add(getString(R.string.origin));

        axisList = new ArrayList<>();

        // The three presets take positions 0 to 2, so appended design names start at position 3.
        axisList.add(getResources().getString(R.string.X_axis));
        axisList.add(getResources().getString(R.string.Y_axis));
        axisList.add(getResources().getString(R.string.Z_axis));


        // Design point names are offered as targets only in measure mode; in design mode the
        // target can only be the origin and the X, Y, Z presets.
        if (isMes) {
            if(MainActivity.datainfo_DGN.Pointname.size() != 0) {
                originList.addAll(MainActivity.datainfo_DGN.Pointname);
                axisList.addAll(MainActivity.datainfo_DGN.Pointname);
            }
        }

        // A mode is listed only when its list has three or more points.
        mesDesList = new ArrayList<>();
        if (MainActivity.datainfo.pointlist.size() > 2)
            mesDesList.add(getResources().getString(R.string.measure_coord));
        if (MainActivity.datainfo_DGN.pointlist.size() > 2)
            mesDesList.add(getResources().getString(R.string.design_coord));

        cnp = new ControlPoint();
        cmp = new CommonPoint();
        sevenParameter = new SevenParameter();
        CT = new CoordinateTransform_2();

        // Runs last because it reads both the lists and the widgets set up above, choosing the
        // source lists and filling all six point fields.
        UpdateMeasureType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_OK:
                // Validation must come first, since it reloads newOrigin, newAxis1 and newAxis2
                // from the edit fields that axisTransByThree reads. If the transform returns
                // false, nothing else runs, no message appears and the fragment stays open.
                if (exceptionCheck()) {
                    if (axisTransByThree()) {
                        if (!isMes) {
                            // In design mode the sync call comes before commitExcelSheet.
                            mCallBack.MES_DES_sync(); // mes -> des_datainfo 동기화
                        }
                        mCallBack.commitExcelSheet();

                        // Non-menu use shows a toast, opens DesignListDialog in design mode, then
                        // closes; menu use closes first and then reports the error point.
                        if (!menuType)
                        {
                            Toast.makeText(getContext(), getContext().getString(R.string.transcoord_comp), Toast.LENGTH_SHORT).show();
                            if (!isMes)
                                new DesignListDialog(MainActivity.mCtx, 1).show();
                            getActivity().onBackPressed();
                        }
                        else
                        {
                            getActivity().onBackPressed();
                            sendError(error);
                        }
                    }

                }
                break;

            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;

            case R.id.btn_origin_3pt:
                // The preselect is skipped when the stored index is past the end of pointNames, so
                // the popup still opens on a shorter list.
                TransListPopUpDialog originPop = new TransListPopUpDialog(getContext(), v, pointNames);
                originPop.setOnPopupOkButtonEvent(this);
                // DialogTitle update
                originPop.UpdateTitle(getContext().getString(R.string.origin_select));
                if (pointNames.size() > idxOrigin)
                    originPop.SetSelectedItem(pointNames.get(idxOrigin)); // Set current selected item
                originPop.show();

                break;

            case R.id.btn_axis1_3pt:
                TransListPopUpDialog axis1Pop = new TransListPopUpDialog(getContext(), v, pointNames);
                axis1Pop.setOnPopupOkButtonEvent(this);
                axis1Pop.UpdateTitle(getContext().getString(R.string.axis_select));
                if (pointNames.size() > idxAxis1)
                    axis1Pop.SetSelectedItem(pointNames.get(idxAxis1));
                axis1Pop.show();

                break;

            case R.id.btn_axis2_3pt:
                TransListPopUpDialog axis2Pop = new TransListPopUpDialog(getContext(), v, pointNames);
                axis2Pop.setOnPopupOkButtonEvent(this);
                axis2Pop.UpdateTitle(getContext().getString(R.string.axis_select));
                if (pointNames.size() > idxAxis2)
                    axis2Pop.SetSelectedItem(pointNames.get(idxAxis2));
                axis2Pop.show();

                break;

            case R.id.btn_origin_3pt_edit:
                // No range guard here: get throws if idxnewOrigin is not below originList size.
                TransListPopUpDialog originEditPop = new TransListPopUpDialog(getContext(), v, originList);
                originEditPop.setOnPopupOkButtonEvent(this);
                originEditPop.UpdateTitle(getContext().getString(R.string.origin_select));
                originEditPop.SetSelectedItem(originList.get(idxnewOrigin));
                originEditPop.show();
                break;

            case R.id.btn_XorYorZ_1_3pt:
                TransListPopUpDialog axisEditPop1 = new TransListPopUpDialog(getContext(), v, axisList);
                axisEditPop1.setOnPopupOkButtonEvent(this);
                axisEditPop1.UpdateTitle(getContext().getString(R.string.axis_select));
                axisEditPop1.SetSelectedItem(axisList.get(idxnewAxis1));
                axisEditPop1.show();
                break;

            case R.id.btn_XorYorZ_2_3pt:
                TransListPopUpDialog axisEditPop2 = new TransListPopUpDialog(getContext(), v, axisList);
                axisEditPop2.setOnPopupOkButtonEvent(this);
                axisEditPop2.UpdateTitle(getContext().getString(R.string.axis_select));
                axisEditPop2.SetSelectedItem(axisList.get(idxnewAxis2));
                axisEditPop2.show();
                break;

            case R.id.btn_des_or_mes_3pt:
                // Preselects the row of the current mode before showing.
                TransListPopUpDialog DesOrMesPop = new TransListPopUpDialog(getContext(), v, mesDesList);
                DesOrMesPop.setOnPopupOkButtonEvent(this);

                if (isMes)
                    DesOrMesPop.SetSelectedItem(getResources().getString(R.string.measure_coord));
                else
                    DesOrMesPop.SetSelectedItem(getResources().getString(R.string.design_coord));

                DesOrMesPop.UpdateTitle(getContext().getString(R.string.choose));
                DesOrMesPop.show();

                break;
        }

    }

    /**
     * Returns false, changing nothing, when the source points or the target axes give no plane;
     * otherwise transforms the active list and returns true. Source pairs are the origin, the
     * axis-1 point and the origin plus the normal; target pairs are the target origin plus the
     * target X direction and normal, rescaled to the source lengths. Both triangles are
     * right-angled at the origin with equal legs, so the points match without stretching.
     */
    private boolean axisTransByThree() {

        // The backup is taken before any point moves and goes into the undo entry; the flag
        // follows isMes.
        DataPointInfo datainfo_bk = null;
        if (isMes)
            datainfo_bk = FunctionClass.deepCopy(new DataPointInfo(), true); // cm에 추가하기 위함
        else
            datainfo_bk = FunctionClass.deepCopy(new DataPointInfo(), false);

        // Fresh containers on each call, so repeated OK presses do not pile up points.
        cmp = new CommonPoint();
        cnp = new ControlPoint();

        // SRC POINT 비교
        Point3d vpo_src = new Point3d(pointList.get(idxOrigin).x, pointList.get(idxOrigin).y, pointList.get(idxOrigin).z);
        Point3d vpx_src = new Point3d(pointList.get(idxAxis1).x, pointList.get(idxAxis1).y, pointList.get(idxAxis1).z);
        Point3d vpy_src = new Point3d(pointList.get(idxAxis2).x, pointList.get(idxAxis2).y, pointList.get(idxAxis2).z);

        // Edge vectors from the source origin to each axis point; their cross product below is the
        // plane normal.
        Vector3d vX_src = new Vector3d(pointList.get(idxAxis1).getX() - pointList.get(idxOrigin).getX(), pointList.get(idxAxis1).getY() - pointList.get(idxOrigin).getY(), pointList.get(idxAxis1).getZ() - pointList.get(idxOrigin).getZ());
        Vector3d vY_src = new Vector3d(pointList.get(idxAxis2).getX() - pointList.get(idxOrigin).getX(), pointList.get(idxAxis2).getY() - pointList.get(idxOrigin).getY(), pointList.get(idxAxis2).getZ() - pointList.get(idxOrigin).getZ());
        Vector3d vZ_src = vX_src.crossProduct(vY_src);

        // Example: origin (0,0,0), axis1 (3,4,0), axis2 (0,5,0) give vX (3,4,0), vY (0,5,0), vZ
        // (0,0,15), so ax = 5 and ay = 15.
        double ax = vX_src.GetLength();
        double ay = vZ_src.GetLength();

        // The normal has zero length when the three points are collinear or two coincide, e.g.
        // axis2 at (6,8,0) in the example above.
        if (vZ_src.GetLength() == 0)
            return false;

        ////// SRC POINT 추가
        Point3d vpz_src = new Point3d(vpo_src.getX()+vZ_src.getX(),vpo_src.getY()+vZ_src.getY(),vpo_src.getZ()+vZ_src.getZ());

        cmp.Add_Point("1",vpo_src);
        cmp.Add_Point("2", vpx_src);
        cmp.Add_Point("3", vpz_src);

        // DES POINT 비교
        // The X, Y and Z presets (list entries 0-2) are directions from the target origin; a
        // design point is a point, so its direction is taken from the target origin.
        Point3d axis1_des = idxnewAxis1 < 3 ? newOrigin.add(newAxis1) : newAxis1;
        Point3d axis2_des = idxnewAxis2 < 3 ? newOrigin.add(newAxis2) : newAxis2;
        // Target edge vectors from the target origin; with X and Y presets and origin (0,0,0) they
        // are (1000,0,0) and (0,1000,0), giving vZ_des (0,0,1000000).
        Vector3d vX_des = new Vector3d(axis1_des.getX() - newOrigin.getX(), axis1_des.getY() - newOrigin.getY(), axis1_des.getZ() - newOrigin.getZ());
        Vector3d vY_des = new Vector3d(axis2_des.getX() - newOrigin.getX(), axis2_des.getY() - newOrigin.getY(), axis2_des.getZ() - newOrigin.getZ());
        Vector3d vZ_des = vX_des.crossProduct(vY_des);

        // Zero when the target axes are parallel or a design point equals the target origin; this
        // check also happens before any point moves, and no toast is shown.
        if (vZ_des.GetLength() == 0)
            return false;

        // Rescaling makes the target legs match the source ones: in the example vX_des becomes
        // (5,0,0) and vZ_des (0,0,15), so (3,4,0) maps onto the X axis at the same distance 5.
        vX_des =  vX_des.multiply(ax/vX_des.GetLength());
        vZ_des =  vZ_des.multiply(ay/vZ_des.GetLength());

        Point3d vpz_des = newOrigin.clone();
        Point3d vpx_des_1 = new Point3d(vpz_des.getX() + vX_des.getX(),vpz_des.getY() + vX_des.getY(),vpz_des.getZ() + vX_des.getZ());
        Point3d vpy_des_1 = new Point3d(vpz_des.getX() + vZ_des.getX(),vpz_des.getY() + vZ_des.getY(),vpz_des.getZ() + vZ_des.getZ());

        // Order matches cmp: origin, X-leg tip, normal tip, so pairs line up by position.
        cnp.Add_Point("",vpz_des);
        cnp.Add_Point("",vpx_des_1);
        cnp.Add_Point("",vpy_des_1);

        // UNDO REDO를 위한 ControlPoint, CommonPoint
        CommonPoint cpoint = new CommonPoint();
        for(int i =0; i< cnp.list_point.size(); i++)
        {
            cpoint.Add_Point("",new Point3d(cnp.list_point.get(i).getX(),cnp.list_point.get(i).getY(),cnp.list_point.get(i).getZ()));
        }
        ControlPoint cgpoint = new ControlPoint();
        for(int i =0; i< cmp.list_point.size(); i++)
        {
            cgpoint.Add_Point("",new Point3d(cmp.list_point.get(i).getX(),cmp.list_point.get(i).getY(),cmp.list_point.get(i).getZ()));
        }


        ////////////////////////////////////////////////// 이동 ////////////////////////////////////////////////////

        CT.Get_SevenParameter(cmp, cnp, sevenParameter);

        // Every point of the active list is transformed, not only the three chosen. The call's
        // return value is not used; set writes the same cp object back to its slot.
        for (int l = 0; l < pointList.size(); l++) {
            Point3d cp = pointList.get(l);
            CT.CalCoordinateTransformVal(sevenParameter, cp);
            pointList.set(l, cp);
        }

        ///////////////////////////////////////// UNDO REDO LIST 추가 ///////////////////////////////////////////
        SevenParameter sParam_ur = new SevenParameter();

        // The inverse parameters go to the measure or design undo manager together with the
        // pre-change backup.
        CT.Get_SevenParameter(cpoint, cgpoint, sParam_ur);
        if (isMes)
            MainActivity.MES_cm.addUndo(sParam_ur, true, datainfo_bk,"0");
        else
            MainActivity.DES_cm.addUndo(sParam_ur, true, datainfo_bk,"0");

        return true;
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast. On success it has
     * replaced newOrigin, newAxis1 and newAxis2 with the parsed edit fields. The target origin is
     * not compared with the target axes here; that case falls through to the zero-normal test in
     * axisTransByThree.
     */
    private boolean exceptionCheck() {

        // The three source picks must be distinct list positions.
        if (idxOrigin == idxAxis1 || idxOrigin == idxAxis2 || idxAxis1 == idxAxis2)
        {
            Toast.makeText(getContext(), getContext().getString(R.string.same_point_selected), Toast.LENGTH_SHORT).show();
            return false;
        }


        // The two target axes must be different list entries: the same preset or the same design
        // point twice.
        if (idxnewAxis1 == idxnewAxis2)
        {
            Toast.makeText(getContext(), getContext().getString(R.string.same_axis_selected), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Every index must be below size, so an index equal to or past size fails here and shows a
        // toast.
        if (pointList.size() > idxOrigin && pointList.size() > idxAxis1 && pointList.size() > idxAxis2)
        {
            // A null entry in the list ends with the coord_failed toast.
            if (pointList.get(idxAxis1) != null && pointList.get(idxAxis2) != null && pointList.get(idxOrigin) != null) {
                try {
                    // Each triple is parsed on its own; a failure on a later triple still leaves
                    // the earlier fields replaced, and they are read again on the next OK.
                    newOrigin = new Point3d(FunctionClass.GetEditTextToDouble(mCtx, originX_3pt_edit), FunctionClass.GetEditTextToDouble(mCtx, originY_3pt_edit), FunctionClass.GetEditTextToDouble(mCtx, originZ_3pt_edit));
                } catch (Exception e) {
                    Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                    return false;
                }
                try {
                    newAxis1 = new Point3d(FunctionClass.GetEditTextToDouble(mCtx, axis1X_3pt_edit), FunctionClass.GetEditTextToDouble(mCtx, axis1Y_3pt_edit), FunctionClass.GetEditTextToDouble(mCtx, axis1Z_3pt_edit));
                } catch (Exception e) {
                    Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                    return false;
                }
                try {
                    newAxis2 = new Point3d(FunctionClass.GetEditTextToDouble(mCtx, axis2X_3pt_edit), FunctionClass.GetEditTextToDouble(mCtx, axis2Y_3pt_edit), FunctionClass.GetEditTextToDouble(mCtx, axis2Z_3pt_edit));
                } catch (Exception e) {
                    Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            else
            {
                Toast.makeText(getContext(), getContext().getString(R.string.coord_failed), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        else
        {
            Toast.makeText(getContext(), getContext().getString(R.string.coord_failed), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Points pointList and pointNames at the lists for the current mode and relabels the mode
     * button, then refreshes all six point fields, three source and three target.
     */
    private void UpdateMeasureType() {

        if (isMes) {
            pointList = MainActivity.datainfo.pointlist;
            pointNames = MainActivity.datainfo.Pointname;

            btn_des_or_mes_3pt.setText(getResources().getString(R.string.measure_coord));
        } else {
            pointList = MainActivity.datainfo_DGN.pointlist; //des
            pointNames = MainActivity.datainfo_DGN.Pointname;

            btn_des_or_mes_3pt.setText(getResources().getString(R.string.design_coord));
        }

        UpdateOrigin();
        UpdateAxis1();
        UpdateAxis2();
        UpdateTargetOrigin();
        UpdateTargetAxis1();
        UpdateTargetAxis2();
    }

    /**
     * Clears the fields first, so an out-of-range index leaves them blank rather than stale.
     * pointNames is read at the same index, so it must be at least as long as pointList.
     */
    private void UpdateOrigin() {

        origin = null;
        originX_3pt.setText("");
        originY_3pt.setText("");
        originZ_3pt.setText("");
        btn_origin_3pt.setText("");
        if (pointList.size() > idxOrigin) {
            origin = new Point3d(pointList.get(idxOrigin).x, pointList.get(idxOrigin).y, pointList.get(idxOrigin).z);
            btn_origin_3pt.setText(pointNames.get(idxOrigin));
        }

        if (origin != null) {
            originX_3pt.setText(DigitModule.applyDigit(origin.x));
            originY_3pt.setText(DigitModule.applyDigit(origin.y));
            originZ_3pt.setText(DigitModule.applyDigit(origin.z));
        }
    }

    /**
     * Same clear-then-fill pattern as UpdateOrigin, for the first source axis point.
     */
    private void UpdateAxis1() {
        axis1 = null;
        btn_axis1_3pt.setText("");
        axis1X_3pt.setText("");
        axis1Y_3pt.setText("");
        axis1Z_3pt.setText("");
        if (pointList.size() > idxAxis1) {
            axis1 = new Point3d(pointList.get(idxAxis1).x, pointList.get(idxAxis1).y, pointList.get(idxAxis1).z);
            btn_axis1_3pt.setText(pointNames.get(idxAxis1));
        }

        if (axis1 != null) {
            axis1X_3pt.setText(DigitModule.applyDigit(axis1.x));
            axis1Y_3pt.setText(DigitModule.applyDigit(axis1.y));
            axis1Z_3pt.setText(DigitModule.applyDigit(axis1.z));
        }
    }

    /**
     * Same clear-then-fill pattern as UpdateOrigin, for the second source axis point.
     */
    private void UpdateAxis2() {

        axis2 = null;
        btn_axis2_3pt.setText("");
        axis2X_3pt.setText("");
        axis2Y_3pt.setText("");
        axis2Z_3pt.setText("");

        if (pointList.size() > idxAxis2) {
            axis2 = new Point3d(pointList.get(idxAxis2).x, pointList.get(idxAxis2).y, pointList.get(idxAxis2).z);
            btn_axis2_3pt.setText(pointNames.get(idxAxis2));
        }

        if (axis2 != null) {
            axis2X_3pt.setText(DigitModule.applyDigit(axis2.x));
            axis2Y_3pt.setText(DigitModule.applyDigit(axis2.y));
            axis2Z_3pt.setText(DigitModule.applyDigit(axis2.z));
        }
    }


    /**
     * Position n of 3 or more loads design point n-3, e.g. position 4 is design point 1; the
     * chosen value is written to the edit fields, where the user may change it before OK.
     */
    private void UpdateTargetAxis1() {

        btn_XorYorZ_1_3pt.setText(axisList.get(idxnewAxis1));

        // A fixed axis target is 1000 units along that axis, a direction from the target origin.
        // Only its direction matters, since axisTransByThree rescales the length.
        if (idxnewAxis1 == 0)
            newAxis1 = new Point3d(1000, 0, 0);
        else if (idxnewAxis1 == 1)
            newAxis1 = new Point3d(0, 1000, 0);
        else if (idxnewAxis1 == 2)
            newAxis1 = new Point3d(0, 0, 1000);
        else
            newAxis1 = new Point3d(MainActivity.datainfo_DGN.pointlist.get(idxnewAxis1 - 3).x, MainActivity.datainfo_DGN.pointlist.get(idxnewAxis1 - 3).y, MainActivity.datainfo_DGN.pointlist.get(idxnewAxis1 - 3).z);

        if (newAxis1 != null) {
            axis1X_3pt_edit.setText(DigitModule.applyDigit(newAxis1.x));
            axis1Y_3pt_edit.setText(DigitModule.applyDigit(newAxis1.y));
            axis1Z_3pt_edit.setText(DigitModule.applyDigit(newAxis1.z));
        }
    }

    /**
     * Mirrors UpdateTargetAxis1 for the second target axis, with the same presets and the same n-3
     * offset for design points.
     */
    private void UpdateTargetAxis2() {

        btn_XorYorZ_2_3pt.setText(axisList.get(idxnewAxis2));

        if (idxnewAxis2 == 0)
            newAxis2 = new Point3d(1000, 0, 0);
        else if (idxnewAxis2 == 1)
            newAxis2 = new Point3d(0, 1000, 0);
        else if (idxnewAxis2 == 2)
            newAxis2 = new Point3d(0, 0, 1000);
        else if (idxnewAxis2 > 2)
            newAxis2 = new Point3d(MainActivity.datainfo_DGN.pointlist.get(idxnewAxis2 - 3).x, MainActivity.datainfo_DGN.pointlist.get(idxnewAxis2 - 3).y, MainActivity.datainfo_DGN.pointlist.get(idxnewAxis2 - 3).z);

        if (newAxis2 != null) {
            axis2X_3pt_edit.setText(DigitModule.applyDigit(newAxis2.x));
            axis2Y_3pt_edit.setText(DigitModule.applyDigit(newAxis2.y));
            axis2Z_3pt_edit.setText(DigitModule.applyDigit(newAxis2.z));
        }
    }

    /**
     * Position 0 gives (0,0,0); position n loads design point n-1, e.g. position 2 is design point
     * 1. The value goes into the edit fields, where exceptionCheck reads it back.
     */
    private void UpdateTargetOrigin() {

        btn_origin_3pt_edit.setText(originList.get(idxnewOrigin));

        if (idxnewOrigin == 0)
            newOrigin = new Point3d(0, 0, 0);
        else
            newOrigin = new Point3d(MainActivity.datainfo_DGN.pointlist.get(idxnewOrigin - 1).x, MainActivity.datainfo_DGN.pointlist.get(idxnewOrigin - 1).y, MainActivity.datainfo_DGN.pointlist.get(idxnewOrigin - 1).z);

        if (newOrigin != null) {

            originX_3pt_edit.setText(DigitModule.applyDigit(newOrigin.x));
            originY_3pt_edit.setText(DigitModule.applyDigit(newOrigin.y));
            originZ_3pt_edit.setText(DigitModule.applyDigit(newOrigin.z));
        }
    }

    /**
     * Copies the coordinates into the Resection Point3d type that Trans_Message takes; any
     * exception is swallowed so OK still completes.
     */
    public void sendError(Point3d ep) {
        try {
            kr.co.belteza.blocksync.Resection.Point3d newep = new kr.co.belteza.blocksync.Resection.Point3d();
            newep.setX(ep.getX());
            newep.setY(ep.getY());
            newep.setZ(ep.getZ());
            mCallBack.Trans_Message(newep);
        } catch (Exception e) { }
    }

    /**
     * position is the row index in the list the popup showed; it is stored against the button id
     * and only the matching field is refreshed.
     */
    @Override
    public void OnPopupOkButtonEvent(View view, String selectedValue, int position) {
        int xor = 0;

        switch (view.getId()) {
            case R.id.btn_origin_3pt:
                idxOrigin = position;
                UpdateOrigin();
                break;

            case R.id.btn_axis1_3pt:
                idxAxis1 = position;
                UpdateAxis1();
                break;

            case R.id.btn_axis2_3pt:
                idxAxis2 = position;
                UpdateAxis2();
                break;

            case R.id.btn_origin_3pt_edit:
                idxnewOrigin = position;
                UpdateTargetOrigin();
                break;

            case R.id.btn_XorYorZ_1_3pt:
                // X maps to 0 and Y to 1; any other label, Z or a design point name, maps to 2.
                if (selectedValue.equals(getString(R.string.X_axis)))
                    xor = 0;
                else if (selectedValue.equals(getString(R.string.Y_axis)))
                    xor = 1;
                else
                    xor = 2;

                XorYorZ_1 = xor;
                // The row position is stored unchanged as the axisList index.
                idxnewAxis1 = position;
                UpdateTargetAxis1();
                break;

            case R.id.btn_XorYorZ_2_3pt:
                if (selectedValue.equals(getString(R.string.X_axis)))
                    xor = 0;
                else if (selectedValue.equals(getString(R.string.Y_axis)))
                    xor = 1;
                else
                    xor = 2;

                XorYorZ_2 = xor;
                idxnewAxis2 = position;
                UpdateTargetAxis2();
                break;

            case R.id.btn_des_or_mes_3pt:

                // Indices return to their defaults only when the mode actually changes; choosing
                // the current mode again keeps the picks. Design mode rebuilds the target lists
                // with presets only.
                if (selectedValue.equals(getString(R.string.design_coord))) {

                    if (isMes) {
                        // init for design
                        idxOrigin = 0;
                        idxAxis1 = 1;
                        idxAxis2 = 2;
                        XorYorZ_1 = 0;
                        XorYorZ_2 = 1;
                        idxnewOrigin = 0;
                        idxnewAxis1 = 0;
                        idxnewAxis2 = 1;
                    }

                    isMes = false;
                    originList.clear();
                    originList.add(getString(R.string.origin));

                    axisList.clear();
                    axisList.add(getResources().getString(R.string.X_axis));
                    axisList.add(getResources().getString(R.string.Y_axis));
                    axisList.add(getResources().getString(R.string.Z_axis));

                } else if (selectedValue.equals(getString(R.string.measure_coord))) {

                    if (!isMes) {

                        idxOrigin = 0;
                        idxAxis1 = 1;
                        idxAxis2 = 2;
                        XorYorZ_1 = 0;
                        XorYorZ_2 = 1;

                        idxnewOrigin = 0;
                        idxnewAxis1 = 0;
                        idxnewAxis2 = 1;
                    }

                    isMes = true;

                    // With no design point names, the target lists are left as they were.
                    if(MainActivity.datainfo_DGN.Pointname.size() != 0) {
                        originList.clear();
                        originList.add(getString(R.string.origin));
                        originList.addAll(MainActivity.datainfo_DGN.Pointname);
                        axisList.clear();
                        axisList.add(getResources().getString(R.string.X_axis));
                        axisList.add(getResources().getString(R.string.Y_axis));
                        axisList.add(getResources().getString(R.string.Z_axis));
                        axisList.addAll(MainActivity.datainfo_DGN.Pointname);
                    }
                }
                // Refreshes every field for the chosen mode, even when the mode did not change.
                UpdateMeasureType();

                break;
        }
    }
}
