/*
 * Modal list dialog for choosing where points come from: measured points, design points or
 * real-time measurement. Each option appears only when it applies: the two point lists must hold
 * at least minSize points, and real-time needs the constructor flag, so row positions shift with
 * the data. The choice is tracked as a row index in checkidx. OK hands the row's label text, not
 * an index, to the listener; with nothing chosen it shows a toast and the dialog stays open.
 */
package kr.co.belteza.blocksync.Cal;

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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.R;

public class CalPointTypePopUpDialog extends Dialog implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener {
    public static final String TAG = "DLG";

    Button btn_ok;
    Button btn_cancel;

    TextView tv_list_title;

    itemListAdapter aadapter;

    ListView lv_pointlist;
    Context mContext;
    /**
     * Starts at 0, meaning the first offered row, until SetSelectedItem or a tap changes it.
     */
    int checkidx = 0;

    /**
     * Labels of the rows actually offered, in list order; SetSelectedItem and OK both look labels
     * up here.
     */
    ArrayList<String> types;
    /**
     * Fewest points a stored point list must hold for its option to appear.
     */
    int minSize;
    boolean useRealtimeMeasure;

    public CalPointTypePopUpDialog(final Context ctx, int minSize, boolean useRealtimeMeasure) {
        super(ctx);
        mContext = ctx;
        this.useRealtimeMeasure = useRealtimeMeasure;
        this.minSize = minSize;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.Transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(R.layout.list_popup_dialog);

        InitView();
    }

    public void InitView() {

        lv_pointlist = (ListView) findViewById(R.id.lv_list);
        RelativeLayout rl_width = (RelativeLayout) findViewById(R.id.RLmain);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        tv_list_title = (TextView) findViewById(R.id.tv_list_title);
        tv_list_title.setText(mContext.getString(R.string.choose));

        // Offer only the point sources that hold enough points
        types = new ArrayList<String>();
        // Example: with minSize 3, 2 measured points, 5 design points and the real-time flag set,
        // types is [design, real-time], so design sits at row 0.
        if(MainActivity.datainfo.pointlist.size() >= minSize)
            types.add(MainActivity.mainActivity.getString(R.string.measure_p));

        if(MainActivity.datainfo_DGN.pointlist.size() >= minSize)
            types.add(MainActivity.mainActivity.getString(R.string.design_p));

        if(useRealtimeMeasure)
            types.add(MainActivity.mainActivity.getString(R.string.realtime_measure));

        aadapter = new itemListAdapter(mContext,0, types);
        lv_pointlist.setAdapter(aadapter);
        lv_pointlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_pointlist.setOnItemClickListener(this);
        lv_pointlist.setOnItemLongClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;

            case R.id.btn_ok:
                if(checkidx >=0){
                    if(mSelectEventListener != null && checkidx >= 0){
                        // The listener gets the label string from types, so it has to compare
                        // against the same localized strings.
                        mSelectEventListener.OnPointTypePopupOkButtonEvent(types.get(checkidx).toString());
                    }

                    dismiss();
                }else{
                    // With no row chosen, the user gets a message and the dialog stays open.
                    Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg10),Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Maps a point-type code (0 measured, 1 design, 2 real-time) to the row of its label. A type
     * whose option was left out, or any other code, gives -1, which is stored in checkidx. In the
     * example above, SetSelectedItem(1) checks row 0.
     */
    public void SetSelectedItem(int pointtype) {
        int checkedindex =-1;
        if(pointtype == 0){
            checkedindex = types.indexOf(MainActivity.mainActivity.getString(R.string.measure_p));
        }else if(pointtype == 1){
            checkedindex = types.indexOf(MainActivity.mainActivity.getString(R.string.design_p));
        }else if(pointtype == 2){
            checkedindex = types.indexOf(MainActivity.mainActivity.getString(R.string.realtime_measure));
        }

        if (checkedindex >= 0) {
            lv_pointlist.setItemChecked(checkedindex, true);
        }
        checkidx = checkedindex;
        aadapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        // The row's radio button still shows the checked state from its last getView, so it tells
        // whether the tapped row was already selected.
        RadioButton imv = (RadioButton)v.findViewById(R.id.rdb_item);

        // Clicking the checked item again clears the selection
        lv_pointlist.clearChoices();
        lv_pointlist.setItemChecked(position, !imv.isChecked());

        // Example: with row 0 selected, tapping row 0 clears the choice and sets checkidx to -1,
        // so OK then shows the message instead of calling the listener.
        if (imv.isChecked()) {
            checkidx =-1;
        } else {
            checkidx = position;
        }
        aadapter.notifyDataSetChanged();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    private class itemListAdapter extends ArrayAdapter<String> {
        ArrayList<String> mItems;
        Context mCtx = null;
        public itemListAdapter(Context context, int textViewResourceId,
                               List<String> objects) {
            super(context, textViewResourceId, objects);
            mCtx = context;
            // The cast needs an ArrayList; the types list built in InitView is one.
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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) mCtx
                        .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.list_popup_details, null);
                holder = new ViewHolder();
                holder.rdb_item = (RadioButton) convertView.findViewById(R.id.rdb_item);
                // The radio button neither takes focus nor handles clicks, so taps reach the list
                // row and onItemClick.
                holder.rdb_item.setFocusable(false);
                holder.rdb_item.setClickable(false);
                holder.txt_item = (TextView) convertView.findViewById(R.id.txt_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The background and the radio button both follow the ListView's checked state, so a
            // recycled row is redrawn correctly for its new position.
            boolean checked = ((ListView)parent).isItemChecked(position);
            if (checked) {

                holder.rdb_item.setBackgroundColor(mCtx.getResources().getColor(R.color.list_select));
            } else {
                holder.rdb_item.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.btn_white_selector_gray));
            }
            holder.txt_item.setText(mItems.get(position).toString());

            holder.rdb_item.setChecked(checked);
            return convertView;
        }

        private class ViewHolder {

            RadioButton rdb_item;
            TextView txt_item;
        }
    }

    /**
     * Scales dp by the display density and rounds; for example, 10 dp at density 1.5 gives 15 px.
     */
    public static int ConvertDPtoPX(Context ctx, int dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        int px = Math.round(dp * scale);
        return px;
    }

    public interface SelectItemEventListener {
        void OnPointTypePopupOkButtonEvent(String type);
    }

    private SelectItemEventListener mSelectEventListener;

    public void setOnPointTypePopupOkButtonEvent(SelectItemEventListener eventListener) {
        mSelectEventListener = eventListener;
    }
}
