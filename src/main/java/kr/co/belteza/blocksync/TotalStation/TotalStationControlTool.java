/*
 * Converts between measurement requests and a total station's framed text protocol, in both
 * directions. getCommandProtocol turns a request code, and sometimes a value, into a command
 * string for the current DEVICE_KIND. AssembleTotalStationData takes each received chunk together
 * with the request code in flight, joins chunks until a reply is complete, parses it with
 * TotalStationParser and hands the result to a registered listener. Several replies send the next
 * command themselves, as in MESSAGE_INIT_SURVEY, then MESSAGE_SD_VA_HA, MESSAGE_HD, MESSAGE_VD and
 * SendAssembledData. Partial text lives in MessageSegment, the static completeText and the shared
 * bundle, so chunks for one request must arrive in order. A TYPE_TEST request also starts a
 * timeout thread and TimerHandler, which report a verdict through DataCheck.
 */
package kr.co.belteza.blocksync.TotalStation;

import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import kr.co.belteza.blocksync.Common.Constants;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Modules.BlockSyncEventListener;
import kr.co.belteza.blocksync.Modules.BlueToothModule;
import kr.co.belteza.blocksync.Resection.ResectionCalculator;

public class TotalStationControlTool {

    String temptext;
    /**
     * Tick counter for TimerHandler; when it reaches 4, the TYPE_TEST wait ends and the counter is
     * reset to 0.
     */
    public int i = 0;
    /**
     * Device kind codes compared with DEVICE_KIND. TRIMBLE and NIKON get full command tables and
     * reply handling. SOKKIA appears only in the value form of getCommandProtocol.
     */
    public static final int TRIMBLE = 1;
    public static final int SOKKIA = 2;
    public static final int NIKON = 3;


    public static final int TOPCON = 4;
    public static final int PENTAX = 5;

    private static final String EMPTY_STRING = "";

    /**
     * SendAssembledData calls this directly, so it must be registered before any survey,
     * instrument or temperature reply completes.
     */
    private TotalStationDataListener mTotalStationDataReceiver;
    private TotalStationMeasurmentButtonListener mTotalStationMeasurmentButtonListener;

    private TotalStationConfigListener mTotalStationConfigListener;

    /**
     * Receives a new bundle for each angle or tracking reading. Some paths wrap the call in a
     * catch-all, and the NIKON TRACKING3 path does not.
     */
    private TotalStationTrackingDataReceiveListener mTotalStationTrackDataListener;
    /**
     * Static and assigned only in newInstance, so an object built with the bare constructor can
     * play the beep only if newInstance ran before.
     */
    private static BlockSyncEventListener blockSyncEventListener;

    /**
     * Static, so the constructor and setDeviceKind change the device kind for every instance at
     * once. Every branch in AssembleTotalStationData and getCommandProtocol reads it.
     */
    public static int DEVICE_KIND;
    /**
     * Request codes. The same value picks the outgoing command in getCommandProtocol and the reply
     * branch in AssembleTotalStationData, so a caller must pass the code of the command it last
     * sent.
     */
    public static final int INSTRUMENT = 701;
    public static final int LASER_STATUS = 200;
    public static final int LASER_ON = 201;
    public static final int LASER_OFF = 202;

    public static final int TARGET_PRISM = 203;
    public static final int TARGET_REFLECTOR_SHEET = 204;
    public static final int TARGET_NONE = 205;
    public static final int SETHATO0 = 501;
    public static final int TYPE_TEST = 601;
    public static final int TYPE_TEST2 = 602;

    /**
     * TARGET_PRISM_CONSTANTS sets the prism constant through the value form of getCommandProtocol.
     * GET_TARGET_PRISM_CONSTANTS only queries it.
     */
    public static final int TARGET_PRISM_CONSTANTS = 301;
    public static final int GET_TARGET_PRISM_CONSTANTS = 302;

    public static final int MESSAGE_INIT_SURVEY = 100;
    public static final int MESSAGE_SD_VA_HA = 101;
    public static final int MESSAGE_HD = 102;
    public static final int MESSAGE_VD = 103;
    public static final int MESSAGE_HA = 106;
    public static final int MESSAGE_VA = 107;
    public static final int MESSAGE_VAHASD = 108;
    public static final int MESSAGE_VAHASDINIT = 109;
    public static final int MESSAGE_DEGREE = 110;

    /**
     * Tracking steps. For TRIMBLE, both TRACKING and TRACKING2 go straight to TRACKING3. For
     * NIKON, they step TRACKING, TRACKING2, TRACKING3, and only TRACKING3 replies are parsed.
     */
    public static final int TRACKING = 401;
    public static final int TRACKING2 = 402;
    public static final int TRACKING3 = 403;

    /**
     * STOP clears any partial reply in AssembleTotalStationData. Its command restores the target
     * named by Constants.totalTarget.
     */
    public static final int STOP = 104;

    private SoundPool sound_pool;
    private int sound_beep;

    public CountDownTimer _timer;

    /**
     * Static buffer shared by all instances. It joins fragments for the TRIMBLE MESSAGE_HD,
     * MESSAGE_VD, MESSAGE_HA and MESSAGE_VA paths and for checkCompleteData, and each path empties
     * it once its frame is complete.
     */
    static String completeText;

    /**
     * Counts TYPE_TEST replies that gave no verdict yet. When it is above 2, the next reply
     * decides the test and the counter goes back to 0.
     */
    public int Pencount = 0;

    String old_msg;
    /**
     * Running total for Scantext. Nothing resets it, so it keeps adding up across calls.
     */
    static int count;
    /**
     * Shared across calls. SD, HA and VA are stored first, then HD, then VD, and SendAssembledData
     * passes the whole set on and clears it.
     */
    Bundle bundle = new Bundle();

    /**
     * For TRIMBLE, each call replaces this with its own chunk. For NIKON, chunks are appended for
     * the codes listed in AssembleTotalStationData, and it is cleared once a frame is parsed.
     */
    public String MessageSegment = "";
    public int topconinit = 0;
    boolean MESSAGE_Finish = false;
    /**
     * Keeps the complete HA frame from the MESSAGE_HA step so the MESSAGE_VA step can read HA from
     * it again.
     */
    String readMessageH = "";
    public int VAi = -1;
    public  int HAi = -1;
    /**
     * Set to 1 by every AssembleTotalStationData call and to 0 when TYPE_TEST starts. The timeout
     * thread and TimerHandler read it to tell whether any reply came.
     */
    public int countTimer = 0;
    public boolean checkrun = true;

