/*
 * Fragment screen where the user names a file and saves it into Constants.PackageDir, as .csv for
 * the measured list or .des for the desired list. The static isMes and saveDES_List flags, set by
 * newInstance, choose the extension and which FileModules writer fills the file. Save checks the
 * name and asks through fileDlg before overwriting an existing file. createFile then creates and
 * writes the file, and after a measured save it also records the file as the open job and reports
 * it through the host's BlockSyncEventListener. The folder and extension buttons open
 * listPopUpDlg, a single-choice list that puts the chosen item's text on the button that opened
 * it.
 */
package kr.co.belteza.blocksync.File;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.R;

public class FileSaveFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "FILESAVE";
    private Button btn_Cancel,btn_OK,btn_extension,btn_folder;
    private EditText edit_name;
    Context mCtx;
    View mView;
    private Activity mAct;
    BlockSyncEventListener blockSyncEventListener;
    private ArrayList<String> extensionList;

    /**
     * Both flags are static, so every instance shares them and they hold whatever the last
     * newInstance call set; the Bundle passed as arguments carries neither.
     */
    static boolean isMes;
    static boolean saveDES_List = false;
    /**
     * This overload resets saveDES_List to false, so a desired (.des) save started through it
     * writes the measured list.
     */
    public static FileSaveFragment newInstance(boolean isMes) {
        Bundle args = new Bundle();
        FileSaveFragment fragment = new FileSaveFragment();
        fragment.setArguments(args);
        FileSaveFragment.isMes = isMes;
        saveDES_List = false;
        return fragment;
    }

    /**
     * saveDES_List matters only when isMes is false: true writes the desired list into the .des
     * file, and false writes the measured list.
     */
    public static FileSaveFragment newInstance(boolean isMes,boolean saveDES_List) {
        Bundle args = new Bundle();
        FileSaveFragment fragment = new FileSaveFragment();
        fragment.setArguments(args);
        FileSaveFragment.isMes = isMes;
        FileSaveFragment.saveDES_List = saveDES_List;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = getContext();
        // The host context must implement BlockSyncEventListener or this cast throws; createFile
        // reports through this listener.
        blockSyncEventListener = (BlockSyncEventListener) mCtx;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When a view is kept from an earlier pass, it is detached from its old parent before a
        // fresh one is inflated. If it has no parent, the cast call throws and the catch inflates
        // anyway, so every path ends with a new view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.file_save_fragment, container, false);
        } else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);

                mView = inflater.inflate(R.layout.file_save_fragment, container, false);
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.file_save_fragment, container, false);
            }
        }

        // Runs after every inflate, because the widget fields must point into the view just
        // returned.
        initView();

        return mView;
    }

    public void initView(){


        edit_name = (EditText) mView.findViewById(R.id.edt_name);        //edit text

        btn_folder = (Button) mView.findViewById(R.id.btn_folder);      //button
        btn_folder.setOnClickListener(this);
        btn_extension = (Button) mView.findViewById(R.id.btn_extension);      //button
        btn_extension.setOnClickListener(this);
        btn_OK = (Button) mView.findViewById(R.id.btn_save);         //button
        btn_OK.setOnClickListener(this);
        btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel);         //button
        btn_Cancel.setOnClickListener(this);


        extensionList = new ArrayList<>();

        // For desired saves the extension button is disabled and shows the .des label. The
        // extension actually used comes from isMes in onClick, not from the button text.
        if(isMes==false){
            btn_extension.setEnabled(false);
            btn_extension.setText(R.string.extension_des);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_folder:
                // Only subdirectories are listed. listFiles returns null when the path is not a
                // readable directory, which the null check below turns into an empty list. The
                // folder picked here only changes the button text; the save path always uses
                // Constants.PackageDir.
                File f = new File(Constants.APP_DOWNLOAD_URI.getPath());
                File[] files = f.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        if (file.isDirectory()) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                ArrayList<String> tempList = new ArrayList<>();
                if (files != null) {
                    for (File file : files) {
                        String fileNmae = file.getName();
                        tempList.add(fileNmae);
                    }
                }

                ShowitemListDialog(tempList, btn_folder);

                break;
            case R.id.btn_extension:
                ShowitemListDialog(extensionList, btn_extension);

                break;

            case R.id.btn_save:       //요거는 wc 에서 onBackPressed 받아야한다 그래야 fregment 가 제거된다
                // An empty name shows a toast and leaves the screen open without saving.
                if (edit_name.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.File_Name_msg), Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    String fileName =edit_name.getText().toString();
                    // Names with \ / : * ? " < > | or a dot are refused, so "job.csv" or "a/b"
                    // cannot be entered and the extension is always the one added below.
                    if (fileName.contains("\\") || fileName.contains("/") || fileName.contains(":") || fileName.contains("*") || fileName.contains("?") || fileName.contains("\"") || fileName.contains("<") || fileName.contains(">") || fileName.contains("|") || fileName.contains(".")) {
                        Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg11), Toast.LENGTH_SHORT).show();
                        return;
                    } else{
                        String extension  ="";
                        if(FileSaveFragment.isMes){
                            extension = ".csv";
                        }else{
                            extension = ".des";
                        }
                        // An existing file sends the user to the overwrite prompt. Otherwise the
                        // screen is left only when createFile returns true, so after a failure the
                        // user can correct the name and try again.
                        File jobFile = new File(Constants.PackageDir + "/" + fileName + extension);
                        if (jobFile.exists()) {
                            fileDlg(fileName, extension, jobFile);
                        } else {
                            if (createFile()) {
                                getActivity().onBackPressed();
                            }
                        }
                    }

                }
                break;
            case R.id.btn_Cancel:    //wc 에서 onBackPressed 받아야한다
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * When the fragment is no longer attached, getActivity is null and the runnable is dropped
     * without running.
     */
    protected void runOnActivitiesUiThread(Runnable runnable) {
        if (getActivity() != null)
            getActivity().runOnUiThread(runnable);
    }

    /**
     * The dialog is built and shown on the UI thread; any exception while building it is swallowed
     * and nothing is shown.
     */
    public void ShowitemListDialog(ArrayList<String> itemList, Button abdBtn) {
        runOnActivitiesUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileSaveFragment.listPopUpDlg aliveDialog = new FileSaveFragment.listPopUpDlg(getActivity(), itemList, abdBtn);
                    aliveDialog.show();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
    }

    /**
     * Returns false with the err_msg2 toast if the file already exists, which is why fileDlg
     * deletes the old file before calling here.
     */
    private boolean createFile() {
        File unwritten = null;
        try {
            String fileName = edit_name.getText().toString();
            String extension  ="";
            if(FileSaveFragment.isMes){
                extension = ".csv";
            }else{
                extension = ".des";
            }
            String FullName = Constants.PackageDir + "/" + fileName + extension;

            File jobFile = new File(FullName);
            if (jobFile.exists()) {
                Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg2), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (jobFile.createNewFile()) {
                    // unwritten marks a file that was created but not yet filled, so the catch
                    // deletes it if writing fails. It is cleared as soon as the writer returns, so
                    // a later failure in the measured branch keeps the written file but still
                    // shows file_save_fail and returns false.
                    unwritten = jobFile;
                    if(FileSaveFragment.isMes){      //mes 리스트 저장하는경우
                        FileModules.writeAllData(FullName,FileSaveFragment.isMes);
                        unwritten = null;
                        
                        // Only a .csv save makes the new file the open job: its name and path go
                        // into Constants, the title is updated, and commitExcelSheet and
                        // ST.Param_Setting are called.
                        Constants.opneJobName = fileName;
                        Constants.opneJobFileDir = FullName;
                        blockSyncEventListener.setMainTitle(Constants.opneJobName);
                        blockSyncEventListener.commitExcelSheet();
                        MainActivity.ST.Param_Setting(fileName);    //setting travers information
                    }else{

                        // Desired saves write the file only and leave the open job unchanged.
                        if(saveDES_List){      //DES - DES  (Desired 리스트 저장하는경우)
                            FileModules.writeDES_to_DES(FullName);
                        }else{      //MES - DES (Desired 리스트 저장하는경우)
                            FileModules.writeMES_to_DES(FullName);
                        }
                        unwritten = null;
                    }


                    // The message is the quoted file name and extension followed by the file_msg1
                    // text, shown through the listener.
                    String msg = "'" + fileName + extension + MainActivity.mainActivity.getString(R.string.file_msg1);
                    blockSyncEventListener.msgDlg("", msg, "");


                }


                return true;
            }
        } catch (Exception ex) {
            if (unwritten != null) {
                unwritten.delete();
            }
            Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.file_save_fail), Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * Asks whether to replace an existing file. It is not cancelable, so only the two buttons
     * close it.
     */
    public void fileDlg(String fileName, String extension, File jobFile) {
        final Dialog dialog = new Dialog(mCtx);
        LayoutInflater inflaterD = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutDlg = inflaterD.inflate(R.layout.custom_text_dialog, null);
        Button btnOk = layoutDlg.findViewById(R.id.btn_OK);
        Button btnCancel = layoutDlg.findViewById(R.id.btn_Cancel);
        TextView tv_title = layoutDlg.findViewById(R.id.tv_title);
        TextView txt_main = layoutDlg.findViewById(R.id.txt_main);

        tv_title.setText(getString(R.string.guide));
        txt_main.setText(getString(R.string.file_err1) + fileName + extension + getString(R.string.file_err2));
        btnOk.setText(getString(R.string.yes));
        btnCancel.setText(getString(R.string.no));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutDlg);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_OK:
                        try {
                            // The old file must be deleted first, or createFile finds it and
                            // refuses. The result of delete is not checked; if the file remains,
                            // createFile shows err_msg2 and returns false.
                            jobFile.delete();
                            if (createFile()) {
                                dialog.dismiss();
                                getActivity().onBackPressed();
                            }
                        } catch (Exception ex) {

                        }

                        // Runs on every path, so after a failed overwrite the dialog closes and
                        // the save screen stays open with createFile's toast.
                        dialog.dismiss();
                        break;
                    case R.id.btn_Cancel:
                        dialog.dismiss();
                        break;
                }

            }
        };

        btnOk.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);


        dialog.setCancelable(false);
        dialog.show();
    }


    // dropdown 메뉴 다이얼로그
    public class listPopUpDlg extends Dialog implements android.view.View.OnClickListener,
            AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        public static final String TAG = "DLG";
        Context mContext;
        itemListAdapter aadapter;
        ListView lv_adress;
        TextView tv_list_title;
        RadioGroup radioGroup;
        ImageButton btn_close;
        Button btn_ok, btn_cancel, tar_btn;
        /**
         * Position of the last row tapped.
         */
        int checkidx = 0;
        ArrayList<String> itemArray = null;

        /**
         * Text that OK puts on tar_btn. It is empty until a row is checked and goes back to empty
         * when the checked row is tapped again, so OK then clears the button's text.
         */
        String select_str = "";

        /**
         * An inner class, so it reaches the fragment's getActivity for the adapter. Back presses
         * and outside touches do not close it; only OK or cancel do.
         */
        public listPopUpDlg(Context context, ArrayList<String> itemArray, Button btn) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);

            setContentView(R.layout.list_popup_dialog);

            this.itemArray = new ArrayList<>();

            this.itemArray = itemArray;
            this.tar_btn = btn;

            InitView();
        }

        public void InitView() {
            lv_adress = (ListView) findViewById(R.id.lv_list);
            btn_ok = (Button) findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(this);
            btn_cancel = (Button) findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(this);
            tv_list_title = (TextView) findViewById(R.id.tv_list_title);
            // The title is the same string whichever button opened the list.
            tv_list_title.setText(getResources().getString(R.string.basic_Measure_method));
            aadapter = new itemListAdapter(getActivity(), 0, itemArray);
            lv_adress.setAdapter(aadapter);

            // Single-choice mode makes the ListView track one checked position, which getView
            // reads to draw each row.
            lv_adress.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv_adress.setOnItemClickListener(this);
            lv_adress.setOnItemLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    dismiss();
                    break;
                case R.id.btn_ok:
                    tar_btn.setText(select_str);
                    dismiss();
                    break;
            }

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Toggles the tapped row. All choices are cleared and this row is checked only if its
            // radio was unchecked. For example, tapping item 2 checks it and sets select_str to
            // item 2, and tapping it again leaves nothing checked and select_str empty. The redraw
            // then syncs every radio to the list's checked state.
            RadioButton radio = (RadioButton) view.findViewById(R.id.rdb_item);
            lv_adress.clearChoices();
            lv_adress.setItemChecked(position, !radio.isChecked());
            checkidx = position;
            select_str = lv_adress.isItemChecked(position) ? itemArray.get(checkidx) : "";
            aadapter.notifyDataSetChanged();
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning false leaves long presses unconsumed.
            return false;
        }

    }


    // 리스트 뷰 아답터
    private class itemListAdapter extends ArrayAdapter<String> {
        /**
         * The same list given to the superclass; the cast needs the caller to pass an ArrayList.
         */
        ArrayList<String> mItems;

        public itemListAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            mItems = (ArrayList<String>) objects;
        }


        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public String getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; callers here use positions, not ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_popup_details, null);
                holder = new ViewHolder();
                holder.rdb_item = (RadioButton) convertView.findViewById(R.id.rdb_item);
                // The radio is made neither focusable nor clickable so taps reach the list's
                // onItemClick instead of toggling the radio by itself.
                holder.rdb_item.setFocusable(false);
                holder.rdb_item.setClickable(false);
                holder.txt_item = (TextView) convertView.findViewById(R.id.txt_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Checked rows get the list_select color and others the gray selector. The radio is
            // set to match so onItemClick reads the current state on the next tap.
            boolean issel = ((ListView) parent).isItemChecked(position);
            if (issel) {
                holder.rdb_item.setBackgroundColor(getActivity().getResources().getColor(R.color.list_select));
            } else {
                holder.rdb_item.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_white_selector_gray));
            }
            holder.txt_item.setText(mItems.get(position));
            holder.rdb_item.setChecked(issel);
            return convertView;
        }

        /**
         * Caches the row's two child views in its tag so reused rows skip findViewById.
         */
        private class ViewHolder {
            TextView txt_item;
            RadioButton rdb_item;
        }
    }
}
