/*
 * Lets the user name a new measurement job, pick one of three measurement methods, create the job
 * file, and open the measurement screen. The flow goes like this: onCreateView inflates the layout
 * and InitView wires the buttons. The method button opens listPopUpDlg, which writes the chosen
 * index into the outer field Type_. OK checks the name, then calls jobCreate, which either creates
 * the file under Constants.PackageDir or defers to fileDlg to ask about overwriting. Both success
 * paths reset static state in Constants and MainActivity and replace this screen with
 * BasicMeasureFragment.newInstance(1, Type_).
 */
package kr.co.belteza.blocksync.Measure;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.belteza.blocksync.Algorithm.StandPoint_Setting;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.CustomShardPreference;
import kr.co.belteza.blocksync.R;

/**
 * The host activity must implement BlockSyncEventListener, because onCreate casts the context to
 * it; any other host throws ClassCastException when the fragment is created.
 */
public class BasicMeasureFileFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "BASICMEASUREFILE";
    Context mCtx;
    BlockSyncEventListener blockSyncEventListener;
    View mView;
    EditText btn_survey_filename;
    Button btn_survey_type;
    Button btn_OK;
    Button btn_Cancel;
    /**
     * Index of the chosen measurement method (0, 1 or 2). It is shared with the inner dialog,
     * which writes it directly, and it is passed to BasicMeasureFragment when the job opens.
     */
    int Type_ = 0;
    CustomShardPreference cspf = null;

    public static BasicMeasureFileFragment newInstance(){
        Bundle args = new Bundle();
        BasicMeasureFileFragment fragment = new BasicMeasureFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = getContext();
        blockSyncEventListener = (BlockSyncEventListener) mCtx;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every branch ends with a freshly inflated view and a new InitView call. A cached mView
        // is first detached from its old parent. If it has no parent, the cast call throws
        // NullPointerException, and the catch block inflates the same way.
        if (mView == null) {
            mView = inflater.inflate(R.layout.basic_measure_file_fragment, container, false);
            InitView();
        } else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.basic_measure_file_fragment, container, false);
                InitView();
            } catch (Exception ex) {
                mView = inflater.inflate(R.layout.basic_measure_file_fragment, container, false);
                InitView();
            }
        }
        return mView;
    }

    /**
     * Must run only after mView is inflated, since every lookup goes through mView; it rebinds all
     * three buttons to this fragment as listener.
     */
    public void InitView(){
        btn_survey_filename = (EditText) mView.findViewById(R.id.btn_survey_filename);
        btn_survey_type = (Button) mView.findViewById(R.id.btn_survey_type);
        btn_survey_type.setOnClickListener(this);
        btn_survey_type.setText(getResources().getString(R.string.basic_Measure_method1));
        btn_survey_filename = (EditText) mView.findViewById(R.id.btn_survey_filename);
        btn_OK = (Button) mView.findViewById(R.id.btn_OK);
        btn_OK.setOnClickListener(this);
        btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three buttons share this listener and are told apart by view id.
        int viewId = v.getId();
        switch (viewId){
            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;
            case R.id.btn_OK:
                // Stops if the method button text is empty; InitView normally fills it with the
                // first method's label.
                if(btn_survey_type.getText().toString().equals("")){
                    Toast.makeText(getActivity(), getResources().getString(R.string.basic_Measure_msg),Toast.LENGTH_SHORT).show();
                    return;
                }

                // The raw-text check catches an empty field. The trimmed check below catches names
                // made only of spaces; for example, "   " trims to "" and shows err_msg1.
                if(btn_survey_filename.getText().toString().equals("")){
                    Toast.makeText(getActivity(),getResources().getString(R.string.File_Name_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
                String jobName = btn_survey_filename.getText().toString().trim();

                if(jobName.equals("")){
                    Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                }else if(jobName.contains("\\") || jobName.contains("/") || jobName.contains(":") ||
                        jobName.contains("*") || jobName.contains("?") || jobName.contains("\"") ||
                        jobName.contains("<") || jobName.contains(">") || jobName.contains("|") || jobName.contains(".")) {
                    Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg11), Toast.LENGTH_SHORT).show();
                }else {
                    // A false result covers both a failed create and an existing file. In the
                    // existing-file case the overwrite dialog performs its own reset and
                    // navigation, so nothing more happens here.
                    boolean result = jobCreate(jobName,0);
                    if(result){
                        // Clears the shared measurement state before the new job opens; the
                        // measurement fragment starts from these fresh DataPointInfo objects and a
                        // new StandPoint_Setting.
                        blockSyncEventListener.reset_undo_redo(0);
                        Constants.MenuType =1;
                        Constants.indirect_value = 0;
                        Constants.continueType =0;
                        MainActivity.ST = new StandPoint_Setting(MainActivity.mCtx);
                        MainActivity.datainfo = new DataPointInfo();
                        MainActivity.OriginData = new DataPointInfo();
                        MainActivity.Beforedatainfo = new DataPointInfo();
                        Constants.OffsetBack = false;
                        // The activity is asked to go back from this screen first, and only then
                        // is the measurement fragment put in place.
                        getActivity().onBackPressed();
                        MainActivity.ReplaceFragment(BasicMeasureFragment.newInstance(1, Type_), true, "BASICMEASURE", 0, R.string.basic_Measure);
                    }
                }
                break;
            case R.id.btn_survey_type:
                ShowitemListDialog();
                break;
        }
    }

    /**
     * Returns true only when a new file was actually created here. For an existing file it returns
     * false right away, while the overwrite dialog is still open.
     */
    private boolean jobCreate(String opneJobName, final int newFile) {
        boolean result = false;
        try {
            String jobNames = "";
            // type 0 creates a .csv job file, anything else has no extension
            if(newFile == 0){
                jobNames = ".csv";
            }else{
                jobNames = "";
            }

            // The path is PackageDir, a slash, the name and the extension; for example, "site1"
            // with type 0 gives PackageDir + "/site1.csv".
            final File jobfile = new File(Constants.PackageDir+"/"+opneJobName+jobNames);
            if(!jobfile.exists()){
                jobfile.createNewFile();
                Constants.opneJobName = opneJobName; // 작업이름 설정
                Constants.opneJobFileDir = Constants.PackageDir+"/"+opneJobName+jobNames; // 작업 파일 설정
                // The job name and path are stored in Constants before the title is set, so
                // anything that reads Constants after this call sees the new job.
                blockSyncEventListener.setMainTitle(Constants.opneJobName);
                result = true;
                Toast.makeText(mCtx, getString(R.string.create_success1), Toast.LENGTH_SHORT).show();
            }else{
                fileDlg(opneJobName, jobNames, jobfile);
            }
        }catch (Exception ex){
            MainActivity.mSAFClass.showRequst(mCtx);
        }
        return result;
    }

    /**
     * Shows a yes/no prompt whose message is file_err1 + name + extension + file_err2. Yes
     * truncates the file by deleting and recreating it, then performs the same job switch as
     * onClick.
     */
    public void fileDlg(final String file_name, final String file_extension, final File jobfile){

        final Dialog dlg = new Dialog(mCtx);
        final LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View fileDialog = inflater.inflate(R.layout.custom_text_dialog, null);

        Button ok = (Button) fileDialog.findViewById(R.id.btn_OK);
        Button cancel = (Button) fileDialog.findViewById(R.id.btn_Cancel);
        TextView tv_title = (TextView) fileDialog.findViewById(R.id.tv_title);
        TextView txt_main = (TextView) fileDialog.findViewById(R.id.txt_main);

        tv_title.setText(getString(R.string.guide));
        txt_main.setText(getString(R.string.file_err1)+file_name+file_extension+getString(R.string.file_err2));
        ok.setText(getString(R.string.yes));
        cancel.setText(getString(R.string.no));

        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(fileDialog);

        // One listener serves both dialog buttons, chosen by view id.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_OK:
                        // overwrite the existing job file
                        try {
                            jobfile.delete();
                            jobfile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            dlg.dismiss();
                            MainActivity.mSAFClass.showRequst(mCtx);
                            return;
                        }
                        Constants.opneJobName = file_name; // 작업이름 설정
                        Constants.opneJobFileDir = Constants.PackageDir+"/"+file_name+file_extension; // 작업 파일 설정
                        blockSyncEventListener.setMainTitle(Constants.opneJobName);
                        Toast.makeText(mCtx, getString(R.string.create_success1), Toast.LENGTH_SHORT).show();
                        dlg.dismiss();
                        // This path also resets datainfo_DGN and commits the Excel sheet, which
                        // the new-file path in onClick does not do.
                        blockSyncEventListener.reset_undo_redo(0);
                        Constants.MenuType =1;
                        Constants.indirect_value = 0;
                        Constants.continueType = 0;
                        Constants.OffsetBack = false;
                        MainActivity.ST = new StandPoint_Setting(MainActivity.mCtx);
                        MainActivity.datainfo = new DataPointInfo();
                        MainActivity.OriginData = new DataPointInfo();
                        MainActivity.datainfo_DGN = new DataPointInfo();
                        MainActivity.Beforedatainfo = new DataPointInfo();
                        blockSyncEventListener.commitExcelSheet();
                        getActivity().onBackPressed();
                        MainActivity.ReplaceFragment(BasicMeasureFragment.newInstance(1,Type_), true, "BASICMEASURE", 0, R.string.basic_Measure);
                        break;
                    case R.id.btn_Cancel:
                        dlg.dismiss();
                        break;
                }
            }
        };
        ok.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        // With cancel disabled, the back key cannot dismiss the prompt; the user has to answer yes
        // or no.
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * Posts the action to the UI thread only while the fragment is attached; if getActivity() is
     * null, the action is dropped without running.
     */
    protected void runOnActivitiesUiThread(Runnable action) {
        if(getActivity() != null)
            getActivity().runOnUiThread(action);
    }

    /**
     * The dialog is built inside the posted runnable, and any exception from building or showing
     * it is caught and discarded, so a failure shows nothing.
     */
    public void ShowitemListDialog(){
        runOnActivitiesUiThread(new Runnable() {
            @Override
            public void run() {
                listPopUpDlg dlg;
                try {
                    dlg = new listPopUpDlg(getActivity());
                    dlg.show();
                }catch (Exception ex){
                    ex.getMessage();
                }
            }
        });
    }

    /**
     * Single-choice dialog listing the three measurement methods. It writes the chosen index
     * straight into Type_, and the method button text changes only when OK is pressed; Cancel puts
     * Type_ back.
     */
    public class listPopUpDlg extends Dialog implements android.view.View.OnClickListener, ListView.OnItemClickListener,
            android.widget.AdapterView.OnItemLongClickListener {
        public static final String TAG = "DLG";
        Context mContext;
        RadioGroup radioGroup;

        itemListAdapter aadapter;
        ImageButton btn_close;
        Button btn_ok;
        Button btn_cancel;
        TextView tv_list_title;
        ListView lv_adress;
        /**
         * Last tapped row position, copied into Type_ on every tap.
         */
        int checkidx = 0;
        /**
         * Snapshot of Type_ taken when the dialog is constructed; Cancel restores it because row
         * taps have already changed Type_.
         */
        int initialType = Type_;
        ArrayList<String> itemArray = null;
        /**
         * Label that OK copies onto the method button; it starts as the label of the preselected
         * row.
         */
        String select_str = "";

        /**
         * setContentView must come before InitView, since InitView finds its views in this layout.
         * Both touch-outside and back-key cancelling are disabled, so only the two buttons close
         * the dialog.
         */
        public listPopUpDlg(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            setContentView(R.layout.list_popup_dialog);
            InitView();
        }

        public void InitView() {

            lv_adress = (ListView) findViewById(R.id.lv_list);
            btn_ok = (Button) findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(this);
            btn_cancel = (Button) findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(this);
            tv_list_title = (TextView) findViewById(R.id.tv_list_title);
            tv_list_title.setText(getResources().getString(R.string.basic_Measure_method));
            itemArray = new ArrayList<>();
            itemArray.add(getResources().getString(R.string.basic_Measure_method1));
            itemArray.add(getResources().getString(R.string.basic_Measure_method2));
            itemArray.add(getResources().getString(R.string.basic_Measure_method3));

            // Resource id 0 is passed because getView inflates list_popup_details itself and never
            // uses the ArrayAdapter's own layout.
            aadapter = new itemListAdapter(getActivity(), 0, itemArray);
            lv_adress.setAdapter(aadapter);

            lv_adress.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv_adress.setOnItemClickListener(this);
            lv_adress.setOnItemLongClickListener(this);

            // Preselects the row matching the current Type_. Any value other than 0 or 1 selects
            // the third row.
            if (Type_ == 0) {
                lv_adress.setItemChecked(0, true);
                select_str = getResources().getString(R.string.basic_Measure_method1);
            } else if(Type_ == 1){
                lv_adress.setItemChecked(1, true);
                select_str = getResources().getString(R.string.basic_Measure_method2);
            } else {
                lv_adress.setItemChecked(2, true);
                select_str = getResources().getString(R.string.basic_Measure_method3);
            }

        }

        @Override
        public void onClick(View view) {
            int index = view.getId();
            switch (index){
                case R.id.btn_cancel:
                    Type_ = initialType;
                    dismiss();
                    break;
                case R.id.btn_ok:
                    // The checked count can be zero after a row is tapped a second time (see
                    // onItemClick). OK then shows a toast and keeps the dialog open.
                    if (lv_adress.getCheckedItemCount() == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.basic_Measure_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        btn_survey_type.setText(select_str);
                        dismiss();
                    }
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.rdb_item);
            lv_adress.clearChoices();
            lv_adress.setItemChecked(position, !radioButton.isChecked());
            checkidx = position;
            Type_ = checkidx;
            select_str = itemArray.get(checkidx);
            aadapter.notifyDataSetChanged();
        }

        /**
         * Returns false, so long presses are not consumed and have no effect here.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return false;
        }
    }

    /**
     * Serves the method labels from mItems, the same list given to the superclass, and draws each
     * row as a radio button plus text. Each row's checked state comes from the ListView, not from
     * the adapter.
     */
    private class itemListAdapter extends ArrayAdapter<String>{
        ArrayList<String> mItems;
        public itemListAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            mItems = (ArrayList<String>)objects;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Nullable
        @Override
        public String getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the selection logic relies on positions, not ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New row views are built once and cached through ViewHolder tags; recycled views
            // reuse the cached child references.
            if (convertView == null)            {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.list_popup_details, null);

                holder = new ViewHolder();
                holder.rdb_item = (RadioButton)convertView.findViewById(R.id.rdb_item);
                // Keeping the radio button non-focusable and non-clickable lets taps reach the
                // ListView's item click handler instead of toggling the button directly.
                holder.rdb_item.setFocusable(false);
                holder.rdb_item.setClickable(false);
                holder.txt_item = (TextView)convertView.findViewById(R.id.txt_item);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            // The parent is cast to ListView to read the checked state, so this adapter must only
            // be attached to a ListView. A checked row gets the list_select color, and an
            // unchecked row gets the gray selector drawable.
            ListView listview =  (ListView)parent;
            boolean res = listview.isItemChecked(position);
            if(res){
                holder.rdb_item.setBackgroundColor(getActivity().getResources().getColor(R.color.list_select));
            }else{
                holder.rdb_item.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_white_selector_gray));
            }
            holder.txt_item.setText(mItems.get(position));
            holder.rdb_item.setChecked(res);

            return convertView;
        }

        private class ViewHolder{
            RadioButton rdb_item;
            TextView txt_item;
        }
    }
}
