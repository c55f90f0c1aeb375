/*
 * A dialog that shows a single-choice list of strings with a radio button per row, and reports the
 * chosen index to a listener when OK is pressed. It starts with three default items, which
 * setListItem can replace. The selection is kept in checkidx and also in the ListView's checked
 * state. The adapter reads that checked state to draw each row's radio and background.
 * SetSelectedItem preselects an item by its text. Two static helpers convert dp to pixels and size
 * a list to its rows.
 */
package kr.co.belteza.blocksync.Measure;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.belteza.blocksync.R;

public class ListPopUpDialog extends Dialog implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener

{
    public static final String TAG                 = "DLG";

    private SelectItemEventListener mSelectEventListener;

    TextView tv_list_title;
    Button btn_ok, btn_cancel ;
    ListView lv_pointlist ;

    /**
     * Wraps the same items list, so changes to items show up in the rows after
     * notifyDataSetChanged.
     */
    itemListAdapter aadapter;

    /**
     * -1 means no selection; OK does nothing while it stays negative.
     */
    int checkidx = -1;

    private int type = -1;

    ArrayList<String> items;

    Context mContext;

    public ListPopUpDialog(Context context)
    {
        super(context);

        mContext = context;

        // Must come before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.Transparent);

        // Neither an outside touch nor the back key closes the dialog, so only the two buttons
        // can.
        setCanceledOnTouchOutside(false);//							Back키로 종료 시키지
        // 않도록 하는 부분
        setCancelable(false);

        setContentView(R.layout.list_popup_dialog);

        InitView();
    }

    public void InitView()
    {
        lv_pointlist  = (ListView) findViewById(R.id.lv_list);
        RelativeLayout mLay = (RelativeLayout) findViewById(R.id.RLmain);

        btn_ok = (Button)findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        btn_cancel = (Button)findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        tv_list_title = (TextView)findViewById(R.id.tv_list_title);
        tv_list_title.setText(mContext.getString(R.string.axis_function));


        items = new ArrayList<String> ();
        items.add(mContext.getString(R.string.basic_Measure_method1));
        items.add(mContext.getString(R.string.basic_Measure_method2));
        items.add(mContext.getString(R.string.basic_Measure_method3));

        // Resource id 0 is never used for inflation, because getView inflates its own row layout.
        aadapter = new itemListAdapter(mContext, 0, items);
        lv_pointlist.setAdapter(aadapter);
        lv_pointlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_pointlist.setOnItemClickListener(this);
        lv_pointlist.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_cancel:
                dismiss();
                break;

            case R.id.btn_ok:
                // With no selection OK neither calls the listener nor dismisses, so the dialog
                // stays open.
                if (checkidx >= 0) {
                    if (mSelectEventListener != null) {
                        mSelectEventListener.OnListPopupOkButtonEvent(checkidx);

                    }
                    dismiss();
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int idx, long id)//	리스트 항목
    {
        // Tapping a row toggles it, based on the row's radio state before the change. Example: row
        // 1 checked, tap row 1 gives no check and checkidx -1. Tapping row 0 then checks only row
        // 0 and sets checkidx to 0.
        RadioButton rdb = (RadioButton) view.findViewById(R.id.rdb_item);
        lv_pointlist.clearChoices();
        lv_pointlist.setItemChecked(idx, !rdb.isChecked());

        if (rdb.isChecked() == true) {
            checkidx = -1;
        } else {
            checkidx = idx;
        }
        // Redraws so each radio matches the ListView's checked state.
        aadapter.notifyDataSetChanged();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {

        // Returning false leaves the long press unconsumed.
        return false;
    }

    private class itemListAdapter extends ArrayAdapter<String>
    {
        ArrayList<String> mItems;
        Context mCtx;
        public itemListAdapter(Context context, int textViewResourceId,
                               List<String> objects)
        {
            super(context, textViewResourceId, objects);

            mCtx = context;

            // Keeps the caller's list instance, which must be an ArrayList for this cast.
            mItems = (ArrayList<String>) objects;

        }

        @Override
        public int getCount()
        {

            return mItems.size();
        }

        @Override
        public long getItemId(int position)
        {

            // Every row reports id 0.
            return 0;
        }

        @Override
        public String getItem(int position)
        {

            return mItems.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            ViewHolder viewholder;

            // Row views are reused through a holder. The radio is made non-focusable and
            // non-clickable, so taps reach onItemClick and the radio only mirrors the ListView
            // state.
            if (convertView == null)
            {

                LayoutInflater vi = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = vi.inflate(R.layout.list_popup_details, null);

                viewholder = new ViewHolder();
                viewholder.rdb_item = (RadioButton) convertView.findViewById(R.id.rdb_item);
                viewholder.rdb_item.setFocusable(false);
                viewholder.rdb_item.setClickable(false);
                viewholder.txt_item  = (TextView) convertView.findViewById(R.id.txt_item);
                convertView.setTag(viewholder);
            }
            else
            {
                viewholder = (ViewHolder) convertView.getTag();

            }
            // The parent must be a ListView, because the row's checked state and background come
            // from its choice state.
            ListView lst = (ListView)parent;
            boolean ischeck = lst.isItemChecked(position);

            if(ischeck) viewholder.rdb_item.setBackgroundColor(mCtx.getResources().getColor(R.color.list_select));
            else viewholder.rdb_item.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.btn_white_selector_gray));

            viewholder.txt_item.setText(mItems.get(position).toString());
            viewholder.rdb_item.setChecked(ischeck);

            return convertView;

        }

        private class ViewHolder
        {
            RadioButton rdb_item;
            TextView txt_item;
        }
    }
    /**
     * Copies into the existing list instead of replacing it, because the adapter holds the same
     * instance. checkidx and the ListView checks are left as they were.
     */
    public void setListItem(ArrayList<String> newItems) {
        items.clear();
        for(int i =0;i<newItems.size();i++) {
            items.add(newItems.get(i));
        }
        aadapter.notifyDataSetChanged();
    }
    public void setTitle(String title) {
        tv_list_title.setText(title);
    }

