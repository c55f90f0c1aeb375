/*
 * Collects the settings for a draft-marking check: an angle (either one degree value or a
 * horizontal/vertical pair), a job name, a draft interval and an axis type. It validates them and
 * creates a CSV job file, then passes angle, interval and axis type to the host activity's
 * listener. An OK click runs CheckException, which fills the shared fields angle and
 * draft_interval. If no device is connected, the click only shows a progress dialog and asks the
 * host to connect. Otherwise it runs jobCreate, and when the file already exists fileDlg asks
 * before overwriting it. TotalStationConnected and fileDlg's yes button repeat the same
 * reset-and-hand-off steps, using whatever values CheckException last stored.
 */
package kr.co.belteza.blocksync.Measure;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

import kr.co.belteza.blocksync.Algorithm.StandPoint_Setting;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;

public class DraftMarkingCheckFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    public static final String	TAG	= "DRAFTMARKING";
    
    /**
     * Popup offering the two axis types; its OK callback is the only place axisType changes.
     */
    ListPopUpDialog axistypedlg;

    RadioButton rdb_degree_use, rdb_horizontal_use;
    EditText txt_draft_measure_filename,txt_degree_value,txt_horizontal_value,txt_vertical_value, txt_draft_interval;
    Button btn_Cancel, btn_OK, btn_draft_measure_type;
    
    Context mCtx;
    View mView;
    private BlockSyncEventListener mCallBack;

    /**
     * 0 selects the first measure method and 1 the fourth; the value is passed unchanged to
     * MoveDraftMarkingCheckMeasure.
     */
    int axisType = 0;
    /**
     * Built by CheckException: a digit-formatted degree such as applyDigit("45"), or applyDigit(h)
     * + "/" + applyDigit(v) for the horizontal/vertical mode.
     */
    String angle = "";
    String degree_s = "";
    /**
     * Holds NaN until CheckException parses a positive value.
     */
    double draft_interval;

    public static DraftMarkingCheckFragment newInstance () {
        Bundle args = new Bundle();

        DraftMarkingCheckFragment fragment = new DraftMarkingCheckFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is cached in mView, but every path inflates a new layout and reruns initView,
        // so the widget fields always refer to the returned view. When the old view has no parent,
        // getParent returns null and the call throws; the catch then inflates anyway.
        if(mView == null) {
            mView = inflater.inflate(R.layout.draft_marking_check_fragment, container, false);
            initView ();
        } else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.draft_marking_check_fragment, container, false);
                initView ();
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.draft_marking_check_fragment, container, false);
                initView ();
            }
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = this.getContext();
        // The hosting context must implement BlockSyncEventListener, otherwise this cast throws
        // when the fragment is created.
        mCallBack = (BlockSyncEventListener)mCtx;
    }
    /**
     * Must run after mView is inflated, because every lookup goes through it; it starts the form
     * in degree mode.
     */
    public void initView () {

        
        btn_draft_measure_type = (Button)mView.findViewById(R.id.btn_draft_measure_type);btn_draft_measure_type.setOnClickListener(this);



        txt_draft_measure_filename = (EditText) mView.findViewById(R.id.txt_draft_measure_filename);
        txt_degree_value = (EditText)mView.findViewById(R.id.txt_degree_value);
        txt_horizontal_value = (EditText)mView.findViewById(R.id.txt_horizontal_value);
        txt_draft_interval = (EditText)mView.findViewById(R.id.txt_draft_interval);
        txt_vertical_value = (EditText)mView.findViewById(R.id.txt_vertical_value);
        
        rdb_degree_use =(RadioButton) mView.findViewById(R.id.rdb_degree_use);
        // The listener is registered after setChecked, so this call triggers no callback, and the
        // field enablement below is set by hand to match degree mode.
        rdb_degree_use.setChecked(true);
        rdb_degree_use.setOnCheckedChangeListener(this);
        rdb_horizontal_use =(RadioButton) mView.findViewById(R.id.rdb_horizontal_use);rdb_horizontal_use.setOnCheckedChangeListener(this);

        txt_degree_value.setEnabled(true);;
        txt_horizontal_value.setEnabled(false);
        txt_vertical_value.setEnabled(false);


        btn_Cancel = (Button)mView.findViewById(R.id.btn_Cancel);btn_Cancel.setOnClickListener(this);
        btn_OK = (Button)mView.findViewById(R.id.btn_OK);btn_OK.setOnClickListener(this);

        InitAxisTypePopup();
    }

    /**
     * Replaces the dialog's three default items with two, and shows the first method on the
     * button.
     */
    private void InitAxisTypePopup() {
        btn_draft_measure_type.setText(getContext().getString(R.string.basic_Measure_method1));

        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.basic_Measure_method1));
        items.add(getString(R.string.basic_Measure_method4));
        axistypedlg = new ListPopUpDialog(getContext());
        axistypedlg.setListItem(items);
        axistypedlg.setOnListPopupOkButtonEvent(new ListPopUpDialog.SelectItemEventListener() {
            @Override
            public void OnListPopupOkButtonEvent(int idx) {
                // Popup index 0 maps to axisType 0 and index 1 to axisType 1; any other index
                // leaves axisType and the label unchanged.
                if(idx == 0) {
                    axisType = 0;
                    btn_draft_measure_type.setText(getContext().getString(R.string.basic_Measure_method1));
                } else if (idx == 1) {
                    axisType = 1;
                    btn_draft_measure_type.setText(getContext().getString(R.string.basic_Measure_method4));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_draft_measure_type:
                // Preselects the list entry whose text equals the current button label, so the
                // popup opens on the current choice.
                axistypedlg.SetSelectedItem(btn_draft_measure_type.getText().toString());
                axistypedlg.show();
                break;
            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;
            case R.id.btn_OK:
                // On failure CheckException has already shown a toast, and nothing else happens.
                if (CheckException() ==false) { return; }
                String temp_name = txt_draft_measure_filename.getText().toString().trim(); // Job Name
                // Without a connection no job is created here. A non-cancelable progress dialog is
                // shown on the activity's static context, and the host is asked to connect.
                if(Constants.ConnectedDevice == false) {
                    MainActivity.pDlg = new ProgressDialog(MainActivity.mCtx);
                    MainActivity.pDlg.setMessage(MainActivity.mCtx.getResources().getString(R.string.CONNECTING));
                    MainActivity.pDlg.setCancelable(false);
                    MainActivity.pDlg.setButton(DialogInterface.BUTTON_NEGATIVE, MainActivity.mCtx.getString(R.string.stop2),
                            new DialogInterface.OnClickListener() {
                                // Stop tries to stop the chat service, ignores any exception from
                                // that, and closes the progress dialog.
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        MainActivity.mBlueToothModule.mChatService.stop();
                                    } catch (Exception e) {
                                    }
                                    dialog.dismiss();
                                }
                            });
                    MainActivity.pDlg.show();

                    mCallBack.autoDeviceConnect();
                } else {
                    // False means either that the file already existed and fileDlg now owns the
                    // flow, or that creation failed; in both cases this click ends here.
                    if(!jobCreate(temp_name, 0)) return;
                    mCallBack.reset_undo_redo(0);

                    InputMethodManager mgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // New DataPointInfo and StandPoint_Setting objects clear the activity's shared
                    // measurement state before the measure screen starts.
                    MainActivity.datainfo = new DataPointInfo();
                    MainActivity.OriginData = new DataPointInfo();
                    MainActivity.ST = new StandPoint_Setting(MainActivity.mCtx);
                    // This fragment is popped first, then the host is told to open the measurement
                    // with the validated angle, interval and axis type.
                    getActivity().onBackPressed();
                    mCallBack.MoveDraftMarkingCheckMeasure(angle, draft_interval, axisType);
                }
                break;

        }
    }

    private boolean CheckException() {
        // The outputs are reset first, so a failed check never leaves values from an earlier call.
        // The checks run in this order: angle, job name, forbidden characters, interval. The first
        // failure returns false.
        draft_interval = Double.NaN;
        angle = "";
        degree_s = "";
        try {
        // If neither option is checked, no angle is read and angle stays empty.
        if(rdb_degree_use.isChecked()) {
            degree_s =txt_degree_value.getText().toString();
            if(degree_s.isEmpty()) {
                Toast.makeText(getContext(), getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                return false;
            }
            // Non-numeric input makes parseDouble throw NumberFormatException, which is caught
            // below; it gets the same toast as zero and negative values.
            if(Double.parseDouble(degree_s) <= 0) {
                Toast.makeText(getContext(), getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                return false;
            }
            angle = DigitModule.applyDigit(degree_s);
        }
        else if(rdb_horizontal_use.isChecked()) {
            if(txt_vertical_value.getText().toString().isEmpty() ||txt_horizontal_value.getText().toString().isEmpty() ) {
                Toast.makeText(getContext(), getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                return false;
            }

            // Text that is not a number throws NumberFormatException here, which the outer catch
            // turns into the err_msg1 toast.
            double h = Double.parseDouble(txt_horizontal_value.getText().toString());
            double v = Double.parseDouble(txt_vertical_value.getText().toString());

            if(h <= 0 || v <= 0) {
                Toast.makeText(getContext(), getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                return false;
            }
            // For example, h=3 and v=4 give applyDigit(3) + "/" + applyDigit(4).
            angle = DigitModule.applyDigit(h) +"/"+ DigitModule.applyDigit(v);
        }

        if(txt_draft_measure_filename.getText().toString().trim().isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
            return false;
        }
        else {
            String tempString = txt_draft_measure_filename.getText().toString().trim();
            // The name may not contain \ / : * ? " < > | or a dot, so it cannot leave the package
            // directory or carry its own extension. The empty branch is the accepted case.
            if(tempString.contains("\\")==false&&tempString.contains("/")==false&&tempString.contains(":")==false
                    &&tempString.contains("*")==false&&tempString.contains("?")==false&&tempString.contains("\"")==false
                    &&tempString.contains("<")==false&&tempString.contains(">")==false&&tempString.contains("|")==false
                    &&tempString.contains(".")==false) {

            }
            else {
                Toast.makeText(MainActivity.mainActivity,MainActivity.mainActivity.getString(R.string.err_msg11),Toast.LENGTH_SHORT).show();
                return false;
            }
            if(txt_draft_interval.getText().toString().isEmpty()) {
                Toast.makeText(getContext(), getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                return false;
            }
            // The interval must be strictly positive; as with the angle, non-numeric text gives
            // the same toast.
            draft_interval = Double.parseDouble( txt_draft_interval.getText().toString());
            if(draft_interval  <= 0) {
                Toast.makeText(getContext(), getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        } catch (NumberFormatException e) {
            Toast.makeText(getContext(), getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Repeats the connected branch of the OK click without validating again, so it relies on the
     * job name text and on the angle and draft_interval that CheckException last stored.
     */
    public void TotalStationConnected(){
        String temp_name = txt_draft_measure_filename.getText().toString().trim(); // Job Name
        if(jobCreate(temp_name, 0)) {
            mCallBack.reset_undo_redo(0);

            InputMethodManager mgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            MainActivity.datainfo = new DataPointInfo();
            MainActivity.OriginData = new DataPointInfo();
            MainActivity.ST = new StandPoint_Setting(MainActivity.mCtx);
            getActivity().onBackPressed();

            mCallBack.MoveDraftMarkingCheckMeasure(angle, draft_interval, axisType);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the two radio buttons exclusive by hand. Example: checking horizontal unchecks
        // degree, and that nested callback runs the degree case first, which enables the degree
        // field. Control then returns here and the horizontal case disables it again, so the
        // enable calls must stay after the setChecked call.
        switch(buttonView.getId()) {
            case R.id.rdb_degree_use:
                if(rdb_degree_use.isChecked()) rdb_horizontal_use.setChecked(false);
                txt_degree_value.setEnabled(true);;
                txt_horizontal_value.setEnabled(false);
                txt_vertical_value.setEnabled(false);
                break;
            case R.id.rdb_horizontal_use:
                if(rdb_horizontal_use.isChecked()) rdb_degree_use.setChecked(false);
                txt_degree_value.setEnabled(false);;
                txt_horizontal_value.setEnabled(true);
                txt_vertical_value.setEnabled(true);
                break;
        }
    }

    /**
     * Builds the path PackageDir/name plus ".csv" when type is 0. A new file sets the global
     * open-job name and path, updates the title, shows a toast and returns true. An existing file
     * hands off to fileDlg and returns false. Any exception shows the storage-access request and
     * returns false.
     */
    private boolean jobCreate(String tempPrjName, final int type) {//팝업창에 의한 job 생성
        final File jobfile;
        try{
            // type 0 creates a CSV job file, anything else has no extension
            String extension = "";
            if(type == 0) {
                extension = ".csv";
            }

            String fileDirectory = Constants.PackageDir +"/"+ tempPrjName + extension;
            jobfile = new File(fileDirectory);

            if (!jobfile.exists()) {
                jobfile.createNewFile(); // 생성

                Constants.opneJobName = tempPrjName;
                Constants.opneJobFileDir = Constants.PackageDir +"/"+ tempPrjName + extension;

                mCallBack.setMainTitle(Constants.opneJobName);

                Toast.makeText(mCtx,getString(R.string.create_success1),Toast.LENGTH_SHORT).show();
                return true;
            } else {
                // Falls through to return false, so callers stop; the dialog's yes button does the
                // hand-off itself.
                fileDlg(tempPrjName, extension, jobfile);
            }
        }catch(Exception e){
            MainActivity.mSAFClass.showRequst(mCtx);
        }
        return false;
    }
    /**
     * Asks whether to replace an existing job file. Yes deletes and recreates it empty, then runs
     * the same state reset and hand-off as the OK click. No only closes the dialog, leaving this
     * form on screen.
     */
    public void fileDlg(final String file_name, final String file_extension, final File jobfile){
        final Dialog dialog = new Dialog(mCtx);
        LayoutInflater inflater = (LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.custom_text_dialog, null);
        Button btn_ok = (Button)layout.findViewById(R.id.btn_OK);
        Button btn_cancel = (Button)layout.findViewById(R.id.btn_Cancel);
        TextView tv_title = (TextView)layout.findViewById(R.id.tv_title);
        TextView txt_msg = (TextView)layout.findViewById(R.id.txt_main);
        tv_title.setText(getString(R.string.guide));
        // The message is file_err1 + name + extension + file_err2, for example file_err1 +
        // "job1.csv" + file_err2.
        txt_msg.setText(getString(R.string.file_err1) + file_name + file_extension+getString(R.string.file_err2));
        btn_ok.setText(getString(R.string.yes));
        btn_cancel.setText(getString(R.string.no));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        View.OnClickListener oc =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_OK:
                        //파일 재생성 함./
                        try{
                            // A failure here shows the storage-access request and opens no job.
                            jobfile.delete();
                            jobfile.createNewFile(); // 생성
                        }catch (Exception e){
                            dialog.dismiss();
                            MainActivity.mSAFClass.showRequst(mCtx);
                            return;
                        }
                        // These are the same globals jobCreate sets for a new file, so later code
                        // sees the replaced file as the open job.
                        Constants.opneJobName = file_name;
                        Constants.opneJobFileDir = Constants.PackageDir +"/"+ file_name + file_extension;
                        mCallBack.setMainTitle(Constants.opneJobName);
                        dialog.dismiss();
                        mCallBack.reset_undo_redo(0);



                        InputMethodManager mgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        MainActivity.datainfo = new DataPointInfo();
                        MainActivity.OriginData = new DataPointInfo();
                        MainActivity.ST = new StandPoint_Setting(MainActivity.mCtx);
                        getActivity().onBackPressed();

                        mCallBack.MoveDraftMarkingCheckMeasure(angle, draft_interval, axisType);
                        break;
                    case R.id.btn_Cancel:
                        dialog.dismiss();
                        break;
                }
            }
        };
        btn_ok.setOnClickListener(oc);
        btn_cancel.setOnClickListener(oc);
        // Not cancelable, so only yes or no can close it.
        dialog.setCancelable(false);
        dialog.show();
    }

}
