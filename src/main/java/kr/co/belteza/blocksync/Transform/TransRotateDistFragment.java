/*
 * Lets the user re-place the shared point list by choosing an origin point, an axis (a world axis
 * or another point), a target point, a coordinate direction and a distance, then transforms every
 * point in place. initView binds the widgets, and UpdateMeasureType fills them from the chosen
 * indices. Popup selections come back through OnPopupOkButtonEvent, which updates an index and
 * refreshes the matching readouts. On OK, exceptionCheck validates the indices and loads the
 * edited origin, axis and distance; rotateDist then rotates and moves all points so the stored
 * origin→axis direction lands on the entered one. With a non-zero distance it also swings the
 * points about the origin–axis line, through Get2PointTransMod and GetRotatePoint, so the target's
 * chosen coordinate changes by that distance, and it registers undo data built from the first
 * three points before and after.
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
import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.Modules.FunctionClass;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.Vector3d;

/**
 * Fragment that owns the rotate-by-distance form. It is its own click listener and its own popup
 * callback, so every button press goes through onClick and every list selection goes through
 * OnPopupOkButtonEvent.
 */
public class TransRotateDistFragment extends Fragment implements View.OnClickListener, TransListPopUpDialog.SelectItemEventListener {

    public static final String TAG = "ROTATEDIST";
    View mView;
    Context mCtx;

    private TextView origin_x_rotate, origin_y_rotate, origin_z_rotate, target_x_rotate, target_y_rotate, target_z_rotate;
    private TextView axis_x_rotate, axis_y_rotate, axis_z_rotate;
    private EditText origin_x_rotate_edit, origin_y_rotate_edit, origin_z_rotate_edit;
    private EditText axis_x_rotate_edit, axis_y_rotate_edit, axis_z_rotate_edit;
    private EditText distance_edit;
    private Button btn_origin_dist;
    private Button btn_axis_dist;
    private Button btn_rotate_target;
    private Button btn_axis_rotate;
    private Button btn_OK, btn_Cancel;

    private Point3d origin;
    /**
     * Axis end point. For a world axis it is the origin plus 1000 along that axis, the same offset
     * rotateDist uses for axisCur, so the entered and stored directions are compared like for
     * like.
     */
    private Point3d axis = new Point3d(1000.0, 0.0, 0.0);
    /**
     * Read from distance_edit by exceptionCheck; zero selects the rotate-only path in rotateDist.
     */
    private double dist = 0;
    private Point3d target;
    private CommonPoint cmp;
    private ControlPoint cnp;
    /**
     * Transformer shared by rotateDist, which uses it both to apply the second transform to each
     * point and to derive mSp.
     */
    private CoordinateTransform_2 CT;
    /**
     * Seven parameters relating the new and old positions of the first three points; filled by
     * rotateDist and passed to the undo stack.
     */
    private SevenParameter mSp;

    /**
     * Set by GetRotatePoint to the reachable z range and shown in the failure dialog after OK.
     */
    private String ErrorText;
    private BlockSyncEventListener mCallBack;

    /**
     * The same list objects as MainActivity.datainfo, assigned in initView, so rotateDist's writes
     * change the shared data directly.
     */
    private ArrayList<Point3d> pointList;
    private ArrayList<String> pointNames;

    /**
     * idxOrigin and idxTarget index pointList. idxAxis indexes axisRotateList, so 0 to 2 are world
     * X, Y and Z and idxAxis - 3 is a point index. rotateDirection indexes axisList and picks
     * which coordinate the distance changes.
     */
    private int idxOrigin;
    private int idxAxis;
    private int idxTarget;
    private int rotateDirection;

    /**
     * axisList holds only the three axis names. axisRotateList adds the point names after them,
     * captured once in initView.
     */
    private ArrayList<String> axisList;
    private ArrayList<String> axisRotateList;

    public TransRotateDistFragment() {
    }

