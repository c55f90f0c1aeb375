/*
 * Aligns a whole point set by two of its points: the chosen source origin point is moved onto a
 * target origin from the edit fields, and the direction from it to a chosen source axis point is
 * turned onto a target direction, either a 1000-long X, Y or Z preset or the direction to a design
 * point. The fragment binds pointList and pointNames to the measured or design lists held
 * statically in MainActivity, so writing into pointList changes that shared data in place.
 * Selection buttons open TransListPopUpDialog pickers, and each choice comes back through
 * OnPopupOkButtonEvent, which stores an index and refreshes the matching labels or fields. On OK,
 * exceptionCheck must run first because it fills newOrigin and newAxis from the edit fields that
 * axisTransByTwo reads. A successful transform records an undo entry on MES_cm or DES_cm and
 * notifies the host through BlockSyncEventListener.
 */
package kr.co.belteza.blocksync.Transform;

import CoordinateTransform.CommonPoint;
import CoordinateTransform.ControlPoint;
import CoordinateTransform.CoordinateTransform_2;
import CoordinateTransform.Point3d;
import CoordinateTransform.SevenParameter;
import CoordinateTransform.pval;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
 * One instance handles both its own button taps and the items picked in the dialogs; both
 * callbacks switch on the same set of view ids, the ids of the buttons that open each dialog.
 */
public class Trans2ptFragment extends Fragment implements View.OnClickListener, TransListPopUpDialog.SelectItemEventListener {
    public static final String TAG = "TRANS2PT";
    private TextView originX_2pt,originY_2pt,originZ_2pt, axisX_2pt,axisY_2pt,axisZ_2pt;
    private EditText originX_2pt_edit,originY_2pt_edit,originZ_2pt_edit,axisX_2pt_edit,axisY_2pt_edit,axisZ_2pt_edit;
    private CheckBox level_save_2pt;
    private Button btn_origin_2pt,btn_axis_2pt,btn_XorYorZ_2pt,btn_origin_2pt_edit,btn_des_or_mes_2pt,btn_OK,btn_Cancel;

    /**
     * Bound by UpdateMeasureType to MainActivity.datainfo.pointlist or datainfo_DGN.pointlist
     * itself, not to a copy, so pointList.set in the transforms writes straight into the selected
     * shared set; pointNames is indexed with the same idxOrigin and idxAxis.
     */
    private ArrayList<Point3d> pointList;
    private ArrayList<String> pointNames;

    /**
     * Entries for the measure/design picker: the measured label only when datainfo holds more than
     * one point, the design label only when datainfo_DGN does, so it can hold zero, one or two
     * entries in that order.
     */
    private ArrayList<String> mesDesList;
    /**
     * Source picks as indexes into pointList and pointNames; they start as 0 and 1 so the default
     * pair is distinct, and exceptionCheck rejects them when equal or past the end of the list.
     */
    private int idxOrigin = 0,idxAxis = 1;
    /**
     * Index into axisList: 0, 1 and 2 are the X, Y and Z presets, and any value n of 3 or more
     * stands for design point n - 3.
     */
    private int XorYorZ = 0;
    /**
     * Index into originList: 0 means the origin entry with the fields reset to zero, and any k
     * above 0 stands for design point k - 1; for example 3 loads datainfo_DGN.pointlist entry 2.
     */
    private int idxOrigin2 = 0;
    /**
     * Each holds two meanings over time: UpdateOriginData and UpdateAxisData set them to copies of
     * the picked source points for display, then exceptionCheck overwrites them with the target
     * values parsed from the edit fields, which are what the transforms read.
     */
    private Point3d newOrigin, newAxis;
    /**
     * Sent to the host by sendError after OK in menu mode; initView sets it to a new
     * Point3d(0,0,0).
     */
    private Point3d error;

    /**
     * Choice lists for the target origin and target axis pickers; originList entry 0 and axisList
     * entries 0 to 2 are fixed labels, so design point names appended after them are offset by 1
     * and by 3.
     */
    private ArrayList<String> originList;
    private ArrayList<String> axisList;

    /**
     * CT computes SevenParameter values from a CommonPoint and a ControlPoint triple. The
     * transforms recreate cmp and cnp on every run, so points from an earlier OK press never pile
     * up in them.
     */
    private CoordinateTransform_2 CT;
    private CommonPoint cmp;
    private ControlPoint cnp;
    private SevenParameter sevenParameter;

    /**
     * The host activity, cast in onCreate; used to sync, to commit the sheet and to pass the error
     * point back.
     */
    private BlockSyncEventListener mCallBack;

    View mView;
    Context mCtx;


    /**
     * Read from the arguments in onCreate; when true, OK closes the screen and sends the error
     * point instead of showing the completion toast and the design list.
     */
    public boolean menuType = false;
    /**
     * True while the measured set is being transformed, false for the design set; it chooses the
     * lists in UpdateMeasureType, the undo manager, and whether MES_DES_sync runs after OK.
     */
    private boolean isMes = false;
    /**
     * menuType goes into the argument bundle, which Android restores when the fragment is
     * re-created, so onCreate can read it back on every instance.
     */
    public static Trans2ptFragment newInstance(boolean menuType) {
        Bundle args = new Bundle();
        args.putBoolean("MENUTYPE", menuType);
        final Trans2ptFragment fragment = new Trans2ptFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuType = getArguments().getBoolean("MENUTYPE");

        mCtx = getContext();
        // The cast throws ClassCastException unless the host context implements
        // BlockSyncEventListener, so this fragment needs such an activity.
        mCallBack = (BlockSyncEventListener)mCtx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            mView = inflater.inflate(R.layout.transform_2pt_fragment, container, false);
        }
        else{
            // On a later call the old view is detached from its parent before a fresh one is
            // inflated; if it has no parent, getParent() returns null and removeView throws, and
            // the catch inflates anyway, so both paths end with a new view.
            try{
                ((ViewGroup)mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.transform_2pt_fragment,container,false);
            }catch (Exception e){
                mView = inflater.inflate(R.layout.transform_2pt_fragment, container, false);
            }
        }

