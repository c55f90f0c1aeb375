package kr.co.belteza.blocksync.Modules;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import kr.co.belteza.blocksync.Cal.CalAng2LineFragment;
import kr.co.belteza.blocksync.Cal.CalAng2PlaneFragment;
import kr.co.belteza.blocksync.Cal.CalAng3PointFragment;
import kr.co.belteza.blocksync.Cal.CalCenterCircleFragment;
import kr.co.belteza.blocksync.Cal.CalLinearityFragment;
import kr.co.belteza.blocksync.Cal.CalOblatenessFragment;
import kr.co.belteza.blocksync.Cal.CalPointDistanceFragment;
import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Measure.BasicMeasureFragment;
import kr.co.belteza.blocksync.Measure.BlockMeasureFragment;
import kr.co.belteza.blocksync.Measure.DesignConnectMeasureFragment;
import kr.co.belteza.blocksync.Measure.DraftMarkingCheckFragment;
import kr.co.belteza.blocksync.Measure.DraftMarkingCheckMeasureFragment;
import kr.co.belteza.blocksync.Measure.MeasureCircleCenterFragment;
import kr.co.belteza.blocksync.R;
import kr.co.belteza.blocksync.Setting.DeviceConfigFragment;
import kr.co.belteza.blocksync.TotalStation.TotalStationConfigListener;
import kr.co.belteza.blocksync.TotalStation.TotalStationControlTool;

public class BlueToothModule extends DeviceConfigFragment {
    String mDeviecMAC = "";

    private String mDeviceName = "";
    private static String TotalData = "";

    private String m_deviceinformation;

    public static int GetCount = 0;

    private static TotalStationControlTool mTotalStationDataTool;

    private static final ArrayList<String> mData = new ArrayList<>();
    private static String remainData = "";

    public UUID DriverUUID;

    public static BluetoothAdapter mBTAdapter;
    public BluetoothChatService mChatService = null;
    private final MainActivity mActivity;
    Handler handler = new Handler(Looper.getMainLooper());

    ProgressDialog pDlg;
    ArrayList<String> CHK_TYPE = new ArrayList<>();
    private BlockSyncEventListener mCallBack;

    boolean CheckGST = false;

    public BlueToothModule(MainActivity activity) {
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();

        mActivity = activity;

        setupChat();
        mCallBack = mActivity;
    }

    public static BlueToothModule newInstance(MainActivity activity) {
        BlueToothModule fragment = new BlueToothModule(activity);
        return fragment;
    }

    private void setupChat() {
        // Initialize the BluetoothChatService to perform bluetooth connections
        mChatService = new BluetoothChatService(mHandler);
    }

    public BluetoothAdapter getBlueToothAdapter() {
        return mBTAdapter;
    }