    boolean completeData;

    static boolean b_sd = false;
    static boolean b_ha = false;
    static boolean b_va = false;
    static boolean sd_er = false;
    static boolean ha_er = false;
    static boolean va_er = false;

    String ms;
    String ls;
    String fs;
    int idx;

    /**
     * Created by TotalconnectThread and started in the TYPE_TEST case of getCommandProtocol. It is
     * dropped, set to null, once the test has a result.
     */
    Thread thread;

    /**
     * The cast throws ClassCastException unless MainActivity.mCtx implements
     * BlockSyncEventListener. That listener is then shared by all instances, since the field is
     * static.
     */
    public static TotalStationControlTool newInstance(int deviceKind) {

        blockSyncEventListener = (BlockSyncEventListener) MainActivity.mCtx;

        TotalStationControlTool mTotalStationControlTool = new TotalStationControlTool(deviceKind);
        return mTotalStationControlTool;
    }

    /**
     * Writes the static DEVICE_KIND, so creating a second instance switches the first one's device
     * too.
     */
    public TotalStationControlTool(int deviceKind) {
        DEVICE_KIND = deviceKind;
    }



    public void setDeviceKind(int deviceKind) {
        DEVICE_KIND = deviceKind;
    }

    public int getDeviceKind() {
        return DEVICE_KIND;
    }


