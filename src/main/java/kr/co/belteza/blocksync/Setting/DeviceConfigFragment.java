/*
 * Shows a two-section list of Bluetooth devices, lets the user pick one, and connects to it
 * through the shared MainActivity Bluetooth module. The first section holds the last-used device
 * read from shared preferences. The second starts with the bonded devices and is refilled by
 * discovery results that mReceiver collects. The pick is kept in the static selectedDeviceName and
 * selectedDeviceAddress, which DeviesThread saves back to preferences before connecting.
 * Constants.SetdeviceMode is set true in InitView and false in onDestroyView, which also
 * unregisters the receiver that InitView registered.
 */
package kr.co.belteza.blocksync.Setting;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Set;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.CustomShardPreference;
import kr.co.belteza.blocksync.Modules.Section;
import kr.co.belteza.blocksync.Modules.SectionedAdapter;
import kr.co.belteza.blocksync.Modules.SectionedListView;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.TotalStation.TotalStationControlTool;

public class DeviceConfigFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	public static final String TAG = "DEVICE CONFIG";
	/**
	 * Kept across onCreateView calls, but a new layout is inflated each time, so it always ends up
	 * holding the newest inflated view.
	 */
	View mView = null;
	SectionedAdapter<BlueToothInfoItem> mDeviceInfoAdapter;
	SectionedListView mDeviceInfoListView;
	Button btn_Cancel;
	Button testbtn;
	Button btn_ConnectDevice;
	Button btn_SearchBluetoothDevice;
	View img_SearchBluetoothDevice;
    /**
     * Gates both the receiver registration and list setup in InitView and the unregistration in
     * onDestroyView, so the two stay paired.
     */
    boolean isBLEMode = true;
	/**
	 * Static and reset to null in InitView and when a search starts; the connect button refuses to
	 * act while the name is null.
	 */
	public static String selectedDeviceName;
	public static String selectedDeviceAddress;
	/**
	 * These lists are handed to the adapter as section data, so clearing or adding to them changes
	 * the screen after the next notifyDataSetChanged.
	 */
	ArrayList<BlueToothInfoItem> mLatestInfoArrayList;
	ArrayList<BlueToothInfoItem> mPairedDeviceArrayList;
	
	CustomShardPreference cspf = null;

	Animation anim;

	public static DeviceConfigFragment newInstance() {
		Bundle args = new Bundle();

		DeviceConfigFragment fragment = new DeviceConfigFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.device_config_fragment, container, false);
		} else {
			// If the old view has no parent, the cast dereferences null and the catch inflates
			// instead, so a fresh view is produced on either path.
			try {
				((ViewGroup) mView.getParent()).removeView(mView);
				mView = inflater.inflate(R.layout.device_config_fragment, container, false);
			} catch (Exception e) {
				mView = inflater.inflate(R.layout.device_config_fragment, container, false);
			}
		}
		// Runs on every view creation, so the lists are rebuilt and the receiver registered again
		// each time.
		InitView();
		return mView;
	}

	/**
	 * Uses the activity's resources rather than the fragment's getString, so the label follows
	 * Constants.ConnectedDevice from the activity's context.
	 */
	public void re_btn_text(){
		if (Constants.ConnectedDevice) {
			btn_ConnectDevice.setText(MainActivity.mainActivity.getString(R.string.dis_connect));
		} else {
			btn_ConnectDevice.setText(MainActivity.mainActivity.getString(R.string.CONNECT));
		}
	}

	/**
	 * Alternates the laser command on each test tap; since it starts false, the first tap sends
	 * LASER_OFF.
	 */
	boolean temp = false;
	private void InitView() {

		selectedDeviceName = null;
		selectedDeviceAddress = null;

		btn_Cancel = (Button)mView.findViewById(R.id.btn_cancel);
		btn_Cancel.setOnClickListener(this);

		btn_ConnectDevice = (Button)mView.findViewById(R.id.btn_ConnectDevice);
		btn_ConnectDevice.setOnClickListener(this);
		if (Constants.ConnectedDevice) {
			btn_ConnectDevice.setText(getString(R.string.dis_connect));
		} else {
			btn_ConnectDevice.setText(getString(R.string.CONNECT));
		}
		testbtn = (Button)mView.findViewById(R.id.testbtn);
		testbtn.setOnClickListener(this);

		btn_SearchBluetoothDevice = (Button)mView.findViewById(R.id.btn_SearchBluetoothDevice);
		btn_SearchBluetoothDevice.setOnClickListener(this);
		// The tag holds one of two strings; the search button only acts while it holds this one,
		// and mReceiver sets it back when discovery finishes.
		btn_SearchBluetoothDevice.setTag("정지");

		img_SearchBluetoothDevice = mView.findViewById(R.id.img_SearchBluetoothDevice);

        if(isBLEMode) {
			// 설정 정보 관리 클래스
			cspf = new CustomShardPreference(MainActivity.mainActivity);
			// Name and MAC stored under TAG by DeviesThread after the last connect attempt.
			String[] cas_info = {"", ""};
			cas_info[0] = cspf.getShardPreferenceToString(TAG, "ble_devies_name");
			cas_info[1] = cspf.getShardPreferenceToString(TAG, "ble_devies_mac");

			mLatestInfoArrayList = new ArrayList<DeviceConfigFragment.BlueToothInfoItem>();
			mPairedDeviceArrayList = new ArrayList<DeviceConfigFragment.BlueToothInfoItem>();

			anim = AnimationUtils.loadAnimation(mView.getContext(), R.anim.loading_ring);
			// Register the BroadcastReceiver
			// 블루투스 디바이스를 검색했을때 이벤트를 위해서 필요한 BROADCAST를 생성한다.
			getActivity().registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
			getActivity().registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

			// 로컬 단말에 등록되어 있는 블루투스에 대한 디바이스 정보를 가져온다.
			Set<BluetoothDevice> pairedDevices = MainActivity.mBlueToothModule.getBlueToothAdapter().getBondedDevices();

			mLatestInfoArrayList = new ArrayList<>();
			mPairedDeviceArrayList = new ArrayList<DeviceConfigFragment.BlueToothInfoItem>();
			// With no saved name, the first section shows a placeholder whose address is the empty
			// string rather than null.
			if (cas_info[0].equals("")) {
				mLatestInfoArrayList.add(new BlueToothInfoItem(getString(R.string.Noused_Device), ""));
			} else {
				// 최근연결 장비
				try {
					// Matches bonded devices by saved name so the current bonded address is shown;
					// if none matches, the saved name and MAC pair is used as is. If any step
					// throws, for example on a device whose name is null, the placeholder is shown
					// instead.
					for (BluetoothDevice device : pairedDevices) {

						if (device.getName().equals(cas_info[0])) {
							mLatestInfoArrayList.add(new BlueToothInfoItem(device.getName(), device.getAddress()));
						}
					}
					if (mLatestInfoArrayList.size() == 0) {
						mLatestInfoArrayList.add(new BlueToothInfoItem(cas_info[0], cas_info[1]));
					}

				} catch (Exception e) {
					mLatestInfoArrayList.add(new BlueToothInfoItem(getString(R.string.Noused_Device), ""));
				}
			}
			// 기연결 장비
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					mPairedDeviceArrayList.add(new BlueToothInfoItem(device.getName(), device.getAddress()));
				}
			}
			setSectionListView();
			// Switches the activity into device-setting mode while this screen is shown.
			Constants.SetdeviceMode = true;
			// Single choice keeps only the last clicked row checked, which getItemView reads to
			// pick the highlight colour.
			mDeviceInfoListView.setChoiceMode(SectionedListView.CHOICE_MODE_SINGLE);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			getActivity().onBackPressed();
			break;
            case R.id.testbtn:
                if (temp) {
                    MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.LASER_ON);
                } else {
                    MainActivity.mBlueToothModule.WriteTotalStationCommand(TotalStationControlTool.LASER_OFF);
                }
                temp = !temp;
                break;
		case R.id.btn_ConnectDevice:
			// While connected, the same button disconnects by stopping the chat service and
			// relabels itself at once.
			if (Constants.ConnectedDevice) {
				Toast.makeText(getActivity(), getString(R.string.disconnection_msg), Toast.LENGTH_SHORT).show();
				btn_ConnectDevice.setText(getString(R.string.CONNECT));
				MainActivity.mBlueToothModule.mChatService.stop();
			} else if (selectedDeviceName == null) {
				Toast.makeText(getActivity(), getString(R.string.ble_Failed_msg1), Toast.LENGTH_SHORT).show();
			} else {
				// Only names containing one of the listed spellings pass; for example "Nikon X"
				// passes, while "NIKON X" fails because contains is case-sensitive.
				if(CheckTrimbleDevice(selectedDeviceName)) {
					new DeviesThread().execute();
				}
				else
				{
					Toast.makeText(getActivity(), getString(R.string.Notsupported_Device), Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.btn_SearchBluetoothDevice:
			// Clears the selection and either starts discovery or asks to enable Bluetooth. The
			// spinner and tag change only if the adapter is already enabled, so after an enable
			// request the button stays in its idle state.
			if (btn_SearchBluetoothDevice.getTag().toString().equals("정지")) {
				selectedDeviceName = null;
				selectedDeviceAddress = null;
				mDeviceInfoListView.clearChoices();
				BluetoothEnable();
				if (MainActivity.mBlueToothModule.getBlueToothAdapter().isEnabled()) {
					img_SearchBluetoothDevice.setBackground(getResources().getDrawable(R.drawable.btn_add_progress));
					img_SearchBluetoothDevice.startAnimation(anim);
					btn_SearchBluetoothDevice.setTag("시작");
				}
			}
			break;
		}
	}

	/**
	 * The name must be non-null because contains is called on it directly.
	 */
	public static boolean CheckTrimbleDevice(String name){
		boolean ret = false;
			if(name.contains("trimble") || name.contains("Trimble") || name.contains("nikon") || name.contains("Nikon") || name.contains("Nikon:Nivo")){
				return true;
			}
		return ret;
	}

	/**
	 * When Bluetooth is off, it only sends the enable request with request code 4 to MainActivity;
	 * discovery is not started here in that case.
	 */
	public void BluetoothEnable() {
		if (MainActivity.mBlueToothModule.getBlueToothAdapter().isEnabled()) {
			// 블루투스 기능이 활성화 되어 있다면... 기기 직접 검색을 시작한다.
			searchDevice();
		} else {
			// 없다면....Intent를 이용해서 활성화함
			Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			((MainActivity) getActivity()).startActivityForResult(requestBluetoothOn, 4);
		}
	}

	private void searchDevice() {
		// 블루투스 검색 중이면 검색 취소하고...
		if (MainActivity.mBlueToothModule.getBlueToothAdapter().isDiscovering()) {
			MainActivity.mBlueToothModule.getBlueToothAdapter().cancelDiscovery();
		}

		// The search button stays disabled until mReceiver gets ACTION_DISCOVERY_FINISHED and
		// re-enables it.
		btn_SearchBluetoothDevice.setEnabled(false);
		mDeviceInfoAdapter.notifyDataSetChanged();
		getActivity().setProgressBarIndeterminateVisibility(true);
		// 최초 검색된 내용 있으면으면 삭제해버림
		mPairedDeviceArrayList.clear();
		// 블루투스 검색 시작
		MainActivity.mBlueToothModule.getBlueToothAdapter().startDiscovery();
	}

	private void setSectionListView() {

		mDeviceInfoListView = (SectionedListView)mView.findViewById(R.id.lv_DeviceInfo);

		// Headers and device rows use different layouts. Each method throws away a recycled view
		// of the other kind: headers drop LinearLayouts and rows drop TextViews. Each then
		// inflates its own layout.
		mDeviceInfoAdapter = new SectionedAdapter<BlueToothInfoItem>() {
			@Override
			public View getSectionView (Section section, View convertView, ViewGroup parent){
				if (convertView instanceof LinearLayout) {
					convertView = null;
				}

				if (convertView == null) {
					convertView = View.inflate(parent.getContext(), R.layout.devictitle_item, null);
				}
				((TextView) convertView).setText(section.getTitle());

				return convertView;
			}

			@Override
			public View getItemView (Section section, BlueToothInfoItem item, View convertView, ViewGroup parent,
										int position){
				ViewHolder holder;

				if (convertView instanceof TextView) {
					convertView = null;
				}

				if (convertView == null) {
					convertView = View.inflate(parent.getContext(), R.layout.device_item, null);
					holder = new ViewHolder();

					holder.tv_serchdevices = (TextView) convertView.findViewById(R.id.tv_serchdevices);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.tv_serchdevices.setText(item.getDeviceName());

				// The highlight follows the list's checked state for this position, so it updates
				// when onItemClick calls notifyDataSetChanged.
				if (mDeviceInfoListView.isItemChecked(position)) {
					holder.tv_serchdevices.setBackgroundColor(getActivity().getResources().getColor(R.color.list_select));
				} else {
					holder.tv_serchdevices.setBackgroundColor(Color.WHITE);
				}
				return convertView;
			}
		};

		// Sections are added in display order: the last-used device first, then bonded or
		// discovered devices.
		Section Recent_Section = new Section();
		Recent_Section.setTitle(getString(R.string.Latest_Device));
		mDeviceInfoAdapter.addSection(Recent_Section, mLatestInfoArrayList);

		Section Not_Recent_Section = new Section();
		Not_Recent_Section.setTitle(getString(R.string.Search_Device));
		mDeviceInfoAdapter.addSection(Not_Recent_Section, mPairedDeviceArrayList);

		mDeviceInfoListView.setAdapter(mDeviceInfoAdapter);

		mDeviceInfoListView.setOnItemClickListener(this);
		mDeviceInfoListView.setOnItemLongClickListener(this);

	}

	private class ViewHolder{
		private TextView tv_serchdevices;
	}

	private class BlueToothInfoItem{
		String DeviceName = "";
		String DeviceAddress = "";

		public BlueToothInfoItem(String d_name, String d_address){
			this.DeviceName = d_name;
			this.DeviceAddress = d_address;
		}

		public String getDeviceName(){
			return DeviceName;
		}

		public String getDeviceAddress(){
			return DeviceAddress;
		}


		/**
		 * Equal only when both name and address match; mReceiver relies on this through contains
		 * to skip devices already listed.
		 */
		@Override
		public boolean equals(Object obj) {
			boolean flag = false;

			if (obj == null) {
				flag = false;
			} else if (obj instanceof BlueToothInfoItem) {
				flag = this.DeviceName.equals(((BlueToothInfoItem) obj).DeviceName)
						&& this.DeviceAddress.equals(((BlueToothInfoItem) obj).DeviceAddress);
			}
			return flag;
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// 원하는 BROADCAST 별로 이벤트 처리
			// 블루투스 디바이스를 찾았다면...
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// 연결 기기 정보

				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// The item is built before the checks so that contains can compare it against
				// existing entries with equals.
				BlueToothInfoItem tempbtitem = new BlueToothInfoItem(device.getName(), device.getAddress());

				// Devices with a null or empty name or address are skipped, and a device reported
				// twice during one scan is added only once.
				if (
					tempbtitem.getDeviceName() != null && !tempbtitem.getDeviceName().equals("") &&

					tempbtitem.getDeviceAddress() != null && !tempbtitem.getDeviceAddress().equals("") &&

				// mPairedDeviceArrayList에 포함되지 않은 디바이스만 추가한다.
				!mPairedDeviceArrayList.contains(tempbtitem)) {
					mPairedDeviceArrayList.add(tempbtitem);
				}

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// Re-enables the search button, stops the spinner and restores the idle tag, so
				// the next search tap is accepted.
				btn_SearchBluetoothDevice.setEnabled(true);
				btn_Cancel.setEnabled(true);
				btn_SearchBluetoothDevice.setEnabled(true);
					img_SearchBluetoothDevice.setBackground(context.getResources().getDrawable(R.drawable.btn_add_search));
					img_SearchBluetoothDevice.setAnimation(null);
					btn_SearchBluetoothDevice.setTag("정지");
			}
			// Runs for both actions so newly found devices and the restored controls appear
			// together.
			mDeviceInfoAdapter.notifyDataSetChanged();
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// getItem can return a section header, so only device items change the selection; tapping
		// a header keeps the previous choice.
		if ( mDeviceInfoAdapter.getItem(position) instanceof BlueToothInfoItem) {
			selectedDeviceName = ((BlueToothInfoItem) mDeviceInfoAdapter.getItem(position)).getDeviceName();
			selectedDeviceAddress = ((BlueToothInfoItem) mDeviceInfoAdapter.getItem(position)).getDeviceAddress();
		}

		if (selectedDeviceName != null && selectedDeviceAddress != null) {
			btn_ConnectDevice.setEnabled(true);
		}
		mDeviceInfoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Leaving device settings ends device-setting mode.
		Constants.SetdeviceMode = false;
		// Matches the registration in InitView, which happens only when this flag is true.
		if (isBLEMode) {
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	/**
	 * doInBackground does nothing, so the work happens in onPostExecute on the UI thread. It saves
	 * the choice so InitView can show it next time, asks the module to connect, and then shows a
	 * progress dialog.
	 */
	public class DeviesThread extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			cspf.saveShardPreference(TAG, "ble_devies_name", selectedDeviceName);
			cspf.saveShardPreference(TAG, "ble_devies_mac", selectedDeviceAddress);

			MainActivity.mBlueToothModule.connectDevice(selectedDeviceName, selectedDeviceAddress);

			// Since onPostExecute already runs on the UI thread, runOnUiThread runs the dialog
			// setup right away.
			MainActivity.mainActivity.runOnUiThread(new lode_d());
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		class lode_d implements Runnable {

			@Override
			public void run() {
				// The dialog is stored in the shared MainActivity.pDlg field instead of being kept
				// here.
				MainActivity.pDlg = new ProgressDialog(MainActivity.mainActivity);
				MainActivity.pDlg.setMessage(MainActivity.mainActivity.getResources().getString(R.string.CONNECTING));
				// Not cancelable, so inside this code only the negative button closes it.
				MainActivity.pDlg.setCancelable(false);
				MainActivity.pDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "중지", new Devies_c());
				MainActivity.pDlg.show();
			}

			class Devies_c implements DialogInterface.OnClickListener {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Any exception from stopping the service is swallowed so the dialog is still
					// dismissed.
					try {
						MainActivity.mBlueToothModule.mChatService.stop();

					} catch (Exception e) {
					}
					dialog.dismiss();

				}

			}
		}

	}
}
