/*
 * Lists measurement files (.ems, .mes, .csv) or design files (.des) from Constants.PackageDir,
 * newest first, and loads the picked one into MainActivity's static data. The mode lives in the
 * static isMes and showlist fields that newInstance writes, so every instance shares them and the
 * last newInstance call decides what any instance shows. A tap stores the row in listIndex, and
 * the Open button hands it to openFile. openFile rebuilds the path from the row, resets the
 * matching DataPointInfo and undo history, reads through FileModules and notifies the host through
 * BlockSyncEventListener. A long press opens a delete confirmation that removes the file, relists
 * the folder and shows a result notice.
 */
package kr.co.belteza.blocksync.File;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import kr.co.belteza.blocksync.Algorithm.StandPoint_Setting;
import kr.co.belteza.blocksync.Analysis.DesignListDialog;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.File.Adapter.FileItemListAdapter;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.FunctionClass;
import kr.co.belteza.blocksync.R;

/**
 * 입력 또는 분석에 사용될 파일(MES, DES)을 불러오는 Fragment.
 * ListView를 통해 해당 폴더에서 현재 불러와야 할 파일 확장자에 따라 리스트를 구성하고(파일객체 배열로),
 * 리스트 아이템 선택 후 열기 버튼을 누르면 FileModules의 함수를 사용해 파일을 불러옴 (datainfo 객체 set).
 * MES 불러오기 시 해당 작업의 설정을 읽어옴.
 * 불러오기 성공 메시지, 파일 삭제 다이얼로그 등을 처리.
 */
