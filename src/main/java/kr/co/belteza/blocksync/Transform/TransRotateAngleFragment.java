/*
 * Lets the user move and turn every point in the shared point list at once, aligning a chosen
 * origin point and axis with typed target coordinates, then turning by a typed angle. initView
 * binds the views, points pointList and pointNames at the shared MainActivity.datainfo lists and
 * fills the target fields from the default selection. The origin and axis popups report back
 * through OnPopupOkButtonEvent, which updates idxOrigin or idxAxis and refreshes the shown
 * targets. On OK, exceptionCheck validates the input and reloads origin and axis from the edit
 * fields, and only then does rotateAngle transform the list in place, call
 * CalAlgorithm.rotateByAngle and record an undo entry.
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

import kr.co.belteza.blocksync.Algorithm.CalAlgorithm;
import kr.co.belteza.blocksync.Algorithm.Quaternion;
import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.Modules.FunctionClass;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.Vector3d;

/**
 * Handles clicks on its four buttons itself and receives the list popups' selections through
 * SelectItemEventListener.
 */
public class TransRotateAngleFragment extends Fragment implements View.OnClickListener, TransListPopUpDialog.SelectItemEventListener {
    public static final String TAG = "ROTATEANGLE";
    private TextView origin_x_angle, origin_y_angle, origin_z_angle;
    private TextView axis_x_angle, axis_y_angle, axis_z_angle;
    private EditText origin_x_angle_edit, origin_y_angle_edit, origin_z_angle_edit;
    private EditText axis_x_angle_edit, axis_y_angle_edit, axis_z_angle_edit;
    private EditText angle_edit;
    private Button btn_origin_angle,btn_axis_angle;
    private Button btn_OK, btn_Cancel;
    /**
     * Host activity seen through its listener interface; used after a successful transform to
     * commit the sheet.
     */
    private BlockSyncEventListener mCallBack;
    Context mCtx;
    View mView;
    private CommonPoint cmp;
    private ControlPoint cnp;
    private SevenParameter sp;
    private CoordinateTransform_2 CT;
    /**
     * Target positions, both held as absolute coordinates; axis is a point the origin-to-axis
     * direction should aim at, not a direction itself.
     */
    private Point3d origin, axis;
    private ArrayList<String> axisList;
    private ArrayList<String> pointNames;
    /**
     * idxOrigin indexes pointList. idxAxis indexes axisList: 0, 1 and 2 are the fixed X, Y and Z
     * axes, and a value n of 3 or more means the point at pointList index n - 3.
     */
    private int idxOrigin = 0, idxAxis = 0;
    private ArrayList<Point3d> pointList;
    private double angle = 0;
    private boolean isCustomAxis;

