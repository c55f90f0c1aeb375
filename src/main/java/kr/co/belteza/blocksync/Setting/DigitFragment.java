/*
 * Lets the user pick a digit setting of "1" or "2" and apply it. The fragment's button shows the
 * value stored under "set_digit", or "1" if none is stored. Tapping the button opens listPopUpDlg,
 * a single-choice list drawn by itemListAdapter, which writes the chosen string onto that button
 * only when the dialog's own OK is pressed. The fragment's OK then parses the button text into
 * Constants.sDigit, saves it to preferences and asks the host to commit the Excel sheet before
 * removing the fragment; Cancel goes back without saving.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.CustomShardPreference;
import kr.co.belteza.blocksync.R;

public class DigitFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "DIGIT";
    private Button btn_digit;
    private ArrayList<String> digitList;
    CustomShardPreference cspf;
    private Button btn_OK;
    private Button btn_Cancel;

    View mView;

    BlockSyncEventListener blockSyncEventListener;
    /**
     * The arguments bundle is empty; nothing in this fragment reads from it.
     */
    public static DigitFragment newInstance() {
        Bundle b = new Bundle();
        DigitFragment f = new DigitFragment();
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Both branches end with a fresh inflation. A view kept from an earlier call is first
        // detached from its old parent, and the catch covers a view with no parent, where the
        // removal throws because getParent() returns null.
        if(mView == null) {
            mView = inflater.inflate(R.layout.setting_digit, container, false);
        } else { // mView is not null
            try {
                ((ViewGroup)mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.setting_digit, container, false);
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.setting_digit, container, false);
            }
        }

        initView();
        return mView;
    }

    /**
     * Must run after mView is inflated, since every lookup goes through it. It fills the two-entry
     * choice list and shows the stored digit before any dialog can read the button text.
     */
    public void initView(){
        btn_digit = mView.findViewById(R.id.btn_digit);
        btn_digit.setOnClickListener(this);

        btn_OK = mView.findViewById(R.id.btn_OK);
        btn_Cancel = mView.findViewById(R.id.btn_Cancel);

        btn_OK.setOnClickListener(this);
        btn_Cancel.setOnClickListener(this);

        digitList = new ArrayList<>();
        digitList.add("1");
        digitList.add("2");

        // Preferences are opened through the activity held in MainActivity.mainActivity, not
        // through this fragment's own context.
        cspf = new CustomShardPreference(MainActivity.mainActivity);

        getDigit(); //초기 세팅, 사용자가 지정한 경우엔 해당 값을 보이게 함

        // The object held in MainActivity.mCtx must implement BlockSyncEventListener, or this cast
        // throws ClassCastException.
        blockSyncEventListener = (BlockSyncEventListener) MainActivity.mCtx;
    }

    private void getDigit() {
        // Falls back to "1" when nothing has been saved under set_digit yet.
        String res = cspf.getShardPreferenceToString(CustomShardPreference.setting_prefnaem, "set_digit", "1");
        btn_digit.setText(res);
    }

    /**
     * Whatever the dialog last committed to the button is what gets saved, and Integer.parseInt
     * throws NumberFormatException if the text is not a whole number. The constant is written
     * before commitExcelSheet is called, so Constants.sDigit already holds the new value when the
     * listener runs.
     */
    private void saveDigit() {
        Constants.sDigit = Integer.parseInt(btn_digit.getText().toString());
        cspf.saveShardPreference(CustomShardPreference.setting_prefnaem, "set_digit", btn_digit.getText().toString());
        blockSyncEventListener.commitExcelSheet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_digit:
                ShowitemListDialog(digitList, btn_digit);
                break;
            case R.id.btn_OK:
                // Saving happens before removal, so the value is stored even though the fragment
                // goes away at once.
                saveDigit();
                MainActivity.RemoveFragment(DigitFragment.this);
                break;
            case R.id.btn_Cancel:
                // Cancel leaves both the preference and Constants.sDigit untouched; a button text
                // changed through the dialog is lost with the view.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing once the fragment is detached, because getActivity() then returns null.
     */
    protected void runOnActivitiesUiThread(Runnable ac) {
        if (getActivity() != null)
            getActivity().runOnUiThread(ac);
    }
    /**
     * The dialog is built on the UI thread. Any exception while creating or showing it is caught
     * and dropped, so no dialog appears and nothing is reported.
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
     * Modal single-choice picker that edits tar_btn's text. checkidx is -1 when no row is checked
     * and otherwise holds the checked row's index, while select_str holds that row's string.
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
        Button tar_btn;

        Context mContext;

        /**
         * The window feature must be requested before setContentView, and InitView must come after
         * it because its lookups need the content. Neither an outside tap nor the back key closes
         * the dialog, so only its OK and Cancel buttons do. itemArray ends up as the caller's own
         * list.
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

            tv_list_title = findViewById(R.id.tv_list_title);
            tv_list_title.setText(getResources().getString(R.string.digit));



            // The resource id 0 is never used, because itemListAdapter inflates its own row
            // layout.
            aadapter = new itemListAdapter(getActivity(), 0, itemArray);
            lv_adress.setAdapter(aadapter);
            lv_adress.setChoiceMode(ListView.CHOICE_MODE_SINGLE); // RadioButton 클릭기능을 위함
            lv_adress.setOnItemClickListener(this);
            lv_adress.setOnItemLongClickListener(this);


            // Selects the row for the current text by simulating a tap. getView with a null
            // convertView builds a fresh row whose radio is unchecked, since nothing is checked
            // yet, so onItemClick checks that row and sets checkidx and select_str. For example,
            // text "2" gives checkidx 1 and select_str "2". Any text other than "1" selects row 1,
            // which needs the list to have at least two rows.
            if (tar_btn.getText().toString().equals("1")) { // 현재 자릿수에 해당하는 항목을 선택
                View v = lv_adress.getAdapter().getView(0, null, lv_adress);
                lv_adress.performItemClick(v, 0, v.getId());
            } else {
                View v = lv_adress.getAdapter().getView(1, null, lv_adress);
                lv_adress.performItemClick(v, 1, v.getId());
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.btn_ok:

                    // When the user has unchecked every row, checkidx is -1 and the button keeps
                    // its old text.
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
            // The radio still shows the row's state from before this tap, as getView set it from
            // isItemChecked.
            RadioButton rad = (RadioButton) v.findViewById(R.id.rdb_item);

            // Clearing first keeps at most one row checked. Tapping the row that is already
            // checked leaves no row checked, so OK will change nothing.
            lv_adress.clearChoices();
            lv_adress.setItemChecked(idx, !rad.isChecked());
            if (rad.isChecked()) { // 내가 이미 선택한 아이템을 다시 눌렀을때
                checkidx = -1;
            } else {
                checkidx = idx;
                select_str = itemArray.get(idx);
            }
            // Redraws the rows so each radio and background match the new checked state.
            aadapter.notifyDataSetChanged();
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    }

    /**
     * Each row shows a radio button and its text. The checked state comes from the ListView's
     * choice state, not from the adapter.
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
            // Each row is inflated once and then reused, with its ViewHolder kept as the view tag.
            if(result == null) {
                LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                result = vi.inflate(R.layout.list_popup_details, null);
                holder = new itemListAdapter.ViewHolder();
                holder.rdb_item = (RadioButton)result.findViewById(R.id.rdb_item);
                // The radio is made non-focusable and non-clickable so taps reach the ListView's
                // item click handler instead of toggling the radio directly.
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
}
