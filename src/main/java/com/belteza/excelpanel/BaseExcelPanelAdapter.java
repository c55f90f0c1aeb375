/*
 * Holds the three data lists an ExcelPanel draws, together with the view-holder hooks a subclass
 * supplies. The panel reads the counts and calls the create and bind hooks. The item getters
 * return null for missing lists, missing rows or out-of-range indexes rather than throwing. The
 * panel attaches itself through setExcelPanel inside its setAdapter. Until then,
 * notifyDataSetChanged does nothing, and data set earlier is drawn when the adapter is attached.
 */
package com.belteza.excelpanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * ExcelPanel 의 데이터와 뷰를 만드는 adapter.
 * T = 위쪽 제목(열) 항목, L = 왼쪽 제목(행) 항목, M = 셀 항목 (major.get(row).get(col)).
 */
public abstract class BaseExcelPanelAdapter<T, L, M> {

    private List<T> topData;
    private List<L> leftData;
    private List<List<M>> majorData;
    private ExcelPanel excelPanel;

    public BaseExcelPanelAdapter(Context context) {
    }

    public abstract RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(RecyclerView.ViewHolder holder, int verticalPosition, int horizontalPosition);

    public abstract RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract View onCreateTopLeftView();

    public T getTopItem(int position) {
        if (topData == null || position < 0 || position >= topData.size()) {
            return null;
        }
        return topData.get(position);
    }

    public L getLeftItem(int position) {
        if (leftData == null || position < 0 || position >= leftData.size()) {
            return null;
        }
        return leftData.get(position);
    }

    /**
     * Needs two checks: the row list may be null or shorter than the requested column even when
     * the outer list holds that row.
     */
    public M getMajorItem(int verticalPosition, int horizontalPosition) {
        if (majorData == null || verticalPosition < 0 || verticalPosition >= majorData.size()) {
            return null;
        }
        List<M> row = majorData.get(verticalPosition);
        if (row == null || horizontalPosition < 0 || horizontalPosition >= row.size()) {
            return null;
        }
        return row.get(horizontalPosition);
    }

    /**
     * 모든 데이터를 바꾸고 패널을 다시 그린다.
     */
    public void setAllData(List<L> leftData, List<T> topData, List<List<M>> majorData) {
        this.leftData = leftData;
        this.topData = topData;
        this.majorData = majorData;
        notifyDataSetChanged();
    }

    /**
     * Only swaps the reference and does not redraw; call notifyDataSetChanged afterwards to show
     * the new rows.
     */
    public void setLeftData(List<L> leftData) {
        this.leftData = leftData;
    }

    public void setMajorData(List<List<M>> majorData) {
        this.majorData = majorData;
    }

    public void notifyDataSetChanged() {
        if (excelPanel != null) {
            excelPanel.notifyDataSetChanged();
        }
    }

    void setExcelPanel(ExcelPanel excelPanel) {
        this.excelPanel = excelPanel;
    }

    /**
     * A null list counts as 0, so the panel shows no header columns and every grid row gets no
     * cells.
     */
    int getTopCount() {
        return topData == null ? 0 : topData.size();
    }

    int getLeftCount() {
        return leftData == null ? 0 : leftData.size();
    }

    /**
     * The number of grid rows comes from the major list alone, independent of the left count, so
     * the two should be kept the same length to stay aligned.
     */
    int getMajorCount() {
        return majorData == null ? 0 : majorData.size();
    }
}