    /**
     * The bundle is empty; the fragment reads nothing from its arguments and takes all of its data
     * from MainActivity.datainfo.
     */
    public static TransRotateDistFragment newInstance() {
        Bundle args = new Bundle();
        TransRotateDistFragment fragment = new TransRotateDistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCtx = getContext();
        // The hosting context must implement BlockSyncEventListener, or this cast throws
        // ClassCastException; mCallBack is used after a successful transform.
        mCallBack = (BlockSyncEventListener) mCtx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Both branches end with a freshly inflated view. The catch covers a view with no parent,
        // where removeView would be called on null. initView then rebinds every widget to the new
        // view.
        if (mView == null)
            mView = inflater.inflate(R.layout.transform_rotate_by_distance_fragment, container, false);
        else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.transform_rotate_by_distance_fragment, container, false);
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.transform_rotate_by_distance_fragment, container, false);
            }
        }
        initView();

        return mView;
    }

    /**
     * Binds the widgets, resets the selections to origin 0, the X axis, target 1 and the X
     * direction, then lets UpdateMeasureType fill the readouts. It must run after mView is
     * inflated and before any click, because every other method uses these fields.
     */
    public void initView() {

        pointList = MainActivity.datainfo.pointlist;
        pointNames = MainActivity.datainfo.Pointname;

        origin_x_rotate = (TextView) mView.findViewById(R.id.origin_x_rotate);
        origin_y_rotate = (TextView) mView.findViewById(R.id.origin_y_rotate);
        origin_z_rotate = (TextView) mView.findViewById(R.id.origin_z_rotate);

        axis_x_rotate = (TextView) mView.findViewById(R.id.axis_x_rotate);
        axis_y_rotate = (TextView) mView.findViewById(R.id.axis_y_rotate);
        axis_z_rotate = (TextView) mView.findViewById(R.id.axis_z_rotate);

        target_x_rotate = (TextView) mView.findViewById(R.id.target_x_rotate);
        target_y_rotate = (TextView) mView.findViewById(R.id.target_y_rotate);
        target_z_rotate = (TextView) mView.findViewById(R.id.target_z_rotate);

        origin_x_rotate_edit = mView.findViewById(R.id.origin_x_rotate_edit);
        origin_y_rotate_edit = (EditText) mView.findViewById(R.id.origin_y_rotate_edit);
        origin_z_rotate_edit = (EditText) mView.findViewById(R.id.origin_z_rotate_edit);

        axis_x_rotate_edit = mView.findViewById(R.id.axis_x_rotate_edit);
        axis_y_rotate_edit = (EditText) mView.findViewById(R.id.axis_y_rotate_edit);
        axis_z_rotate_edit = (EditText) mView.findViewById(R.id.axis_z_rotate_edit);

        distance_edit = (EditText) mView.findViewById(R.id.distance_edit);

        btn_origin_dist = (Button) mView.findViewById(R.id.btn_origin_dist);
        btn_origin_dist.setOnClickListener(this);
        btn_axis_dist = (Button) mView.findViewById(R.id.btn_axis_dist);
        btn_axis_dist.setOnClickListener(this);

        btn_rotate_target = (Button) mView.findViewById(R.id.btn_rotate_target);
        btn_rotate_target.setOnClickListener(this);
        btn_axis_rotate = (Button) mView.findViewById(R.id.btn_axis_rotate);
        btn_axis_rotate.setOnClickListener(this);

        btn_OK = (Button) mView.findViewById(R.id.btn_OK);
        btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel);
        btn_OK.setOnClickListener(this);
        btn_Cancel.setOnClickListener(this);

        cmp = new CommonPoint();
        cnp = new ControlPoint();
        CT = new CoordinateTransform_2();
        mSp = new SevenParameter();

        // The target defaults to 1 rather than the origin's 0, so the first exceptionCheck does
        // not reject the pair as equal.
        idxOrigin = 0;
        idxAxis = 0;
        idxTarget = 1;
        rotateDirection = 0;

        axisList = new ArrayList<>();
        axisList.add(getResources().getString(R.string.X_axis));
        axisList.add(getResources().getString(R.string.Y_axis));
        axisList.add(getResources().getString(R.string.Z_axis));

        axisRotateList = new ArrayList<>();
        axisRotateList.add(getResources().getString(R.string.X_axis));
        axisRotateList.add(getResources().getString(R.string.Y_axis));
        axisRotateList.add(getResources().getString(R.string.Z_axis));
        // Point names start at position 3 in this list, which is why idxAxis - 3 maps back into
        // pointList elsewhere.
        axisRotateList.addAll(MainActivity.datainfo.Pointname);

        // With an empty list the origin stays unset and the button keeps its layout text.
        if (pointList.size() > idxOrigin) {
            origin = new Point3d(pointList.get(idxOrigin).x, pointList.get(idxOrigin).y, pointList.get(idxOrigin).z);
            btn_origin_dist.setText(pointNames.get(idxOrigin));
        }

        // Seeded as an offset: UpdateOrigin shifts it by the origin, then UpdateTargetAxis
        // rebuilds it from scratch.
        axis = new Point3d(1000, 0, 0);
        btn_axis_dist.setText(getString(R.string.X_axis));

        UpdateMeasureType();
    }

    /**
     * The checks run in order, and the first one that fails shows its toast and returns false. The
     * index checks reject an origin, axis point and target that coincide; for a world axis idxAxis
     * - 3 is negative and never equals a list index. On success, origin, axis and dist hold the
     * values typed into the edit fields, so the entered coordinates need not match the selected
     * points.
     */
    private boolean exceptionCheck() {
        if (idxOrigin == idxAxis - 3 || (idxOrigin == idxTarget) || (idxAxis - 3 == idxTarget)) {
            Toast.makeText(getContext(), getContext().getString(R.string.cannot_transform), Toast.LENGTH_SHORT).show();
            return false;
        } else if (pointList.size() < 3) {
            Toast.makeText(getContext(), getContext().getString(R.string.need3pts), Toast.LENGTH_SHORT).show();
            return false;
        } else if (btn_axis_rotate.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), getContext().getString(R.string.rotateDist_msg1), Toast.LENGTH_SHORT).show();
            return false;
        } else if ((pointList.size() <= idxAxis - 3) || (pointList.size() <= idxOrigin) || pointList.size() <= idxTarget) {
            Toast.makeText(getContext(), getContext().getString(R.string.coord_failed), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // origin is replaced only after all three of its fields parse. A later failure in the
            // axis or distance fields leaves the new origin in place.
            double x, y, z;
            try {
                x = FunctionClass.GetEditTextToDouble(mCtx, origin_x_rotate_edit);
                y = FunctionClass.GetEditTextToDouble(mCtx, origin_y_rotate_edit);
                z = FunctionClass.GetEditTextToDouble(mCtx, origin_z_rotate_edit);
                origin = new Point3d(x, y, z);
            } catch (Exception e) {
                Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                return false;
            }
            try {
                x = FunctionClass.GetEditTextToDouble(mCtx, axis_x_rotate_edit);
                y = FunctionClass.GetEditTextToDouble(mCtx, axis_y_rotate_edit);
                z = FunctionClass.GetEditTextToDouble(mCtx, axis_z_rotate_edit);
                axis = new Point3d(x, y, z);
            } catch (Exception e) {
                Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                return false;
            }

            try {
                dist = FunctionClass.GetEditTextToDouble(mCtx, distance_edit);
            } catch (Exception e) {
                Toast.makeText(getContext(), getContext().getString(R.string.rotateDist_msg2), Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the four selector buttons opens a TransListPopUpDialog preselected with the
        // current choice; the answer comes back through OnPopupOkButtonEvent, keyed by the
        // button's id.
        switch (v.getId()) {
            case R.id.btn_origin_dist:
                //원점
                TransListPopUpDialog dialog = new TransListPopUpDialog(getContext(), btn_origin_dist, pointNames);
                dialog.setOnPopupOkButtonEvent(this);
                dialog.UpdateTitle(getContext().getString(R.string.origin_select));
                if (pointNames.size() > idxOrigin) dialog.SetSelectedItem(pointNames.get(idxOrigin));
                dialog.show();
                break;

            case R.id.btn_axis_dist:
                //축
                TransListPopUpDialog dialog2 = new TransListPopUpDialog(getContext(), btn_axis_dist, axisRotateList);
                dialog2.setOnPopupOkButtonEvent(this);
                dialog2.UpdateTitle(getContext().getString(R.string.axis_select));
                // No size guard is needed here: idxAxis indexes axisRotateList, which always holds
                // at least the three world axes.
                dialog2.SetSelectedItem(axisRotateList.get(idxAxis));
                dialog2.show();
                break;

            case R.id.btn_axis_rotate:
                //축회전
                TransListPopUpDialog dialog3 = new TransListPopUpDialog(getContext(), btn_axis_rotate, axisList);
                dialog3.setOnPopupOkButtonEvent(this);
                dialog3.UpdateTitle(getContext().getString(R.string.axis_select));
                dialog3.SetSelectedItem(axisList.get(rotateDirection));
                dialog3.show();
                break;

            case R.id.btn_rotate_target:
                //타겟
                TransListPopUpDialog dialog4 = new TransListPopUpDialog(getContext(), btn_rotate_target, pointNames);
                dialog4.setOnPopupOkButtonEvent(this);
                dialog4.UpdateTitle(getContext().getString(R.string.select_point));
                if (pointNames.size() > idxTarget) dialog4.SetSelectedItem(pointNames.get(idxTarget));
                dialog4.show();
                break;

            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;

            // Validation has to run first because it loads origin, axis and dist from the edit
            // fields that rotateDist uses.
            case R.id.btn_OK:
                if (exceptionCheck()) {
                    if (rotateDist()) {
                        // The sheet is committed and the fragment removed only after the points
                        // have changed. On failure the form stays open and shows ErrorText.
                        mCallBack.commitExcelSheet();
                        Toast.makeText(getContext(), getContext().getString(R.string.transcoord_comp), Toast.LENGTH_SHORT).show();
                        MainActivity.RemoveFragment(this);
                    } else {
                        MainActivity.mainActivity.msgDlg("", getString(R.string.cannot_transform) + "\n" + ErrorText, "");
                    }
                }
                break;
        }
    }

    /**
     * Works on clones of all points and writes them back into the shared list only on success, so
     * every false return leaves pointList untouched. Step one moves each point p to the rotation
     * by q0 of p − originCur, plus the entered origin, where q0 comes from
     * Quaternion.vectorToVector on the stored and entered axis vectors. With dist zero that is the
     * whole transform; otherwise a second seven-parameter transform swings the points about the
     * origin–axis line.
     */
    private boolean rotateDist() {

        DataPointInfo prevData = new DataPointInfo();
        prevData = FunctionClass.deepCopy(prevData, true);
        cnp = new ControlPoint();
        cmp = new CommonPoint();

        // btn_axis_rotate 상에 명시된 축회전 방향에 따라 좌표계 Trans를 진행하도록 rotateDirection을 알맞게 부여해줌
        if (btn_axis_rotate.getText().toString().equals(getString(R.string.X_axis)))
            rotateDirection = 0;
        else if (btn_axis_rotate.getText().toString().equals(getString(R.string.Y_axis)))
            rotateDirection = 1;
        else
            rotateDirection = 2;


        // The clones keep the shared points unchanged until every rotated value has passed the NaN
        // check.
        ArrayList<Point3d> PointList = new ArrayList<>();
        for (int i = 0; i < pointList.size(); i++) {
            PointList.add(pointList.get(i).clone());
        }
        //Control Point를 위한 Point List Copy

        cnp.Add_Point("", new Point3d(PointList.get(0).x, PointList.get(0).y, PointList.get(0).z));
        // cnp takes points 0 to 2 as they are before any change. Later, cmp takes the same three
        // points after the change, and Get_SevenParameter relates the two sets for the undo
        // record.
        cnp.Add_Point("", new Point3d(PointList.get(1).x, PointList.get(1).y, PointList.get(1).z));
        cnp.Add_Point("", new Point3d(PointList.get(2).x, PointList.get(2).y, PointList.get(2).z));

        // originCur and axisCur are stored positions, read from the list rather than the edit
        // fields. A world axis becomes originCur plus 1000 along that axis, mirroring
        // UpdateTargetAxis.
        Point3d originCur = new Point3d(PointList.get(idxOrigin).x, PointList.get(idxOrigin).y, PointList.get(idxOrigin).z);
        Point3d axisCur = new Point3d();
        if (idxAxis == 0) {
            axisCur = originCur.clone();
            axisCur.setX(axisCur.getX() + 1000);
        } else if (idxAxis == 1) {
            axisCur = originCur.clone();
            axisCur.setY(axisCur.getY() + 1000);
        } else if (idxAxis == 2) {
            axisCur = originCur.clone();
            axisCur.setZ(axisCur.getZ() + 1000);
        } else {
            axisCur = new Point3d(PointList.get(idxAxis - 3).x, PointList.get(idxAxis - 3).y, PointList.get(idxAxis - 3).z);
        }
        Point3d rotateCur = new Point3d(PointList.get(idxTarget).x, PointList.get(idxTarget).y, PointList.get(idxTarget).z);

        //Rotation을 위한 Quaternion 연산
        Vector3d vecOriginal = new Vector3d(axisCur.getX() - originCur.getX(), axisCur.getY() - originCur.getY(), axisCur.getZ() - originCur.getZ());
        Vector3d vecTarget = new Vector3d(axis.getX() - origin.getX(), axis.getY() - origin.getY(), axis.getZ() - origin.getZ());
        // A vector shorter than 0.01 has no usable direction, for example an entered axis equal to
        // the entered origin, so the transform is refused.
        if (vecOriginal.GetLength() < 0.01 || vecTarget.GetLength() < 0.01) return false;
        else {
            Quaternion q0 = Quaternion.vectorToVector(vecOriginal, vecTarget);

            // Each point is taken relative to the stored origin, rotated by q0, then placed
            // relative to the entered origin. For example, if q0 leaves vectors unchanged, with
            // stored origin (10,0,0) and entered origin (0,0,0), point (12,3,0) becomes (2,3,0).
            int i = 0;
            for (Point3d point : PointList) {
                Quaternion v0 = new Quaternion(new Vector3d(PointList.get(i).subtract(originCur).getX(), PointList.get(i).subtract(originCur).getY(), PointList.get(i).subtract(originCur).getZ()));
                Vector3d temp = Quaternion.rotate(v0, q0).xyz().add(new Vector3d(origin.getX(), origin.getY(), origin.getZ()));
                // A NaN from the rotation aborts before anything is written back.
                if (Double.isNaN(temp.x) || Double.isNaN(temp.y) || Double.isNaN(temp.z)) return false;
                PointList.set(i, new Point3d(temp.x, temp.y, temp.z));
                i++;
            }
        }

        SevenParameter sp = new SevenParameter();
        // The comparison is exact: only a distance parsed as exactly zero skips the second
        // transform.
        if (dist == 0) {
            //Rotation Value 생성.

            String bfValue = String.format(Locale.KOREA, "1,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f", originCur.x, originCur.y, originCur.z, axisCur.x, axisCur.y, axisCur.z, origin.x, origin.y, origin.z, axis.x, axis.y, axis.z);

            // bfValue above records mode 1 followed by the stored origin and axis and then the
            // entered ones, 12 values in all. This loop then replaces the shared points by index
            // with the rotated clones.
            for (int i = 0; i < PointList.size(); i++) {
                Point3d temp = PointList.get(i);
                pointList.set(i, temp);
            }
            // The same three indices as cnp, now holding the moved points, so the parameters below
            // relate the new and old positions of points 0 to 2.
            cmp.Add_Point("", pointList.get(0));
            cmp.Add_Point("", pointList.get(1));
            cmp.Add_Point("", pointList.get(2));
            //Transform진행 및 지점리스트 수정.

            CT.Get_SevenParameter(cmp, cnp, mSp);
            MainActivity.MES_cm.addUndo(mSp, true, prevData, bfValue);
            return true;
        } else {
            //Rotation Value 생성.
            target = PointList.get(idxTarget);

            // The mode 2 record holds the 12 values of mode 1 plus dist, the target and
            // rotateDirection. target is taken after step one, so the distance is measured from
            // its rotated position.
            String bfValue = String.format(Locale.KOREA, "2,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%d", originCur.x, originCur.y, originCur.z, axisCur.x, axisCur.y, axisCur.z, origin.x, origin.y, origin.z, axis.x, axis.y, axis.z, dist, target.x, target.y, target.z, rotateDirection);

            // sp is fitted to map origin, axis and target onto origin, axis and the new target
            // position. Each rotated point is then passed through sp and written back by index.
            if (Get2PointTransMod(origin, axis, target, dist, sp, rotateDirection)) {
                for (int i = 0; i < PointList.size(); i++) {
                    Point3d temp = PointList.get(i);
                    CT.CalCoordinateTransformVal(sp, temp);

                    pointList.set(i, temp);
                }
                cmp.Add_Point("", pointList.get(0));
                cmp.Add_Point("", pointList.get(1));
                cmp.Add_Point("", pointList.get(2));
                //Transform진행 및 지점리스트 수정

                CT.Get_SevenParameter(cmp, cnp, mSp);
                MainActivity.MES_cm.addUndo(mSp, true, prevData, bfValue);
                return true;
            } else return false;
        }
    }

    /**
     * Builds two three-point sets that share offset and pA, so the fitted sp maps those two points
     * onto themselves and maps pB onto pC. It returns false when GetRotatePoint finds no position
     * or when any step throws.
     */
    protected boolean Get2PointTransMod(Point3d offset, Point3d pA, Point3d pB, double dst, SevenParameter sp, int i) {
        try {
            CoordinateTransform_2 rpt = new CoordinateTransform_2();
            CommonPoint cmp = new CommonPoint();
            ControlPoint cnp = new ControlPoint();
            cmp.Add_Point("", offset);
            cmp.Add_Point("", pA);
            cmp.Add_Point("", pB);

            Point3d pC = GetRotatePoint(offset, pA, pB, dst, i);

            if (pC == null) return false;

            cnp.Add_Point("", offset);
            cnp.Add_Point("", pA);
            cnp.Add_Point("", pC);

            rpt.Get_SevenParameter(cmp, cnp, sp);
            rpt.CoordinateTransformation(sp, cmp, cnp);

            return true;

        } catch (Exception ex) {
            ex.toString();
            SevenParameter temp = new SevenParameter();
            return false;
        }
    }

    /**
     * Finds where pB lands when it is swung about the line through offset and pA so that its
     * offset along direction (0 x, 1 y, 2 z) grows by distance. The new offset from nearPt must be
     * perpendicular to the axis and keep the current radius. Fixing one component leaves a
     * quadratic in another whose two roots are the two crossings of the circle, and the root
     * nearer pB's present offset is taken. Returns null when the requested coordinate cannot be
     * reached.
     */
    public Point3d GetRotatePoint(Point3d offset, Point3d pA, Point3d pB, double distance, int direction) {
        Point3d nearPt = GetNearestPoint(offset, pA, pB);
        // nearPt is the centre of the circle that pB sweeps on the axis line, and rotateRadius is
        // that circle's radius.
        double rotateRadius = nearPt.GetDistance(pB);

        Vector3d axisVector = new Vector3d(pA.getX() - offset.getX(), pA.getY() - offset.getY(), pA.getZ() - offset.getZ());
        Vector3d axisVector2 = axisVector.multiply((1 / axisVector.GetLength()));

        // The unit axis is turned by +90° and −90° about its cross product with world z. The z
        // components of the two results, scaled by the radius and shifted by nearPt's height, give
        // the range shown in ErrorText. That range is always in z, whatever the direction.
        Vector3d cross = axisVector2.crossProduct(new Vector3d(0, 0, 1));

        Quaternion cur = new Quaternion(axisVector2);
        Quaternion qRotate = new Quaternion(cross, Math.PI / 2);
        Quaternion qRotate2 = new Quaternion(cross, -Math.PI / 2);

        Quaternion r1 = Quaternion.rotate(cur, qRotate);
        Quaternion r2 = Quaternion.rotate(cur, qRotate2);

        Vector3d rotateVector = r1.xyz();
        Vector3d rotateVector2 = r2.xyz();

        rotateVector = rotateVector.multiply(rotateRadius);
        rotateVector2 = rotateVector2.multiply(rotateRadius);

        double max = Math.max(rotateVector.z, rotateVector2.z);
        double min = Math.min(rotateVector.z, rotateVector2.z);
        max += nearPt.getZ();
        min += nearPt.getZ();

        // ErrorText is set before any outcome is known, so it holds this range whether or not a
        // point is found.
        ErrorText = String.format("범위: %.2f ~ %.2f",min,max);

        // Axis runs from pA to offset, and Ortho runs from the circle centre to pB. The new offset
        // (x,y,z) must satisfy Axis·(x,y,z) = 0 and x²+y²+z² = rotateRadius².
        CoordinateTransform.Vector3d Axis = new CoordinateTransform.Vector3d(offset.x-pA.x, offset.y-pA.y, offset.z-pA.z);
        CoordinateTransform.Vector3d Ortho = new CoordinateTransform.Vector3d(-nearPt.x+pB.x, -nearPt.y+pB.y, -nearPt.z+pB.z);
        double x = 0;
        double y = 0;
        double z = 0;
        if (Axis.x == 0 && Axis.y == 0 && Axis.z == 0) return null;
        // Direction 0 fixes x at pB's current x offset plus distance. Substituting y = −(Axis.x·x
        // + Axis.z·z)/Axis.y into the circle equation gives the a, b and c below. Example: Axis
        // (0,1,0), radius 5, Ortho (3,0,4) and distance 1 give x = 4, a = 1, b = 0, c = −9 and
        // roots z = ±3. (4,0,3) lies nearer Ortho than (4,0,−3), so it is returned after adding
        // nearPt.
        if (direction == 0) {
            x = pB.x - nearPt.x + distance;
            if (Axis.y != 0) {
                double a = (1 + Axis.z / Axis.y * (Axis.z / Axis.y));
                double b = 2 * x * Axis.x * Axis.z / (Axis.y * Axis.y);
                double c = (1 + Axis.x / Axis.y * (Axis.x / Axis.y)) * (x * x) - (rotateRadius * rotateRadius);

                // A negative discriminant, where |x| exceeds what the radius allows, yields NaN
                // and therefore null.
                z = GetQuadraticFunction(a, b, c, 0);
                y = (-Axis.x * x) / (Axis.y) - (Axis.z * z) / Axis.y;
                if (Double.isNaN(z)) {
                    return null;
                }
                // Rejects a root whose offset falls short of the radius by more than the 0.01
                // tolerance.
                if (x * x + y * y + z * z < rotateRadius * rotateRadius - 0.01){return null;}


                // The second root; the angle to Ortho decides between the two, favouring the
                // smaller swing, and equal angles go to this root.
                double z2 = GetQuadraticFunction(a,b,c,1);
                double y2 = (-Axis.x*x)/(Axis.y) - (Axis.z*z2)/Axis.y;

                CoordinateTransform.Vector3d target1 = new CoordinateTransform.Vector3d(x,y,z);
                CoordinateTransform.Vector3d target2 = new CoordinateTransform.Vector3d(x,y2,z2);

                double angle = Ortho.GetAngle(target1);
                double angle2 = Ortho.GetAngle(target2);

                if (angle < angle2) return nearPt.add(new Point3d(x,y,z));
                else {
                    return nearPt.add(new Point3d(x,y2,z2));
                }
            } else {
                // With Axis.y zero, y drops out of the plane equation and z follows from x
                // directly; y takes the root on the side of pB's present offset (Ortho).
                z = -x*Axis.x / Axis.z;
                y = rotateRadius * rotateRadius - x * x - z * z;
                if (y < 0) {
                    return null;
                } else {
                    y = Math.copySign(Math.sqrt(rotateRadius * rotateRadius - x * x - z * z), Ortho.y);
                }
            }

        } else if (direction == 1) {
            // Direction 1 uses the same scheme with y fixed and x eliminated through Axis.x.
            y = pB.y - nearPt.y + distance;
            if (Axis.x != 0) {
                double a = (1 + Axis.z / Axis.x * (Axis.z / Axis.x));
                double b = 2 * y * Axis.y * Axis.z / (Axis.x * Axis.x);
                double c = (1 + Axis.y / Axis.x * (Axis.y / Axis.x)) * (y * y) - (rotateRadius * rotateRadius);

                z = GetQuadraticFunction(a, b, c, 0);
                x = (-Axis.y * y) / (Axis.x) - (Axis.z * z) / Axis.x;
                if (Double.isNaN(z)) {
                    return null;
                }
                if (x * x + y * y + z * z < rotateRadius * rotateRadius - 0.01){return null;}


                double z2 = GetQuadraticFunction(a,b,c,1);
                double x2 = (-Axis.y*y)/(Axis.x) - (Axis.z*z2)/Axis.x;

                CoordinateTransform.Vector3d target1 = new CoordinateTransform.Vector3d(x,y,z);
                CoordinateTransform.Vector3d target2 = new CoordinateTransform.Vector3d(x2,y,z2);

                double angle = Ortho.GetAngle(target1);
                double angle2 = Ortho.GetAngle(target2);

                if (angle < angle2) return nearPt.add(new Point3d(x,y,z));
                else {
                    return nearPt.add(new Point3d(x2,y,z2));
                }
            } else {
                // With Axis.x zero, z follows from y, and x takes the root on the side of Ortho.x;
                // a negative square gives null.
                z = -y*Axis.y / Axis.z;
                x = rotateRadius * rotateRadius - y * y - z * z;
                if (x < 0) {
                    return null;
                } else {
                    x = Math.copySign(Math.sqrt(rotateRadius * rotateRadius - y * y - z * z), Ortho.x);
                }
            }
        } else if(direction == 2){
            // Direction 2 fixes z and eliminates x through Axis.x, so the quadratic is in y.
            z = pB.z-nearPt.z+distance;
            if(Axis.x != 0) {
                double a = (1 + Axis.y / Axis.x * (Axis.y / Axis.x));
                double b = 2 * z * Axis.y * Axis.z / (Axis.x * Axis.x);
                double c = (1 + Axis.z / Axis.x * (Axis.z / Axis.x)) * (z * z) - (rotateRadius * rotateRadius);

                y = GetQuadraticFunction(a, b, c, 0);
                x = (-Axis.y*y)/Axis.x - (Axis.z*z)/Axis.x;
                if(Double.isNaN(y)) return null;
                if (x * x + y * y + z * z < rotateRadius * rotateRadius - 0.01){return null;}

                double y2 = GetQuadraticFunction(a,b,c,1);
                double x2 = (-Axis.y*y2)/Axis.x - (Axis.z*z)/Axis.x;

                CoordinateTransform.Vector3d target1 = new CoordinateTransform.Vector3d(x,y,z);
                CoordinateTransform.Vector3d target2 = new CoordinateTransform.Vector3d(x2,y2,z);

                double angle = Ortho.GetAngle(target1);
                double angle2 = Ortho.GetAngle(target2);

                if (angle < angle2) return nearPt.add(new Point3d(x,y,z));
                else {
                    return nearPt.add(new Point3d(x2,y2,z));
                }

            }else{
                // With Axis.x zero, y follows from z through Axis.y, and x takes Ortho.x's sign.
                y = -z*Axis.z/Axis.y;
                x = rotateRadius * rotateRadius - y * y - z * z;
                if (x < 0) {
                    return null;
                } else {
                    x = Math.copySign(Math.sqrt(rotateRadius * rotateRadius - y * y - z * z), Ortho.x);
                }
            }
        }

        // Reached from the single-root branches where one axis component is zero, and for a
        // direction outside 0 to 2, where x, y and z stay zero and nearPt itself is returned.
        if (Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(z)) return null;

        Point3d returnPt = nearPt.add(new Point3d(x, y, z));
        return returnPt;
    }
    /**
     * Root of a·t²+b·t+c=0: i 0 gives the root with +sqrt, any other value the root with -sqrt.
     * Returns NaN when the discriminant is negative, meaning no real solution.
     */
    public double GetQuadraticFunction(double a, double b, double c, int i) {
        double temp = b * b - 4 * a * c;
        if (temp < 0) return Double.NaN;

        // Every caller above passes a equal to 1 plus a square, so a is at least 1 for finite
        // inputs and the division does not hit zero.
        if (i == 0) return (-b + Math.sqrt(temp)) / (2 * a);
        return (-b - Math.sqrt(temp)) / (2 * a);

    }

    /**
     * Projects end onto the line through point and start. For example, point (0,0,0), start
     * (10,0,0) and end (3,4,0) give cos = -0.6 and return (3,0,0). Degenerate inputs return end
     * unchanged.
     */
    public Point3d GetNearestPoint(Point3d point, Point3d start, Point3d end) {
        Point3d line = end.subtract(point);
        CoordinateTransform.Vector3d lineVector = new CoordinateTransform.Vector3d(line.x, line.y, line.z);

        CoordinateTransform.Vector3d pointVector = new CoordinateTransform.Vector3d(point.x - start.x, point.y - start.y, point.z - start.z);

        // Returning end makes the caller's nearPt equal to pB, and so gives a zero radius.
        if (lineVector.GetLength() == 0) return end;
        if (pointVector.GetLength() == 0) return end;

        double cos = lineVector.dotProduct(pointVector) / (lineVector.GetLength() * pointVector.GetLength());

        // Scaling by |line|·cos/|pointVector| gives the signed projection length of line along the
        // unit direction of pointVector.
        CoordinateTransform.Vector3d result = pointVector.multiply(lineVector.GetLength() * cos / pointVector.GetLength());

        Point3d returnPoint = new Point3d(result.x + point.x, result.y + point.y, result.z + point.z);

        return returnPoint;

    }

    /**
     * Order matters: the origin must be refreshed first, because UpdateTargetAxis builds world
     * axes from it.
     */
    private void UpdateMeasureType() {

        UpdateOrigin();
        UpdateTargetAxis();
        UpdateTargetRotate();
        UpdateAxisRotate();
    }



    /**
     * Clears the readouts, the edit fields and origin, then refills them from pointList at
     * idxOrigin; an out-of-range index leaves origin null and the fields empty. Coordinates typed
     * into the origin edit fields are overwritten on each refresh.
     */
    private void UpdateOrigin(){
        origin_x_rotate.setText("");
        origin_y_rotate.setText("");
        origin_z_rotate.setText("");

        origin_x_rotate_edit.setText("");
        origin_y_rotate_edit.setText("");
        origin_z_rotate_edit.setText("");

        origin = null;
        btn_origin_dist.setText("");

        if (pointList.size() > idxOrigin) {
            origin = new Point3d(pointList.get(idxOrigin).x, pointList.get(idxOrigin).y, pointList.get(idxOrigin).z);
            btn_origin_dist.setText(pointNames.get(idxOrigin));
        }

        if (origin != null && (idxAxis == 0 || idxAxis == 1 || idxAxis == 2)) {
            axis.setX(axis.x + origin.x);
            axis.setY(axis.y + origin.y);
            axis.setZ(axis.z + origin.z);
        }


        if (origin != null){
            origin_x_rotate.setText(DigitModule.applyDigit(origin.x));
            origin_y_rotate.setText(DigitModule.applyDigit(origin.y));
            origin_z_rotate.setText(DigitModule.applyDigit(origin.z));

            origin_x_rotate_edit.setText(DigitModule.applyDigit(origin.x));
            origin_y_rotate_edit.setText(DigitModule.applyDigit(origin.y));
            origin_z_rotate_edit.setText(DigitModule.applyDigit(origin.z));
        }

    }

    /**
     * Rebuilds axis from the current origin and idxAxis, then fills both the readouts and the edit
     * fields. A null origin or an out-of-range point leaves axis null and the fields empty, so
     * this must run after UpdateOrigin.
     */
    private void UpdateTargetAxis(){
        axis = null;

        axis_x_rotate.setText("");
        axis_y_rotate.setText("");
        axis_z_rotate.setText("");
        axis_x_rotate_edit.setText("");
        axis_y_rotate_edit.setText("");
        axis_z_rotate_edit.setText("");
        btn_axis_dist.setText("");


        if (origin == null) {
            // Without an origin point there is nothing to build the axis from.
        } else if (idxAxis == 0) {
            axis = origin.clone();
            axis.setX(axis.getX() + 1000);
            btn_axis_dist.setText(getString(R.string.X_axis));
        } else if (idxAxis == 1) {
            axis = origin.clone();
            axis.setY(axis.getY() + 1000);
            btn_axis_dist.setText(getString(R.string.Y_axis));
        } else if (idxAxis == 2) {
            axis = origin.clone();
            axis.setZ(axis.getZ() + 1000);
            btn_axis_dist.setText(getString(R.string.Z_axis));

        } else if (pointList.size() > idxAxis - 3) {

            axis = new Point3d(pointList.get(idxAxis - 3).x, pointList.get(idxAxis - 3).y, pointList.get(idxAxis - 3).z);
            btn_axis_dist.setText(axisRotateList.get(idxAxis));
        }

        if (axis != null){
            axis_x_rotate.setText(DigitModule.applyDigit(axis.x));
            axis_y_rotate.setText(DigitModule.applyDigit(axis.y));
            axis_z_rotate.setText(DigitModule.applyDigit(axis.z));
            axis_x_rotate_edit.setText(DigitModule.applyDigit(axis.x));
            axis_y_rotate_edit.setText(DigitModule.applyDigit(axis.y));
            axis_z_rotate_edit.setText(DigitModule.applyDigit(axis.z));

        }


    }

    /**
     * rotateDist reads this button text back to choose rotateDirection, so the text and the index
     * stay in step.
     */
    private void UpdateAxisRotate(){
        btn_axis_rotate.setText(axisList.get(rotateDirection));
    }

    /**
     * target is only displayed here; rotateDist replaces it with the rotated point. When the index
     * is out of range, the button text is left as it was.
     */
    private void UpdateTargetRotate(){
        target_x_rotate.setText("");
        target_y_rotate.setText("");
        target_z_rotate.setText("");
        target = null;
        if (pointList.size() > idxTarget) {

            target = new Point3d(pointList.get(idxTarget).x, pointList.get(idxTarget).y, pointList.get(idxTarget).z);
            btn_rotate_target.setText(pointNames.get(idxTarget));
        }

        if (target != null){
            target_x_rotate.setText(DigitModule.applyDigit(target.x));
            target_y_rotate.setText(DigitModule.applyDigit(target.y));
            target_z_rotate.setText(DigitModule.applyDigit(target.z));
        }

    }


    @Override
    public void OnPopupOkButtonEvent(View v, String selectedItem, int idx) {
        switch (v.getId()) {

            case R.id.btn_origin_dist:
                idxOrigin = idx;
                UpdateOrigin();
                // A world-axis target is rebuilt from the new origin.
                UpdateTargetAxis();
                break;

            case R.id.btn_axis_dist:
                idxAxis = idx;
                UpdateTargetAxis();
                break;

            case R.id.btn_rotate_target:
                idxTarget = idx;
                UpdateTargetRotate();
                break;

            case R.id.btn_axis_rotate:
                // A position in axisList, so 0 to 2.
                rotateDirection = idx;
                UpdateAxisRotate();
                break;
            default:
                break;
        }
    }
}
