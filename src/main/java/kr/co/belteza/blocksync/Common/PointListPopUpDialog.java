/*
 * Shows the names of a list of CF3Point in a dialog with single selection, and hands the chosen
 * point to a registered listener when OK is pressed. The dialog keeps its own copy of the points,
 * and the rows, the selected index checkidx and the OK callback all index into that copy;
 * UpdatePointList refills it. checkidx is -1 when nothing is picked. The list box is sized from
 * the point count: six or fewer rows get their measured height, seven or eight wrap content, and
 * more get a fixed 400dp box.
 */
package kr.co.belteza.blocksync.Common;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Resection.CF3Point;
import kr.co.belteza.blocksync.Resection.Point3d;

public class PointListPopUpDialog extends Dialog implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
	public static final String TAG = "DLG";
	itemListAdapter aadapter;
	ArrayList<CF3Point> pointList;
	int checkidx = -1;
	boolean isMeasureType = false;

	ListView lv_pointlist;
	Button btn_ok;
	Button btn_cancel;
	TextView tv_list_title;
	Context mContext;

	/**
	 * Copies pList element by element, so later changes to the caller's list do not reach the
	 * dialog; touching outside and the back key do not close it, which leaves OK and Cancel as the
	 * ways out.
	 */
	public PointListPopUpDialog(Context context, ArrayList<CF3Point> pList) {
		super(context);
		mContext = context;
		pointList = new ArrayList<CF3Point>();
		checkidx = -1;
		for(int i=0; i<pList.size(); i++){
			pointList.add(pList.get(i));
		}
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // Title바 제거.
		getWindow().setBackgroundDrawableResource(R.color.Transparent); // override default background transparent...
		
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		
		setContentView(R.layout.list_popup_dialog);

		InitView();
	}

	public void InitView() {
		lv_pointlist = (ListView) findViewById(R.id.lv_list);
		RelativeLayout RLmain = (RelativeLayout) findViewById(R.id.RLmain);
		
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		
		tv_list_title = (TextView) findViewById(R.id.tv_list_title);
		tv_list_title.setText(mContext.getString(R.string.select_point));
		
		aadapter = new itemListAdapter(mContext, 0, pointList);
		lv_pointlist.setAdapter(aadapter);

		lv_pointlist.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		lv_pointlist.setOnItemClickListener(this);
		lv_pointlist.setOnItemLongClickListener(this);

		int totalHeight = setListViewHeightBasedOnChildren(lv_pointlist);
		
        LinearLayout.LayoutParams relParams= (LinearLayout.LayoutParams)RLmain.getLayoutParams();
		// With 10 points the box is full width and 400dp high, so the list scrolls inside it; with
		// 7 it is full width, wraps content and takes weight 1; with 5 it keeps the measured
		// height.
		if(pointList.size() > 6){
			relParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			if(pointList.size() > 8){
				relParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, MainActivity.mCtx.getResources().getDisplayMetrics());
			}else{
				relParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				relParams.weight = 1.0f;
			}
			RLmain.setLayoutParams(relParams);
		}else{
			relParams.height = totalHeight;
			RLmain.setLayoutParams(relParams);
		}
	}

	/**
	 * indexOf matches by equals; a point that is not in the list gives -1, so OK then treats the
	 * dialog as having nothing picked.
	 */
	public void SetSelectedItem(CF3Point item){
		int idx = pointList.indexOf(item);
		checkidx = idx;
		if(idx >= 0)
			lv_pointlist.setItemChecked(idx, true);
		aadapter.notifyDataSetChanged();
	}
	
	/**
	 * Picks the first row whose point equals item; with no match, neither checkidx nor the checked
	 * row changes.
	 */
	public void SetSelectedItem(Point3d item){
		for(int i=0; i<pointList.size(); i++){
			if( pointList.get(i).getPoint().equals(item)){
				lv_pointlist.setItemChecked(i, true);
				checkidx = i;
				aadapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// With a selection, OK passes the point to the listener if one is set and closes the
		// dialog; without one, a measure-type dialog closes with no callback, and otherwise a
		// toast asks for a point and the dialog stays open.
		switch(v.getId()){
		case R.id.btn_ok: 
			if(checkidx >= 0){
				if (pointList.size()>0) {
					if(mSelectEventListener != null){
						mSelectEventListener.OnPopupOkButtonEvent(pointList.get(checkidx));
					}
				}
				dismiss();
			} else {
				if(isMeasureType){
					dismiss();
				}else{
					Toast.makeText(mContext, "포인트를 선택해 주세요.", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}

	private class itemListAdapter extends ArrayAdapter<CF3Point> {

		ArrayList<CF3Point> mItems;
		Context mCtx;

		public itemListAdapter(Context context, int textViewResourceId, java.util.List<CF3Point> objects) {
			super(context, textViewResourceId, objects);
			mCtx = context;
			mItems = (ArrayList<CF3Point>) objects;

		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public CF3Point getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private class ViewHolder {
			TextView txt_item;
			RadioButton rdb_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_popup_details, null);

				holder = new ViewHolder();
				holder.rdb_item = (RadioButton) v.findViewById(R.id.rdb_item);
				// The radio button takes no focus or clicks, so a tap on it reaches the row and
				// onItemClick.
				holder.rdb_item.setFocusable(false);
				holder.rdb_item.setClickable(false);
				holder.txt_item = (TextView) v.findViewById(R.id.txt_item);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// The checked state comes from the ListView rather than from the view, because a
			// reused convertView still shows the state of the row it last displayed.
			boolean ischk = ((ListView) parent).isItemChecked(position);
			if (ischk) {
				holder.rdb_item.setBackgroundColor(mCtx.getResources().getColor(R.color.list_select));
			} else {
				holder.rdb_item.setBackgroundDrawable(mCtx.getResources().getDrawable(R.drawable.btn_white_selector_gray));
			}
			holder.txt_item.setText(mItems.get(position).name);
			holder.rdb_item.setChecked(ischk);

			return v;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		// rdb still shows the state from before this tap, so tapping the checked row unchecks it
		// and sets checkidx to -1, and tapping any other row makes it the only checked one.
		RadioButton rdb = (RadioButton) view.findViewById(R.id.rdb_item);
		lv_pointlist.clearChoices();
		lv_pointlist.setItemChecked(position, !rdb.isChecked());
		if (rdb.isChecked()) {
			checkidx = -1;
		} else {
			checkidx = position;
		}
		aadapter.notifyDataSetChanged();
	}

	/**
	 * Multiplies dp by the display density and rounds; for example, 10dp at density 2.5 gives
	 * 25px.
	 */
	public static int ConvertDPtoPX(Context context, int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		int pixel = Math.round(dp * scale);

		return pixel;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Returns false, so a long press is not consumed.
		return false;
	}

	/**
	 * Clears the selection and refills the same internal list in place, then rebuilds the adapter
	 * and resizes with the same rules as InitView.
	 */
	public void UpdatePointList(ArrayList<CF3Point> pList){
		checkidx = -1;
		pointList.clear();
		for(int i=0; i<pList.size(); i++){
			pointList.add(pList.get(i));
		}
		// This adapter is built on the internal copy, so the rows and OK both use pointList.
		aadapter = new itemListAdapter(mContext, 0, pointList);
		lv_pointlist.setAdapter(aadapter);
		
		int totalHeight2 = setListViewHeightBasedOnChildren(lv_pointlist);
		RelativeLayout RLmain2 = (RelativeLayout) findViewById(R.id.RLmain);
        LinearLayout.LayoutParams relParams2= (LinearLayout.LayoutParams)RLmain2.getLayoutParams();;
        
		if(pList.size() > 6){
			relParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
			if(pList.size() > 8){
				relParams2.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, MainActivity.mCtx.getResources().getDisplayMetrics());
			}else{
				relParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				relParams2.weight = 1.0f;
			}
			RLmain2.setLayoutParams(relParams2);
		}else{
			relParams2.height = totalHeight2;
			RLmain2.setLayoutParams(relParams2);
		}
	}
	
	/**
	 * When set, OK with nothing selected closes the dialog instead of showing the toast.
	 */
	public void IsMeasureType(boolean isMeasureType){
		this.isMeasureType = isMeasureType;
	}

	public void UpdateTitle(String title){
		tv_list_title.setText(title);
	}
	
    // 이벤트 리스너 객체 참조 변수
    private SelectItemEventListener mSelectEventListener;

    // 사용할 리스너 인터페이스 정의
    public interface SelectItemEventListener {
        /**
         * Called only from OK, with the point at checkidx in the dialog's copy.
         */
        public void OnPopupOkButtonEvent(CF3Point item);
    }

    // 외부 액티비티에서 호출할 이벤트 등록 메소드
    public void setOnPopupOkButtonEvent(SelectItemEventListener eventListener) {
    	mSelectEventListener = eventListener;
    }
    
    /**
     * Measures only row 0 with no size limit and multiplies by the count; for example, five 48px
     * rows with 1px dividers give 240 + 4 = 244px. The cast means the list must use this dialog's
     * adapter.
     */
    public static int setListViewHeightBasedOnChildren(ListView listView) {
        long startTime = System.currentTimeMillis();

        itemListAdapter listAdapter = (itemListAdapter) listView.getAdapter();
        int totalHeight = 0;
        if (listAdapter.getCount() > 0) {
        	View listItem = listAdapter.getView(0, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int ht = listItem.getMeasuredHeight();
            totalHeight = ht * listAdapter.getCount();
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();

        // With an empty adapter the count is 0, so no divider height is added.
        layoutParams.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        
        listView.setLayoutParams(layoutParams);
        listView.requestLayout();

        return layoutParams.height;
    }
}
