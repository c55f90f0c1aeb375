/*
 * Modal list dialog that offers two fixed target options and hands the chosen row index to a
 * listener when OK is pressed. The selection lives in checkidx, which SetSelectedItem and
 * onItemClick keep in step with the ListView's single-choice state; -1 means nothing is chosen. OK
 * passes checkidx to the registered SelectItemEventListener, if one is set, and dismisses. Cancel
 * only dismisses.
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

import java.util.ArrayList;
import java.util.List;

import kr.co.belteza.blocksync.R;

public class CalMeasureTypePopUpDialog extends Dialog implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener {
    public static final String TAG = "DLG";

    Button btn_ok;
    Button btn_cancel;

    TextView tv_list_title;

    itemListAdapter aadapter;

    ListView lv_pointlist;
    private int type = -1;
    Context mContext;
    /**
     * Starts at 0, so OK pressed before any selection reports the first option even though no row
     * is shown checked.
     */
    int checkidx = 0;
    public CalMeasureTypePopUpDialog(final Context ctx) {
        super(ctx);
        mContext = ctx;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.Transparent);
        // Back presses and outside touches cannot close the dialog; only its two buttons do.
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
        tv_list_title.setText(mContext.getString(R.string.target_set));

        ArrayList<String> items = new ArrayList<String>();
        items.add(mContext.getString(R.string.target_1p));
        items.add(mContext.getString(R.string.target_2p));

        aadapter = new itemListAdapter(mContext,0, items);
        lv_pointlist.setAdapter(aadapter);
        lv_pointlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_pointlist.setOnItemClickListener(this);
        lv_pointlist.setOnItemLongClickListener(this);
    }

    /**
     * Call after construction to preselect a row. A negative index checks no row but is still
     * stored, so OK would then report it.
     */
    public void SetSelectedItem(int checkedindex) {
        if (checkedindex >= 0) {
            lv_pointlist.setItemChecked(checkedindex, true);
        }
        checkidx = checkedindex;
        aadapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:


                dismiss();
                break;

            case R.id.btn_ok:


                if(mSelectEventListener != null){
                    // checkidx can be -1 here, and the listener receives it unchanged.
                    mSelectEventListener.OnMeasureTypePopupOkButtonEvent(checkidx);

                }
                dismiss();
                break;

        }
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

        // Example: with row 1 selected, tapping row 1 leaves nothing checked and sets checkidx to
        // -1; tapping row 0 instead checks row 0 and sets checkidx to 0.
        if (imv.isChecked()) {
            checkidx =-1;
        } else {
            checkidx = position;
        }
        // Redraws the rows so every radio button and background matches the new choice.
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
            // The cast needs an ArrayList; any other List passed in throws ClassCastException.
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

            boolean checked = ((ListView)parent).isItemChecked(position);
            if (checked) {

                holder.rdb_item.setBackgroundColor(mCtx.getResources().getColor(R.color.list_select));
            } else {
                holder.rdb_item.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.btn_white_selector_gray));
            }
            holder.txt_item.setText(mItems.get(position).toString());

            // The radio button mirrors the ListView's checked state rather than keeping its own.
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
        void OnMeasureTypePopupOkButtonEvent(int index);
    }

    private SelectItemEventListener mSelectEventListener;

    public void setOnMeasureTypePopupOkButtonEvent(SelectItemEventListener eventListener) {
        mSelectEventListener = eventListener;
    }
}
