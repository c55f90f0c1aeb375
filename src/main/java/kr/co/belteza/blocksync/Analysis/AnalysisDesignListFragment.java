/*
 * Shows the design point list with buttons that step through DES_cm's design history. First and
 * last jump to either end, while previous and next move one step. Each step that reports success
 * is followed by the listener's MES_DES_sync and then by setBtn, which sets the buttons from the
 * undo and redo list sizes and rebinds the list to datainfo_DGN. The sheet is committed when
 * Cancel is pressed and again when the fragment is destroyed.
 */
package kr.co.belteza.blocksync.Analysis;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.R;

public class AnalysisDesignListFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "AnalysisDesignList";
    View mView;
    BlockSyncEventListener blockSyncEventListener;

    Context context;
    /**
     * Holds the tapped row position; on this screen it only drives the row highlight.
     */
    int item_idx = -1;

    private ListView designList;
    private DesignListAdapter adapter;

    private Button btn_first;
    private Button btn_previous;
    private Button btn_next;
    private Button btn_last;
    private Button btn_Cancel;
    private LinearLayout design_list_container;

    public static AnalysisDesignListFragment newInstance() {
        Bundle args = new Bundle();
        AnalysisDesignListFragment fragment = new AnalysisDesignListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The host activity must implement BlockSyncEventListener, or this cast throws
        // ClassCastException.
        blockSyncEventListener = (BlockSyncEventListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.analysis_design_list, container, false);
        } else {
            // The cached view is detached and re-inflated, and the catch covers a view with no
            // parent, so a fresh view always results.
            try {
                ((ViewGroup) mView.getParent()).removeView(mView);
                mView = inflater.inflate(R.layout.analysis_design_list, container, false);
            } catch (Exception e) {
                mView = inflater.inflate(R.layout.analysis_design_list, container, false);
            }
        }

        initView();

        return mView;
    }

    public void initView() {
        designList = (ListView) mView.findViewById(R.id.designList);
        // The adapter draws straight from the datainfo_DGN name and point lists.
        adapter = new DesignListAdapter(MainActivity.datainfo_DGN.Pointname, MainActivity.datainfo_DGN.pointlist, getContext());
        designList.setAdapter(adapter);

        design_list_container = (LinearLayout) mView.findViewById(R.id.design_list_container);
        // This screen shares its layout with the edit screen; here the navigation container is the
        // one made visible.
        design_list_container.setVisibility(View.VISIBLE);
        btn_first = (Button) mView.findViewById(R.id.btn_first);
        btn_previous = (Button) mView.findViewById(R.id.btn_previous);
        btn_next = (Button) mView.findViewById(R.id.btn_next);
        btn_last = (Button) mView.findViewById(R.id.btn_last);
        btn_Cancel = (Button) mView.findViewById(R.id.btn_Cancel);

        btn_first.setOnClickListener(this);
        btn_previous.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_last.setOnClickListener(this);
        btn_Cancel.setOnClickListener(this);

        designList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                item_idx = position;
                adapter.setSelect(item_idx);
                adapter.notifyDataSetChanged();
            }
        });

        // The buttons are set for the current history before the first tap.
        setBtn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Cancel: {
                // The sheet is committed before going back, and onDestroy commits it again when
                // the fragment is torn down.
                blockSyncEventListener.commitExcelSheet();
                getActivity().onBackPressed();
                break;
            }
            case R.id.btn_first: {

                // allUndo reports whether it moved. Only on true are the measured and design data
                // resynced and the buttons and list refreshed.
                boolean result = MainActivity.DES_cm.allUndo();
                if (result == true) {
                    blockSyncEventListener.MES_DES_sync();
                    setBtn();
                }

                break;
            }
            case R.id.btn_last: {
                boolean result = MainActivity.DES_cm.allRedo();
                if (result == true) {
                    blockSyncEventListener.MES_DES_sync();
                    setBtn();
                }

                break;
            }
            case R.id.btn_previous: {
                // Undo and Redo move one step each way; a false result leaves the screen as it is.
                boolean result = MainActivity.DES_cm.Undo();
                if (result == true) {
                    blockSyncEventListener.MES_DES_sync();
                    setBtn();
                }
                break;
            }
            case R.id.btn_next: {
                boolean result = MainActivity.DES_cm.Redo();
                if (result == true) {
                    blockSyncEventListener.MES_DES_sync();
                    setBtn();
                }

                break;
            }
            default: {
                break;
            }
        }
    }

    private void setBtn() {
        // With no undo steps, first and previous are disabled and their text set to a light grey.
        // Otherwise they are enabled with white text.
        if (MainActivity.DES_cm.getUndoList().size() == 0) {
            btn_first.setEnabled(false);
            btn_previous.setEnabled(false);
            btn_first.setTextColor(Color.parseColor("#EFEFEF"));
            btn_previous.setTextColor(Color.parseColor("#EFEFEF"));
        } else {
            btn_first.setEnabled(true);
            btn_previous.setEnabled(true);
            btn_first.setTextColor(Color.parseColor("#FFFFFF"));
            btn_previous.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // Next and last follow the redo list in the same way.
        if (MainActivity.DES_cm.getRedoList().size() == 0) {
            btn_last.setEnabled(false);
            btn_next.setEnabled(false);
            btn_last.setTextColor(Color.parseColor("#EFEFEF"));
            btn_next.setTextColor(Color.parseColor("#EFEFEF"));
        } else {
            btn_last.setEnabled(true);
            btn_next.setEnabled(true);
            btn_last.setTextColor(Color.parseColor("#FFFFFF"));
            btn_next.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // Rebuilding the adapter binds the list to whatever lists datainfo_DGN holds right now,
        // after any undo or redo has changed them.
        adapter = new DesignListAdapter(MainActivity.datainfo_DGN.Pointname, MainActivity.datainfo_DGN.pointlist, getContext());
        designList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        blockSyncEventListener.commitExcelSheet();
    }
}
