/*
 * Lets the user edit two target distances stored in Constants and tells the host activity whether
 * they changed. The factory passes no arguments. onCreate casts the attached context to
 * BlockSyncEventListener, and initView fills the two fields from Constants.dDist0To1 and
 * Constants.dDist1To2. OK parses both fields, stores them, clears Constants.onBackCheck, calls the
 * activity's onBackPressed and reports SetChangelog(1). Cancel does the same without storing
 * anything and reports SetChangelog(0).
 */
package kr.co.belteza.blocksync.Measure;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.R;

public class TwoTarget_Fragment  extends Fragment implements View.OnClickListener {
    private Context mCtx;
    View mView;
    public static final String TAG = "TWOTARGET";
    EditText btn_target_1_2, btn_target_2_3;
    Button btn_OK_target, btn_Cancel_target;

    BlockSyncEventListener mCallBack;

    public static TwoTarget_Fragment newInstance() {

        Bundle bundle = new Bundle();
        TwoTarget_Fragment fragment = new TwoTarget_Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCtx = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast throws ClassCastException if the host activity does not implement
        // BlockSyncEventListener, and mCtx comes from onAttach.
        mCallBack = (BlockSyncEventListener) mCtx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Whether or not a view was retained, the result is a fresh inflation passed through
        // initView; the catch covers a retained view that has no parent.
        if(mView == null) {
            mView = inflater.inflate(R.layout.two_target_fragment, container, false);
            initView();
        } else {
            try {
                ((ViewGroup)mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.two_target_fragment, container, false);
                initView();
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.two_target_fragment, container, false);
                initView();
            }
        }
        return mView;
    }

    public void initView(){

        Constants.onBackCheck = true;
        btn_OK_target = (Button) mView.findViewById(R.id.btn_OK_target);
        btn_OK_target.setOnClickListener(this);
        btn_Cancel_target = (Button) mView.findViewById(R.id.btn_Cancel_target);
        btn_Cancel_target.setOnClickListener(this);
        btn_target_1_2 = (EditText) mView.findViewById(R.id.btn_target_1_2);
        // btn_target_1_2 holds the distance from target 0 to 1 and btn_target_2_3 the distance
        // from 1 to 2, matching the Constants names.
        btn_target_1_2.setText(String.valueOf(Constants.dDist0To1));
        btn_target_2_3 = (EditText) mView.findViewById(R.id.btn_target_2_3);
        btn_target_2_3.setText(String.valueOf(Constants.dDist1To2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_OK_target:
                // An empty or non-numeric field makes OK do nothing and leaves the screen open.
                if(btn_target_1_2.getText().toString().equals("")){
                    return;
                }else if(btn_target_2_3.getText().toString().equals("")){
                    return;
                }else {
                    double dist0To1, dist1To2;
                    try {
                        dist0To1 = Double.valueOf(btn_target_1_2.getText().toString());
                        dist1To2 = Double.valueOf(btn_target_2_3.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Both distances are written only after both have parsed, so a bad second
                    // value also leaves the first unchanged.
                    Constants.dDist0To1 = dist0To1;
                    Constants.dDist1To2 = dist1To2;
                    Constants.onBackCheck = false;
                    getActivity().onBackPressed();
                    mCallBack.SetChangelog(1);
                    // This break ends the switch, and every other path in this case returns, so
                    // control never falls into the Cancel case.
                    break;
                }
            case R.id.btn_Cancel_target:
                Constants.onBackCheck = false;
                getActivity().onBackPressed();
                // Cancel passes 0, while OK passes 1, so the listener can tell whether the
                // distances were replaced.
                mCallBack.SetChangelog(0);
                break;
            default:
                break;

        }
    }
}
