/*
 * Shows a yes/no guide message whose text is chosen by the type passed in, and on yes replaces the
 * current screen with the design list. The dialog cannot be cancelled by touching outside or
 * pressing back, so it closes only through its two buttons.
 */
package kr.co.belteza.blocksync.Analysis;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.R;

public class DesignListDialog extends Dialog implements View.OnClickListener {

    Button btn_yes;  //ok
    Button btn_no;   //cancel
    TextView tv_title;
    TextView txt_main;
    int MES_Type = 0;    // 0: des_list_mgs1 메시지, 그 외: des_list_mgs2 메시지

    BlockSyncEventListener blockSyncEventListener;
    Context context;

    public DesignListDialog(Context context, int varTYPE) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.Transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.custom_text_dialog);
        MES_Type = varTYPE;
        this.context=context;
        // The context must be an activity implementing BlockSyncEventListener, or the constructor
        // throws ClassCastException.
        blockSyncEventListener=(BlockSyncEventListener)context;
        InitView();
    }

    public void InitView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        txt_main = (TextView) findViewById(R.id.txt_main);
        btn_yes = (Button) findViewById(R.id.btn_OK);
        btn_yes.setOnClickListener(this);
        btn_no = (Button) findViewById(R.id.btn_Cancel);
        btn_no.setOnClickListener(this);
        tv_title.setText(context.getText(R.string.guide));

        // Any type other than 0, such as 1 or -1, selects des_list_mgs2.
        if(MES_Type==0)
        {
            txt_main.setText(context.getText(R.string.des_list_mgs1));
        }else{
            txt_main.setText(context.getText(R.string.des_list_mgs2));
        }
        btn_yes.setText(context.getText(R.string.yes));
        btn_no.setText(context.getText(R.string.no));



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_OK:
            {
                // The design list replaces the current screen through MainActivity's static
                // ReplaceFragment, with R.string.look_des_list passed along, and the dialog closes
                // afterwards.
                MainActivity.ReplaceFragment(AnalysisDesignListFragment.newInstance(), false, "AnalysisDesignList",0, R.string.look_des_list);
                dismiss();
            }
            break;
            case R.id.btn_Cancel:
            {
                // No closes the dialog and does nothing else.
                dismiss();
            }
            break;
        }
    }
}
