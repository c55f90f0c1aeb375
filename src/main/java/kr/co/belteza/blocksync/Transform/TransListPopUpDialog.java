/*
 * Shows a copy of a string list as single-choice radio rows in a dialog that cannot be cancelled.
 * When OK is pressed, it reports the chosen string and its index to a registered listener. The
 * constructor copies the list, sets up the window and calls InitView, which attaches the private
 * adapter, sizes the container by item count and wires the click handlers. UpdateListItem repeats
 * that setup for a new list. checkidx is the shared selection: row clicks set or clear it,
 * SetSelectedItem sets it from a name, and onClick reads it to choose between calling the listener
 * and showing a toast.
 */
package kr.co.belteza.blocksync.Transform;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.R;

public class TransListPopUpDialog extends Dialog implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener{
    public static final String TAG = "TRNDLG";
    Context mContext;

    /**
     * Replaced on every UpdateListItem, but it always wraps listItem, so rows and the OK result
     * come from the same list.
     */
    itemListAdapter aadapter;

    ListView lv_pointlist;
    Button btn_ok;
    Button btn_cancel;
    TextView tv_list_title;

    /**
     * Owned copy of the caller's strings; checkidx indexes into it.
     */
    ArrayList<String> listItem;

    /**
     * A value of -1 means nothing is selected, and OK refuses to close while it holds.
     */
    int checkidx = -1;

    /**
     * Passed back unchanged to the listener so the caller can tell which of its views opened the
     * dialog.
     */
    private View view = null;
    private SelectItemEventListener mSelectEventListener;


    public interface SelectItemEventListener {
        void OnPopupOkButtonEvent(View v, String s, int clicknum);
    }
    public TransListPopUpDialog(Context context, View view, ArrayList<String> list){
        super(context);
        mContext = context;
        listItem = new ArrayList<>();
        checkidx = -1;
        this.view = view;

        // Copied element by element so later changes to the caller's list do not reach the dialog.
        for(int idx=0; idx < list.size(); idx++)
            listItem.add(list.get(idx));

        requestWindowFeature(Window.FEATURE_NO_TITLE);      //타이틀바 없애기
        this.getWindow().setBackgroundDrawableResource(R.color.Transparent);     //배경색 투명으로...

        // Back and outside touches are disabled, so only the OK and Cancel buttons close the
        // dialog.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        setContentView(R.layout.list_popup_dialog);

        InitView();
    }

    public void InitView(){
        lv_pointlist = (ListView) findViewById(R.id.lv_list);

        // 리스트뷰의 높이를 리스트 갯수에 따라서 조정하기 위해
        RelativeLayout rl_main = (RelativeLayout) findViewById(R.id.RLmain);
        LinearLayout.LayoutParams params_main = (LinearLayout.LayoutParams) rl_main.getLayoutParams();

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        tv_list_title = (TextView) findViewById(R.id.tv_list_title);
        tv_list_title.setText(mContext.getString(R.string.select_point));

        aadapter = new itemListAdapter(mContext, 0, listItem);
        lv_pointlist.setAdapter(aadapter);
        // The measured list height, used below only when there are six or fewer items.
        int nResult = setListViewHeightBasedOnChildren(lv_pointlist);

        //리스트 사이즈에 따라서 몇개까지는 꽉채워서 나오고
        //그이후로는 리스트 스크롤해서 볼수 있게 수정

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)rl_main.getLayoutParams();

