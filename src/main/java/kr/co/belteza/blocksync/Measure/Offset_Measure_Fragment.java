/*
 * Lets the user edit a three-axis offset and report the result back to the host activity. A static
 * factory stores either a Point3d or three strings in static fields and sets Check_menu to record
 * which one was used. It also puts the type code in the argument bundle, which onCreate reads back
 * while casting the attached context to BlockSyncEventListener. The edit fields are filled from
 * the shared Constants offsets, and OK writes the parsed values back there. Both buttons clear
 * Constants.onBackCheck, call the activity's onBackPressed, then call the OffsetBack overload
 * chosen by Check_menu, passing true for OK and false for Cancel.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.Point3d;

public class Offset_Measure_Fragment  extends Fragment implements View.OnClickListener {
    private Context mCtx;
    View mView;
    public static final String TAG = "OFFSETMEASURE";
    public int Types = 0;
    /**
     * Static, so it is shared by every instance: each newInstance call overwrites it, and the
     * callback sends whatever the latest call stored.
     */
    static Point3d now_point;
    /**
     * It is false after the Point3d factory and true after the three-string factory, and onClick
     * uses it to pick the OffsetBack overload; for example, newInstance(t, "1", "2", "3") leads to
     * OffsetBack(ok, t, "1", "2", "3").
     */
    static boolean Check_menu;
    static String S_X,S_Y,S_Z;
    EditText edt_offset_X, edt_offset_Y, edt_offset_Z;
    Button btn_OK_offset, btn_Cancel_offset;
    BlockSyncEventListener mCallBack;

    public static Offset_Measure_Fragment newInstance(int Type, Point3d NEW_POINT) {
        now_point = NEW_POINT;
        Check_menu = false;
        Bundle bundle = new Bundle();
        // The type code travels in the bundle, unlike the point data, and onCreate reads it back
        // into Types.
        bundle.putInt("TYPE", Type);
        Offset_Measure_Fragment fragment = new Offset_Measure_Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Offset_Measure_Fragment newInstance(int Type, String FIRST_point, String SECOND_point, String THIRD_point) {
        S_X = FIRST_point;
        S_Y = SECOND_point;
        S_Z = THIRD_point;
        Check_menu = true;
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", Type);
        Offset_Measure_Fragment fragment = new Offset_Measure_Fragment();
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
        // The host activity must implement BlockSyncEventListener or this cast throws
        // ClassCastException, and the cast relies on onAttach having already set mCtx.
        mCallBack = (BlockSyncEventListener) mCtx;
        Bundle bundle = getArguments();
        Types = bundle.getInt("TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A retained mView is detached from its old parent and replaced with a fresh inflation. If
        // it has no parent, getParent returns null and the removeView call throws, but the catch
        // inflates anyway, so every path returns a new view whose listeners and values come from
        // initView.
        if(mView == null) {
            mView = inflater.inflate(R.layout.offset_measure_fragment, container, false);
            initView();
        } else {
            try {
                ((ViewGroup)mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.offset_measure_fragment, container, false);
                initView();
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.offset_measure_fragment, container, false);
                initView();
            }
        }
        return mView;
    }

    public void initView(){

        // The flag is set true while this screen is showing, and both button paths reset it to
        // false before leaving.
        Constants.onBackCheck = true;
        btn_OK_offset = (Button) mView.findViewById(R.id.btn_OK_offset);
        btn_OK_offset.setOnClickListener(this);
        btn_Cancel_offset = (Button) mView.findViewById(R.id.btn_Cancel_offset);
        btn_Cancel_offset.setOnClickListener(this);

        edt_offset_X = (EditText) mView.findViewById(R.id.edt_offset_X);
        edt_offset_Y = (EditText) mView.findViewById(R.id.edt_offset_Y);
        edt_offset_Z = (EditText) mView.findViewById(R.id.edt_offset_Z);

        // The fields start with the currently stored offsets, so Cancel leaves those values as
        // they were.
        edt_offset_X.setText(String.valueOf(Constants.offset_dx));
        edt_offset_Y.setText(String.valueOf(Constants.offset_dy));
        edt_offset_Z.setText(String.valueOf(Constants.offset_dz));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_OK_offset:
               // Empty fields and a lone "-" are rejected before parsing because Double.valueOf
               // would throw on them; other non-numeric text is rejected when it fails to parse.
               if(edt_offset_X.getText().toString().equals("") || edt_offset_Y.getText().toString().equals("") || edt_offset_Z.getText().toString().equals("")){
                   Toast.makeText(getActivity(),R.string.offset_null_message,Toast.LENGTH_LONG).show();
               }else if(edt_offset_X.getText().toString().equals("-") || edt_offset_Y.getText().toString().equals("-") || edt_offset_Z.getText().toString().equals("-")){
                   Toast.makeText(getActivity(),R.string.offset_null_message,Toast.LENGTH_LONG).show();
               }else {
                   double dx, dy, dz;
                   try {
                       dx = Double.valueOf(edt_offset_X.getText().toString());
                       dy = Double.valueOf(edt_offset_Y.getText().toString());
                       dz = Double.valueOf(edt_offset_Z.getText().toString());
                   } catch (NumberFormatException e) {
                       Toast.makeText(getActivity(),R.string.offset_null_message,Toast.LENGTH_LONG).show();
                       // This break leaves the switch without changing the stored offsets, so the
                       // screen stays open for correction.
                       break;
                   }
                   // All three values are stored only after every one has parsed, so a bad Z value
                   // also leaves dx and dy unchanged.
                   Constants.offset_dx = dx;
                   Constants.offset_dy = dy;
                   Constants.offset_dz = dz;
                   // The flag is cleared before onBackPressed so that it is already false when the
                   // back press is handled.
                   Constants.onBackCheck = false;
                   getActivity().onBackPressed();
                   // The callback runs after onBackPressed and reports true to signal that the new
                   // offsets were accepted.
                   if(!Check_menu)
                   mCallBack.OffsetBack(true, Types, now_point);
                   else
                   mCallBack.OffsetBack(true, Types, S_X,S_Y,S_Z);
                   return;
               }
                break;

            // Cancel skips validation and sends false, leaving the offsets in Constants untouched.
            case R.id.btn_Cancel_offset:
                Constants.onBackCheck = false;
                getActivity().onBackPressed();
                if(!Check_menu)
                mCallBack.OffsetBack(false, Types, now_point);
                else
                mCallBack.OffsetBack(false, Types, S_X,S_Y,S_Z);
                break;
            default:
                break;

        }
    }
}
