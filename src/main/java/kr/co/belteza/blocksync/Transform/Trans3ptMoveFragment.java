/*
 * Moves every point of one shared point list, either measured or design, by fitting a transform
 * between two congruent point triples. The user picks three existing points by index, and types
 * where the first one should land and which directions the second and third should lie in.
 * initView binds the views and chooses the list, UpdateMeasureType and the UpdatePoint methods
 * fill the rows, and OnPopupOkButtonEvent changes the list type or an index. On OK,
 * exceptiionCheck reads the typed coordinates into point1 to point3. move3pt then fits a
 * SevenParameter, rewrites each point in the list and stores the inverse fit for undo. pointList
 * and pointNames point at the static lists on MainActivity, so every change here is made to shared
 * data.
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
 * Screen for the three-point move; it handles its own button clicks and the results of
 * TransListPopUpDialog.
 */
public class Trans3ptMoveFragment extends Fragment implements View.OnClickListener, TransListPopUpDialog.SelectItemEventListener {
    public static final String TAG = "MOVE3PT";
    private Button btn_OK;
    private Button btn_Cancel;
    private SevenParameter sp;
    private ControlPoint cnp;
    private CommonPoint cmp;
    /**
     * Created in initView; move3pt uses it both to fit the parameters and to apply them to points.
     */
    private CoordinateTransform_2 CT;
    /**
     * Labels of the lists that hold more than two points, offered by the list-type popup.
     */
    private ArrayList<String> mesDesList;

    private TextView point1_x_move3pt,
            point1_y_move3pt, point1_z_move3pt, point2_x_move3pt, point2_y_move3pt, point2_z_move3pt,
                point3_x_move3pt, point3_y_move3pt, point3_z_move3pt;

    /**
     * After UpdatePoint they refer to the chosen list entries; exceptiionCheck replaces them with
     * new objects built from the typed text, and move3pt reads them as the target positions.
     */
    private Point3d point1, point2, point3;

    private EditText point1_x_move3pt_edit, point1_y_move3pt_edit, point1_z_move3pt_edit, point2_x_move3pt_edit,
            point2_y_move3pt_edit, point2_z_move3pt_edit, point3_x_move3pt_edit, point3_y_move3pt_edit, point3_z_move3pt_edit;

    private Button btn_des_or_mes_move3pt, btn_point1_move3pt, btn_point2_move3pt, btn_point3_move3pt;


    /**
     * UpdatePoint reads the same index from both lists, so pointNames must be at least as long as
     * pointList.
     */
    private ArrayList<Point3d> pointList;
    private ArrayList<String> pointNames;
    /**
     * The defaults 0, 1 and 2 preselect the first three points, and these values are restored
     * whenever the list type changes.
     */
    private int idx1 = 0;
    private int idx2 = 1;
    private int idx3 = 2;
    /**
     * true selects MainActivity.datainfo and the MES undo stack, false selects datainfo_DGN and
     * the DES undo stack and also triggers the design sync after a move.
     */
    private boolean isMes = false;

    Context mCtx;
    View mView;