        // Three tiers. With six or fewer items, the container equals the exact list height. With
        // seven or eight, it is full width and wraps content. Above eight, it is fixed at 400dp
        // (800px at density 2.0) and the list scrolls.
        if(listItem.size() > 6 )
        {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;  // 가로 크기

            if(listItem.size() > 8 ) //약 8개 까지
            {
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,400,MainActivity.mCtx.getResources().getDisplayMetrics());
            }
            else
            {
                layoutParams.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.weight = 1;
            }
            rl_main.setLayoutParams(layoutParams);
        }
        else
        {

            layoutParams.height =  nResult;  // 세로 크기
            rl_main.setLayoutParams(layoutParams);
        }

        lv_pointlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        lv_pointlist.setOnItemClickListener(this);
        lv_pointlist.setOnItemLongClickListener(this);
    }


    public void SetSelectedItem( String selected_name ){

        // indexOf picks the first duplicate. An absent name yields -1, so OK then shows the toast
        // until a row is clicked.
        int idx = listItem.indexOf( selected_name );

        checkidx = idx;
        if ( idx >= 0 ){
            lv_pointlist.setItemChecked( idx, true );
         }

        // Redraw so getView recolours each radio row from the ListView's checked state.
        aadapter.notifyDataSetChanged();
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_ok:
                // With no selection, the dialog stays open and shows a toast instead of
                // dispatching.
                if( checkidx >= 0 ) {
                    if (listItem.size() > 0 ) {
                        if ( mSelectEventListener != null){
                            mSelectEventListener.OnPopupOkButtonEvent( this.view, listItem.get( checkidx ), checkidx );
                        }
                    }
                    // Dismisses after a valid choice even when no listener is registered.
                    this.dismiss();
                }else{
                    Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString( R.string.err_msg10 ), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_cancel:
                this.dismiss();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // This radio shows the row's state from the last getView, which is why every change calls
        // notifyDataSetChanged.
        RadioButton rdb_item = (RadioButton)view.findViewById(R.id.rdb_item);

        // The check is toggled against that state. For example, with row 2 checked, clicking row 2
        // unchecks it and sets checkidx to -1, and clicking row 3 instead checks row 3 and sets
        // checkidx to 3.
        lv_pointlist.clearChoices();
        lv_pointlist.setItemChecked( i, !rdb_item.isChecked() );

        if( rdb_item.isChecked() ){
            checkidx = -1;
        }else{
            checkidx = i;
        }

        aadapter.notifyDataSetChanged();
    }

    // DP 를 PX로 바꿔주는 Convert 함수
    public static int ConvertDPtoPX(Context context, int nDP)
    {
        float fPixels = 0;
        // Rounds to the nearest pixel, so 10dp at density 1.5 gives 15px.
        float fDensity = context.getResources().getDisplayMetrics().density;
        fPixels = nDP * fDensity;
        return Math.round(fPixels);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning false leaves long presses unconsumed, so they do nothing here.
        return false;
    }

    public void UpdateListItem( ArrayList<String> list ){

        // The selection is reset because old indexes do not carry over to the new list.
        checkidx = -1;
        listItem.clear();

        for(int idx=0; idx < list.size(); idx++) {
            listItem.add(list.get(idx));
        }
        // The new adapter wraps listItem, not the caller's list, so later changes the caller makes
        // to that list do not change the rows or what OK returns.
        aadapter = new itemListAdapter(mContext, 0, listItem );
        // The new adapter wraps listItem, not the caller's list, so the height measured next uses
        // the copied items.
        lv_pointlist.setAdapter( aadapter );
        int nResult = setListViewHeightBasedOnChildren(lv_pointlist);

        RelativeLayout rl_main = (RelativeLayout) findViewById(R.id.RLmain);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)rl_main.getLayoutParams();

        // list.size() equals listItem.size() after the copy, so the tiers match those in InitView.
        if(list.size() > 6 )
        {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;  // 가로 크기

            if(list.size() > 8 ) //약 8개 까지
            {
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,400,MainActivity.mCtx.getResources().getDisplayMetrics());
            }
            else
            {
                layoutParams.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.weight = 1;
            }
            rl_main.setLayoutParams(layoutParams);
        }
        else
        {

            layoutParams.height =  nResult;  // 세로 크기
            rl_main.setLayoutParams(layoutParams);
        }
    }


    public void UpdateTitle( String title ) {
        tv_list_title.setText( title );
    }

    private class itemListAdapter extends ArrayAdapter<String> {
        Context mCtx;
        ArrayList<String> mItems;

        public itemListAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            mCtx = context;
            // The cast requires an ArrayList and keeps the dialog's own list, so clearing listItem
            // empties the adapter too.
            mItems = (ArrayList<String>) objects;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public String getItem(int i) {
            return mItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so callers must use the position instead.
            return 0;
        }


        /**
         * Caches a row's child views so recycled rows skip findViewById.
         */
        private class ViewHolder {
            RadioButton rdb_item;
            TextView txt_item;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            String strItem;
            ViewHolder viewHolder;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_popup_details, null);

                viewHolder = new ViewHolder();
                viewHolder.rdb_item = (RadioButton) v.findViewById(R.id.rdb_item);
                // Making the radio non-focusable and non-clickable lets taps reach the row, so
                // onItemClick handles selection.
                viewHolder.rdb_item.setFocusable( false );
                viewHolder.rdb_item.setClickable( false );
                viewHolder.txt_item = (TextView) v.findViewById(R.id.txt_item);

                v.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) v.getTag();
            }

            ListView listView = (ListView) parent;

            // Checked state lives in the ListView and is only mirrored here, which requires the
            // parent to be a ListView.
            boolean isChecked = listView.isItemChecked(position);

            // Checked rows get a solid highlight; others get the pressable selector background.
            if(isChecked){
                viewHolder.rdb_item.setBackgroundColor( mCtx.getResources().getColor(R.color.list_select) );
            }else{
                viewHolder.rdb_item.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.btn_white_selector_gray));

            }

            strItem = mItems.get(position);
            viewHolder.txt_item.setText( strItem );
            viewHolder.rdb_item.setChecked(isChecked);

            return v;
        }
    }

    public void SetView(View view){
        this.view = view;
    }

    public void setOnPopupOkButtonEvent(final SelectItemEventListener listener) {
        mSelectEventListener = listener;
    }

    // item 길이에 따라서 리스트뷰 길이 변경
    public static int setListViewHeightBasedOnChildren(ListView L_view) {
        long data = 0;

        data = System.currentTimeMillis();
        // The cast requires this dialog's adapter, so the method works only on lists set up here.
        itemListAdapter listAdapter = (itemListAdapter) L_view.getAdapter();

        int totalHeight = 0;
        if( listAdapter.getCount() > 0 ) {
            // Inflates a fresh first row, measures it unconstrained, and assumes every row has
            // that height.
            View listItem = listAdapter.getView(0, null, L_view );
            // WRAP_CONTENT 설정
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int item_Number = listAdapter.getCount();
            int ori_height = listItem.getMeasuredHeight();

            totalHeight =  ori_height * item_Number ;
        }

        ViewGroup.LayoutParams params = L_view.getLayoutParams();
        // Adds a divider between each pair of rows. For example, four rows of 120px with 2px
        // dividers give 480 + 2 × 3 = 486px.
        params.height = totalHeight + (L_view.getDividerHeight() * (listAdapter.getCount() - 1));
        L_view.setLayoutParams(params);
        L_view.requestLayout();

        // The height is returned so callers can give the same value to the surrounding container.
        return params.height;
    }

}