public class FileLoadFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "FILELOAD";

    BlockSyncEventListener blockSyncEventListener;

    /**
     * Writes the static mode fields directly and leaves the argument Bundle empty. showlist is
     * forced false, so loading a design file opens no design list.
     */
    public static FileLoadFragment newInstance(boolean b) {
        Bundle args = new Bundle();
        FileLoadFragment fragment = new FileLoadFragment();
        fragment.setArguments(args);
        isMes = b;
        showlist = false;
        return fragment;
    }
    /**
     * Same as the one-argument form but also sets showlist, which decides whether openFile shows
     * DesignListDialog after a design file loads.
     */
    public static FileLoadFragment newInstance(boolean b, boolean show_list) {
        Bundle args = new Bundle();
        FileLoadFragment fragment = new FileLoadFragment();
        fragment.setArguments(args);
        isMes = b;
        showlist = show_list;
        return fragment;
    }

    static boolean isMes = false;  //파일 중 mes파일을 열었는지 des 파일을 열었는지 구분
    static boolean showlist = false;

    View mView;
    private FileItemListAdapter adapter;

    String pk_dir = "";
    /**
     * Row picked by the last tap or long press; -1 means nothing is selected, which the Open
     * button checks.
     */
    int listIndex = -1;

    private TextView tv_ext;

    private Button btn_folder,btn_Cancel,btn_Open;
    private ListView itemList;
    /**
     * One row per file, each holding five strings: [0] name without extension, [1] folder relative
     * to pk_dir, [2] modified time text, [3] size text from FunctionClass.byteCalculation, [4]
     * extension with its dot.
     */
    private ArrayList<ArrayList<String>> itemData;
    Context mCtx;
    private Activity mAct;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mCtx = getContext();
        // The hosting activity must implement BlockSyncEventListener, or this cast throws
        // ClassCastException.
        blockSyncEventListener = (BlockSyncEventListener)mCtx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both branches inflate a new view. The else branch first detaches the old view from its
        // parent, and if that throws (for example when getParent() returns null) the catch still
        // inflates, so initView always works on a fresh layout.
        if (mView == null) {
            mView = inflater.inflate(R.layout.file_load_fragment, container, false);
        } else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.file_load_fragment, container, false);
            }catch (Exception e){
                mView = inflater.inflate(R.layout.file_load_fragment, container, false);
            }
        }

        initView();

        return mView;
    }

    public void initView(){
        tv_ext = mView.findViewById(R.id.tv_ext);
        btn_Open = mView.findViewById(R.id.btn_Open);
        btn_Open.setOnClickListener(this);
        if(isMes) {
            tv_ext.setText(MainActivity.mainActivity.getString(R.string.load_mes_file));
        }else{
            tv_ext.setText(MainActivity.mainActivity.getString(R.string.load_des_file));
        }
        itemData = new ArrayList<>();
        itemList = mView.findViewById(R.id.list);
        adapter = new FileItemListAdapter(itemData, mCtx);
        itemList.setAdapter(adapter);

        btn_folder = mView.findViewById(R.id.btn_folder);
        btn_folder.setOnClickListener(this);
        btn_Cancel = mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);

        // This prefix is stripped from paths for display and added back when a row's path is
        // rebuilt. It ends with a slash, so a folder "Job" becomes pk_dir + "Job".
        pk_dir = MainActivity.mainActivity.getExternalFilesDir(null) + "/";

        // Fills itemData with a new list and binds a new adapter, replacing the one set just
        // above.
        FileListView(Constants.PackageDir);
        // Shows PackageDir with the pk_dir prefix removed, e.g. pk_dir + "Job" is shown as "Job".
        btn_folder.setText(Constants.PackageDir.replace(pk_dir, ""));

        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                listIndex = i;
            }
        });
        itemList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                listIndex = i;
                // Rebuilds the full path from the row: pk_dir "/a/files/", folder "Job", name "m1"
                // and extension ".csv" give "/a/files/Job/m1.csv".
                String path = pk_dir + itemData.get(i).get(1).toString() + "/" + itemData.get(i).get(0).toString() + itemData.get(i).get(4).toString();
                File jobfile = new File(path);
                fileDelDlg(itemData.get(i).get(0).toString(),jobfile);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

    private void openFile(int listIndex){
        // Same path rebuild as the long-press handler, from the row's folder, name and extension.
        String filePath = pk_dir + itemData.get(listIndex).get(1).toString() + "/" + itemData.get(listIndex).get(0).toString() + itemData.get(listIndex).get(4).toString();

        // The target DataPointInfo objects and the undo history are reset before reading, so
        // FileModules.readDataFrom fills fresh objects. Undo index 0 goes with the measurement
        // branch and 1 with the design branch.
        if(isMes) {
            MainActivity.datainfo = new DataPointInfo();
            MainActivity.OriginData = new DataPointInfo();
            blockSyncEventListener.reset_undo_redo(0);
        }else {
            MainActivity.datainfo_DGN = new DataPointInfo();
            blockSyncEventListener.reset_undo_redo(1);
        }

        FileModules.readDataFrom(filePath, isMes);

        if (isMes) {  //MES 파일을 열었을 때

            // The job name is the file name without its extension. It becomes the title and the
            // key that Param_Setting_Read uses below.
            Constants.opneJobName = itemData.get(listIndex).get(0).toString();
            Constants.opneJobFileDir = filePath;
            blockSyncEventListener.setMainTitle(Constants.opneJobName);
            blockSyncEventListener.commitExcelSheet();
            blockSyncEventListener.reset_undo_redo(0);
            Toast.makeText(mCtx, itemData.get(listIndex).get(0).toString() + itemData.get(listIndex).get(4).toString() + getString(R.string.file_load_success1), Toast.LENGTH_SHORT).show();
            MainActivity.ST = new StandPoint_Setting(MainActivity.mCtx);
            MainActivity.ST.Param_Setting_Read(Constants.opneJobName);

            // When the settings say the job is not converted, Beforedatainfo gets its own list
            // holding the same point objects as datainfo, taken right after loading.
            if (!MainActivity.ST.getIsconvert()){
                MainActivity.Beforedatainfo = new DataPointInfo();
                for (int i = 0; i < MainActivity.datainfo.pointlist.size(); i++){
                    MainActivity.Beforedatainfo.pointlist.add(MainActivity.datainfo.pointlist.get(i));
                }
            }
            getActivity().onBackPressed();
        } else {  //DES 파일을 열었을 때
            Toast.makeText(mCtx, itemData.get(listIndex).get(0).toString() + itemData.get(listIndex).get(4).toString() + getString(R.string.file_load_success2), Toast.LENGTH_SHORT).show();
            // Closes the fragment before the listener calls below, which rely on mCtx and
            // MainActivity rather than this fragment's views.
            getActivity().onBackPressed();
            blockSyncEventListener.getDesign_FileName(itemData.get(listIndex).get(0).toString());
            blockSyncEventListener.reset_undo_redo(1);

            // Calls disconnectPoint for each measured point index whose pointname_DGN entry is
            // non-empty. pointname_DGN is indexed up to Pointname's size, so it needs at least
            // that many entries.
            for (int i = 0; i < MainActivity.datainfo.Pointname.size(); i++) {
                if (!MainActivity.datainfo.pointname_DGN.get(i).equals("")) {
                    MainActivity.datainfo.disconnectPoint(i);
                }
            }
            blockSyncEventListener.commitExcelSheet();

            // True only when the two-argument newInstance asked for the list.
            if (showlist) {
                Dialog design_list_dlg = new DesignListDialog(MainActivity.mCtx, 0);
                design_list_dlg.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_Open:
                // listIndex stays -1 until a row is tapped and goes back to -1 after a delete.
                if (listIndex == -1) {  // 파일 리스트에서 파일을 선택하지 않았을 때
                    Toast.makeText(mCtx, getString(R.string.err_msg12), Toast.LENGTH_SHORT).show();
                } else {
                    openFile(listIndex);
                }
                break;
            case R.id.btn_Cancel:
                getActivity().onBackPressed();
                break;
        }
    }

    private void FileListView(String curDir) {
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Lowercasing with Locale.ROOT makes the match case-insensitive, so "DATA.CSV" is
                // accepted in measurement mode.
                String path = pathname.getName().toLowerCase(Locale.ROOT);
                if (isMes) {
                    return path.endsWith(".ems") || path.endsWith(".mes") || path.endsWith(".csv") ;
                } else {
                    return path.endsWith(".des");
                }
            }
        };

        // listFiles returns null when the folder can't be listed. Arrays.sort then throws, the
        // catch logs it, and the list shows no rows.
        File[] fileList = new File(curDir).listFiles(filter);
        itemData = new ArrayList<>();

        try {
            // 1. 정렬
            Arrays.sort(fileList, Comparator.comparingLong(File::lastModified).reversed());

            // 2. 파일이름 형식 변경 & 리스트에 담기
            for (File file : fileList) {
                ArrayList<String> temp = new ArrayList<>();
                // Month-day, a Korean AM/PM marker, then 12-hour time.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd a hh:mm", Locale.KOREA);
                String lastModify = sdf.format(new Date(file.lastModified()));

                // Splits only on the last dot, so "run.v2.csv" gives "run.v2" and "csv".
                String[] fileName = file.getName().split("\\.(?=[^.]*$)");
                temp.add(fileName[0]);
                temp.add(curDir.replace(pk_dir, ""));
                temp.add(lastModify);
                temp.add(FunctionClass.byteCalculation(String.valueOf(file.length())));
                temp.add("." + fileName[1]);

                itemData.add(temp);
            }

        } catch (Exception e) {
            Log.d("##er", e.getMessage());
        }
        // A new adapter is bound because itemData now points to a new list that the old adapter
        // doesn't hold.
        adapter = new FileItemListAdapter(itemData, mCtx);
        itemList.setAdapter(adapter);

        // The change notice is posted to the UI thread.
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * folderName is the row's file name without its extension. The message adds .csv or .des by
     * mode, not by the file's actual extension.
     */
    public void fileDelDlg(String folderName, File file){
        Dialog close_dlg = new Dialog(this.mCtx);
        String inflateService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater closeInflater = (LayoutInflater) this.mCtx.getSystemService(inflateService);
        View closeView = closeInflater.inflate(R.layout.custom_text_dialog, null);
        Button btn_ok = closeView.findViewById(R.id.btn_OK);
        Button btn_cancel = closeView.findViewById(R.id.btn_Cancel);

        TextView tv_title = closeView.findViewById(R.id.tv_title);
        TextView txt_main = closeView.findViewById(R.id.txt_main);
        String ext = "";
        if (isMes) {
            tv_title.setText(getString(R.string.measure_file_n) + " " + getString(R.string.delete));
            ext = ".csv";
        } else {
            tv_title.setText(getString(R.string.design_file_n) + " " + getString(R.string.delete));
            ext = ".des";
        }

        txt_main.setText("'" + folderName + ext + getString(R.string.file_del));

        btn_ok.setText(getString(R.string.yes));
        btn_cancel.setText(getString(R.string.no));

        close_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        close_dlg.setContentView(closeView);
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_OK:
                        try {
                            // The delete results here aren't checked.
                            file.delete();
                            // 측정 파일에 딸린 .set 설정 파일도 삭제
                            try {
                                // Strips a trailing .csv, .mes or .ems in any case, so "m1.CSV"
                                // gives "m1" and PackageDir/m1.set is removed. For a .des file
                                // nothing matches, so the whole name stays and "d1.des.set" is
                                // looked for.
                                String[] fileName = file.getName().split("(?i)\\.(csv|mes|ems)$");
                                File setFile = new File(Constants.PackageDir + "/" +fileName[0] + ".set");
                                if (setFile.exists()) {
                                    setFile.delete();
                                }
                            }catch (Exception e){

                            }
                            // Clears the selection, since the old index may now point at another
                            // file, then relists PackageDir.
                            listIndex = -1;
                            FileListView(Constants.PackageDir);
                            adapter = new FileItemListAdapter(itemData, mCtx);
                            itemList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            close_dlg.dismiss();
                            // The result notice opens only after the confirmation dialog is
                            // dismissed.
                            del_msg_dlg(folderName);

                        } catch (Exception ex) {
                            close_dlg.dismiss();
                        }
                        break;
                    case R.id.btn_Cancel:
                        close_dlg.dismiss();
                        break;
                }
            }
        };

        btn_ok.setOnClickListener(onClickListener);
        btn_cancel.setOnClickListener(onClickListener);
        // Not cancelable, so the dialog closes only through its Yes or No button.
        close_dlg.setCancelable(false);
        close_dlg.show();

    }

    /**
     * Single-button notice after a delete: Cancel is hidden and OK only dismisses.
     */
    public void del_msg_dlg(String folderName){
        Dialog close_dlg = new Dialog(this.mCtx);
        String inflateService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater closeInflater = (LayoutInflater) this.mCtx.getSystemService(inflateService);
        View closeView = closeInflater.inflate(R.layout.custom_text_dialog, null);
        Button btn_ok = closeView.findViewById(R.id.btn_OK);
        Button btn_cancel = closeView.findViewById(R.id.btn_Cancel);
        btn_cancel.setVisibility(View.GONE);
        TextView tv_title = closeView.findViewById(R.id.tv_title);
        TextView txt_main = closeView.findViewById(R.id.txt_main);
        String ext = "";
        if (isMes) {
            tv_title.setText(getString(R.string.measure_file_n) + " " + getString(R.string.delete));
            ext = ".csv";
        } else {
            tv_title.setText(getString(R.string.design_file_n) + " " + getString(R.string.delete));
            ext = ".des";
        }

        txt_main.setText("'" + folderName + ext + getString(R.string.file_del2));

        btn_ok.setText(getString(R.string.OK));

        close_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        close_dlg.setContentView(closeView);
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_OK:
                        close_dlg.dismiss();
                        break;
                }
            }
        };

        btn_ok.setOnClickListener(onClickListener);
        btn_cancel.setOnClickListener(onClickListener);
        close_dlg.setCancelable(false);
        close_dlg.show();

    }

}
