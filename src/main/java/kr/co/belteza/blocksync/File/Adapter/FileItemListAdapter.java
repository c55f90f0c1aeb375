/*
 * Feeds a ListView from a list of string lists, one per file, and keeps a ViewHolder in each row
 * view's tag. getView inflates the row layout and builds its background only when no recycled
 * convertView is passed. Every call, whether the row is new or recycled, writes the name, date and
 * size texts from the item at that position. The list is kept by reference, so changes to it show
 * only after the ListView redraws.
 */
package kr.co.belteza.blocksync.File.Adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.belteza.blocksync.R;

/**
 * List adapter for the files of FileLoadFragment. Each item is
 * [name without extension, folder, modified date, size text, extension with the dot].
 */
public class FileItemListAdapter extends BaseAdapter {

    private ArrayList<ArrayList<String>> fileList;
    private Context context;

    public FileItemListAdapter(ArrayList<ArrayList<String>> fileList, Context context){
        this.fileList=fileList;
        this.context=context;
    }
    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a file when the list order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        View v = null;

        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with the parent but without attaching gives correct layout params, and the
            // ListView adds the row itself.
            v = mInflater.inflate(R.layout.file_list_item , parent, false);

            holder.item = (LinearLayout) v.findViewById(R.id.item);
            // The fragment keeps the tapped row only as an index, so the row shows the list's
            // single-choice state, which the ListView sets as the activated state.
            StateListDrawable bg = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, so the activated entry must
            // come before the empty catch-all set.
            bg.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(context.getResources().getColor(R.color.list_select)));
            bg.addState(new int[]{}, new ColorDrawable(context.getResources().getColor(R.color.white)));
            holder.item.setBackground(bg);

            holder.name = (TextView) v.findViewById(R.id.file_name);
            holder.date = (TextView) v.findViewById(R.id.file_date);
            holder.size = (TextView) v.findViewById(R.id.file_size);

            v.setTag(holder);
        } else {
            v = convertView ;
            holder = (ViewHolder) v.getTag();
        }
        // The shown name joins entry 0 and entry 4, for example "survey" and ".csv" give
        // "survey.csv"; the folder at entry 1 is not shown.
        holder.name.setText(fileList.get(position).get(0) + fileList.get(position).get(4));
        holder.date.setText(fileList.get(position).get(2));
        holder.size.setText(fileList.get(position).get(3));
        return v;
    }
    /**
     * Caches the looked-up views so findViewById runs only once for each inflated row.
     */
    static class ViewHolder{
        LinearLayout item;
        TextView name;
        TextView date;
        TextView size;
    }
}
