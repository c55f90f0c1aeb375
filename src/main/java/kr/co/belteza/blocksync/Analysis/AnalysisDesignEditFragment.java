/*
 * Shows the shared design point list and lets the user add, edit, delete and save design points.
 * The list adapter reads MainActivity.datainfo_DGN directly, and tapping a row stores its position
 * in item_idx, which edit and delete depend on. Each add or delete is applied to datainfo_DGN and
 * also to every snapshot in DES_cm's undo and redo lists, which keeps their indices aligned with
 * the live list. A delete also unlinks measured points in datainfo that referred to the removed
 * name. The adapter is rebuilt after each change, and the sheet commit runs when the fragment is
 * destroyed.
 */
package kr.co.belteza.blocksync.Analysis;

import CoordinateTransform.Point3d;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import kr.co.belteza.blocksync.File.FileSaveFragment;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.R;

public class AnalysisDesignEditFragment extends Fragment implements View.OnClickListener{
    public static final String TAG = "AnalysisDesignEdit";
    View mView;
    BlockSyncEventListener blockSyncEventListener;

    Context context;
    /**
     * Holds the selected row position, or -1 when nothing is selected. Edit and delete refuse to
     * run at -1, and both reset it after use.
     */
    int item_idx=-1;
    private ListView designList;
    private DesignListAdapter adapter;

    private Button btn_add;
    private Button btn_edit;
    private Button btn_delete;
    private Button btn_save;
    private Button btn_Cancel;

    private LinearLayout design_edit_container;

    public static AnalysisDesignEditFragment newInstance(){
        Bundle args = new Bundle();
        AnalysisDesignEditFragment fragment = new AnalysisDesignEditFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context= getContext();
        // The host activity must implement BlockSyncEventListener; onDestroy relies on this
        // reference to commit the sheet.
        blockSyncEventListener =(BlockSyncEventListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mView==null){
            mView=inflater.inflate(R.layout.analysis_design_list, container, false);
        }else {
            // The cached view is detached and a new one inflated. The catch covers a view with no
            // parent, so a fresh view is produced in every case.
            try{
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView= inflater.inflate(R.layout.analysis_design_list, container, false);
            }catch (Exception e){
                mView= inflater.inflate(R.layout.analysis_design_list, container, false);
            }

        }
        initView();

        return mView;
    }

    public void initView() {
        designList = (ListView) mView.findViewById(R.id.designList);
        // The adapter is handed the design name and point lists themselves, so it shows whatever
        // datainfo_DGN holds when the list is drawn.
        adapter = new DesignListAdapter(MainActivity.datainfo_DGN.Pointname, MainActivity.datainfo_DGN.pointlist, getContext());
        designList.setAdapter(adapter);

        design_edit_container = (LinearLayout) mView.findViewById(R.id.design_edit_container);
        // The layout is shared with AnalysisDesignListFragment, which shows a different container.
        // This screen makes the edit button container visible.
        design_edit_container.setVisibility(View.VISIBLE);
        btn_add=(Button) mView.findViewById(R.id.btn_add);
        btn_edit=(Button) mView.findViewById(R.id.btn_edit);
        btn_delete=(Button) mView.findViewById(R.id.btn_delete);
        btn_save=(Button) mView.findViewById(R.id.btn_save);
        btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel);

