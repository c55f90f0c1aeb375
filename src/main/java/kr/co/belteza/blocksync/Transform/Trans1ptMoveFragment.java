/*
 * Shifts every point of either the measured set (MainActivity.datainfo) or the design set
 * (MainActivity.datainfo_DGN) by one offset, so that a chosen point lands on target coordinates
 * the user types. initView finds the views and picks the starting set. UpdateMeasureType then
 * binds pointList and pointNames to that set's shared lists, and UpdateOrigin fills the fields for
 * index idx. Popup choices come back through OnPopupOkButtonEvent. OK runs errorCheck and then
 * move1pt, which changes the shared points in place and records an undo entry before the host
 * activity is notified.
 */
package kr.co.belteza.blocksync.Transform;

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

import kr.co.belteza.blocksync.Analysis.DesignListDialog;
import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.Modules.FunctionClass;
import kr.co.belteza.blocksync.R;

public class Trans1ptMoveFragment extends Fragment implements View.OnClickListener, TransListPopUpDialog.SelectItemEventListener {
    Context mCtx;
    /**
     * True selects the measured set and false the design set; initView sets it first, and the
     * coordinate-type popup changes it later.
     */
    private boolean isMes = false;

    private BlockSyncEventListener mCallBack;

    View mView;
    private TextView original_x_1pt,original_y_1pt,original_z_1pt;
    private EditText target_x_1pt,target_y_1pt,target_z_1pt;
    private Button btn_point_1pt;
    private Button btn_des_or_mes_1pt;
    private ArrayList<String> pointNames,mesDesList;
    private ArrayList<Point3d> pointList;
    private Point3d target;

    /**
     * Position of the origin point in both pointList and pointNames; it is reset to 0 when the
     * active set changes.
     */
    private int idx = 0;

    public static final String TAG = "MOVE1PT";

    public static Trans1ptMoveFragment newInstance() {
        Bundle args = new Bundle();
        Trans1ptMoveFragment fragment = new Trans1ptMoveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = getContext();
        // The host context must implement BlockSyncEventListener, or this cast throws
        // ClassCastException.
        mCallBack=(BlockSyncEventListener)mCtx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every branch inflates a new view; the else branch first detaches the old view from its
        // parent, and the catch covers a view with no parent.
        if ( mView == null ){
            // Inflate the layout for this fragment
            mView = inflater.inflate(R.layout.transform_1pt_move_fragment, container, false);
        }else{
            try{
                ((ViewGroup)mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.transform_1pt_move_fragment, container, false);
            }catch(Exception e){
                mView = inflater.inflate(R.layout.transform_1pt_move_fragment, container, false);
            }
        }
        initView();
        return mView;
    }

    public void initView(){
        // When both sets have points the measured set wins; when neither has any, isMes keeps its
        // previous value, which is false on first use.
        if (MainActivity.datainfo.pointlist.size() > 0) {
            isMes = true;
        } else if (MainActivity.datainfo_DGN.pointlist.size() > 0) {
            isMes = false;
        }

        original_x_1pt = (TextView) mView.findViewById(R.id.original_x_1pt);
        original_y_1pt = (TextView) mView.findViewById(R.id.original_y_1pt);
        original_z_1pt = (TextView) mView.findViewById(R.id.original_z_1pt);

        target_x_1pt = (EditText) mView.findViewById(R.id.target_x_1pt);
        target_y_1pt = (EditText) mView.findViewById(R.id.target_y_1pt);
        target_z_1pt = (EditText) mView.findViewById(R.id.target_z_1pt);

        btn_point_1pt = (Button) mView.findViewById(R.id.btn_point_1pt);
        btn_point_1pt.setOnClickListener(this);
        btn_des_or_mes_1pt = (Button) mView.findViewById(R.id.btn_des_or_mes_1pt);
        btn_des_or_mes_1pt.setOnClickListener(this);
        ((Button) mView.findViewById(R.id.btn_OK)).setOnClickListener(this);
        ((Button) mView.findViewById(R.id.btn_Cancel)).setOnClickListener(this);

        // Only sets that have points are offered, so this popup cannot switch to an empty set.
        mesDesList = new ArrayList<>();
        if (MainActivity.datainfo.pointlist.size() > 0){
            mesDesList.add(getResources().getString(R.string.measure_coord));
        }
        if (MainActivity.datainfo_DGN.pointlist.size() > 0){
            mesDesList.add(getResources().getString(R.string.design_coord));
        }
        // This must run after the views are looked up, because it writes to the buttons and text
        // fields.
        UpdateMeasureType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_point_1pt: {
                TransListPopUpDialog dialog = new TransListPopUpDialog(getContext(), btn_point_1pt, pointNames);
                dialog.setOnPopupOkButtonEvent(this);
                dialog.UpdateTitle(getContext().getString(R.string.origin_select));
                // The current index is preselected only while it is still inside the list.
                if (pointNames.size() > idx) {
                    dialog.SetSelectedItem(pointNames.get(idx));
                }
                dialog.show();
            }
                break;
            case R.id.btn_des_or_mes_1pt:
                TransListPopUpDialog dialog = new TransListPopUpDialog(getContext(), btn_des_or_mes_1pt, mesDesList);
                dialog.setOnPopupOkButtonEvent(this);
                if (isMes) {
                    dialog.SetSelectedItem(getResources().getString(R.string.measure_coord));
                } else {
                    dialog.SetSelectedItem(getResources().getString(R.string.design_coord));
                }
                dialog.UpdateTitle(getContext().getString(R.string.choose));
                dialog.show();
                break;
            case R.id.btn_OK:
                // errorCheck also stores the parsed target that move1pt reads, so it must run
                // first.
                if(errorCheck()){
                    move1pt();
                    if (!isMes) {
                        mCallBack.MES_DES_sync();
                    }
                    mCallBack.commitExcelSheet();
                    Toast.makeText(getContext(), getContext().getString(R.string.transcoord_comp), Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                    if (!isMes) {
                        // This uses MainActivity.mCtx rather than this fragment's context, because
                        // onBackPressed has just been called on the fragment.
                        DesignListDialog mPopAddDesignDialog = new DesignListDialog(MainActivity.mCtx, 1);
                        mPopAddDesignDialog.show();
                    }


                }
                break;
            case R.id.btn_Cancel:
               getActivity().onBackPressed();
                break;
        }
    }
    private boolean errorCheck(){
        // This fails when the active set is empty or idx no longer fits it.
        if (!(pointList.size()>idx)){
            Toast.makeText(getContext(),getContext().getString(R.string.coord_failed),Toast.LENGTH_SHORT).show();

            return false;
        }
        // Any exception while parsing the three fields aborts with a message and no move.
        try{
            double x = FunctionClass.GetEditTextToDouble(mCtx,target_x_1pt);
            double y = FunctionClass.GetEditTextToDouble(mCtx,target_y_1pt);
            double z = FunctionClass.GetEditTextToDouble(mCtx,target_z_1pt);
            // A new Point3d replaces the reference that UpdateOrigin set to the list element
            // itself, so the loop in move1pt, which changes that element, cannot also change
            // target halfway through.
            target = new Point3d(x,y,z);
        }catch(Exception e){
            Toast.makeText(getContext(),getContext().getString(R.string.err_msg1),Toast.LENGTH_SHORT).show();

            return false;
        }
        return true;
    }