    /**
     * Handles one received chunk for the request that is in flight. Text is normalised by device
     * kind first, then one branch per device and request code either stores parsed values, sends
     * the next command or calls a listener. Setting countTimer to 1 here is how the TYPE_TEST
     * timer learns that a reply arrived.
     */
    public void AssembleTotalStationData(byte[] readBuf, int requestCode, BlueToothModule blueToothModule) {
    String readMessage = "";
    String header ="";
    countTimer = 1;//타이머 초기화용
    checkrun =false;

        if(DEVICE_KIND == TRIMBLE){
            // Start marker that TRIMBLE reply checks search for: the character 1, the letters TR,
            // then the character 2. For NIKON it stays empty and is never used.
            header = String.format("%cTR%c", 1, 2);
            // Decodes with the platform default charset and uses the whole buffer, so readBuf must
            // hold exactly the received bytes or padding that the next line strips.
            readMessage = new String(readBuf, 0, readBuf.length);
            // Strips NUL characters so padding can't split or disturb the contains checks below.
            readMessage = readMessage.replaceAll("\0", "");
            // TRIMBLE chunks replace the segment. Joining across chunks happens in completeText
            // instead.
            MessageSegment = readMessage;
            Log.d("##readMessage",""+MessageSegment);
        }

        if(DEVICE_KIND == NIKON){
        readMessage = new String(readBuf, 0, readBuf.length);
        // NIKON chunks are trimmed and then appended only for codes whose replies are parsed from
        // MessageSegment. Other codes leave the segment as it was.
        readMessage = readMessage.trim();
            if(requestCode == MESSAGE_SD_VA_HA || requestCode == MESSAGE_VD || requestCode == MESSAGE_HD || requestCode == TRACKING3 || requestCode == TYPE_TEST) {
                MessageSegment += readMessage.toString();
            }
        }
        // STOP drops any partial reply, whatever the device. readMessage is emptied too, so no
        // later branch in this call matches text.
        if(requestCode == STOP){
            MessageSegment = "";
            readMessage ="";
        }

        if (DEVICE_KIND == TRIMBLE) {
                // ParseReceiveData gives 0 or 1 for the laser state. Any other value leaves
                // Constants.onLaser unchanged, and the button image is refreshed in every case.
                if (requestCode == LASER_STATUS) {
                    if (readMessage.contains("LPT")) {
                        int onOff = TotalStationParser.ParseReceiveData(readMessage, TotalStationParser.LPT_PARSE);

                        if (onOff == 0) Constants.onLaser = false;
                        else if (onOff == 1) Constants.onLaser = true;

                        MainActivity.change_imgbtn_Target();
                    }
                }
                else if (requestCode == TARGET_PRISM_CONSTANTS) {
                    // Any reply to the set command counts as confirmation. Its content is not
                    // checked.
                    if (mTotalStationConfigListener != null) mTotalStationConfigListener.TotalStationPrismConstants();
                }
                else if (requestCode == TYPE_TEST) {
                    // Example: with no character 21 in the replies, Pencount goes 0 to 1 to 2 to 3
                    // over three chunks. The fourth chunk is then judged by whether it contains
                    // the header. A chunk with character 21 ends the test earlier as a failure. In
                    // serial mode the counting is the same, but no verdict is reported.
                    if (Constants.connectType.equalsIgnoreCase("serial")) {
                        if (Pencount > 2) {
                            if (readMessage.contains(header)) {
                                thread = null;
                                Pencount = 0;
                                MessageSegment = "";
                            }else{
                                thread = null;
                                Pencount = 0;
                                MessageSegment = "";
                            }

                        } else if(readMessage.contains("\025")){
                            thread = null;
                            Pencount =0;
                            MessageSegment = "";
                        } else
                            Pencount++;
                    } else {
                        if (Pencount > 2) {
                            if (readMessage.contains(header)) {
                                thread = null;
                                Pencount = 0;
                                MessageSegment = "";
                                DataCheck(true);

                            }else{
                                thread = null;
                                Pencount = 0;
                                MessageSegment = "";
                                DataCheck(false);
                            }

                        } else if(readMessage.contains("\025")){
                            thread = null;
                            Pencount =0;
                            MessageSegment = "";
                            DataCheck(false);
                        } else
                            Pencount++;
                    }
                }
                else if (requestCode == INSTRUMENT) {
                    if (readMessage.contains("CND")) {
                        String sInstrument = TotalStationParser.ParseReceiveStringData(readMessage, TotalStationParser.TILT_PARSE);
                        Constants.instrumentParam = TotalStationParser.ParseReceiveStringData(readMessage, TotalStationParser.INSTRUMENT_PARSE);

                        if (sInstrument.equals("O")) Constants.sTilt = false;
                        else if (sInstrument.equals("I")) Constants.sTilt = true;


                        this.bundle.putString("TILT", sInstrument);
                        SendAssembledData(false);
                    }
                }
                else if (requestCode == MESSAGE_INIT_SURVEY) {
                    // Resets the segment and moves the chain to MESSAGE_SD_VA_HA. The init reply
                    // itself is not parsed.
                    b_sd = true;
                    b_ha = true;
                    b_va = false;
                    sd_er = true;
                    ha_er = true;
                    va_er = true;
                    MessageSegment = "";

                    blueToothModule.WriteTotalStationCommand(MESSAGE_SD_VA_HA);
                    old_msg = "";
                } else if (requestCode == MESSAGE_SD_VA_HA ) {
                    // Once a full SD/HA/VA frame has been joined, the values go into the shared
                    // bundle and the chain moves on to HD. TARGET_NONE and MESSAGE_HD are written
                    // through MainActivity.mBlueToothModule, not the module passed in.
                    if (checkCompleteData(header, requestCode)) {
                        this.bundle.putInt("SD", TotalStationParser.ParseReceiveData(MessageSegment, TotalStationParser.SD_PARSE));
                        this.bundle.putInt("HA", TotalStationParser.ParseReceiveData(MessageSegment, TotalStationParser.HA_PARSE));
                        this.bundle.putInt("VA", TotalStationParser.ParseReceiveData(MessageSegment, TotalStationParser.VA_PARSE));

                        MainActivity.mBlueToothModule.WriteTotalStationCommand(TARGET_NONE);
                        MessageSegment = "";
                        MainActivity.mBlueToothModule.WriteTotalStationCommand(MESSAGE_HD);
                        old_msg = "";
                    }
                } else if (requestCode == MESSAGE_HD) {
                    // Chunks containing L are skipped entirely. Completeness needs the characters
                    // 3 and 2 and the letters TR and HD somewhere in the joined text, in any
                    // order.
                    if (!readMessage.contains("L")) {
                        completeText += readMessage;
                        if (completeText.contains("\003") && completeText.contains("\002") && completeText.contains("TR") && completeText.contains("HD")) {
                            this.bundle.putInt("HD", TotalStationParser.ParseReceiveData(completeText, TotalStationParser.HD_PARSE));
                            blueToothModule.WriteTotalStationCommand(MESSAGE_VD);
                            completeText = "";
                        }
                    }
                } else if (requestCode == MESSAGE_VD) {
                    if (!readMessage.contains("L")) {
                        completeText += readMessage;
                        if (completeText.contains("\003") && completeText.contains("\002") && completeText.contains("TR") && completeText.contains("VD")) {
                            // This finishes the five-value survey, with SD, HA, VA, HD and VD in
                            // the shared bundle, which is sent with a beep.
                            this.bundle.putInt("VD", TotalStationParser.ParseReceiveData(completeText, TotalStationParser.VD_PARSE));
                            SendAssembledData(true);
                            completeText = "";
                        }
                    }
                } else if (requestCode == MESSAGE_HA) {
                    // Chunks mentioning SD or VA are left out, so a leftover measurement reply
                    // can't be mixed into the HA frame. HA is stored in the shared bundle but not
                    // sent from this step.
                    if (!readMessage.contains("L") && !readMessage.contains("SD") && !readMessage.contains("VA")) {
                        completeText += readMessage;
                        if (completeText.contains("\003") && completeText.contains("\002") && completeText.contains("TR") && completeText.contains("HA")
                                && !MessageSegment.contains("SD") && !MessageSegment.contains("VA")) {
                            this.bundle.putInt("HA", TotalStationParser.ParseReceiveData(completeText, TotalStationParser.HA_PARSE));
                            readMessageH = completeText;
                            blueToothModule.WriteTotalStationCommand(MESSAGE_VA);
                            completeText = "";
                        }
                    }
                } else if (requestCode == MESSAGE_VA) {
                    if (!readMessage.contains("L") && !readMessage.contains("SD") && !readMessage.contains("HA")) {
                        completeText += readMessage;
                        if (completeText.contains("\003") && completeText.contains("\002") && completeText.contains("TR") && completeText.contains("VA")) {
                            // Builds a fresh bundle with HA taken from the saved frame and VA from
                            // this one. SD is fixed at 0.02 with SDST set to a dash. The catch
                            // also absorbs a NullPointerException when no tracking listener is
                            // set, so completeText is still emptied.
                            this.bundle.putInt("VA", TotalStationParser.ParseReceiveData(completeText, TotalStationParser.VA_PARSE));

                            Bundle mBundle = new Bundle();
                            int nHA = TotalStationParser.ParseReceiveData(readMessageH, TotalStationParser.HA_PARSE);
                            int nVA = TotalStationParser.ParseReceiveData(completeText, TotalStationParser.VA_PARSE);
                            mBundle.putInt("HA", nHA);
                            mBundle.putInt("VA", nVA);
                            mBundle.putString("SDST", "-");
                            mBundle.putDouble("SD", 0.02);
                            mBundle.putString("HAT", TotalStationParser.getAngleValue(nHA, "˚", "´", "˝"));
                            mBundle.putString("VAT", TotalStationParser.getAngleValue(nVA, "˚", "´", "˝"));
                            mBundle.putDouble("HARAD", ResectionCalculator.DegreeToRad(ResectionCalculator.DMSToDegree(TotalStationParser.getDegree(nHA), TotalStationParser.getMinute(nHA), TotalStationParser.getSecond(nHA))));
                            try {
                                mTotalStationTrackDataListener.onTotalStationTrackingDataReceive(mBundle);
                            } catch (Exception e) {
                            }
                            completeText = "";
                        }
                    }
                } else if (requestCode == MESSAGE_VAHASD) {
                    // Only a chunk that already holds the whole header is parsed, because nothing
                    // is joined here. SD is scaled by 0.0001, so a raw 12345 becomes 1.2345. Parse
                    // or listener failures are dropped silently.
                    if (readMessage.contains(header)) {
                        try {
                            Bundle mBundle = new Bundle();
                            int nSD = TotalStationParser.ParseReceiveData(readMessage, TotalStationParser.SD_PARSE);
                            int nHA = TotalStationParser.ParseReceiveData(readMessage, TotalStationParser.HA_PARSE);
                            int nVA = TotalStationParser.ParseReceiveData(readMessage, TotalStationParser.VA_PARSE);
                            mBundle.putInt("HA", nHA);
                            mBundle.putInt("VA", nVA);
                            mBundle.putDouble("SD", nSD * 0.0001);
                            mBundle.putString("HAT", TotalStationParser.getAngleValue(nHA, "˚", "´", "˝"));
                            mBundle.putString("VAT", TotalStationParser.getAngleValue(nVA, "˚", "´", "˝"));
                            mBundle.putDouble("HARAD", ResectionCalculator.DegreeToRad(ResectionCalculator.DMSToDegree(TotalStationParser.getDegree(nHA), TotalStationParser.getMinute(nHA), TotalStationParser.getSecond(nHA))));
                            mTotalStationTrackDataListener.onTotalStationTrackingDataReceive(mBundle);
                        } catch (Exception e) {
                        }
                    }
                } else if (requestCode == MESSAGE_VAHASDINIT) {
                    // The init reply only triggers the measurement command. Its text is not read.
                    blueToothModule.WriteTotalStationCommand(MESSAGE_VAHASD);
                } else if (requestCode == MESSAGE_DEGREE) {
                    // Temperature and pressure go into the shared bundle and are sent without a
                    // beep.
                    if (readMessage.contains("TMP")) {
                        int tmpData = TotalStationParser.ParseReceiveData(readMessage, TotalStationParser.TMP_PARSE);
                        int prs = TotalStationParser.ParseReceiveData(readMessage, TotalStationParser.PRS_PARSE);

                        this.bundle.putInt("TMP", tmpData);
                        this.bundle.putInt("PRS", prs);
                        SendAssembledData(false);
                    }
                } else if (requestCode == TARGET_PRISM) {
                    if (mTotalStationConfigListener != null) mTotalStationConfigListener.TotalStationConfigTargetPrism();
                } else if (requestCode == TARGET_REFLECTOR_SHEET) {
                    if (mTotalStationConfigListener != null) mTotalStationConfigListener.TotalStationConfigTargetReflectionSheet();
                } else if (requestCode == TARGET_NONE) {
                    if (mTotalStationConfigListener != null) mTotalStationConfigListener.TotalStationConfigNonTarget();
                } else if (requestCode == TRACKING) {
                    // TRACKING and TRACKING2 both go straight to TRACKING3 for this device, and
                    // their replies are only logged.
                    blueToothModule.WriteTotalStationCommand(TRACKING3);
                    Log.i("DATA", readMessage.trim());
                } else if (requestCode == TRACKING2) {
                    blueToothModule.WriteTotalStationCommand(TRACKING3);
                    Log.i("DATA", readMessage.trim());
                } else if (requestCode == TRACKING3) {
                    // Unlike MESSAGE_VAHASD and the NIKON TRACKING3 path, which store SD as a
                    // double scaled by 0.0001, this path stores SD as the raw int under the same
                    // key.
                    Log.i("DATA", readMessage.trim());
                    if (readMessage.contains(header)) {
                        try {
                            Bundle mBundle = new Bundle();
                            int nSD = TotalStationParser.ParseReceiveData(readMessage, TotalStationParser.SD_PARSE);
                            int nHA = TotalStationParser.ParseReceiveData(readMessage, TotalStationParser.HA_PARSE);
                            int nVA = TotalStationParser.ParseReceiveData(readMessage, TotalStationParser.VA_PARSE);
                            mBundle.putInt("HA", nHA);
                            mBundle.putInt("VA", nVA);
                            mBundle.putInt("SD", nSD);
                            mBundle.putString("HAT", TotalStationParser.getAngleValue(nHA, "˚", "´", "˝"));
                            mBundle.putString("VAT", TotalStationParser.getAngleValue(nVA, "˚", "´", "˝"));
                            mBundle.putDouble("HARAD", ResectionCalculator.DegreeToRad(ResectionCalculator.DMSToDegree(TotalStationParser.getDegree(nHA), TotalStationParser.getMinute(nHA), TotalStationParser.getSecond(nHA))));
                            mTotalStationTrackDataListener.onTotalStationTrackingDataReceive(mBundle);
                        } catch (Exception e) {
                        }
                    }
                }
            }

        else if (DEVICE_KIND == NIKON) {
            // Same request flow as TRIMBLE, but a reply counts as complete when the appended
            // MessageSegment holds the needed keys and the character 3. No header or L filtering
            // is done.
            if (requestCode == TARGET_PRISM_CONSTANTS) {
                if (mTotalStationConfigListener != null) mTotalStationConfigListener.TotalStationPrismConstants();
            } else if (requestCode == MESSAGE_INIT_SURVEY) {
                blueToothModule.WriteTotalStationCommand(MESSAGE_SD_VA_HA);
            } else if (requestCode == MESSAGE_SD_VA_HA) {
                // Needs SD, VA, HA and the character 3 anywhere in the joined text. Until then,
                // each call only appends.
                if (MessageSegment.contains("SD") && MessageSegment.contains("VA") && MessageSegment.contains("HA") && MessageSegment.contains("\003")) {
                    this.bundle.putInt("SD", TotalStationParser.ParseReceiveData(MessageSegment, TotalStationParser.SD_PARSE));
                    this.bundle.putInt("HA", TotalStationParser.ParseReceiveData(MessageSegment, TotalStationParser.HA_PARSE));
                    this.bundle.putInt("VA", TotalStationParser.ParseReceiveData(MessageSegment, TotalStationParser.VA_PARSE));

                    MainActivity.mBlueToothModule.WriteTotalStationCommand(TARGET_NONE);
                    MessageSegment = "";
                    blueToothModule.WriteTotalStationCommand(MESSAGE_HD);
                }
            } else if (requestCode == MESSAGE_HD) {
                if (MessageSegment.contains("HD") && MessageSegment.contains("\003")) {
                    this.bundle.putInt("HD", TotalStationParser.ParseReceiveData(MessageSegment, TotalStationParser.HD_PARSE));
                    MessageSegment = "";
                    blueToothModule.WriteTotalStationCommand(MESSAGE_VD);
                }
            } else if (requestCode == MESSAGE_VD) {
                if (MessageSegment.contains("VD") && MessageSegment.contains("\003")) {
                    this.bundle.putInt("VD", TotalStationParser.ParseReceiveData(MessageSegment, TotalStationParser.VD_PARSE));
                    MessageSegment = "";
                    SendAssembledData(true);
                }
            } else if (requestCode == TARGET_PRISM) {

                if (mTotalStationConfigListener != null) mTotalStationConfigListener.TotalStationConfigTargetPrism();
            } else if (requestCode == TARGET_REFLECTOR_SHEET) {

                if (mTotalStationConfigListener != null) mTotalStationConfigListener.TotalStationConfigTargetReflectionSheet();
            } else if (requestCode == TARGET_NONE) {

                if (mTotalStationConfigListener != null) mTotalStationConfigListener.TotalStationConfigNonTarget();
            } else if (requestCode == TRACKING) {
                // NIKON tracking takes three steps, TRACKING, TRACKING2 and TRACKING3, each sent
                // on the previous reply.
                blueToothModule.WriteTotalStationCommand(TRACKING2);
                Log.i("DATA1", readMessage.trim());
            } else if (requestCode == TRACKING2) {
                blueToothModule.WriteTotalStationCommand(TRACKING3);
                Log.i("DATA2", readMessage.trim());
            } else if (requestCode == TRACKING3) {
                Log.i("DATA3", readMessage.trim());
                // The segment is cleared before the callback so the next frame starts empty. SD is
                // scaled the same way as in MESSAGE_VAHASD.
                if (MessageSegment.contains("SD") && MessageSegment.contains("VA") && MessageSegment.contains("HA") && MessageSegment.contains("\003")) {
                    Bundle mBundle = new Bundle();
                    int nSD = TotalStationParser.ParseReceiveData(MessageSegment, TotalStationParser.SD_PARSE);
                    int nHA = TotalStationParser.ParseReceiveData(MessageSegment, TotalStationParser.HA_PARSE);
                    int nVA = TotalStationParser.ParseReceiveData(MessageSegment, TotalStationParser.VA_PARSE);
                    mBundle.putInt("HA", nHA);
                    mBundle.putInt("VA", nVA);
                    mBundle.putDouble("SD", nSD * 0.0001);
                    mBundle.putString("HAT", TotalStationParser.getAngleValue(nHA, "˚", "´", "˝"));
                    mBundle.putString("VAT", TotalStationParser.getAngleValue(nVA, "˚", "´", "˝"));
                    mBundle.putDouble("HARAD", ResectionCalculator.DegreeToRad(ResectionCalculator.DMSToDegree(TotalStationParser.getDegree(nHA), TotalStationParser.getMinute(nHA), TotalStationParser.getSecond(nHA))));
                    MessageSegment = "";
                    mTotalStationTrackDataListener.onTotalStationTrackingDataReceive(mBundle);
                }
            }
    }
    }

