/*
 * Lets the user set an area value and then links measured points to design points in one step.
 * onCreate takes the host activity as a BlockSyncEventListener and opens the preference store, and
 * onCreateView builds the form with the field prefilled from Constants.sArea. OK parses the area
 * and saves it to both the preference store and Constants.sArea. It then runs setDEG_Link over the
 * shared MainActivity point data, asks the listener to commit the sheet, and removes this
 * fragment. Cancel only goes back.
 */
package kr.co.belteza.blocksync.Analysis;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import kr.co.belteza.blocksync.Algorithm.CalAlgorithm;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.CustomShardPreference;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.Point3d;

public class AnalysisAutoConnectFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "AUTOCONNECT";
    View mView;
    Context context;
    BlockSyncEventListener mCallback;
    CustomShardPreference cspf;
    private EditText area_connect;

    private Button btn_OK;
    private Button btn_Cancel;

    public static AnalysisAutoConnectFragment newInstance(){
        Bundle args = new Bundle();
        AnalysisAutoConnectFragment fragment = new AnalysisAutoConnectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context= getContext();
        // The host activity must implement BlockSyncEventListener, otherwise this cast throws
        // ClassCastException as soon as the fragment is created.
        mCallback=(BlockSyncEventListener) context;

        cspf = new CustomShardPreference(MainActivity.mainActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mView==null){
            mView=inflater.inflate(R.layout.analysis_auto_connect, container, false);
        }else {
            // A view kept from an earlier pass is detached from its old parent before a fresh one
            // is inflated. If it has no parent, getParent() is null and the call throws, but the
            // catch inflates anyway, so every path ends with a new view.
            try{
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.analysis_auto_connect, container, false);
            }catch (Exception e)
            {
                mView = inflater.inflate(R.layout.analysis_auto_connect, container, false);
            }
        }
        initView();

        return mView;
    }

    public void initView(){
        area_connect=(EditText)mView.findViewById(R.id.area_connect);
        btn_OK=(Button) mView.findViewById(R.id.btn_OK);
        btn_Cancel=(Button) mView.findViewById(R.id.btn_Cancel);

        btn_OK.setOnClickListener(this);
        btn_Cancel.setOnClickListener(this);

        // The field is prefilled with the last saved area, so it shows whatever OK stored on an
        // earlier visit.
        area_connect.setText(Constants.sArea);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_Cancel:{
                getActivity().onBackPressed();
                break;
            }
            case R.id.btn_OK:{
                String strArea=area_connect.getText().toString();

                // An empty field is rejected before parsing. Text such as "abc" is rejected by the
                // catch below instead, with the same message.
                if(strArea.equals("")){
                    Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg1),Toast.LENGTH_SHORT).show();
                    return;
                }

                try{
                    double area=Double.parseDouble(strArea);
                    // Saving happens only after the parse succeeds, so a bad entry leaves both the
                    // stored preference and Constants.sArea unchanged and skips the linking step.
                    saveAreaSetting(area);
                }catch (Exception e){
                    Toast.makeText(MainActivity.mainActivity, MainActivity.mainActivity.getString(R.string.err_msg1),Toast.LENGTH_SHORT).show();
                    return;
                }

                // setDEG_Link returns true on every path, so the sheet commit runs after each
                // accepted OK.
                boolean isConnected =setDEG_Link();
                if(isConnected)
                    mCallback.commitExcelSheet();

                MainActivity.RemoveFragment(this);
            }
        }
    }

    private void saveAreaSetting(double area){
        // The value goes through DigitModule.applyDigit before it becomes the string that is
        // stored.
        String str_area=DigitModule.applyDigit(area)+"";

        // The same string is written to the preference key "area_setting" and to Constants.sArea,
        // so the saved setting and the in-memory value stay alike.
        cspf.saveShardPreference(CustomShardPreference.setting_prefnaem, "area_setting",str_area);
        Constants.sArea=str_area;
    }

    // Links each measured point to its matching design point, or clears the link when none matches.
    private boolean setDEG_Link() {
        // With no design points there is nothing to match against, so the loop is skipped and no
        // measured point's link is touched.
        if (MainActivity.datainfo_DGN.Pointname.size() != 0) {
            for (int i = 0; i < MainActivity.datainfo.Pointname.size(); i++) {
                // Each measured point's coordinates are copied into a fresh Point3d, and that copy
                // is what gets passed to the matcher.
                Point3d point3d=new Point3d();
                point3d.setX(MainActivity.datainfo.pointlist.get(i).x);
                point3d.setY(MainActivity.datainfo.pointlist.get(i).y);
                point3d.setZ(MainActivity.datainfo.pointlist.get(i).z);

                // The code treats -1 as no match. Any other value is used directly as an index
                // into datainfo_DGN's name and point lists.
                int matchResult = CalAlgorithm.matchMesDes(point3d);
                if (matchResult == -1) {

                    String pointname_dgn="";
                    Point3d point3d_dgn=new Point3d();

                    // An empty name and a new Point3d clear any earlier link for measured point i.
                    MainActivity.datainfo.editPointInfoDGN(i,pointname_dgn,point3d_dgn);
                } else {
                    String pointname_dgn=MainActivity.datainfo_DGN.Pointname.get(matchResult);
                    Point3d point3d_dgn=new Point3d();

                    point3d_dgn.setX(MainActivity.datainfo_DGN.pointlist.get(matchResult).x);
                    point3d_dgn.setY(MainActivity.datainfo_DGN.pointlist.get(matchResult).y);
                    point3d_dgn.setZ(MainActivity.datainfo_DGN.pointlist.get(matchResult).z);

                    // The matched design name and a copy of its coordinates are stored against
                    // measured point i.
                    MainActivity.datainfo.editPointInfoDGN(i,pointname_dgn,point3d_dgn);

                }
            }
        }
        // Constants.useFilter is cleared whether or not any design points existed.
        Constants.useFilter = false;

        return true;
    }
}
