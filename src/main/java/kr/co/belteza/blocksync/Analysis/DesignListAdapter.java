/*
 * Adapter for a list of design points that shows each point's name and its x, y and z formatted
 * with Constants.sDigit, with one row highlighted. designName and designList are read at the same
 * position, and the row count comes from designList, so designName must have at least as many
 * entries.
 */
package kr.co.belteza.blocksync.Analysis;

import CoordinateTransform.Point3d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;

public class DesignListAdapter extends BaseAdapter {

    private ArrayList<Point3d> designList;
    private ArrayList<String> designName;
    private Context context;
    /**
     * Position of the highlighted row; the initial value -1 highlights none.
     */
    int  Selet_idx=-1;
    public DesignListAdapter(ArrayList<String> designName,ArrayList<Point3d> designList, Context context){
        this.designList=designList;
        this.designName=designName;
        this.context=context;
    }
    @Override
    public int getCount() {
        return designList.size();
    }

    @Override
    public Object getItem(int position) {
        return designList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        View v = null;

        // Rows are reused: a new row is inflated only when none is offered, and its views are
        // cached in a ViewHolder set as the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.design_list_item , parent, false);

            holder.item = (LinearLayout) v.findViewById(R.id.item);

            holder.num = (TextView) v.findViewById(R.id.num);
            holder.x = (TextView) v.findViewById(R.id.x);
            holder.y = (TextView) v.findViewById(R.id.y);
            holder.z = (TextView) v.findViewById(R.id.z);

            v.setTag(holder);
        } else {
            v = convertView ;
            holder = (ViewHolder) v.getTag();
        }
        // The background is set on every bind because a reused row still carries the colour of the
        // position it showed before.
        if( Selet_idx ==position ){
            holder.item.setBackgroundColor( context.getResources().getColor(R.color.list_select));
        }else{
            holder.item.setBackgroundColor( context.getResources().getColor(R.color.white));
        }
        holder.ref = position;
        holder.num.setText(designName.get(position));
        holder.x.setText(""+DigitModule.getdoubleRound_0_n_f(Constants.sDigit,designList.get(position).x));
        holder.y.setText(""+DigitModule.getdoubleRound_0_n_f(Constants.sDigit,designList.get(position).y));
        holder.z.setText(""+DigitModule.getdoubleRound_0_n_f(Constants.sDigit,designList.get(position).z));
        return v;
    }
    /**
     * Caches a row's views so a reused row skips findViewById; ref holds the position last bound
     * to it.
     */
    static class ViewHolder{
        LinearLayout item;
        TextView num;
        TextView x;
        TextView y;
        TextView z;
        int ref;
    }
    /**
     * Only stores the position; the colours change when rows are next bound, e.g. after
     * notifyDataSetChanged.
     */
    public void setSelect(int idx ) {
        Selet_idx=idx;
    }
}