    private void move1pt(){
        // The snapshot is taken before any point changes and is passed to addUndo together with
        // the shift.
        DataPointInfo datainfo = FunctionClass.deepCopy(new DataPointInfo(),isMes);
        SevenParameter param = new SevenParameter();
        Point3d p = pointList.get(idx);
        // Example: origin (10,20,5) and target (12,18,5) give dif (2,-2,0), and adding dif to
        // every point puts the origin at (12,18,5).
        Point3d dif = target.subtract(p);
        for (int i = 0; i<pointList.size();i++){
            Point3d p2 = pointList.get(i);
            // Each element is changed in place inside MainActivity's shared list; set stores the
            // same object back.
            p2.x += dif.x;p2.y += dif.y;p2.z += dif.z;
            pointList.set(i,p2);
        }
        // The shift is stored negated, (-2,2,0) in the example above; the other SevenParameter
        // fields keep their constructor values.
        param.Tx = -dif.x;
        param.Ty = -dif.y;
        param.Tz = -dif.z;
        if(isMes){
            MainActivity.MES_cm.addUndo(param,true,datainfo,"0");
        }else{
            MainActivity.DES_cm.addUndo(param,true,datainfo,"0");
        }
    }

    @Override
    public void OnPopupOkButtonEvent(View v, String select, int mSelectedPos) {
        switch (v.getId()) {
            case R.id.btn_point_1pt: {
                // mSelectedPos is a position in the popup built from pointNames.
                idx = mSelectedPos;
                UpdateOrigin();
            }
                break;
            case R.id.btn_des_or_mes_1pt:
                // idx resets only when the set actually changes, so choosing the current set again
                // keeps the selected point. A string that matches neither entry leaves isMes
                // unchanged.
                if (select.equals(getString(R.string.design_coord))) {
                    if (isMes) {
                        idx = 0;
                    }
                    isMes = false;
                } else if (select.equals(getString(R.string.measure_coord))) {
                    if (!isMes) {
                        idx = 0;
                    }
                    isMes = true;
                }
                UpdateMeasureType();
                break;
        }
    }

    private void UpdateMeasureType(){
        if (isMes) {
            // The fields point at the shared lists themselves, so move1pt edits MainActivity's
            // data directly.
            pointList = MainActivity.datainfo.pointlist;
            pointNames = MainActivity.datainfo.Pointname;
            btn_des_or_mes_1pt.setText(getResources().getString(R.string.measure_coord));
        } else {
            pointList = MainActivity.datainfo_DGN.pointlist;
            pointNames = MainActivity.datainfo_DGN.Pointname;
            btn_des_or_mes_1pt.setText(getResources().getString(R.string.design_coord));
        }
        UpdateOrigin();
    }

    private void UpdateOrigin(){
        // Everything is cleared first, so an out-of-range idx leaves blank fields, an empty button
        // and a null target.
        btn_point_1pt.setText("");
        original_x_1pt.setText("");original_y_1pt.setText("");original_z_1pt.setText("");
        target = null;
        target_x_1pt.setText("");target_y_1pt.setText("");target_z_1pt.setText("");
        if(pointList.size()>idx){
            target = pointList.get(idx);
            btn_point_1pt.setText(pointNames.get(idx));
        }
        if (target != null){
            // The original and target fields both start at the point's current coordinates,
            // formatted by DigitModule.applyDigit, so the user edits from the present position.
            original_x_1pt.setText(DigitModule.applyDigit(target.x));original_y_1pt.setText(DigitModule.applyDigit(target.y));original_z_1pt.setText(DigitModule.applyDigit(target.z));
            target_x_1pt.setText(DigitModule.applyDigit(target.x));target_y_1pt.setText(DigitModule.applyDigit(target.y));target_z_1pt.setText(DigitModule.applyDigit(target.z));
        }
    }
}
