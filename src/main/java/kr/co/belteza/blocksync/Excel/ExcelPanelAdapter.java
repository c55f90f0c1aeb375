/*
 * Feeds a spreadsheet-style panel. It builds and binds the body cells, the top header row, the
 * left header column and the corner view, all from the one cell layout held by CellHolder. Each
 * item is tagged onto its view and shares the click listeners passed in, so those listeners can
 * read the clicked item back from the tag. Colours come from each item's checked flag and from the
 * shared MainActivity.datainfo state, which also supplies the left-column names through
 * getNumberName. getColTitle later reads back the name that binding stored.
 */
package kr.co.belteza.blocksync.Excel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belteza.excelpanel.BaseExcelPanelAdapter;

import kr.co.belteza.blocksync.Excel.adapter.Cell;
import kr.co.belteza.blocksync.Excel.adapter.ColTitle;
import kr.co.belteza.blocksync.Excel.adapter.RowTitle;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;

public class ExcelPanelAdapter extends BaseExcelPanelAdapter<RowTitle, ColTitle, Cell> {



    /**
     * Kept for colour lookups and for inflating the corner view, which has no parent to take a
     * context from.
     */
    private  Context context;
    /**
     * Shared by body cells and header cells; only body cells also get the long-click listener.
     */
    private View.OnClickListener cellListener;
    private View.OnLongClickListener cellLongListener;

    public ExcelPanelAdapter(Context context, View.OnClickListener cellListener,
                             View.OnLongClickListener cellLongListener) {
        super(context);

        this.context = context;
        this.cellListener = cellListener;
        this.cellLongListener = cellLongListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {

        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell, parent, false);

        return new CellHolder(layout);

    }


    @Override
    public void onBindCellViewHolder(RecyclerView.ViewHolder holder, int rPosition, int cPosition) {

        // When there is no item, the recycled holder keeps whatever it showed last.
        Cell item = getMajorItem(rPosition, cPosition);

        if(holder!=null && holder instanceof  CellHolder && item!=null){

            CellHolder viewHolder = (CellHolder)holder;
            // The Cell is stored as the container's tag so the shared listeners can tell which
            // cell was clicked.
            viewHolder.cellContainer.setTag(item);
            viewHolder.cellContainer.setOnClickListener(cellListener);
            viewHolder.cellContainer.setOnLongClickListener(cellLongListener);
            if (item.getVal()!=null){
                // Columns 3 and 5 show the raw text. Other non-empty values go through
                // DigitModule.applyDigit, and an empty value skips it.
                if(item.getColumnIndex()==3){
                    viewHolder.value.setText(item.getVal());
                }else if(item.getColumnIndex()==5){
                    viewHolder.value.setText(item.getVal());
                }else if (item.getVal().equals("")){
                    viewHolder.value.setText("");
                }else {

                    viewHolder.value.setText(DigitModule.applyDigit(item.getVal()));
                }
            }else{
                viewHolder.value.setText("");
            }

            // arryFilter holds one flag per row. Rows past its end, e.g. row 7 when it has 5
            // entries, are drawn as unselected instead of being read out of range.
            if(rPosition >= MainActivity.datainfo.arryFilter.size()){
                viewHolder.value.setBackgroundColor(Color.WHITE);
                viewHolder.value.setTextColor(Color.BLACK);
            }else if(MainActivity.datainfo.arryFilter.get(rPosition)){
                //선택된 셀
                viewHolder.value.setBackgroundColor(MainActivity.mainActivity.getColor(R.color.orange));
                viewHolder.value.setTextColor(Color.BLUE);
            }else {

                //선택된 셀 제외 나머지
                viewHolder.value.setBackgroundColor(Color.WHITE);
                viewHolder.value.setTextColor(Color.BLACK);
            }

            // The checked state paints the container, not the text, so it shows apart from the row
            // highlight. Both branches set a colour because holders are recycled.
            if(item.getChecked()) {
                viewHolder.cellContainer.setBackgroundColor(Color.BLUE);
            } else {
                viewHolder.cellContainer.setBackgroundColor(context.getColor(R.color.cell_border));
            }
            // The item keeps the container that now shows it, so code holding the item can reach
            // its view.
            item.setView(viewHolder.cellContainer);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {

        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell, parent, false);

        CellHolder viewHolder = new CellHolder(layout);

        // Header styling is set once at creation, since binding a top header changes only its text
        // and container colour.
        viewHolder.value.setBackgroundColor(Color.rgb(242, 242, 242));
        viewHolder.value.setTextColor(Color.rgb(0, 0, 0));

        return viewHolder;
    }

    @Override
    public void onBindTopViewHolder(RecyclerView.ViewHolder holder, int cPosition) {

        RowTitle item = getTopItem(cPosition);

        if(holder!=null && holder instanceof  CellHolder && item!=null){
            CellHolder viewHolder = (CellHolder)holder;
            // Unlike body cells, the tag and listener go on the text view rather than the
            // container, and there is no long-click listener.
            viewHolder.value.setTag(item);

            viewHolder.value.setText(item.getValue());
            viewHolder.value.setOnClickListener(cellListener);

            if(item.getChecked()) {
                viewHolder.cellContainer.setBackgroundColor(Color.BLUE);
            } else {
                viewHolder.cellContainer.setBackgroundColor(context.getColor(R.color.cell_border));
            }

            item.setView(viewHolder.cellContainer);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType) {

        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell, parent, false);

        CellHolder viewHolder = new CellHolder(layout);

        viewHolder.value.setBackgroundColor(Color.rgb(242, 242, 242));
        viewHolder.value.setTextColor(Color.rgb(0, 0, 0));

        return viewHolder;
    }

    @Override
    public void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int rPosition) {

        ColTitle item = getLeftItem(rPosition);

        if(holder!=null && holder instanceof  CellHolder && item!=null){
            CellHolder viewHolder = (CellHolder)holder;
            viewHolder.value.setTag(item);
            // The resolved name is stored on the item with setText_s so getColTitle can return it
            // without recomputing.
            String name = getNumberName(item);
            viewHolder.value.setText(name);
            item.setText_s(name);
            // A '*' in the name turns the row header orange. The check reads the text just set, so
            // it always matches the resolved name.
            if(viewHolder.value.getText().toString().contains("*")){
                viewHolder.value.setBackgroundColor(MainActivity.mainActivity.getColor(R.color.orange));
            }else{
                viewHolder.value.setBackgroundColor(Color.rgb(242, 242, 242));
            }
            viewHolder.value.setOnClickListener(cellListener);
            if(item.getConnected()) {
                viewHolder.cellContainer.setBackgroundColor(MainActivity.mainActivity.getColor(R.color.orange));
            }
            if(item.getChecked()) {
                viewHolder.cellContainer.setBackgroundColor(Color.BLUE);
            } else {
                viewHolder.cellContainer.setBackgroundColor(context.getColor(R.color.cell_border));
            }

            item.setView(viewHolder.cellContainer);
        }

    }