        /**
         * Passes the TYPE_TEST verdict to the module held by MainActivity, not to a module given
         * by the caller.
         */
        private void DataCheck(boolean b){
            MainActivity.mBlueToothModule.checkDeviceValue(b);
        }


        /**
         * Frames a command as the character 1, RT, the character 2, the body, the character 3, one
         * check character and the character 4. An unknown code returns the literal
         * UNSUPPORTCOMMAND, and an unknown device returns UNSUPPORTDEVICE, in place of a frame.
         */
        public String getCommandProtocol(int requestCode){
            String strResult ="";

            if(DEVICE_KIND == TRIMBLE) {

                switch(requestCode){

                    // Most cases use a fixed check character. INSTRUMENT and LASER_STATUS compute
                    // theirs from the body in the way shown below.
                    case GET_TARGET_PRISM_CONSTANTS:
                        strResult = String.format("%cRT%c?PSM%c%c%c", 1, 2, 3, 0x3a, 4);
                        break;

                    case TYPE_TEST:
                        strResult = String.format("%cRT%c?PSM%c%c%c", 1, 2, 3, 0x3a, 4);
                        // TYPE_TEST creates and starts the timeout thread at the same moment the
                        // command string is built. countTimer is set to 0 before the thread
                        // starts, so a value left over from an earlier reply is not seen.
                        TotalconnectThread();
                        countTimer =0;
                        thread.start();
                        break;

                    // Check character: sum the body characters, add 171 (0xab), keep the remainder
                    // mod 64 and add 32, so the result is always between 32 and 95. For ?CND:
                    // 63+67+78+68 = 276, then 447, then 63, then 95.
                    case INSTRUMENT: {
                        String CND = "?CND";
                        char[] chars = CND.toCharArray();
                        int sum = 0;
                        for (int i = 0; i < 4; i++) {
                            sum = sum + chars[i];
                        }
                        sum = sum + 0xab;
                        sum = sum % 64 + 0x20;
                        strResult = String.format("%cRT%c?CND%c%c%c", 1, 2, 3, sum, 4);
                        break;
                    }

                    case MESSAGE_INIT_SURVEY:
                        strResult = String.format("%cRT%c$DSX%c%c%c", 1, 2, 3, 0x5e, 4);
                        break;
                    // The target is restored from Constants.totalTarget. N gives the non-target
                    // command, and any other value gives the prism command, with the same check
                    // characters as TARGET_NONE and TARGET_PRISM.
                    case STOP:
                        if (Constants.totalTarget.equals("N")) {
                            strResult = String.format("%cRT%c!TGT%s%c%c%c", 1, 2, "N", 3, 0x29, 4);

                        } else {
                        strResult = String.format("%cRT%c!TGT%s%c%c%c", 1, 2, "P", 3, 0x2b, 4);//prism
                        }
                        break;
                    case MESSAGE_SD_VA_HA:
                        strResult = String.format("%cRT%c$MSR%c%c%c", 1, 2, 3, 0x21, 4);
                        break;
                    case MESSAGE_HD:
                        strResult = String.format("%cRT%c?HDS%c%c%c", 1, 2, 3, 0x29, 4);
                        break;
                    case MESSAGE_VD:
                        strResult = String.format("%cRT%c?VDS%c%c%c", 1, 2, 3, 0x37, 4);
                        break;
                    case MESSAGE_HA:
                        strResult = String.format("%cRT%c?HAN%c%c%c", 1, 2, 3, 0x21, 4);
                        break;
                    case MESSAGE_VA:
                        strResult = String.format("%cRT%c?VAN%c%c%c", 1, 2, 3, 0x2f, 4);
                        break;
                    case MESSAGE_VAHASD:
                        strResult = String.format("%cRT%c$MSR%c%c%c", 1, 2, 3, 0x21, 4);
                        break;
                    case MESSAGE_VAHASDINIT:
                        strResult = String.format("%cRT%c$DSX%c%c%c", 1, 2, 3, 0x5e, 4);
                        break;
                    case MESSAGE_DEGREE:
                        strResult = String.format("%cRT%c?T-P%c%c%c", 1, 2, 3, 0x5b, 4);
                        break;
                    // Same check-character rule as INSTRUMENT. For ?LPT: 63+76+80+84 = 303, plus
                    // 171 is 474, 474 mod 64 is 26, and 26 plus 32 is 58, the colon character.
                    case LASER_STATUS: {
                        String LPT = "?LPT";
                        char[] chars = LPT.toCharArray();
                        int sum = 0;
                        for (int i = 0; i < 4; i++) {
                            sum = sum + chars[i];
                        }
                        sum = sum + 0xab;
                        sum = sum % 64 + 0x20;
                        strResult = String.format("%cRT%c?LPT%c%c%c", 1, 2, 3, sum, 4);
                        break;
                    }
                    // %s formats the int 1 as the digit 1, and the fixed check character goes with
                    // that body. LASER_OFF below does the same with 0.
                    case LASER_ON:
                        strResult = String.format("%cRT%c$LPT%s%c%c%c", 1, 2, 1, 3, 0x50, 4);
                        break;
                    case LASER_OFF:
                        strResult = String.format("%cRT%c$LPT%s%c%c%c", 1, 2, 0, 3, 0x4f, 4);
                        break;
                    case TARGET_NONE:
                        strResult = String.format("%cRT%c!TGT%s%c%c%c", 1, 2, "N", 3, 0x29, 4);
                        break;
                    case TARGET_PRISM:
                        strResult = String.format("%cRT%c!TGT%s%c%c%c", 1, 2, "P", 3, 0x2b, 4);
                        break;
                    case TARGET_REFLECTOR_SHEET:
                        strResult = String.format("%cRT%c!TGT%s%c%c%c", 1, 2, "R", 3, 0x2d, 4);
                        break;
                    case SETHATO0:
                        strResult = String.format("%cRT%c$RHA%c%c%c", 1, 2, 3, 0x4a, 4);
                        break;
                    case TRACKING2:
                        strResult = String.format("%cRT%c$MSR%c%c%c", 1, 2, 3, 0x21, 4);
                        break;
                    case TRACKING3:
                        strResult = String.format("%cRT%c$HTR%c%c%c", 1, 2, 3, 0x5d, 4);
                        break;

                    // TRACKING sends a different body from TRACKING2 and TRACKING3, which TRIMBLE
                    // replies then move on from.
                    case TRACKING:
                        strResult = String.format("%cRT%c$DNX%c%c%c", 1, 2, 3, 0x59, 4);
                        break;

                    default:
                        strResult = "UNSUPPORTCOMMAND";
                        break;
                }

            }else if(DEVICE_KIND == NIKON){
                // Covers the NIKON request codes. INSTRUMENT, LASER_STATUS, MESSAGE_HA,
                // MESSAGE_VA, MESSAGE_VAHASD and MESSAGE_DEGREE fall to UNSUPPORTCOMMAND here.
                switch(requestCode){
                    case GET_TARGET_PRISM_CONSTANTS:
                        strResult = String.format("%cRT%c?PSM%c%c%c",1, 2, 3, 0x3a,4);
                        break;
                    case SETHATO0:
                        strResult = String.format("%cRT%c$RHA%c%c%c", 1, 2, 3, 0x4a, 4);
                        break;
                    // Also clears MessageSegment, because NIKON replies are appended to it and an
                    // old fragment would leak into the test.
                    case TYPE_TEST:
                        strResult = String.format("%cRT%c?PSM%c%c%c",1, 2, 3, 0x3a,4);
                        TotalconnectThread();
                        MessageSegment ="";
                        countTimer =0;
                        thread.start();
                        break;
                    case MESSAGE_SD_VA_HA:
                        strResult = String.format("%cRT%c$MSR%c%c%c",1, 2, 3, 0x21,4);
                        break;
                    case MESSAGE_HD:
                        strResult = String.format("%cRT%c?HDS%c%c%c", 1, 2, 3, 0x29, 4);
                        break;
                    case MESSAGE_VD:
                        strResult = String.format("%cRT%c?VDS%c%c%c", 1, 2, 3, 0x37, 4);
                        break;
                    case MESSAGE_INIT_SURVEY:
                        strResult = String.format("%cRT%c$DSX%c%c%c", 1, 2, 3, 0x5e, 4);
                        break;
                    case STOP:
                        if (Constants.totalTarget.equals("N")) {
                            strResult = String.format("%cRT%c!TGT%s%c%c%c", 1, 2, "N", 3, 0x29, 4);
                        } else {
                            strResult = String.format("%cRT%c!TGT%s%c%c%c", 1, 2, "P", 3, 0x2b, 4);//prism
                        }
                        break;
                    case LASER_ON:
                        strResult = String.format("%cRT%c$LPT%s%c%c%c", 1, 2, 1, 3, 0x50, 4);
                        break;
                    case LASER_OFF:
                        strResult = String.format("%cRT%c$LPT%s%c%c%c", 1, 2, 0, 3, 0x4f, 4);
                        break;
                    case TARGET_PRISM:
                        strResult = String.format("%cRT%c!TGT%s%c%c%c", 1, 2, "P", 3, 0x2b, 4);
                        break;
                    case TARGET_REFLECTOR_SHEET:
                        strResult = String.format("%cRT%c!TGT%s%c%c%c", 1, 2, "R", 3, 0x2d, 4);
                        break;
                    case TARGET_NONE:
                        strResult = String.format("%cRT%c!TGT%s%c%c%c", 1, 2, "N", 3, 0x29, 4);
                        break;
                    case TRACKING:
                        strResult = String.format("%cRT%c$DNX%c%c%c", 1, 2, 3, 0x59, 4);
                        break;
                    case TRACKING2:
                        strResult = String.format("%cRT%c$MSR%c%c%c", 1, 2, 3, 0x21, 4);
                        break;
                    case TRACKING3:
                        strResult = String.format("%cRT%c$HTR%c%c%c", 1, 2, 3, 0x5d, 4);
                        break;
                    default:
                        strResult = "UNSUPPORTCOMMAND";
                        break;
                }


            }else{
                // Every other device kind gets the UNSUPPORTDEVICE marker for every request code.
                strResult = "UNSUPPORTDEVICE";
            }



            return strResult;
        }

