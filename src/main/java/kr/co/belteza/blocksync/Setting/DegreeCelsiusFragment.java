/*
 * Edits the temperature in degrees Celsius and, when Constants.ConnectedDevice is set, syncs it
 * with a total station over Bluetooth. On view creation a connected fragment registers as the data
 * listener and requests MESSAGE_DEGREE. Replies fill the field with TMP and keep PRS in mPressure.
 * On confirm, a value in range is stored under "degree_celsius" and in Constants.sDegree, and if
 * connected it is sent back with the stored pressure. Both registration and removal in
 * onDestroyView depend on the ConnectedDevice flag at the time each runs.
 */
package kr.co.belteza.blocksync.Setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlueToothModule;
import kr.co.belteza.blocksync.Modules.CustomShardPreference;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.TotalStation.TotalStationControlTool;
import kr.co.belteza.blocksync.TotalStation.TotalStationDataListener;

public class DegreeCelsiusFragment extends Fragment implements View.OnClickListener, TotalStationDataListener {

    View mView;
    public static final String TAG = "DegreeCelsius";
    CustomShardPreference cspf;
    EditText edt_degree;
    Button btn_complete, btn_cancel;
    /**
     * Holds the last pressure reported by the device and is -1 until a reply carries a
     * non-negative PRS. It is sent along with the temperature on confirm.
     */
    int mPressure = -1;

    public DegreeCelsiusFragment() {

    }

    public static DegreeCelsiusFragment newInstance() {
        Bundle args = new Bundle();
        DegreeCelsiusFragment fragment = new DegreeCelsiusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A leftover view is detached if it has a parent, and a new layout is always inflated; the
        // catch covers the parentless case.
        if(mView == null) {
            mView = inflater.inflate(R.layout.degree_celsius_fragment, container, false);
        }else{
            try {((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.degree_celsius_fragment, container, false);
            }catch (Exception e){
                mView = inflater.inflate(R.layout.degree_celsius_fragment, container, false);
            }
        }
        cspf = new CustomShardPreference(MainActivity.mainActivity);
        InitView();

        return mView;
    }

    private void InitView(){
        edt_degree = (EditText) mView.findViewById(R.id.edt_degree);
        btn_complete = (Button) mView.findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
        btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        edt_degree.setText(Constants.sDegree);
        // Without a connected device the field only shows the stored value and no request is sent.
        if(Constants.ConnectedDevice) {
            SetTotalStationSurveyEvent();
        }
    }

    /**
     * Registers this fragment first, then asks the device for its current values. Replies arrive
     * in TotalStationSurveyedDataReceive.
     */
    public void SetTotalStationSurveyEvent(){
        BlueToothModule.getTotalStationTool().setOnTotalStationDataListener(this);
        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_DEGREE);
    }

    @Override
    public void onDestroyView() {
        // This mirrors the registration in InitView, so the tool stops delivering data to a
        // destroyed view.
        if(Constants.ConnectedDevice) {
            BlueToothModule.getTotalStationTool().removeOnTotalStationDataListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_complete:
                String getSettingValue = edt_degree.getText().toString();

                if(getSettingValue.equals("")){
                    Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    double dDegreeValue = 0;
                    try {
                        // The accepted range is above -100 and up to 100. For example, 100 and
                        // 25.4 pass, while -100 and 100.5 show err_msg6 and keep the screen open.
                        if(!((Double.parseDouble(getSettingValue) > 100) || (Double.parseDouble(getSettingValue) <= -100))) {
                            dDegreeValue = Double.parseDouble(getSettingValue);
                            saveDegreeSetting(dDegreeValue);

                            if(Constants.ConnectedDevice){
                                // temperature and pressure are sent together to the device
                                String command = String.format("%03d", (int)Math.round(Double.parseDouble(getSettingValue))) + " " + String.format("%04d", mPressure);
                                // For input 25.4 and mPressure 1013, the command text is "025
                                // 1013", built from the rounded temperature padded to three
                                // digits, a space, and the pressure padded to four.
                                MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_DEGREE, command);
                            }
                        }else{
                            Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg6), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }catch (Exception e){
                        // Parse failures and exceptions from saving or sending land here, and the
                        // break skips the back navigation.
                        Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                // This line is reached only when the value was in range and saved.
                getActivity().onBackPressed();
                break;

            case R.id.btn_cancel:
                getActivity().onBackPressed();
                break;

        }
    }

    private void saveDegreeSetting(double sDegree){
        // The stored and mirrored text is applyDigit's result for precision argument 1, not the
        // raw input.
        String saveDegree = DigitModule.applyDigit(1, sDegree) + "";
        cspf.saveShardPreference(cspf.setting_prefnaem, "degree_celsius", saveDegree);
        Constants.sDegree = saveDegree;
    }

    @Override
    public void TotalStationSurveyedDataReceive(Bundle data, int serviceTag) {
        if(data != null){
            int tmpValue = data.getInt("TMP");
            int prsValue = data.getInt("PRS");
            if(tmpValue >= 0){
                edt_degree.setText(DigitModule.applyDigit(1, tmpValue));
            }
            if(prsValue >= 0){
                mPressure = prsValue;
            }
        }
    }
}
