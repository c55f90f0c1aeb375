/*
 * Lets the user pick two points from either the measured or the design point set, type new
 * coordinates for them, and then rotate and shift the whole set to fit. onCreateView calls
 * initView, which picks the set and calls UpdateMeasureType, which in turn fills both point rows.
 * List popups report choices back through OnPopupOkButtonEvent, which changes idx1, idx2 or isMes
 * and refreshes the rows. OK runs exceptionCheck and then move2pt, which rewrites the shared
 * MainActivity point list in place and records an undo entry before the host listener is told to
 * sync and commit.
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

public class Trans2ptMoveFragment extends Fragment implements View.OnClickListener, TransListPopUpDialog.SelectItemEventListener {
    public static final String TAG = "MOVE2PT";
    private CommonPoint cmp;
    private ControlPoint cnp;
    private SevenParameter sp;
    private CoordinateTransform_2 CT;
    Context mCtx; View mView;
    private BlockSyncEventListener mCallBack;
    private Button btn_OK, btn_Cancel, btn_des_or_mes_move2pt, btn_point1_move2pt, btn_point2_move2pt;
    private Point3d point1, point2;
    private TextView point1_x_move2pt, point1_y_move2pt, point1_z_move2pt, point2_x_move2pt, point2_y_move2pt, point2_z_move2pt;
    private EditText point1_x_move2pt_edit, point1_y_move2pt_edit, point1_z_move2pt_edit, point2_x_move2pt_edit, point2_y_move2pt_edit, point2_z_move2pt_edit;
    private ArrayList<Point3d> pointList;
    private ArrayList<String> pointNames;
    private ArrayList<String> mesDesList;
    /**
     * Indices into pointList and pointNames for the two chosen points; they start at the first two
     * entries and are reset to 0 and 1 whenever the point set changes.
     */
    private int idx1 = 0, idx2 = 1;
    private boolean isMes = false;

    public static Trans2ptMoveFragment newInstance(){
        Bundle args = new Bundle(); Trans2ptMoveFragment fragment = new Trans2ptMoveFragment(); fragment.setArguments(args); return fragment; }
    @Override public void onCreate(Bundle savedInstanceState){
        // The host context is cast straight to BlockSyncEventListener, so an activity that does
        // not implement it throws ClassCastException here.
        super.onCreate(savedInstanceState); mCtx = getContext(); mCallBack = (BlockSyncEventListener) mCtx; }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Every branch ends with a freshly inflated view; an earlier view is detached from its old
        // parent first. If that fails, for example when there is no parent, the catch still
        // inflates a new one.
        if (mView == null){ mView = inflater.inflate(R.layout.transform_2pt_move_fragment, container, false); }
        else { try { ((ViewGroup)mView.getParent()).removeView(mView); mView = inflater.inflate(R.layout.transform_2pt_move_fragment, container, false); } catch (Exception e) { mView = inflater.inflate(R.layout.transform_2pt_move_fragment, container, false); } }
        initView(); return mView; }
    public void initView(){
        // Measured points win when both sets have at least two points; if neither does, isMes
        // keeps its current value.
        if (MainActivity.datainfo.pointlist.size()>1){isMes=true;
        }else if (MainActivity.datainfo_DGN.pointlist.size() > 1){
            isMes = false; }
        point1_x_move2pt = (TextView) mView.findViewById(R.id.point1_x_move2pt); point1_y_move2pt = (TextView) mView.findViewById(R.id.point1_y_move2pt); point1_z_move2pt = (TextView) mView.findViewById(R.id.point1_z_move2pt);
        point2_x_move2pt = (TextView) mView.findViewById(R.id.point2_x_move2pt); point2_y_move2pt = (TextView) mView.findViewById(R.id.point2_y_move2pt); point2_z_move2pt = (TextView) mView.findViewById(R.id.point2_z_move2pt);
        point1_x_move2pt_edit = (EditText) mView.findViewById(R.id.point1_x_move2pt_edit); point1_y_move2pt_edit = (EditText) mView.findViewById(R.id.point1_y_move2pt_edit); point1_z_move2pt_edit = (EditText) mView.findViewById(R.id.point1_z_move2pt_edit);
        point2_x_move2pt_edit = (EditText) mView.findViewById(R.id.point2_x_move2pt_edit); point2_y_move2pt_edit = (EditText) mView.findViewById(R.id.point2_y_move2pt_edit); point2_z_move2pt_edit = (EditText) mView.findViewById(R.id.point2_z_move2pt_edit);
        btn_point1_move2pt = (Button) mView.findViewById(R.id.btn_point1_move2pt); btn_point1_move2pt.setOnClickListener(this);
        btn_point2_move2pt = (Button) mView.findViewById(R.id.btn_point2_move2pt); btn_point2_move2pt.setOnClickListener(this);
        btn_des_or_mes_move2pt = (Button) mView.findViewById(R.id.btn_des_or_mes_move2pt); btn_des_or_mes_move2pt.setOnClickListener(this);
        btn_OK = (Button) mView.findViewById(R.id.btn_OK); btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel); btn_OK.setOnClickListener(this); btn_Cancel.setOnClickListener(this);
        cmp = new CommonPoint(); cnp = new ControlPoint(); CT = new CoordinateTransform_2(); sp = new SevenParameter(); mesDesList = new ArrayList<>();
        // The type popup lists only the sets that have at least two points, so it may hold one
        // entry or none.
        if (MainActivity.datainfo.pointlist.size() > 1){ mesDesList.add(getResources().getString(R.string.measure_coord)); }
        if (MainActivity.datainfo_DGN.pointlist.size() > 1){ mesDesList.add(getResources().getString(R.string.design_coord)); }
        UpdateMeasureType();
    }
    private void UpdateMeasureType(){
        if (isMes){
            // pointList is the MainActivity list itself, not a copy, so move2pt's set calls change
            // the app-wide data.
            pointList = MainActivity.datainfo.pointlist; pointNames = MainActivity.datainfo.Pointname;
            btn_des_or_mes_move2pt.setText(getResources().getString(R.string.measure_coord));
        }else {
            pointList = MainActivity.datainfo_DGN.pointlist; pointNames = MainActivity.datainfo_DGN.Pointname;
            btn_des_or_mes_move2pt.setText(getResources().getString(R.string.design_coord));
        }
        // Both rows are rebuilt after a set change because idx1 and idx2 now refer to a different
        // list.
        UpdatePoint1(); UpdatePoint2();
    }
    private void UpdatePoint1(){
        point1_x_move2pt.setText(""); point1_y_move2pt.setText(""); point1_z_move2pt.setText("");
        point1_x_move2pt_edit.setText(""); point1_y_move2pt_edit.setText(""); point1_z_move2pt_edit.setText("");
        btn_point1_move2pt.setText(""); point1 = null;
        // pointNames is read with the same index, so it must stay parallel to pointList. An index
        // past the end leaves the row blank and point1 null.
        if (pointList.size()>idx1){ point1 = pointList.get(idx1); btn_point1_move2pt.setText(pointNames.get(idx1)); }
        if (point1 != null){
            point1_x_move2pt.setText(DigitModule.applyDigit( point1.x)); point1_y_move2pt.setText(DigitModule.applyDigit( point1.y)); point1_z_move2pt.setText(DigitModule.applyDigit( point1.z));
            // The editable fields start with the stored coordinates; exceptionCheck later reads
            // the target position from these fields, not from the list.
            point1_x_move2pt_edit.setText(DigitModule.applyDigit( point1.x)); point1_y_move2pt_edit.setText(DigitModule.applyDigit( point1.y)); point1_z_move2pt_edit.setText(DigitModule.applyDigit( point1.z));
        }
    }
    private void UpdatePoint2(){
        point2_x_move2pt.setText(""); point2_y_move2pt.setText(""); point2_z_move2pt.setText("");
        point2_x_move2pt_edit.setText(""); point2_y_move2pt_edit.setText(""); point2_z_move2pt_edit.setText("");
        btn_point2_move2pt.setText(""); point2 = null;
        if (pointList.size()>idx2){ point2 = pointList.get(idx2); btn_point2_move2pt.setText(pointNames.get(idx2)); }
        if (point2 != null){
            point2_x_move2pt.setText(DigitModule.applyDigit(point2.x)); point2_y_move2pt.setText(DigitModule.applyDigit(point2.y)); point2_z_move2pt.setText(DigitModule.applyDigit(point2.z));
            point2_x_move2pt_edit.setText(DigitModule.applyDigit(point2.x)); point2_y_move2pt_edit.setText(DigitModule.applyDigit(point2.y)); point2_z_move2pt_edit.setText(DigitModule.applyDigit(point2.z));
        }
    }
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_Cancel: getActivity().onBackPressed(); break;
            case R.id.btn_OK:
                // exception is true only when exceptionCheck fails, so the move runs only after
                // every check passes.
                boolean exception = !exceptionCheck();
                if (!exception) {
                    if (move2pt()) {
                        // Only design-set changes trigger MES_DES_sync, and they also reopen the
                        // design list dialog after the fragment is popped.
                        if (!isMes) mCallBack.MES_DES_sync();
                        mCallBack.commitExcelSheet();
                        Toast.makeText(getContext(), getContext().getString(R.string.transcoord_comp), Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                        if (!isMes) new DesignListDialog(MainActivity.mCtx, 1).show();
                    } else Toast.makeText(getContext(), getContext().getString(R.string.transcoord_fail), Toast.LENGTH_SHORT).show();
                } break;
            // The popup anchors on the point button, so OnPopupOkButtonEvent can tell from the
            // view id which index to update. Both point buttons use the same origin_select title.
            case R.id.btn_point1_move2pt: TransListPopUpDialog dlg1 = new TransListPopUpDialog(getContext(), btn_point1_move2pt, pointNames); dlg1.setOnPopupOkButtonEvent(this); dlg1.UpdateTitle(getContext().getString(R.string.origin_select)); if (pointNames.size() > idx1) dlg1.SetSelectedItem(pointNames.get(idx1)); dlg1.show(); break;
            case R.id.btn_point2_move2pt: TransListPopUpDialog dlg2 = new TransListPopUpDialog(getContext(), btn_point2_move2pt, pointNames); dlg2.setOnPopupOkButtonEvent(this); dlg2.UpdateTitle(getContext().getString(R.string.origin_select)); if (pointNames.size() > idx2) dlg2.SetSelectedItem(pointNames.get(idx2)); dlg2.show(); break;
            // The current set is preselected so the popup opens on the active choice.
            case R.id.btn_des_or_mes_move2pt: TransListPopUpDialog dlg3 = new TransListPopUpDialog(getContext(), btn_des_or_mes_move2pt,mesDesList); dlg3.setOnPopupOkButtonEvent(this); if (isMes) dlg3.SetSelectedItem(getResources().getString(R.string.measure_coord)); else dlg3.SetSelectedItem(getResources().getString(R.string.design_coord)); dlg3.UpdateTitle(getContext().getString(R.string.choose)); dlg3.show(); break; } }
    private boolean exceptionCheck(){
        // Checks run in order: same point picked, fewer than two points, an index out of range,
        // then unparsable edit fields. The first failure shows its toast and returns false.
        boolean point1same = idx1 == idx2; if (point1same) { Toast.makeText(getContext(), getContext().getString(R.string.same_point_selected), Toast.LENGTH_SHORT).show(); return false; }
        if (pointList.size() < 2) { Toast.makeText(getContext(), getContext().getString(R.string.coord_failed), Toast.LENGTH_SHORT).show(); return false; }
        if (pointList.size() > idx1 && pointList.size() > idx2) {
            // On success point1 and point2 are replaced by the typed values, so the UI fields
            // become move2pt's targets.
            try { double x1 = FunctionClass.GetEditTextToDouble(mCtx, point1_x_move2pt_edit); double y1 = FunctionClass.GetEditTextToDouble(mCtx, point1_y_move2pt_edit); double z1 = FunctionClass.GetEditTextToDouble(mCtx, point1_z_move2pt_edit); point1 = new Point3d(x1,y1,z1);
            } catch (Exception e) { Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show(); return false; }
            try { double x2 = FunctionClass.GetEditTextToDouble(mCtx, point2_x_move2pt_edit); double y2 = FunctionClass.GetEditTextToDouble(mCtx, point2_y_move2pt_edit); double z2 = FunctionClass.GetEditTextToDouble(mCtx, point2_z_move2pt_edit); point2 = new Point3d(x2,y2,z2);
            } catch (Exception e) { Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show(); return false; }
        } else { Toast.makeText(getContext(), getContext().getString(R.string.coord_failed), Toast.LENGTH_SHORT).show(); return false;} return true; }
    private boolean move2pt() {
        // dpi is filled by FunctionClass.deepCopy for the active set before any point is moved,
        // and it is handed to addUndo at the end together with sp and cmd.
        cnp = new ControlPoint(); cmp = new CommonPoint(); DataPointInfo dpi = new DataPointInfo(); dpi = FunctionClass.deepCopy(dpi, isMes);
        // The control triple holds the original p1, a helper point with p2's x and y but p1's z,
        // and the original p2.
        cnp.Add_Point("", new Point3d(pointList.get(idx1).x, pointList.get(idx1).y, pointList.get(idx1).z));
        cnp.Add_Point("", new Point3d(pointList.get(idx2).x, pointList.get(idx2).y, pointList.get(idx1).z));
        cnp.Add_Point("", new Point3d(pointList.get(idx2).x, pointList.get(idx2).y, pointList.get(idx2).z));

        // rotate every point so the old p1->p2 direction matches the entered one, then move p1 onto the entered point1
        Point3d p1 = new Point3d(pointList.get(idx1).x, pointList.get(idx1).y, pointList.get(idx1).z);
        Point3d p2 = new Point3d(pointList.get(idx2).x, pointList.get(idx2).y, pointList.get(idx2).z);
        // before is the old p1 to p2 vector and after is the typed one. For example, p1=(0,0,0),
        // p2=(10,0,0), point1=(5,5,0) and point2=(5,15,0) give before=(10,0,0) and after=(0,10,0).
        Vector3d before = new Vector3d(p2.x - p1.x, p2.y - p1.y, p2.z - p1.z);
        Vector3d after =  new Vector3d(point2.x - point1.x, point2.y - point1.y, point2.z - point1.z);
        Quaternion q2 = Quaternion.vectorToVector(before, after);
        // Each point is moved relative to p1, turned by q2, then placed relative to point1. In the
        // example, p2 becomes (10,0,0), is turned toward (0,10,0) and then shifted by (5,5,0) to
        // (5,15,0). No scaling step appears, so the old p1 to p2 length is not matched to the
        // typed one.
        for (int i = 0; i < pointList.size(); i++){
            Point3d ps = pointList.get(i).subtract(p1); Vector3d vp = new Vector3d(ps.x, ps.y, ps.z);
            vp = Quaternion.rotate(new Quaternion(vp), q2).xyz();
            vp = vp.add(new Vector3d(point1.x, point1.y, point1.z));
            // A NaN coordinate ends the move with an error toast. Points written back in earlier
            // iterations stay changed in the shared list, and no undo entry is added.
            if (Double.isNaN(vp.x) || Double.isNaN(vp.y) || Double.isNaN(vp.z)) { Toast.makeText(getContext(), getContext().getString(R.string.err_msg1), Toast.LENGTH_SHORT).show(); return false; } pointList.set(i, new Point3d(vp.x, vp.y, vp.z));
        }
        // The common triple mirrors the control triple but uses the moved coordinates, including
        // the same helper point with p1's z. It pairs each new position with the old one for
        // Get_SevenParameter.
        cmp.Add_Point("", pointList.get(idx1).clone());
        cmp.Add_Point("", new Point3d(pointList.get(idx2).x, pointList.get(idx2).y, pointList.get(idx1).z));
        cmp.Add_Point("", pointList.get(idx2).clone());
        // sp is passed along with both triples and is then stored in the undo entry.
        CT.Get_SevenParameter(cmp, cnp, sp);
        // cmd starts with 1 and then lists the old p1 and p2 followed by the typed point1 and
        // point2, twelve values in all. Locale.KOREA formats them with a dot as the decimal
        // separator.
        String cmd = String.format(Locale.KOREA,"1,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f",
                p1.x,p1.y,p1.z,p2.x,p2.y,p2.z,
                point1.x,point1.y,point1.z,point2.x,point2.y,point2.z);
        // The undo entry goes to the manager for whichever set was moved.
        if (isMes) MainActivity.MES_cm.addUndo(sp,true,dpi,cmd); else MainActivity.DES_cm.addUndo(sp,true,dpi,cmd); return true; }
    @Override public void OnPopupOkButtonEvent(View view, String selectedItem,int index) {
        switch (view.getId()){
            // index comes from the popup and is stored without a range check; UpdatePoint1 blanks
            // the row if it is out of range.
            case R.id.btn_point1_move2pt: idx1 = index; UpdatePoint1(); break;
            case  R.id.btn_point2_move2pt: idx2 = index; UpdatePoint2(); break;
            case R.id.btn_des_or_mes_move2pt:
                // Indices reset to 0 and 1 only when the set actually changes, so choosing the
                // current set again keeps the user's picks.
                if (selectedItem.equals(getString(R.string.design_coord))){ if (isMes){ idx1 = 0; idx2 = 1; } isMes = false; }
                else if (selectedItem.equals(getString(R.string.measure_coord))) { if (!isMes){ idx1 = 0; idx2 = 1; } isMes = true; } UpdateMeasureType(); break; } }
}