    public void connectDevice(String deviceName, String deviceMAC) {
        BluetoothDevice device = mBTAdapter.getRemoteDevice(deviceMAC);

        m_deviceinformation = deviceName + "\n" + deviceMAC;
        setDeviceName(deviceName);
        setDeviceMAC(deviceMAC);
        Constants.DeviceN = deviceName;

        if (Constants.ConnectedDevice) {
            BluetoothChatService.stop();
            mChatService.connect(device, false);
        } else {
            mChatService.connect(device, false);
        }
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public void setDeviceMAC(String deviceMAC) {
        this.mDeviecMAC = deviceMAC;
    }


    public void WriteTotalStationCommand(int commandIndex) {
        try {
            String cmdage = mTotalStationDataTool.getCommandProtocol(commandIndex);
            Log.d("##ttsc205", "" + cmdage);
            mChatService.write(toBytes(cmdage.toCharArray()), commandIndex);
        } catch (Exception e) {
            Log.e("##ttsc205", "command " + commandIndex + " not sent", e);
        }
    }

    private byte[] toBytes(char[] chars) {
        CharBuffer charBuffer = CharBuffer.wrap(chars);
        ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer);
        byte[] bytes = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());
        Arrays.fill(charBuffer.array(), '\u0000');
        Arrays.fill(byteBuffer.array(), (byte) 0);
        return bytes;
    }

    public void WriteTotalStationCommand(int commandIndex, Object targetIndex) {
        String cmd = mTotalStationDataTool.getCommandProtocol(commandIndex, targetIndex);
        Log.d("##ttsc301", "MSG : " + cmd);
        mChatService.write(toBytes(cmd.toCharArray()), commandIndex);
    }

    public void InitTotalStationModule(int module) {
        mTotalStationDataTool = TotalStationControlTool.newInstance(module);
    }

    public static TotalStationControlTool getTotalStationTool() {
        return mTotalStationDataTool;
    }

    private String filterNMEA(String data, ArrayList<String> start) {
        data = remainData.trim() + data;
        String[] StrData;
        String Result = "";
        remainData = "";
        StrData = data.split("\r\n");
        for (int i = 0; i < StrData.length; i++) {
            String e = StrData[i];
            if (i == StrData.length - 1) {
                if (data.endsWith("\r\n")) {
                    e += "\r\n";
                } else {
                    // keep the incomplete last line for the next call
                    remainData = e;
                    break;
                }
            } else {
                e += "\r\n";
            }
            for (int j = 0; j < start.size(); j++) {
                String value = start.get(j);
                String[] temp = e.split(",");
                if (temp.length > 0) {
                    if (!temp[0].contains("$"))
                        continue;
                    if (temp[0].contains(value)) {
                        mData.add(e);
                    }
                }
            }
        }

        if (mData.size() > 0) {
            for (String s : mData) {
                Result += s;
            }
            mData.clear();
        }
        return Result;
    }

    /**
     * from chatService
     */
    private Handler mHandler = new Handler() {//핸들러 클래스.
        @Override
        public void handleMessage(Message message) {// 핸들러로부터 전달된 메시지를 처리하는 함수.
            switch (message.what) {// 핸들러로부터 전달된 메시지를 what으로 구분.
                case Constants.MESSAGE_READ:
                    final int deviceCode = message.arg2;

                    if (deviceCode != -1) {
                        mTotalStationDataTool.AssembleTotalStationData((byte[]) message.obj, deviceCode,
                                BlueToothModule.this);
                        break;
                    }


                    Constants.bluetooth_fail = false;

                    byte[] readBuf = (byte[]) message.obj;

                    // construct a string from the valid bytes in the buffer
                    final String readMessage = new String(readBuf, 0, readBuf.length);

                    try {
                        String device_info[] = Constants.DEVICE_NAME.split(",");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    TotalData += filterNMEA(readMessage, CHK_TYPE);
                    // 수신 데이터 체크

                    if (!TotalData.contains("GGA")) {
                        return;
                    } else if (!TotalData.contains("VTG")) {
                        return;
                    } else if (!TotalData.contains("GSA")) {
                        return;
                    } else if (!TotalData.contains("GST")) {
                        return;
                    } else if (!TotalData.contains("RMC") && !TotalData.contains("ZDA")) {
                        return;
                    }

                    TotalData = TotalData.replace("\r\n", "");
                    TotalData = TotalData.replace("$", "##$");
                    String[] dataSet = TotalData.split("##");

                    TotalData = "";
                    break;

                case Constants.MESSAGE_WRITE:
                    byte[] buf = (byte[]) message.obj;
                    String buff = new String(buf);
                    break;

                case Constants.MESSAGE_CONNECTFAIL:
                    Constants.bluetooth_fail = true;
                    Constants.Connecttingdevice = false;
                    Constants.ConnectedDevice = false;

                    mBTAdapter.enable();
                    mChatService.stop();
                    mChatService.clear(Constants.DEVICE_NAME);

                    if (Constants.SetdeviceMode == false && Constants.FinishMode == false) {
                        //불러오기시 장치 연결 에러 메시지
                        Fragment nowFragment = MainActivity.getNowFragment();
                        if (nowFragment instanceof BasicMeasureFragment ||
                                nowFragment instanceof CalAng2LineFragment ||
                                nowFragment instanceof CalPointDistanceFragment ||
                                nowFragment instanceof CalLinearityFragment ||
                                nowFragment instanceof CalAng3PointFragment ||
                                nowFragment instanceof CalCenterCircleFragment ||
                                nowFragment instanceof CalOblatenessFragment ||
                                nowFragment instanceof BasicMeasureFragment ||
                                nowFragment instanceof MeasureCircleCenterFragment ||
                                nowFragment instanceof DesignConnectMeasureFragment ||
                                nowFragment instanceof CalAng2PlaneFragment ||
                                nowFragment instanceof CalPointDistanceFragment ||
                                nowFragment instanceof DraftMarkingCheckFragment ||
                                nowFragment instanceof DraftMarkingCheckMeasureFragment) {

                            Toast.makeText(mActivity, mDeviceName + " " + mActivity.getString(R.string.Failed_connect), Toast.LENGTH_SHORT).show();
                        }
                        BluetoothEnable();

                    } else if (Constants.FinishMode == false && Constants.SetdeviceMode == true) {
                        //장치 셋팅시 fail메세지 뿌려주고 bluetooth enable

                        if (MainActivity.getNowFragment() instanceof DeviceConfigFragment) {
                            Toast.makeText(mActivity, mDeviceName + " " + mActivity.getString(R.string.Failed_connect), Toast.LENGTH_SHORT).show();
                            BluetoothEnable();
                        } else {
                            BluetoothEnable();
                        }

                    } else if (Constants.FinishMode == true && Constants.SetdeviceMode == false) {
                        BluetoothEnable();
                    }
                    GetCount = 0;
                    CheckGST = false;
                    break;

                case Constants.MESSAGE_CONNECTLOST:
                    mChatService.clear(Constants.DEVICE_NAME);
                    Constants.Connecttingdevice = false;
                    Constants.ConnectedDevice = false;
                    GetCount = 0;
                    mBTAdapter.enable();
                    BluetoothChatService.stop();

                    if (Constants.SetdeviceMode == false && Constants.FinishMode == false) {
                        BluetoothEnable();
                    }
                    CheckGST = false;

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.playSoundPool(3, 0.5f, 0.5f, 0, 0, 1f);
                            mCallBack.disconnectedPopup();
                        }
                    });
                    MainActivity.change_imgbtn_Target();
                    break;

                case Constants.MESSAGE_STATE_CHANGE:
                    Constants.bluetooth_fail = false;
                    switch (message.arg1) {
                        case 2: // connecting
                            if (MainActivity.getNowFragment() instanceof DeviceConfigFragment) {
                                Toast.makeText(mActivity, m_deviceinformation.split("\n")[0] + " " + mActivity.getString(R.string.CONNECTING), Toast.LENGTH_SHORT).show();
                            }
                            Constants.Connecttingdevice = true;
                            break;

                        case 3: // connected

                            Fragment nowFragment = MainActivity.getNowFragment();
                            CheckGST = false;
                            Constants.bluetooth_fail = false;
                            Constants.Connecttingdevice = false;
                            Constants.ConnectedDevice = true;
                            Log.d("##test", "" + mDeviceName.toLowerCase());

                            if (mDeviceName.toLowerCase().contains("trimblec") ||
                                    mDeviceName.toLowerCase().contains("nikon") ||
                                    mDeviceName.toLowerCase().contains("trimble") ||
                                    mDeviceName.toLowerCase().contains("trimble") ||
                                    mDeviceName.toLowerCase().contains("spc") ||
                                    mDeviceName.toLowerCase().contains("nikon:nivo")) {
                                if (mDeviceName.toLowerCase().contains("spc") ||
                                        mDeviceName.toLowerCase().contains("trimble") ||
                                        mDeviceName.toLowerCase().contains("trimble") ||
                                        mDeviceName.toLowerCase().contains("nikon:nivo")) {
                                    InitTotalStationModule(TotalStationControlTool.TRIMBLE);

                                    Constants.TotalDeviceName = TotalStationControlTool.TRIMBLE;
                                } else if (mDeviceName.toLowerCase().contains("nikon")) {
                                    InitTotalStationModule(TotalStationControlTool.NIKON);
                                    Constants.TotalDeviceName = TotalStationControlTool.NIKON;
                                }

                                if (nowFragment instanceof DeviceConfigFragment) {
                                    Toast.makeText(mActivity, mDeviceName + " " + mActivity.getString(R.string.Succeed_connection), Toast.LENGTH_SHORT).show();
                                    if (MainActivity.pDlg != null) {
                                        MainActivity.pDlg.cancel();
                                        MainActivity.pDlg = null;
                                    }
                                    DeviceConfigFragment btf = (DeviceConfigFragment) MainActivity.findFragmentByTAG("DEVICE CONFIG");
                                    btf.re_btn_text();

                                } else if (nowFragment instanceof DraftMarkingCheckFragment ||
                                        nowFragment instanceof CalAng2LineFragment ||
                                        nowFragment instanceof CalPointDistanceFragment ||
                                        nowFragment instanceof CalLinearityFragment ||
                                        nowFragment instanceof CalAng3PointFragment ||
                                        nowFragment instanceof CalCenterCircleFragment ||
                                        nowFragment instanceof CalOblatenessFragment ||
                                        nowFragment instanceof BasicMeasureFragment ||
                                        nowFragment instanceof MeasureCircleCenterFragment ||
                                        nowFragment instanceof BlockMeasureFragment ||
                                        nowFragment instanceof DesignConnectMeasureFragment ||
                                        nowFragment instanceof CalAng2PlaneFragment ||
                                        nowFragment instanceof DraftMarkingCheckMeasureFragment ) {
                                    mCallBack.SetTotalStationSurveyEvent();

                                    Toast.makeText(mActivity, mDeviceName + " " + mActivity.getString(R.string.Succeed_connection), Toast.LENGTH_SHORT).show();
                                    if (MainActivity.pDlg != null) {
                                        MainActivity.pDlg.cancel();
                                        MainActivity.pDlg = null;
                                    }
                                }

                                Constants.isTotalStation = true;

                                WriteTotalStationCommand(TotalStationControlTool.TARGET_NONE);
                                WriteTotalStationCommand(TotalStationControlTool.LASER_STATUS);

                                mTotalStationDataTool.setOnTotalStationConfigListener(new TotalStationConfigListener() {
                                    @Override
                                    public void TotalStationPrismConstants() {
                                        //토탈스테이션 프리즘 상수 데이터 받음

                                    }

                                    @Override
                                    public void TotalStationConfigTargetPrism() {
                                        //토탈스테이션에서 타겟 프리즘값 받음

                                    }

                                    @Override
                                    public void TotalStationConfigTargetReflectionSheet() {
                                        //토탈스테이션에서 타겟 무반사 시트 값 받음

                                    }

                                    @Override
                                    public void TotalStationConfigNonTarget() {

                                    }
                                });

                                // save bled device
                                try {
                                    CustomShardPreference csp = new CustomShardPreference(MainActivity.mainActivity);
                                    csp.saveShardPreference("DEVICE CONFIG", "ble_devies_name", mDeviceName);
                                    csp.saveShardPreference("DEVICE CONFIG", "ble_devies_mac", mDeviecMAC);
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mCallBack.playSoundPool(2, 0.5f, 0.5f, 0, 0, 1f);
                                        }
                                    });
                                } catch (Exception e) {

                                }
                                MainActivity.change_imgbtn_Target();
                            }

                        Log.d("##sound_pool", "ㅇㅇ");


                        break;

                }
                break;
            }

        }

    };

    private int checkDevicecount = 2;

    public void SetDeviceCheck(int count) {
        if (count < 2) {
            if (MainActivity.getNowFragment() instanceof DeviceConfigFragment) {
                Toast.makeText(mActivity, mActivity.getString(R.string.TotalNotsupported_Device), Toast.LENGTH_LONG).show();
            }
            return;
        }
        TotalStationControlTool.DEVICE_KIND = count;
        InitTotalStationModule(TotalStationControlTool.DEVICE_KIND);
        WriteTotalStationCommand(TotalStationControlTool.TYPE_TEST);
    }

    public void checkDeviceValue(boolean isFail) {
        if (!isFail) {
            checkDevicecount--;
            if (checkDevicecount < 2) {
                Constants.checkThread = false;
                BluetoothChatService.stop();
                if (MainActivity.getNowFragment() instanceof DeviceConfigFragment) {
                    Toast.makeText(mActivity, MainActivity.mainActivity.getString(R.string.Notsupported_Device), Toast.LENGTH_LONG).show();
                }
            } else {
                SetDeviceCheck(checkDevicecount);
            }

        } else {
            Constants.checkThread = false;
            if (MainActivity.getNowFragment() instanceof DeviceConfigFragment) {
                Toast.makeText(mActivity, mDeviceName + " " + mActivity.getString(R.string.Succeed_connection), Toast.LENGTH_SHORT).show();
                if (MainActivity.pDlg != null) {
                    MainActivity.pDlg.cancel();
                    MainActivity.pDlg = null;
                }
            }

            Constants.TotalDeviceName = checkDevicecount;
            Constants.isTotalStation = true;
            WriteTotalStationCommand(TotalStationControlTool.TARGET_PRISM);

            mTotalStationDataTool.setOnTotalStationConfigListener(new TotalStationConfigListener() {
                @Override
                public void TotalStationPrismConstants() {
                    //토탈스테이션 프리즘 상수 데이터 받음

                }

                @Override
                public void TotalStationConfigTargetPrism() {
                    //토탈스테이션에서 타겟 프리즘값 받음

                }

                @Override
                public void TotalStationConfigTargetReflectionSheet() {
                    //토탈스테이션에서 타겟 무반사 시트 값 받음

                }

                @Override
                public void TotalStationConfigNonTarget() {

                }
            });

            if (Constants.TotalDeviceName == 4) {
                WriteTotalStationCommand(TotalStationControlTool.MESSAGE_INIT_SURVEY);
                WriteTotalStationCommand(TotalStationControlTool.GET_TARGET_PRISM_CONSTANTS);
            }
        }
    }

    @Override
    public void BluetoothEnable() {
        try {

            if (!mBTAdapter.isEnabled()) {
                Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                mActivity.startActivityForResult(enableBTIntent, 4);
            } else {
                mActivity.onActivityResult(4, -1, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BluetoothChatService getBluetoothChatService() {
        return mChatService;
    }

}
