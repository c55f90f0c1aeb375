package kr.co.belteza.blocksync.Common;

import android.net.Uri;

/**
 * Mutable static fields shared by the whole app; every value is reset only by code that writes it,
 * so state persists across screens for the life of the process.
 */
public class Constants {

    //전역변수를 사용하기 위해 이렇게 static으로 변수를 선언해요.
    public static int BasicType = 0;

    public static String totalTarget = "N";
    public static Uri APP_DOWNLOAD_URI;
    public static String DEVICE_NAME = "device_name";
    public static String ConnectedDeviceName = "";
    public static String _Device = "";
    public static String DeviceN = "";
    public static int TotalDeviceName = -1;

    public static boolean ConnectedDevice = false;
    public static boolean Connecttingdevice = false;
    public static boolean SetdeviceMode = false;
    public static boolean FinishMode = false;
    public static boolean SurveyStart = false;
    public static boolean OffsetBack = false;
    public static boolean sTilt = false;
    public static boolean isTotalStation = false;
    public static String connectType_Serial = "Serial";
    public static String connectType_Blue_TS = "Blue_TS";
    public static String connectType = "";

    /**
     * Handler message codes; each must stay unique because receivers switch on them.
     */
    public static final int MESSAGE_CONNECTLOST = 7, MESSAGE_CONNECTFAIL = 6, MESSAGE_DEVICE_NAME = 4, MESSAGE_TOAST = 5, MESSAGE_WRITE = 3, MESSAGE_READ = 2, MESSAGE_STATE_CHANGE = 1;

    /**
     * Only the values 0 to 5 listed here are described; other values have no stated meaning.
     */
    public static int MenuType = 0;	// Menutype. 0:일반, 1:레벨링 2: 블럭설치, 3: 스테이션 설치, 4: 수부용모드(tt101전용), 5: EDM -> 일반모드에서 seQTR거리를 주는게

    public static boolean onBackCheck = false;	// 백버튼 관련
    public static boolean checkThread = true;

    public static String instrumentParam = "";
    public static boolean useFilter = false;
    public static double filteREF_Val = 0.0;
    public static int continueType = 0;
    public static boolean checkLaset = false;						//  레이저 사용 유/무
    public static boolean onLaser = false;							//  레이저 작동 중 (어원: 온라인레이저)
    public static boolean bluetooth_fail = false;					//  블루투스기능 지원 유/무

    public static int filterType = 0;								//  필터 종류 (0: 길이 오차, 1: X 오차, 2: Y 오차, 3: Z 오차)
    /**
     * Expected range is 0 to 2; nothing here enforces it.
     */
    public static int measureCount = 0;								//  측정 카운트(0~2)
    public static int sDigit = 1;									//  소숫점 몇째 자리 인가준다.
    public static int indirect_value = 0;
    public static boolean equalInterval = true;						//  등 간격

    public static String opneJobFileDir = "";						//  디렉토리
    public static String PackageDir = "";							//  전역디렉토리(getPackageName())
    public static String opneJobName = "";							//  파일선택했을때의 이름
    /**
     * -1 means no axis type has been chosen yet.
     */
    public static int job_axisType = -1;							//  axisXY일때는 0, axisXZ일때는 1
    public static String sArea = "100.0";
    public static String sDegree = "0";
    /**
     * Inverted sense: true means no error, false means an error exists.
     */
    public static boolean CheckValueError = true;					//  오푸셋, 임펄스 등 값에 오류가 있는지 여부를 판가름한다. 트루일때는 에러없음, 펄스일때는 에러있슴

    public static double dDist0To1 = 0.0;							//  1버튼 EDM 거리
    public static double dDist1To2 = 0.0;							//  2버튼 EDM 거리
    public static double offset_dx = 0.0;
    public static double offset_dy = 0.0;
    public static double offset_dz = 0.0;
    public static double draft_interval = 0.0;
    public static String draft_angle = "";
}
