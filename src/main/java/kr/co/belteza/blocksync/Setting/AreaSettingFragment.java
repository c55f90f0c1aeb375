/*
 * Shows an editor for one area value, prefilled from the shared Constants.sArea. On confirm, the
 * text is parsed as a double and passed through DigitModule.applyDigit. The result is stored under
 * "area_setting" in the settings preferences and also written to Constants.sArea, so other code
 * sees it without reloading. A valid save or cancel leaves through the host activity's back
 * navigation, while empty or unparsable input shows a toast and keeps the screen open.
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
import kr.co.belteza.blocksync.Modules.CustomShardPreference;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;

public class AreaSettingFragment extends Fragment implements View.OnClickListener {

    View mView;
    public static final String TAG = "Area Setting";
    CustomShardPreference cspf;
    EditText edt_area;
    Button btn_complete, btn_cancel;

    public AreaSettingFragment() {

    }

    public static AreaSettingFragment newInstance() {
        Bundle args = new Bundle();
        AreaSettingFragment fragment = new AreaSettingFragment();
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
        // A view kept from an earlier creation is detached from its old parent before a new layout
        // is inflated. If it has no parent, getParent returns null and the call throws, so the
        // catch inflates instead; a fresh view is returned either way.
        if(mView == null) {
            mView = inflater.inflate(R.layout.area_fragment, container, false);
        }else{
            try {((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.area_fragment, container, false);
            }catch (Exception e){
                mView = inflater.inflate(R.layout.area_fragment, container, false);
            }
        }
        // The preference helper is built on MainActivity's static instance, so that activity must
        // already be set when this view is created.
        cspf = new CustomShardPreference(MainActivity.mainActivity);
        InitView();

        return mView;
    }

    /**
     * What gets stored and mirrored is the string form of applyDigit's result, not the raw input,
     * so that form is what the field shows when reopened.
     */
    private void saveAreaSetting(double sArea){
        String useArea = DigitModule.applyDigit(sArea) + "";
        cspf.saveShardPreference(cspf.setting_prefnaem, "area_setting", useArea);
        Constants.sArea = useArea;
    }

    private void InitView(){
        edt_area = (EditText) mView.findViewById(R.id.edt_area);
        btn_complete = (Button) mView.findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
        btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        edt_area.setText(Constants.sArea);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_complete:
                String getSettingValue = edt_area.getText().toString();

                // This break ends the switch before onBackPressed, so the user stays on the screen
                // to correct the input.
                if(getSettingValue.equals("")){
                    Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    double dAreaValue = 0;
                    try {
                        // Input "12.5" parses and is saved, while "abc" throws
                        // NumberFormatException. The catch shows the same toast and breaks, which
                        // skips the back navigation.
                        dAreaValue = Double.parseDouble(getSettingValue);

                        saveAreaSetting(dAreaValue);
                    }catch (Exception e){
                        Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg1), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                // This line is reached only after a successful parse and save.
                getActivity().onBackPressed();
                break;

            case R.id.btn_cancel:
                getActivity().onBackPressed();
                break;

        }
    }
}
