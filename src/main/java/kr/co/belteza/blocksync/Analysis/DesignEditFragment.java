/*
 * Lets the user correct the coordinates of one design point and carries the change over to every
 * measured point linked to it. newInstance puts the index in the arguments, onCreate reads it, and
 * initView with setDataInit shows the stored values twice: read-only as the original and editable
 * as the start of the input. Commit parses the three fields, updates MainActivity.datainfo_DGN,
 * then updates the datainfo entries whose design name matches, asks the host to commit the sheet
 * and goes back. Cancel only goes back.
 */
package kr.co.belteza.blocksync.Analysis;

import CoordinateTransform.Point3d;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;

public class DesignEditFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "DesignEdit";
    Context context;
    View mView;
    private Button btn_commit;
    private Button btn_Cancel;

    private EditText edit_x;
    private EditText edit_y;
    private EditText edit_z;

    TextView origin_name;
    TextView origin_x;
    TextView origin_y;
    TextView origin_z;

    /**
     * Set from the arguments Bundle that newInstance fills, so each instance edits its own point.
     */
    int edit_idx ;

    public DesignEditFragment() {

    }

    /**
     * Unlike AnalysisManualConnectFragment.newInstance, the field itself is not set here; it stays
     * 0 until onCreate reads the Bundle.
     */
    public static DesignEditFragment newInstance(int idx) {
        Bundle args = new Bundle();
        DesignEditFragment fragment = new DesignEditFragment();
        args.putInt("edit_idx", idx);
        fragment.setArguments(args);
        return fragment;
    }
    BlockSyncEventListener blockSyncEventListener;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        if (getArguments() != null) edit_idx = getArguments().getInt("edit_idx", edit_idx);
        context = getContext();
        // The host activity must implement BlockSyncEventListener, or this cast throws
        // ClassCastException.
        blockSyncEventListener=(BlockSyncEventListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // Same rebuild rule as the manual connect screen: a fresh layout every time, with an old
        // view detached first and a missing parent absorbed by the catch.
        if (mView == null) {
            mView = inflater.inflate(R.layout.design_edit_frament, container, false);

        } else {
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.design_edit_frament, container, false);
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.design_edit_frament, container, false);
            }
        }
        initView();
        return mView;
    }

    public void initView() {

        origin_name = (TextView) mView.findViewById(R.id.origin_name);
        origin_x = (TextView) mView.findViewById(R.id.origin_x);
        origin_y = (TextView) mView.findViewById(R.id.origin_y);
        origin_z = (TextView) mView.findViewById(R.id.origin_z);
        edit_x= (EditText) mView.findViewById(R.id.edit_x);
        edit_y= (EditText) mView.findViewById(R.id.edit_y);
        edit_z= (EditText) mView.findViewById(R.id.edit_z);


        btn_commit = (Button) mView.findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel);
        btn_Cancel.setOnClickListener(this);


        setDataInit();

    }

    /**
     * Both the labels and the inputs show the same datainfo_DGN values formatted with
     * Constants.sDigit, so an untouched input commits that formatted text.
     */
    private void setDataInit() {
        origin_name.setText(MainActivity.datainfo_DGN.Pointname.get(edit_idx));
        origin_x.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit,MainActivity.datainfo_DGN.pointlist.get(edit_idx).x) + "");
        origin_y.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit,MainActivity.datainfo_DGN.pointlist.get(edit_idx).y) + "");
        origin_z.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit,MainActivity.datainfo_DGN.pointlist.get(edit_idx).z) + "");
        edit_x.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit,MainActivity.datainfo_DGN.pointlist.get(edit_idx).x) + "");
        edit_y.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit,MainActivity.datainfo_DGN.pointlist.get(edit_idx).y) + "");
        edit_z.setText(DigitModule.getdoubleRound_0_n_f(Constants.sDigit,MainActivity.datainfo_DGN.pointlist.get(edit_idx).z) + "");
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_commit:
            {
                String x_str = null;
                String y_str = null;
                String z_str = null;

                x_str = edit_x.getText().toString().trim();
                y_str = edit_y.getText().toString().trim();
                z_str = edit_z.getText().toString().trim();

                // An empty field or a lone minus sign counts as zero, so a field left at "-"
                // commits 0 instead of failing to parse; " 3.5 " is trimmed and parses as 3.5.
                if (x_str.isEmpty() || x_str.equals("-")) {
                    x_str = "0";
                }
                if (y_str.isEmpty() ||y_str.equals("-")) {
                    y_str = "0";
                }
                if (z_str.isEmpty() || z_str.equals("-")) {
                    z_str = "0";
                }
                // Any parse or update failure shows a message; the screen stays open and nothing is
                // committed, but a point edited before the failure keeps its change.
                try {
                    double x = Double.parseDouble(x_str);
                    double y = Double.parseDouble(y_str);
                    double z = Double.parseDouble(z_str);
                    // CoordinateTransform.Point3d, the type that editPointInfo and
                    // editPointInfoDGN take here.
                    Point3d e = new Point3d();
                    e.x = x;
                    e.y = y;
                    e.z = z;
                    MainActivity.datainfo_DGN.editPointInfo(edit_idx, e);
                    String checkedPointname =  MainActivity.datainfo_DGN.Pointname.get(edit_idx) ;
                    // The contains check skips the scan when no measured point uses this design
                    // name.
                    if(MainActivity.datainfo.pointname_DGN.contains(checkedPointname)){
                        // Loops over the size of datainfo.Pointname while reading pointname_DGN,
                        // so the two lists are expected to be the same length; every measured
                        // point linked by name receives the same new coordinates.
                        for (int i = 0; i < MainActivity.datainfo.Pointname.size(); i++) {
                            String point = MainActivity.datainfo.pointname_DGN.get(i);
                            if (point.equals(checkedPointname)) {
                                MainActivity.datainfo.editPointInfoDGN(i,e);
                            }
                        }
                    }
                    // The sheet is committed only after both point sets have been updated.
                    blockSyncEventListener.commitExcelSheet();
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    Toast.makeText(context, context.getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                }
            }
                break;

            case R.id.btn_Cancel: {
                // Cancel leaves datainfo_DGN and datainfo untouched.
                getActivity().onBackPressed();
            }
             break;

        }


    }
}