        // Must follow the inflate because it looks up every widget in mView; the picked indexes
        // live in fields and so carry over into the new view.
        initView();
        return mView;
    }

    /**
     * Rebuilds all view state from the shared MainActivity data each time the view is created:
     * widget lookups, default field values, the picker lists and fresh fitting helpers, then binds
     * the working set.
     */
    public void initView(){
        // Chooses the set: the measured set when it has more than one point, otherwise the design
        // set when it has more than one, where both inner branches give false. If neither list
        // holds two points, isMes keeps the value it already had.
        if (MainActivity.datainfo.pointlist.size() > 1) {
            isMes = true;
        } else if (MainActivity.datainfo_DGN.pointlist.size() > 1) {
            if (MainActivity.datainfo.pointlist.size() > 0) {
                isMes = false;
            } else {
                isMes = false;
            }
        }

        originX_2pt = (TextView)mView.findViewById(R.id.originX_2pt);
        originY_2pt = (TextView)mView.findViewById(R.id.originY_2pt);
        originZ_2pt = (TextView)mView.findViewById(R.id.originZ_2pt);
        axisX_2pt = (TextView)mView.findViewById(R.id.axisX_2pt);
        axisY_2pt = (TextView)mView.findViewById(R.id.axisY_2pt);
        axisZ_2pt = (TextView)mView.findViewById(R.id.axisZ_2pt);

        originX_2pt_edit = (EditText)mView.findViewById(R.id.originX_2pt_edit);
        originY_2pt_edit = (EditText)mView.findViewById(R.id.originY_2pt_edit);
        originZ_2pt_edit = (EditText)mView.findViewById(R.id.originZ_2pt_edit);
        axisX_2pt_edit = (EditText)mView.findViewById(R.id.axisX_2pt_edit);
        axisY_2pt_edit = (EditText)mView.findViewById(R.id.axisY_2pt_edit);
        axisZ_2pt_edit = (EditText)mView.findViewById(R.id.axisZ_2pt_edit);

        level_save_2pt = (CheckBox)mView.findViewById(R.id.level_save_2pt);
        // Level mode starts on; in axisTransByTwo it gives both direction vectors a zero Z
        // component.
        level_save_2pt.setChecked(true);

        btn_origin_2pt = (Button)mView.findViewById(R.id.btn_origin_2pt);
        btn_origin_2pt.setOnClickListener(this);
        btn_axis_2pt = (Button)mView.findViewById(R.id.btn_axis_2pt);
        btn_axis_2pt.setOnClickListener(this);
        btn_origin_2pt_edit = (Button)mView.findViewById(R.id.btn_origin_2pt_edit);
        btn_origin_2pt_edit.setOnClickListener(this);
        btn_XorYorZ_2pt = (Button)mView.findViewById(R.id.btn_XorYorZ_2pt);
        btn_XorYorZ_2pt.setOnClickListener(this);
        btn_des_or_mes_2pt = (Button)mView.findViewById(R.id.btn_des_or_mes_2pt);
        btn_des_or_mes_2pt.setOnClickListener(this);

        btn_OK = (Button)mView.findViewById(R.id.btn_OK);
        btn_Cancel = (Button)mView.findViewById(R.id.btn_Cancel);
        btn_OK.setOnClickListener(this);
        btn_Cancel.setOnClickListener(this);

        error = new Point3d(0,0,0);

        originX_2pt_edit.setText(DigitModule.applyDigit(0));
        originY_2pt_edit.setText(DigitModule.applyDigit(0));
        originZ_2pt_edit.setText(DigitModule.applyDigit(0));

        // Entry 0 of originList matches the zeroed target origin fields set just above.
        originList = new ArrayList<>();
        originList.add(getString(R.string.origin));
        btn_origin_2pt_edit.setText(originList.get(0));
        axisList = new ArrayList<>();
        axisList.add(getResources().getString(R.string.X_axis));
        axisList.add(getResources().getString(R.string.Y_axis));
        axisList.add(getResources().getString(R.string.Z_axis));

        // Design point names are offered as target origins and target axis points only while the
        // measured set is active; for the design set the lists keep only their fixed labels.
        if (isMes) {
            if (MainActivity.datainfo_DGN.Pointname.size() != 0) {
                originList.addAll(MainActivity.datainfo_DGN.Pointname);
                axisList.addAll(MainActivity.datainfo_DGN.Pointname);
            }
        }
        // Built from the point counts, not from isMes, so it lists every set that has at least two
        // points.
        mesDesList = new ArrayList<>();
        if (MainActivity.datainfo.pointlist.size() > 1)
        {
            String strMessage = getResources().getString(R.string.measure_coord);
            mesDesList.add(strMessage);
        }

        if(MainActivity.datainfo_DGN.pointlist.size() > 1)
        {
            String strMessage = getResources().getString(R.string.design_coord);
            mesDesList.add(strMessage);
        }
        cnp = new ControlPoint();
        cmp = new CommonPoint();
        sevenParameter = new SevenParameter();
        CT = new CoordinateTransform_2();

        // Runs last because it needs the widgets, the lists and isMes settled above; it binds
        // pointList and fills every label and edit field.
        UpdateMeasureType();
    }
    @Override
    public void onClick(View v)
    {
        // Each selection button opens the same TransListPopUpDialog over a different list and
        // preselects the current choice; the pick comes back through OnPopupOkButtonEvent.
        switch (v.getId())
        {
            case R.id.btn_origin_2pt:
                TransListPopUpDialog dlgOrigin = new TransListPopUpDialog(getContext(),v,pointNames);
                dlgOrigin.setOnPopupOkButtonEvent(this);
                // The stored index is preselected only when it still fits the current name list,
                // which can be shorter after switching between the measured and design sets.
                if (idxOrigin < pointNames.size())
                    dlgOrigin.SetSelectedItem(pointNames.get(idxOrigin));
                dlgOrigin.UpdateTitle(getContext().getString(R.string.origin_select));
                dlgOrigin.show();
                break;
            case R.id.btn_axis_2pt:
                TransListPopUpDialog dlgAxis = new TransListPopUpDialog(getContext(),v,pointNames);
                dlgAxis.setOnPopupOkButtonEvent(this);
                if (idxAxis < pointNames.size())
                    dlgAxis.SetSelectedItem(pointNames.get(idxAxis));
                dlgAxis.UpdateTitle(getContext().getString(R.string.axis_select));
                dlgAxis.show();
                break;

            case R.id.btn_XorYorZ_2pt:
                TransListPopUpDialog dlgXorYorZ = new TransListPopUpDialog(getContext(),v,axisList);
                dlgXorYorZ.setOnPopupOkButtonEvent(this);
                dlgXorYorZ.SetSelectedItem(axisList.get(XorYorZ));
                dlgXorYorZ.UpdateTitle(getContext().getString(R.string.axis_select));
                dlgXorYorZ.show();
                break;
            case R.id.btn_origin_2pt_edit:
                TransListPopUpDialog dlgOrigin2 = new TransListPopUpDialog(getContext(),v,originList);
                dlgOrigin2.setOnPopupOkButtonEvent(this);
                dlgOrigin2.SetSelectedItem(originList.get(idxOrigin2));
                dlgOrigin2.UpdateTitle(getContext().getString(R.string.origin_select));
                dlgOrigin2.show();
                break;
            case R.id.btn_des_or_mes_2pt:
                TransListPopUpDialog dlgMesDes = new TransListPopUpDialog(getContext(),v,mesDesList);
                dlgMesDes.setOnPopupOkButtonEvent(this);
                // Preselects by label rather than index, because mesDesList may hold only one of
                // the two labels.
                if(isMes)
                    dlgMesDes.SetSelectedItem(getResources().getString(R.string.measure_coord));
                else
                    dlgMesDes.SetSelectedItem(getResources().getString(R.string.design_coord));
                dlgMesDes.UpdateTitle(getContext().getString(R.string.choose));
                dlgMesDes.show();
                break;

            case R.id.btn_OK:
                // Besides validating, exceptionCheck fills newOrigin and newAxis from the edit
                // fields, which axisTransByTwo reads, so the two calls must keep this order.
                if(exceptionCheck()) {
                    if(axisTransByTwo()) {
                        // 설계좌표 변환 후 동기화
                        if (!isMes) {
                            // Only the design set is synced, and only after axisTransByTwo has
                            // already changed its points in place.
                            mCallBack.MES_DES_sync();
                        }
                        mCallBack.commitExcelSheet();

                        if (!menuType) {
                            Toast.makeText(getContext(), getContext().getString(R.string.transcoord_comp), Toast.LENGTH_SHORT).show();
                            this.getActivity().onBackPressed();

                            // After a design transform in normal mode, the design list is built on
                            // MainActivity.mCtx rather than this fragment's context and is shown
                            // after onBackPressed.
                            if (!isMes) {
                                DesignListDialog designListDialog = new DesignListDialog(MainActivity.mCtx, 1);
                                designListDialog.show();
                            }
                        } else {
                            this.getActivity().onBackPressed();
                            // In menu mode the error field goes to the host through Trans_Message
                            // once the screen is closed.
                            sendError(error);
                        }
                    }
                }
                break;
            case R.id.btn_Cancel:
                this.getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Checks the picks and parses the target fields, showing a toast and returning false at the
     * first failure; newOrigin is set once the origin fields parse, and newAxis only when every
     * check passes.
     */
    private boolean exceptionCheck()
    {
        // Two identical picks would give a zero source direction.
        if(idxOrigin == idxAxis)
        {
            Toast.makeText(getContext(), getContext().getString(R.string.same_point_selected), Toast.LENGTH_SHORT).show();
            return false;
        }
        // The indexes can be stale after the set was switched or the list shrank.
        if(idxAxis >= pointList.size() || idxOrigin >= pointList.size())
        {
            Toast.makeText(getContext(), getContext().getString(R.string.coord_failed), Toast.LENGTH_SHORT).show();
            return false;
        }
        if(idxOrigin2 > 0)
        {
            // idxOrigin2 k refers to design point k - 1, so k may be at most the design list size;
            // for example k = 4 needs at least four design points.
            if(idxOrigin2 - 1 >= MainActivity.datainfo_DGN.pointlist.size()) {
                Toast.makeText(getContext(), getContext().getString(R.string.coord_failed), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // A null entry would fail when the transform clones it.
        if (pointList.get(idxAxis) == null || pointList.get(idxOrigin) == null) {
            Toast.makeText(getContext(), getContext().getString(R.string.coord_failed), Toast.LENGTH_SHORT).show();
            return false;
        }

        double originX,originY,originZ,axisX,axisY,axisZ;
        try
        {
            originX = FunctionClass.GetEditTextToDouble(mCtx, originX_2pt_edit);
            originY = FunctionClass.GetEditTextToDouble(mCtx, originY_2pt_edit);
            originZ = FunctionClass.GetEditTextToDouble(mCtx, originZ_2pt_edit);
        } catch(Exception ex)
        {
            Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
            return false;
        }
        newOrigin = new Point3d(originX,originY,originZ);

        try
        {
            axisX = FunctionClass.GetEditTextToDouble(mCtx, axisX_2pt_edit);
            axisY = FunctionClass.GetEditTextToDouble(mCtx, axisY_2pt_edit);
            axisZ = FunctionClass.GetEditTextToDouble(mCtx, axisZ_2pt_edit);
        } catch(Exception ex)
        {
            Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
            return false;
        }
        newAxis = new Point3d(axisX,axisY,axisZ);

        return true;
    }

    /**
     * Works on copies and writes to pointList only at the end, so the NaN exit leaves the set
     * untouched. Returns true after recording an undo entry on either path, and false only when a
     * rotated point has a NaN coordinate.
     */
    private boolean axisTransByTwo()
    {
        ArrayList<Point3d> tempPoints = new ArrayList<>();

        // pointList 점들 임시 deep copy
        for (int i = 0; i < pointList.size(); i++) {
            tempPoints.add(pointList.get(i).clone());
        }

        // The state FunctionClass.deepCopy returns here is taken before any point changes and is
        // handed to addUndo together with the parameters.
        DataPointInfo backupInfo = new DataPointInfo();
        backupInfo = FunctionClass.deepCopy(backupInfo,isMes);
        // 회전변환 정보 초기화
        cmp = new CommonPoint();
        cnp = new ControlPoint();

        // Cloned so the level-mode Z change below cannot alter newOrigin or newAxis.
        Point3d origin = newOrigin.clone();
        Point3d axis = newAxis.clone();
        // The X, Y and Z presets are directions, so their axis point lies that far from the
        // target origin. A design point is a point already.
        if (XorYorZ < 3)
            axis = origin.add(newAxis);
        // Cloned from the copies so flattening their Z cannot reach tempPoints.
        Point3d originPoint = tempPoints.get(idxOrigin).clone();
        Point3d axisPoint = tempPoints.get(idxAxis).clone();

        // Level mode sets the target axis point to the target origin's height and the source axis
        // point to the source origin's height. With the Z preset this makes the target direction
        // zero, so the translation-only branch runs.
        if(level_save_2pt.isChecked())
        {
            axis.setZ(origin.getZ());
            axisPoint.setZ(originPoint.getZ());
        }

        // Source triple in fixed order: origin point, axis point moved to the origin's height,
        // axis point; cmp later gets the transformed points in the same order, so the fit pairs
        // them by position.
        cnp.Add_Point("", new Point3d(originPoint.getX(), originPoint.getY(), originPoint.getZ()));
        cnp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), originPoint.getZ()));
        cnp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), axisPoint.getZ()));

        Point3d sourcePoint_origin = new Point3d(originPoint.getX(), originPoint.getY(), originPoint.getZ());
        Point3d sourcePoint_axis = new Point3d(axisPoint.getX(), axisPoint.getY(), axisPoint.getZ());

        // Example: source origin (100,50,3) and source axis point (130,90,7) give (30,40,4), or
        // (30,40,0) in level mode.
        Vector3d sourceVector = new Vector3d(
                sourcePoint_axis.getX() - sourcePoint_origin.getX(),
                sourcePoint_axis.getY() - sourcePoint_origin.getY(),
                sourcePoint_axis.getZ() - sourcePoint_origin.getZ()
        );
        // Target direction from the target origin to the target axis point. With preset X it is
        // (1000,0,0). Only its direction matters to the rotation.
        Vector3d destinationVector = new Vector3d(
                axis.getX() - origin.getX(),
                axis.getY() - origin.getY(),
                axis.getZ() - origin.getZ()
        );
        // A zero-length target leaves no direction to rotate towards, as when the target axis
        // point equals the target origin or level mode flattens the Z preset.
        if (destinationVector.GetLength() == 0) {
            // 축 방향이 없으면 원점 이동만 적용
            Point3d offsetPoint = new Point3d(
                    origin.getX() - originPoint.getX(),
                    origin.getY() - originPoint.getY(),
                    origin.getZ() - originPoint.getZ());

            // 이동변환
            for (int i = 0; i < tempPoints.size(); i++) {
                // Example: source origin point (100,50,3) and target origin (0,0,0) give offset
                // (-100,-50,-3), so a point at (130,90,7) becomes (30,40,4).
                tempPoints.get(i).setX(tempPoints.get(i).getX() + offsetPoint.getX());
                tempPoints.get(i).setY(tempPoints.get(i).getY() + offsetPoint.getY());
                tempPoints.get(i).setZ(tempPoints.get(i).getZ() + offsetPoint.getZ());
            }

            // pointList 점들 업데이트(실제 변동분 적용)
            for (int i = 0; i < tempPoints.size(); i++) {
                // Clones go into the shared list, so later changes to tempPoints cannot reach it.
                pointList.set(i, tempPoints.get(i).clone());
            }

            // Only the translation is filled here, and the undo text is "0" rather than the
            // twelve-value record written after a rotation.
            SevenParameter sevenParameter = new SevenParameter();
            sevenParameter.Tx = -offsetPoint.getX(); // 원점 이동이므로 offset을 역으로 적용
            sevenParameter.Ty = -offsetPoint.getY();
            sevenParameter.Tz = -offsetPoint.getZ();

            // The undo entry goes to the manager of the changed set: MES_cm for measured, DES_cm
            // for design.
            if (isMes) {
                MainActivity.MES_cm.addUndo(sevenParameter, true,backupInfo,"0");
            } else {
                MainActivity.DES_cm.addUndo(sevenParameter, true,backupInfo,"0");
            }
            return true;
        }

        // The rotation is computed once from the two direction vectors and then applied to every
        // point below.
        Quaternion q = Quaternion.vectorToVector(sourceVector, destinationVector);

        // 모든 점을 원점 기준으로 회전한 뒤 새 원점으로 이동
        for (int i = 0; i < tempPoints.size(); i++) {
            // Each point is taken relative to the source origin point, rotated by q and moved onto
            // newOrigin; the source origin has local coordinates (0,0,0) and so lands exactly on
            // newOrigin.
            Point3d point_local = tempPoints.get(i).subtract(sourcePoint_origin);

            Vector3d rqv = Quaternion.rotate(new Quaternion(new Vector3d(point_local.getX(), point_local.getY(), point_local.getZ())),q).xyz()
                    .add(new Vector3d(newOrigin.getX(), newOrigin.getY(), newOrigin.getZ()));

            // A NaN coordinate returns before pointList is written, so the set keeps its old
            // points.
            if (Double.isNaN(rqv.x) || Double.isNaN(rqv.y) || Double.isNaN(rqv.z))
            {
                Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                return false;
            }
            tempPoints.set(i, new Point3d(rqv.x, rqv.y, rqv.z));
        }
        // Target triple in the order cnp used: rotated origin, rotated axis point at the rotated
        // origin's height, rotated axis point.
        cmp.Add_Point("", tempPoints.get(idxOrigin).clone());

        cmp.Add_Point("",
                new Point3d(tempPoints.get(idxAxis).getX(),tempPoints.get(idxAxis).getY(),tempPoints.get(idxOrigin).getZ()));

        cmp.Add_Point("", tempPoints.get(idxAxis).clone());

        SevenParameter sevenParameter = new SevenParameter();
        // This local SevenParameter, not the field, receives the fit and is the one stored for
        // undo.
        CT.Get_SevenParameter(cmp,cnp,sevenParameter);

        // pointList 점들 업데이트(실제 변동분 적용)
        for (int i = 0; i < tempPoints.size(); i++) {
            pointList.set(i, tempPoints.get(i).clone());
        }

        // Undo record: "1", then the source origin, source axis, target origin and target axis
        // point as used above (flattened in level mode), twelve %f values with six decimals each.
        // Locale.KOREA keeps '.' as the decimal mark, so the string does not depend on the device
        // locale.
        String undoInfo = String.format(Locale.KOREA, "1,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f",
                sourcePoint_origin.getX(), sourcePoint_origin.getY(), sourcePoint_origin.getZ(),
                sourcePoint_axis.getX(), sourcePoint_axis.getY(), sourcePoint_axis.getZ(),
                newOrigin.getX(), newOrigin.getY(), newOrigin.getZ(),
                axis.getX(), axis.getY(), axis.getZ());
        // Same manager choice as in the translation branch, now with the twelve-value record.
        if(isMes)
            MainActivity.MES_cm.addUndo(sevenParameter, true,backupInfo,undoInfo);
        else
            MainActivity.DES_cm.addUndo(sevenParameter, true,backupInfo,undoInfo);

        return true;
    }

    /**
     * A second alignment routine built only on CT. It fills cmp with a source triple and cnp with
     * a target triple, fits seven parameters, applies them to every point with
     * CalCoordinateTransformVal, and stores the reverse fit for undo. The branches differ only in
     * how the triples are built: design-point axis, near-vertical axis entry, and level or full 3D
     * mode.
     */
    private boolean axisTransByTwo2()
    {
        ArrayList<Point3d> tempPoints = new ArrayList<>();

        // pointList 점들 임시 deep copy
        for (int i = 0; i < pointList.size(); i++) {
            tempPoints.add(pointList.get(i).clone());
        }

        // Same snapshot as in axisTransByTwo, taken before any point changes.
        DataPointInfo backupInfo = FunctionClass.deepCopy(new DataPointInfo(), isMes);
        // 회전변환 정보 초기화
        cmp = new CommonPoint();
        cnp = new ControlPoint();

        Point3d origin = newOrigin.clone();
        Point3d axis = newAxis.clone();
        Point3d originPoint = tempPoints.get(idxOrigin).clone();
        Point3d axisPoint = tempPoints.get(idxAxis).clone();

        // An XorYorZ of 3 or more means the target axis is a design point, so the target direction
        // is that point minus the target origin.
        if (XorYorZ != 0 && XorYorZ != 1 && XorYorZ != 2) {
            // 점번이 연결된 축 선택
            if (level_save_2pt.isChecked()) {
                cmp.Add_Point("", new Point3d(originPoint.getX(), originPoint.getY(), originPoint.getZ()));
                // In level mode the middle point sits 1000 below the axis point, so the triple is
                // not on one line whenever the two points differ in X or Y; cnp uses the same
                // drop, keeping both triples the same shape.
                cmp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), originPoint.getZ() - 1000.0));
                cmp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), originPoint.getZ()));

                // Horizontal distance between the two source points; the target direction is
                // scaled to this length so the target triple keeps the source spacing. Example:
                // source points 30 apart in X and 40 in Y give 50, and a direction (1000,0,0)
                // becomes (50,0,0).
                double maxDist = Math.sqrt(Math.pow(axisPoint.getX() - originPoint.getX(), 2.0) +
                                           Math.pow(axisPoint.getY() - originPoint.getY(), 2.0));
                CoordinateTransform.Vector3d direction = new CoordinateTransform.Vector3d(axis.getX() - origin.getX(),
                                                                                          axis.getY() - origin.getY(),
                                                                                          0.0);
                // 방향 벡터 정규화 및 거리로 스케일링
                CoordinateTransform.Vector3d normalizedDirection = direction.multiply(maxDist / direction.GetLength());

                cnp.Add_Point("", origin.clone());
                cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                              origin.getY() + normalizedDirection.y,
                                              origin.getZ() - 1000.0));
                cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                              origin.getY() + normalizedDirection.y,
                                              origin.getZ()));
            } else {
                cmp.Add_Point("", new Point3d(originPoint.getX(), originPoint.getY(), originPoint.getZ()));
                // With equal heights the middle point would coincide with the axis point, so it is
                // dropped 1000 instead; otherwise it sits at the axis point's X and Y at the
                // origin's height.
                if(originPoint.getZ() == axisPoint.getZ()) {
                    cmp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), originPoint.getZ() - 1000.0));
                }
                else {
                    cmp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), originPoint.getZ()));
                }
                cmp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), axisPoint.getZ()));

                // Full 3D distance here, since heights are kept outside level mode.
                double maxDist = Math.sqrt(Math.pow(axisPoint.getX() - originPoint.getX(), 2.0) +
                                           Math.pow(axisPoint.getY() - originPoint.getY(), 2.0) +
                                           Math.pow(axisPoint.getZ() - originPoint.getZ(), 2.0));
                CoordinateTransform.Vector3d direction = new CoordinateTransform.Vector3d(axis.getX() - origin.getX(),
                                                                                          axis.getY() - origin.getY(),
                                                                                          axis.getZ() - origin.getZ());
                CoordinateTransform.Vector3d normalizedDirection = direction.multiply(maxDist / direction.GetLength());

                cnp.Add_Point("", origin.clone());
                // The middle target point follows the source one: at the origin's height when the
                // scaled direction has a Z part, dropped 1000 when the source points share a
                // height, and otherwise offset by the source height difference, cmp point 2 minus
                // point 0.
                if (normalizedDirection.getZ() != 0.0) {
                    cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                                  origin.getY() + normalizedDirection.y,
                                                  origin.getZ()));
                } else if (originPoint.getZ() == axisPoint.getZ()) {
                    cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                                  origin.getY() + normalizedDirection.y,
                                                  origin.getZ() - 1000.0));
                } else {
                    cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                                  origin.getY() + normalizedDirection.y,
                                                  origin.getZ() + (cmp.list_point.get(2).getZ() - cmp.list_point.get(0).getZ())));
                }
                cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                              origin.getY() + normalizedDirection.y,
                                              origin.getZ() + normalizedDirection.z));
            }
        } else if ((Math.abs(axis.getX()) < 0.01) && (Math.abs(axis.getY()) < 0.01)) {
            // For an axis entry whose X and Y are both under 0.01 in size with a target origin
            // likewise near the XY origin: outside level mode with a non-zero axis Z it uses the
            // quaternion rotation of axisTransByTwo, and otherwise it only translates; both paths
            // return.
            if ((Math.abs(origin.getX()) < 0.01) && (Math.abs(origin.getY()) < 0.01)) {
                if (!level_save_2pt.isChecked() && !(Math.abs(axis.getZ()) < 0.01)) {
                    cnp.Add_Point("", new Point3d(originPoint.getX(), originPoint.getY(), originPoint.getZ()));
                    cnp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), originPoint.getZ()));
                    cnp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), axisPoint.getZ()));

                    Point3d sourcePoint_origin = new Point3d(originPoint.getX(), originPoint.getY(), originPoint.getZ());
                    Point3d sourcePoint_axis = new Point3d(axisPoint.getX(), axisPoint.getY(), axisPoint.getZ());

                    // Here the target direction is axis minus origin, with both near zero in X and
                    // Y.
                    Quaternion q = Quaternion.vectorToVector(
                            new Vector3d(sourcePoint_axis.getX() - sourcePoint_origin.getX(),
                                    sourcePoint_axis.getY() - sourcePoint_origin.getY(),
                                    sourcePoint_axis.getZ() - sourcePoint_origin.getZ()),
                            new Vector3d(axis.getX() - origin.getX(),
                                    axis.getY() - origin.getY(),
                                    axis.getZ() - origin.getZ()));

                    for (int i = 0; i < tempPoints.size(); i++) {
                        Point3d point_local = tempPoints.get(i).subtract(sourcePoint_origin);

                        Vector3d rqv = Quaternion.rotate(new Quaternion(new Vector3d(point_local.getX(), point_local.getY(), point_local.getZ())),q).xyz()
                                .add(new Vector3d(newOrigin.getX(), newOrigin.getY(), newOrigin.getZ()));

                        if (Double.isNaN(rqv.x) || Double.isNaN(rqv.y) || Double.isNaN(rqv.z))
                        {
                            Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        tempPoints.set(i, new Point3d(rqv.x, rqv.y, rqv.z));
                    }
                    cmp.Add_Point("", tempPoints.get(idxOrigin).clone());
                    cmp.Add_Point("",
                            new Point3d(tempPoints.get(idxAxis).getX(),tempPoints.get(idxAxis).getY(),tempPoints.get(idxOrigin).getZ()));
                    cmp.Add_Point("", tempPoints.get(idxAxis).clone());

                    SevenParameter sevenParameter = new SevenParameter();
                    CT.Get_SevenParameter(cmp,cnp,sevenParameter);

                    // pointList 점들 업데이트(실제 변동분 적용)
                    for (int i = 0; i < tempPoints.size(); i++) {
                        pointList.set(i, tempPoints.get(i).clone());
                    }

                    // Unlike axisTransByTwo, this record ends with newAxis as entered.
                    String undoInfo = String.format(Locale.KOREA, "1,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f",
                            sourcePoint_origin.getX(), sourcePoint_origin.getY(), sourcePoint_origin.getZ(),
                            sourcePoint_axis.getX(), sourcePoint_axis.getY(), sourcePoint_axis.getZ(),
                            newOrigin.getX(), newOrigin.getY(), newOrigin.getZ(),
                            newAxis.getX(), newAxis.getY(), newAxis.getZ());
                    if (isMes) {
                        MainActivity.MES_cm.addUndo(sevenParameter, true, backupInfo, undoInfo);
                    } else {
                        MainActivity.DES_cm.addUndo(sevenParameter, true, backupInfo, undoInfo);
                    }
                    return true;
                }

                // 원점 이동
                Point3d offsetPoint = new Point3d(
                        origin.getX() - originPoint.getX(),
                        origin.getY() - originPoint.getY(),
                        origin.getZ() - originPoint.getZ());

                // 이동변환
                for (int i = 0; i < tempPoints.size(); i++) {
                    // A pure shift by target origin minus source origin point, as in
                    // axisTransByTwo.
                    tempPoints.get(i).setX(tempPoints.get(i).getX() + offsetPoint.getX());
                    tempPoints.get(i).setY(tempPoints.get(i).getY() + offsetPoint.getY());
                    tempPoints.get(i).setZ(tempPoints.get(i).getZ() + offsetPoint.getZ());
                }

                // pointList 점들 업데이트(실제 변동분 적용)
                for (int i = 0; i < tempPoints.size(); i++) {
                    pointList.set(i, tempPoints.get(i).clone());
                }

                SevenParameter sevenParameter = new SevenParameter();
                sevenParameter.Tx = -offsetPoint.getX(); // 원점 이동이므로 offset을 역으로 적용
                sevenParameter.Ty = -offsetPoint.getY();
                sevenParameter.Tz = -offsetPoint.getZ();

                if (isMes) {
                    MainActivity.MES_cm.addUndo(sevenParameter, true,backupInfo,"0");
                } else {
                    MainActivity.DES_cm.addUndo(sevenParameter, true,backupInfo,"0");
                }
                return true;
            }

            // Reached when the axis entry is near vertical but the target origin is not near the
            // XY origin; the triples are built as in the design-point branch, with axis minus
            // origin as the direction.
            if (level_save_2pt.isChecked()) {
                cmp.Add_Point("", new Point3d(originPoint.getX(), originPoint.getY(), originPoint.getZ()));
                cmp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), originPoint.getZ() - 1000.0));
                cmp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), originPoint.getZ()));

                double maxDist = Math.sqrt(Math.pow(axisPoint.getX() - originPoint.getX(), 2.0) +
                                           Math.pow(axisPoint.getY() - originPoint.getY(), 2.0));
                CoordinateTransform.Vector3d direction = new CoordinateTransform.Vector3d(axis.getX() - origin.getX(),
                                                                                          axis.getY() - origin.getY(),
                                                                                          0.0);
                CoordinateTransform.Vector3d normalizedDirection = direction.multiply(maxDist / direction.GetLength());

                cnp.Add_Point("", origin.clone());
                cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                              origin.getY() + normalizedDirection.y,
                                              origin.getZ() - 1000.0));
                cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                              origin.getY() + normalizedDirection.y,
                                              origin.getZ()));
            } else {
                cmp.Add_Point("", new Point3d(originPoint.getX(), originPoint.getY(), originPoint.getZ()));
                if(originPoint.getZ() == axisPoint.getZ()) {
                    cmp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), originPoint.getZ() - 1000.0));
                }
                else {
                    cmp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), originPoint.getZ()));
                }
                cmp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), axisPoint.getZ()));

                double maxDist = Math.sqrt(Math.pow(axisPoint.getX() - originPoint.getX(), 2.0) +
                                           Math.pow(axisPoint.getY() - originPoint.getY(), 2.0) +
                                           Math.pow(axisPoint.getZ() - originPoint.getZ(), 2.0));
                CoordinateTransform.Vector3d direction = new CoordinateTransform.Vector3d(axis.getX() - origin.getX(),
                                                                                          axis.getY() - origin.getY(),
                                                                                          axis.getZ() - origin.getZ());
                CoordinateTransform.Vector3d normalizedDirection = direction.multiply(maxDist / direction.GetLength());

                cnp.Add_Point("", origin.clone());
                if (normalizedDirection.getZ() != 0.0) {
                    cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                                  origin.getY() + normalizedDirection.y,
                                                  origin.getZ()));
                } else if (originPoint.getZ() == axisPoint.getZ()) {
                    cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                                  origin.getY() + normalizedDirection.y,
                                                  origin.getZ() - 1000.0));
                } else {
                    cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                                  origin.getY() + normalizedDirection.y,
                                                  origin.getZ() + (cmp.list_point.get(2).getZ() - cmp.list_point.get(0).getZ())));
                }
                cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                              origin.getY() + normalizedDirection.y,
                                              origin.getZ() + normalizedDirection.z));
            }
        } else if (!level_save_2pt.isChecked()) {
            // An axis entry that is not near vertical, outside level mode: same triple pattern as
            // the design-point branch with the full 3D distance, but the axis entry itself gives
            // the direction.
            cmp.Add_Point("", new Point3d(originPoint.getX(), originPoint.getY(), originPoint.getZ()));
            if(originPoint.getZ() == axisPoint.getZ()) {
                cmp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), originPoint.getZ() - 1000.0));
            }
            else {
                cmp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), originPoint.getZ()));
            }
            cmp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), axisPoint.getZ()));

            double maxDist = Math.sqrt(Math.pow(axisPoint.getX() - originPoint.getX(), 2.0) +
                                       Math.pow(axisPoint.getY() - originPoint.getY(), 2.0) +
                                       Math.pow(axisPoint.getZ() - originPoint.getZ(), 2.0));
            // 축 입력값을 방향 벡터로 사용
            CoordinateTransform.Vector3d direction = new CoordinateTransform.Vector3d(axis.getX(),
                                                                                      axis.getY(),
                                                                                      axis.getZ());
            // A zero axis entry would make GetLength zero here.
            CoordinateTransform.Vector3d normalizedDirection = direction.multiply(maxDist / direction.GetLength());

            cnp.Add_Point("", origin.clone());
            if (normalizedDirection.getZ() != 0.0) {
                cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                              origin.getY() + normalizedDirection.y,
                                              origin.getZ()));
            } else if (originPoint.getZ() == axisPoint.getZ()) {
                cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                              origin.getY() + normalizedDirection.y,
                                              origin.getZ() - 1000.0));
            } else {
                cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                              origin.getY() + normalizedDirection.y,
                                              origin.getZ() + (cmp.list_point.get(2).getZ() - cmp.list_point.get(0).getZ())));
            }
            cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                          origin.getY() + normalizedDirection.y,
                                          origin.getZ() + normalizedDirection.z));
        } else {
            // Level mode with an axis entry that is not near vertical: the direction keeps only
            // the entry's X and Y, scaled to the horizontal source distance, and the middle points
            // drop 1000 on both sides.
            cmp.Add_Point("", new Point3d(originPoint.getX(), originPoint.getY(), originPoint.getZ()));
            cmp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), originPoint.getZ() - 1000.0));
            cmp.Add_Point("", new Point3d(axisPoint.getX(), axisPoint.getY(), originPoint.getZ()));

            double maxDist = Math.sqrt(Math.pow(axisPoint.getX() - originPoint.getX(), 2.0) +
                                       Math.pow(axisPoint.getY() - originPoint.getY(), 2.0));
            CoordinateTransform.Vector3d direction = new CoordinateTransform.Vector3d(axis.getX(),
                                                                                      axis.getY(),
                                                                                      0.0);
            CoordinateTransform.Vector3d normalizedDirection = direction.multiply(maxDist / direction.GetLength());

            cnp.Add_Point("", origin.clone());
            cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                          origin.getY() + normalizedDirection.y,
                                          origin.getZ() - 1000.0));
            cnp.Add_Point("", new Point3d(origin.getX() + normalizedDirection.x,
                                          origin.getY() + normalizedDirection.y,
                                          origin.getZ()));
        }

        try {
            // Fits the sevenParameter field from the two triples; each point is then passed
            // through CalCoordinateTransformVal with it.
            CT.Get_SevenParameter(cmp,cnp,sevenParameter);

            // 모든 점에 7 파라미터 변환 적용
            for (int i = 0; i < tempPoints.size(); i++) {
                // The stored value is whatever CalCoordinateTransformVal leaves in the clone it is
                // given.
                Point3d point = tempPoints.get(i).clone();
                CT.CalCoordinateTransformVal(sevenParameter, point);
                tempPoints.set(i, point.clone());
            }

            // pointList 점들 업데이트(실제 변동분 적용)
            for (int i = 0; i < tempPoints.size(); i++) {
                pointList.set(i, tempPoints.get(i).clone());
            }

            // 되돌리기용 역변환 파라미터 계산
            CommonPoint commonPoint = new CommonPoint();
            // The reverse fit swaps roles: the target triple becomes the common points and the
            // source triple the control points, and those parameters are what addUndo records.
            for (int i = 0; i < cnp.list_point.size(); i++) {
                commonPoint.Add_Point("", new Point3d(cnp.list_point.get(i).getX(), cnp.list_point.get(i).getY(), cnp.list_point.get(i).getZ()));
            }

            ControlPoint controlPoint = new ControlPoint();
            for (int i = 0; i < cmp.list_point.size(); i++) {
                controlPoint.Add_Point("", new Point3d(cmp.list_point.get(i).getX(), cmp.list_point.get(i).getY(), cmp.list_point.get(i).getZ()));
            }

            SevenParameter undoParameter = new SevenParameter();

            CT.Get_SevenParameter(commonPoint, controlPoint, undoParameter);

            if (isMes) {
                MainActivity.MES_cm.addUndo(undoParameter, true, backupInfo, "0");
            } else {
                MainActivity.DES_cm.addUndo(undoParameter, true, backupInfo, "0");
            }
        }
        catch (Exception e)
        {
            // Any exception from the fits or transforms is printed here; the return below does not
            // depend on it.
            e.printStackTrace();
        }

        return true;
    }
    /**
     * Builds a design triple relative to the first measured point: (0,0,0), then the third point's
     * X and Y offsets at zero height, then its full offset. Example: first point (10,20,1) and
     * third (13,24,6) give (0,0,0), (3,4,0), (3,4,5).
     */
    private void Get_ControlPointByTwo_Z(CommonPoint p3d_measure, ControlPoint p3d_design){

        Point3d point_measure_1 = new Point3d();
        Point3d point_measure_2 = new Point3d();
        Point3d point_measure_3 = new Point3d();
        pval vcode = new pval();
        // Entries 0, 1 and 2 are read into the preallocated points, with one pval reused for each
        // call.
        p3d_measure.Get_Point(0, vcode, point_measure_1);
        p3d_measure.Get_Point(1, vcode, point_measure_2);
        p3d_measure.Get_Point(2, vcode, point_measure_3);

        p3d_design.Add_Point("c", new Point3d(0.0, 0.0, 0.0));
        p3d_design.Add_Point("c", new Point3d(point_measure_3.x - point_measure_1.x, point_measure_3.y - point_measure_1.y, 0.0));
        p3d_design.Add_Point("c", new Point3d(point_measure_3.x - point_measure_1.x, point_measure_3.y - point_measure_1.y, point_measure_3.z - point_measure_1.z));
    }


    /**
     * Binds pointList and pointNames to the chosen set by reference, then refreshes all four
     * displays; the binding must come first because UpdateOriginData and UpdateAxisData read the
     * new lists.
     */
    private  void UpdateMeasureType()
    {
        if (isMes) {
            pointList = MainActivity.datainfo.pointlist;
            pointNames = MainActivity.datainfo.Pointname;
            btn_des_or_mes_2pt.setText(getResources().getString(R.string.measure_coord));

        } else {
            pointList = MainActivity.datainfo_DGN.pointlist;
            pointNames = MainActivity.datainfo_DGN.Pointname;
            btn_des_or_mes_2pt.setText(getResources().getString(R.string.design_coord));
        }
        UpdateOriginData();
        UpdateAxisData();
        UpdateTargetOriginData();
        UpdateTargetAxisData();
    }

    /**
     * Index 0 zeroes the target origin fields; any k above 0 copies design point k - 1 into them
     * and shows its name on the button. An out-of-range k leaves the fields and the label as they
     * were.
     */
    private void UpdateTargetOriginData()
    {

        if(idxOrigin2 == 0) {
            originX_2pt_edit.setText(DigitModule.applyDigit(0));
            originY_2pt_edit.setText(DigitModule.applyDigit(0));
            originZ_2pt_edit.setText(DigitModule.applyDigit(0));
            btn_origin_2pt_edit.setText(originList.get(idxOrigin2));
        } else {
            if (MainActivity.datainfo_DGN.pointlist.size() > idxOrigin2 - 1) {
                originX_2pt_edit.setText(DigitModule.applyDigit(MainActivity.datainfo_DGN.pointlist.get(idxOrigin2 - 1).getX()));
                originY_2pt_edit.setText(DigitModule.applyDigit(MainActivity.datainfo_DGN.pointlist.get(idxOrigin2 - 1).getY()));
                originZ_2pt_edit.setText(DigitModule.applyDigit(MainActivity.datainfo_DGN.pointlist.get(idxOrigin2 - 1).getZ()));
                btn_origin_2pt_edit.setText(originList.get(idxOrigin2));
            }
        }
    }

    /**
     * Fills the target axis fields from the preset or design point chosen by XorYorZ;
     * exceptionCheck reads these fields, not XorYorZ's point, so the edited text is what counts.
     */
    private void UpdateTargetAxisData()
    {
        // The label is set only when the index fits axisList.
        if(axisList.size() > XorYorZ)
        {
            btn_XorYorZ_2pt.setText(axisList.get(XorYorZ));
        }

        // The presets are unit axes scaled to 1000, taken as directions from the target origin.
        // Only the direction is used as a rotation target.
        if(XorYorZ == 0)
        {
            axisX_2pt_edit.setText(DigitModule.applyDigit(1000));
            axisY_2pt_edit.setText(DigitModule.applyDigit(0));
            axisZ_2pt_edit.setText(DigitModule.applyDigit(0));
        }
        else if(XorYorZ == 1)
        {
            axisX_2pt_edit.setText(DigitModule.applyDigit(0));
            axisY_2pt_edit.setText(DigitModule.applyDigit(1000));
            axisZ_2pt_edit.setText(DigitModule.applyDigit(0));
        }
        else if(XorYorZ == 2)
        {
            axisX_2pt_edit.setText(DigitModule.applyDigit(0));
            axisY_2pt_edit.setText(DigitModule.applyDigit(0));
            axisZ_2pt_edit.setText(DigitModule.applyDigit(1000));
        }
        else
        {
            if(MainActivity.datainfo_DGN.pointlist.size() > (XorYorZ - 3)) // 목록 앞의 X, Y, Z 축 세 항목을 빼고 점번 위치를 구함
            {
                        axisX_2pt_edit.setText(DigitModule.applyDigit(MainActivity.datainfo_DGN.pointlist.get(XorYorZ - 3).getX()));
                axisY_2pt_edit.setText(DigitModule.applyDigit(MainActivity.datainfo_DGN.pointlist.get(XorYorZ - 3).getY()));
                axisZ_2pt_edit.setText(DigitModule.applyDigit(MainActivity.datainfo_DGN.pointlist.get(XorYorZ - 3).getZ()));
            }
        }

    }

    /**
     * newOrigin and the labels are cleared first, so an out-of-range index leaves them empty
     * instead of showing a previous point.
     */
    private void UpdateOriginData()
    {
        newOrigin = null;
        originX_2pt.setText("");
        originY_2pt.setText("");
        originZ_2pt.setText("");
        btn_origin_2pt.setText("");

        if (pointList.size() > idxOrigin)
        {
            // A new Point3d built from the coordinates, so newOrigin is not the list element
            // itself.
            newOrigin = new Point3d(pointList.get(idxOrigin).getX(),pointList.get(idxOrigin).getY(),pointList.get(idxOrigin).getZ());
            btn_origin_2pt.setText(pointNames.get(idxOrigin));
        }
        if (newOrigin != null)
        {
            originX_2pt.setText(DigitModule.applyDigit(newOrigin.getX()));
            originY_2pt.setText(DigitModule.applyDigit(newOrigin.getY()));
            originZ_2pt.setText(DigitModule.applyDigit(newOrigin.getZ()));
        }
    }
    /**
     * Mirrors UpdateOriginData for the source axis point and newAxis.
     */
    private void UpdateAxisData()
    {
        btn_axis_2pt.setText("");
        axisX_2pt.setText("");
        axisY_2pt.setText("");
        axisZ_2pt.setText("");
        newAxis = null;
        if (pointList.size() > idxAxis)
        {
            newAxis = new Point3d(pointList.get(idxAxis).getX(),pointList.get(idxAxis).getY(),pointList.get(idxAxis).getZ());
            btn_axis_2pt.setText(pointNames.get(idxAxis));
        }
        if (newAxis != null)
        {
            axisX_2pt.setText(DigitModule.applyDigit(newAxis.getX()));
            axisY_2pt.setText(DigitModule.applyDigit(newAxis.getY()));
            axisZ_2pt.setText(DigitModule.applyDigit(newAxis.getZ()));
        }
    }

    /**
     * Copies the coordinates into the Resection Point3d type that Trans_Message takes; any
     * exception, including one from the callback, is dropped.
     */
    public void sendError(Point3d point) {
        try {
            kr.co.belteza.blocksync.Resection.Point3d errorPoint = new kr.co.belteza.blocksync.Resection.Point3d();
            errorPoint.setX(point.getX());
            errorPoint.setY(point.getY());
            errorPoint.setZ(point.getZ());
            mCallBack.Trans_Message(errorPoint);

        } catch (Exception ex) {}
    }

    /**
     * nSelectedIndex is used as an index into the list shown by the dialog that the view id
     * identifies; the matching Update method then refreshes only that display.
     */
    @Override
    public void OnPopupOkButtonEvent(View v, String strValue, int nSelectedIndex)
    {
        switch (v.getId())
        {
            case R.id.btn_origin_2pt:
                idxOrigin = nSelectedIndex;
                UpdateOriginData();
                break;
            case R.id.btn_axis_2pt:
                idxAxis = nSelectedIndex;
                UpdateAxisData();
                break;

            case R.id.btn_XorYorZ_2pt:
                XorYorZ = nSelectedIndex;
                UpdateTargetAxisData();
                break;
            case R.id.btn_origin_2pt_edit:
                idxOrigin2 = nSelectedIndex;
                UpdateTargetOriginData();
                break;
            case R.id.btn_des_or_mes_2pt:


               // Matched by label text rather than index, since mesDesList may hold one label or
               // two.
               if(strValue.equals(getString(R.string.design_coord)))
               {
                   // Indexes go back to the defaults 0, 1, 0, 0 only when the set actually
                   // changes, so picking the current set again keeps the picks.
                   if(isMes) {
                       idxOrigin = 0;
                       idxAxis = 1;
                       XorYorZ = 0;
                       idxOrigin2 = 0;
                   }

                   // For the design set the target lists shrink to their fixed labels, so no
                   // design point names are offered.
                   isMes = false;
                   originList.clear();
                   originList.add(getString(R.string.origin));
                   axisList.clear();
                   axisList.add(getResources().getString(R.string.X_axis));
                   axisList.add(getResources().getString(R.string.Y_axis));
                   axisList.add(getResources().getString(R.string.Z_axis));
               }
               else if (strValue.equals(getString(R.string.measure_coord)))
               {
                   if(isMes == false)
                   {
                       idxOrigin = 0;
                       idxAxis = 1;
                       XorYorZ = 0;
                       idxOrigin2 = 0;
                   }
                   isMes = true;
                   // Design names are added back only when there are any; otherwise originList and
                   // axisList keep their current contents.
                   if (MainActivity.datainfo_DGN.Pointname.size() != 0) {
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
                // Rebinds pointList to the chosen set and refreshes every display, including the
                // target fields from the possibly reset indexes.
                UpdateMeasureType();
                break;
        }
    }
}
