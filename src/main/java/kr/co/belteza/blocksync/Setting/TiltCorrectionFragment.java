/*
 * Lets the user switch a total station's tilt correction on or off. When the view is built, the
 * switch mirrors Constants.sTilt. If a device is connected, the fragment also registers for data
 * and sends the INSTRUMENT query, so the device's reply can reset the switch. The setting button
 * stores the choice in Constants.sTilt and in shared preferences, sends "I" or "O" with INSTRUMENT
 * when connected, and navigates back. onDestroyView removes the data listener again, and the text
 * beside the switch follows its checked state.
 */
package kr.co.belteza.blocksync.Setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlueToothModule;
import kr.co.belteza.blocksync.Modules.CustomShardPreference;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.TotalStation.TotalStationControlTool;
import kr.co.belteza.blocksync.TotalStation.TotalStationDataListener;

public class TiltCorrectionFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TotalStationDataListener {
    public static final String TAG = "TILT CORRECTION";

    /**
     * Preference helper, rebuilt on every onCreateView from MainActivity.mainActivity;
     * saveTiltCorrection writes through it.
     */
    CustomShardPreference cspf;

    /**
     * Root view kept in a field; onCreateView always inflates a new one, first detaching any
     * earlier view from its parent.
     */
    View mView;
    Button btn_Cancel, btn_seting;
    Switch chk_cal_on_off;
    TextView tv_switch_on_off;

    public static TiltCorrectionFragment newInstance() {
        Bundle args = new Bundle();
        TiltCorrectionFragment fragment = new TiltCorrectionFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.tilt_correction_fragment, container, false);
        }else{
            // If the earlier view has no parent, removeView is called on null and throws, and the
            // catch just inflates, so both paths end with a fresh view.
            try{
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.tilt_correction_fragment, container, false);
            }catch (Exception e){
                mView = inflater.inflate(R.layout.tilt_correction_fragment, container, false);
            }

        }

        cspf = new CustomShardPreference(MainActivity.mainActivity);

        InitView();

        return mView;
    }

    private void InitView() {
        btn_Cancel = mView.findViewById(R.id.btn_cancel);
        btn_Cancel.setOnClickListener(this);

        btn_seting = mView.findViewById(R.id.btn_setting);
        btn_seting.setOnClickListener(this);

        tv_switch_on_off = mView.findViewById(R.id.tv_switch_on_off);

        chk_cal_on_off = mView.findViewById(R.id.chk_cal_on_off);
        // The listener is set before setChecked so that a change to checked updates the label;
        // setChecked(false) on an already unchecked switch fires no callback, and the label then
        // keeps its layout text.
        chk_cal_on_off.setOnCheckedChangeListener(this);

        if (Constants.sTilt) {
            chk_cal_on_off.setChecked(true);
        } else {
            chk_cal_on_off.setChecked(false);
        }

        // Device traffic here, in onClick and in onDestroyView is gated on the same
        // Constants.ConnectedDevice test, so registration and removal stay paired.
        if (Constants.ConnectedDevice) {
            SetTotalStationSurveyEvent();
        }
    }

    /**
     * Registers before sending the query so the reply reaches TotalStationSurveyedDataReceive,
     * which sets the switch from the device's current state.
     */
    public void SetTotalStationSurveyEvent() {
        BlueToothModule.getTotalStationTool().setOnTotalStationDataListener(this);
        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.INSTRUMENT);
    }

    @Override
    public void onDestroyView() {
        if (Constants.ConnectedDevice) {
            BlueToothModule.getTotalStationTool().removeOnTotalStationDataListener(this);
        }
        super.onDestroyView();
    }

    /*
        틸트보정 데이터 저장
    */
    private void saveTiltCorrection() {
        // Keeps Constants.sTilt and the stored preference in step with the switch; nothing is
        // persisted until the setting button calls this.
        String TILT;
        if (chk_cal_on_off.isChecked()) {
            Constants.sTilt = true;
            TILT = "on";
        } else {
            Constants.sTilt = false;
            TILT = "off";
        }

        /* 프리퍼런스에 틸트보정 값 저장 */
        cspf.saveShardPreference(CustomShardPreference.setting_prefnaem,
                "tilt_correction",
                TILT);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // Cancel leaves without saving, so a switch flipped by hand or by a device reply
                // does not reach Constants.sTilt.
                getActivity().onBackPressed();
                break;
            case R.id.btn_setting:
                // Saving first makes Constants.sTilt match the switch, so the command below sends
                // "I" when checked and "O" when not.
                saveTiltCorrection();
                if (Constants.ConnectedDevice) {
                    if (Constants.sTilt) {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.INSTRUMENT, "I");
                    } else {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.INSTRUMENT, "O");
                    }
                }

                getActivity().onBackPressed();
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id = compoundButton.getId();
        // Only the label changes here; the setting itself is stored by saveTiltCorrection.
        if (id == R.id.chk_cal_on_off) {
            if (b) {
                tv_switch_on_off.setText(R.string.on);
            }else{
                tv_switch_on_off.setText(R.string.off);
            }
        }
    }

    @Override
    public void TotalStationSurveyedDataReceive(Bundle data, int dataType) {
        // A reply whose "TILT" value is "I" checks the switch, and any other value unchecks it;
        // dataType is not consulted. The resulting onCheckedChanged updates the label, but nothing
        // is saved.
        if (data != null) {
            if (data.getString("TILT").equals("I")) {
                chk_cal_on_off.setChecked(true);
            } else {
                chk_cal_on_off.setChecked(false);
            }
        }
    }
}
