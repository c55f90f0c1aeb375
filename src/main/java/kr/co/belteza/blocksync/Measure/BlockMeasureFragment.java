/*
 * Aligns a job's known points to a total-station setup by measuring two targets (type 0) or three
 * (any other type), then computes seven transform parameters from the point pairs. Each measure
 * button toggles a survey: start commands go out through the shared Bluetooth module. The reading
 * that comes back through the total-station listener is converted from polar to Cartesian and
 * stored with the known point chosen in the matching list. Once every required target holds a
 * reading, SetRotery marks and saves the used points, passes both point sets to Rotary, and stores
 * the result in the activity's settings. The static Constants.SurveyStart flag marks whether a
 * survey is waiting for a reading, and Constants.onBackCheck is set while this screen is open and
 * cleared just before leaving.
 */
package kr.co.belteza.blocksync.Measure;

import CoordinateTransform.Point3d;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import solleNor.SolleNor;

import java.util.ArrayList;

import kr.co.belteza.blocksync.Algorithm.Rotary;
import kr.co.belteza.blocksync.Algorithm.StandPoint_Setting;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.File.FileModules;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.BlueToothModule;
import kr.co.belteza.blocksync.Modules.DigitModule;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.TotalStation.TotalStationControlTool;
import kr.co.belteza.blocksync.TotalStation.TotalStationDataListener;
import kr.co.belteza.blocksync.TotalStation.TotalStationParser;

/**
 * Registers itself as the total-station data listener in initView, so readings come in through
 * TotalStationSurveyedDataReceive.
 */