    private BlockSyncEventListener mCallBack;


    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static Trans3ptMoveFragment newInstance() {
        Bundle args = new Bundle();

        Trans3ptMoveFragment fragment = new Trans3ptMoveFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = getContext();
        // The hosting context must implement BlockSyncEventListener, otherwise this cast throws
        // ClassCastException when the fragment is created.
        mCallBack = (BlockSyncEventListener) mCtx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.transform_3pt_move_fragment, container, false);
        } else{
            // A reused view is detached from its old parent. If it has none, the cast of a null
            // parent throws and the catch inflates anyway. Every path ends with a freshly inflated
            // view, so initView always binds to new widgets.
            try {
                ((ViewGroup)mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.transform_3pt_move_fragment, container, false);
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.transform_3pt_move_fragment, container, false);
            }
        }
        initView();

        return mView;
    }

    public void initView() {

        // The measured list is preferred when it has at least three points. If neither list has
        // three, isMes keeps whatever value it had before.
        if (MainActivity.datainfo.pointlist.size() > 2) {
            isMes = true;
        }else if (MainActivity.datainfo_DGN.pointlist.size() > 2) {
            isMes = false;
        }

        point1_x_move3pt = (TextView)mView.findViewById(R.id.point1_x_move3pt);
        point1_y_move3pt = (TextView)mView.findViewById(R.id.point1_y_move3pt);
        point1_z_move3pt = (TextView)mView.findViewById(R.id.point1_z_move3pt);
        point2_x_move3pt = (TextView)mView.findViewById(R.id.point2_x_move3pt);
        point2_y_move3pt = (TextView)mView.findViewById(R.id.point2_y_move3pt);
        point2_z_move3pt = (TextView)mView.findViewById(R.id.point2_z_move3pt);
        point3_x_move3pt = (TextView)mView.findViewById(R.id.point3_x_move3pt);
        point3_y_move3pt = (TextView)mView.findViewById(R.id.point3_y_move3pt);
        point3_z_move3pt = (TextView)mView.findViewById(R.id.point3_z_move3pt);

        point1_x_move3pt_edit = (EditText)mView.findViewById(R.id.point1_x_move3pt_edit);
        point1_y_move3pt_edit = (EditText)mView.findViewById(R.id.point1_y_move3pt_edit);
        point1_z_move3pt_edit = (EditText)mView.findViewById(R.id.point1_z_move3pt_edit);
        point2_x_move3pt_edit = (EditText)mView.findViewById(R.id.point2_x_move3pt_edit);
        point2_y_move3pt_edit = (EditText)mView.findViewById(R.id.point2_y_move3pt_edit);
        point2_z_move3pt_edit = (EditText)mView.findViewById(R.id.point2_z_move3pt_edit);
        point3_x_move3pt_edit = (EditText)mView.findViewById(R.id.point3_x_move3pt_edit);
        point3_y_move3pt_edit = (EditText)mView.findViewById(R.id.point3_y_move3pt_edit);
        point3_z_move3pt_edit = (EditText)mView.findViewById(R.id.point3_z_move3pt_edit);


        btn_point1_move3pt = (Button)mView.findViewById(R.id.btn_point1_move3pt); btn_point1_move3pt.setOnClickListener(this);
        btn_point2_move3pt = (Button)mView.findViewById(R.id.btn_point2_move3pt); btn_point2_move3pt.setOnClickListener(this);
        btn_point3_move3pt = (Button)mView.findViewById(R.id.btn_point3_move3pt); btn_point3_move3pt.setOnClickListener(this);


        btn_des_or_mes_move3pt = (Button)mView.findViewById(R.id.btn_des_or_mes_move3pt); btn_des_or_mes_move3pt.setOnClickListener(this);

        btn_OK = (Button)mView.findViewById(R.id.btn_OK); btn_Cancel = (Button)mView.findViewById(R.id.btn_Cancel);
        btn_OK.setOnClickListener(this); btn_Cancel.setOnClickListener(this);


        // Fresh helper objects are made each time the view is built, so no fit state is carried
        // over from an earlier view.
        cmp = new CommonPoint();
        cnp = new ControlPoint();

        CT = new CoordinateTransform_2();
        sp = new SevenParameter();

        mesDesList = new ArrayList<>();
        // Only lists that can supply three distinct points are offered in the list-type popup.
        if (MainActivity.datainfo.pointlist.size() > 2) {
            mesDesList.add(getResources().getString(R.string.measure_coord));
        }

        if (MainActivity.datainfo_DGN.pointlist.size() > 2) {
            mesDesList.add(getResources().getString(R.string.design_coord));
        }
        // Must run after the views are bound, because it writes into every row and into the
        // list-type button.
        UpdateMeasureType();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Cancel:
                // Leaves the screen without touching any point data.
                getActivity().onBackPressed();
                break;
            case R.id.btn_des_or_mes_move3pt:
                TransListPopUpDialog des_or_mes_leDialog = new TransListPopUpDialog(getContext(), btn_des_or_mes_move3pt, mesDesList);
                des_or_mes_leDialog.setOnPopupOkButtonEvent(this);
                // Preselects the popup entry that matches the list currently in use.
                if (isMes) {
                    des_or_mes_leDialog.SetSelectedItem(getResources().getString(R.string.measure_coord));
                } else {
                    des_or_mes_leDialog.SetSelectedItem(getResources().getString(R.string.design_coord));
                }
                des_or_mes_leDialog.UpdateTitle(getContext().getString(R.string.choose));
                des_or_mes_leDialog.show();
                break;
            case R.id.btn_point1_move3pt:
                TransListPopUpDialog pop1Dialog = new TransListPopUpDialog(getContext(), btn_point1_move3pt, pointNames);
                pop1Dialog.setOnPopupOkButtonEvent(this);
                pop1Dialog.UpdateTitle(getContext().getString(R.string.origin_select));
                // Preselects only when the index is in range, so a short list opens the popup with
                // nothing selected.
                if (pointNames.size() > idx1) {
                    pop1Dialog.SetSelectedItem(pointNames.get(idx1));
                }
                pop1Dialog.show();
                break;
            case R.id.btn_point2_move3pt:
                TransListPopUpDialog pop2Dialog = new TransListPopUpDialog(getContext(), btn_point2_move3pt, pointNames);
                pop2Dialog.setOnPopupOkButtonEvent(this);
                pop2Dialog.UpdateTitle(getContext().getString(R.string.origin_select));
                if (pointNames.size() > idx2) {
                    pop2Dialog.SetSelectedItem(pointNames.get(idx2));
                }
                pop2Dialog.show();
                break;
            case R.id.btn_point3_move3pt:
                TransListPopUpDialog pop3Dialog = new TransListPopUpDialog(getContext(), btn_point3_move3pt, pointNames);
                pop3Dialog.setOnPopupOkButtonEvent(this);
                pop3Dialog.UpdateTitle(getContext().getString(R.string.origin_select));
                if (pointNames.size() > idx3) {
                    pop3Dialog.SetSelectedItem(pointNames.get(idx3));
                }
                pop3Dialog.show();
                break;
            // If move3pt returns false, for example because the points are collinear, no message
            // is shown and the screen stays open.
            case R.id.btn_OK:
                // 예외처리 하고

                if (exceptiionCheck()) {
                    // 회전식을 실제로 만들기 ( 여기서 선을 만들어 놓고 회전식을 적용시키는건 동일하다)
                    if (move3pt()) {

                        // Changes to the design list are synced before the sheet is committed;
                        // measured changes skip the sync.
                        if (!isMes) {
                            mCallBack.MES_DES_sync();
                        }
                        mCallBack.commitExcelSheet();
                        Toast.makeText(getContext(), getContext().getString(R.string.transcoord_comp), Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();

                        if (!isMes) {
                            // Opened after onBackPressed and built on MainActivity.mCtx, not on
                            // this fragment's context.
                            DesignListDialog designListDialog = new DesignListDialog(MainActivity.mCtx, 1);
                            designListDialog.show();
                        }

                    }
                }


                break;
        }
    }


    /**
     * Returns true only when the three indices are distinct and in range and all nine edit fields
     * parse. Each failure shows its own toast and returns false.
     */
    private boolean exceptiionCheck() {
        // Example: choosing indices 0, 2 and 2 fails here with same_point_selected.
        if ((idx1 != idx2) && (idx1 != idx3) && (idx2 != idx3)) {
            if ((pointList.size() > idx1) && (pointList.size() > idx2) && (pointList.size() > idx3)) {
                if (pointList.size() < 3) {
                    Toast.makeText(getContext(), getContext().getString(R.string.need3pts), Toast.LENGTH_SHORT).show();
                } else {
                    double point1_x = 0, point1_y = 0, point1_z = 0,
                            point2_x = 0, point2_y = 0, point2_z = 0,
                            point3_x = 0, point3_y = 0, point3_z = 0;

                    // Each point is parsed in its own try block. A failure returns at once, but
                    // points parsed before it have already been replaced.
                    try {
                        point1_x = FunctionClass.GetEditTextToDouble(mCtx, point1_x_move3pt_edit);
                        point1_y = FunctionClass.GetEditTextToDouble(mCtx, point1_y_move3pt_edit);
                        point1_z = FunctionClass.GetEditTextToDouble(mCtx, point1_z_move3pt_edit);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // A new object holds the typed values, so the list entry shown in the
                    // read-only row is not changed by the edit.
                    point1 = new Point3d(point1_x, point1_y, point1_z);
                    try {
                        point2_x = FunctionClass.GetEditTextToDouble(mCtx, point2_x_move3pt_edit);
                        point2_y = FunctionClass.GetEditTextToDouble(mCtx, point2_y_move3pt_edit);
                        point2_z = FunctionClass.GetEditTextToDouble(mCtx, point2_z_move3pt_edit);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    point2 = new Point3d(point2_x, point2_y, point2_z);
                    try {
                        point3_x = FunctionClass.GetEditTextToDouble(mCtx, point3_x_move3pt_edit);
                        point3_y = FunctionClass.GetEditTextToDouble(mCtx, point3_y_move3pt_edit);
                        point3_z = FunctionClass.GetEditTextToDouble(mCtx, point3_z_move3pt_edit);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    point3 = new Point3d(point3_x, point3_y, point3_z);


                    return true;

                }
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.coord_failed), Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.same_point_selected), Toast.LENGTH_SHORT).show();
        }

        return false;

    }

    /**
     * Builds a source triple from the chosen list points and a target triple from the typed
     * points, fits the forward transform, applies it to the whole list and records the inverse.
     * Returns false, with no change, when either triple is degenerate.
     */
    private boolean move3pt() {
        // The snapshot is taken before any point is moved, so the undo entry holds the state
        // before the transform.
        final DataPointInfo curDataPoint = FunctionClass.deepCopy(new DataPointInfo(), isMes);

        cmp = new CommonPoint();
        cnp = new ControlPoint();

        // The clones are separate objects from the list entries that the loop below passes to the
        // transform.
        Point3d comp_orig_point = pointList.get(idx1).clone();
        Point3d comp_tgt_point1 = pointList.get(idx2).clone();
        Point3d comp_tgt_point2 = pointList.get(idx3).clone();
        Vector3d v1 = new Vector3d(comp_tgt_point1.getX()-comp_orig_point.getX(), comp_tgt_point1.getY()-comp_orig_point.getY(), comp_tgt_point1.getZ()-comp_orig_point.getZ());           // 이게 cmp 시작 ( 계산식 - 두번째 포인트 - 첫번째 포인트 )

        Vector3d v2 = new Vector3d(comp_tgt_point2.getX()-comp_orig_point.getX(), comp_tgt_point2.getY()-comp_orig_point.getY(), comp_tgt_point2.getZ()-comp_orig_point.getZ());           // 같은점에서 시작하는 벡터를 만들기 위함
        // v3 is perpendicular to both edges, so it serves as the plane normal of the three chosen
        // points.
        Vector3d v3 = v1.crossProduct(v2);

        double one_dist = v1.GetLength();
        double diff_line = v3.GetLength();
        // The length is zero when the chosen points are collinear or two of them coincide, and
        // then no fit is possible.
        if (diff_line == 0) {

            return false; // 여기서 diff_line = zero divide가 생기면 .. 현재시점에서 제대로 된 점이 선택이 안된 거 이다.
        }

        // The third source point is moved off the plane along the normal. This makes the source
        // triangle right-angled at the first point, with legs of length one_dist and diff_line.
        Point3d comp_point3 = new Point3d(comp_orig_point.getX() + v3.getX(), comp_orig_point.getY() + v3.getY(), comp_orig_point.getZ() + v3.getZ());


        cmp.Add_Point("1", comp_orig_point);
        cmp.Add_Point("2", comp_tgt_point1);
        cmp.Add_Point("3", comp_point3);                                                           // 여기서 cmp 끝!


        // The same construction is repeated on the typed points, giving a direction v4 and a
        // normal v6.
        Vector3d v4 = new Vector3d(point2.getX() - point1.getX(), point2.getY() - point1.getY(), point2.getZ() - point1.getZ());

        Vector3d v5 = new Vector3d(point3.getX() - point1.getX(), point3.getY() - point1.getY(), point3.getZ() - point1.getZ());
        Vector3d v6 = v4.crossProduct(v5);

        if (v6.GetLength() == 0) {
            return false; // 입력한 세 점이 한 직선 위에 있으면 변환을 만들 수 없다.
        }
        double one_dist2 = v4.GetLength();

        // 입력 좌표계의 벡터를 기존 점들의 길이에 맞춘다.
        Vector3d v7 = v4.multiply(one_dist / one_dist2);
        // Both target legs are scaled to the source leg lengths, so the two triangles are
        // congruent and only the directions come from the typed points. Example: source points
        // (0,0,0), (2,0,0) and (0,1,0) give v3 = (0,0,2) and the triple (0,0,0), (2,0,0), (0,0,2).
        // Typed points (10,0,0), (10,5,0) and (9,0,0) give v4 = (0,5,0) and v6 = (0,0,5), which
        // scale to v7 = (0,2,0) and v8 = (0,0,2).
        Vector3d v8 =  v6.multiply(diff_line / v6.GetLength());



        // The target triple is the typed first point plus the two scaled legs. In the example
        // above this is (10,0,0), (10,2,0) and (10,0,2).
        Point3d cnp_orig_point = point1.clone();
        Point3d cnp_des_point1 = new Point3d(point1.getX() + v7.getX(), point1.getY() + v7.getY(), point1.getZ() + v7.getZ());
        Point3d cnp_des_point2 = new Point3d(point1.getX() + v8.getX(), point1.getY() + v8.getY(), point1.getZ() + v8.getZ());
        cnp.Add_Point("", cnp_orig_point);
        cnp.Add_Point("", cnp_des_point1);
        cnp.Add_Point("", cnp_des_point2);                                                          // 여기서 cnp 끝!

        // 되돌리기용 역변환을 위해 cmp와 cnp를 서로 바꿔 복사한다.
        CommonPoint backup_cmp = new CommonPoint();
        // The copies are taken before the loop below rewrites the list, with the roles of the two
        // triples swapped, so that fitting them gives the transform back.
        for (int i = 0; i < cnp.list_point.size(); i++) {
            backup_cmp.Add_Point("", new Point3d(cnp.list_point.get(i).getX(), cnp.list_point.get(i).getY(), cnp.list_point.get(i).getZ()));
        }
        ControlPoint backup_cnp = new ControlPoint();
        for (int i = 0; i < cmp.list_point.size(); i++) {
            backup_cnp.Add_Point("", new Point3d(cmp.list_point.get(i).getX(), cmp.list_point.get(i).getY(), cmp.list_point.get(i).getZ()));
        }

        // 여기서 변환식 구하자!!!!
        SevenParameter sp = new SevenParameter();
        // Forward fit, from the source triple cmp to the target triple cnp.
        CT.Get_SevenParameter(cmp, cnp, sp);

        // Every point in the list goes through the same parameters and is stored back at its own
        // index, including the three chosen points.
        for (int i = 0; i < pointList.size(); i++) {
            Point3d Des_P = pointList.get(i);
            CT.CalCoordinateTransformVal(sp, Des_P);
            pointList.set(i, Des_P);

        }

        SevenParameter sp2 = new SevenParameter();
        // Inverse fit, from the target triple back to the source triple.
        CT.Get_SevenParameter(backup_cmp, backup_cnp, sp2);


        // The undo entry goes to the stack of the list that was moved, together with the snapshot
        // and the inverse parameters.
        if (isMes) {
            MainActivity.MES_cm.addUndo(sp2, true, curDataPoint, "0");

        } else {
            MainActivity.DES_cm.addUndo(sp2, true, curDataPoint, "0");
        }

        return true;


    }

    /**
     * Points the working lists at the chosen source, labels the type button, and refreshes all
     * three rows with the current indices.
     */
    private void UpdateMeasureType() {
        if (isMes) {
            pointList = MainActivity.datainfo.pointlist;
            pointNames = MainActivity.datainfo.Pointname;
            btn_des_or_mes_move3pt.setText(getResources().getString(R.string.measure_coord));
        } else {
            pointList = MainActivity.datainfo_DGN.pointlist;
            pointNames = MainActivity.datainfo_DGN.Pointname;
            btn_des_or_mes_move3pt.setText(getResources().getString(R.string.design_coord));
        }
        UpdatePoint1();
        UpdatePoint2();
        UpdatePoint3();
    }

    /**
     * Clears the row first, so an index out of range leaves it blank. When the index is valid, it
     * overwrites the typed values with the coordinates of the chosen point, formatted by
     * DigitModule.
     */
    private void UpdatePoint1() {
        point1_x_move3pt_edit.setText("");
        point1_y_move3pt_edit.setText("");
        point1_z_move3pt_edit.setText("");
        point1_x_move3pt.setText("");
        point1_y_move3pt.setText("");
        point1_z_move3pt.setText("");
        btn_point1_move3pt.setText("");
        point1 = null;

        if (pointList.size() > idx1) {
            point1 = pointList.get(idx1);

            btn_point1_move3pt.setText(pointNames.get(idx1));
        }
        if (point1 != null) {

            point1_x_move3pt_edit.setText(DigitModule.applyDigit(point1.x));
            point1_y_move3pt_edit.setText(DigitModule.applyDigit(point1.y));
            point1_z_move3pt_edit.setText(DigitModule.applyDigit(point1.z));
            point1_x_move3pt.setText(DigitModule.applyDigit(point1.x));
            point1_y_move3pt.setText(DigitModule.applyDigit(point1.y));
            point1_z_move3pt.setText(DigitModule.applyDigit(point1.z));

        }

    }

    /**
     * Same as UpdatePoint1, for the second row and idx2.
     */
    private void UpdatePoint2() {
        point2_x_move3pt_edit.setText("");
        point2_y_move3pt_edit.setText("");
        point2_z_move3pt_edit.setText("");
        point2_x_move3pt.setText("");
        point2_y_move3pt.setText("");
        point2_z_move3pt.setText("");
        btn_point2_move3pt.setText("");
        point2 = null;

        if (pointList.size() > idx2) {
            point2 = pointList.get(idx2);

            btn_point2_move3pt.setText(pointNames.get(idx2));
        }
        if (point2 != null) {

            point2_x_move3pt_edit.setText(DigitModule.applyDigit(point2.x));
            point2_y_move3pt_edit.setText(DigitModule.applyDigit(point2.y));
            point2_z_move3pt_edit.setText(DigitModule.applyDigit(point2.z));
            point2_x_move3pt.setText(DigitModule.applyDigit(point2.x));
            point2_y_move3pt.setText(DigitModule.applyDigit(point2.y));
            point2_z_move3pt.setText(DigitModule.applyDigit(point2.z));

        }

    }

    /**
     * Same as UpdatePoint1, for the third row and idx3.
     */
    private void UpdatePoint3() {
        point3_x_move3pt_edit.setText("");
        point3_y_move3pt_edit.setText("");
        point3_z_move3pt_edit.setText("");
        point3_x_move3pt.setText("");
        point3_y_move3pt.setText("");
        point3_z_move3pt.setText("");
        btn_point3_move3pt.setText("");
        point3 = null;

        if (pointList.size() > idx3) {
            point3 = pointList.get(idx3);

            btn_point3_move3pt.setText(pointNames.get(idx3));
        }
        if (point3 != null) {

            point3_x_move3pt_edit.setText(DigitModule.applyDigit(point3.x));
            point3_y_move3pt_edit.setText(DigitModule.applyDigit(point3.y));
            point3_z_move3pt_edit.setText(DigitModule.applyDigit(point3.z));
            point3_x_move3pt.setText(DigitModule.applyDigit(point3.x));
            point3_y_move3pt.setText(DigitModule.applyDigit(point3.y));
            point3_z_move3pt.setText(DigitModule.applyDigit(point3.z));

        }

    }



    /**
     * The popup's index is a position in pointNames, which is used directly as an index into
     * pointList.
     */
    @Override
    public void OnPopupOkButtonEvent(View view, String text, int index) {
        switch (view.getId()) {
            case R.id.btn_des_or_mes_move3pt:
                if (text.equals(getString(R.string.design_coord))) {
                    // Indices are reset only when the list type actually changes, so choosing the
                    // current type again keeps the selected points.
                    if (isMes) {
                        idx1 = 0;
                        idx2 = 1;
                        idx3 = 2;
                    }
                    isMes = false;
                } else if (text.equals(getString(R.string.measure_coord))) {
                    if (!isMes) {
                        idx1 = 0;
                        idx2 = 1;
                        idx3 = 2;
                    }
                    isMes = true;
                }
                // Refreshes all three rows, which discards any coordinates the user had typed.
                UpdateMeasureType();
                break;
            case R.id.btn_point1_move3pt:
                // Only this row is refreshed, so typed values in the other two rows are kept.
                idx1 = index;
                UpdatePoint1();
                break;
            case R.id.btn_point2_move3pt:
                idx2 = index;
                UpdatePoint2();
                break;
            case R.id.btn_point3_move3pt:
                idx3 = index;
                UpdatePoint3();
                break;
        }

    }
}