        btn_Cancel.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        designList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only selects and highlights the row; any action waits for a button press.
                item_idx = position;
                adapter.setSelect(item_idx);
                adapter.notifyDataSetChanged();
            }
        });

        // The edit, save and delete buttons start in the state that matches the current design
        // point count.
        btnEnable();
    }

    @Override
    public void onResume() {
        // The list is redrawn whenever the screen comes back, such as after returning from
        // DesignEditFragment.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Cancel: {
                getActivity().onBackPressed();
                break;
            }
            case R.id.btn_add: {
                // The dialog works on the shared data directly and refreshes this fragment's list
                // itself, so nothing comes back here.
                DEG_addDlg deg_mesDlg = new DEG_addDlg(MainActivity.mainActivity);
                deg_mesDlg.show();
                break;
            }
            case R.id.btn_edit: {
                if (item_idx == -1) {
                    Toast.makeText(MainActivity.mCtx, getString(R.string.edit_err1), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Opens the editor for the selected index, then clears the selection so a later
                // edit or delete needs a new tap.
                MainActivity.ReplaceFragment(DesignEditFragment.newInstance(item_idx), true, "DesignEdit", 0, R.string.edit_des_pt);
                item_idx = -1;
                break;
            }
            case R.id.btn_delete: {

                if (item_idx == -1) {
                    Toast.makeText(MainActivity.mCtx, getString(R.string.edit_err1), Toast.LENGTH_SHORT).show();
                    break;
                }
                // The name is read before deletion because afterwards the index no longer refers
                // to it.
                String del_item=MainActivity.datainfo_DGN.Pointname.get(item_idx);
                 boolean listName = MainActivity.datainfo.pointname_DGN.contains(del_item);
                if (listName == true) {
                    // unlink measured points that referred to the deleted design point
                    int POSITION2=0;
                    // The loop runs up to the measured point count but indexes pointname_DGN, so
                    // the two lists must have the same length.
                    for (POSITION2=0; POSITION2< MainActivity.datainfo.pointlist.size(); POSITION2++){
                        if ( MainActivity.datainfo.pointname_DGN.get(POSITION2).equals(del_item)) {

                            String des = "";
                            Point3d point3d = new Point3d();
                            // An empty name and a new Point3d clear the link, in the same way the
                            // auto-connect screen clears unmatched points.
                            MainActivity.datainfo.editPointInfoDGN(POSITION2, des, point3d);
                        }
                    }

                }
                // Example: with design names "1", "2", "3" and item_idx 1, this removes "2". The
                // loops below then remove index 1 from every undo and redo snapshot, so stepping
                // through history later still lines up with the live list.
                MainActivity.datainfo_DGN.deletePoint(item_idx);

                if(MainActivity.DES_cm.redoInfos.size()!=0){
                    for (int i = 0; i< MainActivity.DES_cm.redoInfos.size(); i++)
                        MainActivity.DES_cm.redoInfos.get(i).deletePoint(item_idx);
                }
                if(MainActivity.DES_cm.undoInfos.size()!=0){
                    for (int i = 0; i< MainActivity.DES_cm.undoInfos.size(); i++)
                        MainActivity.DES_cm.undoInfos.get(i).deletePoint(item_idx);
                }
                // A new adapter is set rather than only notified, so the list is rebound to the
                // current datainfo_DGN lists.
                adapter = new DesignListAdapter(MainActivity.datainfo_DGN.Pointname, MainActivity.datainfo_DGN.pointlist, getContext());
                designList.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                item_idx = -1;
                btnEnable();
                break;
            }
            case R.id.btn_save: {
                // With no design points, save does nothing; btnEnable also keeps the button
                // disabled in that state.
                if(MainActivity.datainfo_DGN.pointlist.size()==0)
                    break;

                MainActivity.ReplaceFragment(FileSaveFragment.newInstance(false,true), false, "FILESAVE", 0, R.string.save_des_file);

                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * A modal dialog for entering a new design point's X, Y and Z. It cannot be cancelled by
     * touching outside or by back, so only its No button closes it. It stays open after an add so
     * that several points can be entered in a row.
     */
    public class DEG_addDlg extends Dialog implements View.OnClickListener {
        Button btn_add;
        Button btn_no;
        EditText edt_x;
        EditText edt_y;
        EditText edt_z;

        public DEG_addDlg(Context ctx) {
            super(ctx);
            // Android requires the title feature to be requested before setContentView, which is
            // why the window setup comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setCanceledOnTouchOutside(false);
            setCancelable(false);

            setContentView(R.layout.deg_add_dlg);

            InitView();
        }


        public void InitView() {
            btn_add = (Button) findViewById(R.id.btn_add);
            btn_add.setOnClickListener(this);

            btn_no = (Button) findViewById(R.id.btn_no);
            btn_no.setOnClickListener(this);

            edt_x = (EditText) findViewById(R.id.edt_x);
            edt_y = (EditText) findViewById(R.id.edt_y);
            edt_z = (EditText) findViewById(R.id.edt_z);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_add: {
                    String str_x = edt_x.getText().toString().trim();
                    String str_y = edt_y.getText().toString().trim();
                    String str_z = edt_z.getText().toString().trim();

                    // An empty field or a lone minus sign, which Double.parseDouble would reject,
                    // is read as 0. For example, x "12.5", y "" and z "-" give (12.5, 0, 0).
                    if (str_x.isEmpty() || str_x.equals("-")) {
                        str_x = "0";
                    }

                    if (str_y.isEmpty() || str_y.equals("-")) {
                        str_y = "0";
                    }

                    if (str_z.isEmpty() || str_z.equals("-")) {
                        str_z = "0";
                    }

                    // Any other text that fails to parse, such as "1.2.3", lands in the catch, and
                    // no point is added.
                    try {
                        double d_x = Double.parseDouble(str_x);
                        double d_y = Double.parseDouble(str_y);
                        double d_z = Double.parseDouble(str_z);

                        Point3d point3d = new Point3d();
                        point3d.x = d_x;
                        point3d.y = d_y;
                        point3d.z = d_z;

                        // the new point is numbered one after the last point name
                        String pointname;
                        if(MainActivity.datainfo_DGN.Pointname.size()==0){
                            pointname="1";
                        }else{
                            // Assumes the last name is an integer; names like "1", "2", "3" give
                            // "4". A non-numeric name throws, and the catch below shows a message
                            // and skips the add.
                            int no=Integer.parseInt(MainActivity.datainfo_DGN.Pointname.get(MainActivity.datainfo_DGN.Pointname.size()-1));
                            no++;
                            pointname=no+"";
                        }

                        // The live list is given only the point. Each undo and redo snapshot is
                        // passed point3d.clone() together with the computed pointname, rather than
                        // the instance added here.
                        MainActivity.datainfo_DGN.addPointInfo(point3d);
                        if(MainActivity.DES_cm.redoInfos.size()!=0){
                            for (int i = 0; i< MainActivity.DES_cm.redoInfos.size(); i++)
                                MainActivity.DES_cm.redoInfos.get(i).addPointInfo(point3d.clone(),pointname);
                        }
                        if(MainActivity.DES_cm.undoInfos.size()!=0){
                            for (int i = 0; i< MainActivity.DES_cm.undoInfos.size(); i++)
                                MainActivity.DES_cm.undoInfos.get(i).addPointInfo(point3d.clone(),pointname);
                        }
                        adapter = new DesignListAdapter(MainActivity.datainfo_DGN.Pointname, MainActivity.datainfo_DGN.pointlist, getContext());
                        designList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // This check runs again because adding the first point must enable edit,
                        // save and delete.
                        btnEnable();
                        // The fields are cleared and focus returns to X for the next entry, since
                        // the dialog stays open.
                        edt_x.setText("");
                        edt_y.setText("");
                        edt_z.setText("");
                        edt_x.requestFocus();


                    } catch (Exception e) {
                        Toast.makeText(getContext(), getContext().getString(R.string.add_err1), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case R.id.btn_no: {
                    dismiss();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Edit, save and delete need at least one design point; add is never disabled here.
     */
    private void btnEnable(){
        if(MainActivity.datainfo_DGN.pointlist.size()==0){
            btn_edit.setEnabled(false);
            btn_save.setEnabled(false);
            btn_delete.setEnabled(false);
        }else{
            btn_edit.setEnabled(true);
            btn_save.setEnabled(true);
            btn_delete.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sheet is committed as the fragment is torn down, so changes made here are committed
        // however the screen is left.
        blockSyncEventListener.commitExcelSheet();
    }
}
