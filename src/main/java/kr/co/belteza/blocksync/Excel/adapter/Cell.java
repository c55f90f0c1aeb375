/*
 * Holds one spreadsheet cell: its row and column, a text value, the View that shows it, and two
 * flags, checked and connected, which the constructor sets false. Every field is read and written
 * only through its own getter and setter.
 */
package kr.co.belteza.blocksync.Excel.adapter;

import android.view.View;

// 엑셀 시트의 셀 정보 class
public class Cell {
    private int rowIdx;
    private int colIdx;
    /**
     * Null until setView is called, so callers of getView must allow for null.
     */
    private View view;
    private boolean checked;
    private boolean connected;
    /**
     * Null until setVal is called; the constructor leaves it unset.
     */
    private String val;

    public String getVal() {
        return val;
    }

    public void setVal(String s) {
        val = s;
    }

    /**
     * 셀 정보 class
     * @param verticalPosition Cell의 row 순번
     * @param horizontalPosition Cell의 column 순번
     */
    public Cell(int verticalPosition, int horizontalPosition) {
        rowIdx = verticalPosition;
        colIdx = horizontalPosition;
        checked = false;
        connected = false;
    }

    public int getRowIndex() {
        return rowIdx;
    }

    public void setVerticalPosition(int i) {
        rowIdx = i;
    }

    public int getColumnIndex() {
        return colIdx;
    }

    public void setHorizontalPosition(int i) {
        colIdx = i;
    }

    public void setView(View v) {
        view = v;
    }

    public View getView() {
        return view;
    }

    public void setChecked(boolean b) {
        checked = b;
    }

    public boolean getChecked() {
        return checked;
    }

    public boolean getConnected() {
        return connected;
    }

    public void setConnected(boolean b) {
        connected = b;
    }
}