        /**
         * Builds set commands that carry a value. The check character is computed over the
         * exclamation-mark body including the value, by the same sum, mod 64 and plus 32 rule.
         */
        public String getCommandProtocol(int requestCode, Object value){
            String strResult ="";

            if(DEVICE_KIND == TRIMBLE) {
                switch (requestCode) {
                    // The value is written as a sign and three digits. A minus sign gives a
                    // leading minus, otherwise 0, and any dot is removed. An Integer of -30
                    // becomes -030, and a Double of 12.5 becomes 0125. Longer digit strings keep
                    // only their first three digits.
                    case TARGET_PRISM_CONSTANTS: {
                        String value1 = String.valueOf(value);
                        String contentPSM = "";
                        String front = "";

                        if (value1.contains("-")) {
                            value1 = value1.replace("-", "");
                            front = "-";
                        } else front = "0";

                        value1 = value1.replace(".", "");
                        value1.trim();

                        if (value1.length() < 3) {
                            int frontCount = 3 - value1.length();

                            for (int i = 0; i < frontCount; i++)
                                contentPSM += "0";

                            value1 = front + contentPSM + value1;

                        } else if (value1.length() < 3) {
                            value1 = "" + value1;
                        } else {
                            value1 = front + value1.substring(0, 3);
                        }

                        String PSM = "!PSM" + value1;
                        char[] chars = PSM.toCharArray();
                        int sum = 0;
                        for (int i = 0; i < PSM.length(); i++) {
                            sum = sum + chars[i];
                        }
                        sum = sum + 0xab;
                        sum = sum % 64 + 0x20;
                        strResult = String.format("%cRT%c!PSM%s%c%c%c", 1, 2, value1, 3, sum, 4);
                        break;
                    }

                    // value must be a String, or the cast throws ClassCastException. The parameter
                    // from the last CND reply is appended, so an INSTRUMENT query should come
                    // first.
                    case INSTRUMENT: {
                        strResult = (String) value + Constants.instrumentParam;
                        String Tn = "!CND" + strResult;

                        char[] chars = Tn.toCharArray();
                        int sum = 0;
                        for (int i = 0; i < Tn.length(); i++) {
                            sum = sum + chars[i];
                        }
                        sum = sum + 0xab;
                        sum = sum % 64 + 0x20;
                        strResult = String.format("%cRT%c!CND%s%c%c%c", 1, 2, strResult, 3, sum, 4);
                        break;
                    }

                    // value must be a String. It is sent as-is after the body prefix, and the
                    // check character covers both.
                    case MESSAGE_DEGREE: {
                        strResult = (String) value;
                        String TT = "!T-P" + strResult;

                        char[] chars = TT.toCharArray();
                        int sum = 0;
                        for (int i = 0; i < TT.length(); i++) {
                            sum = sum + chars[i];
                        }
                        sum = sum + 0xab;
                        sum = sum % 64 + 0x20;
                        strResult = String.format("%cRT%c!T-P%s%c%c%c", 1, 2, strResult, 3, sum, 4);
                        break;
                    }
                    default:
                        strResult = "UNSUPPORTCOMMAND";
                        break;
                }
            }else if(DEVICE_KIND == NIKON){
                switch (requestCode){
                    // NIKON supports only the prism constant here. It is padded and checked
                    // exactly as in the TRIMBLE branch.
                    case TARGET_PRISM_CONSTANTS:
                        String value2 = String.valueOf(value);
                        String contentPSM2 = "";
                        String front2 = "";

                        if (value2.contains("-")) {
                            value2 = value2.replace("-", "");
                            front2 = "-";
                        } else front2 = "0";

                        value2 = value2.replace(".", "");
                        value2.trim();

                        if(value2.length() < 3) {
                            int frontCount = 3 - value2.length();

                            for (int i = 0; i < frontCount; i++)
                                contentPSM2 += "0";

                            value2 = front2 + contentPSM2 + value2;

                        } else if(value2.length() < 3) {
                            value2 = "" + value2;
                        }else{
                            value2 = front2 + value2.substring(0, 3);

                        }
                        String PSM = "!PSM"+value2;
                        char[] chars = PSM.toCharArray();
                        int sum = 0;
                        for(int i = 0 ; i < PSM.length() ; i++){
                            sum = sum + chars[i];
                        }
                        sum = sum+0xab;
                        sum = sum%64 + 0x20;
                        strResult = String.format("%cRT%c!PSM%s%c%c%c",1, 2, value2, 3, sum,4);
                        break;
                    default:
                        strResult = "UNSUPPORTCOMMAND";
                        break;
                }

            }else if(DEVICE_KIND == SOKKIA || DEVICE_KIND == 301){
                // The value is negated into the fourth field and the line ends with CR and LF, so
                // an input of 30 gives /B 0,0,0,-30,0,... A value that is not an integer throws
                // NumberFormatException.
                strResult = String.format("/B 0,0,0,%d,0,0,0,0,0,0,0,0%c%c", Integer.parseInt(String.valueOf(value)) * -1, 13, 10);
            }else{
                strResult = "UNSUPPORTDEVICE";
            }

            return strResult;
        }

