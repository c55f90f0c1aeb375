package kr.co.belteza.blocksync.Excel.adapter;

import android.view.View;

// 엑셀 시트의 왼쪽 행 번호(행 제목) 정보 class
public class ColTitle {
    private String number;
    private String text_s;
    private View view;
    private boolean checked;
    private boolean connected;

    public ColTitle() {
        checked = false;
        connected = false;
    }

    /**
     * @return 1부터 시작하는 행 번호 문자열
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String s) {
        number = s;
    }

    /**
     * @return 화면에 표시된 점 이름
     */
    public String getText_s() {
        return text_s;
    }

    public void setText_s(String s) {
        text_s = s;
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

    public boolean getConnected() {
        return connected;
    }

    public void setConnected(boolean b) {
        connected = b;
    }
}