public class BlockMeasureFragment extends Fragment implements View.OnClickListener , TotalStationDataListener {
    public static final String TAG = "BLOCKMEASURE";
    /**
     * Static, and replaced with a new instance on every initView; here it is used only to turn
     * incoming degrees-minutes-seconds angles into decimal degrees.
     */
    public static SolleNor GL ;
    /**
     * About pi/180, so degrees times DEG_TO_RAD gives radians; RAD_TO_DEG is its reciprocal.
     */
    public static double DEG_TO_RAD = 0.017453293;
    public static double RAD_TO_DEG = (1.0d / DEG_TO_RAD);
    /**
     * Read from the MOVETYPE argument: 0 means two targets and any other value means three. It
     * decides which targets must be measured, whether the third target row is shown and which
     * branch SetRotery takes.
     */
    int _Type = 0 ;
    View mView ;
    Context mCtx ;
    Button btn_target_1measure, btn_target_2measure,btn_target_3measure,
            btn_move_complete , btn_move_cancel ;
    BlockSyncEventListener blockSyncEventListener ;
    TotalStationControlTool mTotalStationControlTool ;
    /**
     * Last converted reading, NaN until the first reading arrives and then overwritten by each new
     * one.
     */
    public double now_X = Double.NaN,now_Y = Double.NaN,now_Z= Double.NaN;
    /**
     * Which target (0, 1 or 2) the running survey belongs to. It is set by the button press and
     * read when the reading arrives, to decide where the point is stored and which button label to
     * restore.
     */
    int measureCheck = 0 ;
    /**
     * Measured points per target, in the instrument frame. Each is replaced with an empty point
     * when its button is pressed and filled when the reading comes in.
     */
    Point3d First_P, Second_P ,Third_P ;
    /**
     * Known points paired with the measured ones, taken from knownRows at the row chosen in the
     * matching list when the reading arrives.
     */
    Point3d First_M,Second_M ,Third_M ;
    /**
     * One flag per target, true once that target holds a reading. initView resets all three to
     * false, and pressing a target's button clears its flag.
     */
    ArrayList<Boolean> measureCount ;
    measureListAdapter mList1 ,mList2,mList3 ;
    /**
     * Selected row in each of the three lists. The same index is used on datainfo's names and on
     * knownRows' points, so both must keep the same point order.
     */
    int Findex = 0,Sindex = 0,Tindex = 0 ;
    ListView target_list_1 , target_list_2,target_list_3;
    LinearLayout Target_3;
    /**
     * The type travels in the fragment arguments under MOVETYPE so onCreate can read it back,
     * including after the fragment is recreated.
     */
    public static BlockMeasureFragment newInstance(int _type) {
        Bundle args = new Bundle();
        args.putInt("MOVETYPE",_type);
        BlockMeasureFragment fragment = new BlockMeasureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to have been built through newInstance; without arguments
        // getArguments returns null and this line throws.
        _Type = getArguments().getInt("MOVETYPE") ;
        mCtx = getContext() ;
        // The host context must implement BlockSyncEventListener or this cast throws; SetRotery
        // uses it to commit the sheet after a successful computation.
        blockSyncEventListener = (BlockSyncEventListener) mCtx;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both branches end with a freshly inflated layout and a fresh initView, so the measured
        // flags and default selections start over whenever the view is created again.
        if (mView == null) {
            // Inflate the layout for this fragment
            mView = inflater.inflate(R.layout.block_measure_fragment, container, false);
            initView();
        } else {
            // When the old view has no parent, getParent returns null and the call throws; the
            // catch then inflates the layout anyway.
            try{((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.block_measure_fragment, container, false);
                initView();
            } catch (Exception e){
                mView = inflater.inflate(R.layout.block_measure_fragment, container, false);
                initView();
            }
        }

        return mView;
    }

    public void initView() {
        // Set while this screen is shown; it is cleared only just before leaving through the
        // complete button or the confirmation dialog.
        Constants.onBackCheck = true ;
        Target_3 = (LinearLayout)mView.findViewById(R.id.v_Target_3);
        btn_target_1measure = (Button) mView.findViewById(R.id.btn_target_1measure);
        btn_target_1measure.setOnClickListener(this);
        btn_target_2measure = (Button) mView.findViewById(R.id.btn_target_2measure);
        btn_target_2measure.setOnClickListener(this);
        btn_target_3measure = (Button) mView.findViewById(R.id.btn_target_3measure);
        btn_target_3measure.setOnClickListener(this);
        btn_move_complete = (Button) mView.findViewById(R.id.btn_move_complete);
        btn_move_complete.setOnClickListener(this);
        // Three slots are always created, even for type 0, so index 2 is valid in every check
        // below.
        measureCount = new ArrayList<Boolean>() ;
        measureCount.add(false) ;
        measureCount.add(false) ;
        measureCount.add(false) ;
        target_list_1 = (ListView) mView.findViewById(R.id.target_list_1);
        // A row click records the index and redraws the list, so getView moves the highlight to
        // the newly checked row.
        target_list_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Findex = i ;
                mList1.notifyDataSetChanged();
            }
        });
        target_list_2 = (ListView) mView.findViewById(R.id.target_list_2);
        target_list_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Sindex = i ;
                mList2.notifyDataSetChanged();
            }
        });
        target_list_3= (ListView) mView.findViewById(R.id.target_list_3);
        target_list_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Tindex = i ;
                mList3.notifyDataSetChanged();
            }
        });
        GL = new SolleNor();
        // All three adapters wrap the same name list, so the lists show identical rows and a
        // choice is identified by its position.
        mList1 = (new measureListAdapter(getActivity().getApplicationContext(), 0, MainActivity.datainfo.Pointname));
        target_list_1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        target_list_1.setAdapter(mList1);
        // The defaults pick rows 0, 1 and 2 when the list is long enough, so the targets start on
        // distinct points.
        target_list_1.setItemChecked(0,true);
        Findex = 0 ;
        mList2 = (new measureListAdapter(getActivity().getApplicationContext(), 0, MainActivity.datainfo.Pointname));
        target_list_2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        target_list_2.setAdapter(mList2);
        if(MainActivity.datainfo.Pointname.size() >1){
            target_list_2.setItemChecked(1,true);
            Sindex = 1 ;
        }
        mList3 = (new measureListAdapter(getActivity().getApplicationContext(), 0, MainActivity.datainfo.Pointname));
        target_list_3.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        target_list_3.setAdapter(mList3);
        if(MainActivity.datainfo.Pointname.size() >2){
            target_list_3.setItemChecked(2,true);
            Tindex = 2 ;
        }
        // Only type 0 hides the third target row.
        if(_Type==0)
            Target_3.setVisibility(View.GONE);
        else
            Target_3.setVisibility(View.VISIBLE);
        // A failure while registering is swallowed; the screen still opens, but readings then do
        // not reach this fragment.
        try {
            SetTotalStationSurveyEvent();
        } catch (Exception e){

        }

    }


    /**
     * Each target button works as a toggle. While a survey is running, a press stops it; otherwise
     * the press checks that the chosen point differs from the other targets' points and then
     * starts a survey.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_target_1measure: {
                // measureCheck is set before stopping, so Survey_Stop restores the label of the
                // button just pressed. The press also discards this target's earlier reading,
                // whether it starts or stops a survey.
                measureCheck = 0 ;
                First_P = new Point3d();
                First_M = new Point3d();
                measureCount.set(0,false);
                if(Constants.SurveyStart){
                    Survey_Stop();
                } else {
                    if(_Type==0){
                        // Type 0 compares only against the second target, because the third is
                        // hidden. For example, Findex 2 and Sindex 2 show the error and no survey
                        // starts.
                        if(Findex ==Sindex){
                            new ShowMessage(MainActivity.mCtx, getActivity().getResources().getString(R.string.rotery_message_error)).show();
                            break ;
                        }
                    } else {
                        if(Findex ==Sindex || Findex ==Tindex ){
                            new ShowMessage(MainActivity.mCtx, getActivity().getResources().getString(R.string.rotery_message_error)).show();
                            break ;
                        }
                    }
                    Survey_Start();
                }
                break;
            }
            case R.id.btn_target_2measure: {
                measureCheck = 1 ;
                Second_P = new Point3d();
                Second_M = new Point3d();
                measureCount.set(1,false);
                if(Constants.SurveyStart){
                    Survey_Stop();
                } else {
                    if(_Type==0){
                        if(Sindex ==Findex){
                            new ShowMessage(MainActivity.mCtx, getActivity().getResources().getString(R.string.rotery_message_error)).show();
                            break ;
                        }
                    } else {
                        if(Sindex ==Findex || Sindex ==Tindex ){
                            new ShowMessage(MainActivity.mCtx, getActivity().getResources().getString(R.string.rotery_message_error)).show();
                            break ;
                        }
                    }
                    Survey_Start();
                }
                break;
            }
            case R.id.btn_target_3measure: {
                measureCheck = 2 ;
                Third_P = new Point3d();
                Third_M = new Point3d();
                measureCount.set(2,false);
                if(Constants.SurveyStart){
                    Survey_Stop();
                } else {
                    // Compared against both other targets whatever the type; this button is
                    // visible only for types other than 0.
                    if(Tindex ==Findex|| Sindex ==Tindex ){
                        new ShowMessage(MainActivity.mCtx, getActivity().getResources().getString(R.string.rotery_message_error)).show();
                        break ;
                    }
                    Survey_Start();
                }

                break;
            }
            // Leaves at once when every required target has a reading; otherwise the dialog asks
            // whether to leave anyway.
            case R.id.btn_move_complete:
                if(_Type==0){
                    if(measureCount.get(0).equals(true) && measureCount.get(1).equals(true)) {
                        Constants.onBackCheck = false;
                        getActivity().onBackPressed();
                    } else {
                        DialogShowMessage();
                    }
                } else {
                    if(measureCount.get(0).equals(true) && measureCount.get(1).equals(true)&& measureCount.get(2).equals(true)) {
                        Constants.onBackCheck = false;
                        getActivity().onBackPressed();
                    } else {
                        DialogShowMessage();
                    }
                }
                break ;
        }
    }
    /* total station Event listener */
    public void SetTotalStationSurveyEvent(){
        // Takes the tool held by the Bluetooth module and registers this fragment on it; initView
        // calls this each time the view is built.
        mTotalStationControlTool = BlueToothModule.getTotalStationTool(); //올려서 객체 사용하려고.
        mTotalStationControlTool.setOnTotalStationDataListener(this); //이벤트 등록
    }
    /**
     * Device codes 3 and 1 are decoded the same way. HA and VA arrive as integers, are split into
     * degrees, minutes and seconds, and are then turned into decimal degrees; SD is scaled by
     * 0.0001. Other device codes are ignored. VA is passed on as 90 minus VA, so a VA of 90°
     * becomes an elevation of 0.
     */
    @Override
    public void TotalStationSurveyedDataReceive(Bundle surveyedData, int device) {
        switch (device){
            case 3:
                double valHa = 0.0;
                double valVa = 0.0;
                double valSd = 0.0;

                double[] valTempHa = TotalStationParser.getAngleValuePentaxToDMSArray(surveyedData.getInt("HA"));
                valHa = GL.DMSToDegree((int)valTempHa[0], (int)valTempHa[1], valTempHa[2]);

                double[] valTempVa = TotalStationParser.getAngleValuePentaxToDMSArray(surveyedData.getInt("VA"));
                valVa = GL.DMSToDegree((int)valTempVa[0], (int)valTempVa[1], valTempVa[2]);

                valSd = 	((double)surveyedData.getInt("SD") * 0.0001);

                TotalStationSurveyedDataReceive_measure(valHa,90.0 - valVa,valSd,valHa * Math.PI / 180.0,valVa * Math.PI / 180.0);
                break;
            case 1:
                valHa = 0.0;
                valVa = 0.0;
                valSd = 0.0;
                double valHd = 0.0;

                valTempHa = TotalStationParser.getAngleValuePentaxToDMSArray(surveyedData.getInt("HA"));
                valHa = GL.DMSToDegree((int)valTempHa[0], (int)valTempHa[1], valTempHa[2]);

                valTempVa = TotalStationParser.getAngleValuePentaxToDMSArray(surveyedData.getInt("VA"));
                valVa = GL.DMSToDegree((int)valTempVa[0], (int)valTempVa[1], valTempVa[2]);

                valSd = 	((double)surveyedData.getInt("SD") * 0.0001);
                // HD is read only for device 1, and only written to the log.
                valHd = 	((double)surveyedData.getInt("HD") * 0.0001);

                Log.d("###sd_data_basic", String.format("%.3f", valSd) + "m");
                Log.d("###hd_data_basic", String.format("%.3f", valHd) + "m");

                TotalStationSurveyedDataReceive_measure(valHa,90.0 - valVa,valSd,valHa * Math.PI / 180.0,valVa * Math.PI / 180.0);
                break;
        }
    }

    /**
     * The STOP command is posted to the main thread, while the flag and button reset below happen
     * at once.
     */
    public void Survey_Stop() {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
                }
            });
        } catch
        (Exception e) {
        }
        Constants.SurveyStart = false;
        btn_target_1measure.setEnabled(true);
        btn_target_2measure.setEnabled(true);
        btn_target_3measure.setEnabled(true);
        // Only the current target's button gets its idle label back; the other buttons keep their
        // text.
        if(measureCheck ==0) {
            btn_target_1measure.setBackground(getResources().getDrawable(R.drawable.btn_light_blue_selector));
            btn_target_1measure.setText(getResources().getString(R.string.target_1_M));
        } else  if(measureCheck ==1) {
            btn_target_2measure.setBackground(getResources().getDrawable(R.drawable.btn_light_blue_selector));
            btn_target_2measure.setText(getResources().getString(R.string.target_2_M));
        } else {
            btn_target_3measure.setBackground(getResources().getDrawable(R.drawable.btn_light_blue_selector));
            btn_target_3measure.setText(getResources().getString(R.string.target_3_M));
        }
    }

    /**
     * Marks the survey as running before sending commands, so the next press of a target button
     * stops it instead of starting another.
     */
    public void Survey_Start() {
        try {
            Constants.SurveyStart = true;
            if(measureCheck ==0) {
                btn_target_1measure.setBackground(getResources().getDrawable(R.drawable.btn_light_blue_selector));
                btn_target_1measure.setText(getResources().getString(R.string.target_1_M_stop));
            } else  if(measureCheck ==1) {
                btn_target_2measure.setBackground(getResources().getDrawable(R.drawable.btn_light_blue_selector));
                btn_target_2measure.setText(getResources().getString(R.string.target_2_M_stop));
            } else {
                btn_target_3measure.setBackground(getResources().getDrawable(R.drawable.btn_light_blue_selector));
                btn_target_3measure.setText(getResources().getString(R.string.target_3_M_stop));
            }
            // Device 1 first receives a STOP, sent directly, ahead of the posted start command.
            if (Constants.TotalDeviceName == 1) {
                MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.STOP);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Devices 4 and 5 also get a request for slope distance and both angles after
                    // the init command; every other device gets the init command only.
                    if (Constants.TotalDeviceName == 5
                            || Constants.TotalDeviceName == 4) {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_SD_VA_HA);
                    } else {
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                    }
                }
            });
        } catch (
                Exception e) {
            // If anything above throws, the buttons are enabled again and the current target's
            // idle label is put back.
            e.getMessage();
            btn_target_1measure.setEnabled(true);
            btn_target_2measure.setEnabled(true);
            btn_target_3measure.setEnabled(true);
            if(measureCheck ==0) {
                btn_target_1measure.setBackground(getResources().getDrawable(R.drawable.btn_light_blue_selector));
                btn_target_1measure.setText(getResources().getString(R.string.target_1_M));
            } else  if(measureCheck ==1) {
                btn_target_2measure.setBackground(getResources().getDrawable(R.drawable.btn_light_blue_selector));
                btn_target_2measure.setText(getResources().getString(R.string.target_2_M));
            } else {
                btn_target_3measure.setBackground(getResources().getDrawable(R.drawable.btn_light_blue_selector));
                btn_target_3measure.setText(getResources().getString(R.string.target_3_M));
            }
        }
    }
    /**
     * Handles one reading. It ends the survey, converts the reading to Cartesian, stores it for
     * the current target with its known point, and runs SetRotery as soon as every required target
     * has a reading. It relies on onClick having created the target's point objects before the
     * survey started.
     */
    public void TotalStationSurveyedDataReceive_measure(double valHa,double  valVa,double valSd,double valRad1,double  valRad2) {
        Constants.SurveyStart = false;
        // The slope distance is scaled by 1000 before conversion, while SetRotery scales the known
        // points by 10. For example, SD 10000 gives valSd 1.0 and TotalVal 1000; with HA 90° and
        // elevation 0 the point comes out at about (0, -1000, 0).
        double TotalVal = valSd * 1000;
        double xVal = ConvertFromPolarToCartesian_X(TotalVal, valHa, valVa);
        double yVal = ConvertFromPolarToCartesian_Y(TotalVal, valHa, valVa);
        double zVal = ConvertFromPolarToCartesian_Z(TotalVal, valHa, valVa);
        now_X = xVal ;
        now_Y = yVal ;
        now_Z = zVal ;
        if(measureCheck ==0){
            btn_target_1measure.setBackground(getResources().getDrawable(R.drawable.btn_light_blue_selector));
            btn_target_1measure.setText(getResources().getString(R.string.target_1_M));
            First_P.setX(now_X);
            First_P.setY(now_Y);
            First_P.setZ(now_Z);
            // The known point comes from knownRows at the row picked in the first list, not from
            // datainfo directly.
            First_M = knownRows().pointlist.get(Findex) ;
            measureCount.set(0,true);
            if(_Type==0){
                // Recomputation runs on every reading that completes the set, so re-measuring any
                // target after all are done runs SetRotery again with the new pair.
                if(measureCount.get(0).equals(true) && measureCount.get(1).equals(true)) {
                    SetRotery();
                }
            } else {
                if(measureCount.get(0).equals(true) && measureCount.get(1).equals(true)&& measureCount.get(2).equals(true)) {
                    SetRotery();
                }
            }
            new ShowMessage(MainActivity.mCtx,"1"+getActivity().getResources().getString(R.string.mtarget_)).show();
        }else if(measureCheck ==1){
            btn_target_2measure.setBackground(getResources().getDrawable(R.drawable.btn_light_blue_selector));
            btn_target_2measure.setText(getResources().getString(R.string.target_2_M));
            Second_P.setX(now_X);
            Second_P.setY(now_Y);
            Second_P.setZ(now_Z);
            Second_M = knownRows().pointlist.get(Sindex);
            measureCount.set(1,true);
            if(_Type==0){
                if(measureCount.get(0).equals(true) && measureCount.get(1).equals(true)) {
                    SetRotery();
                }
            } else {
                if(measureCount.get(0).equals(true) && measureCount.get(1).equals(true)&& measureCount.get(2).equals(true)) {
                    SetRotery();
                }
            }
            new ShowMessage(MainActivity.mCtx,"2"+getActivity().getResources().getString(R.string.mtarget_)).show();
        } else{
            btn_target_3measure.setBackground(getResources().getDrawable(R.drawable.btn_light_blue_selector));
            btn_target_3measure.setText(getResources().getString(R.string.target_3_M));
            Third_P.setX(now_X);
            Third_P.setY(now_Y);
            Third_P.setZ(now_Z);
            Third_M = knownRows().pointlist.get(Tindex);
            measureCount.set(2,true);
            if(_Type==0){
                if(measureCount.get(0).equals(true) && measureCount.get(1).equals(true)) {
                    SetRotery();
                }
            } else {
                if(measureCount.get(0).equals(true) && measureCount.get(1).equals(true)&& measureCount.get(2).equals(true)) {
                    SetRotery();
                }
            }
            new ShowMessage(MainActivity.mCtx,"3"+getActivity().getResources().getString(R.string.mtarget_)).show();
        }
    }
    /**
     * The sheet rows the known points are read from. After a transform (axis set) that is the
     * sheet as it was before the first one still in the undo list, the frame the seven parameters
     * map to: getConvertCoord replays the transforms on top of them.
     */
    private static DataPointInfo knownRows() {
        return MainActivity.MES_cm.undoInfos.size() > 0 ? MainActivity.MES_cm.undoInfos.get(0) : MainActivity.datainfo;
    }

    /**
     * The horizontal angle turns as 360 minus HA, so the instrument's angle is mirrored into the
     * X-Y plane. For example, HA 90°, elevation 0 and distance 1000 give X = 1000 · cos(270°) ≈ 0.
     */
    public double ConvertFromPolarToCartesian_X(double dbVal1, double dbVal2, double dbVal3) {
        return (dbVal1 * Math.cos(DEG_TO_RAD * (360.0 - dbVal2)) * Math.cos(DEG_TO_RAD * dbVal3));
    }
    /**
     * Uses the same angle rule as X: HA 90°, elevation 0 and distance 1000 give Y = 1000 ·
     * sin(270°) = -1000.
     */
    public double ConvertFromPolarToCartesian_Y(double dbVal1, double dbVal2, double dbVal3) {
        return (dbVal1 * Math.sin(DEG_TO_RAD * (360.0 - dbVal2)) * Math.cos(DEG_TO_RAD * dbVal3));
    }
    /**
     * Height depends only on distance and elevation; for example, elevation 30° and distance 1000
     * give Z = 500.
     */
    public double ConvertFromPolarToCartesian_Z(double dbVal1, double dbVal2, double dbVal3) {
        return (dbVal1 * Math.sin(DEG_TO_RAD * dbVal3));
    }
    /**
     * Confirmation shown when the complete button is pressed while a required target still has no
     * reading. Yes clears onBackCheck and goes back; No only closes the dialog. Neither the back
     * key nor an outside touch closes it.
     */
    public void DialogShowMessage() {
        final Dialog dialog;
        dialog = new Dialog(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_y_n_dialog, null);
        ((TextView)view.findViewById(R.id.txt_main)).setText(R.string.move_error_message);
        ((TextView)view.findViewById(R.id.tv_title)).setText(R.string.machine);     //제목설정
        Button S_y = (Button) view.findViewById(R.id.btn_yes);
        Button S_n = (Button) view.findViewById(R.id.btn_no);
        S_y.setText(R.string.YES);
        S_n.setText(R.string.NO);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.Transparent);
        dialog.setContentView(view);
        S_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        S_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Constants.onBackCheck = false;
                getActivity().onBackPressed();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Pairs measured and known points by target order, marks the chosen points as used, then asks
     * Rotary for the seven parameters. The marking and file edits happen before the computation,
     * so they stay even when getRotary returns null.
     */
    public void SetRotery() {
        Rotary rt = new Rotary() ;
        ArrayList<Point3d> _pointM = new ArrayList<>() , _pointS = new ArrayList<>() ;
        if(_Type==0){
            _pointM.add(First_P);
            _pointM.add(Second_P);
            // Known coordinates are multiplied by 10 before pairing. Both lists are filled in the
            // same target order, so position i in one matches position i in the other.
            _pointS.add(First_M.multiply(10.0));
            _pointS.add(Second_M.multiply(10.0));
            // Flags each chosen point through editMP and appends a star to its name once; the
            // contains check stops a later pass from adding a second star. Each renamed point is
            // written to the open job file, and any failure there is ignored.
            MainActivity.datainfo.editMP(Findex,true);
            MainActivity.datainfo.editMP(Sindex,true);
            if(!MainActivity.datainfo.Pointname.get(Findex).toString().contains("*")) {
                MainActivity.datainfo.editPointNameInfo(Findex, MainActivity.datainfo.Pointname.get(Findex).toString() + "*");
                try {
                    FileModules.editPointNameData(Constants.opneJobFileDir, MainActivity.datainfo.Pointname.get(Findex).toString(), Findex); //파일 수정 /비순차 정보 수정
                } catch (Exception e) {}
            }
            if(!MainActivity.datainfo.Pointname.get(Sindex).toString().contains("*")) {
                MainActivity.datainfo.editPointNameInfo(Sindex,MainActivity.datainfo.Pointname.get(Sindex).toString()+"*");
                try {
                    FileModules.editPointNameData(Constants.opneJobFileDir, MainActivity.datainfo.Pointname.get(Sindex).toString(), Sindex); //파일 수정 /비순차 정보 수정
                } catch (Exception e) {}
            }
        } else {
            _pointM.add(First_P);
            _pointM.add(Second_P);
            _pointM.add(Third_P);
            _pointS.add(First_M.multiply(10.0));
            _pointS.add(Second_M.multiply(10.0));
            _pointS.add(Third_M.multiply(10.0));
            MainActivity.datainfo.editMP(Findex,true);
            MainActivity.datainfo.editMP(Sindex,true);
            MainActivity.datainfo.editMP(Tindex,true);
            if(!MainActivity.datainfo.Pointname.get(Findex).toString().contains("*")) {
                MainActivity.datainfo.editPointNameInfo(Findex, MainActivity.datainfo.Pointname.get(Findex).toString() + "*");
                try {
                    FileModules.editPointNameData(Constants.opneJobFileDir, MainActivity.datainfo.Pointname.get(Findex).toString(), Findex); //파일 수정 /비순차 정보 수정
                } catch (Exception e) {}
            }
            if(!MainActivity.datainfo.Pointname.get(Sindex).toString().contains("*")) {
                MainActivity.datainfo.editPointNameInfo(Sindex,MainActivity.datainfo.Pointname.get(Sindex).toString()+"*");
                try {
                    FileModules.editPointNameData(Constants.opneJobFileDir, MainActivity.datainfo.Pointname.get(Sindex).toString(), Sindex); //파일 수정 /비순차 정보 수정
                } catch (Exception e) {}
            }
            if(!MainActivity.datainfo.Pointname.get(Tindex).toString().contains("*")) {
                MainActivity.datainfo.editPointNameInfo(Tindex, MainActivity.datainfo.Pointname.get(Tindex).toString() + "*");
                try {
                    FileModules.editPointNameData(Constants.opneJobFileDir, MainActivity.datainfo.Pointname.get(Tindex).toString(), Tindex); //파일 수정 /비순차 정보 수정
                } catch (Exception e) {}
            }
        }
        // A null result means Rotary gave no parameters. Otherwise they become the job's
        // parameters in MainActivity.ST and are saved under the open job name; the residual from
        // getError is then shown, and the host commits the sheet.
        StandPoint_Setting murr = new StandPoint_Setting(mCtx);
        murr.sevenparam = rt.getRotary(_pointM,_pointS) ;
        if(murr.sevenparam ==null){
            new ShowMessage(MainActivity.mCtx,getActivity().getResources().getString(R.string.rotery_message_error_measure)).show();
        } else {
            // 현재 job의 param 정보 수정
            MainActivity.ST.sevenparam = murr.sevenparam;
            MainActivity.ST.Isconvert = true;
            MainActivity.ST.Param_Setting(Constants.opneJobName);
            new MessageBox(mCtx,rt.getError()).show();
            blockSyncEventListener.commitExcelSheet();


        }

    }

    /**
     * OK-only dialog showing a Point3d's X, Y and Z rounded to Constants.sDigit digits and
     * labelled in cm; here it shows the residual after a successful computation. Only the OK
     * button closes it.
     */
    class MessageBox extends Dialog implements View.OnClickListener {
        TextView tv_title,txt_main ;
        Button  btn_yes;

        Point3d _value ;
        public MessageBox(Context context,Point3d value) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(R.layout.custom_ok_dialog);
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
            this._value = value ;
            InitView();
        }
        private void InitView() {
            tv_title = (TextView) findViewById(R.id.tv_title); //타이틀 설정
            tv_title.setText(MainActivity.mainActivity.getString(R.string.OK));
            txt_main = (TextView) findViewById(R.id.txt_main);
            String X = DigitModule.getdoubleRound_0_n_f(Constants.sDigit,_value.getX());
            String Y = DigitModule.getdoubleRound_0_n_f(Constants.sDigit,_value.getY());
            String Z = DigitModule.getdoubleRound_0_n_f(Constants.sDigit,_value.getZ());
            txt_main.setText(getResources().getString(R.string.error_message)+ "\n" +
                    "X : " + X +" cm"+ "\n" +
                    "Y : " + Y +" cm"+ "\n" +
                    "Z : " + Z +" cm"
            );
            btn_yes = (Button) findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            v.requestFocus();
            int id = v.getId();
            switch (id) {
                case R.id.btn_ok: {
                    this.dismiss();
                    break;
                }
            }

        }

    }
    /**
     * OK-only notice dialog for a plain message. Its title is read through the fragment's
     * activity, so it must be built while the fragment is attached.
     */
    class ShowMessage extends Dialog implements View.OnClickListener {
        TextView tv_title,txt_main ;
        Button  btn_yes;
        String Message = "" ;
        public ShowMessage(Context context,String message) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawableResource(R.color.Transparent);
            setContentView(R.layout.custom_ok_dialog);
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
            Message = message ;
            InitView();
        }
        private void InitView() {
            tv_title = (TextView) findViewById(R.id.tv_title); //타이틀 설정
            tv_title.setText(getActivity().getResources().getString(R.string.notice));
            txt_main = (TextView) findViewById(R.id.txt_main);
            txt_main.setText(Message);
            btn_yes = (Button) findViewById(R.id.btn_ok);
            btn_yes.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            v.requestFocus();
            int id = v.getId();
            switch (id) {
                case R.id.btn_ok: {
                    this.dismiss();
                    break;
                }
            }

        }

    }
    /**
     * Shows point names in the single-choice lists and paints the checked row with list_select. It
     * keeps the list it was given, so changes to that list appear on the next redraw.
     */
    private class measureListAdapter extends ArrayAdapter<String> {

        private ArrayList<String> mItems;

        public measureListAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);

            mItems = objects;
        }

        public int getCount() {
            return this.mItems.size();
        }

        public String getItem(int position) {
            return mItems.get(position);
        }

        /**
         * Every row reports id 0; rows are told apart by position only.
         */
        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.design_list_detail, null);

                ViewHolder holder = new ViewHolder();
                holder.txt_pointname = (TextView) convertView.findViewById(R.id.txt_pointname);

                convertView.setTag(holder);
            }

            // Assumes the parent is a ListView. The background is set on every call, because a
            // recycled row may still carry another position's highlight; colour 0 is fully
            // transparent.
            ListView list = (ListView) parent;
            boolean itemChecked = list.isItemChecked(position);

            if (itemChecked == true) {
                convertView.setBackgroundColor(getActivity().getResources().getColor(R.color.list_select));
            } else
                convertView.setBackgroundColor(0);

            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.txt_pointname.setText(mItems.get(position));

            return convertView;
        }

        private class ViewHolder {
            TextView txt_pointname;
        }
    }
}