        /**
         * Sends the shared bundle to the data listener, then clears it. A listener must read or
         * copy the values during the call, because the same object is emptied right after.
         */
        public void SendAssembledData(boolean playBeep){
            // The no-argument Handler binds to the calling thread's Looper and throws if that
            // thread has none. The beep therefore runs later on that thread, after the data has
            // been delivered.
            if(playBeep)
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        blockSyncEventListener.playSoundPool(1, 0.5f, 0.5f, 0, 0, 1.0f);
                    }
                });

            mTotalStationDataReceiver.TotalStationSurveyedDataReceive(bundle, DEVICE_KIND);
            bundle.clear();
        }

        public void setOnTotalStationDataListener(TotalStationDataListener listener){
            mTotalStationDataReceiver = listener;
        }
        /**
         * Clears the listener only when the same instance is passed, so removing a stale listener
         * has no effect.
         */
        public void removeOnTotalStationDataListener(TotalStationDataListener listener){
            if(mTotalStationDataReceiver == listener) mTotalStationDataReceiver = null;
        }
        public void setOnTotalMeasurmentButtonListener(TotalStationMeasurmentButtonListener listener){
            mTotalStationMeasurmentButtonListener = listener;
        }
        public void setOnTotalStationConfigListener(TotalStationConfigListener listener){
            mTotalStationConfigListener = listener;
        }

        public void setOnTotalStationTrackingDataListener(TotalStationTrackingDataReceiveListener listener){
            mTotalStationTrackDataListener = listener;
        }

        /**
         * Only builds the thread, it does not start it. The TYPE_TEST case of getCommandProtocol
         * starts it right after resetting countTimer. Its one effect is to send a first message to
         * TimerHandler.
         */
        public void TotalconnectThread(){
                Runnable task = new Runnable(){
                    @Override
                    public void run() {
                        // If a reply already arrived, countTimer is above 0, and the thread
                        // returns without starting the timer.
                        if(countTimer > 0){
                            return ;}
                        TimerHandler.sendEmptyMessage(1);
                    }
                };
                thread = new Thread(task);
        }
        /**
         * Bound to the Looper of the thread that built this object. Trace: the first message moves
         * i from 0 to 1, and delayed messages one second apart move it to 2, 3 and 4. The next
         * message, about four seconds after the first, finds i equal to 4 and decides.
         */
        public Handler TimerHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Messages with i below 4 reschedule the handler after one second. Once i reaches
                // 4, the test is stopped, and DataCheck(false) reports a failure only when no
                // reply set countTimer to 1. i is reset to 0 on both paths.
                if(i < 4){
                    //1000 = 1초
                    TimerHandler.sendEmptyMessageDelayed(0, 1000);
                }else{
                    // A reply during the wait sets countTimer to 1, so no failure is reported
                    // here. The reply path has already given its verdict.
                    if(countTimer == 1){
                        thread = null;
                        i = 0;
                        checkrun = false;
                        return;
                    }else {
                        thread = null;
                        checkrun = false;
                        i = 0;
                        DataCheck(false);
                        return;
                    }
                }

                // Skipped on the deciding message, since both branches return after setting i back
                // to 0 themselves.
                i++;
            }
        };

    /**
     * split with an empty pattern yields single characters, so only a one-character word can
     * match. For example, ABA with A adds 2 to the static count and prints 1 and 2.
     */
    public static void Scantext(String str, String word) {
        String[] words = str.split("");
        for (String data : words) {
            if(word.equals(data)) {
                count++;
                System.out.println(" "+count);
            }
        }
    }

    /**
     * Joins TRIMBLE measurement chunks. The frame is complete when the joined text holds the
     * characters 2, 3 and 4, the letters TR, SD, HA and VA, and a numeric VA field. On success,
     * MessageSegment becomes the whole joined text for the parsers and the buffer is emptied.
     */
    private boolean checkCompleteData(final String header, int requestCode){

        boolean isComplete = false;

        // A chunk containing L is discarded, not joined, and false is returned for this call.
        if (MessageSegment.contains("L")) {
            MessageSegment = "";
        }
        else {
            // Example: a first chunk with the start and SD but no character 4 returns false. A
            // second chunk that brings HA, VA and the character 4 makes the joined text pass.
            completeText += MessageSegment;
            if (completeText.contains("\003") && completeText.contains("\004") && completeText.contains("\002")){
                if (completeText.contains("TR")&& completeText.contains("SD") && completeText.contains("HA") &&completeText.contains("VA")){
                    // VA 값이 숫자로 끝까지 도착했는지 확인
                    try {
                        // The VA field is read as the nine characters that start three past the
                        // first "V" in the accumulated text. If fewer than nine characters have
                        // arrived, or they are not all digits, substring or parseInt throws and
                        // the frame is treated as incomplete. Once the frame holding VA has ended
                        // (\004 after it), the field can't complete, so the text is dropped and
                        // the next measurement starts clean.
                        int valueStart = completeText.indexOf("V")+3;
                        Integer.parseInt(completeText.substring(valueStart, (valueStart + 9)));
                    }catch (Exception e){
                        if (completeText.indexOf("\004", completeText.indexOf("VA")) >= 0) completeText = "";
                        return false;
                    }

                    isComplete = true;
                    // Replacing the segment lets the caller parse SD, HA and VA from the full
                    // frame, not just the last chunk.
                    MessageSegment =completeText;
                    Log.d("##완성데이터",""+MessageSegment);
                    completeText = "";
                    return isComplete;
                }
            }
        }

        return isComplete;

    }


    /**
     * Splits on single spaces and counts exact matches, after printing both inputs. For example, A
     * B A with A returns 2, while doubled spaces give empty parts that match nothing.
     */
    private int getScanData(String str, String word){

        System.out.println("원본:"+str);
        System.out.println("검색할 단어:"+word);
        String[] words = str.split(" ");
        int count2=0;
        for (String data : words) {
            if(word.equals(data)) {
                count2++;
            }
        }
        return count2;


    }

}
