/*
 * Shows a dialog to add or edit the point at index MES_idx in MainActivity.datainfo.pointlist,
 * under the name MES_name. InitView decides the mode: if the index can be read, the point is
 * edited and its non-NaN coordinates are prefilled; otherwise it is added. On confirm, onClick
 * builds a Point3d from the three fields and writes it into datainfo. When the point is new or had
 * a NaN coordinate, it also passes the point to every undo and redo entry. It then saves the job
 * file when possible and asks the host to refresh the sheet.
 */
package kr.co.belteza.blocksync.Excel;

import CoordinateTransform.Point3d;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.File.FileModules;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;

public class MES_editDlg extends Dialog implements View.OnClickListener{

    Button btn_add;
    Button btn_no;

    EditText edt_x;
    EditText edt_y;
    EditText edt_z;

    /**
     * Display strings of the prefilled coordinates, left null for NaN or new points. onClick
     * compares each field's text against them to find untouched fields.
     */
    String edx;
    String edy;
    String edz;


    TextView tv_title;

    boolean isNewPoint = true;
    /**
     * True for a new point or when any stored coordinate was NaN; it makes onClick also update the
     * undo and redo entries.
     */
    boolean new_or_nan =false;

    int MES_idx;
    String MES_name;

    BlockSyncEventListener blockSyncEventListener;

    public MES_editDlg(Context context, String name, int idx) {
        super(context);
        // Window features must be requested before setContentView, which in turn must run before
        // InitView looks up the views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(R.color.Transparent);

        setCanceledOnTouchOutside(false);
        // The dialog closes only through its two buttons.
        setCancelable(false);

        setContentView(R.layout.deg_add_dlg);
        MES_idx = idx;
        MES_name = name;
        InitView();

        // The context must implement BlockSyncEventListener, or this cast throws
        // ClassCastException.
        blockSyncEventListener = (BlockSyncEventListener) context;
    }

    public void InitView() {

        tv_title = (TextView)findViewById(R.id.tv_title);
        btn_add = (Button)findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);

        btn_no = (Button)findViewById(R.id.btn_no);
        btn_no.setOnClickListener(this);

        edt_x = (EditText)findViewById(R.id.edt_x);
        edt_y = (EditText)findViewById(R.id.edt_y);
        edt_z = (EditText)findViewById(R.id.edt_z);


        // An index past the end of the list makes get throw, which is how a new point is detected.
        try {
            // A coordinate that prints as "NaN" leaves its field blank and marks the point for the
            // undo/redo update.
            if (!(MainActivity.datainfo.pointlist.get(MES_idx).x + "").equals("NaN")){

                edx = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, MainActivity.datainfo.pointlist.get(MES_idx).x);
                edt_x.setText(edx);

            }else new_or_nan=true;
            if (!(MainActivity.datainfo.pointlist.get(MES_idx).y + "").equals("NaN")){

                edy = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, MainActivity.datainfo.pointlist.get(MES_idx).y);
                edt_y.setText(edy);

            }else new_or_nan=true;
            if (!(MainActivity.datainfo.pointlist.get(MES_idx).z + "").equals("NaN")){

                edz = DigitModule.getdoubleRound_0_n_f(Constants.sDigit, MainActivity.datainfo.pointlist.get(MES_idx).z);
                edt_z.setText(edz);

            }else new_or_nan=true;
            isNewPoint = false;

        }catch(Exception e){
            isNewPoint = true;
        }

        String title = getContext().getString(R.string.point) + " \'" + MES_name + "\' ";
        if (isNewPoint){
            title += getContext().getString(R.string.add);
            btn_add.setText(R.string.add);
            new_or_nan = true;

        }else{
            title += getContext().getString(R.string.Edit2);
            btn_add.setText(R.string.Edit2);
        }
        tv_title.setText(title);
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()){

            case R.id.btn_add:

                String _x = edt_x.getText().toString().trim();
                String _y = edt_y.getText().toString().trim();
                String _z = edt_z.getText().toString().trim();

                try {

                    // empty field: NaN for a new point, 0 when editing
                    double x = _x.isEmpty() ? isNewPoint ? Double.NaN : 0 : Double.parseDouble(_x);
                    double y = _y.isEmpty() ? isNewPoint ? Double.NaN : 0 : Double.parseDouble(_y);
                    double z = _z.isEmpty() ? isNewPoint ? Double.NaN : 0 : Double.parseDouble(_z);
                    Point3d p3d = new Point3d();
                    // An unchanged field keeps the stored double rather than the displayed text
                    // parsed again, so formatting with Constants.sDigit does not alter the saved
                    // value.
                    if (_x.equals(edx)){
                        p3d.x = MainActivity.datainfo.pointlist.get(MES_idx).x ;
                    }else {
                        p3d.x = x;
                    }
                    // Example: editing a point whose y was NaN and leaving y blank stores 0, since
                    // edy is null and the empty field maps to 0 when editing.
                    if (_y.equals(edy)){
                        p3d.y = MainActivity.datainfo.pointlist.get(MES_idx).y ;
                    }else {
                        p3d.y = y;
                    }
                    if (_z.equals(edz)){
                        p3d.z = MainActivity.datainfo.pointlist.get(MES_idx).z ;
                    }else {
                        p3d.z = z;
                    }
                    if (isNewPoint)
                        MainActivity.datainfo.addPointInfo(p3d, MES_name);
                    else
                        MainActivity.datainfo.editPointInfo(MES_idx, p3d);



                    // Every undo and redo entry also receives the point through addPointInfo.
                    if (new_or_nan) {
                        if (MainActivity.MES_cm.redoInfos.size() == 0){
                        }else{
                            for (int i = 0; i < MainActivity.MES_cm.redoInfos.size(); i++) {
                                MainActivity.MES_cm.redoInfos.get(i).addPointInfo(p3d, MES_name);
                            }
                        }
                        if (MainActivity.MES_cm.undoInfos.size() == 0){
                        }else{
                            for (int i = 0; i < MainActivity.MES_cm.undoInfos.size(); i++){
                                MainActivity.MES_cm.undoInfos.get(i).addPointInfo(p3d, MES_name);
                            }
                        }
                    }


                    // The job file is rewritten only for a point that isPointNaN does not flag,
                    // and only when a job file path is set.
                    if (!MainActivity.datainfo.isPointNaN(p3d) && !(Constants.opneJobFileDir.equals("")))
                        FileModules.writeAllData(Constants.opneJobFileDir, true);
                }catch (Exception e){

                }
                // A parse failure skips the save, but the sheet is still committed and the dialog
                // closed.
                blockSyncEventListener.commitExcelSheet();
                dismiss();
                break;
            case R.id.btn_no:
                dismiss();
                break;
        }
    }
}
