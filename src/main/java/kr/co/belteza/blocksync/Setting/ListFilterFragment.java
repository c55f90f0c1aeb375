/*
 * Configures and applies a filter that flags points whose measured position differs from the
 * design position by at least a reference value. The user picks an error type through
 * listPopUpDlg: length, X, Y or Z, as indices 0 to 3. The reference value is typed into an
 * EditText. On OK the type and value are checked and stored in both preferences and Constants;
 * setFilter then walks MainActivity.datainfo and sets each point's filter flag before the fragment
 * is removed and the host is asked to commit the Excel sheet. The list order, getType, setType and
 * setFilter all give the same meaning to each index.
 */
package kr.co.belteza.blocksync.Setting;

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

import solleNor.OutDouble;

import java.util.ArrayList;
import java.util.List;

import kr.co.belteza.blocksync.Algorithm.CalAlgorithm;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.CustomShardPreference;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.Point3d;

public class ListFilterFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "LISTFILTER";
    Context context;
    CustomShardPreference cspf;
  
    private Button btn_error;
    private EditText deviation;

    private ArrayList<String> errorList;

    private Button btn_OK;
    private Button btn_Cancel;
    
    View mView;
    /**
     * Type index left by the latest getType call; onClick passes it to saveFilterSetting.
     */
    int temp_idx = 0;
    String tempType = "";
    /**
     * Overwritten by getREF_Bol only when the entered text parses.
     */
    double REF_Value = 0.0; //기준값

    private BlockSyncEventListener blockSyncEventListener;

    public static ListFilterFragment newInstance() {
        Bundle b = new Bundle();
        ListFilterFragment f = new ListFilterFragment();
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // The host activity must implement BlockSyncEventListener, or this cast throws
        // ClassCastException.
        blockSyncEventListener = (BlockSyncEventListener) context;

        cspf = new CustomShardPreference(MainActivity.mainActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Every path ends with a fresh inflation. A kept view is detached from its old parent
        // first, and a view with no parent makes the removal throw into the catch.
        if(mView == null) {
            mView = inflater.inflate(R.layout.setting_list_filter_fragment, container, false);
        } else { // mView is not null
            try {
                ((ViewGroup)mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.setting_list_filter_fragment, container, false);
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.setting_list_filter_fragment, container, false);
            }
        }

        initView();
        return mView;
    }

    public void initView(){
        deviation = mView.findViewById(R.id.deviation);

        btn_error = mView.findViewById(R.id.btn_error);
        btn_error.setOnClickListener(this);

        btn_OK = mView.findViewById(R.id.btn_OK);
        btn_Cancel = mView.findViewById(R.id.btn_Cancel);
        btn_OK.setOnClickListener(this);
        btn_Cancel.setOnClickListener(this);

        // Positions 0 to 3 must match the indices used by getType, setType, Constants.filterType
        // and setFilter.
        errorList = new ArrayList<>();
        errorList.add(getResources().getString(R.string.length_error));
        errorList.add(getResources().getString(R.string.X_error));
        errorList.add(getResources().getString(R.string.Y_error));
        errorList.add(getResources().getString(R.string.Z_error));

        // Both fields start from the values held in Constants, not from preferences. The reference
        // is shown in the double's string form, for example "0.0".
        btn_error.setText(setType());
        deviation.setText(setREF_Val()+"");
    }

    /**
     * Maps the button text back to its index by comparing it with the same strings used to build
     * errorList, and returns -1 when none match, for example when setType produced an empty label.
     * It also leaves the result in temp_idx, which onClick relies on.
     */
    private int getType() {
        String bt = btn_error.getText().toString();

        int typeIdx;

        if(bt.equals(getString(R.string.length_error))) {
            typeIdx = 0;
        } else if(bt.equals(getString(R.string.X_error))) {
            typeIdx = 1;
        } else if(bt.equals(getString(R.string.Y_error))) {
            typeIdx = 2;
        } else if(bt.equals(getString(R.string.Z_error))) {
            typeIdx = 3;
        } else {
            typeIdx = -1;
        }
        temp_idx = typeIdx;
        return typeIdx;
    }

    private String setType() {
        String typeStr = "";
        // Any filterType outside 0 to 3 gives an empty label, which getType later turns into -1.
        typeStr = Constants.filterType == 0 ? getString(R.string.length_error) :
                Constants.filterType == 1 ? getString(R.string.X_error) :
                        Constants.filterType == 2 ? getString(R.string.Y_error) :
                                Constants.filterType == 3 ? getString(R.string.Z_error) : "";
        return typeStr;
    }

    /**
     * Returns true when parsing fails, as with empty or non-numeric text, and false on success.
     */
    private boolean getREF_Bol() {
        try {
            REF_Value =  Double.parseDouble(deviation.getText().toString());
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Takes the current reference from Constants for display.
     */
    private double setREF_Val() {
        double res;
        res = Constants.filteREF_Val;
        return res;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_OK:
                // The type is checked before the value, so a missing type is reported even when
                // the value is also invalid.
                if (getType() == -1) { //타입 선택 안함
                    Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg4), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (getREF_Bol()) { //기준값 입력 안함
                    Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg5), Toast.LENGTH_SHORT).show();
                    break;
                }
                // saveFilterSetting must run before setFilter, because setFilter reads the type
                // and reference from Constants rather than from arguments.
                saveFilterSetting(temp_idx, REF_Value);
                setFilter();
                MainActivity.RemoveFragment(ListFilterFragment.this);
                blockSyncEventListener.commitExcelSheet();

                break;
            case R.id.btn_Cancel:
                // Cancel stores nothing and leaves the existing filter flags as they were.
                getActivity().onBackPressed();

                break;
            case R.id.btn_error:
                ShowitemListDialog(errorList, btn_error);

                break;

            default:
                break;
        }
    }

    /**
     * Recomputes the filter flag of every point by index. pointname_DGN and pointlist_DGN are read
     * with the same i as pointlist, so they need at least as many entries. A point whose design
     * name is empty is never flagged. The method always sets Constants.useFilter and returns true,
     * even when no point was flagged.
     */
    private boolean setFilter() {
        // 각 점의 필터 여부를 설정한 뒤 useFilter 설정
        if (Constants.filterType == 0) {//방향과 관계없이 초과시 오차범위 에러로 정함
            for (int i = 0; i < MainActivity.datainfo.pointlist.size(); i++) {
                if (!MainActivity.datainfo.pointname_DGN.get(i).equals("")) {
                    ArrayList<OutDouble> pintdst = new ArrayList<>();
                    ArrayList<Point3d> point = new ArrayList<>();

                    Point3d target_pt = new Point3d();
                    target_pt.setX(MainActivity.datainfo.pointlist.get(i).x);
                    target_pt.setY(MainActivity.datainfo.pointlist.get(i).y);
                    target_pt.setZ(MainActivity.datainfo.pointlist.get(i).z);
                    point.add(target_pt);

                    Point3d target_pt_dgn = new Point3d();
                    target_pt_dgn.setX(MainActivity.datainfo.pointlist_DGN.get(i).x);
                    target_pt_dgn.setY(MainActivity.datainfo.pointlist_DGN.get(i).y);
                    target_pt_dgn.setZ(MainActivity.datainfo.pointlist_DGN.get(i).z);
                    point.add(target_pt_dgn);
                    // The first entry of pintdst after this call is taken as the length error
                    // between the measured point and the design point.
                    CalAlgorithm.GetDistance(point, pintdst);

                    // The error is multiplied by 10 before it is compared with the reference. For
                    // example, an error of 0.35 gives 3.5, which is flagged against a reference of
                    // 3.0 but not against 4.0.
                    if ((Math.abs(pintdst.get(0).getValue() * 10)) >= Constants.filteREF_Val) {
                            MainActivity.datainfo.editFilter(i, true);
                    } else {
                        MainActivity.datainfo.editFilter(i, false);
                    }
                } else {
                    MainActivity.datainfo.editFilter(i, false);
                }
            }
        } else { //축별
            for (int i = 0; i < MainActivity.datainfo.pointlist.size(); i++) {
                if (!MainActivity.datainfo.pointname_DGN.get(i).equals("")) {
                    double R_axis = 0;
                    double H_axis = 0;
                    // Type 1 picks X and type 2 picks Y; every other non-zero type falls through
                    // to Z.
                    if (Constants.filterType == 1) {
                        R_axis = MainActivity.datainfo.pointlist.get(i).x;
                        H_axis = MainActivity.datainfo.pointlist_DGN.get(i).x;
                    } else if (Constants.filterType == 2) {
                        R_axis = MainActivity.datainfo.pointlist.get(i).y;
                        H_axis = MainActivity.datainfo.pointlist_DGN.get(i).y;
                    } else {
                        R_axis = MainActivity.datainfo.pointlist.get(i).z;
                        H_axis = MainActivity.datainfo.pointlist_DGN.get(i).z;
                    }

                    // Uses the same scaling by 10 as the length case. For example, X values of
                    // 10.12 and 10.00 differ by 0.12, which gives 1.2 and is flagged against a
                    // reference of 1.0.
                    if (((Math.abs(R_axis - H_axis)))*10 >= Constants.filteREF_Val) {
                        MainActivity.datainfo.editFilter(i, true);
                    } else {
                        MainActivity.datainfo.editFilter(i, false);
                    }
                } else {
                    MainActivity.datainfo.editFilter(i, false);
                }
            }
        }

        Constants.useFilter = true;

        return true;
    }

    /**
     * Does nothing once the fragment is detached, because getActivity() then returns null.
     */
    protected void runOnActivitiesUiThread(Runnable ac) {
        if (getActivity() != null)
            getActivity().runOnUiThread(ac);
    }

    /**
     * Any exception while building or showing the dialog is caught and dropped, so no dialog
     * appears and nothing is reported.
     */
    public void ShowitemListDialog(final ArrayList<String> itemList, final Button btn) {
        runOnActivitiesUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    listPopUpDlg dlg = new listPopUpDlg(getActivity(), itemList, btn);
                    dlg.show();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
    }

    /**
     * Modal picker for the error type. checkidx is -1 until a tap leaves a row checked, select_str
     * holds the chosen label, and idx holds the most recently tapped row.
     */
    public class listPopUpDlg extends Dialog implements AdapterView.OnItemClickListener,
            AdapterView.OnItemLongClickListener,
            View.OnClickListener{
        public static final String TAG = "DLG";

        Button btn_ok,btn_cancel;
        ImageButton btn_close;
        TextView tv_list_title;

        ListView lv_adress;
        itemListAdapter aadapter;
        RadioGroup radioGroup;
        int checkidx = -1; // 체크된아이템 값 없으면 -1
        ArrayList<String> itemArray = null;
        String select_str = "";
        int idx = 0;
        Button tar_btn;

        Context mContext;

        /**
         * The window feature must be requested before setContentView, and InitView needs the
         * content view to exist. The dialog ignores outside taps and the back key.
         */
        public listPopUpDlg(Context context, ArrayList<String> itemArray, Button tar_btn) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setCanceledOnTouchOutside(false); // 외부 터치 차단
            setCancelable(false) ;
            setContentView(R.layout.list_popup_dialog);
            this.itemArray = new ArrayList<>();
            this.itemArray = itemArray;
            this.tar_btn = tar_btn;
            InitView();
        }

        public void InitView() {
            lv_adress = (ListView) findViewById(R.id.lv_list);
            btn_ok = (Button) findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(this);
            btn_cancel = (Button) findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(this);

            tv_list_title = (TextView) findViewById(R.id.tv_list_title);
            tv_list_title.setText(getResources().getString(R.string.filter_type1));

            aadapter = new itemListAdapter(getActivity(), 0, itemArray);
            lv_adress.setAdapter(aadapter);
            lv_adress.setChoiceMode(ListView.CHOICE_MODE_SINGLE); // RadioButton 클릭기능을 위함
            lv_adress.setOnItemClickListener(this);
            lv_adress.setOnItemLongClickListener(this);


            // Reads the outer fragment's btn_error rather than tar_btn to find the current type,
            // and any unmatched text falls back to the length row. The row is checked with
            // setItemChecked rather than a simulated tap, so checkidx stays -1 and pressing OK
            // without tapping leaves the button text unchanged.
            String tp = btn_error.getText().toString();
            if (tp.equals(getString(R.string.X_error))) {
                select_str = getString(R.string.X_error);
                idx = 1;
            } else if (tp.equals(getString(R.string.Y_error))) {
                select_str = getString(R.string.Y_error);
                idx=2;
            } else if (tp.equals(getString(R.string.Z_error))) {
                select_str = getString(R.string.Z_error);
                idx = 3;
            } else {
                select_str = getString(R.string.length_error);
                idx = 0;
            }
            lv_adress.setItemChecked(idx, true);

            aadapter.notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.btn_ok:

                    // A value of -1 means no tap has left a row checked, so the button keeps its
                    // text.
                    if(checkidx >= 0){
                        tar_btn.setText(select_str);
                    }
                    dismiss();

                    break;
                case R.id.btn_cancel:


                    dismiss();

                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int idx, long id) {
            // Records the tapped row even when the tap unchecks it.
            this.idx = idx;
            RadioButton rad = (RadioButton) v.findViewById(R.id.rdb_item);

            // Clearing first keeps at most one row checked. Tapping the checked row again leaves
            // no row checked and sets checkidx to -1.
            lv_adress.clearChoices();
            lv_adress.setItemChecked(idx, !rad.isChecked());
            if (rad.isChecked()) { // 내가 이미 선택한 아이템을 다시 눌렀을때
                checkidx = -1;
            } else {
                checkidx = idx;
                select_str = itemArray.get(idx);
            }
            aadapter.notifyDataSetChanged();
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    }

    /**
     * Draws each row as a radio button plus text. The checked state is taken from the ListView,
     * not stored in the adapter.
     */
    private class itemListAdapter extends ArrayAdapter<String> {
        ArrayList<String> mItems;
        public itemListAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            // The cast assumes the caller passes an ArrayList; any other List type throws
            // ClassCastException.
            mItems = (ArrayList<String>)objects;
        }
        private class ViewHolder {
            RadioButton rdb_item;
            TextView txt_item;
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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = convertView;
            ViewHolder holder;
            if(result == null) {
                LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                result = vi.inflate(R.layout.list_popup_details, null);
                holder = new itemListAdapter.ViewHolder();
                holder.rdb_item = (RadioButton)result.findViewById(R.id.rdb_item);
                // The radio is made non-focusable and non-clickable so taps go to the ListView's
                // item click handler.
                holder.rdb_item.setFocusable(false);
                holder.rdb_item.setClickable(false);
                holder.txt_item = (TextView)result.findViewById(R.id.txt_item);
                result.setTag(holder);
            } else
                holder = (itemListAdapter.ViewHolder)result.getTag();

            // Assumes the parent is a ListView, which holds for lv_adress.
            ListView adps =  ((ListView) parent);
            boolean cType = adps.isItemChecked(position);

            if(cType){ // 체크여부에 따라 해당 아이템 색상, 아이콘 변경
                holder.rdb_item.setBackgroundColor(getActivity().getResources().getColor(R.color.list_select));
            }
            else{
                holder.rdb_item.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_white_selector_gray));
            }

            holder.txt_item.setText(mItems.get(position));
            holder.rdb_item.setChecked(cType);

            return result;
        }
    }

    /**
     * Writes the type index and the reference to preferences and to Constants. The preference text
     * passes through DigitModule.applyDigit, while Constants.filteREF_Val keeps ref_Val as given,
     * so the stored text and the value in memory may differ. The type is stored as the index's
     * decimal string.
     */
    private void saveFilterSetting(int idx, double ref_Val) {
        String val_str = DigitModule.applyDigit(ref_Val)+"";
        String type_str = idx+"";
        cspf.saveShardPreference(CustomShardPreference.setting_prefnaem, "Filter_val_setting", val_str);
        cspf.saveShardPreference(CustomShardPreference.setting_prefnaem, "Filter_type_setting", type_str);
        Constants.filteREF_Val = ref_Val;
        Constants.filterType = idx;
    }
}
