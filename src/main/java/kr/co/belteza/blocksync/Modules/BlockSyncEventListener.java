/*
 * Declares the callbacks that screens invoke on the host activity, which must implement them
 * because the fragments cast their attached context to this type. Of the screens shown, the offset
 * screen calls OffsetBack and the two-target screen calls SetChangelog.
 */
package kr.co.belteza.blocksync.Modules;

import java.util.ArrayList;

import kr.co.belteza.blocksync.Resection.CF3Point;
import kr.co.belteza.blocksync.Resection.Point3d;

public interface BlockSyncEventListener
{
    public void autoDeviceConnect();
    public void SetTotalStationSurveyEvent();

    /**
     * The two-target screen calls this with 1 after saving the distances and with 0 after a
     * cancel.
     */
    public void SetChangelog(int nChangeLog);

    public void MES_DES_sync();

    public void getDesign_FileName(String MappingName);

    public void reset_MeasurePoint();

    /**
     * FINISH is true when OK stored new offsets and false on cancel, and TYPE is the code that was
     * passed to the offset screen's factory.
     */
    public void OffsetBack(boolean FINISH, int TYPE, Point3d NEW_POINT);

    /**
     * This form is used instead of the Point3d one when the offset screen was built from three
     * strings.
     */
    public void OffsetBack(boolean FINISH, int TYPE, String FIRST_point, String SECOND_point, String THIRD_point);

    public void Trans_Message(Point3d NEW_POINT);

    public void Circel_Center(Point3d Pre_point, Point3d Cul_point);

    public void disconnectedPopup();

    public void SavedCenterCircle();

    public void setMainTitle(String fileName);

    public void design_Connect(String ConnectType, int TYPE, boolean is_Android);

    public void MoveDraftMarkingCheckMeasure(String strFile, double distance, int Type);

    public void CalculateCenterCircle(Point3d now_point, double distone, ArrayList<CF3Point> PointList);

    public void blockPermissionFinished();

    public void playSoundPool(int Soundindex, float leftVolume, float rightVolume, int priority, int loop,
                                   float rate);

    public void reset_undo_redo(int i);

    public void commitExcelSheet();

    public void msgDlg(String title, String Contents, String ok_button);
}
