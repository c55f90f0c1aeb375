/*
 * Collects a new job file name and a chosen design file, then creates the job and opens the
 * connect-measure screen. The file-search button clears datainfo_DGN and opens the file loader,
 * and getDesign_FileName later shows the chosen name. OK checks the name and the loaded design
 * points, then calls jobCreate. A new file goes straight on, while an existing one goes through
 * fileDlg, whose Yes path repeats the same reset of shared state in MainActivity and Constants
 * before switching screens. Menu type 2 opens the two-point connect screen; any other type opens
 * the three-point one.
 */
package kr.co.belteza.blocksync.Measure;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

import kr.co.belteza.blocksync.Algorithm.StandPoint_Setting;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.File.FileLoadFragment;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.R;

public class DesignFileFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "DESIGNFILE";

    /**
     * Menu type from newInstance; it picks the 2-point or 3-point connect screen and is copied to
     * Constants.MenuType once the job is created.
     */
    int _menuType;

    Context mCtx;
    BlockSyncEventListener blockSyncEventListener;
    View mView;

    /**
     * Text views whose contents are read as the job file name and the chosen design file name.
     */
    TextView btn_design_filename, btn_measure_filename;

    Button btn_design_OK, btn_design_Cancel, btn_design_fileSearch;

    public static DesignFileFragment newInstance(int menuType) {

        Bundle b = new Bundle();
        DesignFileFragment fragment = new DesignFileFragment();
        b.putInt("MENUTYPE", menuType);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mCtx = getContext();

        _menuType = getArguments().getInt("MENUTYPE");

        // The host context must implement BlockSyncEventListener, or this cast throws
        // ClassCastException.
        blockSyncEventListener = (BlockSyncEventListener)mCtx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same view-recreation pattern as the connect screen: a kept view is detached and replaced
        // by a fresh inflation, and a parentless view is handled by the catch.
        if (mView == null) {
            mView = inflater.inflate(R.layout.design_file_fragment, container, false);
            InitView();
        } else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.design_file_fragment, container, false);
                InitView();
            }catch (Exception e){
                mView = inflater.inflate(R.layout.design_file_fragment, container, false);
                InitView();
            }
        }
        return mView;
    }

    public void InitView() {

        btn_measure_filename = mView.findViewById(R.id.btn_measure_filename);
        btn_design_filename = mView.findViewById(R.id.btn_design_filename);

        btn_design_fileSearch  = mView.findViewById(R.id.btn_design_fileSearch);
        btn_design_fileSearch.setOnClickListener(this);

        btn_design_OK = mView.findViewById(R.id.btn_design_OK);
        btn_design_OK.setOnClickListener(this);

        btn_design_Cancel = mView.findViewById(R.id.btn_design_Cancel);
        btn_design_Cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch( v.getId() ) {
            case R.id.btn_design_OK:
                // Leading and trailing spaces are trimmed, so a name made only of spaces counts as
                // empty.
                String ms_filename = btn_measure_filename.getText().toString().trim();

                if (ms_filename.equals("")) {
                    android.widget.Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.File_Name_msg), android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    // Menu types 2 and 3 require a design file name; other menu types skip this
                    // check.
                    if((_menuType==2 || _menuType==3) && (btn_design_filename.getText().toString().equals(""))){
                        android.widget.Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.File_Name_msg2), android.widget.Toast.LENGTH_SHORT).show();
                    }else {
                        // Rejects characters not allowed in file names, and any dot because
                        // jobCreate appends the extension itself; for example, job.csv is refused
                        // while job1 becomes job1.csv.
                        if (ms_filename.contains("\\") || ms_filename.contains("/") || ms_filename.contains(":") ||
                                ms_filename.contains("*") || ms_filename.contains("?") || ms_filename.contains("\"") ||
                                ms_filename.contains("<") || ms_filename.contains(">") || ms_filename.contains("|") ||
                                ms_filename.contains(".")) {
                            Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg11), Toast.LENGTH_SHORT).show();
                        }else {
                        // At least one design point must be loaded, since the following screens
                        // read design points by index.
                        if (MainActivity.datainfo_DGN.pointlist.size() == 0) {
                                android.widget.Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg13), android.widget.Toast.LENGTH_SHORT).show();
                            } else {
                                // jobCreate returns false both when the file already exists, where
                                // the overwrite dialog takes over, and on failure, so this block
                                // runs only for a newly created file.
                                if (jobCreate(ms_filename, 0)) {
                                    blockSyncEventListener.reset_undo_redo(0);

                                    // Shared job state is reset: a new standpoint setting, zeroed
                                    // counters and three empty point collections, followed by
                                    // commitExcelSheet.
                                    Constants.MenuType = _menuType;
                                    Constants.indirect_value = 0;
                                    MainActivity.ST = new StandPoint_Setting(MainActivity.mCtx);
                                    Constants.continueType = 0;
                                    Constants.measureCount = 0;
                                    Constants.OffsetBack = false;

                                    MainActivity.datainfo = new DataPointInfo();
                                    MainActivity.OriginData = new DataPointInfo();
                                    MainActivity.Beforedatainfo = new DataPointInfo();
                                    blockSyncEventListener.commitExcelSheet();

                                    // This form is popped, then replaced by the connect-measure
                                    // screen, with arguments (3, 0) for menu type 2 and (3, 1)
                                    // otherwise.
                                    getActivity().onBackPressed();
                                    if (_menuType == 2) {
                                        MainActivity.ReplaceFragment(DesignConnectMeasureFragment.newInstance(3, 0), true, "DESIGNMEASURE", 0, R.string.connect_2pt);
                                    } else {
                                        MainActivity.ReplaceFragment(DesignConnectMeasureFragment.newInstance(3, 1), true, "DESIGNMEASURE", 0, R.string.connect_3pt);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.btn_design_Cancel:
                getActivity( ).onBackPressed( );
                break;

            case R.id.btn_design_fileSearch:
                // Design points are replaced by an empty set before the loader opens, so points
                // from an earlier design file are not kept.
                MainActivity.datainfo_DGN = new DataPointInfo();
                MainActivity.ReplaceFragment(FileLoadFragment.newInstance(false), true, "FILELOAD", 0, R.string.load_des_file);
                break;

        }
    }
    /**
     * Shows the chosen design file name; it needs the view already created, since
     * btn_design_filename is bound in InitView.
     */
    public void getDesign_FileName(String fileName){
        btn_design_filename.setText(fileName);
    }

    /**
     * Builds the path PackageDir/name with .csv when FilType is 0 and no extension otherwise; for
     * example, job1 with type 0 gives PackageDir/job1.csv. A missing file is created and recorded
     * in Constants as the open job and the title. An existing one opens fileDlg and returns false,
     * and any exception shows the storage access request and returns false.
     */
    private boolean jobCreate(String opneJobName, int FilType) {

        String file_form = "";

        try {

            if (FilType == 0) // csv
                file_form = ".csv";
            else
                file_form = "";

            File jobFile = new File(Constants.PackageDir + "/" + opneJobName + file_form);
            if (jobFile.exists() == false) {
                jobFile.createNewFile();
                Constants.opneJobName = opneJobName;
                Constants.opneJobFileDir = Constants.PackageDir + "/" + opneJobName + file_form;
                blockSyncEventListener.setMainTitle(Constants.opneJobName);
                return true;
            } else {
                fileDlg(opneJobName, file_form, jobFile);
                return false;
            }

        } catch (Exception e) {
            MainActivity.mSAFClass.showRequst(mCtx);
            return false;
        }
    }

    /**
     * Asks whether to overwrite an existing job file; Yes empties the file and continues as for a
     * new job, and No only closes the dialog.
     */
    public void fileDlg(final String file_name, final String file_extension, final File file) {
        final Dialog mDlg = new Dialog(mCtx);
        LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View ll = inflater.inflate(R.layout.custom_text_dialog, null);

        Button cancel = ll.findViewById(R.id.btn_Cancel);
        Button OK = ll.findViewById(R.id.btn_OK);
        TextView txt_title = ll.findViewById(R.id.tv_title);
        TextView txt_msg = ll.findViewById(R.id.txt_main);
        txt_title.setText(getString(R.string.guide));
        // The message puts the full file name with its extension between the two resource strings.
        txt_msg.setText(getString(R.string.file_err1) + file_name + file_extension + getString(R.string.file_err2));
        OK.setText(getString(R.string.yes));
        cancel.setText(getString(R.string.no));

        mDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDlg.setContentView(ll);

        View.OnClickListener oc = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_OK:
                        // overwrite the existing job file with an empty one
                        try {
                            // If delete or create fails, the stack trace is printed, the storage
                            // access request is shown and the flow stops.
                            file.delete();
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            mDlg.dismiss();
                            MainActivity.mSAFClass.showRequst(mCtx);
                            return;
                        }

                        // Records the same name and path that jobCreate records for a newly
                        // created file.
                        Constants.opneJobName = file_name;
                        Constants.opneJobFileDir = Constants.PackageDir + "/" + file_name + file_extension;
                        blockSyncEventListener.setMainTitle(Constants.opneJobName);
                        mDlg.dismiss();

                        // Like the OK path in onClick, this path resets undo/redo,
                        // indirect_value and OffsetBack and calls commitExcelSheet.
                        blockSyncEventListener.reset_undo_redo(0);
                        Constants.MenuType = _menuType;
                        Constants.indirect_value = 0;
                        Constants.OffsetBack = false;

                        MainActivity.datainfo = new DataPointInfo();
                        MainActivity.OriginData = new DataPointInfo();
                        MainActivity.Beforedatainfo = new DataPointInfo();
                        blockSyncEventListener.commitExcelSheet();

                        // Also replaces the standpoint setting and zeroes continueType and
                        // measureCount, as the new-file path does.
                        MainActivity.ST = new StandPoint_Setting(MainActivity.mCtx);
                        Constants.continueType = 0;
                        Constants.measureCount = 0;

                        // As on the new-file path, this form is popped before the connect screen
                        // for the current menu type is opened.
                        getActivity( ).onBackPressed( );

                        if (_menuType == 2) {
                            MainActivity.ReplaceFragment(DesignConnectMeasureFragment.newInstance(3,0), true, "DESIGNMEASURE", 0, R.string.connect_2pt);
                        } else {
                            MainActivity.ReplaceFragment(DesignConnectMeasureFragment.newInstance(3,1), true, "DESIGNMEASURE", 0, R.string.connect_3pt);
                        }

                        break;
                    case R.id.btn_Cancel:
                        mDlg.dismiss();
                        break;
                }
            }
        };

        OK.setOnClickListener(oc);
        cancel.setOnClickListener(oc);

        // Back and outside touches cannot close the dialog, so the user must choose Yes or No.
        mDlg.setCancelable(false);
        mDlg.show();
    }
}