    public TransRotateAngleFragment() {}
    public static TransRotateAngleFragment newInstance() {
        Bundle args = new Bundle();
        TransRotateAngleFragment fragment = new TransRotateAngleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = getContext();
        // The host activity must implement BlockSyncEventListener, or this cast throws
        // ClassCastException.
        mCallBack = (BlockSyncEventListener) mCtx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier creation is detached from its old parent when it has one.
        // Either way a fresh layout is inflated, and the catch covers a view with no parent.
        if (mView == null){
            mView = inflater.inflate(R.layout.transform_rotate_by_angle_fragment, container, false);
        } else {
            try {
                ((ViewGroup)mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.transform_rotate_by_angle_fragment, container, false);
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.transform_rotate_by_angle_fragment, container, false);
            }
        }
        initView();
        return mView;
    }

    public void initView() {
        // These are references to the shared lists, not copies, so rotateAngle's writes through
        // pointList change MainActivity's data directly.
        pointList = MainActivity.datainfo.pointlist;
        pointNames = MainActivity.datainfo.Pointname;
        //  UI Setting
        origin_x_angle = mView.findViewById(R.id.origin_x);
        origin_y_angle = mView.findViewById(R.id.origin_y);
        origin_z_angle = mView.findViewById(R.id.origin_z);
        axis_x_angle = mView.findViewById(R.id.axis_x);
        axis_y_angle = mView.findViewById(R.id.axis_y);
        axis_z_angle = mView.findViewById(R.id.axis_z);
        origin_x_angle_edit = mView.findViewById(R.id.origin_x_edit);
        origin_y_angle_edit = mView.findViewById(R.id.origin_y_edit);
        origin_z_angle_edit = mView.findViewById(R.id.origin_z_edit);
        axis_x_angle_edit = mView.findViewById(R.id.axis_x_angle_edit);
        axis_y_angle_edit = mView.findViewById(R.id.axis_y_angle_edit);
        axis_z_angle_edit = mView.findViewById(R.id.axis_z_angle_edit);
        angle_edit = mView.findViewById(R.id.angle_edit);
        btn_origin_angle = mView.findViewById(R.id.btn_origin_angle);
        btn_origin_angle.setOnClickListener(this);
        btn_axis_angle = mView.findViewById(R.id.btn_axis_angle);
        btn_axis_angle.setOnClickListener(this);

        btn_OK = mView.findViewById(R.id.btn_OK);
        btn_Cancel = mView.findViewById(R.id.btn_Cancel);
        btn_OK.setOnClickListener(this);
        btn_Cancel.setOnClickListener(this);

        cmp = new CommonPoint();
        cnp = new ControlPoint();
        CT = new CoordinateTransform_2();
        sp = new SevenParameter();

        angle_edit.setText(String.valueOf(0.0));

        axisList = new ArrayList<>();
        axisList.add(getResources().getString(R.string.X_axis));
        axisList.add(getResources().getString(R.string.Y_axis));
        axisList.add(getResources().getString(R.string.Z_axis));
        // Three fixed axis entries come first, so a point's position in axisList is its pointList
        // index plus 3.
        axisList.addAll(MainActivity.datainfo.Pointname);

        // axis must be non-null before UpdateMeasureType, because UpdateTargetOrigin adds the
        // origin to it when idxAxis is 0.
        axis = new Point3d(1000.0, 0.0, 0.0);
        btn_axis_angle.setText(getString(R.string.X_axis));
        if (pointList.size() > idxOrigin) {
            origin = new Point3d(pointList.get(idxOrigin).x, pointList.get(idxOrigin).y, pointList.get(idxOrigin).z);
            btn_origin_angle.setText(pointNames.get(idxOrigin));
        }

        // Origin first, then axis, since the fixed-axis target is built from the origin just set.
        UpdateMeasureType();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;
            case R.id.btn_OK:
                // exceptionCheck also overwrites origin and axis with the edit-field values, so it
                // has to run before rotateAngle uses them.
                if (exceptionCheck()) {
                    if(rotateAngle()) {
                        mCallBack.commitExcelSheet();
                        Toast.makeText(getContext(), getContext().getString(R.string.transcoord_comp), Toast.LENGTH_SHORT).show();
                        MainActivity.RemoveFragment(this);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.cannot_transform), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_axis_angle:
                TransListPopUpDialog popup_axis = new TransListPopUpDialog(getContext(), btn_axis_angle, axisList);
                popup_axis.setOnPopupOkButtonEvent(this);
                popup_axis.UpdateTitle(getContext().getString(R.string.axis_select));
                // idxAxis is always a valid axisList index here, because it only comes from this
                // same list's popup or starts at 0.
                popup_axis.SetSelectedItem(axisList.get(idxAxis));
                popup_axis.show();
                break;
            case R.id.btn_origin_angle:
                TransListPopUpDialog popup_origin = new TransListPopUpDialog(getContext(), btn_origin_angle, pointNames);
                popup_origin.setOnPopupOkButtonEvent(this);
                popup_origin.UpdateTitle(getContext().getString(R.string.origin_select));
                // The origin preselection is skipped when the list is shorter than idxOrigin, for
                // example when the list is empty.
                if (pointNames.size() > idxOrigin) {
                    popup_origin.SetSelectedItem(pointNames.get(idxOrigin));
                }
                popup_origin.show();
                break;
        }
    }

    private boolean exceptionCheck() {
        // Rejects an axis point that is the origin point itself. For example, idxOrigin 2 and
        // idxAxis 5 both name pointList index 2, which would leave no direction.
        if (idxOrigin == idxAxis - 3) {
            Toast.makeText(getContext(), getContext().getString(R.string.cannot_transform), Toast.LENGTH_SHORT).show();
            return false;
        }
        // rotateAngle reads indices 0, 1 and 2 as its reference points, so fewer than three points
        // cannot be handled.
        if (pointList.size() < 3) {
            Toast.makeText(getContext(), getContext().getString(R.string.need3pts), Toast.LENGTH_SHORT).show();
            return false;
        }
        // For a fixed axis idxAxis - 3 is negative, so only the origin bound can fail in that
        // case.
        if (pointList.size() <= idxOrigin || pointList.size() <= idxAxis - 3) {
            Toast.makeText(getContext(), getContext().getString(R.string.coord_failed), Toast.LENGTH_SHORT).show();
            return false;
        }
        // The edit fields win over the selected point, so a user-typed target replaces the
        // coordinates filled in by UpdateTarget*.
        double dX, dY, dZ;
        try {
            dX = FunctionClass.GetEditTextToDouble(mCtx, origin_x_angle_edit);
            dY = FunctionClass.GetEditTextToDouble(mCtx, origin_y_angle_edit);
            dZ = FunctionClass.GetEditTextToDouble(mCtx, origin_z_angle_edit);
            origin = new Point3d(dX, dY, dZ);
        } catch(Exception e) {
            Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            dX = FunctionClass.GetEditTextToDouble(mCtx, axis_x_angle_edit);
            dY = FunctionClass.GetEditTextToDouble(mCtx, axis_y_angle_edit);
            dZ = FunctionClass.GetEditTextToDouble(mCtx, axis_z_angle_edit);
            axis = new Point3d(dX, dY, dZ);
        } catch(Exception e) {
            Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only checks that the angle parses; the value is read again in rotateAngle.
        try {
            dX = FunctionClass.GetEditTextToDouble(mCtx, angle_edit);
        } catch(Exception e) {
            Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean rotateAngle() {
        ArrayList<Point3d> p = new ArrayList<>();
        // p now refers to the shared point list itself, so the loop below rewrites MainActivity's
        // points in place.
        p = pointList;
        CoordinateTransform_2 CT = new CoordinateTransform_2();
        SevenParameter sp = new SevenParameter();
        cnp = new ControlPoint();
        cmp = new CommonPoint();

        DataPointInfo beforeDataPointInfo = new DataPointInfo();
        beforeDataPointInfo = (DataPointInfo)FunctionClass.deepCopy(beforeDataPointInfo, true);

        // Captures the first three points before any change; they are later paired with their
        // moved positions in cmp.
        cnp.Add_Point("", new Point3d(p.get(0).x, p.get(0).y, p.get(0).z));
        cnp.Add_Point("", new Point3d(p.get(1).x, p.get(1).y, p.get(1).z));
        cnp.Add_Point("", new Point3d(p.get(2).x, p.get(2).y, p.get(2).z));

        // Source frame: the origin point's current position and an axis end 1000 units along the
        // chosen axis from it, or the chosen axis point.
        Point3d beforeOrigin = new Point3d(p.get(idxOrigin).x, p.get(idxOrigin).y, p.get(idxOrigin).z);
        Point3d beforeAxis = new Point3d();
        if (idxAxis == 0) {
            beforeAxis = new Point3d(beforeOrigin.x+1000, beforeOrigin.y+0, beforeOrigin.z+0);
        } else if(idxAxis == 1) {
            beforeAxis = new Point3d(beforeOrigin.x+0, beforeOrigin.y+1000, beforeOrigin.z+0);
        } else if(idxAxis == 2) {
            beforeAxis = new Point3d(beforeOrigin.x+0, beforeOrigin.y+0, beforeOrigin.z+1000);
        } else {
            beforeAxis = p.get(idxAxis-3).clone();
        }
        // v0 is the current origin-to-axis direction and v1 the target direction; lengths below
        // 0.01 are treated as degenerate and the transform is refused.
        Vector3d v0 = new Vector3d(beforeAxis.x - beforeOrigin.x, beforeAxis.y - beforeOrigin.y, beforeAxis.z - beforeOrigin.z);
        Vector3d v1 = new Vector3d(axis.x - origin.x, axis.y - origin.y, axis.z - origin.z);
        if(v0.GetLength() < 0.01 || v1.GetLength() < 0.01) {
            return false;
        }
        // Each point is shifted so beforeOrigin is at zero, rotated by the quaternion built from
        // v0 and v1, then shifted by the target origin. For example, with beforeOrigin (10,0,0)
        // and origin (0,0,0), a point at (11,0,0) enters the rotation as (1,0,0).
        Quaternion rotationQuaternion = Quaternion.vectorToVector(v0, v1);
        for(int i = 0; i < p.size(); i++) {
            Quaternion quaternionPoint = new Quaternion(new Vector3d(p.get(i).subtract(beforeOrigin).x,p.get(i).subtract(beforeOrigin).y,p.get(i).subtract(beforeOrigin).z));
            Quaternion quaternionPoint2 = Quaternion.rotate(quaternionPoint, rotationQuaternion);
            Vector3d v = quaternionPoint2.xyz();
            v = v.add(new Vector3d(origin.x, origin.y, origin.z));
            p.set(i, new Point3d(v.x, v.y, v.z));
        }

        // Parsed with Double.parseDouble rather than the FunctionClass helper used in
        // exceptionCheck.
        double tempAngle = Double.parseDouble(angle_edit.getText().toString());
        // Origin position after the alignment step and before the angle step; it goes into the
        // undo record.
        Point3d tempOrigin = new Point3d(p.get(idxOrigin).x, p.get(idxOrigin).y, p.get(idxOrigin).z);
        // The last argument is idxAxis - 3, which is -3, -2 or -1 for the fixed X, Y and Z axes
        // and a point index otherwise.
        CalAlgorithm.rotateByAngle(MainActivity.datainfo.pointlist, tempAngle, idxOrigin, idxAxis-3);

        // The same three points after both steps, paired with their earlier positions in cnp to
        // fill sp through Get_SevenParameter.
        cmp.Add_Point("", MainActivity.datainfo.pointlist.get(0));
        cmp.Add_Point("", MainActivity.datainfo.pointlist.get(1));
        cmp.Add_Point("", MainActivity.datainfo.pointlist.get(2));
        CT.Get_SevenParameter(cmp, cnp, sp);

        String strinfo;
        // The record starts with 3, then lists the source origin and axis, the aligned origin, the
        // target axis, the angle, idxAxis - 3 and the final origin. For a point axis it ends with
        // that point's final position, and for a fixed axis with three zeros. A fixed locale keeps
        // the number format independent of the device setting.
        if (idxAxis == 0 || idxAxis == 1 || idxAxis == 2) {
            strinfo = String.format(Locale.KOREA,"3,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%d,%f,%f,%f,%f,%f,%f", beforeOrigin.x, beforeOrigin.y, beforeOrigin.z, beforeAxis.x, beforeAxis.y, beforeAxis.z, tempOrigin.x, tempOrigin.y, tempOrigin.z, axis.x, axis.y, axis.z, tempAngle, idxAxis-3, p.get(idxOrigin).x,p.get(idxOrigin).y,p.get(idxOrigin).z,0.0,0.0,0.0);
        } else {
            strinfo = String.format(Locale.KOREA,"3,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%d,%f,%f,%f,%f,%f,%f", beforeOrigin.x, beforeOrigin.y, beforeOrigin.z, beforeAxis.x, beforeAxis.y, beforeAxis.z, tempOrigin.x, tempOrigin.y, tempOrigin.z, axis.x, axis.y, axis.z, tempAngle, idxAxis-3, p.get(idxOrigin).x,p.get(idxOrigin).y,p.get(idxOrigin).z,p.get(idxAxis-3).x,p.get(idxAxis-3).y,p.get(idxAxis-3).z);
        }
        MainActivity.MES_cm.addUndo(sp, true, beforeDataPointInfo, strinfo);
        return true;
    }

    private void UpdateMeasureType() {
        UpdateTargetOrigin();
        UpdateTargetAxis();
    }

    /**
     * Rebuilds the axis target from idxAxis and the current origin, and shows it in both the
     * labels and the edit fields.
     */
    private void UpdateTargetAxis() {
        axis_x_angle.setText("");
        axis_y_angle.setText("");
        axis_z_angle.setText("");
        axis_x_angle_edit.setText("");
        axis_y_angle_edit.setText("");
        axis_z_angle_edit.setText("");
        btn_axis_angle.setText("");
        // If idxAxis names a point past the end of pointList, axis stays null and all fields stay
        // blank.
        axis = null;
        if (idxAxis == 0) {
            axis = new Point3d(1000.0, 0.0, 0.0);
            btn_axis_angle.setText(getString(R.string.X_axis));
        } else if (idxAxis == 1) {
            axis = new Point3d(0.0, 1000.0, 0.0);
            btn_axis_angle.setText(getString(R.string.Y_axis));
        } else if (idxAxis == 2) {
            axis = new Point3d(0.0, 0.0, 1000.0);
            btn_axis_angle.setText(getString(R.string.Z_axis));
        } else {
            if (pointList.size()  > idxAxis - 3)  {
                axis = new Point3d(pointList.get(idxAxis - 3).x, pointList.get(idxAxis - 3).y, pointList.get(idxAxis - 3).z);
                btn_axis_angle.setText(axisList.get(idxAxis));
            }
        }
        // A fixed axis becomes the origin plus a 1000-unit offset; for example, origin (10,20,5)
        // with the Y axis gives (10,1020,5). With no origin the bare offset is kept.
        if ((idxAxis == 0 || idxAxis == 1 || idxAxis == 2) && origin != null) {
            axis.setX(axis.x+origin.x);
            axis.setY(axis.y+origin.y);
            axis.setZ(axis.z+origin.z);
        }
        if (axis != null) {
            axis_x_angle.setText(DigitModule.applyDigit(axis.x));
            axis_y_angle.setText(DigitModule.applyDigit(axis.y));
            axis_z_angle.setText(DigitModule.applyDigit(axis.z));
            axis_x_angle_edit.setText(DigitModule.applyDigit(axis.x));
            axis_y_angle_edit.setText(DigitModule.applyDigit(axis.y));
            axis_z_angle_edit.setText(DigitModule.applyDigit(axis.z));
        }
    }

    /**
     * Reloads the origin from idxOrigin and shows it. When pointList is shorter than idxOrigin,
     * origin is null and the fields stay blank.
     */
    private void UpdateTargetOrigin() {
        origin_x_angle.setText("");
        origin_y_angle.setText("");
        origin_z_angle.setText("");
        origin_x_angle_edit.setText("");
        origin_y_angle_edit.setText("");
        origin_z_angle_edit.setText("");
        btn_origin_angle.setText("");
        origin = null;
        if (pointList.size()  > idxOrigin)  {
            origin = new Point3d(pointList.get(idxOrigin).x, pointList.get(idxOrigin).y, pointList.get(idxOrigin).z);
            btn_origin_angle.setText(pointNames.get(idxOrigin));
        }
        // This adds the origin again to an axis that may already hold an offset. UpdateTargetAxis,
        // which runs after this, rebuilds the axis and its shown value from the origin.
        if ((idxAxis == 0 || idxAxis == 1 || idxAxis == 2) && origin != null) {
            axis.setX(axis.x+origin.x);
            axis.setY(axis.y+origin.y);
            axis.setZ(axis.z+origin.z);
        }
        if (origin != null) {
            origin_x_angle.setText(DigitModule.applyDigit(origin.x));
            origin_y_angle.setText(DigitModule.applyDigit(origin.y));
            origin_z_angle.setText(DigitModule.applyDigit(origin.z));
            origin_x_angle_edit.setText(DigitModule.applyDigit(origin.x));
            origin_y_angle_edit.setText(DigitModule.applyDigit(origin.y));
            origin_z_angle_edit.setText(DigitModule.applyDigit(origin.z));
        }
    }

    @Override
    public void OnPopupOkButtonEvent(View v, String itemstring, int selectitemindex) {
        switch(v.getId()) {
            case R.id.btn_origin_angle:
                idxOrigin = selectitemindex;
                UpdateTargetOrigin();
                // A fixed-axis target is rebuilt from the new origin.
                UpdateTargetAxis();
                break;
            case R.id.btn_axis_angle:
                // Only the axis needs refreshing, since the origin does not depend on the axis
                // selection.
                idxAxis = selectitemindex;
                UpdateTargetAxis();
                break;
        }
    }
}