    public void SetSelectedItem(String objName){
        // A text not in the list gives -1, which clears checkidx but leaves the ListView checks
        // untouched. A match checks that row, and single-choice mode unchecks the others.
        int obj = items.indexOf(objName);
        checkidx = obj;
        if(checkidx >= 0) {
            lv_pointlist.setItemChecked(obj, true);
        }
        aadapter.notifyDataSetChanged();
    }


    public static int ConvertDPtoPX (Context context, int dp) { // 해상도의 따라 레이아웃 크기 조정
        // Scales by screen density and rounds; for example 10 dp at density 2.0 gives 20 px.
        return Math.round (dp * context.getResources ().getDisplayMetrics ().density);
    }

    public void setOnListPopupOkButtonEvent(SelectItemEventListener pCallback) {
        mSelectEventListener = pCallback;
    }
    public interface SelectItemEventListener {
        void OnListPopupOkButtonEvent(int selectidx);
    }



    public static int setListViewHeightBasedOnChildren(ListView listView) {
        System.currentTimeMillis();

        // 리스트뷰의 아답터를 얻어옴
        itemListAdapter listAdapter = (itemListAdapter) listView.getAdapter();

        // 아이템 각각의 높이값을 구함
        int totalHeight = 0;
        if (listAdapter.getCount() > 0) {
            // listAdapter.getCount()는 리스트뷰 아이템의 전체 개수를 말함
            View listItem = listAdapter.getView(0, null, listView); // 객체 생성.

            // 뷰에 대한 수치를 계산함
            listItem.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));

            totalHeight = listItem.getMeasuredHeight() * (listAdapter.getCount());// 각 아이템마다의 높이를 모두 더함
        }

        // 리스트뷰의 전체 높이값을 구함 , 높이값 = 각 아이템의 높이값 + 구분선의 높이값* (아이템의 개수 -1)
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 48 px with a 2 px divider give 144 + 2 * 2 = 148 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

        return params.height;// 높이값 반환
    }


}
