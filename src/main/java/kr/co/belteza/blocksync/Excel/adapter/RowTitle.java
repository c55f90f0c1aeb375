/*
 * Holds one column header's display value, its zero-based column position and a checked flag that
 * starts false.
 */
package kr.co.belteza.blocksync.Excel.adapter;

import android.view.View;

// 엑셀 시트의 위쪽 열 제목 정보 class
public class RowTitle {
    private String value;
    /**
     * Stays 0 until setPos is called, which is also the position of the first column.
     */
    private int pos;
    private View view;
    private boolean checked;

    public RowTitle() {
        checked = false;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String s) {
        value = s;
    }

    /**
     * @return 열 순번 (0부터)
     */
    public int getPos() {
        return pos;
    }

    public void setPos(int i) {
        pos = i;
    }

    public void setView(View v) {
        view = v;
    }

    public void setChecked(boolean b) {
        checked = b;
    }

    public boolean getChecked() {
        return checked;
    }
}