    @Override
    public View onCreateTopLeftView() {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout params of the XML root are not applied.
        View layout = inflater.inflate(R.layout.cell, null);

        CellHolder viewHolder = new CellHolder(layout);

        viewHolder.value.setBackgroundColor(Color.rgb(242, 242, 242));
        viewHolder.value.setTextColor(Color.rgb(0, 0, 0));

        viewHolder.value.setText(MainActivity.mainActivity.getString(R.string.number));

        return layout;
    }

    /**
     * Turns a 1-based row number into the label shown in the left header, using
     * datainfo.Pointname. With no names it shows the number itself. When the number falls within
     * the list it shows the name at index number-1. Past the end of the list, it shifts the number
     * by how far the last name's numeric part runs ahead of the list size. getNumber and that
     * numeric part must parse as integers, or parseInt throws.
     */
    private String getNumberName(ColTitle item) {

        String name;

        if (MainActivity.datainfo.Pointname.size() == 0) {
            name = "" + item.getNumber();
        } else if (MainActivity.datainfo.Pointname.size() > Integer.parseInt(item.getNumber()) - 1) {

            if (MainActivity.datainfo.isMP.get(Integer.parseInt(item.getNumber()) - 1)) {
                name = MainActivity.datainfo.Pointname.get(Integer.parseInt(item.getNumber()) - 1);
            } else {
                name = MainActivity.datainfo.Pointname.get(Integer.parseInt(item.getNumber()) - 1);
            }

        } else {

            // If the last name equals the list size, e.g. "5" in a 5-entry list, the plain number
            // is used.
            if (MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size() - 1).equals("" + MainActivity.datainfo.Pointname.size())) {
                name = "" + item.getNumber();
            } else {

                // Example: 5 names ending in "8*" give addcount 8 - 5 = 3, so row number 7 is
                // labelled "10". The split drops the '*' suffix before parsing.
                int addcount = 0;
                if (MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size() - 1).contains("*")) {
                    addcount += Integer.parseInt(MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size() - 1).split("[*]")[0]) - MainActivity.datainfo.Pointname.size();
                }else addcount += Integer.parseInt(MainActivity.datainfo.Pointname.get(MainActivity.datainfo.Pointname.size() - 1)) - MainActivity.datainfo.Pointname.size();

                name = "" + (Integer.parseInt(item.getNumber()) + addcount);
            }
        }

        return  name;

    }

    /**
     * Returns the left-header name stored at the last bind of this row, with '*' markers removed.
     * The row must have been bound first.
     */
    public String getColTitle(int rPisition) {

        return getLeftItem(rPisition).getText_s().replace("*","");

    }

    /**
     * Caches the text view and its container from R.layout.cell. Every panel area uses this one
     * layout.
     */
    static class CellHolder extends RecyclerView.ViewHolder {

        public final TextView value;
        public final LinearLayout cellContainer;

        public CellHolder(View v) {

            super(v);

            value = v.findViewById(R.id.value);
            cellContainer = v.findViewById(R.id.cell_container);

        }

    }

}
